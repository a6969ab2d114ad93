package com.jalrolix.mocha.module.selfcare.dialog;

public class LoyaltyHistoryDialog {
}
