/*
 * Keeps the stickers in a list whose order is the layer order and turns touch gestures into
 * changes of one selected sticker. A down on a corner icon of the selected sticker passes that
 * gesture to the icon's touch handler; a down anywhere else selects the topmost sticker under the
 * finger, raises it and drags it. setGeometry is where size, angle and matrix are rebuilt around a
 * center point, and rotation, resize and replay all go through it. raisedFrom is shared by
 * bringToTop and replay, so undoing a raise can put a sticker back on its old layer.
 */
package com.android.editor.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.android.editor.sticker.touch.StickerRotateTouchHandler;
import com.android.editor.sticker.touch.StickerScaleTouchHandler;
import com.android.editor.sticker.touch.StickerTouchHandler;
import com.android.editor.sticker.touch.StickerUpTouchHandler;
import com.android.editor.sticker.utils.StickerAction;
import com.android.editor.sticker.utils.StickerState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Draws the stickers in layer order and lets the user select, move, rotate, resize and delete
 * them. The selected sticker gets a border and four corner icons: delete (top left), rotate (top
 * right), height (bottom left) and width (bottom right). A sticker's geometry is its base size
 * plus a matrix holding only its position and rotation. Every change is reported to the listener,
 * which records it; revertAction and applyAction replay those records.
 */
public class StickerView extends View {

    /**
     * Change types passed to onStickerBeginChange: a drag of the sticker body, or a gesture on
     * one of the corner icons.
     */
    public static final int CHANGE_MOVE = 1;
    public static final int CHANGE_ICON = 2;

    /**
     * Each value is also the icon's corner: placeIcons reads corners[position * 2] and
     * corners[position * 2 + 1], so ICON_WIDTH = 3 uses corners 6 and 7. The corner order is top
     * left, top right, bottom left, bottom right.
     */
    private static final int ICON_DELETE = 0;
    private static final int ICON_ROTATE = 1;
    private static final int ICON_HEIGHT = 2;
    private static final int ICON_WIDTH = 3;

    /**
     * Index 0 is drawn first, so the last sticker is on top; findSticker scans from the end for
     * that reason.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * One set of four icons serves every sticker; placeIcons moves them onto the selected sticker
     * before each draw and hit test.
     */
    private final List<CircleIconSticker> icons = new ArrayList<>(4);
    /**
     * Layers that stickers were raised from, newest last. Undo of BRING_TO_TOP takes the last one.
     */
    private final LinkedList<Integer> raisedFrom = new LinkedList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A drag starts only once the finger is this far from the down point, so a slightly shaky tap
     * still counts as a tap.
     */
    private final int touchSlop;
    /**
     * Lower limit in pixels for the width or height a resize gesture can produce.
     */
    private final int minSize;
    private final int actionColor;
    private final int deleteColor;

