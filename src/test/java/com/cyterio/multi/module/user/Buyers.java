package com.cyterio.multi.module.user;

/** The purchase tests' buyer: signed up on the clean stand-in backend and logged in. */
public final class Buyers {

    /** Logs out whoever was in (as SettingsActivity does), signs name up and logs it in as LoginActivity does. */
    public static void logInNew(String name) {
        // Logging out first means logIn never starts from a user an earlier test left logged in.
        UserManager.getInstance().logOut();
        Screens.signUp(name, "secret1", "13800138000");
        UserManager.getInstance().logIn(name, "secret1");
        // Lets the login answer reach the main thread before the purchase starts.
        Screens.idle();
    }
}
