/*
 * Counts down timed chat messages once per second and updates their on-screen holders. Added
 * messages go into a locked list, and a Timer starts when the first one arrives. Each tick copies
 * the list, subtracts 1000 ms from every message, finishes those at or below zero through the
 * thread manager and removes them. It repaints the first registered holder of each remaining
 * message's thread on the main looper. The timer stops when a tick or a removal finds the list
 * empty, and the next addition starts it again.
 */
package com.jalrolix.mocha.helper.bplus;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.model.message.MessageConstants;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.StopWatch;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.holder.message.BaseMessageHolder;

import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class MessageCountDownManager {
    private static final String TAG = "b";
    private static MessageCountDownManager instance;
    private ApplicationController controller;
    /**
     * Maps each visible holder to its thread id; a holder re-registered under another thread
     * replaces its old entry.
     */
    private ConcurrentHashMap<BaseMessageHolder, Integer> holderMessages = new ConcurrentHashMap<>();
    /**
     * Messages still counting. Every access that changes or copies it is synchronized on the list
     * itself.
     */
    private LinkedList<ChatMessage2> messages = new LinkedList<>();
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;

    private MessageCountDownManager(ApplicationController controller) {
        this.controller = controller;
        holderMessages = new ConcurrentHashMap<>();
        messages = new LinkedList<>();
    }

    public static synchronized MessageCountDownManager getInstance(ApplicationController controller) {
        if (instance == null) {
            instance = new MessageCountDownManager(controller);
        }
        return instance;
    }

    /**
     * Runs on the Timer thread. Iterating over a snapshot lets other threads add or remove
     * messages during the pass without disturbing it.
     */
    private void processCountDownTick() {
        long t = System.currentTimeMillis();
        if (messages.isEmpty()) {
            Logger.debug(TAG, "listMessageCounting empty ->>  force stop timer");
            stopTimer();
        } else {
            LinkedList<ChatMessage2> messageInThreadDetail = new LinkedList<>();
            LinkedList<ChatMessage2> snapshot;
            synchronized (messages) {
                snapshot = new LinkedList<>(messages);
            }
            for (ChatMessage2 message : snapshot) {
                // Example: 2500 becomes 1500, then 500, then -500 on the third tick, which
                // finishes the message. A finished message keeps its last stored value, 500, and
                // its holder is not repainted here.
                int time = message.getCountDownTime() - 1000;
                if (time <= 0) {
                    controller.getThreadManager().onCountDownFinished(message);
                    messageInThreadDetail.add(message);
                } else {
                    message.setCountDownTime(time);
                    updateHolderMessage(message);
                }
            }
            if (!messageInThreadDetail.isEmpty()) {
                synchronized (messages) {
                    // removeAll drops every occurrence. A message added twice is decremented twice
                    // per tick until then.
                    messages.removeAll(messageInThreadDetail);
                }
            }
        }
        Logger.debug(TAG, "processTimerTask take: " + (System.currentTimeMillis() - t));
    }

    /**
     * Cancels any running timer before creating a new one, so at most one Timer drives ticks. The
     * first tick runs immediately and then every 1000 ms.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                processCountDownTick();
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Repaints only the first holder registered for the message's thread, then stops. View work is
     * posted to the main looper because this runs on the Timer thread, and the Handler is created
     * lazily.
     */
    private void updateHolderMessage(final ChatMessage2 message) {
        Logger.debug(TAG, "updateHolderMessage : " + message.getThreadId());
        if (holderMessages.isEmpty()) {
            Logger.debug(TAG, "holderMessages empty");
        } else {
            for (Map.Entry<BaseMessageHolder, Integer> entry : holderMessages.entrySet()) {
                int threadId = entry.getValue();
                if (threadId == message.getThreadId()) {
                    BaseHolder holder = entry.getKey();
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    final View rootView = holder.getRootView();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rootView != null) {
                                TextView tvTimeMusic = (TextView) rootView.findViewById(R.id.count_down_time);
                                RelativeLayout layoutUserActionMusic = (RelativeLayout) rootView.findViewById(R.id.layout_user_action_music);
                                RelativeLayout layoutReinviteMusic = (RelativeLayout) rootView.findViewById(R.id.layout_reinvite_music);
                                // The countdown is read when the runnable runs, in whole seconds,
                                // e.g. 1500 ms shows as 1.
                                tvTimeMusic.setText(StopWatch.formatDuration(true, message.getCountDownTime() / 1000));
                                if (message.getDirection() == MessageConstants.MessageDirection.send) {
                                    // INVISIBLE keeps the time text's space in the layout for sent
                                    // messages.
                                    tvTimeMusic.setVisibility(View.INVISIBLE);
                                } else {
                                    tvTimeMusic.setVisibility(View.VISIBLE);
                                }
                                // At zero or below the action layout is replaced by the reinvite
                                // layout.
                                if (message.getCountDownTime() <= 0) {
                                    layoutUserActionMusic.setVisibility(View.GONE);
                                    layoutReinviteMusic.setVisibility(View.VISIBLE);
                                } else {
                                    layoutUserActionMusic.setVisibility(View.VISIBLE);
                                    layoutReinviteMusic.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    public void registerHolder(BaseMessageHolder holder, int threadId) {
        holderMessages.put(holder, threadId);
    }

    public void clearHolders() {
        // Swaps in a new map instead of clearing, so a loop already iterating the old map finishes
        // on it.
        holderMessages = new ConcurrentHashMap<>();
    }

    /**
     * Marks the message as counting and starts the timer only if none is running.
     */
    public void addCountDownMessage(ChatMessage2 message) {
        Logger.debug(TAG, "startCountDownMessage");
        message.setCountingDown(true);
        synchronized (messages) {
            messages.add(message);
        }
        if (timer == null) {
            startTimer();
        }
    }

    /**
     * Removes one occurrence and marks the message as no longer counting; an empty list stops the
     * timer at once instead of on the next tick.
     */
    public void removeCountDownMessage(ChatMessage2 message) {
        Logger.debug(TAG, "stopCountDownMessage");
        message.setCountingDown(false);
        synchronized (messages) {
            messages.remove(message);
        }
        if (messages.isEmpty()) {
            stopTimer();
        }
    }
}
