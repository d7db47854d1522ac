/*
 * Lists the video entries from FileManager.getVideos in a three-column grid, lets the user mark
 * them, and deletes the marked files after confirmation. The MutableLiveData list is the adapter's
 * feed: initView sets the first result, the observer from bindEvent passes each new value to the
 * adapter, and the deletion callback queries the videos again and sets them. Each existing file is
 * deleted through its MediaStore video row on Android 10 and later, or with File.delete plus a
 * media scan below that.
 */
package com.seldelix.new_file_transfer_5.ui.mime.main.two;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.mnf.hnmnfgo.R;
import com.seldelix.new_file_transfer_5.databinding.ActivityVideoListBinding;
import com.seldelix.new_file_transfer_5.entitys.VideoBean;
import com.seldelix.new_file_transfer_5.ui.mime.adapter.VideoAdapter;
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
import java.util.List;

public class VideoListActivity extends BaseActivity<ActivityVideoListBinding, b_2> {
    /**
     * Created holding an empty list, so getValue is non-null even before initView stores the first
     * query.
     */
    private MutableLiveData<List<VideoBean>> dataList = new MutableLiveData<>(new ArrayList<>());
    private VideoAdapter videoAdapter;
    /**
     * Overwritten for every entry during deletion, starting from false, so afterwards it only
     * tells about the last entry.
     */
    boolean isDeleted = false;

    @Override
    public void bindEvent() {
        binding.setOnClickListener(this::onClickCallback);
        dataList.observe(this, new Observer<List<VideoBean>>() {
            @Override
            public void onChanged(List<VideoBean> videoBeans) {
                // Runs only while the activity is at least started, and needs videoAdapter already
                // created by initView, since it calls it without a null check.
                videoAdapter.addAllAndClear(videoBeans);
            }
        });
    }

    @Override
    public void initView() {
        List<VideoBean> videos = FileManager.getInstance(mContext).getVideos();
        dataList.setValue(videos);
        videoAdapter = new VideoAdapter(mContext, dataList.getValue(), R.layout.rec_item_video);
        binding.videoRec.setLayoutManager(new GridLayoutManager(mContext, 3));
        binding.videoRec.setAdapter(videoAdapter);
        videoAdapter.setButtonClickListener(new BaseRecylerAdapter.a_2<VideoBean>() {
            @Override
            public void a(View v, int position, VideoBean item) {
                switch (v.getId()) {
                    case R.id.iv_select:
                        videoAdapter.addSelected(item);
                        break;
                }
            }
        });
        // A tap on the whole cell does what the iv_select button does, passing the item to
        // addSelected.
        videoAdapter.setOnItemClickLitener(new BaseRecylerAdapter.b_2<VideoBean>() {
            @Override
            public void onItemClick(View view, int position, VideoBean item) {
                videoAdapter.addSelected(item);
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
                // On API 29 and above, deleteVideo runs only when p.f returns true for
                // MANAGE_EXTERNAL_STORAGE or when the callback passed to p.i later receives true;
                // earlier versions skip this gate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (p.f(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        deleteVideo();
                    } else {
                        p.i(mContext, true, true, "是否打开所有文件访问权限",
                                "\n所有文件访问权限--\n" +
                                        "查询手机文件需要跳转设置页面打开所有文件访问权限,开启权限才能查询手机的文本文件,点击确定跳转设置页面", true,
                                VTBStringUtils.getPersmissionsPrompt(mContext), new p.f() {
                                    @Override
                                    public void requestResult(boolean granted) {
                                        if (granted) {
                                            deleteVideo();
                                        }
                                    }
                                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    }
                } else {
                    deleteVideo();
                }
                break;

            default:
                break;
        }
    }

    private void deleteVideo() {
        List<VideoBean> selectedList = videoAdapter.getSelectedData();
        if (selectedList.size() > 0) {
            c_2.a(mContext, "", "确认删除这些视频吗？", new a_2.c_2() {
                @Override
                public void a() {
                    boolean allDeleted = true;
                    for (VideoBean videoBean : selectedList) {
                        isDeleted = false;
                        // The path stored in the VideoBean decides both the existence check and
                        // the MediaStore lookup.
                        File file = new File(videoBean.getPath());
                        // Entries with a missing file are skipped and count as not deleted.
                        if (file.exists()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Android 10 及以上版本
                                ContentResolver resolver = mContext.getContentResolver();
                                // The lookup returns null when no video row matches the path, in
                                // which case the file stays on disk and isDeleted stays false.
                                Uri uri = getVideoContentUri(mContext, file);
                                if (uri != null) {
                                    int rowsDeleted = resolver.delete(uri, null, null);
                                    // isDeleted holds this file's outcome.
                                    isDeleted = rowsDeleted > 0;
                                }
                            }else {
                                // Android 10 以下版本
                                isDeleted = file.delete();
                                if( isDeleted){
                                    scanMediaFile(mContext, file);
                                }
                            }
                        }
                        // allDeleted only stays true if every entry succeeded; selecting four
                        // videos of which one has no MediaStore row turns it false and selects the
                        // failure message.
                        allDeleted &= isDeleted;
                    }
                    k.c(allDeleted ? "删除成功" : "删除失败");
                    videoAdapter.notifyDataSetChanged();

                    // The list is queried again instead of removing entries locally, and setting
                    // it re-runs the observer so the grid shows the new result.
                    List<VideoBean> videos = FileManager.getInstance(mContext).getVideos();
                    dataList.setValue(videos);
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            k.c("请选择视频");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_video_list);
    }

    /**
     * Asks MediaScannerConnection to rescan the removed path so the media index catches up; the
     * completion listener is empty, so nothing waits for the scan to finish.
     */
    private static void scanMediaFile(Context context, File file) {
        MediaScannerConnection.scanFile(context,
                new String[] { file.getAbsolutePath() },
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Queries the video table for the row whose DATA equals the absolute path, with the path bound
     * to the ? placeholder. It turns the first row's _ID into a content URI with
     * ContentUris.withAppendedId, so id 15 gives EXTERNAL_CONTENT_URI followed by /15. uri starts
     * null and is returned unchanged when there is no cursor or no row.
     */
    private static Uri getVideoContentUri(Context context, File file) {
        Uri uri = null;
        String path = file.getAbsolutePath();
        String[] projection = {MediaStore.Video.Media._ID};
        String selection = MediaStore.Video.Media.DATA + "=?";
        String[] selectionArgs = { path };
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return uri;
    }
}
