/*
 * Holds the current payment session in static fields that the whole process shares. Callers set
 * the transfer, product, account and merchant, and later screens read them back until clear()
 * resets all four to null. The last phone number used is kept apart in private SharedPreferences,
 * so it survives clear() and process restarts.
 */
package com.obritec.sdk.data.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.obritec.sdk.BpGift;
import com.obritec.sdk.BpPayTarget;
import com.obritec.sdk.BpProduct;
import com.obritec.sdk.BpTransfer;
import com.obritec.sdk.model.server.res.Account;
import com.obritec.sdk.model.server.res.Merchant;

public class SessionStore {

    private static BpTransfer transfer;
    private static BpProduct product;
    private static Account account;
    private static Merchant merchant;

    public static void setPayTarget(BpPayTarget target) {

    }

    public static void setProduct(BpProduct product) {
        SessionStore.product = product;
    }

    public static void setTransfer(BpTransfer transfer) {
        SessionStore.transfer = transfer;
    }

    /**
     * A gift is kept as the transfer, which is what the gift dialog reads.
     */
    public static void setGift(BpGift gift) {
        // Because the gift goes into the transfer field, setting a gift replaces any transfer set
        // earlier, and a later setTransfer replaces the gift.
        SessionStore.transfer = gift;
    }

    public static void setAccount(Account account) {
        SessionStore.account = account;
    }

    public static void setMerchant(Merchant merchant) {
        SessionStore.merchant = merchant;
    }

    public static BpTransfer getTransfer() {
        return transfer;
    }

    public static BpProduct getProduct() {
        return product;
    }

    public static Merchant getMerchant() {
        return merchant;
    }

    public static Account getAccount() {
        return account;
    }

    /**
     * Leaves the saved phone untouched; savePhone with an empty string is what clears that.
     */
    public static void clear() {
        merchant = null;
        product = null;
        transfer = null;
        account = null;
    }

    public static String getSavedPhone(Context context) {
        SharedPreferences shp = context.getSharedPreferences("bp_sdk_data", Context.MODE_PRIVATE);
        // Returns an empty string, never null, when no phone was saved, so callers test the result
        // with isNullOrEmpty.
        return shp.getString("phone", "");
    }

    public static void savePhone(Context context, String phone) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getSavedPhone right after this already sees the new value.
        context.getSharedPreferences("bp_sdk_data", Context.MODE_PRIVATE)
                .edit()
                .putString("phone", phone)
                .apply();
    }
}
