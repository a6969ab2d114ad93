/*
 * Gson model of the saving statistics response, also used as one card of the saving home list. Its
 * type field is never read from JSON and decides which block the card renders. getPromotion swaps
 * a null list for an empty one that it keeps, so callers can iterate or add without a null check.
 */
package com.jalrolix.mocha.module.saving.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The saving statistics response (getSavingStatistic "data"), and also one card of the saving home
 * list, whose type picks the promotion block or the saving card.
 */
public class SavingStatisticsModel implements Serializable {
    @SerializedName("totalSavingShortcut")
    private String totalSavingShortcut;
    @SerializedName("promotion")
    private ArrayList<Promotion> promotion;
    @SerializedName("savingStatistics")
    private SavingStatistics savingStatistics;
    @SerializedName("dialogInfo")
    private DialogInfo dialogInfo;
    /**
     * Transient, so Gson neither reads nor writes it. The initializer makes every new model a
     * SAVING card until setType changes it.
     */
    private transient Type type = Type.SAVING;

    public String getTotalSavingShortcut() {
        return totalSavingShortcut;
    }

    public void setTotalSavingShortcut(String totalSavingShortcut) {
        this.totalSavingShortcut = totalSavingShortcut;
    }

    /**
     * Returns the stored list itself, so a caller's additions change this model.
     */
    public ArrayList<Promotion> getPromotion() {
        if (promotion == null) {
            promotion = new ArrayList<>();
        }
        return promotion;
    }

    public void setPromotion(ArrayList<Promotion> promotion) {
        this.promotion = promotion;
    }

    public SavingStatistics getSavingStatistics() {
        return savingStatistics;
    }

    public void setSavingStatistics(SavingStatistics savingStatistics) {
        this.savingStatistics = savingStatistics;
    }

    public DialogInfo getDialogInfo() {
        return dialogInfo;
    }

    public void setDialogInfo(DialogInfo dialogInfo) {
        this.dialogInfo = dialogInfo;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum Type {
        /**
         * VALUE gives each type a fixed number that does not depend on declaration order:
         * PROMOTION is 1 and SAVING is 2.
         */
        PROMOTION(1), SAVING(2);

        public final int VALUE;

        Type(int value) {
            VALUE = value;
        }
    }

    /**
     * The help dialog of the saving card.
     */
    public static class DialogInfo implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("body")
        private String body;
        @SerializedName("label")
        private String label;

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getLabel() {
            return label;
        }
    }
}
