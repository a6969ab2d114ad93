/*
 * Concrete binding for the call history detail layout; it has no data variables and only maps
 * views. mapBindings walks the root view and fills a 22-slot array, placing each view at the index
 * given in sViewsWithIds and the root at slot 0. The private constructor casts those slots into
 * the base constructor's view parameters. dirtyFlags records whether a rebind is pending, and
 * executeBindings only clears it because there is nothing to bind.
 */
package com.jalrolix.mocha.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

public class CallHistoryDetailBinding extends BaseCallHistoryDetailBinding {

    /**
     * There are no included layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps each view id to its slot in the bindings array. Slots 1 to 21 are used and slot 0 holds
     * the root, which is why 22 slots are requested.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ab_back_btn, 1);
        sViewsWithIds.put(R.id.rlTopProfile, 2);
        sViewsWithIds.put(R.id.rlProfile, 3);
        sViewsWithIds.put(R.id.flAvatarLayout, 4);
        sViewsWithIds.put(R.id.ivAvatar, 5);
        sViewsWithIds.put(R.id.tvAvatar, 6);
        sViewsWithIds.put(R.id.tvName, 7);
        sViewsWithIds.put(R.id.tvPhoneNumber, 8);
        sViewsWithIds.put(R.id.rlCallAction, 9);
        sViewsWithIds.put(R.id.ivFreeCallAction, 10);
        sViewsWithIds.put(R.id.ivCallOutAction, 11);
        sViewsWithIds.put(R.id.rlVideoCallAction, 12);
        sViewsWithIds.put(R.id.ivVideoCallAction, 13);
        sViewsWithIds.put(R.id.rlMessageAction, 14);
        sViewsWithIds.put(R.id.ivMessageAction, 15);
        sViewsWithIds.put(R.id.tvMessageAction, 16);
        sViewsWithIds.put(R.id.rlBlockAction, 17);
        sViewsWithIds.put(R.id.ivBlockAction, 18);
        sViewsWithIds.put(R.id.tvBlockAction, 19);
        sViewsWithIds.put(R.id.tvDetail, 20);
        sViewsWithIds.put(R.id.rvCallHistoryDetail, 21);
    }

    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Nonzero means bindings are pending. It starts at -1 (all bits set), invalidateAll sets it to
     * 1 and executeBindings resets it to 0. Every access is synchronized on this.
     */
    private long dirtyFlags;

    public CallHistoryDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the slot count: one more than the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22,
                includedLayouts, sViewsWithIds));
    }

    private CallHistoryDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the type the base constructor expects at that position. A layout
        // whose view under one of these ids has another type fails here with ClassCastException.
        super(bindingComponent, root, 0,
                (AppCompatImageView) bindings[1], (FrameLayout) bindings[4], (RoundedImageView) bindings[5],
                (AppCompatImageView) bindings[18], (AppCompatImageView) bindings[11], (AppCompatImageView) bindings[10],
                (AppCompatImageView) bindings[15], (AppCompatImageView) bindings[13], (RelativeLayout) bindings[17],
                (RelativeLayout) bindings[9], (RelativeLayout) bindings[14], (RelativeLayout) bindings[3],
                (RelativeLayout) bindings[2], (RelativeLayout) bindings[12], (RecyclerView) bindings[21],
                (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[19], (AppCompatTextView) bindings[20],
                (AppCompatTextView) bindings[16], (AppCompatTextView) bindings[7], (EllipsisTextView) bindings[8]);
        this.dirtyFlags = -1L;
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's own tag, then setRootTag tags the root with this binding, so the
        // binding can later be looked up from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched (local field count 0), so no field change ever triggers
        // a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as accepted, and the value is not stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags; with no variables there is nothing to write to the views.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    /**
     * Returns whether there are bindings still to be executed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
