/*
 * Shows a transient bar whose content is a CustomSnackBarView, built on the Material transient-bar
 * base class. make() climbs the view tree to pick a parent, inflates the content into it, and
 * wires a content callback that scales the content in and, on the way out, dismisses the bar
 * through a weak reference. Title, button, position and a shown/dismissed listener are set through
 * chained setters before show(). The active flag lets onDismissed fire at most once per bar, and
 * listenerEnabled can mute both listener calls.
 */
package com.jalrolix.mocha.ui.snackbar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import app.util.Logger;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.lumitel.superapp.R;

import java.lang.ref.WeakReference;

public class CustomSnackBar extends BaseTransientBottomBar<CustomSnackBar> {

    /**
     * Log tag made distinct per instance by its creation time in milliseconds, so logs of
     * overlapping bars can be told apart; two bars built in the same millisecond share a tag.
     */
    private final String tag = "CustomSnackBar-" + System.currentTimeMillis();
    private CustomSnackBarView customView;
    private SnackBarListener listener;
    /**
     * Set in the constructor and cleared by the first dismiss(), so later dismiss() calls still
     * run the base dismissal but no longer reach the listener.
     */
    private boolean active;
    private boolean listenerEnabled = true;

    public CustomSnackBar(@NonNull ViewGroup parent, @NonNull CustomSnackBarView content, ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
        this.customView = content;
        active = true;
        // The base bar view gets a transparent background and zero padding so that only the
        // inflated custom content shows, with nothing framing it.
        getView().setBackgroundColor(ContextCompat.getColor(parent.getContext(), android.R.color.transparent));
        getView().setPaddingRelative(0, 0, 0, 0);
    }

