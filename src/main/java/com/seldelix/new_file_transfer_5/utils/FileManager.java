/*
 * Reads paths from the media store's external audio, video and image tables, each sorted by row
 * _ID. Audio and video paths come back wrapped in beans; image paths come back as plain strings.
 * One shared instance holds the application context that the two bean queries use.
 */
package com.seldelix.new_file_transfer_5.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.seldelix.new_file_transfer_5.entitys.MusicBean;
import com.seldelix.new_file_transfer_5.entitys.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the media store's audio, video and image files, oldest first.
 */
public class FileManager {
    private static FileManager instance;
    private final Context context;

    private FileManager(Context context) {
        // Keeps the application context rather than the caller's, so the shared instance does not
        // hold on to a screen.
        this.context = context.getApplicationContext();
    }

    public static FileManager getInstance(Context context) {
        // Only the first caller's context builds the instance, and every later context is ignored.
        if (instance == null) {
            instance = new FileManager(context);
        }
        return instance;
    }

    public List<MusicBean> getMusics() {
        List<MusicBean> musics = new ArrayList<>();
        for (String path : getPaths(context.getContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
            musics.add(new MusicBean(path));
        }
        return musics;
    }

    public List<VideoBean> getVideos() {
        List<VideoBean> videos = new ArrayList<>();
        for (String path : getPaths(context.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            videos.add(new VideoBean(path));
        }
        return videos;
    }

    public static ArrayList<String> getAllPhotos(ContentResolver resolver) {
        return getPaths(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** The DATA path of each row of uri, in the order the rows were added; none for a null cursor. */
    private static ArrayList<String> getPaths(ContentResolver resolver, Uri uri) {
        ArrayList<String> paths = new ArrayList<>();
        // Only DATA is asked for, so it is column 0. Sorting by _ID gives insertion order: rows
        // added for a, b and c give [a, b, c].
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, MediaStore.MediaColumns._ID);
        // query can return null instead of a cursor, and then the result is an empty list.
        if (cursor == null) {
            return paths;
        }
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }
}
