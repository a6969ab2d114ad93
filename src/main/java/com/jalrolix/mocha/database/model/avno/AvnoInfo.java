package com.jalrolix.mocha.database.model.avno;

public class AvnoInfo {
}
