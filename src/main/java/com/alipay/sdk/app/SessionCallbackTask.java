/*
 * Runnable that calls process on the given PaySession, on whichever thread executes it.
 */
package com.alipay.sdk.app;

final class  SessionCallbackTask implements Runnable {
    final PaySession session;

    SessionCallbackTask(PaySession session) {
        this.session = session;
    }

    public final void run() {
        session.process();
    }
}
