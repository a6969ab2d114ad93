/*
 * Builds the self-care header. The constructor finds the views, hides the seek bar thumb, and
 * hooks up a subscription pager whose page changes update SelfCareUtils. bindSubscriptions
 * supplies the pages and makes the first one current. loadUserInfo fills in the name, status and
 * avatar from a SelfCareRestService call, the login session and the cache manager. Clicks on the
 * info area or the avatar call onInfoClick.
 */
package com.jalrolix.mocha.module.selfcare.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.chat.LoginSession;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.rd.PageIndicatorView;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.adapter.SubListAdapter;
import com.jalrolix.mocha.module.selfcare.event.SelfCareListener;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.model.SCLoyaltyModel;
import com.jalrolix.mocha.module.selfcare.model.SCSubListModel;
import com.jalrolix.mocha.module.selfcare.network.restpaser.UserInformationResponse;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

import java.util.ArrayList;

/**
 * Header row with the user's name, status and avatar, and a pager of subscriptions. The selected
 * page sets the current ISDN and account in SelfCareUtils.
 */
public class UserInfoHolder extends DetailViewHolder {

    Context context;
    RelativeLayout infoLayout;
    CircleImageView avatar;
    TextView defaultAvatarText;
    TextView contactAvatarText;
    ImageView cover;
    TextView nameText;
    TextView statusText;
    TextView rankText;
    TextView pointText;
    ImageView nextRankIcon;
    View dotView;
    /**
     * Used for display only; its thumb is made invisible in the constructor.
     */
    SeekBar progressBar;
    ViewPager pager;
    PageIndicatorView pageIndicator;
    SubListAdapter adapter;

    /**
     * Starts empty so the indicator count and the page-selected check work before
     * bindSubscriptions. bindSubscriptions then replaces it with the caller's own list.
     */
    ArrayList<SCSubListModel> subscriptions = new ArrayList<>();

    public UserInfoHolder(Context context, View itemView, SelfCareListener listener) {
        super(itemView);

        this.context = context;
        infoLayout = (RelativeLayout) itemView.findViewById(R.id.layout_info);
        avatar = (CircleImageView) itemView.findViewById(R.id.imvAvatar);
        defaultAvatarText = (TextView) itemView.findViewById(R.id.tv_avatar_default);
        contactAvatarText = (TextView) itemView.findViewById(R.id.tv_contact_avatar);
        cover = (ImageView) itemView.findViewById(R.id.imvCover);
        nameText = (TextView) itemView.findViewById(R.id.tvName);
        statusText = (TextView) itemView.findViewById(R.id.tvStatus);
        rankText = (TextView) itemView.findViewById(R.id.tvRank);
        pointText = (TextView) itemView.findViewById(R.id.tvPoint);
        nextRankIcon = (ImageView) itemView.findViewById(R.id.imvNextRank);
        dotView = itemView.findViewById(R.id.imvDot);
        progressBar = (SeekBar) itemView.findViewById(R.id.progress);
        // Zero padding lets the track span the full width. mutate gives this SeekBar its own thumb
        // drawable, so the zero alpha does not affect other views that share the same drawable
        // state.
        progressBar.setPadding(0, 0, 0, 0);
        progressBar.getThumb().mutate().setAlpha(0);

        pager = itemView.findViewById(R.id.viewPagerSC);
        pageIndicator = itemView.findViewById(R.id.pageIndicatorSCView);

        adapter = new SubListAdapter(context);
        adapter.setPresenter(listener);

        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        pageIndicator.setViewPager(pager);
        pageIndicator.setCount(subscriptions.size());

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a page whose subscription has a non-empty ISDN updates the current ISDN,
                // the sub list and the indicator. Otherwise nothing changes, the indicator
                // included.
                if (subscriptions.size() > 0
                        && subscriptions.get(position) != null
                        && !TextUtils.isEmpty(subscriptions.get(position).getIsdn())) {
                    SelfCareUtils.setCurrentIsdn(subscriptions.get(position).getIsdn());
                    SelfCareUtils.setSubList(subscriptions.get(position));
                    pageIndicator.setSelection(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The info area and the avatar both lead to the same onInfoClick, and each checks for a
        // null listener.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onInfoClick();
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onInfoClick();
            }
        });
    }

    /**
     * subscriptions must be non-null, and the holder keeps this reference so later page selections
     * read from it. Re-setting the pager adapter rebuilds its pages, and the first subscription is
     * made current directly, the same way onPageSelected does for later pages.
     */
    public void bindSubscriptions(ArrayList<SCSubListModel> subscriptions) {
        this.subscriptions = subscriptions;
        adapter.setSubList(subscriptions);
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (subscriptions.size() > 0 && !TextUtils.isEmpty(subscriptions.get(0).getIsdn())) {
            SelfCareUtils.setCurrentIsdn(subscriptions.get(0).getIsdn());
            SelfCareUtils.setSubList(subscriptions.get(0));
        }
    }

    /**
     * The name comes from the network reply when errorCode is 0 and a result exists. On a network
     * error it falls back to the session user's name, and a reply with a non-zero error code
     * leaves the name unchanged.
     */
    public void loadUserInfo(String code, String username, String mpin) {
        ApplicationController app = ApplicationController.getInstance();
        LoginSession loginSession = app.getAccountBusinessSafe();

        SelfCareRestService restService = new SelfCareRestService(context);
        restService.getSubMainInfo(1, new Response.Listener<UserInformationResponse>() {
            @Override
            public void onResponse(UserInformationResponse response) {
                if (response.getErrorCode() == 0 && response.getResult() != null) {
                    nameText.setText(response.getResult().getFullName());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loginSession != null && loginSession.getUser() != null) {
                    nameText.setText(loginSession.getUser().getName());
                }
            }
        });

        // Status is set right away from the session, before the network reply arrives.
        if (loginSession != null && loginSession.getUser() != null) {
            statusText.setText(loginSession.getUser().getStatus());
        }

        // Signed-in users get their cached avatar only when an avatar URL is set; anonymous logins
        // always get the default avatar drawable.
        boolean anonymousLogin = app.getAccountBusinessSafe().isAnonymousLogin();
        if (!anonymousLogin) {
            UserInfo2 userInfo = app.getAccountBusinessSafe().getUser();
            if (userInfo != null) {
                userInfo.getName();
                if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                    app.getCacheManager().setMyAvatarMenu(avatar, contactAvatarText, defaultAvatarText
                            , userInfo, null);
                }
            }
        } else {
            ImageBusiness.setImageResourceScaled(avatar, R.drawable.ic_tab_home_avatar_default);
        }
    }

    public void bindLoyalty(SCLoyaltyModel loyalty) {

    }
}
