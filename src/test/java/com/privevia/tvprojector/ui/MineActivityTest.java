/*
 * Checks which fragment MineActivity puts in its container: MineFragment by default and
 * Mine2Fragment once the mine2 config is 1. It also checks that recreating the activity leaves
 * exactly one fragment view in the container.
 */
package com.privevia.tvprojector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.biz_base.appconfig.AppConfigPrefs;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.ui.fragment.Mine2Fragment;
import com.privevia.tvprojector.ui.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineActivityTest {

    @Test
    public void showsTheFragmentTheMine2SwitchNames() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // No mine2 config has been set at this point in the test, so this build shows the default
        // fragment.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertTrue(mine.getSupportFragmentManager().findFragmentById(R.id.container_mine) instanceof MineFragment);

        // The config is read when the activity is created, so a fresh activity has to be built to
        // see the switch.
        AppConfigPrefs.putConfig("mine2", "1");
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertTrue(mine.getSupportFragmentManager().findFragmentById(R.id.container_mine) instanceof Mine2Fragment);
    }

    @Test
    public void recreatedKeepsOneFragment() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        // recreate restores the fragment from saved state. A child count of 1 shows the activity
        // does not add a second fragment on top of the restored one.
        controller.recreate();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.container_mine)).getChildCount());
    }
}