    /**
     * Builds a bar for the given view and throws IllegalArgumentException when findSuitableParent
     * returns null, which happens only when the view is not a ViewGroup and no ancestor is a
     * FrameLayout or CoordinatorLayout.
     */
    public static CustomSnackBar make(View view) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }

        // Inflated with attachToRoot false, so the content gets layout params from the parent
        // without being added to it; the layout's root must be a CustomSnackBarView or this cast
        // throws.
        CustomSnackBarView customView = (CustomSnackBarView) LayoutInflater.from(view.getContext())
                .inflate(R.layout.layout_custom_snackbar, parent, false);

        // Create the snackbar and let the callback hold a weak reference to it
        CustomViewCallback callback = new CustomViewCallback(customView);
        CustomSnackBar customSnackAlert = new CustomSnackBar(parent, customView, callback);
        // The callback has to exist before the bar because the constructor takes it, so the bar
        // reference can only be handed to it afterwards.
        callback.setSnackBar(new WeakReference<>(customSnackAlert));
        return customSnackAlert;
    }

    /**
     * Returns the view itself when it is a ViewGroup. Otherwise it walks up through the parents
     * and stops at the first CoordinatorLayout or at the FrameLayout with the android content id.
     * Failing both, it returns the outermost other FrameLayout it passed, or null.
     */
    private static ViewGroup findSuitableParent(View view) {

        if (view instanceof ViewGroup) {
            return (ViewGroup) view;
        }
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) view;
                }
            }

            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                // A parent that is not a View ends the walk.
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback;
    }

    /**
     * Takes a string resource id; zero or a negative value hides the button, as CustomSnackBarView
     * handles it, and the click listener is attached either way.
     */
    public CustomSnackBar setButton(int buttonText, View.OnClickListener onClickListener) {
        if (customView != null) {
            customView.setButtonAction(buttonText);
            customView.setButtonActionListener(onClickListener);
        }
        return this;
    }

    /**
     * When false, show() and dismiss() skip the listener but still do their work.
     */
    public CustomSnackBar setListenerEnabled(boolean enabled) {
        listenerEnabled = enabled;
        return this;
    }

    /**
     * The listener hears onShown right after super.show() returns.
     */
    @Override
    public void show() {
        super.show();
        Logger.log(tag, "show");
        if (listenerEnabled) {
            if (listener != null) {
                listener.onShown();
            }
        }
    }

    /**
     * The listener is told before the base dismissal starts. dismiss() can also be reached from
     * the content callback's animateContentOut, so active keeps onDismissed to a single call.
     */
    @Override
    public void dismiss() {
        Logger.log(tag, "dismiss");
        if (active) {
            active = false;
            if (listenerEnabled) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        }
        super.dismiss();
    }

    /**
     * Moves the bar by editing its current layout params according to their type: a rule for
     * RelativeLayout params, or gravity for FrameLayout and LinearLayout params. Params of any
     * other type are left unchanged. Exceptions are printed and swallowed, so a failed move leaves
     * the bar where it was and still returns this for chaining.
     */
    public CustomSnackBar setPosition(SnackBarPosition position) {
        View snallBarView;
        ViewGroup.LayoutParams layoutParams;
        switch (position) {
            case TOP:
                try {
                    snallBarView = getView();
                    layoutParams = snallBarView.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        snallBarView.setLayoutParams(relativeLayoutParams);
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                        // Assigning gravity replaces any earlier value, so with FrameLayout params
                        // the last setPosition call wins.
                        frameLayoutParams.gravity = Gravity.TOP;
                        snallBarView.setLayoutParams(frameLayoutParams);
                    } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                        linearLayoutParams.gravity = Gravity.TOP;
                        snallBarView.setLayoutParams(linearLayoutParams);
                    }
                } catch (ClassCastException classCastException) {
                    classCastException.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CENTER:
                try {
                    snallBarView = getView();
                    layoutParams = snallBarView.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        snallBarView.setLayoutParams(relativeLayoutParams);
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                        frameLayoutParams.gravity = Gravity.CENTER;
                        snallBarView.setLayoutParams(frameLayoutParams);
                    } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                        linearLayoutParams.gravity = Gravity.CENTER;
                        snallBarView.setLayoutParams(linearLayoutParams);
                    }
                } catch (ClassCastException classCastException) {
                    classCastException.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BOTTOM:
                try {
                    snallBarView = getView();
                    layoutParams = snallBarView.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        snallBarView.setLayoutParams(relativeLayoutParams);
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                        frameLayoutParams.gravity = Gravity.BOTTOM;
                        snallBarView.setLayoutParams(frameLayoutParams);
                    } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                        linearLayoutParams.gravity = Gravity.BOTTOM;
                        snallBarView.setLayoutParams(linearLayoutParams);
                    }
                } catch (ClassCastException classCastException) {
                    classCastException.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Takes a string resource id; zero or a negative value clears the title.
     */
    public CustomSnackBar setTitle(int resource) {
        if (customView != null) {
            customView.setTitle(resource);
        }
        return this;
    }

    /**
     * Only one listener is kept: a new call replaces the previous one, and null removes it.
     */
    public CustomSnackBar setListener(SnackBarListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Runs the content animations that the base bar asks for. It holds the content view strongly
     * and the bar only weakly, and pending limits the dismissal triggered by its exit hook to one.
     */
    private static class CustomViewCallback implements BaseTransientBottomBar.ContentViewCallback {

        private CustomSnackBarView customView;
        private WeakReference<CustomSnackBar> snackBar;
        private boolean pending;
        private final String tag = "CustomViewCallback-" + System.currentTimeMillis();

        public CustomViewCallback(CustomSnackBarView customView) {
            this.customView = customView;
            this.pending = true;
        }

        public void setSnackBar(WeakReference<CustomSnackBar> snackBar) {
            this.snackBar = snackBar;
        }

        @Override
        public void animateContentIn(int delay, int duration) {
            Logger.log(tag, "animateContentIn delay: " + delay + ", duration: " + duration);
            if (customView != null) {
                View animateView = customView.getConstraintView();
                if (animateView != null) {
                    // Both axes scale from 0 to 1 together, and the overshoot interpolator makes
                    // the content briefly grow past full size before it settles.
                    ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(animateView,
                            View.SCALE_X, 0f, 1f);
                    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(animateView,
                            View.SCALE_Y, 0f, 1f);

                    // The animator set is configured and started here
                    AnimatorSet scaleDown = new AnimatorSet();
                    scaleDown.setDuration(duration);
                    scaleDown.setInterpolator(new OvershootInterpolator());
                    scaleDown.playTogether(scaleDownX, scaleDownY);
                    // Uses the delay and duration that the base bar passed in.
                    scaleDown.setStartDelay(delay);
                    scaleDown.start();
                }
            }
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            Logger.log(tag, "animateContentOut delay: " + delay + ", duration: " + duration);
            // On the first exit only, this dismisses the bar if it is still reachable and shown,
            // which sends exits not started by dismiss() through the listener. Later exits,
            // including one caused by that dismiss(), do nothing here, and no exit animation is
            // played for the content.
            if (pending) {
                pending = false;
                if (snackBar != null) {
                    if (snackBar.get() != null) {
                        if (snackBar.get().isShown()) {
                            snackBar.get().dismiss();
                        }
                    }
                }
            }
        }
    }

    /**
     * Callbacks for showing and dismissal, both gated by setListenerEnabled; onDismissed arrives
     * at most once per bar.
     */
    public interface SnackBarListener {
        void onShown();

        void onDismissed();
    }
}
