/*
 * Plays a one-shot progress animation on the row currently showing a chat message, then clears the
 * message's loading flag. showFileLoading looks the row up in ViewRegistry by message id, checks
 * that the reverse mapping still gives that id, and posts the view work to the shared main-looper
 * Handler. When the row is missing or now belongs to another id, the flag is cleared at once and
 * nothing is animated.
 */
package com.jalrolix.mocha.helper.bplus;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.ui.DonutProgress;

import java.io.Serializable;

/**
 * For animation file loading in a message's view
 */
public class FileLoadingAnimator implements Serializable {

    private final static String TAG = FileLoadingAnimator.class.getSimpleName();
    private ChatMessage2 message;
    private Context context;

    public FileLoadingAnimator(ChatMessage2 message, Context context) {
        this.message = message;
        this.context = context;
    }

    static String getTag() {
        return TAG;
    }

    public void showFileLoading() {
        // A null message returns without touching any view or flag.
        if (message == null) return;
        final View convertView = ViewRegistry.getView(message.getId());
        if (convertView != null) {
            // A recycled row can be registered again under a newer id, and the reverse lookup then
            // returns that id, so this check keeps the animation off a row now showing a different
            // message.
            if (ViewRegistry.getId(convertView) == message.getId()) {
                // The Handler stays null until first created and becomes null again after
                // ViewRegistry.clearAll, so it is rebuilt here before posting.
                if (ViewRegistry.getHandler() == null) {
                    ViewRegistry.initHandler();
                }
                // Posting to the main-looper Handler runs the view and animator calls on the UI
                // thread, whatever thread calls showFileLoading.
                ViewRegistry.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final View fileLoading = convertView.findViewById(R.id.message_detail_file_loading);
                        final DonutProgress progressBarFirst = convertView.findViewById(R.id.progress_bar_first);
                        final DonutProgress progressBarSec = convertView.findViewById(R.id.progress_bar_second);
                        fileLoading.setVisibility(View.VISIBLE);
                        // The first ring is hidden and only the second becomes the animator's
                        // target.
                        progressBarFirst.setVisibility(View.GONE);
                        progressBarSec.setVisibility(View.VISIBLE);
                        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.progress_anim);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.setTarget(progressBarSec);
                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                Logger.debug(getTag(), "onAnimationStart");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                Logger.debug(getTag(), "onAnimationEnd");
                                // The container is hidden only after a full run; a cancel clears
                                // the flag but leaves the container visible.
                                fileLoading.setVisibility(View.GONE);
                                message.setLoading(false);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                message.setLoading(false);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        anim.start();
                    }
                });
            } else {
                Logger.debug(TAG, "wtf, messageId != mReengMessage.getId()");
                message.setLoading(false);
            }
        } else {
            message.setLoading(false);
            Logger.debug(TAG, "convertView null");
        }
    }

}
