/*
 * Shows a singer's description, rendered from the HTML text of the Topic passed under "DATA", in a
 * single TextView. onCreateView looks up that TextView in the view built by BaseFragment2 from
 * getLayoutId, and onActivityCreated, which Android calls after onCreateView, then sets the text.
 * The text is therefore filled only when both the view and the argument exist.
 */
package com.jalrolix.mocha.module.keeng.detail;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.model.Topic;

public class SingerInfoFragment extends BaseFragment2 {

    private Topic topic;
    private TextView singerInfoView;

    public static SingerInfoFragment newInstance(Bundle bundle) {
        SingerInfoFragment fragment = new SingerInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            topic = (Topic) getArguments().getSerializable("DATA");
        }
        // If there is no topic or the text view was not found, the view keeps whatever text its
        // layout defines.
        if (topic != null && singerInfoView != null) {
            singerInfoView.setText(Html.fromHtml(topic.getSingerInfo()));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base class can return no view, in which case singerInfoView stays null and
        // onActivityCreated skips setting the text.
        if (view == null) {
            return null;
        }
        singerInfoView = view.findViewById(R.id.tv_singer_info);
        return view;
    }

    @Override
    public String getFragmentTag() {
        return SingerInfoFragment.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_singer_info;
    }
}
