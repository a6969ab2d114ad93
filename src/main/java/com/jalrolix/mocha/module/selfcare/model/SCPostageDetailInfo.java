package com.jalrolix.mocha.module.selfcare.model;

public class SCPostageDetailInfo {
}
