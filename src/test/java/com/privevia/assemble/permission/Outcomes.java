package com.privevia.assemble.permission;

import java.util.ArrayList;

/** Test callback that records each outcome it hears. */
public class Outcomes extends ArrayList<String> implements PermissionCallback {
    @Override
    public void onGranted() {
        add("granted");
    }

    @Override
    public void onDenied() {
        add("denied");
    }
}
