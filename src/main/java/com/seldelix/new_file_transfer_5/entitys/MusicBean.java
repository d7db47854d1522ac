package com.seldelix.new_file_transfer_5.entitys;

import java.io.File;

/**
 * One audio file of the media store: its path, and the file name that its row shows.
 */
public class MusicBean {
    private final String path;

    public MusicBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }
}
