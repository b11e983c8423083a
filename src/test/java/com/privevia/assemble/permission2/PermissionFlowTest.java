/*
 * Runs the permission flow under Robolectric, where no system permission dialog appears.
 * PermissionUtil or a row click starts PermissionRequestActivity, and `answer` builds that
 * activity from the recorded intent and calls its result callback with a grant or a denial. `open`
 * starts PermissionOpenDialogActivity with one row, and `button` lays out its list so the row's
 * view exists. The tests check three cases: a runtime-permission row relabels after a grant, a
 * settings-only row opens the app details screen and then asks the user, and a denial reaches the
 * callback once.
 */
package com.privevia.assemble.permission2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.R;
import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.assemble.permission.Outcomes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionFlowTest {

    /**
     * Two permissions, which is why `answer` sends a result array with two entries.
     */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    /** Runs the request activity PermissionUtil started and answers it with the given result. */
    private PermissionRequestActivity answer(Application app, int result) {
        // Robolectric records started activities instead of running them, so this must come after
        // the request or click that started one.
        Intent request = shadowOf(app).getNextStartedActivity();
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(33, asked.requestCode);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The shadow app is granted the permissions before the result arrives, so later
            // permission checks agree with the result array.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        // Both entries carry the same result, one for each permission in CONTACTS.
        activity.onRequestPermissionsResult(33, asked.requestedPermissions, new int[]{result, result});
        return activity;
    }

    /** Opens the dialog activity with one row of the given type; returns its controller. */
    private ActivityController<PermissionOpenDialogActivity> open(Application app, PermissionType type,
            List<PermissionOpenDialogActivity.PermissionEntity> rows) {
        AppContextProvider.init(app);
        // The entity is added to the caller's list, so a test can read `rows.get(0)` later to see
        // what the dialog stored.
        rows.add(new PermissionOpenDialogActivity.PermissionEntity(type));
        PermissionOpenDialogActivity.start(app, "需要以下权限", rows);
        return Robolectric.buildActivity(PermissionOpenDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static Button button(ActivityController<PermissionOpenDialogActivity> controller) {
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // A RecyclerView creates no child views until it is measured and laid out, and without
        // this `getChildAt(0)` would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Child 0 is the single row that `open` added.
        return list.getChildAt(0).findViewById(R.id.btn_open);
    }

    @Test
    public void openDialogRowRequestsAndShowsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PermissionOpenDialogActivity> controller =
                open(app, PermissionType.CONTACT, new ArrayList<PermissionOpenDialogActivity.PermissionEntity>());
        assertEquals("开启", button(controller).getText().toString());

        // The click starts the request activity, which `answer` then picks up and answers.
        button(controller).performClick();
        answer(app, PackageManager.PERMISSION_GRANTED);
        // The activity goes through pause and resume, as it would on returning from the request
        // activity, before the label is read again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已开启", button(controller).getText().toString());
    }

    @Test
    public void settingsRowOpensSettingsThenStoresTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        List<PermissionOpenDialogActivity.PermissionEntity> rows = new ArrayList<>();
        // The AUTO_START row is clicked without any runtime request; the checks below expect it to
        // open settings.
        button(open(app, PermissionType.AUTO_START, rows)).performClick();

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否已开启【自启动】", shadowOf(dialog).getMessage().toString());
        // Pressing the positive button answers that the setting was turned on.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer is stored on the entity in the caller's list.
        assertTrue(rows.get(0).isPermissionOpened());
    }

    @Test
    public void deniedRequestReportsDeniedOnceAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        Outcomes outcomes = new Outcomes();
        PermissionUtil.requestWithCallback(app, outcomes, CONTACTS);
        PermissionRequestActivity activity = answer(app, PackageManager.PERMISSION_DENIED);
        // The ArrayList string holds exactly one entry, so the denial was reported once and
        // nothing was reported as granted.
        assertEquals("[denied]", outcomes.toString());
        // PermissionUtil's static callback is cleared once the outcome has been reported.
        assertNull(PermissionUtil.callback);
        assertTrue(activity.isFinishing());
    }
}
