/*
 * Fills a profile header. bind first sets the user's avatar from the current account, whatever
 * item it is given. Then, only for a SubscriberInfo, it shows the name and phone and picks one of
 * two layouts. Network subscribers see their first data package or a not-registered message, and
 * other subscribers see a switch-network message and a learn-more button. Messages come from a
 * settings value with a string-resource fallback and are rendered as HTML, and formatExpireDate
 * turns the package expiry timestamp into a count of days.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import app.listener.DebouncedClickListener;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.myviettel.listener.DetailListener;
import com.jalrolix.mocha.module.telecom.model.DataPackageInfo;
import com.jalrolix.mocha.module.telecom.model.SubscriberInfo;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Every view here is bound with a required lookup, so unlike the other holders these fields are
 * non-null once binding succeeds.
 */
public class HeaderProfileHolder extends BaseRecyclerAdapter.BaseViewHolder{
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
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    //layout package info
    @BindView(R.id.layout_package_info)
    View viewPackageInfo;
    @BindView(R.id.tv_package_name)
    TextView tvPackageName;
    @BindView(R.id.tv_data_left)
    TextView tvDataLeft;
    @BindView(R.id.tv_expire_date)
    TextView tvExpireDate;
    @BindView(R.id.button_learn_more)
    View btnLearnMore;

