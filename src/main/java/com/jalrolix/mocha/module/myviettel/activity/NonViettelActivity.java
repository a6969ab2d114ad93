/*
 * Shows a profile screen for a user who is not on the Viettel network, with a message and a
 * learn-more link about switching. onCreate binds the views and reads title and position, either
 * from saved state or, on first start, from the intent extras "TITLE" and "POSITION". updateViews
 * then fills the screen once. position is the URL behind the help button, and the button is hidden
 * when position is empty or "-". Config values supply the learn-more URL and the description HTML;
 * the avatar shows a default image for anonymous logins or users without an avatar URL, otherwise
 * the cache manager renders it.
 */
package com.jalrolix.mocha.module.myviettel.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import app.listener.DebouncedClickListener;
import app.util.ListUtils;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class NonViettelActivity extends BaseSlidingFragmentActivity {

  @BindView(R.id.button_back)
  View btnBack;
  @BindView(R.id.button_help)
  View btnHelp;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.tv_avatar_default)
  TextView tvAvatarDefault;
  @BindView(R.id.tv_contact_avatar)
  TextView tvContactAvatar;
  @BindView(R.id.iv_profile_avatar)
  CircleImageView ivProfileAvatar;
  @BindView(R.id.iv_cover)
  ImageView ivCover;
  @BindView(R.id.tv_name)
  EllipsisTextView tvName;
  @BindView(R.id.tv_phone)
  TextView tvPhone;
  @BindView(R.id.tv_desc)
  TextView tvDesc;
  @BindView(R.id.button_learn_more)
  View btnLearnMore;
  /**
   * URL opened by the help button, and also what decides whether the button is visible. It
   * survives recreation through onSaveInstanceState.
   */
  private String position;
  /**
   * Optional header text. When it is empty, the title view keeps the text the layout gave it.
   */
  private String title;

  /**
   * Set in onCreate before updateViews runs. Both the learn-more click handler and updateViews
   * check it for null before use.
   */
  private ApplicationController app;

  private void updateViews() {
    if (tvTitle != null) {
      if (ListUtils.isNotEmpty(title)) {
        tvTitle.setText(title);
      }
      tvTitle.setSelected(true);
    }
    ImageBusiness.setImageResourceScaled(ivCover, R.drawable.bg_profile_mvt);
    if (btnBack != null) {
      btnBack.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
          finish();
        }
      });
    }

    if (btnLearnMore != null){
      btnLearnMore.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
          if (app == null){
            return;
          }
          // Read at click time rather than at setup, so the config value current at that moment is
          // used.
          String url = app.getSettingBusiness().getConfigValue("myviettel.link.switch.to.viettel");
          // "-" marks a link that is not configured
          if (TextUtils.isEmpty(url) || "-".equals(url)) {
            return;
          }
          DeeplinkHandler.getInstance().openUrl(NonViettelActivity.this, url);
        }
      });
    }

    if (btnHelp != null) {
      if (TextUtils.isEmpty(position) || "-".equals(position)) {
        btnHelp.setVisibility(View.GONE);
      } else {
        btnHelp.setVisibility(View.VISIBLE);
      }
      btnHelp.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
          DeeplinkHandler.getInstance().openUrl(NonViettelActivity.this, position);
        }
      });
    }
    if (app != null) {
      if (tvDesc != null) {
        String content = app.getSettingBusiness().getConfigValue("myviettel.msg.switch.to.viettel");
        // When the config has no message, the bundled string is used instead. Either one is parsed
        // as HTML.
        if (TextUtils.isEmpty(content)) {
          content = app.getString(R.string.msg_switch_to_viettel_network);
        }
        tvDesc.setText(Html.fromHtml(content));
      }
      // Anonymous logins get the default avatar and never set name or phone, because those lines
      // exist only in the user branch below.
      if (app.getAccountBusinessSafe().isAnonymousLogin()) {
        if (ivProfileAvatar != null) {
          ivProfileAvatar.setVisibility(View.VISIBLE);
        }
        if (tvContactAvatar != null) {
          tvContactAvatar.setVisibility(View.GONE);
        }
        if (tvAvatarDefault != null) {
          tvAvatarDefault.setVisibility(View.GONE);
        }
        ImageBusiness.setImageResourceScaled(ivProfileAvatar,
            R.drawable.ic_tab_home_avatar_default);
      } else {
        UserInfo2 user = app.getAccountBusinessSafe().getUser();
        // With a null user, the avatar, name and phone all stay as the layout defined them.
        if (user != null) {
          // With no avatar URL, only the image view is shown, with the default drawable, and both
          // text avatar views are hidden.
          if (TextUtils.isEmpty(user.getAvatarUrl())) {
            if (ivProfileAvatar != null) {
              ivProfileAvatar.setVisibility(View.VISIBLE);
            }
            if (tvContactAvatar != null) {
              tvContactAvatar.setVisibility(View.GONE);
            }
            if (tvAvatarDefault != null) {
              tvAvatarDefault.setVisibility(View.GONE);
            }
            ImageBusiness.setImageResourceScaled(ivProfileAvatar,
                R.drawable.ic_tab_home_avatar_default);
          } else {
            // Otherwise the cache manager receives all three avatar views along with the user.
            app.getCacheManager().displayAvatar(ivProfileAvatar, tvContactAvatar, tvAvatarDefault, user, null);
          }
          if (tvName != null) {
            tvName.setText(user.getName());
          }
          if (tvPhone != null) {
            tvPhone.setText(user.getPhoneNumber());
          }
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_non_viettel);
    ButterKnife.bind(this);
    app = (ApplicationController) getApplication();

    Bundle bundle;
    // A recreated activity reads back what it saved in onSaveInstanceState, and only a first start
    // reads the intent extras. Missing keys leave the fields null, which hides the help button and
    // keeps the layout title.
    if (savedInstanceState != null) {
      title = savedInstanceState.getString("TITLE");
      position = savedInstanceState.getString("POSITION");
    } else {
      if (getIntent() != null) {
        bundle = getIntent().getExtras();
        if (bundle != null) {
          title = bundle.getString("TITLE");
          position = bundle.getString("POSITION");
        }
      }
    }

    updateViews();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These keys must match the ones read in onCreate, or a recreated screen loses its title and
    // help link.
    outState.putString("TITLE", title);
    outState.putString("POSITION", position);
  }
}
