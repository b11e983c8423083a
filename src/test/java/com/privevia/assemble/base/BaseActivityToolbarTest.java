/*
 * Checks two things BaseActivity gives its subclasses. initToolbar puts a title into the library's
 * toolbar layout, and its navigation button finishes the screen. Permission results the activity
 * receives reach its permissionHelper's callback once, while AndroidX result launchers still get
 * their own results.
 */
package com.privevia.assemble.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.privevia.assemble.R;
import com.privevia.assemble.permission.Outcomes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityToolbarTest {

    /** A screen whose layout holds the library's toolbar, as IntroduceActivity's does. */
    public static class ToolbarActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat NoActionBar theme is set before super.onCreate, and initToolbar runs
            // only after setContentView, because it works on views of that layout.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.assemble_toolbar);
            initToolbar("投屏引导");
        }
    }

    @Test
    public void initToolbarShowsTitleAndNavigationFinishes() {
        ToolbarActivity activity = Robolectric.buildActivity(ToolbarActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.l0);
        assertEquals("投屏引导", ((TextView) activity.findViewById(R.id.u0)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.t0).getVisibility());
        View nav = null;
        // The navigation button is found by type: the loop keeps the last ImageButton child, and
        // if there were none nav would stay null and the click below would throw.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                nav = toolbar.getChildAt(i);
            }
        }
        nav.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionResultReachesTheHelpersCallbackOnce() {
        ToolbarActivity activity = Robolectric.buildActivity(ToolbarActivity.class).setup().get();
        Outcomes outcomes = new Outcomes();
        activity.permissionHelper.setCallback(outcomes);
        String[] asked = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        // Request code 2 with one of two permissions denied reports "denied"; the second, fully
        // granted result for the same code adds no outcome, so the callback fires once.
        activity.onRequestPermissionsResult(2, asked, new int[]{0, -1});
        activity.onRequestPermissionsResult(2, asked, new int[]{0, 0});
        assertEquals("[denied]", outcomes.toString());

        final List<Boolean> launcherHeard = new ArrayList<>();
        // A launcher registered on the activity's result registry makes its own request; feeding
        // the shadow's last request back through onRequestPermissionsResult must reach it as true,
        // so the override in BaseActivity still passes results on to the registry.
        activity.getActivityResultRegistry().register("camera", new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean granted) {
                        launcherHeard.add(granted);
                    }
                }).launch(asked[0]);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals("[true]", launcherHeard.toString());
    }
}
