package com.jalrolix.mocha.database.model.menu;

public class MenuItemModel {
}
