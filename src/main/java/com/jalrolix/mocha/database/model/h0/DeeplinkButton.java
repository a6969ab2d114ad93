package com.jalrolix.mocha.database.model.h0;

public class DeeplinkButton {
}
