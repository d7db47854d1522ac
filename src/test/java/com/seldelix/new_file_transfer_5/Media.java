package com.seldelix.new_file_transfer_5;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import media.MediaStoreProvider;

/** Puts the media-store stand-in where the device's media store would be, and files into it. */
public class Media {

    /** Also gives the host the external storage that a device has. */
    public static void register() {
        ShadowEnvironment.addExternalDir("external");
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds a row for file to table (e.g. MediaStore.Audio.Media.EXTERNAL_CONTENT_URI). */
    public static File insert(Uri table, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        return file;
    }

    /** Writes a file of that name in dir, and its row when table is not null. */
    public static File add(Uri table, File dir, String name) throws IOException {
        File file = Files.write(new File(dir, name).toPath(), name.getBytes()).toFile();
        return table == null ? file : insert(table, file);
    }
}
