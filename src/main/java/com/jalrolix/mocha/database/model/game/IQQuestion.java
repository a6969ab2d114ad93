package com.jalrolix.mocha.database.model.game;

public class IQQuestion {
}
