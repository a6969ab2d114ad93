/*
 * Shows a small dialog whose buttons pass the user name set through setApiUserName to
 * PrisaTor.instance, to start a voice call, a video call or a chat, or close the dialog. A shared
 * flag debounces clicks so that a burst of taps starts only one action.
 */
package com.prisator.frgmnt;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisator.PrisaTor;
import com.prisator.R;
import com.prisator.util.LogUtil;

public class FrgmtSelection extends BaseFrgmt implements View.OnClickListener {

    /**
     * Passed unchanged to each PrisaTor.instance call; it stays null unless setApiUserName runs
     * before a button is tapped.
     */
    private String apiUserName;
    private View mView;

    /**
     * True for one second after any click; while it is set, further clicks are ignored.
     */
    private boolean isSelecting;

    /**
     * Needs mView, so it is called only from onCreateView after inflation; every button routes to
     * onClick, which tells them apart by view id.
     */
    private void initView() {
        ImageView btnCall = mView.findViewById(R.id.btn_call);
        ImageView btnCallVideo = mView.findViewById(R.id.btn_call_video);
        ImageView btnChat = mView.findViewById(R.id.btn_chat);
        ImageView imgClose = mView.findViewById(R.id.iv_close);

        btnCall.setOnClickListener(this);
        btnCallVideo.setOnClickListener(this);
        btnChat.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (isSelecting) {
            return;
        }

        // Set before dispatch so that a second tap during the action is dropped.
        isSelecting = true;
        try {
            int id = v.getId();
            if (id == R.id.btn_call) {
                PrisaTor.instance.showCallFragment(apiUserName);
            } else if (id == R.id.btn_call_video) {
                PrisaTor.instance.showVideoCallFragment(apiUserName);
            } else if (id == R.id.btn_chat) {
                PrisaTor.instance.showChatView(apiUserName);
            } else if (id == R.id.iv_close) {
                dismiss();
            }
        } catch (Exception e) {
            // A failing action is only logged; the flag is still reset below.
            LogUtil.e("", e);
        }

        // The reset runs one second later whichever branch ran, e.g. taps at 0 ms and 400 ms start
        // one action and a tap at 1100 ms starts another.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isSelecting = false;
            }
        }, 1000);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.MY_DIALOG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.selection_frgmt, container, false);
        initView();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() exists only once the dialog is created, so the transparent window background
        // is set here rather than in onCreateView.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.dialog_transparent);
    }

    public void setApiUserName(String apiUserName) {
        this.apiUserName = apiUserName;
    }
}
