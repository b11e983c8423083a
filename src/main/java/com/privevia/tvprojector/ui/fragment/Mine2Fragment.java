/*
 * Profile tab that shows the logged-in user's avatar and nickname, or a guest avatar and label,
 * along with entries for settings, quick casting, mirroring and a web page, and two ad banners. On
 * the first view creation it reads the stored user from LoginManager and refreshes it from
 * UserApi, saving the reply. refreshUserInfo redraws the header from LoginManager on resume, on
 * view creation, after login and after an avatar change. Tapping the avatar opens the login page
 * for guests; for logged-in users it opens the system image picker once storage permission is
 * granted, and the picked file's path is saved as a local avatar.
 */
package com.privevia.tvprojector.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.privevia.tvprojector.dlna.uripath.FilePathResolver;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.image.ImageUtil;
import com.privevia.assemble.permission2.PermissionDialog;
import com.privevia.assemble.permission2.PermissionResultCallback;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.util.AppSwitches;
import com.privevia.tvprojector.util.LoginLauncher;
import com.privevia.tvprojector.ui.SettingActivity;
import com.privevia.tvprojector.ui.WebSiteActivity;
import com.privevia.tvprojector.ui.le.MirrorActivity;
import com.privevia.tvprojector.ui.le.QuickActivity;
import com.privevia.user.storage.LoginManager;
import com.privevia.user.api.UserApi;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.login.ui.LoginV3Activity;

import java.util.Objects;

public class Mine2Fragment extends Fragment implements View.OnClickListener {


    private View rootView;
    ImageView avatarImage;
    private TextView nicknameText;
    /**
     * The user last read from LoginManager or returned by the server. refreshUserInfo and
     * fetchUserInfo both reassign it.
     */
    private UserDO currentUser;
    private FrameLayout adContainer;


    /**
     * Guests are sent to login; a logged-in user goes through the permission dialog to the image
     * picker.
     */
    private void onAvatarClicked() {
        if (LoginManager.isLoggedIn()) {
            openAvatarPicker();
        } else {
            showLoginPage();
        }
    }


