/*
 * Places a view over other apps as a floating head, with a trash icon that shows at the bottom
 * while the head is dragged. show() adds both windows, then snaps the head to a side once it has a
 * size. The touch listener moves the head and swaps the trash icon while it is over the trash. On
 * release it either passes the tap to the view, calls onClose when the head is dropped on the
 * trash, or snaps it to the nearer side. params, margin, safeArea and both views are shared
 * between show, snap, overTrash and remove.
 */
package com.jalrolix.mocha.module.keeng.widget.floatingView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Places a view over the other apps as a floating head: it follows the finger, snaps to the
 * nearer side of the screen when let go, and is closed by dropping it on the trash that shows at
 * the bottom while it is dragged.
 */
public class SearchTabAdapter {

    /**
     * The starting x and y position in pixels from the top-left, and the margin kept from the
     * screen edges and the trash.
     */
    public static class Config {
        public int margin;
        public int x;
        public int y;
    }

    private final Context context;
    private final SearchActionListener listener;
    private final WindowManager windowManager;
    /**
     * The insets to stay clear of, such as a display cutout. They stay at zero until
     * setCutoutSafeArea is called and are added to the margin on each side.
     */
    private final Rect safeArea = new Rect();
    private int trashFixedIcon;
    private int trashActionIcon;
    private View floatingView;
    private ImageView trashView;
    private WindowManager.LayoutParams params;
    private int margin;

    public SearchTabAdapter(Context context, SearchActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setTrashFixedIcon(int resId) {
        trashFixedIcon = resId;
    }

    public void setTrashActionIcon(int resId) {
        trashActionIcon = resId;
    }

    /**
     * A null area is ignored and keeps the previous insets. The rect is copied, so later changes
     * to the caller's rect have no effect.
     */
    public void setCutoutSafeArea(Rect area) {
        if (area != null) safeArea.set(area);
    }

    /**
     * Android O and later only allows overlays of TYPE_APPLICATION_OVERLAY, so TYPE_PHONE is used
     * only below it. Either type needs the draw-over-other-apps permission, and addView fails
     * without it.
     */
    private static int overlayType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    private static WindowManager.LayoutParams overlayParams() {
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath. FLAG_LAYOUT_NO_LIMITS lets
        // the head be dragged partly off screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, overlayType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.START;
        return lp;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show(View view, Config config) {
        // Takes down any earlier head and trash first, so calling show twice does not leave extra
        // windows behind.
        remove();
        floatingView = view;
        margin = config.margin;
        params = overlayParams();
        params.x = config.x;
        params.y = config.y;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        trashView = new ImageView(context);
        trashView.setImageResource(trashFixedIcon);
        trashView.setVisibility(View.GONE);
        WindowManager.LayoutParams trashParams = overlayParams();
        trashParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With BOTTOM gravity, y counts upward from the bottom edge, so the trash sits margin plus
        // the bottom inset above it.
        trashParams.y = margin + safeArea.bottom;
        windowManager.addView(trashView, trashParams);
        windowManager.addView(view, params);
        // Posted because the head has no width or height until it is laid out. The first snap uses
        // report=false, so the listener is not told about it.
        view.post(() -> snap(dm, false));
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int startX, startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Saves where the window was at touch down. Moves are applied as that
                        // position plus the finger's total offset, so rounding does not build up.
                        startX = params.x;
                        startY = params.y;
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        // A drag starts only once the finger moves past the touch slop. With a
                        // slop of 16, moving dx=10 and dy=10 (about 14.1) is still a tap. Once
                        // started, the trash appears.
                        if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                            dragging = true;
                            trashView.setVisibility(View.VISIBLE);
                        }
                        if (dragging) {
                            params.x = startX + (int) dx;
                            params.y = startY + (int) dy;
                            windowManager.updateViewLayout(v, params);
                            // The trash shows trashActionIcon while the head overlaps it and
                            // trashFixedIcon otherwise.
                            trashView.setImageResource(overTrash(v) ? trashActionIcon : trashFixedIcon);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        trashView.setVisibility(View.GONE);
                        // A press without a drag counts as a click only on ACTION_UP. A cancel
                        // does nothing.
                        if (!dragging) {
                            if (event.getActionMasked() == MotionEvent.ACTION_UP) v.performClick();
                        } else if (overTrash(v)) {
                            // Only the listener is told. Both views stay in place until remove()
                            // is called.
                            listener.onClose();
                        } else {
                            // The display metrics are read fresh here, so a rotation since show()
                            // is taken into account.
                            snap(context.getResources().getDisplayMetrics(), true);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Compares the on-screen rectangles of the head and the trash, and any overlap counts as over
     * the trash.
     */
    private boolean overTrash(View head) {
        int[] a = new int[2], b = new int[2];
        head.getLocationOnScreen(a);
        trashView.getLocationOnScreen(b);
        Rect headRect = new Rect(a[0], a[1], a[0] + head.getWidth(), a[1] + head.getHeight());
        return headRect.intersects(b[0], b[1], b[0] + trashView.getWidth(), b[1] + trashView.getHeight());
    }

    /**
     * Moves the head against the nearer side, inside the safe area, and reports where it rests.
     */
    private void snap(DisplayMetrics dm, boolean report) {
        // A snap posted by show() can run after remove(), so it returns early when the head is
        // already gone.
        if (floatingView == null || params == null) return;
        int width = floatingView.getWidth();
        int height = floatingView.getHeight();
        int left = margin + safeArea.left;
        int right = dm.widthPixels - width - margin - safeArea.right;
        // Whichever side is nearer to the head's center wins. With a 1080-pixel screen, a
        // 120-pixel head, a margin of 20 and no insets, x=400 puts the center at 460, left of 540,
        // so x becomes 20. x=500 puts the center at 560, so x becomes 1080-120-20=940.
        params.x = params.x + width / 2 < dm.widthPixels / 2 ? left : right;
        // Clamps y between the top margin and the lowest place where the whole head still fits
        // above the bottom margin.
        params.y = Math.max(margin + safeArea.top, Math.min(params.y, dm.heightPixels - height - margin - safeArea.bottom));
        windowManager.updateViewLayout(floatingView, params);
        if (report) listener.onPositionChanged(false, params.x, params.y);
    }

    public void remove() {
        // Only removes views that are still attached, so calling remove twice or before show does
        // not reach removeView for a detached view. Both references are cleared afterwards.
        if (floatingView != null && floatingView.isAttachedToWindow()) windowManager.removeView(floatingView);
        if (trashView != null && trashView.isAttachedToWindow()) windowManager.removeView(trashView);
        floatingView = null;
        trashView = null;
    }
}
