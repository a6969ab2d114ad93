package com.jalrolix.mocha.database.model.message;

public class PinMessage {
}
