package com.privevia.assemble.permission;

import android.app.Activity;

import com.privevia.assemble.permission2.PermissionDialog;
import com.privevia.assemble.permission2.PermissionResultCallback;

/**
 * A PermissionDialog whose message is the rationale shown before the request.
 */
public class PermissionRequest extends PermissionDialog {

    public interface Callback extends PermissionResultCallback {
    }

    public interface PermissionCallback extends Callback {
    }

    public PermissionRequest(Activity activity) {
        super(activity);
    }

    public PermissionRequest setRationale(String rationale) {
        setMessage(rationale);
        return this;
    }
}
