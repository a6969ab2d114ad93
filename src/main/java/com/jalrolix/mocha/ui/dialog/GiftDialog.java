/*
 * Shows a full-window gift dialog with a message and two buttons, and reports the user's choice
 * through GiftActionListener. Instances are built and shown only by the static show method, and
 * Android then runs onCreate. onCreate inflates the layout, sizes the window, fills in the message
 * and wires both buttons to onClick. A click on access calls onAccess, and a click on share first
 * renders the dialog's content into a bitmap for onShare. Either click then dismisses the dialog;
 * listener and message are stored at construction and read later.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

public class GiftDialog extends Dialog implements View.OnClickListener {

    private TextView accessButton;
    private TextView shareButton;
    private ImageView logoView;
    private RelativeLayout reRoot;
    private View rootView;
    private TextView contentView;
    private String content;
    private BaseSlidingFragmentActivity activity;
    private GiftActionListener listener;

    /**
     * Private so callers go through show; content is only stored here and reaches the text view in
     * onCreate.
     */
    private GiftDialog(@NonNull BaseSlidingFragmentActivity context, GiftActionListener listener, String content) {
        super(context);
        this.listener = listener;
        this.activity = context;
        this.content = content;

    }

    /**
     * Shows the logo, hides both buttons and paints an opaque background, then draws the root view
     * into a new bitmap of its current size. The view must already be laid out with nonzero size,
     * since createBitmap rejects a zero width or height. The visibility changes are left in place
     * because onClick dismisses the dialog right after.
     */
    private Bitmap captureRootView() {
        logoView.setVisibility(View.VISIBLE);
        accessButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_onmedia_content_item));
        Bitmap emptyBitmap = Bitmap.createBitmap(rootView.getWidth(),
                rootView.getHeight(), Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(emptyBitmap);
        rootView.draw(canvas);
        return emptyBitmap;
    }

    public static GiftDialog show(BaseSlidingFragmentActivity activity, GiftActionListener listener, String content) {
        GiftDialog dialog = new GiftDialog(activity, listener, content);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAccess) {
            if (listener != null) {
                listener.onAccess();
            }
        } else if (v.getId() == R.id.btnShare) {
            if (listener != null) {
                listener.onShare(captureRootView());
            }
        } else if (v.getId() == R.id.view_root) {

        }
        // Runs for every click routed here, so each button closes the dialog after notifying the
        // listener.
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gift_83);
        setCanceledOnTouchOutside(false);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (getWindow() != null) {
            params.copyFrom(getWindow().getAttributes());
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        logoView = findViewById(R.id.img_logo);
        accessButton = findViewById(R.id.btnAccess);
        shareButton = findViewById(R.id.btnShare);
        reRoot = findViewById(R.id.reRoot);
        rootView = findViewById(R.id.view_root);

        contentView = findViewById(R.id.tvw_content_gift);
        contentView.setText(content);

        accessButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // With cancel disabled, neither back nor an outside touch closes the dialog, whatever show
        // set earlier; only the buttons dismiss it.
        setCancelable(false);
    }

    public interface GiftActionListener {
        void onShare(Bitmap bitmap);

        void onAccess();
    }
}
