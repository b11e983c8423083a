/*
 * Hosts the personal-center screen by adding one fragment into container_mine at first creation. A
 * feature switch decides which fragment: Mine2Fragment when the switch is on, MineFragment
 * otherwise. start is the entry point other screens use to open it.
 */
package com.privevia.tvprojector.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.util.FragmentUtil;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.ui.fragment.Mine2Fragment;
import com.privevia.tvprojector.ui.fragment.MineFragment;
import com.privevia.tvprojector.util.AppSwitches;

public class MineActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MineActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = null;
        // The switch is read on each creation, so the fragment choice can differ between launches.
        if (AppSwitches.isMine2On()) {
            fragment = new Mine2Fragment();
        } else {
            fragment = new MineFragment();
        }
        FragmentUtil.addFragment(getSupportFragmentManager(),
                fragment, "", R.id.container_mine);
    }
}
