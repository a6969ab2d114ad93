package com.jalrolix.mocha.module.feed.model;

public class NewsCategory {
}
