package com.jalrolix.mocha.module.selfcare.network.restpaser;

public abstract class AbsResultData {
}
