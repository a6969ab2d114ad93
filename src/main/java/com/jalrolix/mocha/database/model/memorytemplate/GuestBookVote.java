package com.jalrolix.mocha.database.model.memorytemplate;

public class GuestBookVote {
}
