/*
 * Runnable that runs a PayTask H5 payment for one URL with the given loading flag, then passes the
 * result to the H5PayCallback.
 */
package com.alipay.sdk.app;

final class H5PayTask implements Runnable {
  final H5PayCallback callback;
  final PayTask       payTask;
  final String        url;
  final boolean       showLoading;

  H5PayTask(PayTask parentTask, String url, boolean showLoading, H5PayCallback callback) {
    this.payTask = parentTask;
    this.url = url;
    this.showLoading = showLoading;
    this.callback = callback;
  }

  /**
   * h5Pay is called synchronously, so the callback waits for the whole payment and then runs on
   * the same thread as this task.
   */
  public final void run() {
    this.callback.onPayResult(this.payTask.h5Pay(this.url, this.showLoading));
  }
}
