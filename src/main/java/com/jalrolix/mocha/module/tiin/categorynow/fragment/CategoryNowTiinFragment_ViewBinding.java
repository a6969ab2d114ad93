/*
 * Binds CategoryNowTiinFragment to its inflated layout. The constructor looks up each required
 * view, casts it and stores it in the fragment's package-visible fields. It also wires btnBack to
 * onClickBack and ivSearch to onItemClickSearch through debouncing listeners. unbind undoes all of
 * this once, then lets BaseFragment_ViewBinding clear its own bindings.
 */
package com.jalrolix.mocha.module.tiin.categorynow.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.tiin.base.BaseFragment_ViewBinding;

public class CategoryNowTiinFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private CategoryNowTiinFragment target;

    /**
     * Held only so unbind can remove their click listeners. ivSearch has no field on the fragment,
     * so this is its only reference.
     */
    private View viewBtnBack;
    private View viewSearch;

    @UiThread
    public CategoryNowTiinFragment_ViewBinding(final CategoryNowTiinFragment target, View source) {
        // The base binding runs first and fills the fields declared in BaseFragment.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClickBack'");
        target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
        viewBtnBack = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps calls
        // onClickBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });

        target.recyclerViewCate = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerViewCate'", RecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
        view = Utils.findRequiredView(source, R.id.ivSearch, "method 'onItemClickSearch'");
        viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClickSearch();
            }
        });
    }

    @Override
    public void unbind() {
        CategoryNowTiinFragment target = this.target;
        // A second unbind call fails fast instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.recyclerViewCate = null;
        target.tvTitle = null;
        target.loadingView = null;

        // Removing listeners lets the detached views release the fragment.
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;

        // Base bindings are cleared last, in the reverse order of the constructor.
        super.unbind();
    }
}
