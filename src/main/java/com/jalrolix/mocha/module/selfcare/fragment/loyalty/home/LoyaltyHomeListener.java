package com.jalrolix.mocha.module.selfcare.fragment.loyalty.home;

public interface LoyaltyHomeListener {
}
