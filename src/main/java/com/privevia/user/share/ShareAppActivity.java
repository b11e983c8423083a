/*
 * Hosts ShareAppFragment in container z and closes when view G is clicked. initFragment runs after
 * setContentView because it looks up both of those views.
 */
package com.privevia.user.share;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.privevia.assemble.util.FragmentUtil;
import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.user.R;

public class ShareAppActivity extends AppCompatActivity {

    private ShareAppFragment shareFragment;

    private void initFragment() {
        shareFragment = new ShareAppFragment();
        // An empty tag is passed, so the fragment is placed by container id only.
        FragmentUtil.replaceFragment(getSupportFragmentManager(), shareFragment, "", R.id.z);
        findViewById(R.id.G).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i);
        StatusBarUtil.setStatusBar(this);
        initFragment();
    }
}
