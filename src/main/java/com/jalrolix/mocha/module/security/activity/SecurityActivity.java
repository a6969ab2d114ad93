package com.jalrolix.mocha.module.security.activity;

public class SecurityActivity {
}
