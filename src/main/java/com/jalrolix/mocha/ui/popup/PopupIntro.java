/*
 * Builds the intro dialog in code from an IntroScreen: a title, a ViewPager of slides, each with
 * an image and a description, a row of page dots kept in step with the pager, and an optional
 * button. The window is transparent so that the white rounded background shows; it is 85 percent
 * of the screen wide and as tall as its content. Every dismissal goes through the wrapper set in
 * setOnDismissListener, so the IntroListener hears onDismiss however the dialog closes. The button
 * tells the listener, follows the deeplink when the host activity can take it, and then dismisses.
 */
package com.jalrolix.mocha.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.database.model.intro.IntroScreen;
import com.jalrolix.mocha.database.model.intro.IntroSlide;
import com.jalrolix.mocha.helper.DeeplinkHandler;

import java.util.ArrayList;

/**
 * Intro popup: a title, swipeable slides (picture + description) with page dots and an action
 * button. The button reports to the listener, follows the screen's deeplink (if any) and closes.
 */
public class PopupIntro extends Dialog {

    private final Activity activity;
    private final IntroScreen introScreen;
    private IntroListener introListener;

    public PopupIntro(Activity activity, IntroScreen introScreen) {
        super(activity);
        this.activity = activity;
        this.introScreen = introScreen;
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // On a 1080-pixel-wide screen the dialog is 918 pixels wide.
            window.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Installs the wrapper even when no caller sets a dismiss listener, so
        // introListener.onDismiss still fires.
        setOnDismissListener(null);
    }

    public void setIntroListener(IntroListener introListener) {
        this.introListener = introListener;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Wraps the caller's listener instead of replacing it. introListener is read at dismiss
        // time, so setting it after construction still works.
        super.setOnDismissListener(dialog -> {
            if (introListener != null) introListener.onDismiss();
            if (listener != null) listener.onDismiss(dialog);
        });
    }

    private int dp(float v) {
        // Converts dp to pixels, truncating: 7dp at density 1.5 is 10.5, giving 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, activity.getResources().getDisplayMetrics());
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(dp(16), dp(16), dp(16), dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        root.setBackground(bg);

        TextView title = new TextView(activity);
        title.setText(introScreen.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#222222"));
        root.addView(title);

        // A null slide list becomes an empty one: the pager shows nothing and no dots are drawn.
        ArrayList<IntroSlide> slides = introScreen.getIntro() != null ? introScreen.getIntro() : new ArrayList<>();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new SlideAdapter(slides));
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(260)));

        LinearLayout dots = new LinearLayout(activity);
        dots.setGravity(Gravity.CENTER);
        // Dots are made only for two or more slides, so a single page gets none. The first dot is
        // highlighted to match the pager's starting page.
        for (int i = 0; i < slides.size() && slides.size() > 1; i++) {
            View dot = new View(activity);
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == 0 ? Color.parseColor("#6C3CE1") : Color.parseColor("#D5D5DA"));
            dot.setBackground(d);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.setMargins(dp(3), dp(8), dp(3), dp(8));
            dots.addView(dot, lp);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Recolours the existing dots; with no dots the loop does nothing. Each dot owns
                // its own GradientDrawable, so changing one leaves the others alone.
                for (int i = 0; i < dots.getChildCount(); i++) {
                    ((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(
                            i == position ? Color.parseColor("#6C3CE1") : Color.parseColor("#D5D5DA"));
                }
            }
        });
        root.addView(dots);

        // Without a label there is no button, so the deeplink is never followed.
        if (!TextUtils.isEmpty(introScreen.getLabelBtn())) {
            Button button = new Button(activity);
            button.setText(introScreen.getLabelBtn());
            button.setOnClickListener(v -> onButtonClicked());
            root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private void onButtonClicked() {
        if (introListener != null) introListener.onClickButton();
        String deeplink = introScreen.getDeeplinkBtn();
        // The deeplink handler takes a BaseSlidingFragmentActivity; from any other host the link
        // is skipped but the dialog still closes.
        if (!TextUtils.isEmpty(deeplink) && activity instanceof BaseSlidingFragmentActivity) {
            DeeplinkHandler.getInstance().handleSchemaLink((BaseSlidingFragmentActivity) activity, Uri.parse(deeplink), null, null);
        }
        // Dismissing triggers the wrapped dismiss listener, so the IntroListener gets
        // onClickButton and then onDismiss.
        dismiss();
    }

    private class SlideAdapter extends PagerAdapter {
        private final ArrayList<IntroSlide> slides;

        SlideAdapter(ArrayList<IntroSlide> slides) {
            this.slides = slides;
        }

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view itself is the key that instantiateItem returns.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            IntroSlide slide = slides.get(position);
            LinearLayout page = new LinearLayout(activity);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // local slides carry a drawable id in index; remote ones an image link
            if (slide.getIndex() != 0) {
                image.setImageResource(slide.getIndex());
            } else if (!TextUtils.isEmpty(slide.getLink())) {
                // Glide bound to the activity loads the link. With index 0 and no link, the image
                // stays empty and only the description shows.
                Glide.with(activity).load(slide.getLink()).into(image);
            }
            // Height 0 with weight 1 lets the image fill whatever the description leaves of the
            // 260dp page.
            page.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            TextView desc = new TextView(activity);
            desc.setText(slide.getDescription());
            desc.setGravity(Gravity.CENTER);
            desc.setPadding(0, dp(8), 0, 0);
            page.addView(desc);
            // The page is added to the container and returned as its own key, matching
            // isViewFromObject.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page that the pager discards.
            container.removeView((View) object);
        }
    }

    public interface IntroListener {
        void onClickButton();

        void onDismiss();
    }
}
