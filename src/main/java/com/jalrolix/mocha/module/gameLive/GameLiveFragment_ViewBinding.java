/*
 * Binds the views of a GameLiveFragment layout to that fragment's fields and later releases them.
 * The constructor looks up each id in the inflated source view, casts it where needed and stores
 * it in the matching fragment field. Nine clickable views also get a listener that forwards to the
 * fragment's single onViewClicked, and each is kept in a private field. unbind nulls every
 * fragment field, then detaches those nine listeners, and must be called at most once per binding.
 */
package com.jalrolix.mocha.module.gameLive;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class GameLiveFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; null here marks the bindings as cleared, which is how a
     * second unbind is detected.
     */
    private GameLiveFragment target;

    /**
     * These nine references exist only so unbind can remove the click listeners, because the
     * fragment's own fields are nulled before that step.
     */
    private View answer1View;
    private View answer2View;
    private View answer3View;
    private View answer4View;
    private View inviteView;
    private View guideView;
    private View guideWaitingView;
    private View shareView;
    private View viewWinnerView;

    /**
     * Runs on the UI thread after the layout is inflated. Each required lookup throws
     * IllegalStateException if the id is missing from source or has the wrong type, and the
     * message includes the quoted field description. The layout and the fragment fields must
     * therefore stay in step. A failure partway leaves the fields assigned before it in place.
     */
    @UiThread
    public GameLiveFragment_ViewBinding(final GameLiveFragment target, View source) {
        this.target = target;

        // Reused scratch variable for each clickable view, which is needed both as the field value
        // and as the listener host.
        View view;
        // Plain findRequiredView with no cast, so these container fields are only ever given a
        // View.
        target.layout_waiting = Utils.findRequiredView(source, R.id.layout_waiting, "field 'layout_waiting'");
        target.layout_game = Utils.findRequiredViewAsType(source, R.id.layout_game, "field 'layout_game'", RelativeLayout.class);
        target.layout_result = Utils.findRequiredViewAsType(source, R.id.layout_result, "field 'layout_result'", RelativeLayout.class);
        target.layout_goal = Utils.findRequiredView(source, R.id.layout_goal, "field 'layout_goal'");
        target.layout_result_bottom = Utils.findRequiredViewAsType(source, R.id.layout_result_bottom, "field 'layout_result_bottom'", RelativeLayout.class);
        target.layout_list_win = Utils.findRequiredView(source, R.id.layout_list_win, "field 'layout_list_win'");
        target.layout_guide = Utils.findRequiredView(source, R.id.layout_guide, "field 'layout_guide'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
        target.imvAnswerFail = Utils.findRequiredViewAsType(source, R.id.imvAnswerFail, "field 'imvAnswerFail'", ImageView.class);
        target.tvAnswerTimer = Utils.findRequiredViewAsType(source, R.id.tvAnswerTimer, "field 'tvAnswerTimer'", TextView.class);
        target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tvQuestion, "field 'tvQuestion'", TextView.class);
        // Clickable views are found as a plain View first and then cast to TextView for the field.
        // The same object is stored in answer1View and gets the listener.
        view = Utils.findRequiredView(source, R.id.tvAnswer1, "field 'tvAnswer1' and method 'onViewClicked'");
        target.tvAnswer1 = Utils.castView(view, R.id.tvAnswer1, "field 'tvAnswer1'", TextView.class);
        answer1View = view;
        // The library's debouncing listener drops a click that arrives before a just-handled click
        // has been re-enabled on the main thread. Quick double taps on an answer therefore reach
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // All nine listeners pass the clicked View to the same handler, so onViewClicked
                // has to tell them apart by the view itself, for example by its id.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvAnswer2, "field 'tvAnswer2' and method 'onViewClicked'");
        target.tvAnswer2 = Utils.castView(view, R.id.tvAnswer2, "field 'tvAnswer2'", TextView.class);
        answer2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvAnswer3, "field 'tvAnswer3' and method 'onViewClicked'");
        target.tvAnswer3 = Utils.castView(view, R.id.tvAnswer3, "field 'tvAnswer3'", TextView.class);
        answer3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvAnswer4, "field 'tvAnswer4' and method 'onViewClicked'");
        target.tvAnswer4 = Utils.castView(view, R.id.tvAnswer4, "field 'tvAnswer4'", TextView.class);
        answer4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvResultTitle = Utils.findRequiredViewAsType(source, R.id.tvResultTitle, "field 'tvResultTitle'", TextView.class);
        target.tvResultContent = Utils.findRequiredViewAsType(source, R.id.tvResultContent, "field 'tvResultContent'", TextView.class);
        target.tvResultGoal = Utils.findRequiredViewAsType(source, R.id.tvResultGoal, "field 'tvResultGoal'", TextView.class);
        target.tvResultSuggest = Utils.findRequiredViewAsType(source, R.id.tvResultSuggest, "field 'tvResultSuggest'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnInvite, "field 'btnInvite' and method 'onViewClicked'");
        target.btnInvite = Utils.castView(view, R.id.btnInvite, "field 'btnInvite'", TextView.class);
        inviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvGuide, "field 'tvGuide' and method 'onViewClicked'");
        target.tvGuide = Utils.castView(view, R.id.tvGuide, "field 'tvGuide'", TextView.class);
        guideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvGuideWaiting, "field 'tvGuideWaiting' and method 'onViewClicked'");
        target.tvGuideWaiting = Utils.castView(view, R.id.tvGuideWaiting, "field 'tvGuideWaiting'", TextView.class);
        guideWaitingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The layout id button_share_facebook feeds the field btnShare. Because the id and field
        // names differ, renaming either means changing this lookup, the cast and unbind together.
        view = Utils.findRequiredView(source, R.id.button_share_facebook, "field 'btnShare' and method 'onViewClicked'");
        target.btnShare = Utils.castView(view, R.id.button_share_facebook, "field 'btnShare'", TextView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The id button_view_list_winner maps to the field btnViewWinner under a different name,
        // as with the share button.
        view = Utils.findRequiredView(source, R.id.button_view_list_winner, "field 'btnViewWinner' and method 'onViewClicked'");
        target.btnViewWinner = Utils.castView(view, R.id.button_view_list_winner, "field 'btnViewWinner'", TextView.class);
        viewWinnerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvWaitingTitle = Utils.findRequiredViewAsType(source, R.id.tvWaitingTitle, "field 'tvWaitingTitle'", TextView.class);
        target.tvWaitingGoal = Utils.findRequiredViewAsType(source, R.id.tvWaitingGoal, "field 'tvWaitingGoal'", TextView.class);
        // Snake-case ids here map to camel-case fields; the description string names the field,
        // not the id.
        target.tvTitleCountDown = Utils.findRequiredViewAsType(source, R.id.tv_title_count_down, "field 'tvTitleCountDown'", TextView.class);
        target.tvTimeCountDown = Utils.findRequiredViewAsType(source, R.id.tv_time_count_down, "field 'tvTimeCountDown'", TextView.class);
    }

    /**
     * The target is read and cleared first, so a second call throws "Bindings already cleared."
     * instead of nulling fields on a fragment that is no longer bound. After that the fragment's
     * view fields are dropped so it holds no views.
     */
    @Override
    @CallSuper
    public void unbind() {
        GameLiveFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_waiting = null;
        target.layout_game = null;
        target.layout_result = null;
        target.layout_goal = null;
        target.layout_result_bottom = null;
        target.layout_list_win = null;
        target.layout_guide = null;
        target.tvTitle = null;
        target.tvError = null;
        target.imvAnswerFail = null;
        target.tvAnswerTimer = null;
        target.tvQuestion = null;
        target.tvAnswer1 = null;
        target.tvAnswer2 = null;
        target.tvAnswer3 = null;
        target.tvAnswer4 = null;
        target.tvResultTitle = null;
        target.tvResultContent = null;
        target.tvResultGoal = null;
        target.tvResultSuggest = null;
        target.btnInvite = null;
        target.tvGuide = null;
        target.tvGuideWaiting = null;
        target.btnShare = null;
        target.btnViewWinner = null;
        target.tvWaitingTitle = null;
        target.tvWaitingGoal = null;
        target.tvTitleCountDown = null;
        target.tvTimeCountDown = null;

        // Each listener captured the fragment through the final constructor parameter, so removing
        // it drops the view's reference back to the fragment.
        answer1View.setOnClickListener(null);
        answer1View = null;
        answer2View.setOnClickListener(null);
        answer2View = null;
        answer3View.setOnClickListener(null);
        answer3View = null;
        answer4View.setOnClickListener(null);
        answer4View = null;
        inviteView.setOnClickListener(null);
        inviteView = null;
        guideView.setOnClickListener(null);
        guideView = null;
        guideWaitingView.setOnClickListener(null);
        guideWaitingView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        viewWinnerView.setOnClickListener(null);
        viewWinnerView = null;
    }
}
