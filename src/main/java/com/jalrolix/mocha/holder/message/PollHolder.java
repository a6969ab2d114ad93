/*
 * Binds a poll message in a chat thread. setElement runs the base bindings and picks the read-more
 * label from the message's poll state. It then fills the poll card with bindPollOptions and the
 * creator line with bindCreatorAndContent. The card shows only when the thread's max-id map holds
 * this message's id for its file id and PollManager has a cached poll for that id and thread;
 * otherwise it is hidden. Both the detail button and the read-more link report the message through
 * onLikeChanged(message, false). initHolder must run first, because it creates the adapter that
 * bindPollOptions fills.
 */
package com.jalrolix.mocha.holder.message;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.StatusChangedListener;
import app.media.model.message.MessageConstants;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.VoteAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.PollOption;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.api.PollManager;
import com.jalrolix.mocha.ui.view.LinkTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class PollHolder extends BaseMessageHolder {

    private LinkTextView content;
    private RecyclerView optionsRecycler;
    private VoteAdapter voteAdapter;

    private TextView ownerText;
    private TextView moreOptionsText;
    private TextView statusText;
    private TextView expireText;
    private TextView nameText;
    private TextView detailButton;
    private String currentUserId;
    private View pollView;
    private ChatMessage2 message;
    private ApplicationController controller;
    private Resources resources;


    /**
     * The current account number is read once here. Later binds compare poll creators against this
     * stored value.
     */
    public PollHolder(ApplicationController baseSlidingFragmentActivity,
                      StatusChangedListener listener) {
        this.setContext(baseSlidingFragmentActivity);
        this.controller = baseSlidingFragmentActivity;
        this.resources = controller.getResources();
        currentUserId = controller.getAccountBusinessSafe().getAccountNumber();

    }

    private void bindPollOptions() {
        // The card is hidden unless the thread's map entry for this file id equals this message's
        // id. Other messages that share the file id show only their text part.
        if (getThreadMessage() == null
                || getThreadMessage().getMessageMaxIdMap().get(message.getFileId()) != message.getId()) {
            pollView.setVisibility(View.GONE);
            return;
        }

        int position = -1;
        if (getThreadMessage() != null) {
            // The thread id is what is passed to PollManager alongside the file id to look up the
            // cached poll.
            position = getThreadMessage().getId();
        }
        Poll poll = PollManager.getInstance(controller).getCachedPoll(message.getFileId(), position);
        if (poll == null) {
            pollView.setVisibility(View.GONE);
            return;
        }

        pollView.setVisibility(View.VISIBLE);
        voteAdapter.setPoll(poll);
        voteAdapter.onPollDetailChanged(getThreadMessage());

        // The total sums each option's getTotalVoted. A poll with null options gives a total of 0.
        int totalVote = 0;
        if (poll.getOptions() != null) {
            for (PollOption option : poll.getOptions()) {
                int count = option.getTotalVoted();
                totalVote += count;
            }
        }
        voteAdapter.setTotalVote(totalVote);

        ArrayList<PollOption> optionsList = poll.getOptions();
        if (optionsList == null) {
            optionsList = new ArrayList<>();
        }

        // most voted options first
        Collections.sort(optionsList, new Comparator<PollOption>() {
            public int compare(PollOption v1, PollOption v2) {
                if (v1.getMemberVoted().size() > v2.getMemberVoted().size()) {
                    return -1;
                } else if (v1.getMemberVoted().size() < v2.getMemberVoted().size()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });


        // With more than three options, the rest are summarised. For example, five options show
        // the top three plus a "more" line with the count 2. The sublist is copied into a new list
        // before it goes to the adapter.
        if (optionsList.size() > 3) {
            moreOptionsText.setVisibility(View.VISIBLE);
            String viewMoreOptions = resources.getString(R.string.poll_view_more_option);
            viewMoreOptions = String.format(viewMoreOptions, optionsList.size() - 3);
            moreOptionsText.setText(viewMoreOptions);

            optionsList = new ArrayList<>(optionsList.subList(0, 3));
        } else {
            moreOptionsText.setVisibility(View.GONE);
        }


        ArrayList<Object> dataList = new ArrayList<>();
        dataList.addAll(optionsList);

        voteAdapter.setItems(dataList);
        voteAdapter.notifyDataSetChanged();

        // If the creator is the stored current account, the label uses the "you" string. Otherwise
        // the creator's number is resolved to a display name through the contact business.
        if (ListUtils.isSame(poll.getCreator(), currentUserId)) {
            String ownerTemp =  resources.getString(R.string.you);
            String ownerNotificationString = String.format(resources.getString(R.string.poll_detail_creator), ownerTemp);
            ownerText.setText(ownerNotificationString);
        } else {
            ArrayList<String> phoneNumbers = new ArrayList<>();
            phoneNumbers.add(poll.getCreator());

            String owner = controller.getContactBusiness().getListNameOfListNumber(phoneNumbers);

            String ownerNotificationString = String.format(resources.getString(R.string.poll_detail_creator), owner);
            ownerText.setText(ownerNotificationString);
        }

        // An expiry of zero or below counts as none, and the expiry line is hidden.
        if (poll.getExpireAt() <= 0) {
            expireText.setVisibility(View.GONE);
        } else {
            expireText.setVisibility(View.VISIBLE);

            String timeExpire = resources.getString(R.string.poll_detail_notify_expire);

            timeExpire += ": ";
            String formatExpire = buildHighlightedText(timeExpire,
                    TimeUtils.formatDateTime(poll.getExpireAt(), resources));

            expireText.setText(Html.fromHtml(formatExpire));
        }

        // distinct voters among the shown options
        Map mapVotedUser = new HashMap<String, String>();
        ArrayList<Object> optionsData = voteAdapter.getItems();

        for (int i = 0; i < optionsData.size(); i++) {
            Object objOption = optionsData.get(i);
            if (objOption instanceof PollOption) {
                PollOption option = (PollOption) objOption;
                for (int j = 0; j < option.getMemberVoted().size(); j++) {
                    mapVotedUser.put(option.getMemberVoted().get(j), "");
                }
            }
        }
        // With no voters among the shown options, only the creation time is displayed, without the
        // count format.
        if (mapVotedUser.size() == 0) {
            statusText.setText(TimeUtils.formatDateTime(poll.getCreatedAt(), resources));
        } else {
            statusText.setText(
                    String.format(resources.getString(R.string.poll_detail_status),
                            TimeUtils.formatDateTime(poll.getCreatedAt(), resources),
                            String.valueOf(mapVotedUser.size()))
            );
        }

        nameText.setText(poll.getTitle());
        // A close status of 1 overrides the read-more label that setElement chose from the poll
        // state. This works because bindPollOptions runs after that choice.
        if (poll.getCloseStatus() == 1) {
            content.setReadMore(R.string.poll_see_result);
            detailButton.setText(resources.getString(R.string.poll_closed_view_result));
        } else {
            detailButton.setText(resources.getString(R.string.poll_view_detail));
        }
    }

    /**
     * Inserts the heading and value into two font tags with fixed colours, for rendering with
     * Html.fromHtml.
     */
    private String buildHighlightedText(String heading, String content) {
        String formatString = "<font color=\"#6D6D6D\">%s </font> <font color=\"#f26522\">%s</font>";
        return String.format(formatString, heading, content);
    }

    private void bindCreatorAndContent() {
        String creator;

        // Poll-creation messages get a creator line. Every other message type shows its own
        // content text instead.
        if (message.getMessageType() == MessageConstants.MessageType.poll_create) {
            if (controller.getAccountBusinessSafe().getAccountNumber().equals(message.getSender())) {
                creator = String.format(
                        controller.getResources().getString(R.string.poll_detail_creator),
                        controller.getResources().getString(R.string.you));
            } else {
                String pollCreatorName = null;
                Contact pollCreatorContact =
                        controller.getContactBusiness().getContactFromPhoneNumber(message.getSender());
                // The name falls back from the contact name to the message's sender name, then to
                // the raw sender number if both are empty.
                if(pollCreatorContact != null){
                    pollCreatorName = pollCreatorContact.getName();
                } else {
                    pollCreatorName = message.getSenderName();
                }
                if(TextUtils.isEmpty(pollCreatorName)){
                    pollCreatorName = message.getSender();
                }

                creator = String.format(controller.getResources().getString(
                                R.string.poll_detail_creator), pollCreatorName
                );
            }
        } else {
          creator = message.getContent();
        }

        // The read-more length is the creator text's length. Two spaces are appended after the
        // text before it is set.
        content.setLengthReadMore(creator.length());
        content.setLinkText(creator + "  ", true);
    }

    private void setClickListeners() {
        detailButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getMessageInteractionListener().onLikeChanged(message, false);
                    }
                }
        );

        content.setOnReadMoreListener(new LinkTextView.OnReadMoreListener() {
            @Override
            public void onReadMore() {
                getMessageInteractionListener().onLikeChanged(message, false);
            }
        });

    }

    @Override
    public void initHolder(ViewGroup parent, View convertView, int type, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_poll, parent, false);
        initBaseView(convertView);
        content = convertView.findViewById(R.id.message_text_content);
        optionsRecycler = convertView.findViewById(R.id.rec_poll);
        ownerText = convertView.findViewById(R.id.tv_poll_owner);
        statusText = convertView.findViewById(R.id.tv_poll_status);
        nameText = convertView.findViewById(R.id.tv_poll_name);
        moreOptionsText = (TextView) convertView.findViewById(R.id.tvMorePoll);
        expireText = convertView.findViewById(R.id.tv_expire);
        detailButton = convertView.findViewById(R.id.tvPollDetail);
        pollView = convertView.findViewById(R.id.pollView);
        convertView.setTag(this);
        setConvertView(convertView);

        // The adapter is created per holder and set read-only, so this list only displays options.
        voteAdapter = new VoteAdapter(controller);
        voteAdapter.setReadOnly(true);

        DividerItemDecoration dividerItemDecoration;
        dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(resources
                .getDrawable(R.drawable.xml_divider_item_decoration));

        optionsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        optionsRecycler.addItemDecoration(dividerItemDecoration);

        // The option list does not take part in nested scrolling, so scroll gestures go to its
        // parent.
        optionsRecycler.setNestedScrollingEnabled(false);
        optionsRecycler.setAdapter(voteAdapter);
    }

    @Override
    public void setElement(Object object) {
        message = (ChatMessage2) object;
        bindMessage(message);
        // Instead of setBaseElements, this holder calls the individual base bind steps for the
        // message, avatar, sender name and status.
        bindSenderAvatar(message);
        bindSenderName(message);
        bindMessageStatus(message);

        content.setColorReadMore(R.color.bg_mocha);
        // A poll state of 1 selects the see-result label; any other value selects the vote label.
        if (message.getPollState() == 1) {
            content.setReadMore(R.string.poll_see_result);
        } else {
            content.setReadMore(R.string.title_vote);
        }

        bindPollOptions();
        setClickListeners();

        // The creator text runs last, after the card has been filled and the listeners attached.
        bindCreatorAndContent();
    }
}
