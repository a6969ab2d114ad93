package com.jalrolix.mocha.helper.bplus;

public class BplusHelper {
}
