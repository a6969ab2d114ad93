package com.jalrolix.mocha.module.selfcare.api;

public class LoyaltyApi {
}
