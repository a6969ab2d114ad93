/*
 * Hosts dialog content inside a bottom sheet by wrapping whatever is passed to any setContentView
 * overload in a custom coordinator layout through wrapInBottomSheet. That wrapping does four
 * things: it attaches the sheet's behavior, adds a hidden-state callback, sets a click handler on
 * the touch_outside view and adds an accessibility dismiss action. All of these read the
 * cancelable flag when they fire, so later setCancelable calls still take effect. Settings made
 * before setContentView are kept in fields and applied when the behavior is created; settings made
 * afterwards are pushed to the existing behavior. onStart puts the sheet back in the collapsed
 * state each time the dialog starts.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lumitel.superapp.R;

public class BottomSheetDialogWrapper extends AppCompatDialog {

    /**
     * Null until a setContentView overload runs; the setters check for null and rely on
     * wrapInBottomSheet to apply their stored values later.
     */
    private CusBottomSheetBehavior<FrameLayout> behavior;
    /**
     * Read at event time by the touch-outside and accessibility handlers, and mirrored into the
     * behavior's hideable flag.
     */
    boolean cancelable;
    private boolean canceledOnTouchOutside;
    /**
     * True once canceledOnTouchOutside is final, either from setCanceledOnTouchOutside or from the
     * lazy theme lookup in shouldWindowCloseOnTouchOutside.
     */
    private boolean touchOutsideSet;
    private boolean draggable = false;

    /**
     * Reaching STATE_HIDDEN cancels the dialog, so hiding the sheet and cancelling it always happen
     * together.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                BottomSheetDialogWrapper.this.cancel();
            }

        }

        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * A theme of 0 is replaced by getThemeResId. The no-title feature is requested here because
     * window features must be requested before any content is set.
     */
    public BottomSheetDialogWrapper(@NonNull Context context, @StyleRes int theme) {
        super(context, getThemeResId(context, theme));
        this.cancelable = true;
        this.canceledOnTouchOutside = true;
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Non-zero ids pass through unchanged; for 0 the context theme's bottomSheetDialogTheme
     * attribute is used when it resolves, otherwise the fallback bottom sheet style.
     */
    private static int getThemeResId(Context context, int themeId) {
        if (themeId == 0) {
            TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                themeId = outValue.resourceId;
            } else {
                themeId = R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }

        return themeId;
    }

    /**
     * A passed view takes priority over layoutResId. The layout is only inflated when view is
     * null, using the coordinator for layout params without attaching to it, since the result is
     * added to the sheet below.
     */
    private View wrapInBottomSheet(int layoutResId, View view, ViewGroup.LayoutParams params) {
        FrameLayout container = (FrameLayout) View.inflate(this.getContext(), R.layout.design_bottom_sheet_dialog_custom, null);
        CoordinatorLayout coordinator = container.findViewById(R.id.coordinator);
        if (layoutResId != 0 && view == null) {
            view = this.getLayoutInflater().inflate(layoutResId, coordinator, false);
        }

        FrameLayout bottomSheet = coordinator.findViewById(R.id.design_bottom_sheet);
        // The cast requires the layout to attach a CusBottomSheetBehavior to design_bottom_sheet;
        // any other behavior type makes this line throw ClassCastException.
        this.behavior = (CusBottomSheetBehavior) BottomSheetBehavior.from(bottomSheet);
        this.behavior.setDragEnabled(draggable);
        this.behavior.setBottomSheetCallback(this.bottomSheetCallback);
        // A non-cancelable sheet cannot be dragged to hidden, so the callback's cancel on
        // STATE_HIDDEN only happens for cancelable dialogs.
        this.behavior.setHideable(this.cancelable);
        if (params == null) {
            ((ViewGroup) bottomSheet).addView(view);
        } else {
            ((ViewGroup) bottomSheet).addView(view, params);
        }

        // A tap on the area around the sheet cancels only when the dialog is cancelable, currently
        // showing, and set (explicitly or by theme) to close on outside touch.
        coordinator.findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (cancelable && isShowing() && shouldWindowCloseOnTouchOutside()) {
                    cancel();
                }

            }
        });
        // Screen readers are offered a dismiss action only while cancelable; performing it cancels
        // the dialog just like an outside tap.
        ViewCompat.setAccessibilityDelegate(bottomSheet, new AccessibilityDelegateCompat() {
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (cancelable) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }

            }

            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                    cancel();
                    return true;
                } else {
                    return super.performAccessibilityAction(host, action, args);
                }
            }
        });
        // Returning true marks every touch on the sheet as handled, so it stops at the sheet
        // instead of reaching the touch_outside view behind it.
        bottomSheet.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        return container;
    }

    /**
     * May be called before or after setContentView: the value is stored for wrapInBottomSheet and
     * also pushed to a behavior that already exists.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        if (behavior != null) {
            behavior.setDragEnabled(draggable);
        }
    }

    /**
     * The window is stretched to fill the screen so the coordinator, and with it the touch_outside
     * view, covers the whole display. On API 21 and above the flags let the dialog draw the system
     * bar backgrounds instead of using a translucent status bar.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    /**
     * Resets the sheet to collapsed each time the dialog starts, whatever state it was left in.
     */
    protected void onStart() {
        super.onStart();
        if (this.behavior != null) {
            this.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

    }

    /**
     * The superclass is always updated; the behavior's hideable flag is only touched when the
     * value actually changes.
     */
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (this.behavior != null) {
                this.behavior.setHideable(cancelable);
            }
        }

    }

    /**
     * Enabling outside-touch cancelling also forces cancelable to true, because the touch_outside
     * handler checks cancelable first; passing false leaves cancelable unchanged. Setting
     * touchOutsideSet stops the theme lookup from overriding this explicit value.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if (cancel && !this.cancelable) {
            this.cancelable = true;
        }

        this.canceledOnTouchOutside = cancel;
        this.touchOutsideSet = true;
    }

    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(this.wrapInBottomSheet(layoutResId, null, null));
    }

    /**
     * When no explicit value was set, the first call resolves the setting lazily. It reads the
     * theme's windowCloseOnTouchOutside attribute, defaulting to true when absent, or uses true
     * below API 11. The result is cached by setting touchOutsideSet.
     */
    boolean shouldWindowCloseOnTouchOutside() {
        if (!this.touchOutsideSet) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                this.canceledOnTouchOutside = true;
            } else {
                TypedArray array = this.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                this.canceledOnTouchOutside = array.getBoolean(0, true);
                array.recycle();
            }

            this.touchOutsideSet = true;
        }

        return this.canceledOnTouchOutside;
    }

    public void setContentView(View view) {
        super.setContentView(this.wrapInBottomSheet(0, view, null));
    }

    /**
     * params are applied when the view is added to the sheet, not to the dialog window.
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(this.wrapInBottomSheet(0, view, params));
    }
}
