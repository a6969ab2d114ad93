/*
 * Lets the user pick phone numbers from ContactManager's contacts and then, depending on the
 * action type in its arguments, creates a group or broadcast, adds or invites numbers to a thread,
 * sends invites, submits a campaign request or returns the numbers to the activity. onCreateView
 * builds the toolbar, list and selection strip. onResume starts LoadContactsTask, whose sectioned
 * result becomes allContacts, and typing runs FilterContactsTask over it. Each check goes through
 * toggleContact, which updates checkedNumbers and selectedContacts before refreshSelection redraws
 * the strip; onAgreeClick consumes those lists. The checked and disabled flags the loaders set on
 * ContactManager's Contact objects are cleared in onDestroy.
 */
package com.jalrolix.mocha.fragment.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatManager;
import app.chat.ContactManager;
import app.chat.ErrorMessages;
import app.chat.SessionManager;
import app.listener.ItemViewListener;
import app.listener.PagingListener;
import app.listener.ReadyListener;
import app.listener.SyncRequestListener;
import app.listener.TagListener;
import app.util.ListUtils;
import app.util.Logger;
import app.xmpp.ApiResponse;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.adapter.ContactListAdapter;
import com.jalrolix.mocha.adapter.HeaderFooterAdapter;
import com.jalrolix.mocha.adapter.PhoneNumberSelectedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.StickerComparators;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.module.search.model.ContactSearchResult;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.FlowLayout;
import com.jalrolix.mocha.ui.HorizontalListView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.ui.recyclerview.indexable.IndexableRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the load, paging, tag, sync and ready listener interfaces so ListenerHub and the
 * thread manager can call back; onResume registers it and onPause removes it, and each callback
 * that does work posts that work onto handler.
 */
