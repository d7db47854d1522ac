/*
 * Shows image file paths from FileManager.getAllPhotos in a three-column grid, in the reverse of
 * the order that call returns, and deletes the paths the user marks after a confirmation step.
 * Items are plain path strings, so each selected entry is turned straight into a File. The
 * MutableLiveData list drives the adapter through the observer set in bindEvent, and a confirmed
 * deletion ends by querying and reversing the photo list again and setting it. On Android 10 and
 * later each existing file is removed through its MediaStore image row; below that, File.delete is
 * followed by a scan broadcast.
 */
package com.seldelix.new_file_transfer_5.ui.mime.main.two;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.mnf.hnmnfgo.R;
import com.seldelix.new_file_transfer_5.databinding.ActivityPhotoListBinding;
import com.seldelix.new_file_transfer_5.ui.mime.adapter.PhotoAdapter;
import com.seldelix.new_file_transfer_5.utils.FileManager;
import com.seldelix.new_file_transfer_5.utils.VTBStringUtils;
import com.viterbi.common.base.BaseActivity;
import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.base.b_2;
import com.viterbi.common.f.k;
import com.viterbi.common.f.p;
import com.viterbi.common.widget.dialog.a_2;
import com.viterbi.common.widget.dialog.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoListActivity extends BaseActivity<ActivityPhotoListBinding, b_2> {
    private MutableLiveData<List<String>> dataList = new MutableLiveData<>(new ArrayList<>());
    private PhotoAdapter photoAdapter;
    /**
     * Set per path inside the deletion loop after being reset to false, so once the loop ends it
     * only tells about the last path.
     */
    boolean isDeleted = false;

    @Override
    public void bindEvent() {
        binding.setOnClickListener(this::onClickCallback);
        dataList.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> photos) {
                photoAdapter.addAllAndClear(photos);
            }
        });
    }

    @Override
    public void initView() {
        ArrayList<String> photos = FileManager.getAllPhotos(mContext.getContentResolver());
        // Reversed here and again after deletion, so both fills show the same order.
        Collections.reverse(photos);
        dataList.setValue(photos);
        // The adapter receives the same list object that was just set, so the grid's first
        // contents come from this query.
        photoAdapter = new PhotoAdapter(mContext, dataList.getValue(), R.layout.rec_item_photo);
        binding.videoRec.setLayoutManager(new GridLayoutManager(mContext, 3));
        binding.videoRec.setAdapter(photoAdapter);
        photoAdapter.setButtonClickListener(new BaseRecylerAdapter.a_2<String>() {
            @Override
            public void a(View v, int position, String item) {
                switch (v.getId()) {
                    case R.id.iv_select:
                        photoAdapter.addSelected(item);
                        break;
                }
            }
        });
        photoAdapter.setOnItemClickLitener(new BaseRecylerAdapter.b_2<String>() {
            @Override
            public void onItemClick(View view, int position, String item) {
                photoAdapter.addSelected(item);
            }
        });


    }

    @Override
    public void onClickCallback(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;

            case R.id.delete_con:
                // From API 29 on, deletion only runs when p.f returns true for
                // MANAGE_EXTERNAL_STORAGE or when the callback handed to p.i receives true; below
                // API 29 it runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (p.f(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        deletePhotos();
                    } else {
                        p.i(mContext, true, true, "是否打开所有文件访问权限",
                                "\n所有文件访问权限--\n" +
                                        "查询手机文件需要跳转设置页面打开所有文件访问权限,开启权限才能查询手机的文本文件,点击确定跳转设置页面", true,
                                VTBStringUtils.getPersmissionsPrompt(mContext), new p.f() {
                                    @Override
                                    public void requestResult(boolean granted) {
                                        if (granted) {
                                            deletePhotos();
                                        }
                                    }
                                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    }
                } else {
                    deletePhotos();
                }
                break;

            default:
                break;
        }
    }

    private void deletePhotos() {
        List<String> selectedList = photoAdapter.getSelectedData();
        // With nothing selected, no confirmation appears and only the else branch runs.
        if (selectedList.size() > 0) {
            c_2.a(mContext, "", "确认删除这些照片吗？", new a_2.c_2() {
                @Override
                public void a() {
                    boolean allDeleted = true;
                    for (String filePath : selectedList) {
                        isDeleted = false;
                        File file = new File(filePath);
                        // Paths whose file no longer exists are skipped and count as not deleted.
                        if (file.exists()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Android 10 及以上版本
                                ContentResolver resolver = mContext.getContentResolver();
                                // A path with no MediaStore image row yields a null uri, leaving
                                // isDeleted false for that file.
                                Uri uri = getPhotoContentUri(mContext, file);
                                if (uri != null) {
                                    int rowsDeleted = resolver.delete(uri, null, null);
                                    // isDeleted holds this file's outcome.
                                    isDeleted = rowsDeleted > 0;
                                }
                            }else {
                                isDeleted = file.delete();
                                if( isDeleted){
                                    scanMediaFile(mContext, file);
                                }
                            }
                        }
                        // One false result makes allDeleted false for the rest of the loop:
                        // deleting two paths where the first succeeds and the second is missing
                        // gives true, then false.
                        allDeleted &= isDeleted;
                    }
                    k.c(allDeleted ? "删除成功" : "删除失败");
                    photoAdapter.notifyDataSetChanged();

                    // Setting the fresh list fires the observer, which hands it to addAllAndClear;
                    // the grid then reflects whatever getAllPhotos returns after the deletions.
                    ArrayList<String> photos = FileManager.getAllPhotos(mContext.getContentResolver());
                    Collections.reverse(photos);
                    dataList.setValue(photos);
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            k.c("请选择照片");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_photo_list);
    }

    private void scanMediaFile(Context context, File file) {
        Intent mediaScanIntent = new  Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Looks up the image row whose DATA column equals the absolute path, bound through the ?
     * placeholder, and appends the first row's _ID to EXTERNAL_CONTENT_URI, so id 7 gives that URI
     * followed by /7. Returns null if the query returns no cursor or an empty one.
     */
    private Uri getPhotoContentUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { android.provider.MediaStore.Images.Media._ID },
                android.provider.MediaStore.Images.Media.DATA + "=? ",
                new String[] { path }, null);
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex(android.provider.MediaStore.Images.Media._ID));
            Uri baseUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            cursor.close();
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        }
        // Closes the cursor when it exists but holds no row.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }
}
