package com.jalrolix.mocha.module.selfcare.loyalty;

public class HttpClientFactory {
}
