package com.jalrolix.mocha.module.selfcare.network;

public class LoyaltyApi {
}
