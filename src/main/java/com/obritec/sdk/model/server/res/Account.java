package com.obritec.sdk.model.server.res;

import java.util.ArrayList;
import java.util.List;

/**
 * A wallet user and the accounts (banks and money sources) linked to the phone. responseCode "00"
 * means the phone has an account.
 */
public class Account {
    public String phone;
    public String responseCode;
    public int needOtp;
    public String otpId;
    public List<String> giftBanks;
    public List<String> giftMoneySources;
    public List<String> notSupportPacks;
    public List<AccountInfo> lstBank;

    public String getPhone() {
        return phone;
    }

    /**
     * The phone in national form: "84912345678" gives "0912345678".
     */
    public String getPhoneHeadZero() {
        if (phone != null && phone.startsWith("84")) {
            return "0" + phone.substring(2);
        }
        return phone;
    }

    public boolean haveBp() {
        return "00".equals(responseCode);
    }

    public boolean isNeedOtp() {
        return needOtp == 1;
    }

    /**
     * Never null; callers may change the list in place.
     */
    public List<AccountInfo> getBanks() {
        if (lstBank == null) {
            lstBank = new ArrayList<>();
        }
        return lstBank;
    }

    /**
     * Bank codes the gift can be sent from, never null.
     */
    public List<String> getGiftBanks() {
        return giftBanks == null ? new ArrayList<String>() : giftBanks;
    }

    public List<String> getGiftMoneySources() {
        return giftMoneySources == null ? new ArrayList<String>() : giftMoneySources;
    }

    /**
     * Packs whose accounts cannot send gifts.
     */
    public List<String> getNotSupportPacks() {
        return notSupportPacks;
    }

    /**
     * One linked account. "0" in activeStatus or pinStatus means not activated or no PIN yet. A
     * wallet account lists its money sources.
     */
    public static class AccountInfo {
        public String bankCode;
        public String name;
        public String accountNumber;
        public String referenceId;
        public String activeStatus;
        public String pinStatus;
        public String pack;
        public List<String> moneySources;

        public String getBankCode() {
            return bankCode;
        }

        public String getName() {
            return name;
        }

        public String getActiveStatus() {
            return activeStatus;
        }

        public String getPinStatus() {
            return pinStatus;
        }

        public String getPack() {
            return pack;
        }
    }
}
