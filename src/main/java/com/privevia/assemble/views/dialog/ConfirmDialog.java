package com.privevia.assemble.views.dialog;

import android.content.Context;

/**
 * Another name for CommonDialog (and its Builder).
 */
public class ConfirmDialog extends CommonDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public static class Builder extends CommonDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
