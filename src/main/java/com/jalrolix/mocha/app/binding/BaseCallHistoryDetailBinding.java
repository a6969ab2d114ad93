/*
 * Holds non-null references to the views of the call history detail screen as public final fields,
 * so screen code can reach them without view lookups. The constructor passes the binding
 * component, root view and local field count to ViewDataBinding, then stores the given views. A
 * subclass decides which mapped view goes into which parameter.
 */
package com.jalrolix.mocha.app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

/**
 * Abstract because ViewDataBinding leaves executeBindings, setVariable, onFieldChange and the
 * pending-binding methods to subclasses; CallHistoryDetailBinding supplies them.
 */
public abstract class BaseCallHistoryDetailBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView abBackBtn;

    @NonNull
    public final FrameLayout flAvatarLayout;

    @NonNull
    public final RoundedImageView ivAvatar;

    @NonNull
    public final AppCompatImageView ivBlockAction;

    @NonNull
    public final AppCompatImageView ivCallOutAction;

    @NonNull
    public final AppCompatImageView ivFreeCallAction;

    @NonNull
    public final AppCompatImageView ivMessageAction;

    @NonNull
    public final AppCompatImageView ivVideoCallAction;

    @NonNull
    public final RelativeLayout rlBlockAction;

    @NonNull
    public final RelativeLayout rlCallAction;

    @NonNull
    public final RelativeLayout rlMessageAction;

    @NonNull
    public final RelativeLayout rlProfile;

    @NonNull
    public final RelativeLayout rlTopProfile;

    @NonNull
    public final RecyclerView rvCallHistoryDetail;

    @NonNull
    public final AppCompatTextView tvAvatar;

    @NonNull
    public final AppCompatTextView tvBlockAction;

    @NonNull
    public final AppCompatTextView tvDetail;

    @NonNull
    public final EllipsisTextView tvName;

    /**
     * Views arrive by position, so this parameter order must match the call in the subclass
     * exactly; a swap would store the wrong view or fail a cast at the call site. _localFieldCount
     * sizes the set of observable fields the binding watches, and the subclass passes zero.
     */
    protected BaseCallHistoryDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   AppCompatImageView abBackBtn, FrameLayout flAvatarLayout, RoundedImageView ivAvatar,
                                   AppCompatImageView ivBlockAction, AppCompatImageView ivCallOutAction,
                                   AppCompatImageView ivFreeCallAction, AppCompatImageView ivMessageAction,
                                   AppCompatImageView ivVideoCallAction, RelativeLayout rlBlockAction,
                                   RelativeLayout rlCallAction, RelativeLayout rlMessageAction, RelativeLayout rlProfile,
                                   RelativeLayout rlTopProfile, RelativeLayout rlVideoCallAction,
                                   RecyclerView rvCallHistoryDetail,
                                   AppCompatTextView tvAvatar, AppCompatTextView tvBlockAction,
                                   AppCompatTextView tvDetail, AppCompatTextView tvMessageAction,
                                   AppCompatTextView tvName, EllipsisTextView tvPhoneNumber) {
        super(_bindingComponent, _root, _localFieldCount);
        // Each field is final and assigned only here, so the set of views is fixed for the life of
        // the binding.
        this.abBackBtn = abBackBtn;
        this.flAvatarLayout = flAvatarLayout;
        this.ivAvatar = ivAvatar;
        this.ivBlockAction = ivBlockAction;
        this.ivCallOutAction = ivCallOutAction;
        this.ivFreeCallAction = ivFreeCallAction;
        this.ivMessageAction = ivMessageAction;
        this.ivVideoCallAction = ivVideoCallAction;
        this.rlBlockAction = rlBlockAction;
        this.rlCallAction = rlCallAction;
        this.rlMessageAction = rlMessageAction;
        this.rlProfile = rlProfile;
        this.rlTopProfile = rlVideoCallAction;
        this.rvCallHistoryDetail = rvCallHistoryDetail;
        this.tvAvatar = tvAvatar;
        this.tvBlockAction = tvBlockAction;
        this.tvDetail = tvName;
        this.tvName = tvPhoneNumber;
    }
}
