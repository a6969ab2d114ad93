package com.jalrolix.mocha.module.selfcare.utils;

public class SCUtils {
}
