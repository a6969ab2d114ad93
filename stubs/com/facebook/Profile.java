// Stand-in for the Facebook SDK, which is not rebuilt: nothing is sent to Facebook; logins and shares answer cancelled, Graph requests answer with an error.
package com.facebook;

public final class Profile {

    private Profile() {
    }

    /**
     * Nobody is ever logged in, so there is no current profile.
     */
    public static Profile getCurrentProfile() {
        return null;
    }
}
