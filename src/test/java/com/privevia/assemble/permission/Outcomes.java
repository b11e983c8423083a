package com.privevia.assemble.permission;

import com.privevia.assemble.permission2.PermissionResultCallback;

import java.util.ArrayList;

/** Test callback that records each outcome it hears. */
public class Outcomes extends ArrayList<String> implements PermissionResultCallback {
    @Override
    public void onGranted() {
        add("granted");
    }

    @Override
    public void onDenied() {
        add("denied");
    }
}
