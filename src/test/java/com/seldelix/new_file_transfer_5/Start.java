/*
 * Runs as a test that shows one screen on real files. The test registers the media-store provider,
 * adds a row for each file in the -Dfolder folder whose extension maps to an audio, image or video
 * MIME type, and then opens the -Dscreen screen. It prints that screen's rows and draws its window
 * into a PNG.
 */
package com.seldelix.new_file_transfer_5;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.seldelix.new_file_transfer_5.ui.mime.main.two.AudioListActivity;
import com.seldelix.new_file_transfer_5.ui.mime.main.two.PhotoListActivity;
import com.seldelix.new_file_transfer_5.ui.mime.main.two.VideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * The start (README): launches the screen that -Dscreen names (audio, photo or video) on the files
 * of the folder that -Dfolder names, as a device's launcher would, prints its rows and writes a PNG
 * of it to target/SCREEN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * TABLES is keyed by the top-level MIME type and SCREENS by screen name, so image files feed
     * the photo screen.
     */
    private static final Map<String, Uri> TABLES = Map.of("audio", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            "image", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    private static final Map<String, Class<? extends Activity>> SCREENS = Map.of("audio", AudioListActivity.class,
            "photo", PhotoListActivity.class, "video", VideoListActivity.class);

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen");
        Media.register();
        for (File file : new File(System.getProperty("folder")).getAbsoluteFile().listFiles()) {
            String name = file.getName().toLowerCase();
            // The text after the last dot is used as the extension: "Song.MP3" becomes "mp3",
            // which maps to an audio type and the audio table. Extensions with no known type give
            // null and are skipped.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
            if (type != null && TABLES.containsKey(type.split("/")[0])) {
                Media.insert(TABLES.get(type.split("/")[0]), file);
            }
        }
        Activity activity = ScreensTest.open(SCREENS.get(screen));
        ScreensTest.rows(activity).forEach(System.out::println);
        View decor = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes drawing into this decor-sized bitmap produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. PNG output is lossless, so the quality
        // value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
