package com.jalrolix.mocha.database.model.action;

public class ActionGroup {
}
