/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry here serves: a small working
 * replacement over android.app.AlertDialog with only the members this app calls. See README.
 */
package com.lxj.xpopup.core;

import android.app.AlertDialog;

public class BasePopupView {
    private final AlertDialog dialog;

    public BasePopupView(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public BasePopupView show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
