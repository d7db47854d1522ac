package com.seldelix.new_file_transfer_5.databinding;

import android.view.View;

/**
 * Binding of activity_video_list, which stands for the same layout as activity_audio_list.
 */
public class ActivityVideoListBinding extends ActivityAudioListBinding {

    public ActivityVideoListBinding(View root) {
        super(root);
    }
}
