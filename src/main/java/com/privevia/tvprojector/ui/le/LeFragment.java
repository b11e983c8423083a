/*
 * Drives casting of one local video, from a screen with a device button, a video button and a
 * decorative round menu. The device button opens LeDeviceSearchActivity with request code 67. Its
 * result is stored in connectedService, shown on the button and passed to connect. The video
 * button asks for storage permission and then opens the system video picker with code 65, and
 * playVideo sends the picked Uri. The connection is dropped in onDestroy.
 */
package com.privevia.tvprojector.ui.le;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.privevia.assemble.permission2.PermissionResultCallback;
import com.privevia.assemble.permission2.PermissionUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.tvprojector.dlna.uripath.FilePathResolver;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.ui.views.RoundMenuView;
import com.privevia.tvprojector.util.BitmapUtil;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LeFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Button deviceButton;
    private Button pickVideoButton;
    private RoundMenuView menuView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept in rootView and returned again when the view is recreated, so
        // initMenu and its listeners run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_le, container, false);

            initMenu();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Routes both buttons to this fragment's onClick, then fills the RoundMenuView with four items
     * and a centre circle; every menu click only shows a toast.
     */
    private void initMenu() {

        deviceButton = rootView.findViewById(R.id.btn_device);
        pickVideoButton = rootView.findViewById(R.id.btn_video);
        deviceButton.setOnClickListener(this);
        pickVideoButton.setOnClickListener(this);

        menuView = rootView.findViewById(R.id.menu);

        // Each item's border is its pressed grey with an alpha byte of bb in ARGB form, and the
        // four items step from #999999 down to #666666.
        RoundMenuView.MenuItem item1 = new RoundMenuView.MenuItem();
        item1.pressedColor = Color.parseColor("#999999");
        item1.borderColor = Color.parseColor("#bb999999");
        item1.icon = (BitmapUtil.loadBitmap(getContext(), R.drawable.icon_le));
        item1.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort("点击了1");
            }
        };
        menuView.addItem(item1);

        RoundMenuView.MenuItem item2 = new RoundMenuView.MenuItem();
        item2.pressedColor = Color.parseColor("#888888");
        item2.borderColor = Color.parseColor("#bb888888");
        item2.icon = (BitmapUtil.loadBitmap(getContext(), R.drawable.logo));
        item2.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort("点击了2");
            }
        };
        menuView.addItem(item2);

        RoundMenuView.MenuItem item3 = new RoundMenuView.MenuItem();
        item3.pressedColor = Color.parseColor("#777777");
        item3.borderColor = Color.parseColor("#bb777777");
        item3.icon = (BitmapUtil.loadBitmap(getContext(), R.drawable.logo));
        item3.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort("点击了3");
            }
        };
        menuView.addItem(item3);

        RoundMenuView.MenuItem item4 = new RoundMenuView.MenuItem();
        item4.pressedColor = Color.parseColor("#666666");
        item4.borderColor = Color.parseColor("#bb666666");
        item4.icon = (BitmapUtil.loadBitmap(getContext(), R.drawable.logo));
        item4.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort("点击了4");
            }
        };
        menuView.addItem(item4);

        // Sets the centre circle in the same grey family, with the radish bitmap as its icon.
        menuView.setMenu(Color.parseColor("#555555"), Color.parseColor("#bb555555"),
                Color.parseColor("#33555555"), 1, 0.43,
                BitmapUtil.loadBitmap(getContext(), R.drawable.radish),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showShort("点击了中心圆圈");
                    }
                });
    }

    /**
     * Null until a device is picked on the search screen; onDestroy passes it to disConnect.
     */
    private LelinkServiceInfo connectedService;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Code 65 is the video picker started in pickVideo. The picked content Uri is shown as a
        // path in a toast, then cast.
        if (requestCode == 65) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                ToastUtil.showShort("path:" + FilePathResolver.getPath(getContext(), uri));

                playVideo(uri);
            }
        } else if(requestCode == 67){

            if(resultCode == Activity.RESULT_OK && null!=data){
                // Reads the key that LeDeviceSearchActivity writes; the button text and the
                // connect call change only when a service came back.
                connectedService = data.getParcelableExtra("EXTRA_LELINKSERVICEINFO");
                if(connectedService!=null){
                    deviceButton.setText(connectedService.getName());
                    LelinkSourceSDK.getInstance().connect(connectedService);
                }
            }
        }
    }

    /**
     * Both storage permissions are requested together. The picker opens only from onGranted, so a
     * denial just shows a toast.
     */
    private void pickVideo() {
        PermissionUtil.requestWithCallback(getActivity(), new PermissionResultCallback() {
            @Override
            public void onDenied() {
                ToastUtil.showLong("请打开存储权限");
            }

            @Override
            public void onGranted() {
                final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult under code 65.
                startActivityForResult(intent, 65);
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    /**
     * No device is set on this LelinkPlayerInfo itself; in this fragment the only device chosen is
     * the one passed to connect.
     */
    private void playVideo(Uri uri) {
        /* 构造投屏及视频相关信息 */
        LelinkPlayerInfo playerInfo = new LelinkPlayerInfo();
        /* 投放音频打开 */
        playerInfo.setMirrorAudioEnable(true);
        /* 设置媒体类型 */
        playerInfo.setType(102);
        /* 设置本地视频地址 */
        playerInfo.setLoaclUri(uri);
        /* 发送投屏消息 */
        LelinkSourceSDK.getInstance().startPlayMedia(playerInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs once the fragment itself goes, so a view recreated from rootView keeps the
        // connection its button shows.
        if (connectedService != null)
            LelinkSourceSDK.getInstance().disConnect(connectedService);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the two buttons registered in initMenu; clicks from other
        // views are ignored.
        if (R.id.btn_device == v.getId()) {
            Intent i = new Intent(getContext(), LeDeviceSearchActivity.class);
            startActivityForResult(i, 67);
        } else if (R.id.btn_video == v.getId()) {
            pickVideo();
        }
    }
}
