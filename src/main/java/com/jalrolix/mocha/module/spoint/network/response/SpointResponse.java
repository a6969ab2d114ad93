package com.jalrolix.mocha.module.spoint.network.response;

public class SpointResponse {
}
