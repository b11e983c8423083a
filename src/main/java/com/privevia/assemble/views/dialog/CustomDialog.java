package com.privevia.assemble.views.dialog;

import android.content.Context;

/**
 * Another name for CommonDialog.
 */
public class CustomDialog extends CommonDialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
