package com.jalrolix.mocha.module.selfcare.api;

import com.jalrolix.mocha.module.myviettel.api.ChallengeCallback;

/**
 * Result of a SelfCareApi request; the same callback as the MyViettelApi requests it runs on.
 */
public interface ApiCallback<T> extends ChallengeCallback<T> {
}
