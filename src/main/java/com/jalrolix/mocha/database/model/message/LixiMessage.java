/*
 * Turns a GroupNotice into an outgoing lixi message. It copies the notice's time, name, type,
 * content, extra and member list into the message's extra data, content, media duration,
 * description, file name and member numbers.
 */
package com.jalrolix.mocha.database.model.message;

import android.text.TextUtils;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.GroupNotice;
import com.jalrolix.mocha.database.model.ThreadModel;

import app.media.model.message.MessageConstants;

import java.util.ArrayList;
import java.util.Date;

public class LixiMessage extends ChatMessage2 {

    public LixiMessage(ThreadModel threadModel, String mContactId, String mRawNumber, GroupNotice notice) {
        super(threadModel.getThreadType(), MessageConstants.MessageType.lixi);
        setContactId(mContactId);
        setRawNumber(mRawNumber);
        setThreadId(threadModel.getThreadId());
        setStatus(7);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
        setEnabledState(1);
        setMessageType(MessageConstants.MessageType.lixi);
        // The notice time is stored as its decimal string form.
        setExtraData(String.valueOf(notice.getTime()));
        setContent(notice.getName());
        // The notice's type is kept in the media-duration field.
        setMediaDuration(notice.getType());
        setDescription(notice.getContent());
        setFileName(notice.getExtra());
        setMemberNumbers(joinWithComma(notice.getMembers()));
    }

    /**
     * Puts a comma before each element once the builder is non-empty. For example, [a, b, c] gives
     * "a,b,c". A leading empty string adds nothing, so ["", b] gives "b". A null list throws
     * NullPointerException.
     */
    private String joinWithComma(ArrayList<String> array) {
        StringBuilder sb = new StringBuilder();
        for (String s : array) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(",");
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
