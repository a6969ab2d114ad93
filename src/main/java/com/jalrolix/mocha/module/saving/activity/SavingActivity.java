package com.jalrolix.mocha.module.saving.activity;

public class SavingActivity {
}
