// Stand-in for the outside base library com.viterbi.common (served by no registry): checks and asks
// for permissions, after a dialog that explains why.
package com.viterbi.common.f;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Arrays;

public class p {

    public interface f {
        void requestResult(boolean granted);
    }

    /** True when every permission is granted; all-files access counts from Android 11 on. */
    public static boolean f(Context context, String... permissions) {
        for (String permission : permissions) {
            boolean granted = Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? Environment.isExternalStorageManager()
                    : context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports true at once when all are granted. Else explains in a dialog (when showDialog) whose
     * confirm asks for them and reports, once the screen is back, whether they are granted now; its
     * cancel reports false. A false result shows prompt as a toast (when showPrompt).
     */
    public static void i(Context context, boolean showDialog, boolean cancelable, String title, String message,
                         boolean showPrompt, String prompt, f callback, String... permissions) {
        if (f(context, permissions)) {
            callback.requestResult(true);
            return;
        }
        f result = granted -> {
            if (!granted && showPrompt) {
                k.c(prompt);
            }
            callback.requestResult(granted);
        };
        if (!showDialog) {
            request(context, result, permissions);
            return;
        }
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton("确定", (dialog, which) -> request(context, result, permissions))
                .setNegativeButton("取消", (dialog, which) -> result.requestResult(false))
                .setOnCancelListener(dialog -> result.requestResult(false))
                .show();
    }

    private static void request(Context context, f result, String... permissions) {
        ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
            private boolean left;

            @Override
            public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_PAUSE) {
                    left = true;
                } else if (event == Lifecycle.Event.ON_RESUME && left) {
                    owner.getLifecycle().removeObserver(this);
                    result.requestResult(f(context, permissions));
                }
            }
        });
        if (Arrays.asList(permissions).contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + context.getPackageName())));
        } else {
            ((Activity) context).requestPermissions(permissions, 0);
        }
    }
}
