package com.jalrolix.mocha.module.newdetails.utils;

import android.content.Context;

import com.jalrolix.mocha.v5.ui.ToastUtil;

public class ToastUtils {
    // Phương thức tĩnh để hiển thị Toast sử dụng ID tài nguyên
    public static void showToast(Context context, int resourceId) {
        // A null context gives an empty message instead of resolving the resource.
        String message = context != null ? context.getString(resourceId) : "";
        ToastUtil.showToast(context, message);
    }

    public static void showToastMessage(Context context, String message) {
        ToastUtil.showToast(context, message);
    }

    public static void showToastWithDuration(Context context, String message, int duration) {
        // Tham số duration không được sử dụng
        ToastUtil.showToast(context, message);
    }
}
