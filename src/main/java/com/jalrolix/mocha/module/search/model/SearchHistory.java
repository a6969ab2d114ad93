/*
 * Records one search-history entry whose kind is a keyword, a Contact, a Channel or a ThreadModel.
 * setTarget picks the kind from the object's runtime class, sets type, and stores both a key
 * string and the object itself. getDisplayName and the two boolean checks then read type to decide
 * what to show.
 */
package com.jalrolix.mocha.module.search.model;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.model.tab_video.Channel;

public class SearchHistory {

    /**
     * LOAI TIM KIEM, 1: TU KHOA, 2 CONTACT, 3 CHANNEL, 4 THREAD CHAT
     */
    private int type;

    // key search
    private String keySearch;

    private Contact contact;

    private Channel channel;

    // thread chat
    private ThreadModel threadChat;


    public SearchHistory() {
    }


    public Channel getChannel() {
        return channel;
    }

    public Contact getContact() {
        return contact;
    }

    public String getKeySearch() {
        return keySearch;
    }

    public String getDisplayName() {
        // A fresh instance has type 0, so it falls through every branch, as does a kind whose
        // stored object is null; both cases return an empty name.
        if (type == 1) {
            return keySearch;
        }
        if (type == 2) {
            if (contact != null) {
                return contact.getName();
            }
        }
        if (type == 3) {
            if (channel != null) return channel.getName();
        }
        if (type == 4) {
            if (threadChat != null) return threadChat.getThreadName();
        }
        return "";
    }

    public ThreadModel getThreadChat() {
        return threadChat;
    }

    public int getType() {
        return type;
    }

    /**
     * Both this and isKeyword are false for type 0, that is, before any setTarget call with a
     * recognised object.
     */
    public boolean isContactChannelOrThread() {
        return type == 2 || type == 3 || type == 4;
    }

    public boolean isKeyword() {
        return type == 1;
    }

    // set ca hai thong tin
    public void setTarget(Object target) {
        // Only the matched kind's fields are written, so others keep any earlier values, and null
        // or unrecognised targets change nothing. For a thread the key comes from getDisplayName,
        // while the shown name comes from getThreadName.
        if (target instanceof Contact) {
            this.type = 2;
            Contact c = (Contact) target;
            this.keySearch = c.getContactId();
            this.contact = c;
        } else if (target instanceof Channel) {
            this.type = 3;
            Channel c = (Channel) target;
            this.keySearch = c.getId();
            this.channel = c;
        } else if (target instanceof String) {
            this.type = 1;
            this.keySearch = (String) target;
        } else if (target instanceof ThreadModel) {
            this.type = 4;
            ThreadModel t = (ThreadModel) target;
            this.keySearch = t.getDisplayName();
            this.threadChat = t;
        }
    }

    @Override
    public String toString() {
        return "SearchHistory{" +
                "type=" + type +
                ", keySearch='" + keySearch + '\'' +
                ", contact=" + contact +
                ", channel=" + channel +
                ", threadChat=" + threadChat +
                '}';
    }
}
