/*
 * Renders a chat message's service banners as up to five tappable rows inside a list item.
 * createView inflates the layout and caches its views through findViews. bindData then stores the
 * message, lets bindActions size and fill the rows, and attaches click handlers that pass the
 * tapped banner's deep link to the message listener. The bind*Action helpers read the actions
 * field that bindActions sets, so they only work after it. The first banner shows a title, a
 * description and an image loaded without explicit dimensions; banners two to five show a title
 * and a fixed-size thumbnail.
 */
package com.jalrolix.mocha.holder.message;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.FeedItemListener;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.message.ServiceBanner;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.image.ImageLoader;

import java.util.ArrayList;

public class AdvertiseHolder extends BaseMessageHolder {
    private static final String TAG = "a";
    private ApplicationController application;
    private TextView titleOne;
    private TextView titleTwo;
    private TextView titleThree;
    private TextView titleFour;
    private TextView titleFive;
    private TextView descOne;
    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;
    private ImageView imageFour;
    private ImageView imageFive;
    /**
     * Message bound most recently; the click handlers read it when they fire, not when they are
     * attached.
     */
    private ChatMessage2 message;
    private View layoutOne;
    private View layoutTwo;
    private View layoutThree;
    private View layoutFour;
    private View layoutFive;
    private View dividerOne;
    /**
     * Thumbnail size in pixels, computed on each bind from the screen width and passed to the
     * image loader for banners two to five.
     */
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Banner list taken from the message on each bind; the bind*Action helpers index into it
     * directly.
     */
    private ArrayList<ServiceBanner> actions;

    public AdvertiseHolder(ApplicationController app, FeedItemListener listener) {
        this.application = app;
        app.getResources();
        this.setContext(app);
        this.setMessageListener(listener);
    }

