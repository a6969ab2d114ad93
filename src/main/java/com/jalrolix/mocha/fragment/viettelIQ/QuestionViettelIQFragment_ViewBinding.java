/*
 * Connects QuestionViettelIQFragment to its question screen: a status image, the answer and
 * next-question countdown texts, the question text, a player status text, and three answer rows,
 * each with an answer text and a selected-count text. All three RoundLinearLayout rows forward
 * clicks to one onViewClicked(View) method and pass the clicked row, so the fragment must tell the
 * rows apart from that argument. unbind clears every field and removes the three listeners; only
 * the first call succeeds.
 */
package com.jalrolix.mocha.fragment.viettelIQ;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.roundview.RoundLinearLayout;

public class QuestionViettelIQFragment_ViewBinding implements Unbinder {
  private QuestionViettelIQFragment target;

  /**
   * Each row view is kept here so its listener can be detached in unbind regardless of the
   * fragment's own fields.
   */
  private View rootAnswer1View;

  private View rootAnswer2View;

  private View rootAnswer3View;

  @UiThread
  public QuestionViettelIQFragment_ViewBinding(final QuestionViettelIQFragment target,
      View source) {
    this.target = target;

    target.ivStatusQuestion = Utils.findRequiredViewAsType(source, R.id.iv_status_question, "field 'ivStatusQuestion'", ImageView.class);
    target.tvCountDownAnswer = Utils.findRequiredViewAsType(source, R.id.tv_count_down_answer, "field 'tvCountDownAnswer'", TextView.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.tvAnswer1 = Utils.findRequiredViewAsType(source, R.id.tv_answer_1, "field 'tvAnswer1'", TextView.class);
    target.tvNumberPlayerSelected1 = Utils.findRequiredViewAsType(source, R.id.tv_number_player_selected_1, "field 'tvNumberPlayerSelected1'", TextView.class);
    View view;
    // Each row is looked up once and used both as the field and as the click source; a missing id
    // or a view that is not a RoundLinearLayout throws.
    view = Utils.findRequiredView(source, R.id.root_answer_1, "field 'rootAnswer1' and method 'onViewClicked'");
    target.rootAnswer1 = Utils.castView(view, R.id.root_answer_1, "field 'rootAnswer1'", RoundLinearLayout.class);
    rootAnswer1View = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap on an answer reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked row itself, which is the only way the shared handler learns which
        // answer was picked.
        target.onViewClicked(p0);
      }
    });
    target.tvAnswer2 = Utils.findRequiredViewAsType(source, R.id.tv_answer_2, "field 'tvAnswer2'", TextView.class);
    target.tvNumberPlayerSelected2 = Utils.findRequiredViewAsType(source, R.id.tv_number_player_selected_2, "field 'tvNumberPlayerSelected2'", TextView.class);
    // Second row, wired the same way and to the same handler as the first.
    view = Utils.findRequiredView(source, R.id.root_answer_2, "field 'rootAnswer2' and method 'onViewClicked'");
    target.rootAnswer2 = Utils.castView(view, R.id.root_answer_2, "field 'rootAnswer2'", RoundLinearLayout.class);
    rootAnswer2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAnswer3 = Utils.findRequiredViewAsType(source, R.id.tv_answer_3, "field 'tvAnswer3'", TextView.class);
    target.tvNumberPlayerSelected3 = Utils.findRequiredViewAsType(source, R.id.tv_number_player_selected_3, "field 'tvNumberPlayerSelected3'", TextView.class);
    // Third and last answer row, again sharing onViewClicked.
    view = Utils.findRequiredView(source, R.id.root_answer_3, "field 'rootAnswer3' and method 'onViewClicked'");
    target.rootAnswer3 = Utils.castView(view, R.id.root_answer_3, "field 'rootAnswer3'", RoundLinearLayout.class);
    rootAnswer3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain lookups: a missing id or a mismatched view type throws here, before the binding is
    // usable.
    target.tvCountDownNextQuestion = Utils.findRequiredViewAsType(source, R.id.tv_count_down_next_question, "field 'tvCountDownNextQuestion'", TextView.class);
    target.tvStatusPlayer = Utils.findRequiredViewAsType(source, R.id.tv_status_player, "field 'tvStatusPlayer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionViettelIQFragment target = this.target;
    // A repeated unbind fails here, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStatusQuestion = null;
    target.tvCountDownAnswer = null;
    target.tvQuestion = null;
    target.tvAnswer1 = null;
    target.tvNumberPlayerSelected1 = null;
    target.rootAnswer1 = null;
    target.tvAnswer2 = null;
    target.tvNumberPlayerSelected2 = null;
    target.rootAnswer2 = null;
    target.tvAnswer3 = null;
    target.tvNumberPlayerSelected3 = null;
    target.rootAnswer3 = null;
    target.tvCountDownNextQuestion = null;
    target.tvStatusPlayer = null;

    // The anonymous listeners capture target, so clearing them keeps the row views from
    // referencing the fragment after unbind.
    rootAnswer1View.setOnClickListener(null);
    rootAnswer1View = null;
    rootAnswer2View.setOnClickListener(null);
    rootAnswer2View = null;
    rootAnswer3View.setOnClickListener(null);
    rootAnswer3View = null;
  }
}
