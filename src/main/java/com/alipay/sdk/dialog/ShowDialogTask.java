/*
 * Runnable that creates the controller's LoadingDialog on first use and shows it unless it is
 * already showing; exceptions from showing are ignored.
 */
package com.alipay.sdk.dialog;

final class ShowDialogTask implements Runnable {
  ShowDialogTask(DialogController dialogController) {
    this.controller = dialogController;
  }

  final DialogController controller;

  public final void run() {
    if (this.controller.dialog == null) {
      // The new dialog is stored on the controller so later show and dismiss tasks act on the same
      // instance. The cancelable flag is applied only here, so changing it afterwards has no
      // effect on an existing dialog.
      this.controller.dialog = this.controller.new LoadingDialog(this.controller.context);
      this.controller.dialog.setCancelable(this.controller.cancelable);
    }
    try {
      if (!this.controller.dialog.isShowing()) {
        this.controller.dialog.show();
      }
    } catch (Exception e) {
    }
  }
}