    private void bindActions() {
        // Must be set before any bind*Action call, since those helpers read this field rather than
        // the message.
        actions = message.getServiceBanners();

        DisplayMetrics displaymetrics = application.getResources().getDisplayMetrics();
        // The thumbnail width is a fixed fraction of the screen width, with a 16:9 height: on a
        // 1080-pixel-wide screen, 1080 / 3.8 = 284.2 rounds to 284, and 284 * 9 / 16 = 159.75
        // truncates to 159 by integer division.
        int newModule = Math.round(displaymetrics.widthPixels / 3.8f);
        thumbWidth = newModule;
        thumbHeight = newModule * 9 / 16;
        // Only images two to five get the computed size; the first image keeps the size from its
        // layout.
        imageTwo.getLayoutParams().width = thumbWidth;
        imageTwo.getLayoutParams().height = thumbHeight;
        imageThree.getLayoutParams().width = thumbWidth;
        imageThree.getLayoutParams().height = thumbHeight;
        imageFour.getLayoutParams().width = thumbWidth;
        imageFour.getLayoutParams().height = thumbHeight;
        imageFive.getLayoutParams().width = thumbWidth;
        imageFive.getLayoutParams().height = thumbHeight;

        // Text sizes are applied on every bind because the same views are reused for different
        // messages.
        titleOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(application, 5));
        descOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(application, 5));
        titleTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(application, 5));
        titleThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(application, 5));
        titleFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(application, 5));
        titleFive.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(application, 5));

        // With no banners every row and the divider are hidden, and the method returns before any
        // bind*Action call that would index into the list.
        if (actions == null || actions.isEmpty()) {
            Logger.error(TAG, "cltg");
            layoutOne.setVisibility(View.GONE);
            layoutTwo.setVisibility(View.GONE);
            layoutThree.setVisibility(View.GONE);
            layoutFour.setVisibility(View.GONE);
            layoutFive.setVisibility(View.GONE);
            dividerOne.setVisibility(View.GONE);
            return;
        }

        // The banner count picks how many rows are filled and shown: for example, 3 banners bind
        // rows one to three, show them and the divider, and hide rows four and five. The divider
        // is shown only for two or more banners.
        if (actions.size() == 1) {
            bindFirstAction();
            layoutOne.setVisibility(View.VISIBLE);
            dividerOne.setVisibility(View.GONE);
            layoutTwo.setVisibility(View.GONE);
            layoutThree.setVisibility(View.GONE);
            layoutFour.setVisibility(View.GONE);
            layoutFive.setVisibility(View.GONE);
        } else if (actions.size() == 2) {
            bindFirstAction();
            bindSecondAction();
            dividerOne.setVisibility(View.VISIBLE);
            layoutOne.setVisibility(View.VISIBLE);
            layoutTwo.setVisibility(View.VISIBLE);
            layoutThree.setVisibility(View.GONE);
            layoutFour.setVisibility(View.GONE);
            layoutFive.setVisibility(View.GONE);
        } else if (actions.size() == 3) {
            bindFirstAction();
            bindSecondAction();
            bindThirdAction();
            dividerOne.setVisibility(View.VISIBLE);
            layoutOne.setVisibility(View.VISIBLE);
            layoutTwo.setVisibility(View.VISIBLE);
            layoutThree.setVisibility(View.VISIBLE);
            layoutFour.setVisibility(View.GONE);
            layoutFive.setVisibility(View.GONE);
        } else if (actions.size() == 4) {
            bindFirstAction();
            bindSecondAction();
            bindThirdAction();
            bindFourthAction();
            dividerOne.setVisibility(View.VISIBLE);
            layoutOne.setVisibility(View.VISIBLE);
            layoutTwo.setVisibility(View.VISIBLE);
            layoutThree.setVisibility(View.VISIBLE);
            layoutFour.setVisibility(View.VISIBLE);
            layoutFive.setVisibility(View.GONE);
        } else if (actions.size() == 5) {
            bindFirstAction();
            bindSecondAction();
            bindThirdAction();
            bindFourthAction();
            bindFifthAction();
            dividerOne.setVisibility(View.VISIBLE);
            layoutOne.setVisibility(View.VISIBLE);
            layoutTwo.setVisibility(View.VISIBLE);
            layoutThree.setVisibility(View.VISIBLE);
            layoutFour.setVisibility(View.VISIBLE);
            layoutFive.setVisibility(View.VISIBLE);
        } else {
            Logger.error(TAG, "cltg");
            layoutOne.setVisibility(View.GONE);
            layoutTwo.setVisibility(View.GONE);
            layoutThree.setVisibility(View.GONE);
            layoutFour.setVisibility(View.GONE);
            layoutFive.setVisibility(View.GONE);
            dividerOne.setVisibility(View.GONE);
        }
    }

    /**
     * Caches every view reference that the bind and click code reads; it must run, through
     * createView, before bindData.
     */
    private void findViews(View convertView) {
        titleOne = (TextView) convertView.findViewById(com.lumitel.superapp.R.id.tvw_first_action_title);
        titleTwo = (TextView) convertView.findViewById(com.lumitel.superapp.R.id.tvw_second_action_title);
        titleThree = (TextView) convertView.findViewById(com.lumitel.superapp.R.id.tvw_third_action_title);
        titleFour = (TextView) convertView.findViewById(com.lumitel.superapp.R.id.tvw_four_action_title);
        titleFive = (TextView) convertView.findViewById(com.lumitel.superapp.R.id.tvw_five_action_title);
        dividerOne = convertView.findViewById(com.lumitel.superapp.R.id.view_divider_first_action);
        descOne = (TextView) convertView.findViewById(com.lumitel.superapp.R.id.tvw_first_action_des);
        imageOne = (ImageView) convertView.findViewById(com.lumitel.superapp.R.id.img_first_action);
        imageTwo = (ImageView) convertView.findViewById(com.lumitel.superapp.R.id.img_second_action);
        imageThree = (ImageView) convertView.findViewById(com.lumitel.superapp.R.id.img_third_action);
        imageFour = (ImageView) convertView.findViewById(com.lumitel.superapp.R.id.img_four_action);
        imageFive = (ImageView) convertView.findViewById(com.lumitel.superapp.R.id.img_five_action);
        layoutOne = convertView.findViewById(com.lumitel.superapp.R.id.layout_first_action);
        layoutTwo = convertView.findViewById(com.lumitel.superapp.R.id.layout_second_action);
        layoutThree = convertView.findViewById(com.lumitel.superapp.R.id.layout_third_action);
        layoutFour = convertView.findViewById(com.lumitel.superapp.R.id.layout_four_action);
        layoutFive = convertView.findViewById(com.lumitel.superapp.R.id.layout_five_action);
    }

    @Override
    public void createView(ViewGroup viewGroup, View convertView, int type, LayoutInflater layoutInflater) {
        // The convertView argument is replaced by a fresh inflation with attachToRoot false; the
        // inflated view reaches callers only through setConvertView.
        convertView = layoutInflater.inflate(
                com.lumitel.superapp.R.layout.holder_advertise, viewGroup, false);
        findViews(convertView);
        // Storing the holder as the view's tag ties this holder to the inflated view.
        convertView.setTag(this);
        this.setConvertView(convertView);
    }

    @Override
    public void bindData(Object o) {
        // Any object other than a ChatMessage2 throws ClassCastException here.
        message = (ChatMessage2) o;
        bindActions();
        // Listeners are attached after the rows are bound and are reattached on every bind. They
        // capture the holder, not a particular message, so a click always acts on the message
        // bound last.
        setClickListeners();
    }

    private void bindFifthAction() {
        // Index 4 exists only when the list has five entries, which is the only case that calls
        // this.
        ServiceBanner action = actions.get(4);
        titleFive.setText(action.getTitle());
        ImageLoader.getInstance(application).displayMediaBackground(imageFive, action.getImageUrl(), thumbWidth, thumbHeight);
    }

    private void bindFirstAction() {
        ServiceBanner action = actions.get(0);
        titleOne.setText(action.getTitle());
        descOne.setText(action.getDescription());
        // Unlike the other rows, the first image is loaded through displayMediaContent with no
        // thumbnail dimensions.
        ImageLoader.getInstance(application).displayMediaContent(imageOne, action.getImageUrl());
    }

    private void bindFourthAction() {
        ServiceBanner action = actions.get(3);
        titleFour.setText(action.getTitle());
        ImageLoader.getInstance(application).displayMediaBackground(imageFour, action.getImageUrl(), thumbWidth, thumbHeight);
    }

    private void setClickListeners() {
        layoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first row reports banner 0's deep link through onCommentEdited. It reads the
                // list from the message again rather than from the actions field.
                getMessageListener().onCommentEdited(message,
                        message.getServiceBanners().get(0).getDeepLink());
            }
        });

        layoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each later row checks the size before indexing, so tapping it does nothing when
                // the message has too few banners.
                if (message.getServiceBanners().size() > 1) {
                    getMessageListener().onCommentEdited(message, message.getServiceBanners().get(1).getDeepLink());
                }
            }
        });

        layoutThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.getServiceBanners().size() > 2) {
                    getMessageListener().onCommentEdited(message, message.getServiceBanners().get(2).getDeepLink());
                }
            }
        });

        layoutFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.getServiceBanners().size() > 3) {
                    getMessageListener().onCommentEdited(message, message.getServiceBanners().get(3).getDeepLink());
                }
            }
        });

        layoutFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.getServiceBanners().size() > 4) {
                    getMessageListener().onCommentEdited(message, message.getServiceBanners().get(4).getDeepLink());
                }
            }
        });

        // Only the first row has a long-press action. Returning true consumes the event, so a long
        // press does not also trigger the row's click handler.
        layoutOne.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getMessageListener() != null)
                    getMessageListener().onItemPreviewed(message);
                return true;
            }
        });
    }

    private void bindSecondAction() {
        ServiceBanner action = actions.get(1);
        titleTwo.setText(action.getTitle());
        ImageLoader.getInstance(application).displayMediaBackground(imageTwo, action.getImageUrl(), thumbWidth, thumbHeight);
    }

    private void bindThirdAction() {
        ServiceBanner action = actions.get(2);
        titleThree.setText(action.getTitle());
        ImageLoader.getInstance(application).displayMediaBackground(imageThree, action.getImageUrl(), thumbWidth, thumbHeight);
    }
}
