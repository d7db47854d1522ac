/*
 * Shows the audio entries returned by FileManager.getMusics in a vertical RecyclerView, lets the
 * user mark entries, and deletes the marked files after a confirmation step. The MutableLiveData
 * list feeds the adapter: initView seeds it, the observer from bindEvent copies every new value
 * into the adapter, and a confirmed deletion re-reads the music list and sets it again. Existing
 * files are removed through their MediaStore row on Android 10 and later, and through File.delete
 * followed by a media scan below that.
 */
package com.seldelix.new_file_transfer_5.ui.mime.main.two;

import android.Manifest;
import android.content.ContentResolver;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mnf.hnmnfgo.R;
import com.seldelix.new_file_transfer_5.databinding.ActivityAudioListBinding;
import com.seldelix.new_file_transfer_5.entitys.MusicBean;
import com.seldelix.new_file_transfer_5.ui.mime.adapter.AudioAdapter;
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

public class AudioListActivity extends BaseActivity<ActivityAudioListBinding, b_2> {
    private MutableLiveData<List<MusicBean>> dataList = new MutableLiveData<>(new ArrayList<>());
    private AudioAdapter audioAdapter;
    /**
     * Reset to false before each entry of a deletion run and then set from that entry's result, so
     * after the run it reflects only the last entry; the combined result is kept in a local
     * instead.
     */
    boolean isDeleted = false;

    @Override
    public void bindEvent() {
        binding.setOnClickListener(this::onClickCallback);
        // The callback dereferences audioAdapter, so the adapter must exist whenever a value
        // arrives; LiveData delivers only while this activity is at least started.
        dataList.observe(this, new Observer<List<MusicBean>>() {
            @Override
            public void onChanged(List<MusicBean> musicBeans) {
                audioAdapter.addAllAndClear(musicBeans);
            }
        });
    }

    @Override
    public void initView() {
        List<MusicBean> musics = FileManager.getInstance(mContext).getMusics();
        dataList.setValue(musics);
        audioAdapter = new AudioAdapter(mContext, dataList.getValue(), R.layout.rec_item_music);
        binding.videoRec.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        binding.videoRec.setAdapter(audioAdapter);
        // The iv_select view and a tap on the whole row both pass the item to addSelected, so
        // either gesture acts on the selection the same way.
        audioAdapter.setButtonClickListener(new BaseRecylerAdapter.a_2<MusicBean>() {
            @Override
            public void a(View v, int position, MusicBean item) {
                switch (v.getId()) {
                    case R.id.iv_select:
                        audioAdapter.addSelected(item);
                        break;
                }
            }
        });
        audioAdapter.setOnItemClickLitener(new BaseRecylerAdapter.b_2<MusicBean>() {
            @Override
            public void onItemClick(View view, int position, MusicBean item) {
                audioAdapter.addSelected(item);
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
                // From API 29, deletion starts at once when p.f returns true for
                // MANAGE_EXTERNAL_STORAGE; otherwise p.i is given a callback that calls
                // deleteAudio only when it receives true, so a refusal deletes nothing. Older
                // versions go straight to deleteAudio.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (p.f(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        deleteAudio();
                    } else {
                        p.i(mContext, true, true, "是否打开所有文件访问权限",
                                "\n所有文件访问权限--\n" +
                                        "查询手机文件需要跳转设置页面打开所有文件访问权限,开启权限才能查询手机的文本文件,点击确定跳转设置页面", true,
                                VTBStringUtils.getPersmissionsPrompt(mContext), new p.f() {
                                    @Override
                                    public void requestResult(boolean granted) {
                                        if (granted) {
                                            deleteAudio();
                                        }
                                    }
                                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    }
                } else {
                    deleteAudio();
                }
                break;

            default:
                break;
        }
    }

    private void deleteAudio() {
        List<MusicBean> selectedList = audioAdapter.getSelectedData();
        // An empty selection skips the confirmation and takes the else branch.
        if (selectedList.size() > 0) {
            c_2.a(mContext, "", "确认删除这些音频吗？", new a_2.c_2() {
                @Override
                public void a() {
                    boolean allDeleted = true;
                    for (MusicBean audioBean : selectedList) {
                        isDeleted = false;
                        File file = new File(audioBean.getPath());
                        // Entries whose file is already gone are skipped and count as not deleted.
                        if (file.exists()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Android 10 及以上版本
                                ContentResolver resolver = mContext.getContentResolver();
                                Uri uri = getAudioContentUri(mContext, file);
                                // When no MediaStore row matches the path, the file is left on
                                // disk and the entry counts as not deleted.
                                if (uri != null) {
                                    int rowsDeleted = resolver.delete(uri, null, null);
                                    // isDeleted holds this file's outcome.
                                    isDeleted = rowsDeleted > 0;
                                }
                            }else {
                                isDeleted = file.delete();
                                if( isDeleted){
                                    // The scan is asynchronous and has no completion callback, so
                                    // it may still be running when the list is re-read below.
                                    MediaScannerConnection.scanFile(mContext,
                                            new String[] { file.getAbsolutePath() },
                                            null, null);
                                }
                            }
                        }
                        // Each entry's outcome is ANDed in, so one failure decides the message:
                        // with three entries where the second has no matching MediaStore row,
                        // allDeleted goes true, false, false.
                        allDeleted &= isDeleted;
                    }
                    k.c(allDeleted ? "删除成功" : "删除失败");
                    audioAdapter.notifyDataSetChanged();

                    // The list is re-read rather than pruned locally, and setting it triggers the
                    // observer, which reloads the adapter.
                    List<MusicBean> musics = FileManager.getInstance(mContext).getMusics();
                    dataList.setValue(musics);
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            k.c("请选择音频");
        }
    }

    /**
     * Matches the DATA column against the absolute path, passed as a bound selection argument so
     * the path needs no escaping. It builds the content URI from the first row's _ID, for example
     * id 42 gives EXTERNAL_CONTENT_URI followed by /42. Returns null when the query gives no
     * cursor or no row.
     */
    private Uri getAudioContentUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Audio.Media._ID};
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] selectionArgs = new String[]{filePath};
        Cursor cursor = contentResolver.query(audioUri, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(audioUri, String.valueOf(id));
        }
        // Covers the no-row case; the branch above closes the cursor only when a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_audio_list);
    }
}
