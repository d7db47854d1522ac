package com.seldelix.new_file_transfer_5.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mnf.hnmnfgo.R;

/**
 * Binding of activity_audio_list, written by hand: the list and the two controls of the top bar.
 */
public class ActivityAudioListBinding {
    public final View root;
    public final RecyclerView videoRec;
    private final View icBack;
    private final View deleteCon;

    public ActivityAudioListBinding(View root) {
        this.root = root;
        videoRec = root.findViewById(R.id.video_rec);
        icBack = root.findViewById(R.id.ic_back);
        deleteCon = root.findViewById(R.id.delete_con);
    }

    /** ic_back and delete_con both report their taps to listener. */
    public void setOnClickListener(View.OnClickListener listener) {
        icBack.setOnClickListener(listener);
        deleteCon.setOnClickListener(listener);
    }
}
