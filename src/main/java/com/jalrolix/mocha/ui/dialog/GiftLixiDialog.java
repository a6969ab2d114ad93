/*
 * Full-screen dialog that opens a gift message from a chat. It shows the message text, and then
 * either the formatted amount with a sender line or, when there is no amount, a note naming the
 * sender. onCreate binds the views, fills them through bindData, makes any touch on the background
 * close the dialog, and records the parent view's size after the first layout. The share button
 * captures that view as a bitmap of the recorded size, hands it to OnGiftOpenListener and
 * dismisses.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.ui.roundview.RoundLinearLayout;

import app.util.Logger;
import me.grantland.widget.AutofitTextView;

public class GiftLixiDialog extends Dialog {
    private static final String TAG = GiftLixiDialog.class.getSimpleName();

    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;

    private ChatMessage2 lixiItem;
    private ThreadModel threadMessage;
    private OnGiftOpenListener listener;

    private View parentView;
    private AutofitTextView amountView;
    private TextView emptyMsgView;
    private RoundLinearLayout shareButton;
    private TextView fromView;
    private TextView msgView;
    /**
     * Both stay 0 until the first layout pass, and Bitmap.createBitmap throws for a zero size, so
     * capturing only works after layout.
     */
    private int width, height;


    public GiftLixiDialog(BaseSlidingFragmentActivity activity, ThreadModel threadMessage,
                          ChatMessage2 lixiItem, OnGiftOpenListener listener) {
        super(activity, R.style.DialogFullscreen);
        this.app = (ApplicationController) activity.getApplication();
        this.activity = activity;
        this.threadMessage = threadMessage;
        this.lixiItem = lixiItem;
        this.listener = listener;
    }

    /**
     * Must run after onCreate has found the views, since every view reference is null before that.
     */
    private void bindData() {
        msgView.setText(lixiItem.getContent());
        String phoneName;
        if (threadMessage != null) {
            // thread type 1: the sender is looked up in contacts
            if (threadMessage.getThreadType() == 1) {
                // Falls back to the raw sender value when no contact matches; other thread types
                // use the thread name instead.
                Contact contact = app.getContactBusiness().getContactFromPhoneNumber(lixiItem.getSender());
                if (contact != null) {
                    phoneName = contact.getName();
                } else {
                    phoneName = lixiItem.getSender();
                }
            } else {
                phoneName = threadMessage.getThreadName();
            }
            // Only an empty amount or the exact string "0" counts as no amount, so a value like
            // "00" takes the amount branch.
            if (TextUtils.isEmpty(lixiItem.getAmount()) || "0".equals(lixiItem.getAmount())) {
                amountView.setVisibility(View.GONE);
                fromView.setVisibility(View.GONE);
                String textEmpty = String.format(app.getResources().getString(R.string.note_receive_lixi), phoneName);
                emptyMsgView.setText(textEmpty);
                emptyMsgView.setVisibility(View.VISIBLE);
            } else {
                amountView.setVisibility(View.VISIBLE);
                fromView.setVisibility(View.VISIBLE);
                emptyMsgView.setVisibility(View.GONE);
                String amount = ParseUtils.formatAmount(lixiItem.getAmount());
                amountView.setText(String.format(activity.getResources().getString(R.string.unit_vnd), amount));
                fromView.setText(String.format(activity.getResources().getString(R.string.lixi_from), phoneName));
            }
        } else {
            Logger.warn(TAG, "threadMessage null");
            emptyMsgView.setVisibility(View.GONE);
            amountView.setVisibility(View.GONE);
            fromView.setVisibility(View.GONE);
        }
    }

    /**
     * Permanently hides the share button and the empty-message text and repaints the background.
     * The share handler dismisses right after, so the changed state is never shown. The background
     * is painted first because an RGB_565 bitmap has no alpha channel and starts black.
     */
    private Bitmap captureBitmap() {
        parentView.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_color_gift_lixi));
        shareButton.setVisibility(View.GONE);
        emptyMsgView.setVisibility(View.GONE);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        parentView.draw(canvas);
        return bitmap;
    }

    /**
     * Fires only for touches that no child consumes, so a tap on the clickable share button does
     * not reach it. Returning false lets the event continue to the view's own onTouchEvent.
     */
    private void setDismissOnTouch(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismiss();
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_open_gift_lixi);
        parentView = findViewById(R.id.view_parent);
        msgView = findViewById(R.id.tvw_msg_lixi);
        amountView = findViewById(R.id.tvw_amount_money_lixi);
        emptyMsgView = findViewById(R.id.tvw_msg_lixi_empty);
        shareButton = findViewById(R.id.btn_share_fb);
        fromView = findViewById(R.id.tvw_lixi_from);
        setDismissOnTouch(parentView);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        bindData();

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShare(captureBitmap());
                }
                dismiss();
            }
        });

        // The listener removes itself on its first call, so the size is recorded once, from the
        // first layout.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                width = parentView.getWidth();
                height = parentView.getHeight();
                Logger.info(TAG, "width: " + width + " height: " + height);
            }
        });
    }

    public interface OnGiftOpenListener {
        void onShare(Bitmap bitmap);
    }


}
