/*
 * Callback a RateDialog button runs before the dialog is dismissed.
 */
package com.alvinex.dp.dpandstatus.status.library;

public interface OnButtonClickAction {
  public void perform();
}
