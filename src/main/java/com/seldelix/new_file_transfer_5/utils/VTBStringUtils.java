package com.seldelix.new_file_transfer_5.utils;

import android.content.Context;

import com.mnf.hnmnfgo.R;

public class VTBStringUtils {

    /** The toast shown when the all-files-access permission is refused. */
    public static String getPersmissionsPrompt(Context context) {
        return context.getString(R.string.permissions_prompt);
    }
}