    /**
     * Null means nothing is selected; every gesture method then returns without doing anything.
     */
    private Sticker currentSticker;
    /**
     * Not null only from a down on an icon until the matching up or cancel.
     */
    private CircleIconSticker currentIcon;
    private OnStickerOperationListener onStickerOperationListener;
    private boolean locked;
    /**
     * Decides at ACTION_UP whether the gesture reports a finished drag or a tap.
     */
    private boolean moved;
    /**
     * The down point anchors both the slop test and the rotation angle; lastX and lastY move with
     * each event, so a drag applies only the step since the previous event.
     */
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * The sticker's angle at the down on an icon. Rotation adds the total sweep to this value
     * instead of summing small steps, so rounding errors do not build up over a long gesture.
     */
    private float startAngle;
    /**
     * The sticker and time of the last single tap, used to spot a second tap on the same sticker.
     */
    private Sticker lastTapped;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minSize = getResources().getDimensionPixelSize(R.dimen.sticker_min_size);
        actionColor = ContextCompat.getColor(context, R.color.icon_action);
        deleteColor = ContextCompat.getColor(context, R.color.icon_delete);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(actionColor);
        // findIcon returns the first hit in this order, so where the circles overlap on a small
        // sticker, delete wins over rotate, height and width.
        addIcon(R.drawable.ic_sticker_delete, ICON_DELETE, new StickerUpTouchHandler());
        addIcon(R.drawable.ic_sticker_rotate, ICON_ROTATE, new StickerRotateTouchHandler());
        addIcon(R.drawable.ic_sticker_scale_vertical, ICON_HEIGHT, new StickerScaleTouchHandler());
        addIcon(R.drawable.ic_sticker_scale_horizontal, ICON_WIDTH, new StickerScaleTouchHandler());
    }

    /**
     * The icon's base size is its radius cut to an int; placeIcons subtracts half that size so the
     * icon is centered on its corner. Icons never go into the stickers list, so they are not hit
     * by findSticker and are not part of any replay.
     */
    private void addIcon(int drawableRes, int position, StickerTouchHandler handler) {
        CircleIconSticker icon = new CircleIconSticker(getContext(), ContextCompat.getDrawable(getContext(), drawableRes), position);
        int size = (int) icon.getIconRadius();
        icon.setBaseWidth(size);
        icon.setBaseHeight(size);
        icon.updateBounds();
        icon.setListener(handler);
        icons.add(icon);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Returns a copy, so a caller cannot change the layer order through it; the Sticker objects in
     * it are the same ones this view draws.
     */
    public List<Sticker> getStickers() {
        return new ArrayList<>(stickers);
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * A locked view shows no selection and ignores touches.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /**
     * Places the sticker from the values set on it (setSize holds its top-left corner, setAngle
     * its rotation in degrees), puts it on top and selects it.
     */
    public void addSticker(Sticker sticker) {
        // The center is the top-left corner plus half the base size: a top left at (100, 50) with
        // base 200 x 80 gives the center (200, 90).
        setGeometry(sticker, sticker.getWidth() + sticker.getBaseWidth() / 2f, sticker.getHeight() + sticker.getBaseHeight() / 2f,
                sticker.getBaseWidth(), sticker.getBaseHeight(), sticker.getAngle());
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    /**
     * Removes the selected sticker and reports it through onStickerDeleted.
     */
    public boolean removeCurrentSticker() {
        // Returns false and reports nothing when no sticker is selected.
        if (currentSticker == null) {
            return false;
        }
        Sticker removed = currentSticker;
        // The sticker is removed before the listener is called, so the listener already sees the
        // list without it.
        stickers.remove(removed);
        currentSticker = null;
        invalidate();
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(removed);
        }
        return true;
    }

    /**
     * Recorded layer indexes are cleared too, since they point into a list that is now empty; no
     * listener call is made.
     */
    public void removeAll() {
        stickers.clear();
        raisedFrom.clear();
        currentSticker = null;
        invalidate();
    }

    /**
     * Drops the selection too, so the view can be drawn into an image without border and icons.
     */
    @Override
    public void clearFocus() {
        super.clearFocus();
        currentSticker = null;
        invalidate();
    }

    /**
     * The up action of the delete icon.
     */
    public void performUpAction() {
        removeCurrentSticker();
    }

    public void translateCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        // The step is added after the rotation in screen coordinates, so the sticker follows the
        // finger at any angle.
        currentSticker.getMatrix().postTranslate(event.getX() - lastX, event.getY() - lastY);
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
    }

    /**
     * Turns the sticker around its center by the angle the finger has swept since the gesture
     * began.
     */
    public void rotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        PointF center = currentSticker.getMappedCenter();
        // Sweep is the finger's angle around the center now minus at the down. With the center at
        // (0, 0), a down at (10, 0) is 0 rad and a finger at (0, 10) is pi/2, so 90 degrees are
        // added to startAngle.
        double swept = Math.atan2(event.getY() - center.y, event.getX() - center.x)
                - Math.atan2(downY - center.y, downX - center.x);
        float angle = startAngle + (float) Math.toDegrees(swept);
        // Brings the angle into the range -180 to below 180, also for negative input: 190 gives
        // (190 + 540) % 360 - 180 = -170, and -200 gives (-200 + 540) % 360 - 180 = 160.
        angle = ((angle % 360) + 540) % 360 - 180;
        // Rebuilding at the mapped center keeps the center in place while the sticker turns.
        setGeometry(currentSticker, center.x, center.y, currentSticker.getBaseWidth(), currentSticker.getBaseHeight(), angle);
    }

    /**
     * Resizes the sticker around its center: the height icon sets the height, the width icon the
     * width, each to twice the finger's distance from the center along that side of the sticker.
     */
    public void scaleCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        // Mapping the finger back through the inverse matrix measures its distance along the
        // sticker's own sides, so a rotated sticker is resized along its edges, not along the
        // screen axes.
        Matrix inverse = new Matrix();
        currentSticker.getMatrix().invert(inverse);
        float[] local = {event.getX(), event.getY()};
        inverse.mapPoints(local);
        PointF localCenter = currentSticker.getCenter();
        PointF center = currentSticker.getMappedCenter();
        int width = currentSticker.getBaseWidth();
        int height = currentSticker.getBaseHeight();
        if (currentIcon != null && currentIcon.getPosition() == ICON_HEIGHT) {
            // Example: a local center y of 40 and a finger at local y 100 give a height of 2 * 60
            // = 120. The absolute value keeps the size positive when the finger crosses the
            // center, and minSize is the floor.
            height = Math.max(minSize, Math.round(2 * Math.abs(local[1] - localCenter.y)));
        } else {
            // Any other state, including a null currentIcon, resizes the width.
            width = Math.max(minSize, Math.round(2 * Math.abs(local[0] - localCenter.x)));
        }
        // The same center and angle are passed back, so the size grows or shrinks equally on both
        // sides.
        setGeometry(currentSticker, center.x, center.y, width, height, currentSticker.getAngle());
    }

    public void revertAction(StickerAction action) {
        replay(action, action.getBeforeState(), false);
    }

    public void applyAction(StickerAction action) {
        replay(action, action.getAfterState(), true);
    }

    private void replay(StickerAction action, StickerState state, boolean forward) {
        Sticker sticker = action.getSticker();
        switch (action.getActionType()) {
            case ADD:
            case DELETE:
                // True for an ADD played forward or a DELETE reverted, false for an ADD reverted
                // or a DELETE played forward.
                boolean present = (action.getActionType() == StickerAction.ActionType.ADD) == forward;
                if (present) {
                    // The contains check keeps a sticker from being listed twice; a sticker that
                    // comes back goes on top, not to its old layer.
                    if (!stickers.contains(sticker)) {
                        stickers.add(sticker);
                    }
                } else {
                    stickers.remove(sticker);
                    // Drops the selection so no border or icons are drawn for a sticker that is
                    // gone.
                    if (currentSticker == sticker) {
                        currentSticker = null;
                    }
                }
                break;
            case BRING_TO_TOP:
                if (forward) {
                    int index = stickers.indexOf(sticker);
                    if (index >= 0) {
                        // The old index is pushed so a later revert can put the sticker back. It
                        // is pushed even when the sticker is already on top, so each forward
                        // replay has a matching pop.
                        raisedFrom.addLast(index);
                        stickers.remove(index);
                        stickers.add(sticker);
                    }
                } else {
                    // The stack is not keyed by sticker: a revert takes the newest index, so
                    // reverts have to run in the reverse order of the raises. An empty stack gives
                    // -1, and nothing moves.
                    int from = raisedFrom.isEmpty() ? -1 : raisedFrom.removeLast();
                    if (from >= 0 && stickers.remove(sticker)) {
                        // The index is capped at the list size in case the list got shorter after
                        // the raise.
                        stickers.add(Math.min(from, stickers.size()), sticker);
                    }
                }
                break;
            default:
                // The state here is the before-state when reverting and the after-state when
                // applying.
                restoreState(sticker, action.getActionType(), state);
                break;
        }
        invalidate();
    }

    /**
     * Applies the attribute that the action type changes; the rest of the state is not read.
     */
    private void restoreState(Sticker sticker, StickerAction.ActionType type, StickerState state) {
        // Center, width and height are read before any change, so each case below changes only its
        // own attribute and keeps the rest.
        PointF center = sticker.getMappedCenter();
        int width = sticker.getBaseWidth();
        int height = sticker.getBaseHeight();
        switch (type) {
            case SCALE:
                setGeometry(sticker, center.x, center.y, state.getBaseWidth(), state.getBaseHeight(), sticker.getAngle());
                break;
            case ROTATE:
                setGeometry(sticker, center.x, center.y, width, height, state.getRotation());
                break;
            case CHANGE_TEXT:
            case CHANGE_TEXT_LAYER:
                // Text actions are ignored for stickers that are not TextSticker.
                if (sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) sticker;
                    textSticker.setText(state.getText());
                    if (type == StickerAction.ActionType.CHANGE_TEXT_LAYER) {
                        textSticker.setTextStyle(state.getFontFamily(), state.getTextColor(), state.getBold(),
                                state.getItalic(), state.getUnderline());
                    }
                    // These cases change text and style only, not the box, and the text is then
                    // fitted to the box the sticker already has.
                    textSticker.resizeTextToBox();
                }
                break;
            default:
                float[] corners = state.getMappedCorners();
                // A null corner array leaves the sticker where it is.
                if (corners != null) {
                    // Top-left and bottom-right corners are opposite, so their midpoint is the center.
                    setGeometry(sticker, (corners[0] + corners[6]) / 2, (corners[1] + corners[7]) / 2, width, height,
                            sticker.getAngle());
                }
                break;
        }
    }

    /**
     * Rebuilds the matrix from nothing: it moves the local center onto (centerX, centerY), then
     * rotates around that point. With a local center of (100, 40) placed at (300, 300), the
     * translation is (200, 260). Size lives only in the base width and height, never as a scale in
     * the matrix. getCenter is read only after the new base size and bounds are set.
     */
    private void setGeometry(Sticker sticker, float centerX, float centerY, int width, int height, float angle) {
        // Computed before the setters overwrite the old size.
        boolean resized = width != sticker.getBaseWidth() || height != sticker.getBaseHeight();
        sticker.setBaseWidth(width);
        sticker.setBaseHeight(height);
        sticker.updateBounds();
        sticker.setAngle(angle);
        PointF localCenter = sticker.getCenter();
        Matrix matrix = sticker.getMatrix();
        // The reset drops any earlier drag translation; the position comes back through the center
        // alone.
        matrix.reset();
        matrix.postTranslate(centerX - localCenter.x, centerY - localCenter.y);
        matrix.postRotate(angle, centerX, centerY);
        // Text is refitted only when the size really changed, so moves and pure rotations skip it.
        if (resized && sticker instanceof TextSticker) {
            ((TextSticker) sticker).resizeTextToBox();
        }
        invalidate();
    }

    /**
     * Icon matrices only translate, so the icons stay upright while the sticker turns. The stored
     * center is what findIcon tests against.
     */
    private void placeIcons(Sticker sticker) {
        float[] corners = sticker.getMappedCorners();
        for (CircleIconSticker icon : icons) {
            float x = corners[icon.getPosition() * 2];
            float y = corners[icon.getPosition() * 2 + 1];
            icon.setCenterX(x);
            icon.setCenterY(y);
            icon.getMatrix().reset();
            icon.getMatrix().postTranslate(x - icon.getBaseWidth() / 2f, y - icon.getBaseHeight() / 2f);
        }
    }

    private CircleIconSticker findIcon(float x, float y) {
        // Positions are recomputed from the current matrix, not taken from the last onDraw.
        placeIcons(currentSticker);
        for (CircleIconSticker icon : icons) {
            // A hit is any point within the icon's radius of its center.
            if (Math.hypot(x - icon.getCenterX(), y - icon.getCenterY()) <= icon.getIconRadius()) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Scanning from the top layer down picks the sticker the user sees on top where stickers
        // overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker == null || locked) {
            return;
        }
        // The lines go top left, top right, bottom right, bottom left and back, using the corner
        // pairs 0-1, 2-3, 6-7 and 4-5.
        float[] c = currentSticker.getMappedCorners();
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        placeIcons(currentSticker);
        for (CircleIconSticker icon : icons) {
            // The delete icon gets its own color; the other three share the border color.
            iconPaint.setColor(icon.getPosition() == ICON_DELETE ? deleteColor : actionColor);
            icon.drawIcon(canvas, iconPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked view leaves the touch to View's default handling, and the selection does not
        // change.
        if (locked) {
            return super.onTouchEvent(event);
        }
        OnStickerOperationListener listener = onStickerOperationListener;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                // Icons are tested before stickers and only while something is selected, so an
                // icon lying over another sticker still takes the touch.
                currentIcon = currentSticker == null ? null : findIcon(downX, downY);
                if (currentIcon != null) {
                    startAngle = currentSticker.getAngle();
                    if (listener != null) {
                        listener.onStickerBeginChange(currentSticker, CHANGE_ICON);
                    }
                    currentIcon.onDown(this, event);
                } else {
                    // A down on empty space sets the selection to null, which deselects.
                    currentSticker = findSticker(downX, downY);
                    if (currentSticker != null) {
                        if (listener != null) {
                            listener.onStickerBeginChange(currentSticker, CHANGE_MOVE);
                        }
                        // The begin-change call comes before the raise, and the raise reports
                        // itself separately through onStickerBringToFront.
                        bringToTop(currentSticker);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The slop is tested only until the first real move; after that even tiny moves
                // are applied.
                if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop) {
                    return true;
                }
                moved = true;
                if (currentIcon != null) {
                    currentIcon.onMove(this, event);
                } else if (currentSticker != null) {
                    translateCurrentSticker(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    // currentIcon is cleared before onUp, so the handler runs with no icon gesture
                    // active.
                    CircleIconSticker icon = currentIcon;
                    currentIcon = null;
                    icon.onUp(this, event);
                } else if (currentSticker != null) {
                    if (moved) {
                        if (listener != null) {
                            listener.onStickerDragFinished(currentSticker);
                        }
                    } else {
                        onTap(currentSticker, event.getEventTime());
                    }
                } else if (!moved && listener != null) {
                    listener.onStickerOutSideClicked();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends an icon gesture without calling onUp, and the selection stays as it
                // is.
                currentIcon = null;
                return true;
            // Extra pointers and other actions are taken but ignored, so gestures use one finger
            // only.
            default:
                return true;
        }
    }

    /**
     * Nothing happens when the sticker is absent or already on top. The old index is pushed only
     * when a listener exists, the same condition under which onStickerBringToFront is reported.
     */
    private void bringToTop(Sticker sticker) {
        int index = stickers.indexOf(sticker);
        if (index < 0 || index == stickers.size() - 1) {
            return;
        }
        stickers.remove(index);
        stickers.add(sticker);
        if (onStickerOperationListener != null) {
            raisedFrom.addLast(index);
            onStickerOperationListener.onStickerBringToFront(sticker);
        }
    }

    /**
     * Without a listener no taps are tracked. A second up on the same sticker within the
     * double-tap timeout is a double tap. Ups 200 ms apart count as one when the timeout is at
     * least 200 ms. lastTapped is then cleared, so a third tap is a single tap again.
     */
    private void onTap(Sticker sticker, long time) {
        if (onStickerOperationListener == null) {
            return;
        }
        if (sticker == lastTapped && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
            lastTapped = null;
            onStickerOperationListener.onDoubleTapped(sticker);
        } else {
            lastTapped = sticker;
            lastTapTime = time;
            onStickerOperationListener.onStickerClicked(sticker);
        }
    }

    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerRotateFinished(Sticker sticker);

        /**
         * Called before a gesture changes the sticker; changeType is CHANGE_MOVE or CHANGE_ICON.
         */
        void onStickerBeginChange(Sticker sticker, int changeType);

        void onStickerOutSideClicked();

        void onDoubleTapped(Sticker sticker);

        void onStickerBringToFront(Sticker sticker);
    }
}
