/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry here serves: a small working
 * replacement over android.app.AlertDialog with only the members this app calls. See README.
 */
package com.lxj.xpopup;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.EditText;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean autoOpenSoftInput;
        private boolean darkTheme;

        public Builder(Context context) {
            this.context = context;
        }

        /** A dismissed AlertDialog is let go in any case. */
        public Builder isDestroyOnDismiss(boolean destroyOnDismiss) {
            return this;
        }

        /** An AlertDialog draws no status bar shadow. */
        public Builder hasStatusBarShadow(boolean hasShadow) {
            return this;
        }

        /** An AlertDialog leaves the navigation bar as it is. */
        public Builder hasNavigationBar(boolean hasNavigationBar) {
            return this;
        }

        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            this.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public Builder isDarkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        /** Title, content, a confirm button and, unless isHideCancel, a cancel button. */
        public BasePopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                       CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                       OnCancelListener cancelListener, boolean isHideCancel) {
            AlertDialog.Builder builder = dialogBuilder().setTitle(title).setMessage(content)
                    .setPositiveButton(confirmBtnText, (dialog, which) -> {
                        if (confirmListener != null) confirmListener.onConfirm();
                    });
            if (!isHideCancel) {
                builder.setNegativeButton(cancelBtnText, (dialog, which) -> {
                    if (cancelListener != null) cancelListener.onCancel();
                });
            }
            return new BasePopupView(builder.create());
        }

        /** Like asConfirm, with an input field; confirm hands its text to the listener. */
        public BasePopupView asInputConfirm(CharSequence title, CharSequence content, CharSequence inputContent,
                                            CharSequence hint, OnInputConfirmListener confirmListener) {
            EditText input = new EditText(context);
            input.setHint(hint);
            if (inputContent != null) input.setText(inputContent);
            AlertDialog dialog = dialogBuilder().setTitle(title).setMessage(content).setView(input)
                    .setPositiveButton("确定", (d, which) -> confirmListener.onConfirm(input.getText().toString()))
                    .setNegativeButton("取消", null)
                    .create();
            if (autoOpenSoftInput) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            return new BasePopupView(dialog);
        }

        private AlertDialog.Builder dialogBuilder() {
            return new AlertDialog.Builder(context, darkTheme
                    ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
    }
}
