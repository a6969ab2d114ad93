/*
 * Routes the intent's TYPE and optional DATA extra to one of three layouts in a single activity: a
 * fragment in the container, a tabbed pager of list fragments, or a static vulnerability card.
 * Selection mode is coordinated with the list fragments over EventBus. They post SecurityStatus to
 * show or hide the selection header and to say which tab owns it, and this activity posts
 * SecurityEvent back, tagged with that tab, for the select-all box and for cancelling. Status
 * posts are handled only between onStart and onStop.
 */
package com.jalrolix.mocha.module.security.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.security.fragment.FirewallSettingFragment;
import com.jalrolix.mocha.module.security.fragment.NewsDetailFragment;
import com.jalrolix.mocha.module.security.fragment.SecurityCenterFragment;
import com.jalrolix.mocha.module.security.fragment.SecurityDetailFragment;
import com.jalrolix.mocha.module.security.event.SecurityEvent;
import com.jalrolix.mocha.module.security.event.SecurityStatus;
import com.jalrolix.mocha.module.security.model.LogModel;
import com.jalrolix.mocha.module.security.model.NewsModel;
import com.jalrolix.mocha.module.security.model.VulnerabilityModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;

/**
 * Hosts the security screens by "TYPE" (and "DATA"): 221 the security centre, 223 the spam
 * screen (spam SMS, blocked and ignored numbers), 224 the firewall screen (setting, stopped SMS,
 * ignored numbers), 222 the messages of the number of a stopped SMS (LogModel), 233 a device
 * weakness (VulnerabilityModel) and 234 a news article (NewsModel). While a list is in selection
 * mode the header shows the selected count and a select-all box.
 */
