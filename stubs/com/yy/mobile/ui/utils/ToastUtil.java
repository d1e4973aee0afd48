/* Stand-in for the host's toast helper: a short toast on the app context. */
package com.yy.mobile.ui.utils;

import android.widget.Toast;

import com.yy.common.util.ContextHolder;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToast(String text) {
        Toast.makeText(ContextHolder.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