    /**
     * Runs once per fragment instance from onCreateView. The quick and mirror entries share one
     * switch with LocalFragment's proxy view and are hidden when it is off.
     */
    private void initViews() {
        rootView.findViewById(R.id.ll_settings).setOnClickListener(this);
        avatarImage = rootView.findViewById(R.id.user_icon);
        avatarImage.setOnClickListener(this);
        nicknameText = rootView.findViewById(R.id.username);
        rootView.findViewById(R.id.ll_quick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requireNonNull throws if the fragment has no context when the click arrives.
                QuickActivity.start(Objects.requireNonNull(getContext()));
            }
        });
        rootView.findViewById(R.id.ll_quick).setVisibility(AppSwitches.isLeControlOn()?View.VISIBLE:View.GONE);
        rootView.findViewById(R.id.ll_mirror).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MirrorActivity.start(getContext());
            }
        });
        rootView.findViewById(R.id.ll_mirror).setVisibility(AppSwitches.isLeControlOn()?View.VISIBLE:View.GONE);
        rootView.findViewById(R.id.ll_internet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebSiteActivity.start(getContext());
            }
        });
        adContainer = rootView.findViewById(R.id.fl_mine2_ad);

        loadAds();
    }

    /**
     * Resets to the guest avatar and label first, so a logged-out state shows the guest header.
     * When logged in, a locally saved avatar path is used before the server's headimg, and if both
     * are empty the guest image stays.
     */
    private void refreshUserInfo() {
        ImageUtil.getInstance().loadCircleRes(getContext(), R.drawable.ic_guest_avatar, avatarImage);
        nicknameText.setText("游客");
        if (LoginManager.isLoggedIn()) {
            currentUser = LoginManager.getCurrentUser();
            String headImgUrl = LoginManager.getHeadPath();
            if (TextUtils.isEmpty(headImgUrl)) {
                headImgUrl = currentUser.headimg;
            }
            if (!TextUtils.isEmpty(headImgUrl)) {
                ImageUtil.getInstance().loadUrl(getContext(), headImgUrl, avatarImage);
            }
            nicknameText.setText(currentUser.getNickname());
        }
    }

    /**
     * The avatar picker result comes back under request code 129, which must match the check in
     * onActivityResult.
     */
    private void openAvatarPicker() {
        PermissionDialog dialog = new PermissionDialog(getActivity());
        dialog.setCallback(new PermissionResultCallback() {
            @Override
            public void onDenied() {
                ToastUtil.showWarning("请打开存储权限");
            }

            @Override
            public void onGranted() {
                // ACTION_PICK on the external image store returns the chosen image as one Uri in
                // data.getData().
                Intent getAlbum = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // 开启一个带有返回值的Activity
                startActivityForResult(getAlbum, 129);
            }
        });
        dialog.setMessage("选择头像需要访问存储权限，请确定是否赋权！");
        dialog.setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.show();
    }

    /**
     * Loads two banners with their own position ids, sized 600 by 150 and 600 by 500. Both
     * initViews and onViewCreated call this.
     */
    private void loadAds() {
        AdLoader adLoader = new AdLoader(getActivity());
        adLoader.setTtPosition("TT_BANNER_ID_2_PLACEHOLDER");
        adLoader.setGdtPosition("GDT_BANNER_ID_2_PLACEHOLDER");
        adLoader.loadBanner(adContainer, 600, 150);
        AdLoader adLoader2 = new AdLoader(getActivity());
        adLoader2.setGdtPosition("GDT_BANNER_ID_PLACEHOLDER");
        adLoader2.setTtPosition("TT_BANNER_ID_4_PLACEHOLDER");
        ViewGroup bannerView2 = rootView.findViewById(R.id.layout_ad_banner_2);
        adLoader2.loadBanner(bannerView2, 600, 500);
    }


    /**
     * Nothing is sent to a server here. The picked image's resolved path is saved with
     * LoginManager.saveHeadPath, and the redraw then shows it ahead of the server avatar.
     */
    private void uploadAvatar(Uri uri) {
        String filePath = FilePathResolver.getPath(getContext(), uri);
        LoginManager.saveHeadPath(filePath);
        refreshUserInfo();
    }

    /**
     * Returns early when no user is stored. Otherwise it sends the stored id and token. On success
     * it replaces and saves the user and then redraws; on error it only toasts the server message.
     */
    void fetchUserInfo() {
        currentUser = LoginManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        UserApi api = new UserApi();
        api.fetchUserInfo(String.valueOf(currentUser.id), LoginManager.getCurrentUser().userTokenDO.token,
                new UserApi.ResultCallback<UserDO>() {
                    @Override
                    public void onSuccess(UserDO data) {
                        currentUser = data;
                        LoginManager.saveUser(currentUser);
                        refreshUserInfo();
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.show(message);
                    }
                });
    }

    /**
     * Redraws the header after a successful login; cancelling does nothing.
     */
    void showLoginPage() {
        LoginLauncher.launchLoginWithCallback(getContext(), new LoginV3Activity.LoginListener() {
            @Override
            public void onLoginSuccess() {
                refreshUserInfo();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Only request 129 with RESULT_OK and non-null data changes the avatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 129) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    uploadAvatar(data.getData());
                }
            }
        }
    }

    /**
     * Settings and the avatar use this shared listener; the other entries have their own.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_settings) {
            SettingActivity.start(getContext());
        } else if (v.getId() == R.id.user_icon) {
            onAvatarClicked();
        }

    }

    /**
     * The first call inflates the layout, binds views, loads the banners and starts the user
     * fetch. Later calls reuse rootView, so these steps do not repeat.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine2, container, false);
            initViews();
            fetchUserInfo();
        }
        return rootView;
    }

    /**
     * Redraws on every resume so changes made elsewhere, such as in settings or the login flow,
     * appear here.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * Redraws the header and loads the banners again on each view creation, on top of the load
     * done in initViews.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshUserInfo();

        loadAds();
    }
}
