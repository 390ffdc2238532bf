/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry here serves: a small working
 * replacement over android.app.AlertDialog with only the members this app calls. See README.
 */
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
