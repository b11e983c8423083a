package com.privevia.assemble.permission;

import android.app.Activity;

import com.privevia.assemble.permission2.PermissionDialog;

/**
 * A PermissionDialog whose message is the rationale shown before the request.
 */
public class PermissionRequest extends PermissionDialog {

    public PermissionRequest(Activity activity) {
        super(activity);
    }

    public PermissionRequest setRationale(String rationale) {
        setMessage(rationale);
        return this;
    }
}
