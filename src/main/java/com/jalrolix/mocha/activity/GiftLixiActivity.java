/*
 * Lets the user send a lucky-money gift to one person or to several members of a group thread,
 * then returns the sent gift to the caller. onCreate reads the receiver jids and thread id from
 * the extras and closes with RESULT_CANCELED if either is unusable. Otherwise it builds receiver
 * contacts, looks up views, wires listeners and fills the screen, in that order. The amount field
 * is reformatted on each edit, and in equal-split mode the per-person note is recomputed from it.
 * sendGift checks the amount and message, hands the payment to BplusPaymentHelper and, on success,
 * finishes with RESULT_OK and a GroupNotice under the "data" extra.
 */
package com.jalrolix.mocha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ContactManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.ContactListAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.GroupNotice;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.bplus.BplusPaymentHelper;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;

import java.util.ArrayList;

public class GiftLixiActivity extends BaseSlidingFragmentActivity implements TextWatcher {

    private static final String TAG = GiftLixiActivity.class.getSimpleName();

    private RecyclerView recyclerView;

    /**
     * Receiver jids from the "list_friend_jid" extra. onCreate stops early when this is null or
     * empty, so later code may divide by its size and read element 0.
     */
    private ArrayList<String> selectedJids = new ArrayList<>();
    /**
     * One Contact per selected jid, filled by buildReceivers; only group threads show this list.
     */
    private ArrayList<Contact> receivers = new ArrayList<>();
    private ContactListAdapter receiverAdapter;
    private HeaderFooterAdapter headerFooterAdapter;
    private Resources resources;

    private View headerView;
    private EditText amountInput;
    private EditText messageInput;
    private TextView sendButton;
    private TextView avatarTextView;
    private CircleImageView avatarImage;
    private TextView sendToTextView;
    private View groupOptionsView;
    private ImageView splitEqualIcon;
    private ImageView splitRandomIcon;
    private View splitEqualLayout;
    private View splitRandomLayout;
    private TextView receiverListTextView;
    private View receiverDivider;
    private TextView noteTextView;
    private View avatarGroupView;

    private ApplicationController applicationController;
    private ThreadModel thread;
    private int threadId;
    private ContactManager contactManager;

