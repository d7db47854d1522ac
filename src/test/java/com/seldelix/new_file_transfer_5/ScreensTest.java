/*
 * Tests that each list screen shows only its own table's files, in its own layout and order, and
 * that the back control closes the screen. Both open and rows are static because DeleteTest and
 * Start also use them to start a screen and read what it lists.
 */
package com.seldelix.new_file_transfer_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mnf.hnmnfgo.R;
import com.seldelix.new_file_transfer_5.ui.mime.main.two.AudioListActivity;
import com.seldelix.new_file_transfer_5.ui.mime.main.two.PhotoListActivity;
import com.seldelix.new_file_transfer_5.ui.mime.main.two.VideoListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Each screen lists the media store's files of its kind. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void setUp() {
        Media.register();
    }

    static <A extends Activity> A open(Class<A> screen) {
        // setup takes the screen through create, start and resume. Idling the main looper then
        // runs the work posted during startup, so the rows exist when this returns.
        A activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What each row shows: its name, or its picture's description. */
    static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.video_rec);
        List<String> rows = new ArrayList<>();
        // Only the RecyclerView's laid-out child views are read, not the adapter's items, which is
        // enough for the few files these tests add.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_name);
            // Audio and video rows have tv_name. Photo cells have no tv_name, so the cell's
            // description is read instead, which PhotoAdapter sets to the file name.
            rows.add(String.valueOf(name != null ? name.getText() : row.findViewById(R.id.iv_photo).getContentDescription()));
        }
        return rows;
    }

    @Test
    public void audioScreenListsEveryAudioRow() throws Exception {
        Media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, dir.getRoot(), "a.mp3");
        Media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, dir.getRoot(), "b.mp3");
        // A video row added here must not appear on the audio screen.
        Media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, dir.getRoot(), "c.mp4");
        AudioListActivity activity = open(AudioListActivity.class);
        RecyclerView list = activity.findViewById(R.id.video_rec);
        assertEquals(RecyclerView.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        assertEquals(List.of("a.mp3", "b.mp3"), rows(activity));
    }

    @Test
    public void photoScreenShowsNewestFirstInThreeColumns() throws Exception {
        for (String name : new String[]{"1.jpg", "2.jpg", "3.jpg", "4.jpg"}) {
            Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dir.getRoot(), name);
        }
        PhotoListActivity activity = open(PhotoListActivity.class);
        RecyclerView list = activity.findViewById(R.id.video_rec);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The rows were added as 1 to 4 and come back oldest first by _ID, yet the photo screen
        // shows them in reverse order.
        assertEquals(List.of("4.jpg", "3.jpg", "2.jpg", "1.jpg"), rows(activity));
    }

    @Test
    public void videoScreenShowsVideosInThreeColumns() throws Exception {
        Media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, dir.getRoot(), "a.mp4");
        // An audio row added here must not appear on the video screen.
        Media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, dir.getRoot(), "b.mp3");
        VideoListActivity activity = open(VideoListActivity.class);
        RecyclerView list = activity.findViewById(R.id.video_rec);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(List.of("a.mp4"), rows(activity));
    }

    @Test
    public void backClosesTheScreen() {
        AudioListActivity activity = open(AudioListActivity.class);
        // ic_back is bound to the same click listener as delete_con, and tapping it finishes the
        // screen.
        activity.findViewById(R.id.ic_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