    /**
     * Forwards each click to listener.onClickLearnMore, and a null listener makes clicks do
     * nothing.
     */
    public HeaderProfileHolder(View item, DetailListener listener) {
        super(item);
        if (btnLearnMore != null) {
            btnLearnMore.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onClickLearnMore();
                    }
                }
            });
        }
    }

    @Override
    public void bind(Object item, int position) {
        // The avatar is refreshed on every bind before the item type is checked. A
        // non-SubscriberInfo item still updates the avatar but leaves every other view unchanged.
        ApplicationController application = ApplicationController.getInstance();
        // Anonymous sessions get the default avatar drawable in the circle view, with both text
        // avatar views hidden.
        if(application.getAccountBusinessSafe().isAnonymousLogin()){
            if(ivProfileAvatar != null){
                ivProfileAvatar.setVisibility(View.VISIBLE);
            }
            if(tvContactAvatar != null){
                tvContactAvatar.setVisibility(View.GONE);
            }
            if(tvAvatarDefault != null){
                tvAvatarDefault.setVisibility(View.GONE);
            }
            ImageBusiness.setImageResourceScaled(ivProfileAvatar, R.drawable.ic_tab_home_avatar_default);
        }else {
            // With no current account the avatar views are left as they were. With an account but
            // an empty avatar URL, the default drawable is shown as in the anonymous case.
            // Otherwise the cache manager is handed all three avatar views and the account.
            UserInfo2 info = application.getAccountBusinessSafe().getCurrentAccount();
            if(info != null){
                if (TextUtils.isEmpty(info.getAvatarUrl())) {
                    if(ivProfileAvatar != null){
                        ivProfileAvatar.setVisibility(View.VISIBLE);
                    }
                    if(tvContactAvatar != null){
                        tvContactAvatar.setVisibility(View.GONE);
                    }
                    if(tvAvatarDefault != null){
                        tvAvatarDefault.setVisibility(View.GONE);
                    }
                    ImageBusiness.setImageResourceScaled(ivProfileAvatar, R.drawable.ic_tab_home_avatar_default);
                } else {
                    application.getCacheManager().setMyAvatarMenu(ivProfileAvatar, tvContactAvatar, tvAvatarDefault, info, null);
                }
            }
        }

        if (item instanceof SubscriberInfo) {
            SubscriberInfo subscriberInfo = (SubscriberInfo) item;
            if(tvName != null){
                tvName.setText(subscriberInfo.getName());
            }
            if(tvPhone != null){
                tvPhone.setText(subscriberInfo.getPhoneNumber());
            }
            // Each branch sets the visibility of the package block, the description and the
            // learn-more button, so a recycled header never keeps the other branch's layout.
            if (subscriberInfo.isNetworkSubscriber()) {
                if(btnLearnMore != null){
                    btnLearnMore.setVisibility(View.GONE);
                }
                ImageBusiness.setImageResourceScaled(ivCover, R.drawable.bg_profile_mvt_2);
                if(tvTitle != null){
                    tvTitle.setText(R.string.data_info);
                }
                // An empty package list hides the package block and shows a message in its place.
                if (ListUtils.isEmpty(subscriberInfo.getDataPackages())) {
                    if(viewPackageInfo != null){
                        viewPackageInfo.setVisibility(View.GONE);
                    }
                    if(tvDesc != null){
                        tvDesc.setVisibility(View.VISIBLE);
                        // A non-empty configured message wins, and an empty or null value falls
                        // back to the bundled string resource. Either one is parsed as HTML, so
                        // markup in the setting is rendered.
                        String msgNotRegisteredAnyPackage = application.getSettingBusiness().getConfigValue("myviettel.msg.not.registered.data");
                        if (TextUtils.isEmpty(msgNotRegisteredAnyPackage))
                            msgNotRegisteredAnyPackage = application.getString(R.string.msg_not_registered_any_data_package);
                        tvDesc.setText(Html.fromHtml(msgNotRegisteredAnyPackage));
                    }
                } else {
                    if(viewPackageInfo != null){
                        viewPackageInfo.setVisibility(View.VISIBLE);
                    }
                    if(tvDesc != null){
                        tvDesc.setVisibility(View.GONE);
                    }
                    // Only the first package is shown, even when the list holds several. A null
                    // first entry leaves the package text views with their previous contents while
                    // the block is still made visible.
                    DataPackageInfo packageInfo = subscriberInfo.getDataPackages().get(0);
                    if (packageInfo != null) {
                        if(tvPackageName != null){
                            tvPackageName.setText(Html.fromHtml(application.getString(R.string.text_package_name, packageInfo.getName())));
                        }
                        if(tvDataLeft != null){
                            tvDataLeft.setText(Html.fromHtml(application.getString(R.string.text_data_left, packageInfo.getDataLeft())));
                        }
                        if(tvExpireDate != null){
                            tvExpireDate.setText(Html.fromHtml(formatExpireDate(application, packageInfo.getExpireDate())));
                        }
                    }
                }
            } else {
                ImageBusiness.setImageResourceScaled(ivCover, R.drawable.bg_profile_mvt);
                if(tvTitle != null){
                    tvTitle.setText(R.string.switch_to_viettel_network);
                }
                if(viewPackageInfo != null){
                    viewPackageInfo.setVisibility(View.GONE);
                }
                if(btnLearnMore != null){
                    btnLearnMore.setVisibility(View.VISIBLE);
                }
                if(tvDesc != null){
                    tvDesc.setVisibility(View.VISIBLE);
                    // Uses the same rule as the not-registered message: the non-empty setting
                    // first, the resource string otherwise, rendered as HTML.
                    String msgSwitchNetwork = application.getSettingBusiness().getConfigValue("myviettel.msg.switch.to.viettel");
                    if (TextUtils.isEmpty(msgSwitchNetwork))
                        msgSwitchNetwork = application.getString(R.string.msg_switch_to_viettel_network);
                    tvDesc.setText(Html.fromHtml(msgSwitchNetwork));
                }
            }
        }
    }

    /**
     * Returns text_expire_date filled with the days left, or text_expire_date2 with the raw input
     * when anything fails. The input must match dd-MM-yyyy HH:mm:ss, and it is read in the
     * device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatExpireDate(Context context, String expireDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date dateExpire = sdf.parse(expireDate);
            Date currentDate = Calendar.getInstance().getTime();
            // Shows 0 when the calendar date equals today's or when the time has already passed.
            if ((dateExpire.getDate() == currentDate.getDate() && dateExpire.getMonth() == currentDate.getMonth()
                    && dateExpire.getYear() == currentDate.getYear()) || dateExpire.getTime() <= currentDate.getTime()) {
                return context.getString(R.string.text_expire_date, 0);
            } else {
                // Whole days left, truncated. If it is now 23:00 and the expiry is 10:00 the next
                // day, the gap is 11 hours, which truncates to 0 and is shown as 1. An expiry
                // three days and five hours ahead gives 3.
                int day = (int) ((dateExpire.getTime() - currentDate.getTime()) / (24 * 60 * 60 * 1000));
                return context.getString(R.string.text_expire_date, day <= 0 ? 1 : day);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return context.getString(R.string.text_expire_date2, expireDate);
        }
    }
}