public class ChooseNumberFragment extends Fragment
        implements ItemViewListener, PagingListener, TagListener, SyncRequestListener, ReadyListener {
    private final String tag = ChooseNumberFragment.class.getSimpleName();
    private ApplicationController app;
    private ReengSearchView searchView;
    private View actionBarView;
    private HorizontalListView selectedListView;
    private ImageView backButton;
    private TextView agreeText;

    private ProgressLoading loadingView;

    private TextView emptyText;
    private ImageView moreButton;
    private EllipsisTextView titleText;
    private View phoneChooseLayout;
    private ChooseContactActivity activity;
    /**
     * Sectioned result of the last LoadContactsTask, title and separator rows included; it stays
     * null until the first load finishes, which is why searchContacts returns early for most
     * actions before then.
     */
    private ArrayList<Contact> allContacts;
    /**
     * Plain contact list of the last load for actions 21 and 31, without the recent and favorite
     * sections; searchContacts filters this instead of allContacts for those two actions, and it
     * is only assigned when the loaded list is non-empty, so it can stay null.
     */
    private ArrayList<Contact> broadcastContacts;
    private ContactListAdapter contactListAdapter;
    private PhoneNumberSelectedAdapter selectedAdapter;
    private SessionManager settings;
    private ContactManager contactManager;
    private IndexableRecyclerView recyclerView;
    private HeaderFooterAdapter contactAdapter;
    private OnChooseNumberListener listener;
    /**
     * Created in onResume and set to null in onPause; listener callbacks post their work through
     * it to run on the main thread, and onSyncRequested checks it for null to drop events while
     * paused.
     */
    private Handler handler;
    /**
     * At most one filter task and one load task run at a time: searchContacts and loadContacts
     * cancel the previous one before starting another, and onPause cancels both.
     */
    private FilterContactsTask filterTask;
    private String dataRoomId;
    private LoadContactsTask loadTask;
    private View inviteMoreHeader;
    private RelativeLayout inviteMoreLayout;
    private EllipsisTextView inviteMoreNumber;

    /**
     * Replaced by the "thread_id" argument in readArguments; factories that store no thread id
     * make Bundle.getInt return 0, so -1 only survives when the fragment has no arguments at all.
     */
    private int threadId = -1;
    private ThreadModel thread;
    /**
     * Numbers already in the target thread; setMemberList swaps null or empty input for a fresh
     * empty list. loadContactsToAdd checks and usually disables these rows, and toggleContact
     * counts them toward the size limit.
     */
    private ArrayList<String> memberNumbers = new ArrayList<>();
    /**
     * Numbers the user picked, in pick order; this is what onAgreeClick sends for most actions and
     * what onSaveInstanceState stores under "list_checked", so picks survive recreation and are
     * checked again by the loaders.
     */
    private ArrayList<String> checkedNumbers = new ArrayList<>();
    /**
     * Contact rows picked in this session, shown in the strip after checkedContacts; the loaders,
     * buildCheckedSet, selectAll and deselectAll replace the whole list rather than edit it.
     */
    private ArrayList<Contact> selectedContacts = new ArrayList<>();
    /**
     * Strip contents, rebuilt by refreshSelection as checkedContacts followed by selectedContacts
     * and handed to PhoneNumberSelectedAdapter.
     */
    private ArrayList<Contact> selectedItems = new ArrayList<>();
    private ArrayList<Contact> currentContacts = new ArrayList<>();
    /**
     * Result of buildCheckedSet for actions 21, 22, 31, 32 and 36: member contacts plus any
     * disabled checked rows. It is null when no member number resolves to a contact, which
     * refreshSelection and onAgreeClick test for.
     */
    private HashSet<Contact> checkedContacts;
    private String myNumber;
    private TextView hintText;
    private TextView sizeText;
    private LinearLayout selectedContainer;
    private View sizeLayout;
    private View prefixChangeLayout;
    private ImageView selectAllIcon;
    private TextView prefixChangeNote;

    /**
     * Guards selectAll and deselectAll so each only runs when the state actually changes;
     * toggleContact also clears it when a row is unchecked in the "prefixchange" campaign.
     */
    boolean selectAllChecked = false;
    private ChatManager groupManager;
    private Resources resources;
    private int actionType;
    private String deeplinkCampaign;
    private ChatMessage2 reengMessage;
    private PhoneNumberUtil phoneUtil;

    /**
     * Callback for the room invite sent by action 33; success and failure both just tell the host
     * activity through onContactsChanged.
     */
    InviteFriendHelper.InviteRoomCallback checkListener = new InviteFriendHelper.InviteRoomCallback() {
        @Override
        public void onSuccess() {
            if (listener != null) {
                listener.onContactsChanged();
            }
        }

        @Override
        public void onError() {
            if (listener != null) {
                listener.onContactsChanged();
            }
        }
    };

    /**
     * Posted from onSyncRequested through handler; it only restarts loadContacts, which cancels
     * any load still running.
     */
    private void reloadContacts() {
        loadContacts();
    }

    /**
     * Posted from onPageLoaded; the page itself is ignored and only the adapter is redrawn, with
     * the null check covering calls before setupRecycler has built it.
     */
    private void notifyAdapter() {
        if (contactListAdapter != null) {
            contactListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping the broadcast_guide_msg hint hides it; the next refreshSelection may show it again
     * for actions 31, 32 and 40.
     */
    private void hideHint(View view) {
        hintText.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        activity.onBackPressed();
    }

    /**
     * Hides the keyboard, then dispatches on actionType; each branch reads checkedNumbers, and
     * only 21 and 31 also add the numbers of checkedContacts. An action type with no case does
     * nothing, so the screen stays open.
     */
    private void onAgreeClick(View view) {
        UiUtils.hideKeyboardFor(searchView, activity);
        switch (actionType) {
            case 21: // create group
                // Numbers from checkedContacts come first, then the user's picks, with no
                // deduplication. With exactly one number the host receives it through
                // onNumbersChosen instead of a group being created; for example no resolvable
                // members and one pick gives a size of 1.
                ArrayList<String> phoneNumbers = new ArrayList<>();
                if (checkedContacts != null) {
                    for (Contact contact : checkedContacts)
                        phoneNumbers.add(contact.getNumber());
                }
                phoneNumbers.addAll(checkedNumbers);
                if (phoneNumbers.size() == 1) {
                    if (listener != null)
                        listener.onNumbersChosen(phoneNumbers);
                } else {
                    // CreateGroupTask removes the user's own number from this list in the
                    // background and reports through onGroupCreated or an info dialog.
                    new CreateGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneNumbers);
                }
                break;
            case 32:
                // Adds the picks to the thread found by threadId right here on the main thread,
                // then hands that thread back to the host.
                ThreadModel broadcastThread = groupManager.findThreadById2(threadId);
                groupManager.addMembers(checkedNumbers, broadcastThread);
                if (listener != null)
                    listener.onThreadSelected(broadcastThread);

                break;
            case 22:
                ThreadModel groupThread = groupManager.findThreadById2(threadId);
                // The invite to the thread runs in ChangeNumberTask, which shows a loading dialog
                // and reports through onThreadSelected on code 200.
                new ChangeNumberTask(checkedNumbers, groupThread).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 25:
            case 34:
                // Actions 25 and 34 share the SMS invite; for them LoadContactsTask has already
                // merged memberNumbers into checkedNumbers, so those numbers are sent too.
                InviteFriendHelper.getInstance().inviteBySms(app, activity, checkedNumbers, true);
                break;
            case 33:
                // Sends a room invite for dataRoomId, which only newRoomInstance puts in the
                // arguments; checkListener handles both outcomes.
                InviteFriendHelper.getInstance().requestInviteRoom(app, activity, checkedNumbers, dataRoomId, checkListener);
                break;
            case 35:
                requestChangeNumber(checkedNumbers);
                break;
            case 40:
                requestBroadcastChangeNumber(checkedNumbers);
                break;
            case 31: // create broadcast
                ArrayList<String> listSelectPhoneNumber = new ArrayList<>();
                if (checkedContacts != null) {
                    Iterator<Contact> iterator = checkedContacts.iterator();
                    while (iterator.hasNext()) {
                        Contact contact = iterator.next();
                        listSelectPhoneNumber.add(contact.getNumber());
                    }
                }
                listSelectPhoneNumber.addAll(checkedNumbers);
                // ArrayList.remove(Object) drops only the first copy of the user's own number.
                // Example: picks [A, own] become [A], size 1, so the host gets [A] via
                // onNumbersChosen and the early return skips the tracking event.
                listSelectPhoneNumber.remove(myNumber);
                if (listSelectPhoneNumber.size() > 0) {
                    if (listSelectPhoneNumber.size() == 1) {
                        if (listener != null) {
                            listener.onNumbersChosen(listSelectPhoneNumber);
                        }
                        return;
                    } else {
                        // With two or more numbers a broadcast thread is created through
                        // createGroupThread with an empty first argument and the
                        // broadcast_name_default name, then passed to the host; no AsyncTask is
                        // used here.
                        ThreadModel threadBroadcast = groupManager.createGroupThread("", resources.getString(R.string.broadcast_name_default), listSelectPhoneNumber, 0, false);
                        if (listener != null) {
                            listener.onGroupCreated(threadBroadcast);
                        }
                    }
                }
                // Reached only when the list ended empty or a broadcast was created; the
                // single-number path returned above.
                activity.trackingEvent(R.string.ga_category_home, R.string.ga_action_click_new_broadcast, R.string.ga_action_click_new_broadcast);
                break;
            case 27:
                Logger.debug(tag, "TYPE_INVITE_NOPHOSO");
                break;
            case 36:
                // For the "prefixchange" campaign, empty numbers, numbers ContactPrefixHelper
                // already records as broadcast numbers and the user's own number are dropped. If
                // nothing remains, success is shown and the screen closes without a request;
                // requestPrefixChange records the sent numbers there, so they are filtered out on
                // a later visit.
                if ("prefixchange".equals(deeplinkCampaign)) {
                    ArrayList<String> listNewFriends = new ArrayList<>();
                    for (String number : checkedNumbers) {
                        if (!TextUtils.isEmpty(number)) {
                            if (!ContactPrefixHelper.getInstance(app).isBroadcastNumber(number) && !number.equals(myNumber)) {
                                listNewFriends.add(number);
                            }
                        }
                    }
                    if (listNewFriends.isEmpty()) {
                        Logger.debug(tag, "doDeepLinkCampaign listNewFriends empty");
                        activity.showErrorRes(R.string.request_success);
                        activity.onBackPressed();
                    } else {
                        Logger.debug(tag, "doDeepLinkCampaign listNewFriends");
                        requestPrefixChange(listNewFriends, deeplinkCampaign);
                    }
                } else {
                    requestPrefixChange(checkedNumbers, deeplinkCampaign);
                }
                break;
            case 30: // return the chosen numbers to the caller
                // checkedNumbers already includes memberNumbers, merged in by LoadContactsTask, so
                // the caller gets members and picks together under the "result" extra with
                // RESULT_OK before the activity finishes.
                Intent intent = new Intent();
                intent.putExtra("result", checkedNumbers);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
        }
    }

    /**
     * selectAll and deselectAll swap the checkbox image themselves; afterwards the icon's selected
     * state is set from the flag they just changed.
     */
    private void onSelectAllClick(View view) {
        if (selectAllChecked) {
            deselectAll();
        } else {
            selectAll();
        }
        selectAllIcon.setSelected(!selectAllChecked);
    }

    /**
     * Strip item click: clears the search and scrolls the main list to that contact without
     * changing its checked state; items with a null jid are ignored.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Contact contact = (Contact) parent.getItemAtPosition(position);
        if (contact != null && contact.getJid() != null) {
            scrollToContact(allContacts, contact);
        }
    }

    /**
     * Strip long click toggles the contact like a list tap, except disabled contacts are left
     * alone. Afterwards the contact is also removed from selectedContacts, and false is returned
     * so the event is not consumed.
     */
    private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Contact contact = (Contact) parent.getItemAtPosition(position);
        if (contact != null && contact.getJid() != null) {
            if (contact.isDisabled()) return false;
            scrollToContact(allContacts, contact);
            boolean check = toggleContact(contact, !contact.isChecked());
            if (check) {
                contactListAdapter.notifyDataSetChanged();
            } else {
                activity.showErrorRes(R.string.group_over_size);
            }
            selectedContacts.remove(contact);
        }
        return false;
    }

    /**
     * Opens the keyboard on touch and returns false so the search view still handles the touch
     * itself, such as cursor placement.
     */
    private boolean onSearchTouch(View v, MotionEvent event) {
        UiUtils.showKeyboardFor(activity, searchView);
        return false;
    }

    /**
     * The invite row's label is invite_more followed by the typed query (see updateEmptyState), so
     * stripping the prefix recovers the query. It is parsed with the account's country code,
     * formatted as E.164 and normalized, then rejected if it equals the user's jid or fails
     * validation; otherwise a new Contact carrying it is toggled on like a list row.
     */
    private void onInviteMoreClick(View view) {
        String numberToInvite = inviteMoreNumber.getText().toString().replaceAll(resources.getString(R.string.invite_more), "");
        Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance().parseNumber(app.getPhoneNumberUtil(), numberToInvite, settings.getCountryCode());
        if (phoneNumber == null) {
            activity.showMessageOnUi(resources.getString(R.string.invite_not_phone_number), Toast.LENGTH_SHORT);
        } else {
            numberToInvite = PhoneNumberHelper.getInstance().normalizeNumber(app.getPhoneNumberUtil().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
            String myPhoneNumber = app.getAccountBusinessSafe().getUserJid();
            if (numberToInvite != null && myPhoneNumber.equals(numberToInvite)) {
                activity.showMessageOnUi(resources.getString(R.string.invite_not_send_me), Toast.LENGTH_SHORT);
            } else {
                if (!PhoneNumberHelper.getInstance().isValidNumber(app.getPhoneNumberUtil(), phoneNumber)) {
                    activity.showMessageOnUi(resources.getString(R.string.invite_not_phone_number), Toast.LENGTH_SHORT);
                } else {
                    // phoneUtil is assigned in onCreateView after bindEvents, which is still
                    // before this view is shown and can be clicked.
                    String info = PhoneNumberHelper.getInstance().formatForDisplay(phoneUtil, phoneNumber, settings.getCountryCode());
                    Contact c = new Contact();
                    c.setNumber(numberToInvite);
                    c.setName(info);
                    c.setAvatarUrl("");
                    boolean check = toggleContact(c, !c.isChecked());
                    if (check) {
                        contactListAdapter.notifyDataSetChanged();
                        // Clearing the query fires afterTextChanged, which shows allContacts
                        // again.
                        searchView.setText("");
                    } else {
                        activity.showErrorRes(R.string.group_over_size);
                    }
                }
            }
        }
    }

    /**
     * Deeplink entry point: only action type and campaign are stored, so readArguments finds no
     * member list, setMemberList falls back to an empty list, and threadId becomes 0.
     */
    public static ChooseNumberFragment newDeeplinkInstance(int actionType, String deeplinkCampaign) {
        ChooseNumberFragment fragment = new ChooseNumberFragment();
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putString("deeplink_campaign", deeplinkCampaign);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The keys written here are read back in readArguments and mirrored by onSaveInstanceState; a
     * key renamed in one place must change in all three.
     */
    public static ChooseNumberFragment newMemberInstance(ArrayList<String> members, int actionType, int threadId) {
        ChooseNumberFragment fragment = new ChooseNumberFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("list_member", members);
        args.putInt("action_type", actionType);
        args.putInt("thread_id", threadId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores a ChatMessage2 as Serializable; it is kept in reengMessage and carried through
     * saved state.
     */
    public static ChooseNumberFragment newMessageInstance(ArrayList<String> members, int actionType, int threadId, ChatMessage2 chatMessage2) {
        ChooseNumberFragment fragment = new ChooseNumberFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("list_member", members);
        args.putInt("action_type", actionType);
        args.putInt("thread_id", threadId);
        args.putSerializable("reeng_message", chatMessage2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds dataRoomId, which action 33's room invite needs.
     */
    public static ChooseNumberFragment newRoomInstance(ArrayList<String> members, int actionType, int threadId, String dataRoomId) {
        ChooseNumberFragment fragment = new ChooseNumberFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("list_member", members);
        args.putInt("action_type", actionType);
        args.putInt("thread_id", threadId);
        args.putString("data_room_id", dataRoomId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Records the list as currentContacts, which selectAll and setAllChecked operate on, and
     * toggles the empty label. Every caller here passes isFiltered true, so the list is pushed
     * into ContactListAdapter, the header wrapper is notified and the fast-scroll index is
     * rebuilt.
     */
    private void showContacts(ArrayList<Contact> contacts, boolean isFiltered) {
        currentContacts = contacts;
        if (contacts == null || contacts.isEmpty())
            emptyText.setVisibility(View.VISIBLE);
        else
            emptyText.setVisibility(View.GONE);
        if (!isFiltered) {
            contactListAdapter.notifyDataSetChanged();
        } else {
            contactListAdapter.setContacts(contacts);
            contactAdapter.notifyDataSetChanged();
        }
        // setupRecycler already attached the header wrapper, so this bare adapter is only attached
        // if no adapter is set at all.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(contactListAdapter);
        }
        if (isFiltered) {
            recyclerView.setIndexAdapter(contactListAdapter);
        }

    }

    /**
     * Removes from source every contact whose number matches any contact in target, editing source
     * in place and returning it. Example: source [A 111, B 222] and target [C 222] give [A 111].
     * Every pair is compared, so cost is source size times target size, and a source contact with
     * a null number throws NullPointerException.
     */
    private ArrayList<Contact> removeCommonContacts(ArrayList<Contact> source, ArrayList<Contact> target) {
        ArrayList<Contact> re = new ArrayList<>();
        for (Contact contact : source)
            for (Contact toRemove : target)
                if (contact.getNumber().equals(toRemove.getNumber())) {
                    re.add(contact);
                }
        source.removeAll(re);
        return source;
    }

    /**
     * Matches by number rather than object identity, so two Contact objects for the same number
     * count as equal; a null or empty list gives false.
     */
    private boolean containsContact(ArrayList<Contact> list, Contact c) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (Contact contact : list)
            if (contact.getNumber().equals(c.getNumber()))
                return true;
        return false;
    }

    /**
     * Cancels any running filter, then returns silently until the source list exists:
     * broadcastContacts for actions 21 and 31, allContacts otherwise. The task gets a copy of that
     * list and four SearchUtils comparators, each passed to SearchUtils.search in the slot its
     * setter names; the result replaces the shown list and updates the empty state.
     */
    private void searchContacts(String query) {
        if (filterTask != null) {
            filterTask.cancel(true);
            filterTask = null;
        }
        if ((actionType == 31 || actionType == 21) && broadcastContacts == null)
            return;
        if (actionType != 31 && actionType != 21 && allContacts == null)
            return;
        filterTask = new FilterContactsTask(app);
        if (actionType == 31 || actionType == 21)
            filterTask.addContacts(broadcastContacts);
        else
            filterTask.addContacts(allContacts);
        filterTask.setNameComparator(SearchUtils.reverseNameComparator());
        filterTask.setPhoneComparator(SearchUtils.reverseNameOrderComparator());
        filterTask.setRecentComparator(SearchUtils.nameComparator());
        filterTask.setFriendComparator(SearchUtils.timeComparator());
        filterTask.setListener(new FilterListener() {
            @Override
            public void onFilterStarted() {
            }

            @Override
            public void onFiltered(String key, ArrayList<Contact> result) {
                showContacts(result, true);
                updateEmptyState(key, result);
            }
        });
        filterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
    }

    /**
     * Error code -2 shows the connection-lost message and any other code the generic one; on
     * success the screen closes, and for "prefixchange" the numbers are recorded with
     * ContactPrefixHelper so onAgreeClick filters them out next time.
     */
    private void requestPrefixChange(ArrayList<String> numbers, String campaignId) {
        InviteFriendHelper.getInstance().requestDeepLinkCampaign(app, activity, numbers, campaignId, new InviteFriendHelper.DeepLinkCallback() {
            @Override
            public void onError(int code) {
                String message;
                if (code == -2) {
                    message = resources.getString(R.string.error_internet_disconnect);
                } else {
                    message = resources.getString(R.string.e601_error_but_undefined);
                }
                activity.showMessageOnUi(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess() {
                activity.showErrorRes(R.string.request_success);
                activity.onBackPressed();
                if ("prefixchange".equals(campaignId)) {
                    ContactPrefixHelper.getInstance(app).addBroadcastNumbers(numbers);
                }
            }
        });
    }

    /**
     * Works on currentContacts, which is whatever is shown, possibly a search result.
     * selectedContacts becomes its own copy of that list, every row is checked and its number
     * appended to checkedNumbers without a duplicate check, and the list and strip are redrawn.
     * LoadContactsTask calls this automatically for the "prefixchange" campaign.
     */
    private void selectAll() {
        if (selectAllChecked) {
            return;
        }
        selectAllChecked = true;
        selectAllIcon.setImageResource(R.drawable.ic_checkbox_selected);
        CopyOnWriteArrayList<Contact> listCurrent = new CopyOnWriteArrayList<>(currentContacts);
        selectedContacts = new ArrayList<>(listCurrent);
        setAllChecked(true);
        showContacts(currentContacts, true);
        selectedAdapter.refresh();
        agreeText.setEnabled(true);
        updateAgreeColor(true);
        refreshSelection();
    }

    /**
     * The loading dialog is shown before the LuckyWheelHelper request and dismissed in both
     * callbacks; success shows the returned message and closes the screen, failure shows a generic
     * error.
     */
    private void requestChangeNumber(final ArrayList<String> numbers) {
        activity.showLoadingDialog(null, resources.getString(R.string.waiting));
        LuckyWheelHelper.getInstance(app).askForHelp(numbers, new LuckyWheelHelper.AskHelpCallback() {
            @Override
            public void onError(int code) {
                activity.dismissLoadingDialog();
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }

            @Override
            public void onSuccess(String message) {
                activity.dismissLoadingDialog();
                activity.showMessageOnUi(message, Toast.LENGTH_LONG);
                activity.onBackPressed();
            }
        });
    }

    private void bindHintClick() {
        hintText.setOnClickListener(this::hideHint);
    }

    /**
     * Unlike requestChangeNumber no loading dialog is shown; both callbacks display the message
     * from AvnoHelper, and only success closes the screen.
     */
    private void requestBroadcastChangeNumber(final ArrayList<String> numbers) {
        Logger.debug(tag, "doRequestBroadcastChangeNumber: " + numbers.size());
        AvnoHelper.getInstance(app).requestBroadcastChangeNumberAvno(app, activity, numbers, new AvnoHelper.BroadcastCallback() {
            @Override
            public void onError(int code, String message) {
                activity.showMessageOnUi(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(String message) {
                activity.showErrorMessage(message);
                activity.onBackPressed();
            }
        });
    }

    private void bindBackClick() {
        backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * The text color is the same white whatever enabled is; the enabled state itself comes from
     * setEnabled at each call site.
     */
    private void updateAgreeColor(boolean enabled) {
        agreeText.setTextColor(getResources().getColor(com.prisator.R.color.white));
    }

    private void bindAgreeClick() {
        agreeText.setOnClickListener(this::onAgreeClick);
    }

    /**
     * Toolbar views are looked up in the activity's toolbar after the custom ab_detail view is
     * installed, the rest in the fragment's layout. Actions 21 and 31 swap the back arrow for an
     * underlined cancel link. The invite-more header is inflated against container without
     * attaching, because setupRecycler later adds it to HeaderFooterAdapter; this method must run
     * before setupRecycler and bindEvents.
     */
    private void initActionBar(View v, ViewGroup container, LayoutInflater inflater) {
        actionBarView = activity.getToolbar();
        View toolbarView = inflater.inflate(R.layout.ab_detail, null);
        activity.setCustomViewToolBar(toolbarView);
        backButton = (ImageView) actionBarView.findViewById(R.id.ab_back_btn);

        if (actionType == 31 || actionType == 21) {
            backButton.setVisibility(View.GONE);
            TextView cancelButton = (TextView) actionBarView.findViewById(R.id.ab_cancel_text);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setPaintFlags(cancelButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            cancelButton.setOnClickListener(this::onCancelClick);
        }

        agreeText = (TextView) actionBarView.findViewById(R.id.ab_agree_text);
        moreButton = (ImageView) actionBarView.findViewById(R.id.ab_more_btn);
        titleText = (EllipsisTextView) actionBarView.findViewById(R.id.ab_title);
        View divider = actionBarView.findViewById(R.id.vDivider);
        divider.setVisibility(View.GONE);

        searchView = (ReengSearchView) v.findViewById(R.id.etSearch);
        searchView.setHint(R.string.sms_search_contact);
        // The keyboard opens after 300 ms and focus is requested after 100 ms; posting makes both
        // run after onCreateView has returned.
        searchView.postDelayed(this::showKeyboard, 300);
        phoneChooseLayout = v.findViewById(R.id.layout_phone_choose);
        recyclerView = (IndexableRecyclerView) v.findViewById(R.id.fragment_choose_number_listview);
        recyclerView.setHideFastScroll(true);

        sizeText = (TextView) v.findViewById(R.id.fragment_choose_number_size_text);
        sizeLayout = v.findViewById(R.id.fragment_choose_number_size_layout);
        emptyText = (TextView) v.findViewById(R.id.fragment_choose_number_note_text);
        loadingView = (ProgressLoading) v.findViewById(R.id.fragment_choose_number_loading_progressbar);
        prefixChangeLayout = v.findViewById(R.id.llBroadcastPrefixChange);
        selectAllIcon = v.findViewById(R.id.cbSelectAllContact);
        prefixChangeNote = v.findViewById(R.id.tvNoteBroadcastPrefixChange);

        emptyText.setVisibility(View.GONE);
        loadingView.setEnabled(false);
        loadingView.setVisibility(View.GONE);

        UiUtils.setupHideKeyboardOnTouch(phoneChooseLayout, activity);
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchView.requestFocus();
            }
        }, 100);
        inviteMoreHeader = inflater.inflate(R.layout.header_invite_more, container, false);
        inviteMoreLayout = inviteMoreHeader.findViewById(R.id.invite_more_layout);
        inviteMoreNumber = inviteMoreHeader.findViewById(R.id.invite_more_number_content);
        setInviteMoreVisible(View.GONE);

        initHeader(v);
        v.findViewById(R.id.iv_keyboard).setVisibility(View.GONE);
    }

    private void bindSelectAllClick() {
        selectAllIcon.setOnClickListener(this::onSelectAllClick);
    }

    /**
     * Resolves the managers and the user's own jid from the application, then reads the arguments.
     * The local member list shadows the field and goes through setMemberList, so memberNumbers is
     * not left null here. It runs first in onCreateView because actionType shapes the toolbar and
     * the loaders.
     */
    private void readArguments() {
        app = (ApplicationController) activity.getApplicationContext();
        settings = app.getAccountBusinessSafe();
        groupManager = app.getThreadManager();
        contactManager = app.getContactBusiness();
        myNumber = settings.getUserJid();
        ArrayList<String> memberNumbers = new ArrayList<>();
        if (getArguments() != null) {
            memberNumbers = getArguments().getStringArrayList("list_member");
            actionType = getArguments().getInt("action_type");
            threadId = getArguments().getInt("thread_id");
            reengMessage = (ChatMessage2) getArguments().getSerializable("reeng_message");
            // The thread lookup runs even when no thread id was given and threadId is 0;
            // onItemRated and LoadContactsTask test thread for null before using it.
            thread = groupManager.findThreadById2(threadId);
            dataRoomId = getArguments().getString("data_room_id");
            deeplinkCampaign = getArguments().getString("deeplink_campaign");
        }
        setMemberList(memberNumbers);
    }

    /**
     * Sets every row in currentContacts; numbers are only added when checking, so deselectAll
     * replaces checkedNumbers with a fresh list before unchecking.
     */
    private void setAllChecked(boolean check) {
        for (Contact c : currentContacts) {
            c.setChecked(check);
            if (check) {
                checkedNumbers.add(c.getNumber());
            }
        }
    }

    /**
     * Returns null when no member number resolves to a contact, and all member contacts when the
     * list is empty or none of its checked rows is disabled. Otherwise disabled checked rows
     * replace member contacts with the same number, the remaining members are added, and
     * selectedContacts becomes the enabled checked rows. Example: members [111, 222], rows 111
     * disabled and 333 enabled, both checked: result {row 111, contact 222}, selectedContacts
     * [333].
     */
    private HashSet<Contact> buildCheckedSet(ArrayList<Contact> contacts) {
        ArrayList<Contact> savedContacts = contactManager.getContactsByNumbers(memberNumbers);

        ArrayList<Contact> allFriends = new ArrayList<>();
        if (savedContacts == null || savedContacts.isEmpty()) {
            return null;
        }
        ArrayList<Contact> disabledList = new ArrayList<>();
        if (contacts == null || contacts.isEmpty()) {
            return new HashSet<>(savedContacts);
        }
        for (Contact contact : contacts) {
            // Rows need a jid to count, and the containsContact checks keep only the first row
            // seen for each number.
            if (contact.getJid() != null && contact.isChecked() && contact.isDisabled() && !containsContact(disabledList, contact)) {
                disabledList.add(contact);
            } else if (contact.getJid() != null && contact.isChecked() && (!contact.isDisabled()) && !containsContact(allFriends, contact)) {
                allFriends.add(contact);
            }
        }
        if (disabledList.isEmpty()) {
            return new HashSet<>(savedContacts);
        }
        removeCommonContacts(savedContacts, disabledList);
        if (savedContacts != null) {
            disabledList.addAll(savedContacts);
        }

        selectedContacts = allFriends;
        return new HashSet<>(disabledList);
    }

    /**
     * Runs only for action 36 with the "prefixchange" campaign. The note reads
     * broadcast_prefix_change followed by detail, and only the detail part, from the first text's
     * length to the end, gets the clickable and colored spans; LinkMovementMethod is needed for
     * the TextView to deliver taps to a ClickableSpan. Example: a 40-character first part puts
     * both spans from 40 to the end.
     */
    private void setupPrefixSpan() {
        if (actionType == 36 && "prefixchange".equals(deeplinkCampaign)) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A tap opens a deeplink through DeeplinkHandler.
                    DeeplinkHandler.getInstance().openUrl(activity,
                            "mocha://survey?ref=http://guide.example/hdchuyenso.html");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            };
            String beginOfMsg = resources.getString(R.string.broadcast_prefix_change);
            String content = beginOfMsg + resources.getString(R.string.detail);
            SpannableString spannableString = new SpannableString(content);
            int start = beginOfMsg.length();
            int end = content.length();
            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.bg_mocha)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            prefixChangeNote.setText(spannableString);
            prefixChangeNote.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Restarting cancels a load still in progress; AsyncTask skips onPostExecute for a cancelled
     * task, so only the newest load publishes its result.
     */
    private void loadContacts() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadContactsTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * List taps ignore rows with a null jid and disabled rows, toggle the rest, and report the
     * size limit when toggleContact refuses; exceptions are logged rather than thrown.
     */
    private void setupListeners() {
        contactListAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                try {
                    Contact contact = (Contact) item;
                    if (contact == null || contact.getJid() == null) return;
                    if (contact.isDisabled()) return;
                    final boolean willChecked = !contact.isChecked();
                    boolean check = toggleContact(contact, willChecked);
                    if (check) {
                        contactListAdapter.notifyDataSetChanged();
                        // After a check the search text is selected, so the next keystroke
                        // replaces the query.
                        if (willChecked) searchView.selectAll();
                    } else {
                        activity.showErrorRes(R.string.group_over_size);
                    }

                } catch (Exception e) {
                    Logger.error(tag, "setItemListViewListener", e);
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object item) {

            }
        });
        // Any scroll state change hides the keyboard; the listener is wrapped by the application's
        // scroll helper.
        recyclerView.addOnScrollListener(app.createRecyclerScrollHelper(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                UiUtils.hideKeyboardFor(searchView, activity);
            }
        }));

        selectedListView.setOnItemClickListener(this::onItemClick);
        selectedListView.setOnItemLongClickListener(this::onItemLongClick);
    }

    /**
     * Takes all contacts from ContactManager, skipping rows with no phone numbers and, when
     * excludeMochaUsers is set, rows where isMochaUser() is true. Rows whose number is in
     * restoredNumbers are enabled, checked and added to the freshly reset selectedContacts; other
     * rows keep their current flags. The result is sorted with the contact comparator and passed
     * through removeDuplicates.
     */
    private ArrayList<Contact> loadRecentContacts(ArrayList<String> restoredNumbers, boolean excludeMochaUsers) {
        selectedContacts = new ArrayList<>();
        ArrayList<Contact> contacts = contactManager.getAllContacts();
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        // Iterating a copy keeps the loop unaffected if the manager's list changes during this
        // background load; the Contact objects themselves are shared, not copied.
        CopyOnWriteArrayList<Contact> listTemp = new CopyOnWriteArrayList<>(contacts);
        if (listTemp.isEmpty()) {
            return new ArrayList<>();
        }
        final ArrayList<Contact> list = new ArrayList<>();
        for (Contact contact : listTemp) {
            if (contact.getPhoneNumbers() == null) {
                continue;
            }
            if (excludeMochaUsers && contact.isMochaUser()) {
                continue;
            }
            if (restoredNumbers != null && !restoredNumbers.isEmpty() && restoredNumbers.contains(contact.getNumber())) {
                contact.setDisabled(false);
                contact.setChecked(true);
                selectedContacts.add(contact);
            }
            list.add(contact);
        }
        Collections.sort(list, StickerComparators.getContactComparator());
        return contactManager.removeDuplicates(list);
    }

    /**
     * Wires the hint, search box, toolbar buttons, invite row and select-all icon; every view it
     * touches is created in initActionBar, so it must run after it.
     */
    private void bindEvents() {
        bindHintClick();
        setupSearch();
        bindBackClick();
        bindAgreeClick();
        bindInviteMoreClick();
        bindSelectAllClick();
    }

    /**
     * Keeps rows with phone numbers that are isMochaUser() or isSmsUser(), excluding the user's
     * own number. Unlike loadRecentContacts it sets flags on every kept row: enabled, and checked
     * only when the number is in restoredNumbers. Used by action 40; selectedContacts is not
     * touched.
     */
    private ArrayList<Contact> loadPrefixContacts(ArrayList<String> restoredNumbers) {
        ArrayList<Contact> listTemp = contactManager.getAllContacts();
        ArrayList<Contact> list = new ArrayList<>();
        if (listTemp == null || listTemp.isEmpty()) {
            return list;
        }
        for (Contact contact : listTemp) {
            if (contact.getPhoneNumbers() == null) {
                continue;
            }
            if (!contact.isMochaUser() && !contact.isSmsUser()) {
                continue;
            }
            if (myNumber != null && contact.getNumber().equals(myNumber)) {
                continue;
            }
            if (restoredNumbers != null && !restoredNumbers.isEmpty() && restoredNumbers.contains(contact.getNumber())) {
                contact.setDisabled(false);
                contact.setChecked(true);
                list.add(contact);
            } else {
                contact.setDisabled(false);
                contact.setChecked(false);
                list.add(contact);
            }
        }
        Collections.sort(list, StickerComparators.getContactComparator());
        return contactManager.removeDuplicates(list);
    }

    /**
     * Null or empty input becomes a new empty list instead of keeping the caller's reference.
     */
    private void setMemberList(ArrayList<String> member) {
        if (member == null || member.isEmpty()) {
            memberNumbers = new ArrayList<>();
        } else {
            memberNumbers = member;
        }
    }

    /**
     * Same rules as loadRecentContacts, but starts from contactManager.getAllPhoneNumbers().
     */
    private ArrayList<Contact> loadAllFriends(ArrayList<String> restoredNumbers, boolean excludeMochaUsers) {
        // selectedContacts is reset here, so picks from an earlier load do not linger; only
        // restored numbers found again are added back below.
        selectedContacts = new ArrayList<>();
        ArrayList<Contact> mochaContacts = contactManager.getAllPhoneNumbers();
        if (mochaContacts == null) {
            mochaContacts = new ArrayList<>();
        }
        CopyOnWriteArrayList<Contact> listTemp = new CopyOnWriteArrayList<>(mochaContacts);
        if (listTemp.isEmpty()) {
            return new ArrayList<>();
        }
        final ArrayList<Contact> list = new ArrayList<>();
        for (Contact contact : listTemp) {
            if (contact.getPhoneNumbers() == null) {
                continue;
            }
            if (excludeMochaUsers && contact.isMochaUser()) {
                continue;
            }
            if (restoredNumbers != null && !restoredNumbers.isEmpty() && restoredNumbers.contains(contact.getNumber())) {
                contact.setDisabled(false);
                contact.setChecked(true);
                selectedContacts.add(contact);
            }
            list.add(contact);
        }
        Collections.sort(list, StickerComparators.getContactComparator());
        return contactManager.removeDuplicates(list);
    }

    /**
     * A non-empty trimmed query starts a filter, while clearing the box shows allContacts directly
     * without a task. Done on the keyboard hides it, and returning false lets the default editor
     * action still run.
     */
    private void setupSearch() {
        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim();
                if (!TextUtils.isEmpty(query)) {
                    searchContacts(s.toString().trim());
                } else {
                    showContacts(allContacts, true);
                }
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UiUtils.hideKeyboardFor(searchView, activity);
                }
                return false;
            }
        });

        searchView.setOnTouchListener(this::onSearchTouch);
    }

    /**
     * Same filtering and flag resets as loadPrefixContacts, used by actions 33 and 35; it copies
     * getAllContacts into a new list before iterating.
     */
    private ArrayList<Contact> loadBroadcastContacts(ArrayList<String> restoredNumbers) {
        ArrayList<Contact> listTemp = new ArrayList<>(contactManager.getAllContacts());
        ArrayList<Contact> list = new ArrayList<>();
        if (listTemp.isEmpty()) {
            return list;
        }
        for (Contact contact : listTemp) {
            if (contact.getPhoneNumbers() == null) {
                continue;
            }
            if (!contact.isMochaUser() && !contact.isSmsUser()) {
                continue;
            }
            if (myNumber != null && contact.getNumber().equals(myNumber)) {
                continue;
            }
            if (restoredNumbers != null && !restoredNumbers.isEmpty() && restoredNumbers.contains(contact.getNumber())) {
                contact.setDisabled(false);
                contact.setChecked(true);
                list.add(contact);
            } else {
                contact.setDisabled(false);
                contact.setChecked(false);
                list.add(contact);
            }
        }
        Collections.sort(list, StickerComparators.getContactComparator());
        return contactManager.removeDuplicates(list);
    }

    /**
     * Clearing the search fires afterTextChanged, which already shows allContacts; the list is
     * then shown again and the contact's index is found by equals. The scroll target is index + 1,
     * allowing for the one header added to HeaderFooterAdapter in setupRecycler; for example index
     * 4 scrolls to 5. Positions outside the adapter's count are ignored.
     */
    private void scrollToContact(ArrayList<Contact> contactList, Contact contact) {
        searchView.setText("");
        showContacts(contactList, true);
        int pos = indexOfContact(contact, contactList);
        try {
            if (contactListAdapter != null) {
                if (pos >= 0 && pos < contactListAdapter.getItemCount()) {
                    recyclerView.scrollToPosition(pos + 1);
                }
            }
        } catch (Exception e) {
            Logger.error(tag, "Exception", e);
        }
    }

    /**
     * Keeps rows with phone numbers that are isMochaUser(), or also isSmsUser() when filterSms is
     * set, excluding the user's own number. Member numbers are checked and, unless actionType is
     * 30, disabled so they cannot be toggled off; restored picks are checked and enabled; all
     * other rows are reset. Unlike the other loaders this one does not sort before
     * removeDuplicates. Example: with filterSms false an SMS-only contact is skipped.
     */
    private ArrayList<Contact> loadContactsToAdd(ArrayList<String> restoredNumbers, boolean filterSms) {
        CopyOnWriteArrayList<Contact> listTemp = new CopyOnWriteArrayList<>(contactManager.getAllContacts());
        ArrayList<Contact> list = new ArrayList<>();
        if (listTemp.isEmpty()) {
            return list;
        }
        for (Contact contact : listTemp) {
            if (contact.getPhoneNumbers() == null) {
                continue;
            }
            if (!contact.isMochaUser() && !(filterSms && contact.isSmsUser())) {
                continue;
            }
            if (myNumber != null && contact.getNumber().equals(myNumber)) {
                continue;
            }
            if (memberNumbers != null && !memberNumbers.isEmpty() && memberNumbers.contains(contact.getNumber())) {
                if (actionType != 30) {
                    contact.setDisabled(true);
                }
                contact.setChecked(true);
                list.add(contact);
            } else if (restoredNumbers != null && !restoredNumbers.isEmpty() && restoredNumbers.contains(contact.getNumber())) {
                contact.setDisabled(false);
                contact.setChecked(true);
                list.add(contact);
            } else {
                contact.setDisabled(false);
                contact.setChecked(false);
                list.add(contact);
            }
        }
        return contactManager.removeDuplicates(list);
    }

    /**
     * Stretches and centers the title, hides the more button and shows an underlined action_done
     * label. Actions 21 and 31 get their own titles and action 31 uses sc_next as the button text;
     * every other action shares avno_title_select.
     */
    private void setupActionBar() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleText.setGravity(Gravity.CENTER);
        moreButton.setVisibility(View.GONE);
        agreeText.setVisibility(View.VISIBLE);
        agreeText.setText(R.string.action_done);

        agreeText.setPaintFlags(agreeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (actionType == 21) {
            titleText.setText(resources.getString(R.string.create_new_group));
        } else if (actionType == 31) {
            titleText.setText(resources.getString(R.string.create_broadcast));
            agreeText.setText(R.string.sc_next);
        } else {
            titleText.setText(resources.getString(R.string.avno_title_select));
        }
    }

    /**
     * Compares with equals, so the lookup follows Contact's own equality; null input or no match
     * returns -1.
     */
    private int indexOfContact(Contact contact, ArrayList<Contact> contacts) {
        if (contact == null || contacts == null) {
            return -1;
        }
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).equals(contact)) {
                return i;
            }
        }
        return -1;
    }

    private void bindInviteMoreClick() {
        inviteMoreHeader.setOnClickListener(this::onInviteMoreClick);
    }

    /**
     * ContactListAdapter starts empty and is filled later by showContacts; it is wrapped in
     * HeaderFooterAdapter carrying the invite-more header, and memberNumbers goes to
     * setSectionTitles. Listeners are attached last because they need the adapter.
     */
    private void setupRecycler() {
        contactListAdapter = new ContactListAdapter(app, new ArrayList<Contact>(), this, 2);
        contactListAdapter.setSectionTitles(memberNumbers);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        contactAdapter = new HeaderFooterAdapter(contactListAdapter, app);
        recyclerView.setAdapter(contactAdapter);

        contactAdapter.addHeader(inviteMoreHeader);
        setupListeners();
    }

    /**
     * Both the header root and its inner layout are toggled, so with GONE the row takes no space.
     */
    private void setInviteMoreVisible(int visibility) {
        inviteMoreHeader.setVisibility(visibility);
        inviteMoreLayout.setVisibility(visibility);
    }

    /**
     * Rebuilds selectedItems from checkedContacts then selectedContacts and counts from a base of
     * 1. Done is enabled only when selectedContacts is non-empty, or always for action 30; member
     * contacts in checkedContacts add to size but do not enable it. With a limit the counter reads
     * (size - 1)/(limit - 1): 100 for 31 and 32, 600 when isCustomerAccount() is true, otherwise
     * 500. Example: 3 checkedContacts and 2 picks give size 6 and "5/499".
     */
    private void refreshSelection() {
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        int margin = 1;
        int bottomMargin = 3;
        params.setMargins(margin, bottomMargin, margin, bottomMargin);
        final int defSize = 1;
        int size = defSize;
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        } else {
            selectedItems.clear();
        }
        if (checkedContacts != null && !checkedContacts.isEmpty()) {
            size += checkedContacts.size();
            try {
                selectedItems.addAll(checkedContacts);
            } catch (Exception e) {
                Logger.error(tag, "Exception", e);
            }
        }
        boolean enable = false;
        if (selectedContacts != null && !selectedContacts.isEmpty()) {
            size += selectedContacts.size();
            selectedItems.addAll(selectedContacts);
            enable = true;
        }
        if (actionType == 30) {
            enable = true;
        }

        agreeText.setEnabled(enable);
        updateAgreeColor(enable);

        // These actions, with 36 only in the "prefixchange" campaign, use the limited counter and
        // per-action empty states: when nothing is picked (size still 1), 31 and 32 show the guide
        // hint, 40 shows msg_broadcast_change_number, the campaign shows its note, and the rest
        // hide the strip.
        if (actionType == 22
                || actionType == 32
                || actionType == 21
                || actionType == 31
                || actionType == 33
                || actionType == 40
                || actionType == 36 && "prefixchange".equals(deeplinkCampaign)) {
            int maxSize = 500;
            if (actionType == 32 || actionType == 31) {
                maxSize = 100;
            } else if (app.getAccountBusinessSafe().isCustomerAccount()) {
                maxSize = 600;
            }
            if ((actionType == 32 || actionType == 31) && size <= defSize) {
                selectedContainer.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
                sizeText.setText("");
            } else if (actionType == 40 && size <= defSize) {
                selectedContainer.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(resources.getString(R.string.msg_broadcast_change_number));
                sizeText.setText("");
            } else if (actionType == 36 &&
                    "prefixchange".equals(deeplinkCampaign) &&
                    size <= defSize) {
                selectedContainer.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                prefixChangeLayout.setVisibility(View.VISIBLE);
                prefixChangeNote.setVisibility(View.VISIBLE);
                sizeText.setVisibility(View.GONE);
            } else if (size <= defSize) {
                selectedContainer.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                prefixChangeLayout.setVisibility(View.GONE);
            } else {
                selectedContainer.setVisibility(View.VISIBLE);
                sizeLayout.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.GONE);
                // Subtracting 1 on both sides removes the base count, so one checked contact under
                // a 500 limit shows "1/499"; 499, and 99 for actions 31 and 32, are also the
                // thresholds toggleContact uses.
                sizeText.setText((size - defSize) + "/" + (maxSize - 1));
                if (actionType == 36 &&
                        "prefixchange".equals(deeplinkCampaign)) {
                    prefixChangeLayout.setVisibility(View.VISIBLE);
                    prefixChangeNote.setVisibility(View.VISIBLE);
                    sizeText.setVisibility(View.GONE);
                } else {
                    prefixChangeLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Other actions hide both hints and show a bare count with no limit: size 4 shows "3",
            // and size 1 hides the strip.
            hintText.setVisibility(View.GONE);
            prefixChangeLayout.setVisibility(View.GONE);
            size -= defSize;
            if (size > 0) {
                selectedContainer.setVisibility(View.VISIBLE);
                sizeLayout.setVisibility(View.VISIBLE);
                sizeText.setText("" + size);
            } else {
                selectedContainer.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
            }
        }

        // The strip adapter gets the rebuilt items and the member numbers, then the strip scrolls
        // to its end, where the latest pick in selectedContacts sits.
        selectedAdapter.setItems(selectedItems);
        selectedAdapter.setSelectedNumbers(memberNumbers);
        Logger.debug(tag, "size list: " + selectedItems.size());
        selectedAdapter.notifyDataSetChanged();
        selectedListView.setSelectionEnd();
    }

    /**
     * The invite-more row is offered only for action 25 when ParseUtils.parseInt gives 0 for the
     * key and PhoneNumberHelper accepts it as a phone number; it then appears only if the search
     * found nothing, labeled invite_more followed by the key. In every other case the row is
     * hidden and the empty label shows only for a non-empty key with no results.
     */
    private void updateEmptyState(String key, ArrayList<Contact> list) {
        int keySearch = ParseUtils.parseInt(key);
        if (keySearch == 0 && PhoneNumberHelper.getInstance().isPhoneNumber(key) && actionType == 25) {
            emptyText.setVisibility(View.GONE);
            if (list == null || list.isEmpty()) {
                inviteMoreNumber.setText(resources.getString(R.string.invite_more) + key);
                setInviteMoreVisible(View.VISIBLE);
            } else {
                setInviteMoreVisible(View.GONE);
            }
        } else {
            setInviteMoreVisible(View.GONE);
            if (TextUtils.isEmpty(key) || (list != null && !list.isEmpty())) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The hint is rendered from an HTML string resource; the strip adapter receives selectedItems,
     * which refreshSelection later refills and passes again through setItems.
     */
    private void initHeader(View headerView) {
        selectedListView = (HorizontalListView)
                headerView.findViewById(R.id.listview_horizon_choose_number);
        selectedContainer = (LinearLayout) headerView.findViewById(R.id.llSelected);
        hintText = (TextView) headerView.findViewById(R.id.choose_number_broadcast_note);
        hintText.setText(Html.fromHtml(getString(R.string.broadcast_guide_msg)));
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        selectedAdapter = new PhoneNumberSelectedAdapter(activity,
                this, selectedItems);
        selectedListView.setAdapter(selectedAdapter);
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the flag, icon and pick lists to their empty state. setAllChecked(false) runs on
     * currentContacts before showContacts replaces it with allContacts, so the rows unchecked are
     * those shown at that moment, which may be a search result.
     */
    private void deselectAll() {
        if (!selectAllChecked) {
            return;
        }
        selectAllChecked = false;
        selectAllIcon.setImageResource(R.drawable.ic_checkbox);
        selectedContacts = new ArrayList<>();
        selectedItems = new ArrayList<>();
        checkedNumbers = new ArrayList<>();

        setAllChecked(false);
        showContacts(allContacts, true);
        selectedAdapter.refresh();
        agreeText.setEnabled(false);

        updateAgreeColor(false);
        refreshSelection();
    }

    /**
     * Counts members plus picks and refuses a new check once the limit is reached: 499 for actions
     * 21, 22 and 33, or 599 when isCustomerAccount() is true, and 99 for 31 and 32; unchecking is
     * never refused and other actions have no limit. Example: action 21 with 10 members and 489
     * picks gives 499, so false is returned. On success every Contact sharing the number gets the
     * flag, the lists are updated and refreshSelection redraws.
     */
    private boolean toggleContact(Contact contact, boolean willCheck) {
        int currentSize = 0;
        if (memberNumbers != null) {
            currentSize += memberNumbers.size();
        }
        if (checkedNumbers == null) {
            checkedNumbers = new ArrayList<>();
        } else if (!checkedNumbers.isEmpty()) {
            currentSize += checkedNumbers.size();
        }
        // In the "prefixchange" campaign unchecking any row clears the select-all flag and icon,
        // since the selection is no longer complete.
        if (!willCheck && actionType == 36 &&
                "prefixchange".equals(deeplinkCampaign)) {
            selectAllChecked = false;
            selectAllIcon.setImageResource(R.drawable.ic_checkbox);
        }
        int maxSize = 500;
        if (app.getAccountBusinessSafe().isCustomerAccount()) {
            maxSize = 600;
        }
        if ((actionType == 21
                || actionType == 22
                || actionType == 33)
                && willCheck && currentSize >= maxSize - 1) {
            return false;
        } else if ((actionType == 31
                || actionType == 32)
                && willCheck && currentSize >= 99) {
            return false;
        }
        // The manager can return several Contact objects for one number; flagging all of them
        // keeps every row for that number in the same state. Checking adds only the tapped object
        // to selectedContacts, unchecking removes all of them, and checkedNumbers.remove drops one
        // copy of the number.
        ArrayList<Contact> listContactSame = contactManager.getContactsByNumber(contact.getNumber());
        if (listContactSame != null) {
            for (Contact contactTmp : listContactSame) {
                contactTmp.setChecked(willCheck);
            }
            if (willCheck) {
                selectedContacts.add(contact);
                checkedNumbers.add(contact.getNumber());
            } else {
                selectedContacts.removeAll(listContactSame);
                checkedNumbers.remove(contact.getNumber());
            }
        } else {
            contact.setChecked(willCheck);
            if (willCheck) {
                selectedContacts.add(contact);
                checkedNumbers.add(contact.getNumber());
            } else {
                selectedContacts.remove(contact);
                checkedNumbers.remove(contact.getNumber());
            }
        }
        refreshSelection();
        return true;
    }

    private void onCancelClick(View view) {
        activity.onBackPressed();
    }

    private void showKeyboard() {
        UiUtils.showKeyboardForView(activity, searchView);
    }

    /**
     * Posted after the thread's members change: the member list is refreshed from the thread and
     * contacts are reloaded so the loaders evaluate member rows again.
     */
    private void reloadMembers() {
        setMemberList(thread.getMembers());
        loadContacts();
    }

    @Override
    public void onLoadFailed() {
    }

    /**
     * A load starting elsewhere restarts this screen's load, posted to the main thread through
     * handler.
     */
    @Override
    public void onLoadStarted() {
        handler.post(this::loadContacts);
    }

    @Override
    public void onPageLoaded(ArrayList<Contact> page) {
        handler.post(this::notifyAdapter);
    }

    @Override
    public void onPageChanged(int page) {
    }

    /**
     * Ignores events when this screen has no thread, such as when no thread id was given, or when
     * the changed thread is a different one.
     */
    @Override
    public void onItemRated(ThreadModel changedThread, int changeType) {
        if (thread == null) {
            return;
        }
        if (changedThread.getThreadId() != thread.getThreadId()) {
            return;
        }
        // 201: the thread's members changed
        if (changeType == 201) {
            handler.post(this::reloadMembers);
        }
    }

    @Override
    public void onTagChanged(String tag, boolean isAdd) {
    }

    /**
     * Posts the load through handler; onResume only starts one itself when app.isDataReady() is
     * true, otherwise it leaves the spinner up.
     */
    @Override
    public void onReadyState() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadContacts();
            }
        });
    }

    /**
     * Counterpart of the strip long click, looking the contact up by strip position. Disabled
     * contacts and rows with a null jid return false. After the toggle the contact is removed from
     * selectedContacts and the result of that removal is returned, so it is true only when the
     * contact was in that list at that point.
     */
    public boolean selectItemAt(int selectedPos) {
        Contact contact = (Contact) selectedAdapter.getItem(selectedPos);
        if (contact != null && contact.getJid() != null) {
            if (contact.isDisabled()) return false;
            scrollToContact(allContacts, contact);
            boolean check = toggleContact(contact, !contact.isChecked());

            if (check) {
                contactListAdapter.notifyDataSetChanged();
            } else {
                activity.showErrorRes(R.string.group_over_size);
            }
            return selectedContacts.remove(contact);
        }
        return false;
    }

    @Override
    public void onViewItemSelected(View view, Object object, int index) {
        Logger.debug(tag, "onIconClickListener " + object);
    }

    /**
     * Runs after onCreateView, so values restored here replace what readArguments set once the
     * views were built; restoring checkedNumbers before onResume lets the loaders check earlier
     * picks again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            threadId = savedInstanceState.getInt("thread_id");
            actionType = savedInstanceState.getInt("action_type");
            memberNumbers = savedInstanceState.getStringArrayList("list_member");
            checkedNumbers = savedInstanceState.getStringArrayList("list_checked");
            reengMessage = (ChatMessage2) savedInstanceState.getSerializable("reeng_message");
            dataRoomId = savedInstanceState.getString("data_room_id");
            deeplinkCampaign = savedInstanceState.getString("deeplink_campaign");
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fails fast with a ClassCastException when the host does not implement
     * OnChooseNumberListener; the cast to ChooseContactActivity is outside the try, so a different
     * activity type throws its own ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        Logger.info(tag, "onAttach :");
        this.activity = (ChooseContactActivity) activity;
        resources = this.activity.getResources();
        try {
            listener = (OnChooseNumberListener) activity;
        } catch (ClassCastException e) {
            Logger.error(tag, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: readArguments sets actionType and the managers, initActionBar finds the views
     * and inflates the invite header, setupRecycler needs both, and bindEvents needs the header
     * and toolbar views. Contacts are not loaded here; onResume starts that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_number, container, false);
        readArguments();
        initActionBar(view, container, inflater);
        setupRecycler();
        bindEvents();
        phoneUtil = app.getPhoneNumberUtil();
        setupActionBar();
        setupPrefixSpan();
        return view;
    }

    /**
     * The loaders set checked and disabled on Contact objects obtained from ContactManager, so
     * those flags are cleared on the allContacts rows before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (allContacts != null) {
            for (Contact c : allContacts)
                if (c.isChecked() || c.isDisabled()) {
                    c.setChecked(false);
                    c.setDisabled(false);
                }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Host notifications check listener for null, so a task or callback finishing after detach
        // skips them.
        listener = null;
    }

    /**
     * Unregisters every listener added in onResume or onSyncRequested, drops handler so
     * onSyncRequested ignores late events, and cancels both tasks so no result lands while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        ListenerHub.getInstance().removeLoadListener(this);
        app.getThreadManager().removeThreadListener(this);
        ListenerHub.getInstance().removePresenceListener(this);
        ListenerHub.getInstance().removeAppListener(this);
        handler = null;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (filterTask != null) {
            filterTask.cancel(true);
            filterTask = null;
        }

    }

    /**
     * handler is created before listeners are registered because their callbacks post through it.
     * When app.isDataReady() is false only the load and app listeners are added and the spinner is
     * shown; onSyncRequested adds the presence and thread listeners later.
     */
    @Override
    public void onResume() {
        handler = new Handler();
        ListenerHub.getInstance().addLoadListener(this);
        ListenerHub.getInstance().addAppListener(this);
        if (app.isDataReady()) {
            ListenerHub.getInstance().addPresenceListener(this);
            app.getThreadManager().addListener(this);
            loadContacts();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setEnabled(true);
        }
        super.onResume();
    }

    /**
     * Saves the same keys the factories use, plus "list_checked"; onActivityCreated reads them
     * back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("thread_id", threadId);
        outState.putInt("action_type", actionType);
        outState.putStringArrayList("list_member", memberNumbers);
        outState.putStringArrayList("list_checked", checkedNumbers);
        outState.putSerializable("reeng_message", reengMessage);
        outState.putString("data_room_id", dataRoomId);
        outState.putString("deeplink_campaign", deeplinkCampaign);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Ignored while paused; otherwise registers the presence and thread listeners that onResume
     * may have skipped and reloads on the main thread.
     */
    @Override
    public void onSyncRequested() {
        if (handler == null) {
            return;
        }
        ListenerHub.getInstance().addPresenceListener(this);
        app.getThreadManager().addListener(this);
        handler.post(this::reloadContacts);
    }

    /**
     * Implemented by the host activity: onNumbersChosen receives a single pick in actions 21 and
     * 31, onThreadSelected follows actions 32 and 22, onGroupCreated follows a created group or
     * broadcast, and onContactsChanged follows a room invite.
     */
    public interface OnChooseNumberListener {
        void onNumbersChosen(ArrayList<String> numbers);

        void onThreadSelected(ThreadModel thread);

        void onGroupCreated(ThreadModel newThread);

        void onContactsChanged();
    }

    /**
     * Static, so it holds no implicit reference to the fragment; the application is held weakly
     * and the contacts are copied into contactsCache. The fragment sets the comparators and
     * listener before executeOnExecutor.
     */
    private static class FilterContactsTask extends AsyncTask<String, Void, ArrayList<Contact>> {
        private WeakReference<ApplicationController> appRef;
        private CopyOnWriteArrayList<Contact> contactsCache;
        private FilterListener listener;
        private String threadKey;
        private Comparator phoneComparator;
        private Comparator nameComparator;
        private Comparator friendComparator;
        private Comparator recentComparator;

        public FilterContactsTask(ApplicationController app) {
            this.appRef = new WeakReference<>(app);
            contactsCache = new CopyOnWriteArrayList<>();
        }

        /**
         * Returns an empty list when the application is gone or there is nothing to search.
         * Otherwise SearchUtils.search may rewrite the key, which is kept in threadKey for
         * onPostExecute, and only Contact items of the result are kept.
         */
        @Override
        protected ArrayList<Contact> doInBackground(String... params) {
            long startTime = System.currentTimeMillis();
            ArrayList<Contact> list = new ArrayList<>();
            threadKey = params[0];
            if (ListUtils.isReferenceAlive(appRef) && ListUtils.isNotEmpty(contactsCache)) {
                int size = contactsCache.size();
                ContactSearchResult result = SearchUtils.search(appRef.get(), threadKey, contactsCache, phoneComparator, nameComparator, friendComparator, recentComparator);
                if (result != null) {
                    threadKey = result.getKeySearch();
                    if (ListUtils.isNotEmpty(result.getResult()))
                        for (Object item : result.getResult()) {
                            if (item instanceof Contact) {
                                list.add((Contact) item);
                            }
                        }
                }
            }
            return list;
        }

        /**
         * Not called for a cancelled task, so a superseded search never overwrites newer results.
         */
        @Override
        protected void onPostExecute(ArrayList<Contact> result) {
            if (listener != null) {
                listener.onFiltered(threadKey, result);
            }
        }

        public void setRecentComparator(Comparator recentComparator) {
            this.recentComparator = recentComparator;
        }

        public void setNameComparator(Comparator phoneComparator) {
            this.nameComparator = phoneComparator;
        }

        public void setFriendComparator(Comparator friendComparator) {
            this.friendComparator = friendComparator;
        }

        public void setPhoneComparator(Comparator nameComparator) {
            this.phoneComparator = nameComparator;
        }

        /**
         * Must be called before execute; null input is ignored and entries are appended, not
         * replaced.
         */
        public void addContacts(ArrayList<Contact> contacts) {
            if (contactsCache != null && contacts != null) {
                contactsCache.addAll(contacts);
            }
        }

        public void setListener(FilterListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) listener.onFilterStarted();
        }
    }

    private interface FilterListener {
        void onFilterStarted();

        void onFiltered(String key, ArrayList<Contact> result);
    }

    /**
     * Inner, so it reads groupManager, resources and listener from the fragment. onPreExecute
     * shows a loading dialog, sendInvite runs in the background, and code 200 hands the thread to
     * the host while other codes show the mapped error text; a null response only closes the
     * dialog.
     */
    private class ChangeNumberTask extends AsyncTask<Void, Void, ApiResponse> {
        /**
         * Resolved when the task is constructed in onAgreeClick on the main thread, before
         * doInBackground runs.
         */
        private String title = resources.getString(R.string.title_activity_choose_number);
        ArrayList<String> numbers;
        ThreadModel thread;

        public ChangeNumberTask(ArrayList<String> newNumber, ThreadModel thread) {
            this.numbers = newNumber;
            this.thread = thread;
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            return groupManager.sendInvite(numbers, thread);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            activity.dismissLoadingDialog();
            if (response != null) {
                int code = response.getCode();
                if (code == 200) {
                    if (listener != null)
                        listener.onThreadSelected(thread);
                } else {
                    String content = resources.getString(ErrorMessages.getErrorStringRes(code));
                    activity.showInfoDialog(content, title);
                }
            }

            super.onPostExecute(response);
        }

        @Override
        protected void onPreExecute() {
            String content = resources.getString(R.string.processing);
            activity.showLoadingDialog(title, content);

            super.onPreExecute();
        }
    }

    /**
     * Same dialog handling as ChangeNumberTask; doInBackground removes the user's own number from
     * the passed list, so the caller's list changes too, and creates the group under
     * group_name_default.
     */
    private class CreateGroupTask extends AsyncTask<ArrayList<String>, Void, ApiResponse> {
        private String title = resources.getString(R.string.title_create_group);

        @Override
        protected ApiResponse doInBackground(ArrayList<String>... params) {
            ArrayList<String> list = params[0];
            list.remove(myNumber);
            String name = resources.getString(R.string.group_name_default);
            return groupManager.createGroup(name, list);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            activity.dismissLoadingDialog();
            if (response != null) {
                int code = response.getCode();
                if (code == 200) {
                    // On code 200 the response data is the new thread, which goes to
                    // onGroupCreated.
                    ThreadModel thread = (ThreadModel) response.getData();
                    if (listener != null)
                        listener.onGroupCreated(thread);
                } else {
                    String content = resources.getString(ErrorMessages.getErrorStringRes(code));
                    activity.showInfoDialog(content, title);
                }
            }
            super.onPostExecute(response);
        }

        @Override
        protected void onPreExecute() {
            String content = resources.getString(R.string.processing);
            activity.showLoadingDialog(title, content);
            super.onPreExecute();
        }
    }

    /**
     * doInBackground picks a loader by actionType and writes checkedNumbers, checkedContacts,
     * selectedContacts and broadcastContacts from the background thread; onPostExecute publishes
     * the result on the main thread.
     */
    private class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<Contact>> {

        @Override
        protected ArrayList<Contact> doInBackground(Void... params) {
            ArrayList<Contact> list = new ArrayList<>();
            // An empty contact list or an empty saved-number list short-circuits to an empty
            // result, which onPostExecute shows with the list_empty text.
            if (contactManager.getContactList().isEmpty() || contactManager.getSavedNumbers().isEmpty()) {
                return new ArrayList<>();
            } else {
                // Actions 33 and 35 keep only the user's picks; members are not merged in.
                if (actionType == 33 || actionType == 35) {
                    if (checkedNumbers == null || checkedNumbers.isEmpty()) {
                        checkedNumbers = new ArrayList<>();
                    }
                    list = loadBroadcastContacts(checkedNumbers);
                } else if (actionType == 21 || actionType == 31 || actionType == 22 || actionType == 32) {
                    // SMS contacts are included for 31 and 32 when the account has SMS enabled,
                    // and for 21 and 22 only when the thread's mode is 1; without a thread they
                    // are left out.
                    boolean includeSms = false;
                    if (actionType == 31 || actionType == 32) {
                        includeSms = app.getAccountBusinessSafe().isSmsEnabled();
                    } else if (thread != null && thread.getThreadMode() == 1) {
                        includeSms = true;
                    }
                    list = loadContactsToAdd(checkedNumbers, includeSms);
                    checkedContacts = buildCheckedSet(list);
                } else if (actionType == 36) {
                    list = loadContactsToAdd(checkedNumbers, true);
                    checkedContacts = buildCheckedSet(list);
                } else if (actionType == 25 || actionType == 34) {
                    // Member numbers are merged into the picks without duplicates, so they appear
                    // checked and are sent with them. Example: members [A, B] and restored picks
                    // [B, C] give [B, C, A].
                    if (checkedNumbers == null || checkedNumbers.isEmpty()) {
                        checkedNumbers = new ArrayList<>();
                        checkedNumbers.addAll(memberNumbers);
                    } else {
                        if (memberNumbers != null) {
                            for (String number : memberNumbers) {
                                if (!checkedNumbers.contains(number)) {
                                    checkedNumbers.add(number);
                                }
                            }
                        }
                    }
                    // The true argument drops isMochaUser() rows from this list.
                    list = loadAllFriends(checkedNumbers, true);
                } else if (actionType == 27) {
                    if (checkedNumbers == null || checkedNumbers.isEmpty()) {
                        checkedNumbers = new ArrayList<>();
                        checkedNumbers.addAll(memberNumbers);
                    } else {
                        if (memberNumbers != null) {
                            for (String number : memberNumbers) {
                                if (!checkedNumbers.contains(number)) {
                                    checkedNumbers.add(number);
                                }
                            }
                        }
                    }
                    list = loadRecentContacts(checkedNumbers, false);
                } else if (actionType == 30) {
                    if (checkedNumbers == null || checkedNumbers.isEmpty()) {
                        checkedNumbers = new ArrayList<>();
                        checkedNumbers.addAll(memberNumbers);
                    } else {
                        if (memberNumbers != null) {
                            for (String number : memberNumbers) {
                                if (!checkedNumbers.contains(number)) {
                                    checkedNumbers.add(number);
                                }
                            }
                        }
                    }
                    list = loadRecentContacts(checkedNumbers, false);
                } else if (actionType == 40) {
                    if (checkedNumbers == null || checkedNumbers.isEmpty()) {
                        checkedNumbers = new ArrayList<>();
                    }
                    list = loadPrefixContacts(checkedNumbers);
                }
                // For 21 and 31 the result has up to three sections, recent, favorite and the
                // loaded contacts, each led by a Contact built with -1 carrying the section title;
                // the first two are followed by a Contact built with -4. Other actions get only
                // the contacts section, and an empty section is left out entirely.
                ArrayList<Contact> listData = new ArrayList<>();
                if (actionType == 31 || actionType == 21) {
                    ArrayList<Contact> listRecentContacts = contactManager.getRecentContacts();
                    if (ListUtils.isNotEmpty(listRecentContacts)) {
                        listData.add(new Contact(null, resources.getString(R.string.contact_recent), -1));
                        listData.addAll(listRecentContacts);
                        listData.add(new Contact(null, null, -4));
                    }
                    ArrayList<Contact> listFavoriteContact = contactManager.getFavoriteContacts();
                    if (ListUtils.isNotEmpty(listFavoriteContact)) {
                        listData.add(new Contact(null, resources.getString(R.string.list_favorite), -1));
                        listData.addAll(listFavoriteContact);
                        listData.add(new Contact(null, null, -4));
                    }
                    if (ListUtils.isNotEmpty(list)) {
                        listData.add(new Contact(null, resources.getString(R.string.menu_contacts), -1));
                        listData.addAll(list);
                        // Only this section is kept for searching, so recent and favorite rows are
                        // not searched for these actions.
                        broadcastContacts = list;
                    }
                } else {
                    if (ListUtils.isNotEmpty(list)) {
                        listData.add(new Contact(null, resources.getString(R.string.menu_contacts), -1));
                        listData.addAll(list);
                    }
                }
                return listData;
            }
        }

        /**
         * Hides the spinner, stores the result and picks the empty text for an empty load versus
         * an empty search, then reapplies any query typed during the load so the list matches the
         * box. For the "prefixchange" campaign everything shown is then selected automatically.
         */
        @Override
        protected void onPostExecute(ArrayList<Contact> result) {
            loadingView.setVisibility(View.GONE);
            loadingView.setEnabled(false);
            allContacts = result;
            if (allContacts == null || allContacts.isEmpty()) {
                emptyText.setText(resources.getString(R.string.list_empty));
            } else {
                emptyText.setText(resources.getString(R.string.not_find));
            }
            String txtSearch = searchView.getText().toString().trim();
            if (!TextUtils.isEmpty(txtSearch)) {
                searchContacts(txtSearch);
            } else {
                showContacts(allContacts, true);
            }
            refreshSelection();
            if (actionType == 36 &&
                    "prefixchange".equals(deeplinkCampaign)) {
                selectAll();
            }
            super.onPostExecute(result);
        }

        /**
         * The spinner shown here is hidden only in onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setEnabled(true);
            super.onPreExecute();
        }
    }
}
