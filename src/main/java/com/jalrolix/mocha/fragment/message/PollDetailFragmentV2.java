/*
 * Shows one poll of a chat thread and lets the user change their choices, add options and vote,
 * and offers pin, push-to-top and close actions. onCreate reads the poll id and thread from its
 * arguments. onCreateView binds views and calls initView, which sets up the toolbar and list and
 * starts loadPollDetail, whose answer arrives in this class's onResult or onError. Taps on options
 * go from VoteAdapter through WeakVoteActionListener into toggleOption, which keeps
 * selectedOptionTexts and the save color current. Saving runs submitNewOptions first when options
 * were added, then submitVote, and the nested bottom sheet lists each option's voters in tabs.
 */
package com.jalrolix.mocha.fragment.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import api.callback.ResultCallback;
import app.api.util.ScreenUtils;
import app.api.util.network.VideoTabNotifier;
import app.chat.ChatManager;
import app.listener.ItemViewListener;
import app.media.model.message.MessageConstants;
import app.util.ListUtils;
import app.util.Logger;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.ContactListAdapter;
import com.jalrolix.mocha.adapter.VoteAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.PollOption;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.api.PollManager;
import com.jalrolix.mocha.ui.BottomSheetDialogWrapper;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.dialog.BottomMenuDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ItemClickCallback;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * As ResultCallback<Poll> it receives the poll load in onResult and onError; as OnClickListener it
 * handles the toolbar back and save views and the more button; as ChannelRefreshListener it gets
 * onRefresh2.
 */
