package com.jalrolix.mocha.database.model.agency;

public class AgencyInfo {
}
