package com.jalrolix.mocha.database.model.official;

public class ActionItem {
}
