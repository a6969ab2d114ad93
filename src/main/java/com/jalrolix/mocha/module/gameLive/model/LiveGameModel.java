/*
 * Holds one live game's data, filled by Gson from JSON keys given by each SerializedName. The
 * class is Serializable, so it can travel through Java serialization as a whole. Prize amounts
 * arrive as strings and are turned into ints on each read, with 0 for any value that does not
 * parse.
 */
package com.jalrolix.mocha.module.gameLive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGameModel implements Serializable {
    @SerializedName("id")
    @Expose
    private int gameId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("link_game")
    @Expose
    private String linkGame;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("timeStart")
    @Expose
    private long timeStart;
    @SerializedName("timeStartStr")
    @Expose
    private String timeStartStr;
    /**
     * The JSON key "TimeStop" starts with a capital letter, unlike "timeStart". Gson matches keys
     * exactly, so a lowercase key would leave this field at 0.
     */
    @SerializedName("TimeStop")
    @Expose
    private long timeStop;
    /**
     * Kept as a String; getTotalPrize converts it on every call.
     */
    @SerializedName("total_prize")
    @Expose
    private String totalPrize;
    @SerializedName("prize_special")
    @Expose
    private String prizeSpecial;
    @SerializedName("active")
    @Expose
    private int active;
    @SerializedName("currentQuestion")
    @Expose
    private int currentQuestion;

    /**
     * Integer.parseInt throws for null, an empty string, a decimal such as "1.5" or a value
     * outside int range such as "3000000000". Each of these is caught and yields false, while
     * signed forms like "-5" or "+5" pass.
     */
    private static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int getActive() {
        return active;
    }

    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public String getLinkGame() {
        return linkGame;
    }

    /**
     * Parses the string twice, once to test and once to convert. For example "250" gives 250,
     * while "2.5" or null gives 0.
     */
    public int getPrizeSpecial() {
        if (isNumeric(prizeSpecial))
            return Integer.parseInt(prizeSpecial);
        else
            return 0;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public String getTimeStartStr() {
        return timeStartStr;
    }

    public int getTotalPrize() {
        if (isNumeric(totalPrize))
            return Integer.parseInt(totalPrize);
        else
            return 0;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setLinkGame(String linkGame) {
        this.linkGame = linkGame;
    }

    /**
     * Only id, name, linkGame, type, timeStart and timeStop are printed; prize, activity and
     * question fields are left out.
     */
    @Override
    public String toString() {
        return "LiveGameModel{" +
                "id=" + gameId +
                ", name='" + name + '\'' +
                ", linkGame='" + linkGame + '\'' +
                ", type=" + type +
                ", timeStart=" + timeStart +
                ", timeStop=" + timeStop +
                '}';
    }
}
