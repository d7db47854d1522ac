package com.seldelix.new_file_transfer_5.ui.mime.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.mnf.hnmnfgo.R;
import com.viterbi.common.base.BaseRecylerAdapter;

import java.io.File;
import java.util.List;

/**
 * Cells of the photo grid: the picture at each path, named by its file name, and the select icon.
 */
public class PhotoAdapter extends BaseRecylerAdapter<String> {

    public PhotoAdapter(Context context, List<String> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void onBindItem(View row, int position, String item) {
        ImageView photo = row.findViewById(R.id.iv_photo);
        File file = new File(item);
        photo.setImageBitmap(BitmapFactory.decodeFile(item));
        photo.setContentDescription(file.getName());
        bindButton(row.findViewById(R.id.iv_select), position, item);
    }
}
