/*
 * Base activity that subscribes itself to the event bus for its whole life, owns a
 * PermissionHelper and forwards permission results to it, after the framework has passed them on
 * to fragments and result launchers. onCreate registers on the bus and builds the helper;
 * onDestroy unregisters, so the two calls always pair up. Subclasses call initToolbar
 * after setContentView, because it looks up the toolbar in the inflated layout.
 */
package com.privevia.assemble.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.privevia.assemble.R;
import com.privevia.assemble.eventbus.EventBusUtil;
import com.privevia.assemble.eventbus.MessageEvent;
import com.privevia.assemble.permission.PermissionHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {
    protected BaseActivity activity;
    public PermissionHelper permissionHelper;

    protected void initToolbar(String title) {
        ToolbarBuilder toolbarBuilder = new ToolbarBuilder();
        // If the layout has no view with id l0, the builder gets null and apply does nothing.
        toolbarBuilder.setToolbar((Toolbar) findViewById(R.id.l0));
        toolbarBuilder.setTitle(title);
        toolbarBuilder.setHideNavIcon(false);
        toolbarBuilder.apply(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
        this.activity = this;
        // The helper is built in onCreate, which always runs before the system can deliver any
        // permission result to onRequestPermissionsResult.
        this.permissionHelper = new PermissionHelper(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.permissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
    }

    /**
     * Sticky means a MessageEvent posted before registration is delivered as soon as the activity
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(MessageEvent event) {
    }
}
