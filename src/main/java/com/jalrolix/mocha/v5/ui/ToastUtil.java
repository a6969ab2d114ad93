/*
 * Shows centered toasts built from a custom layout holding a text and an optional icon. Both
 * public helpers pick LENGTH_LONG for content longer than 200 characters and LENGTH_SHORT
 * otherwise, then delegate to showToastInternal. That method inflates the layout through the
 * application context, sets the icon according to the ToastType and shows the toast.
 */
package com.jalrolix.mocha.v5.ui;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;

public class ToastUtil {

    public enum ToastType {
        done,

        error,

        customImage
    }

    public static void showToast(Context context, String content) {
        // For example, a 250-character message is shown long and a 200-character one short; null
        // content picks short and is then dropped by the empty check.
        showToastInternal(context, content, content != null && content.length() > 200 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, 0, null);
    }

    /**
     * Shows a centered custom toast; the custom image is only used with type customImage.
     *
     * @see ToastType
     */
    public static void showToastInternal(Context context, String content, int toastDuration, int customImage, ToastType type) {
        // Null or empty content, or no application instance, shows nothing.
        if (TextUtils.isEmpty(content))
            return;
        Application application = ApplicationController.getInstance();
        if (application == null)
            return;
        Toast toast = new Toast(application.getApplicationContext());

        LayoutInflater inflater = LayoutInflater.from(application.getApplicationContext());
        View layout = inflater.inflate(R.layout.custom_toast_v2, null, false);
        TextView text = layout.findViewById(R.id.text);
        AppCompatImageView image = layout.findViewById(R.id.image);
        text.setText(content);
        // A null type hides the icon; done and customImage set an icon, and error leaves the icon
        // as the layout defines it.
        if (type == null) {
            image.setVisibility(View.GONE);
        } else {
            switch (type) {
                case done:
                    image.setImageResource(R.drawable.ic_v5_done);
                    break;
                case customImage:
                    image.setImageResource(customImage);
                    break;

                default:
                    break;
            }
        }
        toast.setView(layout);
        toast.setDuration(toastDuration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCustomImageToast(Context context, String content) {
        showToastInternal(context, content, content != null && content.length() > 200 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, R.drawable.ic_tick_v5, ToastType.customImage);
    }

}
