package com.jalrolix.mocha.database.model.confirm;

public class ConfirmInfo {
}
