package com.jalrolix.mocha.module.selfcare.event;

public class RefreshEvent {
}
