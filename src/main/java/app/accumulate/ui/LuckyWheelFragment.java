/*
 * Runs a server-decided lucky wheel screen. A spin tap disables the controls and feeds the wheel a
 * synthetic drag so it spins freely. The server is then asked for the result, and angleSlow is
 * moved so the wheel slows down on the returned item. When the wheel stops, the mission is shown
 * or an error is reported, and the controls are re-enabled. The needShowPopup, noNeedShowDialog
 * and resultItem flags are saved in the instance state, so an interrupted spin can be replayed
 * when the fragment resumes. A points budget is counted up with animation after each spin or
 * reload.
 */
package app.accumulate.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.AnalyticsTracker;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lukedeighton.wheelview.WheelView;
import com.lukedeighton.wheelview.adapter.WheelArrayAdapter;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.GuidePopup;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.WebViewHelper;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.risenumber.CountAnimationTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class LuckyWheelFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = LuckyWheelFragment.class.getSimpleName();

    /**
     * Wheel angle at which the angle listener switches the wheel to slow speed. Starting at a
     * million degrees keeps it from slowing until a spin sets a real target.
     */
    private float angleSlow = 1000 * 1000;
    /**
     * Number of wheel slots. It must match the adapter size from initWheel, because angleForItem
     * divides a full turn by it, giving 24 degrees per slot.
     */
    private static final int NUMBER_ITEM = 15;
    /**
     * Last slot index passed to setAngleSlowDown; it is only read for logging in onResume.
     */
    private int itemSelect = 0;

    private WheelView wheelView;
    private List<String> items;
    private Button spinButton;
    private TextView termText;
    private ImageView wheelCursor;

    private ListGamesActivity activity;
    private ApplicationController app;
    private Resources resources;
    private Handler handler;
    private View parentView;
    private LuckyWheelHelper manager;

    /**
     * Slot index of the server result, or -1 while no result has arrived or the id was not
     * matched.
     */
    private int resultItem =- 1;

    private CountAnimationTextView budgetValueView;
    private View budgetHelpView;
    private ImageView reloadButton, shakeButton, giftButton;
    /**
     * Last budget value shown. Each update animates from it to the new value, then replaces it.
     */
    private int budgetValue;

    private Animation shakeAnimation;

    public LuckyWheelFragment() {
    }

    /**
     * Returns an absolute target angle past the wheel's current full turns plus `round` extra
     * turns, offset by the slot. Example: angle 700 gives baseRound (int)(700/360)+1 = 2. With
     * itemSelect 3 and round 4, that is 720 + 1440 + (11*360/15 = 264) - 147 - 7.5 = 2269.5.
     */
    private float angleForItem(int itemSelect, int round) {
        //14 item is min
        int baseRound = (int) (wheelView.getAngle() / 360) + 1;
        return baseRound * 360 + (round * 360) + ((14 - itemSelect) * 360 / NUMBER_ITEM) - 147 - 7.5f;
    }

    /**
     * True from the start of a server spin until the wheel stops with a result or the spin fails.
     * onResume uses it to replay an interrupted spin.
     */
    private boolean needShowPopup = false;
    /**
     * False only after a successful spin response and before the wheel stops. While false,
     * onWheelStop shows the mission or error dialog.
     */
    private boolean noNeedShowDialog = true;

    /**
     * Picks one of three outcomes. An already available mission is shown instead of spinning. With
     * no network a message is shown. Otherwise the wheel is started visually and the server
     * request runs in parallel. The first two branches re-enable the controls that onClick
     * disabled.
     */
    private void spin() {
        manager = LuckyWheelHelper.getInstance(app);
        if (manager.canDoMission()) {
            manager.showExistingMission(activity);
            setSpinEnabled(true);
        } else if (!NetworkUtils.isNetworkAvailable(app)) {
            manager.showMessageDialog(activity, resources.getString(R.string.lucky_wheel_err_network));
            setSpinEnabled(true);
        } else {
            needShowPopup = true;
            resultItem = -1;
            // Starts the free spin before the response arrives. onWheelStart pushes angleSlow 100
            // turns ahead, so the wheel keeps spinning fast until onSpinSuccess lowers it.
            simulateSpinTouch();
            manager.spin(new LuckyWheelHelper.SpinCallback() {
                @Override
                public void onSpinSuccess(GuidePopup guidePopup, int currentBudget) {
                    noNeedShowDialog = false;
                    // If the mission id is not found the index is negative. setAngleSlowDown then
                    // falls back to slot 0, but resultItem stays negative, so onWheelStop shows an
                    // error instead of the mission.
                    resultItem = LuckyWheelHelper.indexOfMissionId(guidePopup.getId());
                    setAngleSlowDown(resultItem);

                    // A drop in budget is applied instantly with duration 0; a rise or equal value
                    // counts up over 3 seconds.
                    long duration = currentBudget < budgetValue ? 0 : 3000;
                    budgetValueView.setAnimationDuration(duration);
                    budgetValueView.countAnimation(budgetValue, currentBudget);
                    budgetValue = currentBudget;
                }

                @Override
                public void onSpinError(int code, String message) {
                    noNeedShowDialog = true;
                    needShowPopup = false;
                    // Only a 410 response with a non-empty message shows the server's own text;
                    // every other failure uses the generic error string.
                    if(code == 410 && !TextUtils.isEmpty(message)) {
                        manager.showMessageDialog(activity, message);
                    } else {
                        manager.showMessageDialog(activity, resources.getString(R.string.request_send_error));
                    }

                    setSpinEnabled(true);
                    // Lets the free-spinning wheel slow down near slot 2 since there is no result.
                    // noNeedShowDialog is already true, so its stop shows no dialog.
                    resetAngleSlow();
                }

                @Override
                public void onOutOfTurn() {
                    noNeedShowDialog = true;
                    needShowPopup = false;
                    manager.showOutOfTurnDialog(activity);

                    setSpinEnabled(true);
                    resetAngleSlow();
                }
            });
            AnalyticsTracker.logEvent(ApplicationController.getInstance(), "lucky_wheel_click", null);
        }
    }

    /**
     * Swaps the cursor image to its running variant while the wheel turns.
     */
    private void setCursorRunning(boolean isRunning) {
        if (isRunning) {
            ImageBusiness.setImageResourceScaled(wheelCursor, R.drawable.ic_wheel_cursor_2_run);
        } else {
            ImageBusiness.setImageResourceScaled(wheelCursor, R.drawable.ic_wheel_cursor_2);
        }
    }

    /**
     * The spin button and the cursor image both start a spin, so they are always toggled together.
     */
    private void setSpinEnabled(boolean enabled) {
        spinButton.setEnabled(enabled);
        wheelCursor.setEnabled(enabled);
    }

    /**
     * Reads back the three spin flags with the keys written in onSaveInstanceState. It is called
     * from both onCreateView and onActivityCreated, and a null bundle leaves the field defaults.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            needShowPopup = savedInstanceState.getBoolean("needShowPopup");
            noNeedShowDialog = savedInstanceState.getBoolean("noNeedShowDialogWheelEnd");
            resultItem = savedInstanceState.getInt("resultFromServer");
        }
    }

    /**
     * Spins the reload icon indefinitely until the point request answers, then animates the budget
     * to the new value. Errors are shown only when the user asked for the reload, so the silent
     * load from bindViews stays quiet.
     */
    private void reloadBudget(boolean isUserClick) {
        Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setFillAfter(false);
        reloadButton.startAnimation(rotateAnimation);

        LuckyWheelHelper.getInstance(app).requestLottPoint(new LuckyWheelHelper.LottPointCallback() {
            @Override
            public void onLottPointLoaded(int lottPoint) {
                long duration = lottPoint < budgetValue ? 0 : 3000;
                budgetValueView.setAnimationDuration(duration);
                budgetValueView.countAnimation(budgetValue, lottPoint);
                budgetValue = lottPoint;
                reloadButton.clearAnimation();
            }

            @Override
            public void onError(int code, String message) {
                reloadButton.clearAnimation();
                if (isUserClick)
                    activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        });
    }

    /**
     * Gift takes precedence over shake. At most one of the two buttons is shown, and the reload
     * button is hidden in every branch. The shake animation is loaded only when the shake button
     * is visible.
     */
    private void updateShakeVisibility() {
        if (app.getSettingBusiness().isGiftEnabled()) {
            shakeButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
            giftButton.setVisibility(View.VISIBLE);
        } else if (app.getSettingBusiness().isShakeEnabled()) {
            shakeButton.setVisibility(View.VISIBLE);
            giftButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
            shakeAnimation = AnimationUtils.loadAnimation(app, R.anim.shake_lw);
            shakeButton.startAnimation(shakeAnimation);
        } else {
            giftButton.setVisibility(View.GONE);
            shakeButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the adapter with 15 empty placeholders. The wheel image comes from setWheelDrawable,
     * so the entries only supply the slot count.
     */
    private void initWheel() {
        items = new ArrayList<>(NUMBER_ITEM);
        for (int index = 0; index < NUMBER_ITEM; index++) {
            items.add("");
        }

        wheelView.setAdapter(new WheelAdapter(items));
        wheelView.setPosition(0); //Set start item is first item in wheel
    }

    public static LuckyWheelFragment newInstance() {
        return new LuckyWheelFragment();
    }

    /**
     * Waits 1 second, then sets a slow-down target 4 turns ahead at slot 2, so a spin whose
     * request failed still comes to rest.
     */
    private void resetAngleSlow() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                angleSlow = angleForItem(2, 4);
            }
        }, 1000);
    }

    /**
     * Inflates a custom action bar into the host activity's toolbar, then wires its back and more
     * buttons to this fragment's onClick.
     */
    private void setupToolbar(LayoutInflater inflater) {
        View toolbar = activity.getToolbar();
        View viewActionBar = inflater.inflate(R.layout.ab_detail_one_action, null);
        activity.setCustomViewToolBar(viewActionBar);
        ImageView imgMore = toolbar.findViewById(R.id.ab_more_btn);
        ImageView imgBack = toolbar.findViewById(R.id.ab_back_btn);
        EllipsisTextView mTvwTitle = toolbar.findViewById(R.id.ab_title);
        mTvwTitle.setText(resources.getString(R.string.lucky_wheel_title));
        imgMore.setImageResource(R.drawable.ic_action_accumulate);
        imgBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);
    }

    private void bindViews(View view) {
        parentView = view.findViewById(R.id.viewParent);
        wheelView = view.findViewById(R.id.wheelview);
        spinButton = view.findViewById(R.id.btn_wheel);
        termText = view.findViewById(R.id.lucky_wheel_term);
        shakeButton = view.findViewById(R.id.btn_shake);
        giftButton = view.findViewById(R.id.btn_gift);

        // Disabling the wheel blocks direct user drags. Only simulateSpinTouch enables it, and
        // only for the length of its synthetic gesture.
        wheelView.setEnabled(false);
        wheelView.setWheelEnable(false);
        termText.setText(TextHelper.fromHtml(resources.getString(R.string.lucky_wheel_term)));

        reloadButton = view.findViewById(R.id.img_reload_budget_value);
        budgetValueView = view.findViewById(R.id.tvw_budget_value);
        // Groups thousands with dots, e.g. 1234567 shows as "1.234.567".
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###");
        DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance();
        decimalFormatSymbols.setGroupingSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        budgetValueView.setDecimalFormat(decimalFormat);
        budgetValue = LuckyWheelHelper.getInstance(app).getLottPoint();
        reloadButton.clearAnimation();
        // Shows the cached point value almost instantly, counting from 0 and clamping negatives to
        // 0. A fresh value is then requested by reloadBudget(false).
        budgetValueView.setAnimationDuration(1);
        budgetValueView.countAnimation(0, budgetValue > 0 ? budgetValue : 0);

        budgetHelpView = view.findViewById(R.id.img_budget_help);

        wheelCursor = view.findViewById(R.id.img_btn_wheel);
        setCursorRunning(false);

        reloadBudget(false);
    }

    private void bindListeners() {
        setWheelListeners();
        spinButton.setOnClickListener(this);
        termText.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        wheelCursor.setOnClickListener(this);
        budgetHelpView.setOnClickListener(this);
        shakeButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
    }

    /**
     * Each spin is driven through three listeners. Start aims the slow-down far ahead, each angle
     * change checks the threshold, and stop settles the flags and dialogs.
     */
    private void setWheelListeners() {
        wheelView.setOnWheelStartListener(new WheelView.OnWheelStartListener() {
            @Override
            public void onWheelStart() {
                setCursorRunning(true);
                // A target 100 turns ahead keeps the wheel fast until the server result brings
                // angleSlow back to 4 turns past the current angle.
                angleSlow = angleForItem(0, 100);
                wheelView.setWheelEnable(false);
                wheelView.setSlowSpeed(false);

                Logger.log(TAG, "setOnWheelStartListener: angleSlow" + angleSlow
                    + "---wheelView.getAngle: " + wheelView.getAngle());
            }
        });

        wheelView.setOnWheelAngleChangeListener(new WheelView.OnWheelAngleChangeListener() {
            @Override
            public void onWheelAngleChange(float v) {
                // Once the angle passes the target, slow speed is switched on so the wheel
                // decelerates and stops near that angle.
                if (v >= angleSlow) {
                    wheelView.setSlowSpeed(true);
                }
            }
        });

        wheelView.setOnWheelStopListener(new WheelView.OnWheelStopListener() {
            @Override
            public void onWheelStop() {
                setCursorRunning(false);
                wheelView.setSlowSpeed(false);

                // Acts only after a successful response, and clears both flags so the dialog shows
                // once and onResume does not replay the spin.
                if (!noNeedShowDialog) {
                    needShowPopup = false;
                    noNeedShowDialog = true;
                    if (resultItem != -1) {
                        LuckyWheelHelper.getInstance(app).showMission(activity);
                    } else {
                        activity.showErrorRes(R.string.e601_error_but_undefined);
                    }
                    setSpinEnabled(true);
                }

                //check enabled for spin
                if (!spinButton.isEnabled()) {
                    setSpinEnabled(true);
                }
            }
        });
    }

    /**
     * After 50 ms, dispatches a down, two moves and an up to the wheel, starting at two thirds of
     * the short side and one third of the long side. Each move shifts by 1% of each side; on a
     * 1080-pixel short side, x is 720 and each step is 10 pixels. The wheel is enabled only around
     * this gesture.
     */
    private void simulateSpinTouch() {
        Logger.log(TAG, "click play wheel");
        wheelView.setEnabled(true);
        wheelView.setWheelEnable(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int x = app.getScreenShortSide() * 2 / 3;
                int y = app.getScreenLongSide() / 3;
                int deltaX = app.getScreenShortSide() / 100;
                int deltaY = app.getScreenLongSide() / 100;
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis();
                MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime,
                        MotionEvent.ACTION_DOWN, x, y, 1, 1, 0, 1, 1, 9, 0);
                wheelView.dispatchTouchEvent(motionEvent);

                MotionEvent motionEvent2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 1, 1, 0, 1, 1, 9, 0);
                wheelView.dispatchTouchEvent(motionEvent2);

                MotionEvent motionEvent3 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + deltaX, y + deltaY, 1, 1, 0, 1, 1, 9, 0);
                wheelView.dispatchTouchEvent(motionEvent3);

                MotionEvent motionEvent4 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + deltaX * 2, y + deltaY * 2, 1, 1, 0, 1, 1, 9, 0);
                wheelView.dispatchTouchEvent(motionEvent4);

                MotionEvent motionEvent5 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + deltaX * 2, y + deltaY * 2, 1, 1, 0, 1, 1, 9, 0);
                wheelView.dispatchTouchEvent(motionEvent5);

                wheelView.setEnabled(false);
                wheelView.setWheelEnable(false);
            }
        }, 50);

    }

    /**
     * Aims the slow-down 4 turns past the current angle at the given slot. Negative indexes are
     * logged and replaced by 0, so the wheel always has a target.
     */
    public void setAngleSlowDown(int itemHitIndex) {
        if (itemHitIndex < 0) {
            app.logException("setAngleSlowDown error: " + itemHitIndex, false);
            itemHitIndex = 0;
        }
        this.itemSelect = itemHitIndex;
        angleSlow = angleForItem(itemHitIndex, 4);
        Logger.log(TAG, "setAngleSlowDown----itemSelect: " + itemSelect + "----angleSlow" + angleSlow);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be ListGamesActivity. The Handler is created here on the
        // attaching thread and is used for every delayed wheel action.
        this.activity = (ListGamesActivity) activity;
        this.app = (ApplicationController) this.activity.getApplicationContext();
        this.resources = this.app.getResources();
        this.handler = new Handler();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_more_btn:
                activity.openGameListFragment();
                break;
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            case R.id.lucky_wheel_term:
                WebViewHelper.prepareWebView(activity);
                WebViewHelper.openWebView(app, activity,
                        resources.getString(R.string.lucky_wheel_term_url));
                break;
            // Both spin views disable the controls before calling spin, so a second tap cannot
            // start another request while one is running.
            case R.id.btn_wheel:
                setSpinEnabled(false);
                spin();
                break;
            case R.id.img_btn_wheel:
                setSpinEnabled(false);
                spin();
                break;
            case R.id.img_reload_budget_value:
                reloadBudget(true);
                break;
            case R.id.img_budget_help:
                WebViewHelper.prepareWebView(activity);
                WebViewHelper.openWebView(
                        app,
                        activity,
                        resources.getString(R.string.lucky_wheel_budget_help)
                );
                break;
            case R.id.btn_shake:
                NavigationHelper.openShakeScreen(activity);
                break;
            case R.id.btn_gift:
                NavigationHelper.openGiftScreen(activity);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lucky_wheel, container, false);
        // The order matters: toolbar and views need the resources set in onAttach, the wheel must
        // be bound before initWheel, and listeners are attached last, after every view exists.
        restoreState(savedInstanceState); //Restore fragment
        setupToolbar(inflater); //Setup custom toolbar
        bindViews(view); //Bind for view
        initWheel(); //Init wheel spin
        updateShakeVisibility();
        bindListeners(); //Set action listener

        // Both images load asynchronously; the wheel and background stay without their drawables
        // until Glide delivers them.
        Glide.with(app).load(R.drawable.bg_lucky_wheel_v2).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                wheelView.setWheelDrawable(resource);
            }
        });
        Glide.with(app).load(R.drawable.ic_bg_vqmm).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                parentView.setBackground(resource);
            }
        });
        // Records when the screen was last opened in shared preferences.
        app.getSharedPreferences2().edit().putLong("PREF_LUCKEY_WHEEL_LAST_TIME_CLICK",
                System.currentTimeMillis()).apply();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the looping shake and reload animations so they do not outlive the view.
        shakeButton.clearAnimation();
        reloadButton.clearAnimation();
        if (shakeAnimation != null)
            shakeAnimation.cancel();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A wheel paused mid-spin is reset to the first slot before it is stopped, and onResume
        // may replay the spin from there.
        if (wheelView.isSpinning()) {
            wheelView.setPosition(0);
        }
        wheelView.setWheelStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.log(TAG, "onResume: itemSelect" + itemSelect);
        // A spin was in progress when the fragment paused, so it is started again. After 150 ms it
        // is aimed at the saved result, or slowed at once when no result is known.
        if (needShowPopup) {
            simulateSpinTouch();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (resultItem != -1) {
                        setAngleSlowDown(resultItem);
                    }else {
                        wheelView.setSlowSpeed(true);
                    }
                }
            }, 150);
        } else {
            setCursorRunning(false);
        }
    }

    /**
     * Saves the spin flags under the keys that restoreState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("needShowPopup", needShowPopup);
        outState.putBoolean("noNeedShowDialogWheelEnd", noNeedShowDialog);
        outState.putInt("resultFromServer", resultItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Adapter over the placeholder strings. It supplies no per-slot drawable, so only the item
     * count matters to the wheel.
     */
    class WheelAdapter extends WheelArrayAdapter<String> {

        WheelAdapter(List<String> data) {
            super(data);
        }

        @Override
        public Drawable getDrawable(int position) {
            return null;
        }
    }
}
