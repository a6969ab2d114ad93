package com.jalrolix.mocha.module.selfcare.fragment.loyalty.info;

public class LoyaltyInfoFragment {
}
