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

    public void setPositiveButton(String text, OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(String text, OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
