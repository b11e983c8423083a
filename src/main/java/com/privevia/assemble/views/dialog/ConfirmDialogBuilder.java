package com.privevia.assemble.views.dialog;

import android.content.Context;

/**
 * Another name for CommonDialog.
 */
public class ConfirmDialogBuilder extends CommonDialog {

    public ConfirmDialogBuilder(Context context) {
        super(context);
    }
}
