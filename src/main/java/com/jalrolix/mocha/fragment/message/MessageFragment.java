/*
 * Reads the thread id, message id and status line from the arguments newInstance stores.
 * onCreateView looks up the thread, then the message within it, through the application's message
 * business object, and fills in the sender, content and time. When the lookup finds nothing, the
 * content view shows an error text and returns early, so sender and time stay as the layout has
 * them.
 */
package com.jalrolix.mocha.fragment.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.ui.EllipsisTextView;

import java.util.List;

/**
 * Details of one message: who sent it, its content, when, and the status line it was opened with.
 */
public class MessageFragment extends Fragment {

    /**
     * The Bundle keys here must match the ones onCreateView reads. Keeping them in the arguments
     * means the values survive when the system re-creates the fragment.
     */
    public static MessageFragment newInstance(int threadId, int messageId, String abStatus) {
        Bundle args = new Bundle();
        args.putInt("thread_id", threadId);
        args.putInt("id", messageId);
        args.putString("ab_status", abStatus);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message_detail, container, false);
        // With no arguments, an empty Bundle stands in: the ids read as 0 and the status as null,
        // so the status line is hidden.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ApplicationController app = (ApplicationController) requireContext().getApplicationContext();
        ThreadModel thread = app.getMessageBusiness().findThreadById(args.getInt("thread_id"));
        List<ChatMessage2> found = app.getMessageBusiness().getMessageById(args.getInt("id"), thread);
        TextView senderView = root.findViewById(R.id.tvMessageSender);
        EllipsisTextView contentView = root.findViewById(R.id.tvMessageContent);
        TextView timeView = root.findViewById(R.id.tvMessageTime);
        TextView statusView = root.findViewById(R.id.tvMessageStatus);
        // The status is set before the empty-result check, so it still shows when the message
        // can't be found.
        String status = args.getString("ab_status");
        statusView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        statusView.setText(status);
        if (found == null || found.isEmpty()) {
            contentView.setText(R.string.e601_error_but_undefined);
            return root;
        }
        // Only the first match is shown, even when the lookup returns several.
        ChatMessage2 message = found.get(0);
        // The sender's name is preferred; when it is null or empty, the raw sender value is shown
        // instead.
        senderView.setText(TextUtils.isEmpty(message.getSenderName()) ? message.getSender() : message.getSenderName());
        String content = app.getMessageBusiness().getMessageContent(message, getResources(), app);
        // The hash is taken only when content is non-null; null content passes 0 instead of
        // throwing.
        contentView.setEmoticon(app, content, content == null ? 0 : content.hashCode(), content);
        // Date and time are formatted with the device's own format settings and joined with one
        // space.
        timeView.setText(DateFormat.getDateFormat(requireContext()).format(message.getTime()) + " "
                + DateFormat.getTimeFormat(requireContext()).format(message.getTime()));
        return root;
    }
}
