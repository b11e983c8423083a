/*
 * Builds the settings screen: shows the app version and wires the rows to the personal-info or
 * login screen, to web pages in H5WebviewActivity, and to a logout confirmation. Login state is
 * read once in onCreate to decide whether the logout entry is visible. The edit-personal row
 * checks login state again on each click. Confirming logout clears the session through
 * LoginManager and closes this screen.
 */
package com.privevia.tvprojector.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.privevia.assemble.base.H5WebviewActivity;
import com.privevia.assemble.utils.AppUtils;
import com.privevia.assemble.views.dialog.CommonDialog;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.config.UrlConfig;
import com.privevia.tvprojector.util.LoginLauncher;
import com.privevia.user.storage.LoginManager;
import com.privevia.user.login.ui.PersonalInfoActivity;

public class SettingActivity extends AppCompatActivity {

    private TextView versionText;
    /**
     * Holds this same activity so the anonymous listeners can pass it as a context; it is assigned
     * at the start of onCreate, before any listener can run.
     */
    private Activity activity;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        this.activity = this;

        versionText = findViewById(R.id.tv_version_basicset);
        // The label is the version name prefixed with V; for example, version name 2.1 is shown as
        // V2.1.
        versionText.setText("V" + AppUtils.getVersionName(this));

        findViewById(R.id.tv_edit_personal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked at click time rather than at creation, so this row
                // follows the current session.
                if (LoginManager.isLoggedIn()) {
                    PersonalInfoActivity.launch(SettingActivity.this);
                } else {
                    LoginLauncher.launchLogin(SettingActivity.this);
                }
            }
        });

        findViewById(R.id.iv_back_basicset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.layout_privacy_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5WebviewActivity.start(activity, "http://cms.vendor.example/content/page?id=268");
            }
        });
        findViewById(R.id.layout_checkupdate_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row opens UrlConfig.homePageUrl in the web view screen.
                H5WebviewActivity.start(activity, UrlConfig.homePageUrl);
            }
        });
        findViewById(R.id.layout_feedback_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5WebviewActivity.start(activity, "http://cms.vendor.example/content/page?id=266");
            }
        });
        TextView logoutText = findViewById(R.id.tv_logout_basicset);
        // The logout entry's visibility is decided only here. If login state changes while this
        // screen is open, the entry does not update until the activity is created again.
        if (LoginManager.isLoggedIn()) {
            logoutText.setVisibility(View.VISIBLE);
            logoutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout needs confirmation; only the positive button logs out, then dismisses
                    // the dialog and finishes this activity.
                    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                    builder.setMessage("确定要退出登录吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LoginManager.clearLoginInfo();
                            finish();
                        }
                    });
                    builder.create().show();
                }
            });
        } else {
            logoutText.setVisibility(View.GONE);
        }

    }
}
