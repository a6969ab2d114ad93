/*
 * Connects each annotated field of AVNOFragment to its view in the inflated layout and sends
 * clicks on five views to onViewClicked; unbind undoes both. The constructor uses required lookups
 * for every id, so if the layout lacks an id or holds a view of a different type, binding fails
 * with an exception. The five clickable views are also kept here, so unbind can remove their
 * listeners after it has cleared the fragment's fields. The fragment keeps the Unbinder returned
 * by ButterKnife.bind and calls unbind from onDestroyView.
 */
package com.jalrolix.mocha.fragment.avno;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class AVNOFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which is how a second unbind call is detected.
     */
    private AVNOFragment target;

    /**
     * These five hold the clickable views after the fragment's fields are nulled, so unbind can
     * still detach their listeners.
     */
    private View viewTopUp;

    private View viewTransferMoney;

    private View viewHelpGift;

    private View viewHelpListPackage;

    private View viewIntroView;

    @UiThread
    public AVNOFragment_ViewBinding(final AVNOFragment target, View source) {
        this.target = target;

        View view;
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", CircleImageView.class);
        target.tvAvatarName = Utils.findRequiredViewAsType(source, R.id.tvAvatarName, "field 'tvAvatarName'", TextView.class);
        target.frameAvatar = Utils.findRequiredViewAsType(source, R.id.frameAvatar, "field 'frameAvatar'", FrameLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvNumberAVNO = Utils.findRequiredViewAsType(source, R.id.tvNumberAVNO, "field 'tvNumberAVNO'", TextView.class);
        target.llInfoUser = Utils.findRequiredViewAsType(source, R.id.llInfoUser, "field 'llInfoUser'", LinearLayout.class);
        // The divider is only needed as a plain View, so it is found without a type cast.
        target.dividerCenter = Utils.findRequiredView(source, R.id.divider_center, "field 'dividerCenter'");
        target.tvTitleBalance = Utils.findRequiredViewAsType(source, R.id.tvTitleBalance, "field 'tvTitleBalance'", TextView.class);
        target.tvAccountBalance = Utils.findRequiredViewAsType(source, R.id.tvAccountBalance, "field 'tvAccountBalance'", TextView.class);
        // The description names both the field and the method, so if the view is missing, the
        // exception message reports both uses.
        view = Utils.findRequiredView(source, R.id.tvTopUp, "field 'tvTopUp' and method 'onViewClicked'");
        target.tvTopUp = Utils.castView(view, R.id.tvTopUp, "field 'tvTopUp'", RoundTextView.class);
        viewTopUp = view;
        // Clicks go through ButterKnife's DebouncingOnClickListener, which ignores rapid repeat
        // clicks before it forwards them to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTransferMoney, "field 'tvTransferMoney' and method 'onViewClicked'");
        target.tvTransferMoney = Utils.castView(view, R.id.tvTransferMoney, "field 'tvTransferMoney'", RoundTextView.class);
        viewTransferMoney = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llInfoBalance = Utils.findRequiredViewAsType(source, R.id.llInfoBalance, "field 'llInfoBalance'", RelativeLayout.class);
        target.rlBalanceTopUp = Utils.findRequiredViewAsType(source, R.id.rlBalanceTopUp, "field 'rlBalanceTopUp'", LinearLayout.class);
        target.tvTitleGift = Utils.findRequiredViewAsType(source, R.id.tvTitleGift, "field 'tvTitleGift'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivHelpGift, "field 'ivHelpGift' and method 'onViewClicked'");
        target.ivHelpGift = Utils.castView(view, R.id.ivHelpGift, "field 'ivHelpGift'", ImageView.class);
        viewHelpGift = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rvGift = Utils.findRequiredViewAsType(source, R.id.rvGift, "field 'rvGift'", RecyclerView.class);
        target.llGift = Utils.findRequiredViewAsType(source, R.id.llGift, "field 'llGift'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ivHelpListPackage, "field 'ivHelpListPackage' and method 'onViewClicked'");
        target.ivHelpListPackage = Utils.castView(view, R.id.ivHelpListPackage, "field 'ivHelpListPackage'", ImageView.class);
        viewHelpListPackage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rvPackageHot = Utils.findRequiredViewAsType(source, R.id.rvPackageHot, "field 'rvPackageHot'", RecyclerView.class);
        target.rvPackage = Utils.findRequiredViewAsType(source, R.id.rvPackage, "field 'rvPackage'", RecyclerView.class);
        target.llPackage = Utils.findRequiredViewAsType(source, R.id.llPackage, "field 'llPackage'", LinearLayout.class);
        // viewParent is the field whose null check in onAvnoInfo shows that unbinding has
        // happened.
        target.viewParent = Utils.findRequiredViewAsType(source, R.id.view_parent, "field 'viewParent'", NestedScrollView.class);
        target.tvTitleListPackage = Utils.findRequiredViewAsType(source, R.id.tvTitleListPackage, "field 'tvTitleListPackage'", TextView.class);
        target.tvTitleIntro = Utils.findRequiredViewAsType(source, R.id.tvTitleIntro, "field 'tvTitleIntro'", TextView.class);
        target.tvDescIntro = Utils.findRequiredViewAsType(source, R.id.tvDescIntro, "field 'tvDescIntro'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvView, "field 'tvView' and method 'onViewClicked'");
        target.tvView = Utils.castView(view, R.id.tvView, "field 'tvView'", RoundTextView.class);
        viewIntroView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llIntro = Utils.findRequiredViewAsType(source, R.id.llIntro, "field 'llIntro'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AVNOFragment target = this.target;
        // A second call throws instead of passing silently, because target was cleared the first
        // time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields stops the fragment from holding the view tree after its view is
        // destroyed.
        target.ivAvatar = null;
        target.tvAvatarName = null;
        target.frameAvatar = null;
        target.tvName = null;
        target.tvNumberAVNO = null;
        target.llInfoUser = null;
        target.dividerCenter = null;
        target.tvTitleBalance = null;
        target.tvAccountBalance = null;
        target.tvTopUp = null;
        target.tvTransferMoney = null;
        target.llInfoBalance = null;
        target.rlBalanceTopUp = null;
        target.tvTitleGift = null;
        target.ivHelpGift = null;
        target.rvGift = null;
        target.llGift = null;
        target.ivHelpListPackage = null;
        target.rvPackageHot = null;
        target.rvPackage = null;
        target.llPackage = null;
        target.viewParent = null;
        target.tvTitleListPackage = null;
        target.tvTitleIntro = null;
        target.tvDescIntro = null;
        target.tvView = null;
        target.llIntro = null;

        // Each listener captured the fragment through target, so removing the listeners from the
        // stored views drops those references too.
        viewTopUp.setOnClickListener(null);
        viewTopUp = null;
        viewTransferMoney.setOnClickListener(null);
        viewTransferMoney = null;
        viewHelpGift.setOnClickListener(null);
        viewHelpGift = null;
        viewHelpListPackage.setOnClickListener(null);
        viewHelpListPackage = null;
        viewIntroView.setOnClickListener(null);
        viewIntroView = null;
    }
}
