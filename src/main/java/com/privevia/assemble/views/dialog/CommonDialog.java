package com.privevia.assemble.views.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Title + message dialog with a positive and a negative button. A button closes the dialog
 * after its listener ran.
 */
public class CommonDialog extends AlertDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setPositiveButton(String text, OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(String text, OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    public void setConfirmButton(String text, OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void setPositive(String text, OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void setNegative(String text, OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    public void setCancelableOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setCancelEnabled(boolean enabled) {
        setCancelable(enabled);
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
