package com.jalrolix.mocha.helper;

import com.jalrolix.mocha.database.model.ThreadModel;

public class CallHelper {

    /** The call type picked for a thread. */
    public interface CallOptionListener {
        void onFreeCall(ThreadModel thread);

        void onVideoCall(ThreadModel thread);

        void onCallOut(ThreadModel thread);
    }
}
