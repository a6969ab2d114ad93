package com.jalrolix.mocha.module.selfcare.fragment;

public class SelfCareHomeFragment {
}