public class PollDetailFragmentV2 extends BaseVideoFragment
        implements ResultCallback<Poll>, View.OnClickListener, ChannelRefreshListener {

    /**
     * Set in onCreate and cleared in onDestroyView; PollVoteFragment reads currentUserId through
     * it, so the voter tabs expect this fragment to still be alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static PollDetailFragmentV2 currentInstance;

    @BindView(R.id.tv_poll_owner)
    TextView tvPollOwner;
    @BindView(R.id.frame_empty)
    LinearLayout frameEmpty;
    @BindView(R.id.empty_progress)
    ProgressLoading emptyProgress;
    @BindView(R.id.empty_retry_button)
    ImageView emptyRetryButton;
    @BindView(R.id.empty_retry_text1)
    TextView emptyRetryText1;
    @BindView(R.id.empty_retry_text2)
    TextView emptyRetryText2;
    @BindView(R.id.empty_text)
    TextView emptyText;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.et_add)
    EditText etAdd;
    @BindView(R.id.frame_content)
    NestedScrollView frameContent;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_poll)
    ImageView ivPoll;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.progress_loading)
    ProgressLoading progressLoading;
    @BindView(R.id.rec_poll)
    RecyclerView recPoll;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_expire)
    TextView tvExpire;
    @BindView(R.id.tv_poll_name)
    TextView tvPollName;
    @BindView(R.id.tv_poll_status)
    TextView tvPollStatus;
    @BindView(R.id.ll_add_vote)
    LinearLayout llAddVote;
    @BindView(R.id.ll_expire)
    LinearLayout llExpire;
    @BindView(R.id.ll_anonymous)
    LinearLayout llAnonymous;
    // Holds the fragment weakly so the adapter does not keep it alive.
    private WeakVoteActionListener voteActionListener;

    /**
     * Mixed list fed to VoteAdapter: PollOption entries plus the string marker "ADD_POLL" for the
     * add-option row. It is created in initView and filled in onResult.
     */
    private ArrayList<Object> adapterItems;

    private View actionBarBack;
    private TextView actionBarSaveText;
    /**
     * Source of onRefresh2 calls; registered in onCreate and unregistered in onDestroyView.
     */
    @Nullable
    private VideoTabNotifier pollEventManager;

    private Poll poll;
    private String pollId;
    private ThreadModel thread;

    /**
     * Option texts exactly as loaded in onResult; submitNewOptions treats any option text missing
     * from here as newly added.
     */
    private ArrayList<String> allOptionTexts = new ArrayList<>();
    /**
     * Rebuilt from scratch on every submitNewOptions call.
     */
    private ArrayList<String> newOptionTexts = new ArrayList<>();
    /**
     * Holds option ids, copied from the poll's getVotedOptionIds in onResult and passed back
     * unchanged to votePoll.
     */
    private ArrayList<String> votedOptionTexts;
    /**
     * Texts of the options marked selected at load time; the baseline that toggleOption and
     * submitVote compare the current selection against.
     */
    private ArrayList<String> originalSelectedTexts;
    /**
     * Texts of the options selected now; rebuilt in toggleOption and again when save is tapped, so
     * it stays null until one of those runs.
     */
    private ArrayList<String> selectedOptionTexts;

    private String currentUserId;

    /**
     * True between loadPollDetail and its onResult or onError; onRefresh2 reloads only while it is
     * false and loadFailed is true.
     */
    private boolean isLoading;
    /**
     * Set in onTvAddClicked once an option is added; it routes save through submitNewOptions and
     * keeps the save text highlighted in toggleOption.
     */
    private boolean hasAddedOption;

    private VoteAdapter voteAdapter;

    /**
     * Forwards adapter events to the fragment only while the fragment is still reachable; after it
     * is collected, events are dropped silently.
     */
    private static class WeakVoteActionListener implements VoteActionListener {
        WeakReference<PollDetailFragmentV2> fragmentRef;
        WeakVoteActionListener(PollDetailFragmentV2 fragment) { fragmentRef = new WeakReference<>(fragment); }

        @Override
        public void onOptionToggled(PollOption option) {
            PollDetailFragmentV2 fragment = fragmentRef.get();
            if (fragment != null) fragment.toggleOption(option);
        }

        @Override
        public void onAddOptionRequested() {
            PollDetailFragmentV2 fragment = fragmentRef.get();
            if (fragment != null) fragment.showAddOptionInput();
        }

        @Override
        public void onVotersRequested(PollOption option) {
            PollDetailFragmentV2 fragment = fragmentRef.get();
            if (fragment != null) fragment.showVoteDetail(option);
        }
    }

    /**
     * True unless the poll's choice type is 1; when false, toggleOption clears every other
     * selection before selecting the tapped option.
     */
    private boolean multiChoice;

    /**
     * Only one voter sheet is kept: showVoteDetail dismisses the previous one before creating the
     * next.
     */
    @Nullable
    private PollDetailDialogFragment voteDetailDialog;

    Unbinder unbinder;

    /**
     * Removes the add-row marker so the list hides that row while the inline input is shown;
     * onIvCloseClicked puts the marker back.
     */
    private void showAddOptionInput() {
        adapterItems.remove("ADD_POLL");
        voteAdapter.setItems(adapterItems);
        llAddVote.setVisibility(View.VISIBLE);
        etAdd.requestFocus();
        showSoftKeyboard();
    }

    private void showSoftKeyboard() {
        // SHOW_IMPLICIT asks for the keyboard without forcing it, and it needs etAdd focused,
        // which showAddOptionInput requests just before.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(etAdd, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses etAdd's window token, so it must run while the views are bound; onDestroyView calls
        // it before unbinding.
        if (imm != null) imm.hideSoftInputFromWindow(etAdd.getWindowToken(), 0);
    }

    private void showVoteDetail(PollOption option) {
        if (voteDetailDialog != null) {
            voteDetailDialog.dismiss();
        }
        // The tab to open is the tapped option's index in poll.getOptions(), found by PollOption
        // equality, which the sheet uses to pick its starting page.
        voteDetailDialog = PollDetailDialogFragment.newInstance(poll, poll.getOptions().indexOf(option));
        if (voteDetailDialog != null) {
            voteDetailDialog.show(getChildFragmentManager(), "dialog");
        }
    }

    /**
     * Applies a tap to the selection, then refreshes totals, the status line and the save color.
     * Example, single choice with A selected: tapping B clears A and selects B; tapping A again
     * only clears A, leaving nothing selected. In multi choice a tap only flips the tapped option.
     */
    private void toggleOption(PollOption option) {
        String userId = app.getAccountBusinessSafe().getJidNumber();
        boolean hasChanged = false;
        if (option.isSelected()) {
            option.setSelected(false, userId);
        } else if (multiChoice) {
            option.setSelected(true, userId);
        } else {
            // Single choice: clear any other selection first
            for (PollOption other : poll.getOptions()) {
                if (other.isSelected()) {
                    other.setSelected(false, userId);
                }
            }
            option.setSelected(true, userId);
        }
        updateTotalVotes();
        voteAdapter.notifyDataSetChanged();

        // Unique voters over all options
        Map<String, String> totalUserVote = new HashMap<>();
        // Counts distinct voter ids over all option rows, so a user in two options counts once;
        // voters [a,b] and [b,c] give 3.
        if (poll != null) {
            ArrayList<Object> items = voteAdapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                Object obj = items.get(i);
                if (obj instanceof PollOption) {
                    PollOption item = (PollOption) obj;
                    for (int u = 0; u < item.getVoters().size(); u++) {
                        totalUserVote.put(item.getVoters().get(u), "");
                    }
                }
            }
        }
        tvPollStatus.setText(String.format(getString(R.string.poll_detail_status),
                TimeUtils.formatTime(poll.getCreatedTime(), getResources()), String.valueOf(totalUserVote.size())));

        // Rebuilt from the poll's options after the toggle, then compared by text with the
        // load-time selection.
        selectedOptionTexts = new ArrayList<>();
        for (PollOption item : poll.getOptions()) {
            if (item.isSelected()) {
                selectedOptionTexts.add(item.getText());
            }
        }
        // Same size with every current text found in the original means unchanged, and then only
        // an added option highlights save. Example: original [A], now [B]: sizes match but B is
        // absent, so save turns highlighted. A different size is always a change.
        if (selectedOptionTexts.size() == originalSelectedTexts.size()) {
            for (String text : selectedOptionTexts) {
                if (!originalSelectedTexts.contains(text)) {
                    hasChanged = true;
                }
            }
            if (!hasAddedOption && !hasChanged) {
                actionBarSaveText.setTextColor(ContextCompat.getColor(ApplicationController.getInstance(), R.color.videoColorNormal));
            } else {
                actionBarSaveText.setTextColor(ContextCompat.getColor(ApplicationController.getInstance(), R.color.videoColorSelect));
            }
        } else {
            actionBarSaveText.setTextColor(ContextCompat.getColor(ApplicationController.getInstance(), R.color.videoColorSelect));
        }
    }

    boolean isStateSaved;

    private void showEmptyFrame() {
        if (frameEmpty == null) return;
        frameEmpty.setVisibility(View.VISIBLE);
    }

    private void hideEmptyFrame() {
        if (frameEmpty == null) return;
        frameEmpty.setVisibility(View.GONE);
    }

    private void showEmptyRetry() {
        if (emptyRetryButton != null && emptyRetryText2 != null) {
            emptyRetryButton.setVisibility(View.VISIBLE);
            emptyRetryText2.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyRetry() {
        if (emptyRetryButton != null && emptyRetryText2 != null) {
            emptyRetryButton.setVisibility(View.GONE);
            emptyRetryText2.setVisibility(View.GONE);
        }
    }

    private void showEmptyText() {
        if (emptyText == null) return;
        emptyText.setVisibility(View.VISIBLE);
    }

    private void hideEmptyText() {
        if (emptyText == null) return;
        emptyText.setVisibility(View.GONE);
    }


    /**
     * Hides content and save, shows the spinner and asks PollManager for the poll with this
     * fragment as callback; a missing thread is sent as id -1.
     */
    private void loadPollDetail() {
        isLoading = true;
        hideEmptyFrame();
        actionBarSaveText.setVisibility(View.GONE);
        frameContent.setVisibility(View.GONE);
        progressLoading.setVisibility(View.VISIBLE);
        PollManager.getInstance(app).findPollById(pollId, this, thread == null ? -1 : thread.getThreadId());
    }

    @Override
    public void onResult(String s, Poll result) throws JSONException {
        isLoading = false;
        loadFailed = false;
        if (progressLoading == null) return;
        progressLoading.setVisibility(View.GONE);

        this.poll = result;
        ArrayList<PollOption> options = result.getOptions();

        // Both lists are recreated on each load, while allOptionTexts is reused and cleared
        // instead.
        votedOptionTexts = new ArrayList<>();
        originalSelectedTexts = new ArrayList<>();

        votedOptionTexts.addAll(poll.getVotedOptionIds());

        allOptionTexts.clear();
        if (ListUtils.isNotEmpty(options)) {
            for (PollOption option : options) {
                // Remove duplicate voters
                ArrayList<String> voters = new ArrayList<>();
                ArrayList<String> optVoters = option.getVoters();
                // Keeps first occurrences in their order, so voters [a,b,a] become [a,b].
                for (int i = 0; i < optVoters.size(); i++) {
                    if (!voters.contains(optVoters.get(i))) voters.add(optVoters.get(i));
                }
                option.setVoters(voters);
                allOptionTexts.add(option.getText());
                // An option counts as voted by the user when its id is among the poll's voted ids.
                if (votedOptionTexts.contains(option.getId())) {
                    option.setVotedByUser(true);
                } else {
                    option.setVotedByUser(false);
                }
                // The selected flag as it arrives from the load becomes the baseline for change
                // detection.
                if (option.isSelected()) {
                    originalSelectedTexts.add(option.getText());
                }
            }
        }

        // Most voted options first
        Collections.sort(options, new Comparator<PollOption>() {
            // Orders by distinct voter count, highest first; counts 1, 3, 2 end up as 3, 2, 1.
            // Collections.sort is stable, so ties keep the order they arrived in.
            public int compare(PollOption lhs, PollOption rhs) {
                int countLhs = lhs.getVoters().size();
                int countRhs = rhs.getVoters().size();
                if (countLhs > countRhs) return -1;
                else if (countLhs < countRhs) return 1;
                else return 0;
            }
        });

        multiChoice = (poll.getChoiceType() != 1);

        // Options go in first so that the add marker, when added, ends up last.
        adapterItems.addAll(options);

        // Don't add "add vote" button when in finished state
        if (poll.getStatus() != 1) {
            // Offered when the poll allows added options (flag 1) or the current user owns it.
            if (poll.getAllowAddOption() == 1 || poll.getOwner().equals(currentUserId)) {
                adapterItems.add("ADD_POLL");
            }
        }

        // The adapter gets its items and poll before updateTotalVotes hands it the total.
        voteAdapter.setItems(adapterItems);
        voteAdapter.setPoll(poll);
        updateTotalVotes();

        // Set poll owner
        if (ListUtils.isEqual(result.getOwner(), currentUserId)) {
            // The current user is shown as the localized "you" string; any other owner by the
            // display name looked up from the owner's number.
            tvPollOwner.setText(String.format(getString(R.string.poll_detail_creator), getString(R.string.you)));
        } else {
            ArrayList<String> phoneNumbers = new ArrayList<>();
            phoneNumbers.add(result.getOwner());
            String ownerName = app.getContactBusiness().getDisplayNames(phoneNumbers);
            tvPollOwner.setText(String.format(getString(R.string.poll_detail_creator), ownerName));
        }

        // Show expire time if applicable
        if (poll.getExpireTime() <= 0) {
            // An expire time of zero or less means no deadline, so the row stays hidden.
            llExpire.setVisibility(View.GONE);
        } else {
            llExpire.setVisibility(View.VISIBLE);
            tvExpire.setText(Html.fromHtml(buildColoredLabel(getString(R.string.poll_detail_notify_expire) + ": ",
                    TimeUtils.formatTime(result.getExpireTime(), getResources()))));
        }

        // Show anonymous badge if applicable
        if (poll.getAnonymousFlag() == 0) {
            // Anonymous flag 0 hides the badge; any other value shows it.
            llAnonymous.setVisibility(View.GONE);
        } else {
            llAnonymous.setVisibility(View.VISIBLE);
        }

        // Unique voters over all options
        Map<String, String> totalUserVote = new HashMap<>();

        // Same distinct-voter count as in toggleOption, taken over the freshly set adapter items.
        if (poll != null) {
            ArrayList<Object> items = voteAdapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                Object obj = items.get(i);
                if (obj instanceof PollOption) {
                    PollOption option = (PollOption) obj;
                    for (int u = 0; u < option.getVoters().size(); u++) {
                        totalUserVote.put(option.getVoters().get(u), "");
                    }
                }
            }
        }

        // With no voters yet only the created time is shown; otherwise the status format also gets
        // the distinct voter count.
        if (totalUserVote.size() == 0) {
            tvPollStatus.setText(TimeUtils.formatTime(poll.getCreatedTime(), getResources()));
        } else {
            tvPollStatus.setText(String.format(getString(R.string.poll_detail_status),
                    TimeUtils.formatTime(poll.getCreatedTime(), getResources()), String.valueOf(totalUserVote.size())));
        }
        tvPollName.setText(poll.getName());

        actionBarSaveText.setVisibility(View.VISIBLE);
        frameContent.setVisibility(View.VISIBLE);

        // Loading the poll also refreshes the thread's badge count.
        app.getThreadManager().notifyBadgeCount(thread.getThreadId());

        // Status 1 is handled as closed: the save text becomes a dimmed, disabled label with no
        // listener, and the more menu is hidden. For other statuses the menu appears; initView
        // starts it hidden.
        if (poll.getStatus() == 1) {
            actionBarSaveText.setText(activity.getResources().getString(R.string.poll_closed));
            actionBarSaveText.setTextColor(ContextCompat.getColor(activity, R.color.videoColorDisSelect));
            actionBarSaveText.setEnabled(false);
            actionBarSaveText.setOnClickListener(null);
            ivMore.setVisibility(View.GONE);
        } else {
            ivMore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onComplete() {
    }


    /**
     * Decides whether to send. Same texts with no added option: an error is shown (nothing
     * selected, or same answer as before) and nothing is sent. Same texts but an option was added:
     * the loading dialog closes and the screen goes back without a vote. Otherwise the selected
     * texts are mapped to ids and sent. It expects selectedOptionTexts built by onClick.
     */
    private void submitVote() {
        boolean hasChanged = false;

        if (selectedOptionTexts.size() == originalSelectedTexts.size()) {
            // If sizes match, check if all elements match
            for (String text : selectedOptionTexts) {
                if (!originalSelectedTexts.contains(text)) {
                    hasChanged = true;
                }
            }

            if (!hasChanged && !hasAddedOption) {
                if (selectedOptionTexts.size() == 0) {
                    activity.showErrorRes(R.string.poll_detail_notify_please_select_the_option);
                } else {
                    activity.showErrorRes(R.string.poll_detail_notify_your_answer_is_the_same_as_the_last_time_you_voted);
                }
                activity.dismissLoadingDialog();
                return;
            }
        } else {
            // If sizes don't match, data has definitely changed
            hasChanged = true;
        }

        if (!hasChanged) {
            activity.dismissLoadingDialog();
            activity.onBackPressed();
            return;
        }
        // Ids of the options the user selected
        ArrayList<String> selectedOptionIds = new ArrayList<>();
        // Maps the selected texts to ids over the current options, so options merged in by
        // submitNewOptions are found by their text.
        for (PollOption option : poll.getOptions()) {
            if (selectedOptionTexts.contains(option.getText())) {
                selectedOptionIds.add(option.getId());
            }
        }

        // On success a poll message built from the response goes into the thread and the screen
        // closes; on failure the dialog closes and a toast explains.
        PollManager.getInstance(app).votePoll(
                poll.getId(),
                selectedOptionIds,
                votedOptionTexts,
                new ResultCallback<Poll>() {
                    @Override
                    public void onResult(String responseStr, Poll result) throws JSONException {
                        activity.dismissLoadingDialog();
                        ChatManager chatMsgBusiness = ApplicationController.getInstance().getThreadManager();
                        ChatMessage2 pollMessage = chatMsgBusiness.createPollMessage(thread, result, false, false);
                        // Keeps the newest time (in seconds) per packet id: an existing entry is
                        // only raised, never lowered.
                        HashMap<String, Integer> mentionCounts = thread.getMentionCounts();
                        if (mentionCounts.containsKey(pollMessage.getPacketId())) {
                            int oldViewTime = mentionCounts.get(pollMessage.getPacketId());
                            // Example: a message time of 90500 ms gives 90 s by integer division;
                            // a stored 80 is raised to 90, a stored 95 stays.
                            if (oldViewTime < pollMessage.getTime() / 1000) {
                                mentionCounts.put(pollMessage.getPacketId(), (int) (pollMessage.getTime() / 1000));
                            }
                        } else {
                            mentionCounts.put(pollMessage.getPacketId(), (int) (pollMessage.getTime() / 1000));
                        }
                        chatMsgBusiness.insertNewMessage(pollMessage, thread);
                        activity.onBackPressed();
                    }

                    @Override
                    public void onError(String errorCode) {
                        activity.dismissLoadingDialog();
                        try {
                            // Integer.valueOf throws on a non-numeric code, and the catch turns
                            // that into the generic toast; "418" gives the expired text, "500" or
                            // "x" the generic one.
                            int code = Integer.valueOf(errorCode);
                            if (code == 418) {
                                Toast.makeText(ApplicationController.getInstance(),
                                        ApplicationController.getInstance().getString(R.string.poll_detail_expire),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ApplicationController.getInstance(),
                                        ApplicationController.getInstance().getString(R.string.e601_error_but_undefined),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(ApplicationController.getInstance(),
                                    ApplicationController.getInstance().getString(R.string.e601_error_but_undefined),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }, thread == null ? -1 : thread.getThreadId());
    }

    /**
     * Collects option texts absent at load time, sends them along with the loaded texts, and on
     * success merges the returned options, stores the poll message and then calls submitVote. On
     * failure the loading dialog closes and no vote is sent.
     */
    private void submitNewOptions() {
        newOptionTexts.clear();
        for (PollOption option : poll.getOptions()) {
            String text = option.getText();
            // Empty texts are skipped, and texts are matched exactly against the loaded ones.
            if (!ListUtils.isEmpty(text) && !allOptionTexts.contains(text)) {
                newOptionTexts.add(text);
            }
        }

        PollManager pollManager = PollManager.getInstance(app);
        pollManager.addMoreOptions(
                thread.getDraftText(),
                poll.getId(),
                allOptionTexts,
                newOptionTexts,
                new ResultCallback<Poll>() {
                    @Override
                    public void onResult(String responseStr, Poll result) throws JSONException {
                        // 1) Replace local options with the ones from the response
                        for (int i = 0; i < result.getOptions().size(); i++) {
                            // List.remove drops a local option equal to the returned one, then the
                            // returned one is appended, so returned options end up at the end in
                            // response order.
                            PollOption option1 = result.getOptions().get(i);
                            poll.getOptions().remove(option1);
                            poll.getOptions().add(option1);
                        }

                        // 2) Update the poll message of the thread
                        storeVoteResult(result);

                        // 3) Send the vote
                        submitVote();
                    }

                    @Override
                    public void onError(String errorCode) {
                        activity.dismissLoadingDialog();
                        try {
                            int code = Integer.valueOf(errorCode);
                            if (code == 418) {
                                Toast.makeText(ApplicationController.getInstance(),
                                        ApplicationController.getInstance().getString(R.string.poll_detail_expire),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ApplicationController.getInstance(),
                                        ApplicationController.getInstance().getString(R.string.e601_error_but_undefined),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(ApplicationController.getInstance(),
                                    ApplicationController.getInstance().getString(R.string.e601_error_but_undefined),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private boolean loadFailed;

    /**
     * Bottom sheet with one tab per poll option, each listing that option's voters, opened on the
     * tab of the tapped option. The poll and tab index travel in the arguments and are read back
     * in onCreate before initView uses them.
     */
    public static class PollDetailDialogFragment extends BottomSheetDialogFragment {

        @BindView(R.id.tab_layout)
        TabLayout tabLayout;
        @BindView(R.id.view_pager)
        ViewPager viewPager;

        private Poll poll = null;
        private int position = 0;

        /**
         * The keys POLL_OBJECT and POLL_POSITION must match those read in onCreate.
         */
        private static PollDetailDialogFragment newInstance(Poll poll, int position) {
            Bundle args = new Bundle();
            args.putSerializable("POLL_OBJECT", poll);
            args.putInt("POLL_POSITION", position);
            PollDetailDialogFragment fragment = new PollDetailDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                poll = (Poll) getArguments().getSerializable("POLL_OBJECT");
                position = getArguments().getInt("POLL_POSITION");
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The sheet container exists only once the dialog is shown, so expansion is done in
            // the show listener rather than here.
            BottomSheetDialogWrapper dialog = new BottomSheetDialogWrapper(getContext(), getTheme());

            // Expand the sheet when shown
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try {
                        // design_bottom_sheet is the Material bottom sheet container; failing to
                        // find or expand it is logged, not thrown.
                        BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet))
                                .setState(BottomSheetBehavior.STATE_EXPANDED);
                        dialog.setDraggable(true);
                    } catch (Exception ex) {
                        Logger.error("PollDetailFragmentV2", "show: Can not expand", ex);
                    }
                }
            });

            return dialog;
        }


        @Override
        @Nullable
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View view = inflater.inflate(R.layout.fragment_dialog_poll_detail, container, false);
            // The Unbinder is kept in target so onDestroyView can release the bindings.
            target = ButterKnife.bind(this, view);
            initView();
            return view;
        }

        Unbinder target;

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            target.unbind();
        }

        /**
         * Tab titles are the option text plus its voter count in brackets, such as "Yes (3)". Tabs
         * follow poll.getOptions() order, the same list whose index showVoteDetail passes as
         * position.
         */
        private void initView() {
            VotePagerAdapter adapter = new VotePagerAdapter(getChildFragmentManager());
            for (PollOption pollVoteItem : poll.getOptions()) {
                String title = pollVoteItem.getText() + " (" + pollVoteItem.getVoters().size() + ")";
                adapter.addPage(title, PollVoteFragment.newInstance(pollVoteItem));
            }
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);

            // With three options or fewer, the tabs share the width evenly; with more, the
            // TabLayout keeps its existing mode.
            if (poll.getOptions().size() <= 3) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
            tabLayout.setupWithViewPager(viewPager);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Runs on every layout pass and reapplies the height each time. Height is the smaller
            // of 350 dp and half the screen; a 1600 px screen at 3x density gives min(1050, 800) =
            // 800 px. The sheet is expanded with a peek height of 0.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    BottomSheetDialogWrapper d =
                            (BottomSheetDialogWrapper) getDialog();
                    FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                        params.height = Math.min(
                                ListUtils.dpToPx(350.0F),
                                ScreenUtils.getScreenHeight(getActivity()) / 2);
                        bottomSheet.setLayoutParams(params);
                        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        behavior.setPeekHeight(0);
                    }
                }
            });
        }

        /**
         * Lists the voters of one option as contacts, or shows the empty label when there are
         * none.
         */
        public static class PollVoteFragment extends BaseVideoFragment {

            @BindView(R.id.rec_vote)
            RecyclerView recVote;
            @BindView(R.id.tv_empty)
            TextView tvEmpty;
            Unbinder unbinder;
            private PollOption pollVoteItem;

            private void initView() {
                ArrayList<Contact> contacts;
                if (ListUtils.isNotEmpty(pollVoteItem.getVoters())) {
                    tvEmpty.setVisibility(View.GONE);
                    contacts = ApplicationController.getInstance().getContactBusiness().getContactsByIds(pollVoteItem.getVoters());
                    for (Contact contact : contacts) {
                        // Renames the current user's own entry to the localized "you" string;
                        // currentUserId comes from the outer fragment's static instance.
                        if (ListUtils.isEqual(contact.getNumber(), PollDetailFragmentV2.getInstance().currentUserId)) {
                            contact.setDisplayName(getString(R.string.you));
                        }
                    }
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    contacts = new ArrayList<>();
                }
                // Item taps in the voter list are ignored.
                ContactListAdapter adapter = new ContactListAdapter(ApplicationController.getInstance(), contacts, new ItemViewListener() {
                    @Override
                    public void onViewItemSelected(View view, Object item, int position) {

                    }
                }, 8);
                recVote.setAdapter(adapter);
                recVote.setLayoutManager(new LinearLayoutManager(activity));
            }

            /**
             * POLL_ITEM must match the key read in onCreate.
             */
            public static PollVoteFragment newInstance(PollOption pollVoteItem) {
                PollVoteFragment fragment = new PollVoteFragment();
                Bundle args = new Bundle();
                args.putSerializable("POLL_ITEM", pollVoteItem);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public void onCreate(@Nullable Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                if (getArguments() != null) {
                    pollVoteItem = (PollOption) getArguments().getSerializable("POLL_ITEM");
                }
            }

            @Override
            @Nullable
            public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                View view = inflater.inflate(R.layout.fragment_poll_vote, container, false);
                unbinder = ButterKnife.bind(this, view);
                initView();
                return view;
            }

            @Override
            public void onDestroyView() {
                super.onDestroyView();
                unbinder.unbind();
            }
        }

        /**
         * Keeps titles and fragments in parallel lists, so index i gives both a page and its tab
         * title.
         */
        private static class VotePagerAdapter extends FragmentStatePagerAdapter {
            private ArrayList<Fragment> fragments = new ArrayList<>();
            private ArrayList<String> titles = new ArrayList<>();

            VotePagerAdapter(FragmentManager fm) {
                super(fm);
            }

            /**
             * Notifies after each add so the pager sees the new count.
             */
            void addPage(String title, Fragment fragment) {
                titles.add(title);
                fragments.add(fragment);
                notifyDataSetChanged();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        }
    }

    /**
     * Callbacks VoteAdapter uses to report option taps, taps on the add row and requests to list
     * an option's voters.
     */
    public interface VoteActionListener {
        void onOptionToggled(PollOption option);
        void onAddOptionRequested();
        void onVotersRequested(PollOption option);
    }

    /**
     * Returns HTML for Html.fromHtml with the label in one color and the value in another, both
     * inserted through %s.
     */
    private String buildColoredLabel(String label, String value) {
        String colorLabel = "#6D6D6D";
        String colorText = "#f26522";
        return String.format("<font color=\"" + colorLabel + "\">%s </font> <font color=\"" + colorText + "\">%s</font>",
                label, value);
    }

    /**
     * Three entries whose codes 646, 647 and 648 are the cases the menu callback in onClick
     * switches on; the first reads unpin when the pin status is 1, pin otherwise.
     */
    private ArrayList<MenuItem> buildMenuItems() {
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(getString(poll.getPinStatus() == 1 ? R.string.poll_setting_unpin_survey : R.string.poll_setting_pin_survey), R.drawable.ic_bottom_pin, null, 646));
        menuItems.add(new MenuItem(getString(R.string.poll_push_to_top), R.drawable.ic_bottom_push_top, null, 647));
        menuItems.add(new MenuItem(getString(R.string.poll_close), R.drawable.ic_bottom_close, null, 648));
        return menuItems;
    }

    /**
     * Sends a poll state change; the success texts pair 0 with unpin, 1 with pin, 2 with push to
     * top and 3 with close. On success a sent poll_action message with the built content is saved
     * and inserted locally, and the poll field is replaced by the response. onComplete closes the
     * loading dialog shown here.
     */
    private void updatePollState(int state) {
        activity.showLoadingDialogRes("", R.string.loading);
        PollManager.getInstance(app).setPollStatus(
                thread,
                poll.getId(),
                state,
                new ResultCallback<Poll>() {

                    @Override
                    public void onResult(String raw, Poll pollResult) throws JSONException {
                        PollManager pollManager = PollManager.getInstance(app);

                        ChatMessage2 chatMessage2 = new ChatMessage2();
                        chatMessage2.setSender(app.getAccountBusinessSafe().getJidNumber());
                        chatMessage2.setStatus(2);
                        chatMessage2.setThreadId(thread.getThreadId());
                        chatMessage2.setDirection(MessageConstants.MessageDirection.send);
                        chatMessage2.setTime(System.currentTimeMillis());
                        chatMessage2.setType(MessageConstants.MessageType.poll_action);
                        String content = pollManager.buildPinnedMessage(
                                state,
                                app.getAccountBusinessSafe().getJidNumber(),
                                "",
                                pollResult);
                        chatMessage2.setContent(content);
                        // The poll id doubles as the message id, tying this action message to the
                        // poll.
                        chatMessage2.setMessageId(pollResult.getId());

                        app.getThreadManager().saveMessage(thread, chatMessage2);
                        app.getThreadManager().insertNewMessage(chatMessage2, thread);
                        poll = pollResult;

                        if (state == 0) {
                            activity.showErrorRes(R.string.poll_unpinned_survey_success);
                        } else if (state == 1) {
                            activity.showErrorRes(R.string.poll_pinned_survey_success);
                        } else if (state == 2) {
                            activity.showErrorRes(R.string.poll_pushed_to_top);
                        } else if (state == 3) {
                            activity.showErrorRes(R.string.poll_close_survey_success);
                        }
                    }

                    @Override
                    public void onComplete() {
                        activity.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(String s) {
                        activity.showErrorRes(R.string.e601_error_but_undefined);
                    }
                });
    }

    /**
     * Stores the poll result as a message of the thread, keeping the newest
     * time per packet id in the thread's map.
     *
     * @param pollResult updated Poll object
     */
    private void storeVoteResult(Poll pollResult) {
        ChatManager cm = ApplicationController.getInstance().getThreadManager();
        ChatMessage2 chatMessage2 = cm.createPollMessage(thread, pollResult, false, true);
        HashMap<String, Integer> mentionCounts = thread.getMentionCounts();
        if (mentionCounts.containsKey(chatMessage2.getPacketId())) {
            int oldViewTime = mentionCounts.get(chatMessage2.getPacketId());
            if (oldViewTime < chatMessage2.getTime() / 1000) {
                mentionCounts.put(chatMessage2.getPacketId(), (int) (chatMessage2.getTime() / 1000));
            }
        } else {
            mentionCounts.put(chatMessage2.getPacketId(), (int) (chatMessage2.getTime() / 1000));
        }
        cm.insertNewMessage(chatMessage2, thread);
    }


    /**
     * Sums vote counts, unlike the status line's distinct voters: a user on two options adds 2
     * here and 1 there. A null poll or options list gives 0, as in initView before anything is
     * loaded.
     */
    private void updateTotalVotes() {
        Poll poll = this.poll;
        int totalVote = 0;
        if (poll != null && poll.getOptions() != null) {
            for (PollOption option : this.poll.getOptions()) {
                totalVote += option.getVoteCount();
            }
        }
        voteAdapter.setTotalVote(totalVote);
    }

    /**
     * Registers for refresh, reads thread_id (0 without arguments) and poll_detail_id, resolves
     * the thread and adds the current user to its members if absent, then creates the weak
     * listener that initView hands to VoteAdapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentInstance = this;
        pollEventManager = app.getAppComponent().getVideoTabNotifier();
        pollEventManager.addListener(this);
        int threadId = getArguments() != null ? getArguments().getInt("thread_id") : 0;
        pollId = getArguments() != null ? getArguments().getString("poll_detail_id") : null;
        if (getArguments() != null) {
            getArguments().getBoolean("poll_update");
        }
        thread = app.getThreadManager().findThreadById2(threadId);
        currentUserId = app.getAccountBusinessSafe().getJidNumber();

        if (!thread.getMembers().contains(currentUserId)) {
            thread.getMembers().add(currentUserId);
        }
        voteActionListener = new WeakVoteActionListener(this);
    }

    /**
     * Order matters: the toolbar must exist before loadPollDetail hides its save text, and
     * adapterItems and voteAdapter must exist before the result arrives.
     */
    private void initView() {
        setupToolbar();
        adapterItems = new ArrayList<>();

        voteAdapter = new VoteAdapter(app);
        voteAdapter.setListener(voteActionListener);
        voteAdapter.setPoll(poll);
        voteAdapter.onPollDetailChanged(thread);
        updateTotalVotes();
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(app.getResources().getDrawable(R.drawable.xml_divider_item_decoration));

        recPoll.setLayoutManager(new LinearLayoutManager(activity));
        recPoll.addItemDecoration(itemDecoration);
        // With nested scrolling off, the enclosing NestedScrollView does the scrolling for the
        // list.
        recPoll.setNestedScrollingEnabled(false);
        recPoll.setAdapter(voteAdapter);

        loadPollDetail();
        // The more menu stays hidden until onResult shows it for an open poll.
        ivMore.setVisibility(View.GONE);
    }

    @SuppressLint("InflateParams")
    private void setupToolbar() {
        // Inflated without a parent because the view is handed to the activity's toolbar.
        View mActionBarView = getLayoutInflater().inflate(R.layout.ab_vote_detail, null);
        activity.setCustomViewToolBar(mActionBarView);
        View mTitle = activity.getToolbar().findViewById(R.id.ab_title);
        TextView mStatus = activity.getToolbar().findViewById(R.id.ab_status_text);
        actionBarBack = activity.getToolbar().findViewById(R.id.ab_back_btn);
        actionBarSaveText = activity.getToolbar().findViewById(R.id.ab_agree_text);
        ((TextView) mTitle).setText(R.string.poll_detail_title);
        mStatus.setText(ApplicationController.getInstance().getThreadManager().getThreadDisplayName(thread));
        actionBarSaveText.setText(R.string.save);
        actionBarSaveText.setTextColor(ContextCompat.getColor(ApplicationController.getInstance(), R.color.videoColorNormal));
        actionBarBack.setOnClickListener(this);
        actionBarSaveText.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }

    /**
     * The argument keys must match those read in onCreate.
     */
    public static PollDetailFragmentV2 newInstance(String pollId, int threadId, boolean isUpdatePoll) {
        Bundle args = new Bundle();
        args.putString("poll_detail_id", pollId);
        args.putBoolean("poll_update", isUpdatePoll);
        args.putInt("thread_id", threadId);
        PollDetailFragmentV2 fragment = new PollDetailFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    private static PollDetailFragmentV2 getInstance() {
        return currentInstance;
    }

    /**
     * Retries only after a failed load, when no load is in flight and the network is up.
     */
    @Override
    public void onRefresh2() {
        if (!isLoading && loadFailed) {
            if (NetworkUtils.isNetworkConnected(activity))
                loadPollDetail();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poll_detail_v2, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isStateSaved = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The keyboard is hidden while etAdd is still bound, and unbind runs last. The voter sheet is
     * dismissed only if onSaveInstanceState has not run since the last onResume.
     */
    @Override
    public void onDestroyView() {
        currentInstance = null;
        hideSoftKeyboard();
        ChatActivity.pendingMessage = null;
        if (pollEventManager != null) pollEventManager.removeListener(this);
        if (voteDetailDialog != null && !isStateSaved) voteDetailDialog.dismissAllowingStateLoss();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Cleared again in onResume; onDestroyView reads it.
        isStateSaved = true;
    }

    @OnClick(R.id.empty_retry_button)
    public void onEmptyRetryButtonClicked() {
        loadPollDetail();
    }

    /**
     * Load failure: marks the load failed so onRefresh2 may retry. Offline shows the retry button,
     * online shows the empty text. It returns early when the view is gone.
     */
    @Override
    public void onError(String message) {
        isLoading = false;
        loadFailed = true;
        if (progressLoading == null) return;
        progressLoading.setVisibility(View.GONE);
        showEmptyFrame();
        if (!NetworkUtils.isNetworkConnected(activity)) {
            showEmptyRetry();
            hideEmptyText();
        } else {
            showEmptyText();
            hideEmptyRetry();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == actionBarBack) {
            activity.onBackPressed();
        } else if (view == actionBarSaveText) {
            // The loading dialog opened here is closed by the submit paths, in their callbacks or
            // early returns.
            activity.showLoadingDialog("", getString(R.string.loading));
            // Rebuilt here because toggleOption may never have run, and submitVote needs this
            // list.
            selectedOptionTexts = new ArrayList<>();
            for (PollOption option : poll.getOptions()) {
                if (option.isSelected()) {
                    selectedOptionTexts.add(option.getText());
                }
            }
            // With added options, submitNewOptions sends them first and then calls submitVote
            // itself.
            if (hasAddedOption) submitNewOptions();
            else submitVote();
        } else if (view == ivMore) {
            BottomMenuDialog menuDialog = new BottomMenuDialog(activity, true);
            menuDialog.setItems(buildMenuItems());
            menuDialog.setListener(new ItemClickCallback() {
                @Override
                public void onResult(int type, Object data) {
                    switch (type) {
                        case 646:
                            // Pinning and unpinning are refused in a thread with active state that
                            // is not a private group; a pin status other than 0 or 1 does nothing.
                            if (poll.getPinStatus() == 1) {
                                if (thread.hasActiveState() && !thread.isPrivateGroup()) {
                                    activity.showErrorRes(R.string.poll_pin_in_private_group);
                                    return;
                                }
                                updatePollState(0);
                            } else if (poll.getPinStatus() == 0) {
                                if (thread.hasActiveState() && !thread.isPrivateGroup()) {
                                    activity.showErrorRes(R.string.poll_pin_in_private_group);
                                    return;
                                }
                                // A draft is present: ask before pinning
                                if (thread.getDraft() != null && !TextUtils.isEmpty(thread.getDraft().getContent())) {
                                    // On confirm the poll is pinned, a pin message is sent and the
                                    // draft is cleared and saved; declining does nothing.
                                    ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
                                    confirmDialog.setMessage(activity.getResources().getString(R.string.poll_change_pin));
                                    confirmDialog.setPositiveText(activity.getResources().getString(R.string.poll_pin_this_survey));
                                    confirmDialog.setNegativeText(activity.getResources().getString(R.string.no));
                                    confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
                                        @Override
                                        public void onValue(Object data) {
                                            updatePollState(1);
                                            app.getThreadManager().sendPinMessage(
                                                    thread,
                                                    null,
                                                    activity,
                                                    true);
                                            thread.setDraftContent("");
                                            app.getThreadManager().saveThreadAsync2(thread);
                                        }
                                    });
                                    confirmDialog.show();
                                } else {
                                    updatePollState(1);
                                }
                            }
                            break;
                        case 647:
                            // Push to top needs no confirmation.
                            updatePollState(2);
                            break;
                        case 648:
                            // Closing asks for confirmation first and then sends state 3.
                            ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
                            confirmDialog.setTitleText(activity.getResources().getString(R.string.poll_title_close_survey));
                            confirmDialog.setMessage(activity.getResources().getString(R.string.poll_msg_close_survey));
                            confirmDialog.setNegativeText(activity.getResources().getString(R.string.cancel));
                            confirmDialog.setPositiveText(activity.getResources().getString(R.string.poll_close));
                            confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
                                @Override
                                public void onValue(Object data) {
                                    updatePollState(3);
                                }
                            });
                            confirmDialog.show();
                            break;
                    }
                }
            });
            menuDialog.show();
        }
    }

    @OnClick(R.id.iv_close)
    public void onIvCloseClicked() {
        // Hides the input, puts the add marker back at the end when adding is allowed or the user
        // owns the poll, and hides the keyboard.
        llAddVote.setVisibility(View.GONE);
        if (poll.getAllowAddOption() == 1 || poll.getOwner().equals(currentUserId)) {
            adapterItems.add("ADD_POLL");
        }
        voteAdapter.setItems(adapterItems);
        hideSoftKeyboard();
    }

    @OnClick(R.id.tv_add)
    public void onTvAddClicked() {
        // Whitespace-only input is rejected, but a valid text is stored untrimmed.
        if (etAdd.getText() == null || etAdd.getText().toString().trim().length() <= 0) {
            activity.showErrorRes(R.string.poll_detail_notify_enter_vote);
            return;
        }
        String newOption = etAdd.getText().toString();
        // isExist stays true only when no option matches case-insensitively; an existing "Yes"
        // blocks "YES".
        boolean isExist = true;
        for (PollOption pollVoteItem : poll.getOptions()) {
            if (ListUtils.isEqual(pollVoteItem.getText().toUpperCase(), newOption.toUpperCase())) {
                isExist = false;
                break;
            }
        }
        if (isExist) {
            hasAddedOption = true;
            etAdd.setText("");
            PollOption pollVoteItem = new PollOption();
            // A millisecond timestamp serves as this option's local id.
            pollVoteItem.setId(String.valueOf(System.currentTimeMillis()));
            pollVoteItem.setText(newOption);
            poll.addOption(pollVoteItem);
            // New options go to the top of the list, and save turns highlighted.
            adapterItems.add(0, pollVoteItem);
            voteAdapter.setItems(adapterItems);
            actionBarSaveText.setTextColor(ContextCompat.getColor(ApplicationController.getInstance(), R.color.videoColorSelect));
        } else {
            activity.showErrorRes(R.string.poll_detail_notify_exist_vote);
        }
    }

}
