/*
 * Shows a firewall on/off screen. The stored mode string decides the button label, and tapping the
 * button asks the server to switch to the other mode. The description text is parsed as HTML, and
 * each link in it becomes a colored clickable span that posts a SecurityStatus event on the
 * default EventBus instead of opening a URL. firewallEnabled is the shared state:
 * onActivityCreated sets it from preferences, onSettingClick reads it to pick the request value
 * and the label, and the success callback saves the new mode and flips the field.
 */
package com.jalrolix.mocha.module.security.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.utils.KeengPreferences;
import com.jalrolix.mocha.module.security.event.SecurityStatus;
import com.jalrolix.mocha.module.security.api.SecurityApi;

import api.callback.ResultCallback;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class FirewallSettingFragment extends BaseFragment2 {
    /**
     * Holds the bindings made in onCreateView so that onDestroyView can clear them.
     */
    private Unbinder unbinder;

    @BindView(R.id.tv_description)
    TextView tvDesc;
    @BindView(R.id.button_setting)
    TextView btnSetting;

    /**
     * True only when the stored mode is "1". The button label always offers the opposite action,
     * and this value changes only after the server accepts a switch.
     */
    private boolean firewallEnabled;

    /**
     * Swaps one URLSpan for a click handler and a color span over the same range and with the same
     * flags. It then removes the URLSpan so that a tap no longer opens the link target. Start, end
     * and flags are read first, because they can't be read once the span is removed.
     */
    private void applyLinkSpan(SpannableStringBuilder styledText, URLSpan urlSpan) {
        final int start = styledText.getSpanStart(urlSpan);
        final int end = styledText.getSpanEnd(urlSpan);
        int flags = styledText.getSpanFlags(urlSpan);

        styledText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The event carries hasMore=true and total=1. This fragment only posts it;
                // whatever subscribes decides what happens next.
                SecurityStatus event = new SecurityStatus();
                event.setHasMore(true);
                event.setTotal(1);
                EventBus.getDefault().post(event);
            }
        }, start, end, flags);
        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.home_tab_security)), start, end, flags);
        styledText.removeSpan(urlSpan);
    }

    /**
     * Converts HTML to spans and copies them into a mutable builder so spans can be added and
     * removed. It then rewrites every link in the whole text. For example, "Read <a
     * href='x'>more</a>" gives one URLSpan over "more", which becomes a colored, clickable range.
     */
    private void setLinkedText(TextView tv, String s) {
        Spanned spanned = Html.fromHtml(s);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
        // The array is taken before the loop, so removing spans inside applyLinkSpan doesn't
        // change what is iterated.
        URLSpan[] urlSpans = ssb.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            applyLinkSpan(ssb, span);
        }
        tv.setText(ssb);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String firewallMode = KeengPreferences.createDefault(activity)
                .getString("PREF_SECURITY_FIREWALL_MODE", "");
        // Any value other than exactly "1" counts as disabled, including the empty default when
        // nothing has been stored yet.
        firewallEnabled = "1".equals(firewallMode);
        btnSetting.setText(firewallEnabled ? R.string.security_disable : R.string.security_enable);
        // Without LinkMovementMethod, the TextView would not pass taps to its ClickableSpans.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        setLinkedText(tvDesc, activity.getString(R.string.security_firewall_setting_desc));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public String getScreenName() {
        return "FirewallSettingFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_security_firewall_setting;
    }

    @OnClick(R.id.button_setting)
    public void onSettingClick() {
        // The label flips before the request to show the target state. If the request fails,
        // onError restores it from firewallEnabled, which still holds the old value at that point.
        btnSetting.setText(firewallEnabled ? R.string.security_enable : R.string.security_disable);
        activity.showLoadingDialogRes("", R.string.processing);
        // Sends the opposite of the current mode: "0" when enabled, "1" when disabled.
        SecurityApi.getInstance().setFirewallMode(firewallEnabled ? "0" : "1", new ResultCallback<String>() {
            @Override
            public void onResult(String requestId, String result) throws JSONException {
                // Saves the new mode before flipping the field. Both expressions read
                // firewallEnabled before it changes, so the saved value matches the one sent.
                KeengPreferences.createDefault(activity).putString("PREF_SECURITY_FIREWALL_MODE", firewallEnabled ? "0" : "1");
                firewallEnabled = !firewallEnabled;
            }

            @Override
            public void onComplete() {
                activity.dismissLoadingDialog();
            }

            @Override
            public void onError(String message) {
                activity.showErrorMessage(message);
                // bindings may already be cleared when the failure arrives, because onDestroyView
                // nulls btnSetting through unbind.
                if (FirewallSettingFragment.this.btnSetting != null) {
                    FirewallSettingFragment.this.btnSetting.setText(firewallEnabled ? R.string.security_disable : R.string.security_enable);
                }
            }
        });
    }
}
