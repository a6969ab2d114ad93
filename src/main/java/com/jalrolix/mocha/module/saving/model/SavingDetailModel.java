package com.jalrolix.mocha.module.saving.model;

public class SavingDetailModel {
}
