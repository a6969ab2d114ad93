/*
 * Shows three choice icons and a back icon. Each choice packs an integer type (1, 2 or 3) into a
 * Bundle under "type" and asks the hosting TabSelfCareActivity to open the next screen with it.
 * The four views are looked up in onCreateView, and their click listeners are attached later in
 * onActivityCreated, so binding must happen first or the listener setup would hit null fields.
 */
package com.jalrolix.mocha.module.selfcare.fragment.addphone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;

public class AddPhoneTypeFragment extends BaseSelfCareFragment {

    private AppCompatImageView telephoneIcon;
    private AppCompatImageView fixedIcon;
    private AppCompatImageView dcomIcon;
    private AppCompatImageView backIcon;

    /**
     * Does nothing when the host is not a TabSelfCareActivity, so in any other host the taps are
     * silently ignored. The next screen reads its value from the same "type" key.
     */
    private void navigateToType(int type) {
        if (activity instanceof TabSelfCareActivity) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            ((TabSelfCareActivity) activity).showFragmentType28(bundle);
        }
    }

    /**
     * Runs on the view the base class inflated from getLayoutId. The listener wiring in
     * onActivityCreated assumes all four fields are non-null afterwards.
     */
    private void bindViews(View view) {
        telephoneIcon = view.findViewById(R.id.iv_telephone);
        fixedIcon = view.findViewById(R.id.iv_fixed);
        dcomIcon = view.findViewById(R.id.iv_dcom);
        backIcon = view.findViewById(R.id.iv_back);
    }

    /**
     * The arguments start empty because this screen takes no input.
     */
    public static AddPhoneTypeFragment newInstance() {
        Bundle args = new Bundle();
        AddPhoneTypeFragment fragment = new AddPhoneTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The values 1, 2 and 3 travel unchanged as the "type" argument, so they must match what
        // the next screen expects.
        telephoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToType(1);
            }
        });

        fixedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToType(2);
            }
        });

        dcomIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToType(3);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout, and binding happens on that view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_phone;
    }

    @Override
    public String getFragmentTag() {
        // The tag is the fully qualified class name, so every instance of this screen shares one
        // tag.
        return getClass().getName();
    }
}
