/*
 * Abstract base for tab fragments that adds two overlays: the same loading, message and retry
 * status view as BaseEmptyFragment, with every view null-checked, and a login prompt for anonymous
 * accounts. setupLoginView checks the account and, if it is anonymous, shows the prompt from the
 * root layout, sets its text by subclass type, registers with ListenerHub and marks loginShown.
 * onRetry from RetryListener hides the prompt and clears that flag, and onDestroyView unregisters.
 * While the prompt is shown, each time the fragment becomes visible to the user a login impression
 * is logged with the category the subclass supplies.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.call.ui.CallHistoryFragment;
import app.onmedia.comment.OnMediaHotFragment;
import app.listener.RetryListener;
import app.util.AnalyticsTracker;

import com.bumptech.glide.Glide;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.contact.HomeContactFragment;
import com.jalrolix.mocha.fragment.contact.GroupContactFragment;
import com.jalrolix.mocha.fragment.home.WapHomeFragment;
import com.jalrolix.mocha.fragment.message.ThreadListFragment;
import com.jalrolix.mocha.fragment.musickeeng.StrangerMusicFragment;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.module.myviettel.fragment.MyViettelFragment;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseLoginFragment extends Fragment implements RetryListener {

    protected ProgressLoading progress;
    private LoginRetryListener retryListener;
    /**
     * Set only by setupLoginView and onRetry, and read by setUserVisibleHint to decide whether to
     * log an impression.
     */
    private boolean loginShown;
    private TextView emptyText;
    private ImageView retryButton;
    private TextView retryText1;
    private TextView retryText2;
    private View loginView;
    private RoundTextView loginButton;
    private View emptyView;
    private Context context;
    private TextView loginContent;
    private ImageView loginThumb;
    private ApplicationController controller;

    public BaseLoginFragment() {
    }

    /**
     * Chooses the prompt text by the runtime subclass; the first matching type wins. A subclass
     * not listed keeps the text from its layout. The thumbnail is loaded in every case through
     * Glide, using the application as its context.
     */
    private void bindLoginContent() {
        if (this instanceof ThreadListFragment) {
            loginContent.setText(context.getString(R.string.login_inbox));
        } else if (this instanceof CallHistoryFragment) {
            loginContent.setText(context.getString(R.string.login_call));
        } else if (this instanceof HomeContactFragment) {
            loginContent.setText(context.getString(R.string.login_contact));
        } else if (this instanceof GroupContactFragment) {
            loginContent.setText(context.getString(R.string.login_group));
        } else if (this instanceof StrangerMusicFragment) {
            loginContent.setText(context.getString(R.string.login_stranger));
        } else if (this instanceof OnMediaHotFragment) {
            loginContent.setText(context.getString(R.string.login_onmedia));
        } else if (this instanceof MyViettelFragment) {
            loginContent.setText(context.getString(R.string.login_my_viettel));
        } else if (this instanceof WapHomeFragment) {
            loginContent.setText(context.getString(R.string.login_tab_wap));
        }
        Glide.with(controller).load(R.drawable.thumb_login).into(loginThumb);
    }

    /**
     * Each view is null-checked, so these state methods may run before initEmptyView or
     * bindEmptyView and then change nothing.
     */
    protected void showEmptyMessage(String message) {
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
        if (progress != null) progress.setVisibility(View.GONE);
        if (emptyText != null) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(message);
        }
        if (retryButton != null) retryButton.setVisibility(View.GONE);
        if (retryText1 != null) retryText1.setVisibility(View.GONE);
        if (retryText2 != null) retryText2.setVisibility(View.GONE);
    }

    protected void showLoading() {
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
        if (progress != null) progress.setVisibility(View.VISIBLE);
        if (emptyText != null) emptyText.setVisibility(View.GONE);
        if (retryButton != null) retryButton.setVisibility(View.GONE);
        if (retryText1 != null) retryText1.setVisibility(View.GONE);
        if (retryText2 != null) retryText2.setVisibility(View.GONE);
    }

    protected void showRetry() {
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
        if (progress != null) progress.setVisibility(View.GONE);
        if (emptyText != null) emptyText.setVisibility(View.GONE);
        if (retryButton != null) retryButton.setVisibility(View.VISIBLE);
        if (retryText1 != null) retryText1.setVisibility(View.VISIBLE);
        if (retryText2 != null) retryText2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRetry() {
        if (loginView != null) {
            loginView.setVisibility(View.GONE);
        }
        // Clearing the flag stops later impression events. If setupLoginView never found the
        // prompt, only the flag changes.
        loginShown = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The controller comes from the application singleton, not from the context argument.
        controller = ApplicationController.getInstance();
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        // Removal runs even if this fragment was never registered, because registration only
        // happens for anonymous accounts.
        ListenerHub.getInstance().removeLoginAnonymousListener(this);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed. A hint that arrives before setupLoginView finds loginShown
        // false, and nothing is logged.
        if (isVisibleToUser && loginShown) {
            Map<String, Object> params = new HashMap<>();
            params.put("login_impression_category", getImpressionCategory());
            AnalyticsTracker.logEvent(controller, "login_impression", params);
        }
    }

    /**
     * The value is used both as the impression parameter and as the argument to navigateToLogin.
     */
    protected abstract String getImpressionCategory();

    /**
     * Same as BaseEmptyFragment's version, except that the retry button's click handler is set
     * only when that view is present in the layout.
     */
    protected void initEmptyView(LayoutInflater layoutInflater, RecyclerView recyclerView, LoginRetryListener listener) {
        retryListener = listener;
        emptyView = layoutInflater.inflate(R.layout.view_empty, null);
        progress = emptyView.findViewById(R.id.empty_progress);
        emptyText = emptyView.findViewById(R.id.empty_text);
        retryButton = emptyView.findViewById(R.id.empty_retry_button);
        retryText1 = emptyView.findViewById(R.id.empty_retry_text1);
        retryText2 = emptyView.findViewById(R.id.empty_retry_text2);
        ViewGroup viewGroup = (ViewGroup) recyclerView.getParent();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(emptyView, layoutParams);
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        showLoading();
                        retryListener.onRetryClick();
                    }
                }
            });
        }
        showLoading();
    }

    protected void hideEmptyView() {
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }

    /**
     * Used when the layout already contains the status view. It is bound in place rather than
     * inflated and added, and it replaces any earlier emptyView reference.
     */
    protected void bindEmptyView(@NonNull View view, LoginRetryListener listener) {
        emptyView = view;
        retryListener = listener;
        progress = emptyView.findViewById(R.id.empty_progress);
        emptyText = emptyView.findViewById(R.id.empty_text);
        retryButton = emptyView.findViewById(R.id.empty_retry_button);
        retryText1 = emptyView.findViewById(R.id.empty_retry_text1);
        retryText2 = emptyView.findViewById(R.id.empty_retry_text2);
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        showLoading();
                        retryListener.onRetryClick();
                    }
                }
            });
        }
        showLoading();
    }

    protected void setupLoginView(LayoutInflater inflater, ViewGroup container, View rootView) {
        // The prompt views are looked up only for anonymous accounts; for signed-in accounts
        // loginView stays null.
        if (controller.getAccountBusinessSafe().isAnonymousLogin()) {
            loginView = rootView.findViewById(R.id.llViewLogin);
            loginThumb = rootView.findViewById(R.id.ivThumbLogin);
            loginContent = rootView.findViewById(R.id.tvContentLogin);
            // The button is looked up inside loginView, while the thumbnail and text come from the
            // root view.
            loginButton = loginView.findViewById(R.id.btnLogin);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getActivity is null once the fragment is detached. The cast requires a
                    // BaseSlidingFragmentActivity host.
                    BaseSlidingFragmentActivity activity = (BaseSlidingFragmentActivity) getActivity();
                    if (activity != null) {
                        activity.navigateToLogin(getImpressionCategory());
                    }
                }
            });
            // Consumes clicks so the content below the login overlay is not reachable
            loginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Registered only in this branch; onDestroyView removes it.
            ListenerHub.getInstance().addLoginAnonymousListener(this);
            loginView.setVisibility(View.VISIBLE);
            loginButton.setText(context.getString(R.string.login));
            bindLoginContent();
            loginShown = true;
        } else {
            // For a signed-in account the prompt's visibility is left as the layout defines it.
            loginShown = false;
        }
    }

    public interface LoginRetryListener {
        void onRetryClick();
    }
}
