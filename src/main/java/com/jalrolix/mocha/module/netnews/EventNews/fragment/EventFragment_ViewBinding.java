/*
 * Butter Knife view binding for the event list fragment. The constructor finds the loading view,
 * the list and the title by id and stores them in the fragment, and routes the back and search
 * buttons to onBackClick and clickSearch through debounced listeners. unbind clears the fields and
 * listeners and may run only once.
 */
package com.jalrolix.mocha.module.netnews.EventNews.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment_ViewBinding;

public class EventFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held until unbind; null signals that the bindings are already cleared.
   */
  private EventFragment target;

  private View viewBack;

  private View viewSearch;

  @UiThread
  public EventFragment_ViewBinding(final EventFragment target, View source) {
    // The base binding runs first. Each lookup below throws if the layout lacks the id.
    super(target, source);

    this.target = target;

    View view;
    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "method 'clickSearch'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSearch();
      }
    });
  }

  @Override
  public void unbind() {
    EventFragment target = this.target;
    // Calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.recyclerView = null;
    target.tvTitle = null;

    // Detaching the listeners stops the buttons from calling into the fragment after unbind.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;

    super.unbind();
  }
}
