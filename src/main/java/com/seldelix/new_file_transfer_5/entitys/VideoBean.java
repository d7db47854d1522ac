package com.seldelix.new_file_transfer_5.entitys;

import java.io.File;

/**
 * One video file of the media store: its path, and the file name that its row shows.
 */
public class VideoBean {
    private final String path;

    public VideoBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }
}
