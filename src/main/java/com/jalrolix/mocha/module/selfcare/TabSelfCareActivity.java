/*
 * Hosts the self-care screens as fragments stacked in `R.id.tabContent`, choosing each screen by
 * an integer code. On a fresh start, `onCreate` reads `TYPE`, `DATA` and `KEY_FROM_SOURCE` from
 * the intent and passes them to `showFragment`. `showFragment` builds the fragment for the code,
 * merges the bundle into its arguments and posts an add transaction tagged with the code as a
 * string. Back presses use those tags to remove the topmost ordinary fragment, or finish the
 * activity once only the bottom one is left. Some screens hide the support button, and its hidden
 * state is saved so it survives recreation.
 */
package com.jalrolix.mocha.module.selfcare;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.module.keeng.base.BaseActivity;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.selfcare.fragment.SCStoreDetailFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCStoreFragment;
import com.jalrolix.mocha.module.selfcare.fragment.CheckTopUpSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.fragment.DeleteRefillFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCAccountDetailFragment;
import com.jalrolix.mocha.module.selfcare.fragment.MyPackageFragment;
import com.jalrolix.mocha.module.selfcare.fragment.HomeFragment;
import com.jalrolix.mocha.module.selfcare.fragment.MoreFragment;
import com.jalrolix.mocha.module.selfcare.fragment.MyPackageFragment2;
import com.jalrolix.mocha.module.selfcare.fragment.PackageDetailFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SelfCarePackageFragment;
import com.jalrolix.mocha.module.selfcare.fragment.PostageDetailFragment;
import com.jalrolix.mocha.module.selfcare.fragment.RechargeFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCRegisterPackageFragment;
import com.jalrolix.mocha.module.selfcare.fragment.myshare.AirtimeTabFragment;
import com.jalrolix.mocha.module.selfcare.fragment.myshare.MyClaimFragment;
import com.jalrolix.mocha.module.selfcare.fragment.myshare.MyShareFragment;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.home.SelfCareWebFragmentFactory;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.history.LoyaltyHistoryFragment;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.introduction.LoyaltyIntroductionFragment;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.information.LoyaltyInformationFragment;
import com.jalrolix.mocha.module.selfcare.fragment.promotion.PromotionDetailFragment;
import com.jalrolix.mocha.module.selfcare.fragment.promotion.PromotionListFragment;
import com.jalrolix.mocha.module.selfcare.fragment.rank.RankInfoFragment;
import com.jalrolix.mocha.module.selfcare.fragment.addphone.AddPhoneTypeFragment;
import com.jalrolix.mocha.module.selfcare.fragment.addphone.ConfirmAddPhoneFragment;
import com.jalrolix.mocha.module.selfcare.fragment.addphone.OtpVerifyFragment;
import com.jalrolix.mocha.module.selfcare.fragment.promotion2.TelecomPromotionFragment;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.subscriber.SubscriberGroupFragment;
import com.jalrolix.mocha.module.selfcare.widget.SupportContactDialog;

import java.io.Serializable;

public class TabSelfCareActivity extends BaseActivity {
    /**
     * Used as the log tag when a fragment is removed.
     */
    protected final String logTag = getClass().getSimpleName();
    /**
     * Code of the last screen that was actually shown; an unknown code leaves it unchanged.
     */
    protected int fragmentType;
    /**
     * Latest fragment built by `showFragment`, or null after an unknown code.
     */
    protected Fragment currentFragment;
    /**
     * Bound in `onCreate`; `hideSupportButton` dereferences it, so `showFragment` must not run for
     * a hiding code before `onCreate` has set it.
     */
    private AppCompatImageView fabSupport;

