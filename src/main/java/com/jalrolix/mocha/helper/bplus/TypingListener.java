package com.jalrolix.mocha.helper.bplus;

public interface TypingListener {
}
