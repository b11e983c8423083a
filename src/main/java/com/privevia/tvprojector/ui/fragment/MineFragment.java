/*
 * Shows the user's profile tab: avatar, nickname, a login or logout entry, links that open web
 * pages, and a banner ad. onCreateView inflates the layout once and caches it, then initViews
 * finds the views and calls refreshUserInfo. onResume calls refreshUserInfo again, so a login or
 * logout done elsewhere shows on return. Tapping the avatar runs pickAvatar, which asks for
 * storage permission and opens the image picker with request code 129. onActivityResult takes the
 * chosen Uri into setAvatarFromUri, which stores the path in LoginManager. The logout dialog
 * clears LoginManager and redraws the user area.
 */
package com.privevia.tvprojector.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.privevia.advertisement.core.AdLoader;
import com.privevia.assemble.base.H5WebviewActivity;
import com.privevia.tvprojector.dlna.uripath.FilePathResolver;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.image.ImageUtil;
import com.privevia.assemble.permission2.PermissionDialog;
import com.privevia.assemble.permission2.PermissionResultCallback;
import com.privevia.assemble.views.dialog.CommonDialog;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.config.UrlConfig;
import com.privevia.tvprojector.util.LoginLauncher;
import com.privevia.user.storage.LoginManager;

/**
 * 我的fragment
 */
public class MineFragment extends Fragment implements View.OnClickListener {


    /**
     * The inflated layout is kept for the fragment's whole life, so onCreateView inflates and
     * wires views only when this is still null.
     */
    private View rootView;
    private View logoutView;
    private View faqView;
    private View helpView;
    private View articleView;
    private FrameLayout adContainer;
    /**
     * Assigned in refreshUserInfo and later reused by setAvatarFromUri to show a newly picked
     * image.
     */
    ImageView avatarView;
    private TextView nameText;
    private View loginView;