    /**
     * On Lollipop and later, lets the window draw the status bar area, makes the status bar
     * transparent and gives the window a colour background so that colour sits behind the bar.
     * Earlier versions are left untouched. Called from `onCreate` before `setContentView`.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.color.color_08A7DA);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    /**
     * Maps a screen code to a new fragment and shows it on top of the current ones. Codes without
     * a case (for example 8, 12, 17–19, 33 or the default 0 from `onCreate`) set `currentFragment`
     * to null, so nothing is added. Calling the same code twice adds a second fragment with the
     * same tag.
     */
    public void showFragment(int typeFragment, Bundle data) {
        // chuyen sang screen moi
        switch (typeFragment) {
            case 1:
                currentFragment = HomeFragment.newInstance();
                break;
            case 2:
                currentFragment = SCAccountDetailFragment.newInstance(data);
                break;
            case 3:
                currentFragment = PostageDetailFragment.newInstance(data);
                break;
            case 4:
                currentFragment = RechargeFragment.newInstance();
                break;
            case 5:
                currentFragment = PackageDetailFragment.newInstance(data);
                break;
            case 6:
                // Codes 6, 7, 13 and 22–32 hide the support button before building their screen;
                // nothing in this class makes it visible again.
                hideSupportButton();
                currentFragment = SCStoreFragment.newInstance();
                break;
            case 7:
                hideSupportButton();
                currentFragment = SCStoreDetailFragment.newInstance(data);
                break;
            case 9:
                currentFragment = SelfCarePackageFragment.newInstance(data);
                break;
            case 10:
                currentFragment = MyPackageFragment2.newInstance(data);
                break;
            case 11:
                currentFragment = MoreFragment.newInstance();
                break;
            case 13:
                hideSupportButton();
                currentFragment = SelfCareWebFragmentFactory.newInstance();
                break;
            case 14:
                currentFragment = MyShareFragment.newInstance(data);
                break;
            case 15:
                currentFragment = MyClaimFragment.newInstance(data);
                break;
            case 16:
                currentFragment = AirtimeTabFragment.newInstance(data);
                break;
            case 20:
                currentFragment = CheckTopUpSelfCareFragment.newInstance();
                break;
            case 21:
                currentFragment = DeleteRefillFragment.newInstance();
                break;
            case 22:
                hideSupportButton();
                currentFragment = LoyaltyHistoryFragment.newInstance();
                break;
            case 23:
                hideSupportButton();
                currentFragment = TelecomPromotionFragment.newInstance(data);
                break;
            case 24:
                hideSupportButton();
                currentFragment = LoyaltyIntroductionFragment.newInstance();
                break;
            case 25:
                hideSupportButton();
                currentFragment = LoyaltyInformationFragment.newInstance();
                break;
            case 26:
                hideSupportButton();
                currentFragment = RankInfoFragment.newInstance();
                break;
            case 27:
                hideSupportButton();
                currentFragment = AddPhoneTypeFragment.newInstance();
                break;
            case 28:
                hideSupportButton();
                currentFragment = ConfirmAddPhoneFragment.newInstance(data);
                break;
            case 29:
                hideSupportButton();
                currentFragment = PromotionDetailFragment.newInstance(data);
                break;
            case 30:
                hideSupportButton();
                currentFragment = PromotionListFragment.newInstance(data);
                break;
            case 31:
                hideSupportButton();
                currentFragment = SubscriberGroupFragment.newInstance(data);
                break;
            case 32:
                hideSupportButton();
                currentFragment = OtpVerifyFragment.newInstance(data);
                break;
            case 34:
                // The only case that configures the new fragment beyond its factory: the
                // register-package screen is told to show the profile.
                SCRegisterPackageFragment details = SCRegisterPackageFragment.newInstance(data);
                details.setShowProfile(true);
                currentFragment = details;
                break;
            case 35:
                currentFragment = MyPackageFragment.newInstance(data);
                break;
            default:
                currentFragment = null;
                break;
        }
        if(currentFragment != null) {
            fragmentType = typeFragment;
            try {
                // Merges the caller's bundle into the fragment's arguments. Keys in `data`
                // overwrite keys of the same name set by `newInstance`. For example, the bundle
                // from `onCreate` carries `DATA` and `KEY_FROM_SOURCE`, so even screens built with
                // a no-argument factory receive them. Any exception here is swallowed, and the
                // fragment is still added with whatever arguments it has.
                if (!currentFragment.isAdded() && data != null) {
                    if (currentFragment.getArguments() == null) {
                        currentFragment.setArguments(data);
                    } else {
                        currentFragment.getArguments().putAll(data);
                    }
                }
            } catch (Exception e) {
                // empty
            }

            // `runOnUiThread` runs the add at once on the UI thread, or posts it there from any
            // other thread.
            postAddFragment(fragmentType, currentFragment);
        }
    }

