/*
 * Runnable that dismisses the controller's dialog if one exists and ignores any exception from
 * dismiss; the controller keeps its dialog reference.
 */
package com.alipay.sdk.dialog;

final class DismissDialogTask implements Runnable {
  DismissDialogTask(DialogController dialogController) {
    this.controller = dialogController;
  }

  final DialogController controller;

  public final void run() {
    if (this.controller.dialog != null)
      try {
        this.controller.dialog.dismiss();
        return;
      } catch (Exception e) {
      }
  }
}
