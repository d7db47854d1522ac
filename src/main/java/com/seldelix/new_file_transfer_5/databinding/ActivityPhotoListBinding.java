package com.seldelix.new_file_transfer_5.databinding;

import android.view.View;

/**
 * Binding of activity_photo_list, which stands for the same layout as activity_audio_list.
 */
public class ActivityPhotoListBinding extends ActivityAudioListBinding {

    public ActivityPhotoListBinding(View root) {
        super(root);
    }
}