    /**
     * Walks the fragment list from last to first. The first non-null entry that is not Glide's
     * lifecycle fragment is removed by its tag. Reaching a non-null entry at index 0 finishes the
     * activity instead. Example: [Home "1", Glide, Postage "3"] removes "3"; [Home "1", Glide]
     * skips Glide and then finishes. An empty list or any exception also finishes.
     */
    public void handleBackPress() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int countBackStack = fragmentManager.getFragments().size();
            if (countBackStack > 0) {
                for (int i = countBackStack - 1; i >= 0; i--) {
                    Fragment fragment = fragmentManager.getFragments().get(i);
                    if (fragment != null) {
                        if (i == 0) {
                            finish();
                            return;
                        }
                        // Glide's lifecycle fragments are skipped
                        if (!(fragment instanceof SupportRequestManagerFragment)) {
                            removeFragmentByTag(fragment.getTag());
                            return;
                        }
                    }
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Fixed-code entry points that forward the bundle to `showFragment`; for example,
     * `showFragmentType28` opens the add-phone confirmation screen and hides the support button.
     */
    public void showFragmentType2(Bundle bundle){
        showFragment(2, bundle);
    }

    public void showFragmentType28(Bundle bundle){
        showFragment(28, bundle);
    }

    public void showFragmentType27(Bundle bundle){
        showFragment(27, bundle);
    }

    public void showFragmentType29(Bundle bundle){
        showFragment(29, bundle);
    }

    public void showFragmentType22(Bundle bundle){
        showFragment(22, bundle);
    }

    public void showFragmentType31(Bundle bundle){
        showFragment(31, bundle);
    }

    public void showFragmentType23(Bundle bundle){
        showFragment(23, bundle);
    }

    public void showFragmentType15(Bundle bundle){
        showFragment(15, bundle);
    }

    public void showFragmentType16(Bundle bundle){
        showFragment(16, bundle);
    }

    public void showFragmentType10(Bundle bundle){
        showFragment(10, bundle);
    }

    public void showFragmentType14(Bundle bundle){
        showFragment(14, bundle);
    }

    public void showFragmentType5(Bundle bundle){
        showFragment(5, bundle);
    }

    public void showFragmentType3(Bundle bundle){
        showFragment(3, bundle);
    }

    public void showFragmentType6(Bundle bundle){
        showFragment(6, bundle);
    }


    public void showFragmentType7(Bundle bundle){
        showFragment(7, bundle);
    }

    /**
     * `GONE` takes the button out of the layout; `onSaveInstanceState` records this so `onCreate`
     * can hide it again after recreation.
     */
    public void hideSupportButton() {
        fabSupport.setVisibility(View.GONE);
    }

    /**
     * Removes the fragment with the given tag using the exit animation that mirrors `addFragment`.
     * `commitNow` applies the removal before returning, so the next back press sees the updated
     * list. A back stack cannot be combined with `commitNow`, which is why it is disallowed. An
     * unknown tag does nothing.
     */
    public void removeFragmentByTag(String tag) {
        KeengLogger.debug(logTag, "onFragmentDetached: " + tag);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if(fragment != null) {
            fm.beginTransaction()
                    .disallowAddToBackStack()
                    .setCustomAnimations(R.anim.activity_left_to_right_enter, R.anim.activity_left_to_right_exit)
                    .remove(fragment)
                    .commitNow();
        }
    }

    /**
     * Entry point used by `showFragment`, so the transaction always runs on the UI thread.
     */
    public void postAddFragment(final int typeFragment, final Fragment fragment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFragment(typeFragment, fragment);
            }
        });
    }

    /**
     * Adds rather than replaces, so earlier screens stay underneath and `handleBackPress` can
     * uncover them one by one. The tag is the screen code as text, for example "28".
     * `commitAllowingStateLoss` does not throw if state was already saved, but such an add is not
     * part of the saved state. Other exceptions are swallowed.
     */
    public void addFragment(int typeFragment, Fragment fragment) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .disallowAddToBackStack()
                    .setCustomAnimations(R.anim.activity_right_to_left_enter, R.anim.activity_right_to_left_exit)
                    .add(R.id.tabContent, fragment, String.valueOf(typeFragment))
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            // empty
        }
    }

    /**
     * Hides the keyboard first. The default back handling is never called, so `handleBackPress`
     * alone decides between removing a screen and finishing.
     */
    @Override
    public void onBackPressed() {
        UiUtils.hideKeyboard(this);
        handleBackPress();
    }

    /**
     * The status bar is set before the layout is inflated, and `fabSupport` is bound before
     * `showFragment` because some codes hide it. The initial screen is built only on a fresh
     * start; after recreation the fragment manager restores the existing fragments.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar(this);
        setContentView(R.layout.activity_selfcare);
        fabSupport = findViewById(R.id.fabSupport);
        fabSupport.setOnClickListener(view -> {
            new SupportContactDialog(this).showDialog();
        });
        Intent intent = getIntent();
        // A missing `TYPE` gives 0, which matches no case, so no screen is added.
        int type = intent.getIntExtra("TYPE", 0);
        Serializable serializable = intent.getSerializableExtra("DATA");
        Bundle bundle = new Bundle();
        // `DATA` is stored even when the extra is absent, in which case the key holds null.
        bundle.putSerializable("DATA", serializable);
        bundle.putInt("KEY_FROM_SOURCE",
                intent.getIntExtra("KEY_FROM_SOURCE", 0));
        if (savedInstanceState == null) {
            showFragment(type, bundle);
        } else if (savedInstanceState.getBoolean("SUPPORT_HIDDEN")) {
            // The restored screens are not shown again, so the button they hid stays hidden.
            hideSupportButton();
        }
    }

    /**
     * Stores whether the support button was hidden, read back in `onCreate` as `SUPPORT_HIDDEN`.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SUPPORT_HIDDEN", fabSupport.getVisibility() != View.VISIBLE);
    }
}