public class SecurityActivity extends BaseSlidingFragmentActivity {
    private TextView tvTitle;
    private View layoutSelection;
    private TextView tvSelectedCount;
    private CheckBox checkSelectAll;
    private ViewPager viewPager;
    /**
     * Tab code of the list that last reported its selection state, and the tag on every
     * SecurityEvent posted here so that list reacts. It stays 0 until the first SecurityStatus
     * arrives.
     */
    private int selectionTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        tvTitle = findViewById(R.id.tv_title);
        layoutSelection = findViewById(R.id.layout_selection);
        tvSelectedCount = findViewById(R.id.tv_selected_count);
        checkSelectAll = findViewById(R.id.check_select_all);
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.iv_cancel_selection).setOnClickListener(v -> cancelSelection());
        // isChecked() already holds the new state when the click fires. Checking posts pending;
        // unchecking posts listChanged, the same event cancelSelection sends.
        checkSelectAll.setOnClickListener(v -> {
            SecurityEvent event = new SecurityEvent();
            event.setCode(selectionTab);
            if (checkSelectAll.isChecked()) {
                event.setPending(true);
            } else {
                event.setListChanged(true);
            }
            EventBus.getDefault().post(event);
        });
        // The views are looked up first because showScreen uses them. Without a TYPE extra the
        // default 221 falls to the security centre. DATA may be null, and then the data-driven
        // cases show nothing.
        showScreen(getIntent().getIntExtra("TYPE", 221), getIntent().getSerializableExtra("DATA"));
    }

    private void showScreen(int type, Serializable data) {
        switch (type) {
            case 223:
                setTitle(R.string.security_spam);
                // There is no first page here, so the pager holds exactly these three list tabs at
                // positions 0 to 2.
                showTabs(new int[]{224, 225, 226}, new int[]{R.string.security_tab_spam_sms,
                        R.string.security_tab_blocked, R.string.security_tab_ignored}, null);
                break;
            case 224:
                setTitle(R.string.security_firewall);
                // The setting fragment takes position 0, so tab 223 lands at 1 and 222 at 2. The
                // page jumps in onSecurityStatus count in this order.
                showTabs(new int[]{223, 222}, new int[]{R.string.security_tab_history, R.string.security_tab_ignored},
                        new FirewallSettingFragment());
                break;
            case 222:
                // A spam log opens list 234 for its sender (src). Any other log, firewall or of
                // unknown type, opens list 233 for its recipient (dest). Data that is not a
                // LogModel shows nothing.
                if (data instanceof LogModel) {
                    LogModel log = (LogModel) data;
                    boolean spam = log.isLogSpam();
                    showFragment(detail(spam ? 234 : 233, spam ? log.getSrc() : log.getDest()));
                }
                break;
            case 233:
                if (data instanceof VulnerabilityModel) {
                    showVulnerability((VulnerabilityModel) data);
                }
                break;
            case 234:
                if (data instanceof NewsModel) {
                    NewsDetailFragment fragment = NewsDetailFragment.newInstance();
                    // This relies on newInstance() giving the fragment an arguments Bundle, since
                    // getArguments() returns null when none was set. The whole NewsModel travels
                    // under DATA.
                    fragment.getArguments().putSerializable("DATA", data);
                    showFragment(fragment);
                }
                break;
            default:
                showFragment(SecurityCenterFragment.newInstance());
                break;
        }
    }

    private SecurityDetailFragment detail(int tabType, String number) {
        SecurityDetailFragment fragment = SecurityDetailFragment.newInstance();
        fragment.getArguments().putInt("TYPE", tabType);
        // Tabs built by showTabs pass null, so their bundle carries only TYPE and the DATA key is
        // absent rather than null.
        if (number != null) {
            fragment.getArguments().putString("DATA", number);
        }
        return fragment;
    }

    private void showFragment(Fragment fragment) {
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        // replace() swaps the content without a back stack entry, so back leaves the activity.
        // commitAllowingStateLoss also runs after state was saved, but such a commit can be lost
        // on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    /**
     * The first page is the given fragment when there is one, then one list page per tab type.
     */
    private void showTabs(int[] tabTypes, int[] titles, Fragment firstPage) {
        // titles is read at the same index as tabTypes, so it must be at least as long.
        DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager());
        if (firstPage != null) {
            adapter.addPage(firstPage, getString(R.string.security_tab_setting));
        }
        for (int i = 0; i < tabTypes.length; i++) {
            adapter.addPage(detail(tabTypes[i], null), getString(titles[i]));
        }
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // Keeps every page alive (3 on both tabbed screens), so no page's view is torn down while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Leaving a tab ends any selection on it. cancelSelection posts only while the header is
        // visible, so plain swipes send nothing.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                cancelSelection();
            }
        });
    }

    private void showVulnerability(VulnerabilityModel model) {
        setTitle(model.getResName());
        findViewById(R.id.layout_vulnerability).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_vulnerability_icon)).setImageResource(model.getResIcon());
        ((TextView) findViewById(R.id.tv_vulnerability_name)).setText(model.getResName());
        ((TextView) findViewById(R.id.tv_vulnerability_hint)).setText(model.getResHint());
    }

    public void setHeaderTitle(String title) {
        tvTitle.setText(title);
    }

    public void setToolbarTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // tvTitle is null until onCreate finds it, so an earlier title change is dropped here.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    private void cancelSelection() {
        if (layoutSelection.getVisibility() == View.VISIBLE) {
            SecurityEvent event = new SecurityEvent();
            event.setCode(selectionTab);
            event.setListChanged(true);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Selection state of a list (pageCount: its tab, loaded: selection mode, pageIndex: selected
     * count, active: all selected), or, from the firewall setting, hasMore with the page to show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecurityStatus(SecurityStatus status) {
        if (status.hasMore()) {
            // Here total is a page index, checked against the page count. On the firewall screen 1
            // shows the history tab and 3 or more is ignored. Screens without a pager have no
            // adapter and ignore it too.
            if (viewPager.getAdapter() != null && status.getTotal() < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(status.getTotal());
            }
            return;
        }
        selectionTab = status.getPageCount();
        if (status.isLoaded()) {
            layoutSelection.setVisibility(View.VISIBLE);
            tvSelectedCount.setText(getString(R.string.security_selected_count, status.getPageIndex()));
            checkSelectAll.setChecked(status.isActive());
        } else {
            layoutSelection.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first ends selection mode. Only a press with the header hidden leaves the screen.
        if (layoutSelection.getVisibility() == View.VISIBLE) {
            cancelSelection();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // register and unregister must stay paired in onStart and onStop, as EventBus throws if
        // the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
