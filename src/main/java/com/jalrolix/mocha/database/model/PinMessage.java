package com.jalrolix.mocha.database.model;

public class PinMessage {
}
