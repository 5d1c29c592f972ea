/*
 * Receives the outcome of a two-button dialog: one method for OK, one for cancel.
 */
package com.quavorio.newkiosk.callback;

public interface DialogClickCallBack {
    void onOkClicked();
    void onCancelClicked();
}
