/*
 * Builds PermissionManageActivity and checks its permission list: 15 rows, each labelled by
 * whether its permission is already granted. Tapping a row that is not granted starts
 * PermissionRequestActivity. Once a grant comes back, the same row's label updates.
 */
package com.privevia.biz_base.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.permission2.PermissionRequestActivity;
import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.biz_base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManageActivityTest {

    /**
     * The list is laid out 20000 pixels tall so every row gets a child view, and child index
     * equals row index.
     */
    private static TextView action(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        return list.getChildAt(row).findViewById(R.id.tv_permission_action);
    }

    @Test
    public void rowsShowGrantsAndTapRequests() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        // An external storage directory is added to the shadow environment before the activity
        // builds its rows.
        ShadowEnvironment.addExternalDir("sdcard");
        // Camera is granted before the activity starts, so row 12 is expected to read 已赋权 at
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionManageActivity activity = Robolectric.buildActivity(PermissionManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("已赋权", action(list, 12).getText().toString());
        // Row 2 is not granted yet, so it offers 申请权限.
        TextView location = action(list, 2);
        assertEquals("申请权限", location.getText().toString());

        location.performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        PermissionRequestActivity requester = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        // The shadow app is granted the permission before the result arrives, so the row's recheck
        // sees it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result uses request code 33 and carries just the one permission that was asked for.
        requester.onRequestPermissionsResult(33, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The label updates with no pause or resume of the manage activity.
        assertEquals("已赋权", action(list, 2).getText().toString());
    }
}
