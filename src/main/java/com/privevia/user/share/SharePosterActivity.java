/*
 * Shows a share poster for the app it runs in. The icon and QR image come from a fixed table keyed
 * by package name, and the discount and share code come from the UserShareDO passed to start.
 * onCreate finds the views, fills the table, shows the screenshot tip and then binds data;
 * initApps must run before bindData, or no table entry can match. A long press on view g0 shows
 * the tip again, and its second button dials the support number shared with ShareAppFragment.
 */
package com.privevia.user.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privevia.assemble.utils.AppUtils;
import com.privevia.assemble.utils.MathUtil;
import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.assemble.views.dialog.CommonDialog;
import com.privevia.user.R;
import com.privevia.user.api.domain.UserShareDO;

import java.util.ArrayList;
import java.util.List;

public class SharePosterActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate and searched by findAppByPackage.
     */
    public List<PosterAppInfo> apps = new ArrayList<>();
    private ImageView appIconView;
    private TextView appNameText;
    private TextView discountText;
    private TextView tipText;
    private ImageView qrCodeView;
    private TextView codeText;
    private UserShareDO shareInfo;
    private void initApps() {
        // The constructor takes packageName, qrResId and iconResId in that order, so in each entry
        // the second argument is the QR image and the third is the icon.
        apps.add(new PosterAppInfo("com.fingerplay.autodial", R.mipmap.o, R.mipmap.c));
        apps.add(new PosterAppInfo("com.geekercs.dialmanager", R.mipmap.s, R.mipmap.g));
        apps.add(new PosterAppInfo("com.fingerplay.cloud_keyuan", R.mipmap.q, R.mipmap.e));
        apps.add(new PosterAppInfo("com.privevia.deep_sleep", R.mipmap.x, R.mipmap.l));
        apps.add(new PosterAppInfo("com.finger_play.asmr", R.mipmap.r, R.mipmap.f));
        apps.add(new PosterAppInfo("com.privevia.xunjituoke", R.mipmap.y, R.mipmap.m));
        apps.add(new PosterAppInfo("com.geekercs.lubantuoke", R.mipmap.w, R.mipmap.k));
        apps.add(new PosterAppInfo("com.geekercs.bajiekeyuan", R.mipmap.p, R.mipmap.d));
        apps.add(new PosterAppInfo("com.taltazo.yijiantuoke", R.mipmap.z, R.mipmap.n));
        apps.add(new PosterAppInfo("com.taltazo.hand_keyuan", R.mipmap.t, R.mipmap.h));
        apps.add(new PosterAppInfo("com.taltazo.keyuanbao", R.mipmap.u, R.mipmap.i));
        apps.add(new PosterAppInfo("com.fingerplay.huoyancha", R.mipmap.v, R.mipmap.j));
    }

    private void initViews() {
        findViewById(R.id.g0).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTipDialog();
                return true;
            }
        });

        appIconView = findViewById(R.id.E);
        appNameText = findViewById(R.id.m0);
        tipText = findViewById(R.id.w0);
        discountText = findViewById(R.id.v0);
        qrCodeView = findViewById(R.id.F);
        codeText = findViewById(R.id.u0);
    }

    private void bindData() {
        // When the current package has no entry, the icon and QR views keep what the layout set;
        // the app name is shown in every case.
        String currentPackageName = AppUtils.getPackageName(this);
        String currentAppName = AppUtils.getAppName(this);
        PosterAppInfo matchApp = findAppByPackage(currentPackageName);
        if (matchApp != null) {
            // 图标，海报
            appIconView.setImageResource(matchApp.iconResId);
            qrCodeView.setImageResource(matchApp.qrResId);
        }
        // app名
        appNameText.setText(currentAppName);

        // shareInfo is null when the caller passed null, and the discount, tip and code views then
        // keep their layout text.
        if (shareInfo != null) {
            // 分享码优惠
            if (shareInfo.getShare_code_money() < 1) {
                String money = MathUtil.multiply(shareInfo.getShare_code_money(), 10.0) + "折";
                discountText.setText(money);
                tipText.setText("输入优惠码\n可立即享受");
            } else {
                discountText.setText("￥" + shareInfo.getShare_code_money());
                tipText.setText("输入优惠码\n可立即优惠");
            }

            // 优惠码
            codeText.setText(String.valueOf(shareInfo.share_code));
        }
    }

    /**
     * Puts the UserShareDO in as a Serializable extra under the key that onCreate reads back with
     * getSerializableExtra; a null value is allowed.
     */
    public static void start(Context context, UserShareDO usdo) {
        Intent intent = new Intent(context, SharePosterActivity.class);
        intent.putExtra("EXTRA_USERSHAREDO", usdo);
        context.startActivity(intent);
    }

    /**
     * An inner (non-static) class, so each instance is created through an activity instance, as
     * initApps does.
     */
    public class PosterAppInfo {
        public String packageName;
        public int qrResId;
        public int iconResId;

        public PosterAppInfo(String packageName, int qrResId, int iconResId) {
            this.packageName = packageName;
            this.qrResId = qrResId;
            this.iconResId = iconResId;
        }
    }

    /**
     * A linear search that returns the first entry whose package equals the argument, or null if
     * none does. equals is called on the argument, so it must not be null.
     */
    public PosterAppInfo findAppByPackage(String packageName) {
        for (PosterAppInfo app : apps) {
            if (packageName.equals(app.packageName)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Builds a new dialog on each call. The positive button only closes it; the negative button
     * closes it and opens the dialer with the shared support number.
     */
    void showTipDialog() {
        CommonDialog builder = new CommonDialog(this);
        builder.setTitle("温馨提示");
        builder.setMessage("使用手机截屏，将此页面截图然后分享给你的好友或者分享到朋友圈即可！");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 我的客服
                String phone = ShareAppFragment.servicePhone;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j);
        StatusBarUtil.setStatusBar(this);

        Intent intent = getIntent();
        this.shareInfo = (UserShareDO) intent.getSerializableExtra("EXTRA_USERSHAREDO");

        initViews();
        initApps();
        // The tip is shown on every visit to this screen, not only after a long press.
        showTipDialog();
        bindData();
    }
}
