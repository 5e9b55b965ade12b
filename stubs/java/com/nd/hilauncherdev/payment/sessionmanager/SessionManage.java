/*
 * Stand-in for the sign-in service's session manager (an outside account service): no user is
 * ever signed in here, so there is no session id.
 */
package com.nd.hilauncherdev.payment.sessionmanager;

public final class SessionManage {

    private SessionManage() {
    }

    /** The signed-in user's session id; "" when nobody is signed in. */
    public static String getSessionId() {
        return "";
    }
}
