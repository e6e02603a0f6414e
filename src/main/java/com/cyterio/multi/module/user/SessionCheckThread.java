package com.cyterio.multi.module.user;

/**
 * Syncs the server time in the background (UserManager.startTimeSync); a failure only leaves the
 * old time in place.
 */
class SessionCheckThread extends Thread {

    @Override
    public void run() {
        // A failure is not reported, and the thread then ends.
        UserManager.getInstance().syncServerTimeSilently();
    }
}