    private boolean splitRandom = false; // Default is split equally

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_lixi);

        applicationController = (ApplicationController) getApplication();
        resources = applicationController.getResources();
        contactManager = applicationController.getContactBusiness();

        // With no extras, selectedJids stays the empty list, so the check below ends the activity.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            // When the key is absent, getStringArrayList gives null, which replaces the empty
            // default; the check below covers that case.
            selectedJids = intent.getStringArrayList("list_friend_jid");
            threadId = intent.getInt("thread_id");
        }

        thread = applicationController.getThreadManager().findThreadByThreadId(threadId);

        if (selectedJids == null || selectedJids.isEmpty() || thread == null) {
            showErrorRes(R.string.e601_error_but_undefined);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Must run before setupContent, which hands the receivers list to the group adapter.
        buildReceivers();

        setupBackButton();
        // findViews must run before setListeners and setupContent, which use the fields it fills.
        findViews();
        setListeners();
        setupContent();
    }

    private void findViews() {
        recyclerView = findViewById(R.id.recycler_view);

        LayoutInflater inflater = (LayoutInflater) applicationController.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated with no parent and later added to the list as a header row. Its
        // children are therefore looked up through headerView rather than the activity.
        headerView = inflater.inflate(R.layout.header_gift_lixi, null);

        amountInput = headerView.findViewById(R.id.tvw_amount_money);
        messageInput = headerView.findViewById(R.id.edt_msg_gift_lixi);
        sendButton = headerView.findViewById(R.id.tvw_send_gift);

        // These views belong to the activity layout itself, not to the header.
        avatarTextView = findViewById(R.id.tvw_avatar_text);
        avatarImage = findViewById(R.id.thread_avatar);
        avatarGroupView = findViewById(R.id.rlAvatarGroup);
        sendToTextView = findViewById(R.id.tvw_send_gift_to);
        groupOptionsView = headerView.findViewById(R.id.view_gift_lixi_group);

        splitEqualIcon = headerView.findViewById(R.id.ivSplitEqual);
        splitRandomIcon = headerView.findViewById(R.id.ivSplitRandom);

        splitEqualLayout = headerView.findViewById(R.id.llSplitEqual);
        splitRandomLayout = headerView.findViewById(R.id.llSplitRandom);

        receiverListTextView = headerView.findViewById(R.id.tvListReceiver);
        receiverDivider = headerView.findViewById(R.id.layout_divider_receiver);
        noteTextView = headerView.findViewById(R.id.tvw_note_send_gift_group);
    }

    private void setListeners() {
        sendButton.setOnClickListener(v -> sendGift());

        splitEqualLayout.setOnClickListener(v -> {
            selectIcon(splitEqualIcon);
            unselectIcon(splitRandomIcon);
            splitRandom = false; // Mark as not random (split equally)
            updateEqualSplitNote();
        });

        splitRandomLayout.setOnClickListener(v -> {
            selectIcon(splitRandomIcon);
            unselectIcon(splitEqualIcon);
            splitRandom = true; // Mark as random
            noteTextView.setText(resources.getString(R.string.text_explain_split_money_random));
        });

        amountInput.addTextChangedListener(this);

        // Hides the keyboard when a touch starts on the list. Returning false leaves the event to
        // the list, so scrolling still works.
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideKeyboardDelayed();
            }
            return false;
        });
    }

    private void setupContent() {
        // Thread type 0 is handled as a one-to-one chat and type 1 as a group; any other type
        // shows an error and finishes.
        if (thread.getThreadType() == 0) {
            groupOptionsView.setVisibility(View.GONE);
        } else if (thread.getThreadType() == 1) {
            groupOptionsView.setVisibility(View.VISIBLE);
        } else {
            showErrorRes(R.string.e601_error_but_undefined);
            setResult(RESULT_CANCELED);
            finish();
        }

        updateAvatar();

        String sendToText;
        if (thread.getThreadType() == 0) {
            receiverDivider.setVisibility(View.GONE);
            groupOptionsView.setVisibility(View.GONE);
            sendToText = String.format(resources.getString(R.string.text_lixi_for_person), thread.getThreadName());
            // A one-to-one gift lists no receivers, so the adapter gets an empty list and only the
            // header row shows.
            receiverAdapter = new ContactListAdapter(applicationController, new ArrayList<Contact>(), null, 8);
            // Default amount for one person is 10000.
            amountInput.setText(TextHelper.formatMoney("10000"));
        } else {
            receiverDivider.setVisibility(View.VISIBLE);
            groupOptionsView.setVisibility(View.VISIBLE);
            sendToText = String.format(resources.getString(R.string.text_lixi_for_group), selectedJids.size(), thread.getThreadName());
            receiverAdapter = new ContactListAdapter(applicationController, receivers, null, 8);
            // Groups start in random-split mode, matching the note text set below.
            selectIcon(splitRandomIcon);
            unselectIcon(splitEqualIcon);
            splitRandom = true;
            // Default total is 10000 per receiver; for example, 3 receivers give 30000.
            long total = selectedJids.size() * 10000;
            amountInput.setText(TextHelper.formatMoney(String.valueOf(total)));
            noteTextView.setText(resources.getString(R.string.text_explain_split_money_random));
        }

        // Puts the cursor after the formatted default amount.
        amountInput.setSelection(amountInput.getText().toString().length());

        recyclerView.setLayoutManager(new LinearLayoutManager(applicationController));

        receiverAdapter.setShowAvatars(true);
        // receiverAdapter is wrapped so headerView can sit above the receiver rows in one
        // scrolling list.
        headerFooterAdapter = new HeaderFooterAdapter(receiverAdapter);
        recyclerView.setAdapter(headerFooterAdapter);

        headerFooterAdapter.addHeaderView(headerView);
        sendToTextView.setText(sendToText);
        receiverListTextView.setText(String.format(getString(R.string.title_receiver_gift_lixi), selectedJids.size()));
    }

    private void updateAvatar() {
        int threadType = thread.getThreadType();
        int size = (int) applicationController.getResources().getDimension(R.dimen.avatar_small_size);
        if (threadType == 0) {
            // For a one-to-one thread the single selected receiver is the partner jid. The avatar
            // falls back from contact to stranger info to an unknown-number avatar.
            String jid = selectedJids.get(0);
            Contact contact = applicationController.getContactBusiness().getContactFromJid(jid);
            ContactEntity stranger = thread.getExtraInfo();
            if (contact != null) {
                applicationController.getCacheManager().setContactAvatar(avatarImage, avatarTextView, contact, size);
            } else {
                if (thread.isStranger()) {
                    if (stranger != null) {
                        applicationController.getCacheManager().setSuggestionAvatar(avatarImage, avatarTextView, stranger, stranger.getAvatarUrl(), null, null, size);
                    } else {
                        applicationController.getCacheManager().setUnknownNumberAvatarBasic(avatarImage, avatarTextView, jid, size);
                    }
                } else {
                    applicationController.getCacheManager().setUnknownNumberAvatarBasic(avatarImage, avatarTextView, jid, size);
                }
            }
        } else if (threadType == 1) {
            applicationController.getCacheManager().setThreadAvatarView(avatarImage, avatarGroupView, thread);
            avatarTextView.setVisibility(View.GONE);
        }
    }

    private void buildReceivers() {
        // Each jid yields exactly one Contact, in the same order. A saved contact is used if
        // known, else one built from stranger info, else a bare contact named by its jid; the last
        // two get contact id "-1".
        for (String selectedJid : selectedJids) {
            Contact contact = contactManager.getContactFromJid(selectedJid);
            if (contact != null) {
                receivers.add(contact);
            } else {
                StrangerInfo stranger = contactManager.getStrangerByJid(selectedJid);
                if (stranger != null) {
                    Contact strangerContact = contactManager.createContactFromStranger(stranger);
                    strangerContact.setContactId("-1");
                    receivers.add(strangerContact);

                } else {
                    Contact strangerContact = new Contact();
                    strangerContact.setJidNumber(selectedJid);
                    strangerContact.setName(selectedJid);
                    strangerContact.setContactId("-1");
                    receivers.add(strangerContact);

                }
            }
        }
    }

    private void setupBackButton() {
        ImageView btnBack = findViewById(R.id.ab_back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void sendGift() {
        // Connectivity is checked first, so an offline tap only shows a message.
        if (!NetworkUtils.isConnected(this)) {
            showErrorRes(R.string.no_connectivity_check_again);
            return;
        }

        String message = messageInput.getText().toString().trim();
        // parseLong is given 0 as its default, and the next check rejects 0 just as it rejects an
        // empty message.
        long amount = TextHelper.parseLong(amountInput.getText().toString().trim(), 0L);

        if (amount <= 0 || TextUtils.isEmpty(message)) {
            showErrorRes(R.string.bplus_input_valid);
            return;
        }

        // Group amounts must be whole multiples of 1000: 25500 is refused while 25000 passes.
        // One-to-one amounts skip this rule.
        if (thread.getThreadType() == 1 && amount % 1000L != 0) {
            showErrorMessage(String.format(resources.getString(R.string.lixi_note_money_split), TextHelper.formatMoney(String.valueOf(1000L))));
            return;
        }

        // Every receiver must get at least 2000
        long value = selectedJids.size() * 2000L;
        if (amount < value) {
            showErrorMessage(String.format(resources.getString(R.string.lixi_note_money_receiver), selectedJids.size(), TextHelper.formatMoney(String.valueOf(value))));
            return;
        }

        // The request code is built from the sender's jid and the current time. It is stored in
        // the GroupNotice as well as sent with the payment.
        String requestCode = BplusPaymentHelper.buildRequestCode(applicationController.getAccountBusinessSafe().getJidNumber(), System.currentTimeMillis());

        // splitType is -1 for a one-to-one thread. For a group it is 1 when random split is
        // chosen, or 0 for equal split.
        int splitType = -1;
        if (thread.getThreadType() == 1) {
            splitType = splitRandom ? 1 : 0;
        }
        // Built before the call so the callback can use it; onSuccess only adds the payment
        // reference before returning it.
        GroupNotice groupNotice = new GroupNotice(message, amount, requestCode, selectedJids, splitType);

        BplusPaymentHelper.getInstance(applicationController).sendGift(this, message, amount, requestCode, selectedJids, new BplusPaymentHelper.GiftResultCallback() {
            @Override
            public void onSuccess(String reference) {
                Intent intent = new Intent();
                groupNotice.setExtra(reference);
                intent.putExtra("data", groupNotice);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // An error code of -1 gets a generic error, while other codes show the message
                // from the helper. The activity stays open in both cases.
                if (errorCode != -1) {
                    showErrorMessage(errorMessage);
                } else {
                    showErrorRes(R.string.e601_error_but_undefined);
                }

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // In random mode the note text is fixed, so only equal-split mode refreshes the per-person
        // amount as the user types.
        if (!splitRandom) {
            updateEqualSplitNote();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText below would call this listener again. Detaching it first stops that loop, and
        // each exit path reattaches it.
        amountInput.removeTextChangedListener(this);
        try {
            String originalString = s.toString().trim();

            // An empty field is left as it is rather than formatted.
            if (TextUtils.isEmpty(originalString)) {
                amountInput.addTextChangedListener(this);
                return;
            }

            int cursorPosition = amountInput.getSelectionStart();
            int originalLen = originalString.length();

            String inputFormat = TextHelper.formatMoney(originalString);

            amountInput.setText(inputFormat);
            int modLen = amountInput.getText().length();
            // Shifts the cursor by the number of characters formatting added or removed. For
            // example, a 4-character entry with the cursor at 4 that becomes 5 characters puts the
            // cursor at 5.
            int newPosition = cursorPosition + modLen - originalLen;
            if (newPosition > 0 && newPosition <= modLen) {
                amountInput.setSelection(newPosition);
            } else {
                // When the shifted position is out of range, the cursor goes just before the last
                // character.
                amountInput.setSelection(modLen - 1);
            }

        } catch (Exception ex) {
            // Formatting errors are only logged; the listener is reattached below either way.
            Logger.d(TAG, "Exception", ex);
        }
        amountInput.addTextChangedListener(this);
    }

    private void updateEqualSplitNote() {
        long amount = TextHelper.parseLong(amountInput.getText().toString().trim(), 0L);
        // Integer division drops any remainder: 10000 among 3 receivers shows 3333 each. The size
        // is never zero, because onCreate finishes on an empty list.
        amount = amount / selectedJids.size();

        String message = String.format(resources.getString(R.string.text_explain_split_money_equal), TextHelper.formatMoney(String.valueOf(amount)));
        noteTextView.setText(message);
    }

    private void selectIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_lixi_selected);
    }

    private void unselectIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_lixi_unselect);
    }

}
