// Stand-in for the outside base library com.viterbi.common (served by no registry): a confirm dialog.
package com.viterbi.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

public class c_2 {

    public static void a(Context context, String title, String message, a_2.c_2 listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> listener.a())
                .setNegativeButton("取消", (dialog, which) -> listener.cancel());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
