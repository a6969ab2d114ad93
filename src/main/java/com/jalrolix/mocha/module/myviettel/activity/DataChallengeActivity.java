/*
 * Shows a data challenge screen with a collapsing header (a cover banner, the user's name and
 * total commission) over a three-tab pager of invite, commission and history fragments. onCreate
 * binds the views, then setupViews wires the back and help buttons and registers this activity as
 * a refresh listener on the injected VideoTabNotifier. setupTabs builds the pager,
 * updateCommissionViews paints the header with the current commission, and loadCommission asks the
 * API for the real total and repaints when it succeeds. onDestroy removes the listener
 * registration that setupViews added.
 */
package com.jalrolix.mocha.module.myviettel.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import app.chat.SessionManager;
import app.api.util.network.VideoTabNotifier;
import app.listener.DebouncedClickListener;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.module.myviettel.api.ChallengeCallback;
import com.jalrolix.mocha.module.datachallenge.api.DataChallengeApi;
import com.jalrolix.mocha.module.myviettel.api.MyViettelApi;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.myviettel.fragment.CommissionDataChallengeFragment;
import com.jalrolix.mocha.module.myviettel.fragment.HistoryDataChallengeFragment;
import com.jalrolix.mocha.module.myviettel.fragment.InviteDataChallengeFragment;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;

public class DataChallengeActivity extends BaseSlidingFragmentActivity
    implements ChannelRefreshListener {

  @BindView(R.id.app_bar_layout)
  AppBarLayout appBarLayout;
  @BindView(R.id.collapsing_toolbar)
  CollapsingToolbarLayout collapsingToolbar;
  @BindView(R.id.iv_cover)
  ImageView ivCover;
  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.tv_commission)
  TextView tvCommission;

  @BindView(R.id.tab_layout)
  TabLayout tabLayout;
  @BindView(R.id.view_pager)
  ViewPager viewPager;

  @BindView(R.id.button_help)
  View btnHelp;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.button_back)
  View btnBack;

  private DetailPagerAdapter tabAdapter;
  /**
   * Starts empty, so the first paint, before any network reply, shows "0". onSuccess overwrites it
   * with the server string unchanged.
   */
  private String commission = "";
  /**
   * Kept so onDestroy can remove the same instance it registered. It is null when the application
   * returns no injected business, and then nothing is registered.
   */
  private VideoTabNotifier dataChallengeManager;
  /**
   * Created lazily by getRequestManager, which only ever assigns a DataChallengeApi.
   * getDataChallengeApi relies on that for its cast.
   */
  private MyViettelApi requestManager;

  private void setupViews() {
    if (tvTitle != null) {
      tvTitle.setSelected(true);
    }
    ImageBusiness.setImageResourceScaled(ivCover, R.drawable.banner_data_challenge);
    if (btnBack != null) {
      btnBack.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
          finish();
        }
      });
    }
    if (btnHelp != null){
      // The rule is read once here, and the click listener opens this captured value. A config
      // change after creation is not seen until the activity is created again.
      String rule = ApplicationController.getInstance().getSettingBusiness().getConfigValue("myviettel.data.challenge.rule");
      // "-" marks a rule link that is not configured
      if (TextUtils.isEmpty(rule) || "-".equals(rule)) {
        btnHelp.setVisibility(View.GONE);
      } else {
        btnHelp.setVisibility(View.VISIBLE);
      }
      btnHelp.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
          DeeplinkHandler.getInstance().openUrl(DataChallengeActivity.this, rule);
        }
      });
    }

    // Registering makes the notifier able to call onRefresh2 on this activity. It must be paired
    // with removeListener in onDestroy, or the notifier keeps a reference to a finished activity.
    dataChallengeManager = ApplicationController.getInstance().getInjectedBusiness();
    if (dataChallengeManager != null) {
      dataChallengeManager.addListener(this);
    }
  }

  private void loadCommission() {
    // onError and onComplete do nothing, so after a failure the header keeps the previous
    // commission, which on first load is "0".
    getRequestManager().getTotalCommission(new ChallengeCallback<String>() {
      @Override
      public void onSuccess(String errorCode, String result) throws Exception {
        // The result is stored without checks. A null or empty result is turned into "0" by the
        // repaint that follows.
        commission = result;
        updateCommissionViews();
      }

      @Override
      public void onError(String messageError) {
      }

      @Override
      public void onComplete() {
      }
    });
  }

  /**
   * The name line is an HTML string resource formatted with the user's name and JID. An empty
   * commission is replaced in the field itself, so "" becomes "0" for later reads too.
   */
  private void updateCommissionViews() {
    SessionManager sessionManager = ApplicationController.getInstance().getAccountBusinessSafe();
    if (tvName != null) {
      tvName.setText(Html.fromHtml(
          getString(R.string.total_commission_title, sessionManager.getUserName(),
              sessionManager.getUserJid())));
    }
    if (tvCommission != null) {
      if (TextUtils.isEmpty(commission)) {
        commission = "0";
      }
      tvCommission.setText(getString(R.string.total_commission_money, commission));
    }
  }

  private void setupTabs() {
    tabAdapter = new DetailPagerAdapter(getSupportFragmentManager());
    // Tab 1
    tabAdapter.addPage(InviteDataChallengeFragment.newInstance(), getString(R.string.tab_invite_data_challenge));
    // Tab 2
    tabAdapter.addPage(CommissionDataChallengeFragment.newInstance(), getString(R.string.tab_commission_data_challenge));
    // Tab 3
    tabAdapter.addPage(HistoryDataChallengeFragment.newInstance(), getString(R.string.tab_history_data_challenge));

    tabLayout.setupWithViewPager(viewPager);
    if (viewPager != null) {
      viewPager.setAdapter(tabAdapter);
      // With exactly three pages, a limit of 3 keeps every tab's fragment attached while swiping,
      // so none is destroyed and recreated.
      viewPager.setOffscreenPageLimit(3);
    }
    tabAdapter.notifyDataSetChanged();
  }

  @Override
  public void onRefresh2() {
    // The refresh callback from ChannelRefreshListener is handed straight to DeviceUtils, with
    // this activity as context.
    DeviceUtils.handleChannelRefresh(this);
  }

  public MyViettelApi getRequestManager() {
    if (requestManager == null) {
      requestManager = new DataChallengeApi();
    }
    return requestManager;
  }

  public DataChallengeApi getDataChallengeApi() {
    // The cast cannot fail, because getRequestManager never creates any other MyViettelApi type.
    return (DataChallengeApi) getRequestManager();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_data_challenge);
    ButterKnife.bind(this);

    // The views must be bound before these calls. The header is painted immediately with the name
    // and "0", and loadCommission then replaces the amount asynchronously.
    setupViews();
    setupTabs();
    updateCommissionViews();
    loadCommission();
  }

  @Override
  protected void onDestroy() {
    // This mirrors the addListener in setupViews. The null check covers the case where nothing was
    // registered.
    if (dataChallengeManager != null) {
      dataChallengeManager.removeListener(this);
    }
    super.onDestroy();
  }
}
