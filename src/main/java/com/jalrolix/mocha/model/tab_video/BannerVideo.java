/*
 * Groups a player banner's data into four nested Serializable holders (display, fake-MO inline
 * action, SMS action and filter) next to the scheduling numbers. The class and its holders have
 * getters only. Because no field has an initializer, any nested holder or list can be null when
 * the source data leaves it out, so callers must check before they read through it.
 */
package com.jalrolix.mocha.model.tab_video;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A banner shown over the player for a while: what it displays, the action of its button (fake
 * MO with an inline confirm, or an SMS), who sees it (filter) and when.
 */
public class BannerVideo implements Serializable {
    private Display display;
    /**
     * Either action holder may be null; a banner may carry one, both or neither, and nothing here
     * chooses between them.
     */
    private ActFakeMOInline actFakeMOInline;
    private ActSMS actSMS;
    private Filter filter;
    /**
     * The l prefix on the field names shows up in the getters as getlStartTime and getlEndTime.
     */
    private long lStartTime;
    private long lEndTime;
    private int intervalItem;
    private int displayTime;

    public Display getDisplay() {
        return display;
    }

    public ActFakeMOInline getActFakeMOInline() {
        return actFakeMOInline;
    }

    public ActSMS getActSMS() {
        return actSMS;
    }

    public Filter getFilter() {
        return filter;
    }

    public long getlStartTime() {
        return lStartTime;
    }

    public long getlEndTime() {
        return lEndTime;
    }

    public int getIntervalItem() {
        return intervalItem;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    /**
     * The banner's text, icon, button label and background, all as raw strings.
     */
    public static class Display implements Serializable {
        private String content;
        private String icon;
        private String labelBtn;
        private String background;

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public String getLabelBtn() {
            return labelBtn;
        }

        public String getBackground() {
            return background;
        }
    }

    /**
     * The command plus the content, icon and label of its confirm step.
     */
    public static class ActFakeMOInline implements Serializable {
        private String command;
        private String contentConfirm;
        private String iconConfirm;
        private String labelConfirm;

        public String getCommand() {
            return command;
        }

        public String getContentConfirm() {
            return contentConfirm;
        }

        public String getIconConfirm() {
            return iconConfirm;
        }

        public String getLabelConfirm() {
            return labelConfirm;
        }
    }

    public static class ActSMS implements Serializable {
        private String smsCodes;
        private String smsCommand;

        public String getSmsCodes() {
            return smsCodes;
        }

        public String getSmsCommand() {
            return smsCommand;
        }
    }

    /**
     * Each filter list holds strings, even isVip, so any match against it has to compare text, and
     * a list is null when absent.
     */
    public static class Filter implements Serializable {
        private ArrayList<String> channelId;
        private ArrayList<String> networkType;
        private ArrayList<String> isVip;

        public ArrayList<String> getChannelId() {
            return channelId;
        }

        public ArrayList<String> getNetworkType() {
            return networkType;
        }

        public ArrayList<String> getIsVip() {
            return isVip;
        }
    }
}
