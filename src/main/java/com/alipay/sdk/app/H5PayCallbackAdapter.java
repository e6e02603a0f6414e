/*
 * Forwards each H5 pay listener callback to the owning PayTask by calling its notifyH5PayFinished.
 */
package com.alipay.sdk.app;

import com.alipay.sdk.util.h5.H5PayListener;

final class H5PayCallbackAdapter implements H5PayListener {
    @Override
    public final void onCallback() {
        this.payTask.notifyH5PayFinished();
    }

    final PayTask payTask;

    H5PayCallbackAdapter(PayTask parent) {
        this.payTask = parent;
    }
}
