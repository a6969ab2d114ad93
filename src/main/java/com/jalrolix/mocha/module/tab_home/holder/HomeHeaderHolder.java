/*
 * Fills the home tab's header row: user name, basic and bonus balances, a notification bell, and
 * buttons that open the menu, search, profile editor, balance dialog, recharge and history
 * screens. The constructor looks up the views, builds one balance dialog and sets every click
 * handler once. bind draws nothing from its item; it shows the activity's loading dialog and fires
 * two self-care requests. Each request's success and error callbacks set their own flag and call
 * finishIfBothLoaded, so the loading dialog closes only after both have answered, in either order.
 * The bell follows notification changes only while the header is attached to a window.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableRow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.chat.AppSession;
import app.listener.DebouncedClickListener;
import app.util.ListUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.activity.SCEditProfileActivity;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.model.SCAccountDataInfo;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCAccountData;
import com.jalrolix.mocha.module.selfcare.network.restpaser.UserInformationResponse;
import com.jalrolix.mocha.v5.dialog.BalanceInfoDialog;

public class HomeHeaderHolder extends BaseRecyclerAdapter.BaseViewHolder implements AppSession.NotificationListener {

    private final BaseSlidingFragmentActivity activity;
    private final ApplicationController application;

    private final AppCompatImageView menuIcon;
    private final AppCompatImageView notifyIcon;
    private final AppCompatImageView searchIcon;
    private final TableRow userNameRow;
    private final AppCompatTextView userNameText;
    private final AppCompatTextView basicBalanceText;
    private final AppCompatTextView bonusBalanceText;
    private final AppCompatTextView rechargeButton;
    private final AppCompatTextView historyButton;
    private final TableRow basicBalanceRow;
    /**
     * One dialog per holder, built in the constructor and filled only by the accounts response; a
     * tap before that response arrives shows it with no balance info set by this class.
     */
    private final BalanceInfoDialog balanceDialog;

    /**
     * Completion flags for the two requests started in bind; each callback sets its own, and both
     * are cleared together only inside finishIfBothLoaded.
     */
    private boolean profileLoaded = false;
    private boolean accountLoaded = false;

    public HomeHeaderHolder(View itemView, Context context) {
        super(itemView);

        // The context must be a BaseSlidingFragmentActivity or this cast throws
        // ClassCastException; the activity drives the loading dialog, navigation and the balance
        // dialog.
        this.activity = (BaseSlidingFragmentActivity) context;
        this.application = (ApplicationController) activity.getApplication();

        menuIcon = itemView.findViewById(R.id.iv_menu);
        notifyIcon = itemView.findViewById(R.id.iv_notify);
        searchIcon = itemView.findViewById(R.id.iv_search);
        userNameRow = itemView.findViewById(R.id.tr_user_name);
        userNameText = itemView.findViewById(R.id.tv_user_name);
        basicBalanceText = itemView.findViewById(R.id.tv_basic_balance);
        bonusBalanceText = itemView.findViewById(R.id.tv_bonus_balance);
        rechargeButton = itemView.findViewById(R.id.btn_recharge);
        historyButton = itemView.findViewById(R.id.btn_history);
        basicBalanceRow = itemView.findViewById(R.id.tr_basic_balance);


        balanceDialog = new BalanceInfoDialog(activity);

        setupClickListeners();

    }

    /**
     * The bell is hidden for anonymous logins. Its image is picked from the unread count either
     * way, so it is already right if it becomes visible later.
     */
    private void updateNotifyIcon() {
        if (application == null) {
            return;
        }

        if (notifyIcon != null) {
            notifyIcon.setVisibility(application.getAccountBusinessSafe().isAnonymousLogin() ? View.GONE : View.VISIBLE);
            if (application.getFriendBusiness().getUnreadNotifyCount() == 0) {
                notifyIcon.setImageResource(R.drawable.ic_noti_home);
            } else {
                notifyIcon.setImageResource(R.drawable.ic_noti_home_new);
            }
        }
    }

    // Hides the loading dialog once both the profile and the account requests have finished
    private void finishIfBothLoaded() {
        // Example: if the account response arrives first, accountLoaded is true but profileLoaded
        // is false, so nothing happens. When the profile callback then runs, both are true, the
        // dialog is dismissed and both flags go back to false, so the next bind again waits for
        // two answers.
        if (profileLoaded && accountLoaded) {
            activity.dismissLoadingDialog();
            accountLoaded = false;
            profileLoaded = false;
        }
    }

    /**
     * Every view is null-checked before wiring because findViewById returns null when the layout
     * lacks that id; a missing view simply gets no handler.
     */
    private void setupClickListeners() {
        // The listener is registered while the header is on screen, not on each bind. Changes
        // missed while it was off screen are caught up when it comes back.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                application.getFriendBusiness().addNotificationListener(HomeHeaderHolder.this);
                updateNotifyIcon();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Pairs with the add on attach, so onNotificationChanged is not called on this
                // holder while the header is off screen.
                application.getFriendBusiness().removeNotificationListener(HomeHeaderHolder.this);
            }
        });

        if (menuIcon != null) {
            menuIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (activity == null) {
                        return;
                    }

                    NavigationHelper.openMenu(activity, -1);
                }
            });
        }

        if (notifyIcon != null) {
            notifyIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (activity.getApplication() == null) {
                        return;
                    }
                    // Opening the notification screen marks everything read. The count and content
                    // are cleared and the icon is redrawn, but only when something was unread.
                    if (application.getFriendBusiness().getUnreadNotifyCount() != 0) {
                        application.getFriendBusiness().setUnreadNotifyCount(0);
                        application.getFriendBusiness().setUnreadNotifyContent("");

                        updateNotifyIcon();
                    }

                    application.logSelectContent(R.string.ga_category_onmedia,
                            R.string.ga_onmedia_action_notify, R.string.ga_onmedia_label_open_notify);
                    application.cancelNotification(2147483644);

                    Intent intent = new Intent(activity, OnMediaActivityNew.class);
                    intent.putExtra("type_fragment", 14);
                    activity.startActivity(intent);
                }
            });
        }

        if (searchIcon != null) {
            searchIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (activity == null) {
                        return;
                    }

                    ListUtils.openSearch(activity, 246);
                }
            });
        }

        if (userNameRow != null) {
            userNameRow.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (activity == null) {
                        return;
                    }

                    Intent intent = new Intent(activity, SCEditProfileActivity.class);
                    activity.startActivity(intent);
                }
            });
        }

        if (basicBalanceRow != null) {
            basicBalanceRow.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The basic balance row and the bonus text both open this same dialog
                    // instance.
                    balanceDialog.show();
                }
            });
        }

        if (bonusBalanceText != null) {
            bonusBalanceText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    balanceDialog.show();
                }
            });
        }

        if (rechargeButton != null) {
            rechargeButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Recharge and history open the same self-care activity and differ only in
                    // extras: "TYPE" 4 here, versus "TYPE" 2 plus an SCBundle under "DATA" for
                    // history.
                    Intent intent = new Intent(activity, TabSelfCareActivity.class);
                    intent.putExtra("TYPE", 4);
                    activity.startActivity(intent);
                }
            });
        }

        if (historyButton != null) {
            historyButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    Intent i = new Intent(activity, TabSelfCareActivity.class);
                    i.putExtra("TYPE", 2);
                    i.putExtra("DATA", new SCBundle(1));
                    activity.startActivity(i);
                }
            });
        }


    }

    /**
     * The change type is ignored; any notification change just redraws the bell.
     */
    @Override
    public void onNotificationChanged(int type) {
        updateNotifyIcon();
    }

    /**
     * item and position are unused. Every bind shows the loading dialog and re-requests profile
     * and account data, and the dialog stays up until both callbacks have run.
     */
    @Override
    public void bind(Object item, int position) {

        activity.showLoadingDialog("", "");

        SelfCareRestService restService = new SelfCareRestService(activity);

        restService.getSubMainInfo(1, new Response.Listener<UserInformationResponse>() {
            @Override
            public void onResponse(UserInformationResponse response) {
                // The flag is set before the error code is checked, so a response with a nonzero
                // code still counts as finished and can close the loading dialog.
                profileLoaded = true;
                finishIfBothLoaded();

                // Only error code 0 changes the name. A null result falls back to the current
                // account's name; any other code keeps the previous text.
                if (response.getErrorCode() == 0) {
                    if (response.getResult() != null) {
                        userNameText.setText(response.getResult().getFullName());
                    } else {
                        userNameText.setText(application.getAccountBusinessSafe().getCurrentAccount().getName());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                profileLoaded = true;
                finishIfBothLoaded();
            }
        });

        // The zero placeholders go in only when a text is empty, so on a rebind the last loaded
        // balances stay on screen while the new request runs.
        if(TextUtils.isEmpty(basicBalanceText.getText())) {
            basicBalanceText.setText(application.getString(R.string.sc_0));
        }

        if(TextUtils.isEmpty(bonusBalanceText.getText())) {
            bonusBalanceText.setText(application.getString(R.string.sc_0));
        }

        restService.getAccountsDetail(new Response.Listener<RestSCAccountData>() {
            @Override
            public void onResponse(RestSCAccountData response) {
                accountLoaded = true;
                finishIfBothLoaded();

                // A null response or null data list leaves both balance texts as they are; an
                // empty list resets both to the zero placeholder in the else branch.
                if (response != null && response.getData() != null) {
                    if (response.getData().size() > 0) {
                        // The dialog gets the whole list, while the header reads only the entry
                        // titled "ACCOUNTS".
                        balanceDialog.setBalanceInfo(response.getData());
                        SCAccountDataInfo data = null;
                        // The loop does not break, so if several entries are titled "ACCOUNTS",
                        // the last one wins.
                        for (SCAccountDataInfo item : response.getData()) {
                            if (item.getTitle().equals("ACCOUNTS")) {
                                data = item;
                            }
                        }

                        if (data != null) {
                            // Titles must match exactly, and other values are skipped. Example:
                            // values ("BIF Basic", "12,000") and ("Bonus", "500") set the basic
                            // text to "12,000" and the bonus text to "500". If neither title is
                            // present, both texts keep their earlier value.
                            for (SCAccountDataInfo.SCValue scv : data.getValues()) {
                                if (scv.getTitle().equals("BIF Basic")) {
                                    basicBalanceText.setText(scv.getValue());
                                }else if (scv.getTitle().equals("Bonus")) {
                                    bonusBalanceText.setText(scv.getValue());
                                }
                            }
                        }
                    } else {
                        basicBalanceText.setText(application.getString(R.string.sc_0));
                        bonusBalanceText.setText(application.getString(R.string.sc_0));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error also counts as finished, so the loading dialog is not left up; the
                // balance texts keep whatever they showed.
                accountLoaded = true;
                finishIfBothLoaded();
            }
        });
    }
}