    /**
     * Redraws avatar, name and login/logout state from LoginManager, finding the views again and
     * resetting their listeners on each call. It reads logoutView, so initViews must assign that
     * field before the first call. The name falls back from nickname to phone to a fixed
     * placeholder; for example, a logged-in user with an empty nickname and a stored phone sees
     * the phone.
     */
    private void refreshUserInfo() {
        //头像设置
        avatarView = rootView.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        String avatar = LoginManager.getHeadPath();
        // A locally saved head path wins; the server's head image is used only when no local path
        // is stored and the user is logged in.
        if (LoginManager.isLoggedIn() && TextUtils.isEmpty(avatar)) {
            avatar = LoginManager.getUser().getHeadimg();
        }
        if (!TextUtils.isEmpty(avatar)) {
            ImageUtil.getInstance().loadUrl(getContext(), avatar, avatarView);
        } else {
            avatarView.setImageResource(R.drawable.default_header);
        }

        // 未登录状态下，登录视图
        loginView = rootView.findViewById(R.id.view_login);
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLoginPage();
            }
        });

        //昵称
        nameText = rootView.findViewById(R.id.tv_name);

        String nick_name = null;
        String phone = null;
        // When logged out, both values stay null, so the name falls through to the placeholder.
        if (LoginManager.isLoggedIn()) {
            nick_name = LoginManager.getUser().nickname;
            phone = LoginManager.getUser().phone;
        }
        if (TextUtils.isEmpty(nick_name)) {
            nick_name = phone;
        }
        if (TextUtils.isEmpty(nick_name)) {
            nick_name= "起个名字好难啊";
        }
        nameText.setText(nick_name);
        nameText.setVisibility(View.VISIBLE);
        nameText.setOnClickListener(this);

        // 已登录状态下，退出视图
        logoutView.setVisibility(LoginManager.isLoggedIn()?View.VISIBLE:View.GONE);
        loginView.setVisibility(LoginManager.isLoggedIn()?View.GONE:View.VISIBLE);
    }

    private void openLoginPage() {
        LoginLauncher.launchLogin(getContext());
    }

    /**
     * logoutView is found before refreshUserInfo runs because that method sets its visibility.
     */
    private void initViews() {
        // logo
        rootView.findViewById(R.id.iv_logo);
        // 退出登录
        logoutView = rootView.findViewById(R.id.view_logout);

        //头像设置 和 昵称
        refreshUserInfo();
        helpView = rootView.findViewById(R.id.view_help);
        faqView = rootView.findViewById(R.id.view_faq);
        articleView = rootView.findViewById(R.id.view_article);
        // Found here so that loadBannerAd, called later from onViewCreated, has a container.
        adContainer = rootView.findViewById(R.id.fl_ad_container);

        logoutView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        articleView.setOnClickListener(this);
        faqView.setOnClickListener(this);
    }

    /**
     * 加载横幅广告
     */
    private void loadBannerAd() {
        // Requests a 640 by 100 banner from both ad networks' positions into adContainer.
        AdLoader loader = new AdLoader(getActivity());
        loader.setTtPosition("YOUR_TT_POSITION_ID_1");
        loader.setGdtPosition("YOUR_GDT_POSITION_ID_1");
        loader.loadBanner(adContainer, 640, 100);
    }

    /**
     * 显示退出登录dialog
     */
    private void showLogoutDialog() {
        // Confirming clears the stored login and redraws the user area. Cancelling or touching
        // outside leaves everything unchanged.
        CommonDialog confirmDialog = new CommonDialog(getContext());
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setMessage("确定退出登录吗？");
        confirmDialog.setTitle("退出登录");
        confirmDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                LoginManager.clearLoginInfo();
                // Redraws at once so the login entry replaces the logout entry without waiting for
                // onResume.
                refreshUserInfo();
            }
        });
        confirmDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        confirmDialog.show();
    }

    /**
     * Only a logged-in user can change the avatar; anyone else is sent to the login page instead.
     * The picker opens only after the permission callback reports a grant.
     */
    private void pickAvatar() {
        if (!LoginManager.isLoggedIn()) {
            openLoginPage();
            return;
        }
        PermissionDialog request = new PermissionDialog(getActivity());
        request.setCallback(new PermissionResultCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Started from the fragment, so the result is delivered to this fragment's
                // onActivityResult under code 129.
                startActivityForResult(intent, 129);
            }

            @Override
            public void onDenied() {
                ToastUtil.showWarning("请打开存储权限");
            }
        });
        request.setMessage("选择头像需要访问存储权限，请确定是否赋权！");
        request.setPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        request.show();
    }


    /**
     * Turns the picker's content Uri into a file path and saves it. Because refreshUserInfo
     * prefers the saved path, the new avatar survives later refreshes.
     */
    private void setAvatarFromUri(Uri uri) {
        String realPathFromUri = FilePathResolver.getPath(getContext(), uri);
        LoginManager.saveHeadPath(realPathFromUri);
        ImageUtil.getInstance().loadUrl(getContext(), realPathFromUri, avatarView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, a missing Intent or any other request code is ignored.
        if (requestCode == 129 && resultCode == Activity.RESULT_OK && data != null) {
            setAvatarFromUri(data.getData());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_logout:
                showLogoutDialog();
                break;
            case R.id.view_help:
                H5WebviewActivity.start(getContext(), UrlConfig.homePageUrl);
                break;
            case R.id.view_article:
                H5WebviewActivity.start(getContext(), "https://mp.weixin.qq.com/s/5_-ZUI-jR6dGt-lA7LNqTA");
                break;
            case R.id.view_faq:
                H5WebviewActivity.start(getContext(), "http://cms.example/content/page?id=266");
                break;
            case R.id.iv_avatar:
                pickAvatar();
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view on later calls keeps listeners and state from the first
        // inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.v2_fragment_mine, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs each time the view is handed back, so a banner load is requested every time.
        loadBannerAd();
    }
}
