/*
 * Tests the delete flow of the three list screens. Each test writes files into a temporary folder
 * and adds their media rows, then opens a screen and selects rows by tapping either the row or its
 * iv_select icon. It then taps delete_con and answers the dialog that appears. The checks cover
 * the toast, the files left on disk and the rows still shown. Tests that refuse all-files access
 * set its app-op before the screen opens, and the video test later grants it and pauses and
 * resumes the screen, which is the event the permission helper waits for.
 */
package com.seldelix.new_file_transfer_5;

import static com.seldelix.new_file_transfer_5.ScreensTest.open;
import static com.seldelix.new_file_transfer_5.ScreensTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Selected files are deleted through the media store, behind all-files access and a confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class DeleteTest {
    private static final android.net.Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void setUp() {
        // Must run before any Media.add, because Media.add inserts its rows through the content
        // resolver, which needs the provider registered under MediaStore.AUTHORITY.
        Media.register();
    }

    /** All-files access is granted on the host until a test sets it otherwise. */
    private static void allFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED makes the delete flow's all-files-access check fail, so the permission
        // dialog appears before the confirm dialog.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /**
     * With view 0 the whole row is tapped; any other value is the id of a view inside the row.
     * Idling the looper lets the rebind that the tap posts run before the next step.
     */
    private static void tap(Activity activity, int row, int view) {
        RecyclerView list = activity.findViewById(R.id.video_rec);
        (view == 0 ? list.getChildAt(row) : list.getChildAt(row).findViewById(view)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps delete_con and answers the dialog that shows, checking its message when one is given. */
    private static void delete(Activity activity, String message, int button) {
        activity.findViewById(R.id.delete_con).performClick();
        // This is the latest dialog shown. When access is refused, it is the permission
        // explanation and not the confirm dialog, which is why those tests pass a null message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (message != null) {
            assertEquals(message, shadowOf(dialog).getMessage().toString());
        }
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletesSelectedAudio() throws Exception {
        File a = Media.add(AUDIO, dir.getRoot(), "a.mp3");
        File b = Media.add(AUDIO, dir.getRoot(), "b.mp3");
        File c = Media.add(AUDIO, dir.getRoot(), "c.mp3");
        AudioListActivity activity = open(AudioListActivity.class);
        // A row tap and an icon tap both add to the selection, so a.mp3 and b.mp3 are both
        // selected here.
        tap(activity, 0, 0);
        tap(activity, 1, R.id.iv_select);
        delete(activity, "确认删除这些音频吗？", AlertDialog.BUTTON_POSITIVE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        assertEquals(List.of("c.mp3"), rows(activity));
    }

    @Test
    public void deletesSelectedPhotosAndASecondTapUnselects() throws Exception {
        File one = Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dir.getRoot(), "1.jpg");
        File two = Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dir.getRoot(), "2.jpg");
        File three = Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dir.getRoot(), "3.jpg");
        PhotoListActivity activity = open(PhotoListActivity.class);
        // The grid is newest first, so the rows are [3, 2, 1]. The taps select 3.jpg, 2.jpg and
        // 1.jpg, and the second tap on row 1 takes 2.jpg back out, which leaves 3.jpg and 1.jpg to
        // delete.
        tap(activity, 0, R.id.iv_select);
        tap(activity, 1, 0);
        tap(activity, 2, 0);
        tap(activity, 1, 0);
        delete(activity, "确认删除这些照片吗？", AlertDialog.BUTTON_POSITIVE);
        assertFalse(three.exists() || one.exists());
        assertTrue(two.exists());
        assertEquals(List.of("2.jpg"), rows(activity));
    }

    @Test
    public void deletesSelectedVideosOnceAllFilesAccessIsGranted() throws Exception {
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        File a = Media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, dir.getRoot(), "a.mp4");
        File b = Media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, dir.getRoot(), "b.mp4");
        File c = Media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, dir.getRoot(), "c.mp4");
        // A controller is kept instead of using open, so the test can pause and resume this same
        // screen later.
        ActivityController<VideoListActivity> screen = Robolectric.buildActivity(VideoListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        tap(screen.get(), 0, 0);
        tap(screen.get(), 2, 0);
        // The latest dialog is the permission explanation. Its positive button opens the
        // all-files-access settings screen, whose intent is checked next.
        delete(screen.get(), null, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(screen.get()).getNextStartedActivity().getAction());
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // The permission helper marks ON_PAUSE and reports on the following ON_RESUME. Access is
        // granted by then, so the confirm dialog opens and is answered next.
        screen.pause().resume();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rows 0 and 2 are a.mp4 and c.mp4 in insertion order, so only b.mp4 remains.
        assertFalse(a.exists() || c.exists());
        assertEquals(List.of("b.mp4"), rows(screen.get()));
    }

    @Test
    public void emptySelectionShowsAHint() throws Exception {
        Media.add(AUDIO, dir.getRoot(), "a.mp3");
        // With nothing selected, tapping delete_con shows a hint toast and opens no dialog at all.
        open(AudioListActivity.class).findViewById(R.id.delete_con).performClick();
        assertEquals("请选择音频", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cancelDeletesNothing() throws Exception {
        File a = Media.add(AUDIO, dir.getRoot(), "a.mp3");
        AudioListActivity activity = open(AudioListActivity.class);
        tap(activity, 0, 0);
        delete(activity, null, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.exists());
        assertEquals(List.of("a.mp3"), rows(activity));
    }

    @Test
    public void refusedPermissionDeletesNothingAndKeepsTheSelection() throws Exception {
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        File a = Media.add(AUDIO, dir.getRoot(), "a.mp3");
        AudioListActivity activity = open(AudioListActivity.class);
        tap(activity, 0, 0);
        // Cancelling the permission explanation makes the helper report false and show
        // permissions_prompt. No confirm dialog follows, so the file stays and row 0 keeps its
        // selected state.
        delete(activity, null, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.permissions_prompt), ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
        assertTrue(((RecyclerView) activity.findViewById(R.id.video_rec)).getChildAt(0).isSelected());
    }

    /** Selects the screen's only file, drops its row but keeps the file, and confirms the delete. */
    private Activity deleteFileWithoutARow(Class<? extends Activity> screen, android.net.Uri table, String name)
            throws Exception {
        Media.add(table, dir.getRoot(), name);
        Activity activity = open(screen);
        tap(activity, 0, 0);
        // A null selection deletes every row of the table. Media.add with a null table then
        // rewrites the file with no row, so the selected item has a path on disk but no media row.
        activity.getContentResolver().delete(table, null, null);
        Media.add(null, dir.getRoot(), name);
        delete(activity, null, AlertDialog.BUTTON_POSITIVE);
        return activity;
    }

    @Test
    public void fileWithoutARowStaysOnDisk() throws Exception {
        Activity activity = deleteFileWithoutARow(AudioListActivity.class, AUDIO, "a.mp3");
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir.getRoot(), "a.mp3").exists());
        // The delete is reported as failed and the file stays on disk, yet the list shows no rows
        // afterwards.
        assertEquals(List.of(), rows(activity));
    }

    @Test
    public void videoOrPhotoWithoutARowIsReportedAsNotDeleted() throws Exception {
        deleteFileWithoutARow(VideoListActivity.class, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "a.mp4");
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        // Each call opens its own screen, so the failure toast is checked separately after each
        // one.
        deleteFileWithoutARow(PhotoListActivity.class, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg");
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
    }
}
