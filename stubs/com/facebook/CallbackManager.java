// Stand-in for the Facebook SDK, which is not rebuilt: nothing is sent to Facebook; logins and shares answer cancelled, Graph requests answer with an error.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        /**
         * No Facebook activity is ever started, so no result belongs to this manager.
         */
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
