/*
 * A nearly invisible activity that only asks for runtime permissions and hands the result to
 * PermissionUtil.callback. requestPermissionsIfNeeded launches it with the names in
 * EXTRA_PERMISSION, and onCreate asks for them with request code 33. onRequestPermissionsResult
 * then reports grant or denial, clears the shared callback and finishes.
 */
package com.privevia.assemble.permission2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.privevia.assemble.util.Logger;

public class PermissionRequestActivity extends Activity {
    private String[] permissions;

    private void readPermissionsFromIntent(Intent intent) {
    	if(intent!=null)
    		permissions = intent.getStringArrayExtra("EXTRA_PERMISSION");
    }


    private void setupTransparentWindow() {
    	Window window = getWindow();
    	window.setGravity(Gravity.LEFT | Gravity.TOP);
    	WindowManager.LayoutParams params = window.getAttributes();
    	params.x = 0;
    	params.y = 0;
    	params.height = 1;
    	params.width = 1;
    	window.setAttributes(params);

    	// 1x1 的窗口，不拦截触摸事件
    	int windowFlags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    			| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

    	getWindow().addFlags(windowFlags);
    }

	public static void requestPermissionsIfNeeded(Context context, String... permissions) {
		// A null, empty or already granted list starts nothing.
		if (permissions == null || permissions.length <= 0) {
			return;
		}
		// 检测是否已经授予权限
		boolean isPermissionsGranted = PermissionUtil.hasPermissions(context, permissions);
		if (isPermissionsGranted) {
			return;
		}

		Intent intent = new Intent(context, PermissionRequestActivity.class);
		intent.putExtra("EXTRA_PERMISSION", permissions);
		// NEW_TASK lets a context that is not an activity start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

    public boolean allGranted(int[] grantResults) {
    	// An empty result array, which Android returns when the request is interrupted, counts as
    	// denied.
    	if(grantResults.length<1){
    		return false;
    	}
    	for (int grantResult : grantResults) {
    		if(grantResult!=PackageManager.PERMISSION_GRANTED) {
    			return false;
    		}
    	}
    	return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTransparentWindow();
        readPermissionsFromIntent(this.getIntent());
        PermissionUtil.requestPermissions(this, 33,
            permissions);
    }

    @Override
    protected void onDestroy() {
    	 Logger.debug("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    	 Logger.debug("onRequestPermissionsResult--- requestCode:"+requestCode);
        // The code must match the 33 sent in onCreate. If no callback is set, nothing is reported,
        // but the activity still finishes.
        if(33 == requestCode && PermissionUtil.callback != null){
        	if(allGranted(grantResults)){
        		PermissionUtil.callback.onGranted();
        	}else {
        		PermissionUtil.callback.onDenied();
			}
            // Clearing the static callback stops a later request's result from reaching a listener
            // that already heard this outcome.
            PermissionUtil.callback = null;
        }
        finish();
    }


    @Override
    protected void onResume() {
    	 Logger.debug("onResume");
        super.onResume();
    }
}
