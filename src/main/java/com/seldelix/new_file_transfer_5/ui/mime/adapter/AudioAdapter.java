/*
 * Binds each MusicBean of the audio list to a row. The row shows the bean's file name, and a tap
 * on its iv_select icon reaches the base adapter's button listener with that row's position and
 * bean.
 */
package com.seldelix.new_file_transfer_5.ui.mime.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mnf.hnmnfgo.R;
import com.seldelix.new_file_transfer_5.entitys.MusicBean;
import com.viterbi.common.base.BaseRecylerAdapter;

import java.util.List;

/**
 * Rows of the audio list: the file name and the select icon.
 */
public class AudioAdapter extends BaseRecylerAdapter<MusicBean> {

    public AudioAdapter(Context context, List<MusicBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    /**
     * The base adapter has already set the row's selected state and row-tap listener before this
     * runs.
     */
    @Override
    protected void onBindItem(View row, int position, MusicBean item) {
        ((TextView) row.findViewById(R.id.tv_name)).setText(item.getName());
        bindButton(row.findViewById(R.id.iv_select), position, item);
    }
}
