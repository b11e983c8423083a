/*
 * Main casting screen. It discovers receivers through the LelinkSourceSDK singleton, connects to
 * one, and pushes a locally picked video, image or audio file to it, with a round remote menu for
 * volume, pause, play and stop. initListeners registers the browse, connect and player callbacks
 * and then starts browsing. Browse results feed the DeviceDialog and auto-connect to the first
 * device, connect callbacks update the button label and the selected flags, and player callbacks
 * maintain the playing flag and the last position. The media button asks for storage permission,
 * shows MediaPickerPopup, and onActivityResult passes the chosen URI to startPlay; onDestroy stops
 * playback and browsing and detaches all three listeners.
 */
package com.privevia.tvprojector.ui.le;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privevia.advertisement.core.AdLoader;
import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.permission2.PermissionDialog;
import com.privevia.assemble.permission2.PermissionResultCallback;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.utils.ThreadUtil;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.dlna.uripath.FilePathResolver;
import com.privevia.tvprojector.ui.views.RoundMenuView;
import com.privevia.tvprojector.util.BitmapUtil;
import com.privevia.tvprojector.util.WifiNameUtil;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class QuickActivity extends BaseActivity implements View.OnClickListener, DeviceDialog.Listener {

    /**
     * playing is set by onStart and cleared by onStop, onCompletion and onError; the play menu
     * item resumes while it is true and restarts the media otherwise. paused is set by the pause
     * item and onPause, and cleared on start, stop, completion and resume.
     */
    private boolean playing;
    private boolean paused;
    /**
     * Last values reported by onPositionUpdate. The position is reused as the start offset when
     * play restarts the media; onCompletion sets it back to 0.
     */
    private long duration;
    private long position;

    private Button deviceButton;
    private Button mediaButton;

    private RoundMenuView menuView;

    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playerListener;

    /**
     * Created once in initListeners with this activity as its Listener, so its row taps reach
     * onDeviceSelected and its refresh icon reaches refresh.
     */
    private DeviceDialog deviceDialog;
    /**
     * Rebuilt from scratch on every successful browse result; the connect callbacks update the
     * selected flags on the items in place.
     */
    private List<DeviceItem> devices;
    /**
     * Set by onConnect and cleared by onDisconnect or by an empty browse result. startPlay refuses
     * to run without it, and browse results auto-connect only while it is null.
     */
    private LelinkServiceInfo connectedDevice;

    /**
     * Recorded by startPlay only after the connection check passes, so the play item can restart
     * only media that was actually submitted.
     */
    private int mediaType;
    private Uri mediaUri;
    private TextView selectedText;

    public static void start(Context context) {
        Intent starter = new Intent(context, QuickActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_le);
        // Set before initViews because initMenu and the click handlers use activity.
        activity = this;

        // Views must exist before initListeners, since it ends by starting a browse whose callback
        // writes to deviceButton.
        initViews();
        initListeners();

        AdLoader advertisement = new AdLoader(this);
        advertisement.setGdtPosition("YOUR_GDT_POSITION_ID");
        advertisement.setTtPosition("YOUR_TT_POSITION_ID");

        advertisement.loadBanner(findViewById(R.id.adTip), 600, 388);

    }

    private void initViews() {
        selectedText = findViewById(R.id.selectedText);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("退出");
                // Stops playback on the receiver before the screen closes.
                LelinkSourceSDK.getInstance().stopPlay();
                finish();
            }
        });

        findViewById(R.id.mirror).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the current connection before opening the mirror screen.
                if (connectedDevice != null)
                    LelinkSourceSDK.getInstance().disConnect(connectedDevice);
                MirrorActivity.start(activity);
            }
        });

        deviceButton = findViewById(R.id.device);
        deviceButton.setOnClickListener(this);

        mediaButton = findViewById(R.id.select_media);
        mediaButton.setOnClickListener(this);

        menuView = findViewById(R.id.menu_view);

        RoundMenuView.MenuItem volumeDown = new RoundMenuView.MenuItem();
        volumeDown.normalColor = Color.parseColor("#f2f2f2");
        volumeDown.borderColor = Color.parseColor("#CCCCCC");
        volumeDown.icon = BitmapUtil.loadBitmap(this, R.drawable.sound_down);
        volumeDown.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LelinkSourceSDK.getInstance().subVolume();
                ToastUtil.showTip("减小音量");
            }
        };
        // Items are added in the order volume down, pause, volume up, play; the stop action is
        // given separately as the centre of the menu in initMenu.
        menuView.addItem(volumeDown);

        RoundMenuView.MenuItem pause = new RoundMenuView.MenuItem();
        pause.normalColor = Color.parseColor("#f2f2f2");
        pause.borderColor = Color.parseColor("#CCCCCC");
        pause.icon = BitmapUtil.loadBitmap(this, R.mipmap.pause);
        pause.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LelinkSourceSDK.getInstance().pause();
                // The flag is set right away rather than waiting for the player's onPause
                // callback.
                paused = true;
                ToastUtil.showTip("暂停");
            }
        };
        menuView.addItem(pause);

        RoundMenuView.MenuItem volumeUp = new RoundMenuView.MenuItem();
        volumeUp.normalColor = Color.parseColor("#f2f2f2");
        volumeUp.borderColor = Color.parseColor("#CCCCCC");
        volumeUp.icon = BitmapUtil.loadBitmap(this, R.drawable.sound_up);
        volumeUp.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LelinkSourceSDK.getInstance().addVolume();
                ToastUtil.showTip("增大音量");
            }
        };
        menuView.addItem(volumeUp);

        RoundMenuView.MenuItem play = new RoundMenuView.MenuItem();
        play.normalColor = Color.parseColor("#f2f2f2");
        play.borderColor = Color.parseColor("#CCCCCC");
        play.icon = BitmapUtil.loadBitmap(this, R.mipmap.start);
        play.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While playing, this only resumes. Otherwise it restarts the last media at the
                // last reported position: after onPositionUpdate reports 42000 and then onStop, it
                // calls startPlay(mediaType, mediaUri, 42000); after onCompletion the position is
                // 0, so playback starts from the beginning.
                if (playing) {
                    ToastUtil.showTip("播放");
                    LelinkSourceSDK.getInstance().resume();
                    paused = false;
                } else {
                    // Nothing played yet: restart the last chosen media from the last reported position
                    if(mediaUri == null)
                        return;
                    ToastUtil.showTip("播放");
                    startPlay(mediaType, mediaUri, (int) position);
                }
            }
        };
        menuView.addItem(play);

        initMenu();
    }

    private void initMenu() {
        // The centre button uses the stop icon and stops playback on the receiver without changing
        // the local flags; onStop clears them when it arrives.
        menuView.setMenu(
                Color.parseColor("#FFF1F1F1"),
                Color.parseColor("#FFF1F1F1"),
                Color.parseColor("#33CCCCCC"),
                2,
                0.33,
                BitmapUtil.loadBitmap(activity, R.mipmap.stop),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LelinkSourceSDK.getInstance().stopPlay();
                        ToastUtil.showTip("停止播放");
                    }
                }
        );
    }

    private void initListeners() {
        // The dialog receives the Wi-Fi name here; if the name is empty, fetchWifiName is handed
        // the dialog, and onRestart repeats this while the name is still missing.
        deviceDialog = new DeviceDialog(this, this);
        String wifiName = WifiNameUtil.getCurrentWifiName(activity);
        deviceDialog.setWifiName(wifiName);
        if (TextUtils.isEmpty(wifiName)) {
            WifiNameUtil.fetchWifiName(activity, deviceDialog);
        }

        browseListener = new IBrowseListener() {
            @Override
            public void onBrowse(int resultCode, List<LelinkServiceInfo> list) {
                // A failed browse leaves the device list, the dialog and the connection state
                // unchanged.
                if (resultCode == LelinkSourceSDK.BROWSE_FAILED)
                    return;
                // An empty result resets the label and forgets the connected device without any
                // disconnect callback; the dialog then gets an empty list.
                if (list == null || list.size() <= 0) {
                    setDeviceText("搜索设备");
                    connectedDevice = null;
                }
                // The new items all start unselected, so the connected device's row shows as
                // unselected until the next onConnect marks it.
                devices = new ArrayList<>();
                if (list != null) {
                    for (LelinkServiceInfo info : list) {
                        devices.add(new DeviceItem(info));
                    }
                }
                deviceDialog.setDevices(devices);
                // While no device is connected, a browse result connects automatically to the
                // first device found; a connected one is kept.
                if (devices.size() > 0 && connectedDevice == null)
                    onDeviceSelected(devices.get(0));
                Logger.debug("onBrowse:  i:" + resultCode + "  size:" + devices.size());
            }
        };

        connectListener = new IConnectListener() {
            @Override
            public void onConnect(LelinkServiceInfo lelinkServiceInfo, int code) {
                connectedDevice = lelinkServiceInfo;
                setDeviceText("已连接 " + connectedDevice.getName());
                if (devices != null) {
                    for (DeviceItem item : devices) {
                        if (item.getInfo().getIp().equalsIgnoreCase(lelinkServiceInfo.getIp())) {
                            item.setSelected(true);
                        } else {
                            item.setSelected(false);
                        }
                    }
                }
                // Sends the same list object again so the dialog rebinds with the new flags; a
                // null list is shown as empty.
                deviceDialog.setDevices(devices);
            }

            @Override
            public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int what, int extra) {
                connectedDevice = null;
                setDeviceText("搜索设备");
                if (devices != null) {
                    for (DeviceItem item : devices) {
                        item.setSelected(false);
                    }
                }
                deviceDialog.setDevices(devices);
                // The toast text is picked from what and extra. Combinations not listed leave text
                // null, and that null is passed to ToastUtil.show.
                String text = null;
                if (what == LelinkSourceSDK.DISCONNECT) {
                    if (TextUtils.isEmpty(lelinkServiceInfo.getName())) {
                        text = "pin码连接断开";
                    } else {
                        text = lelinkServiceInfo.getName() + "连接断开";
                    }
                } else if (what == 212010) {
                    if (extra == 212011) {
                        text = lelinkServiceInfo.getName() + "连接失败";
                    } else if (extra == 212012) {
                        text = lelinkServiceInfo.getName() + "等待确认";
                    } else if (extra == 212013) {
                        text = lelinkServiceInfo.getName() + "连接拒绝";
                    } else if (extra == 212014) {
                        text = lelinkServiceInfo.getName() + "连接超时";
                    } else if (extra == 212015) {
                        text = lelinkServiceInfo.getName() + "连接黑名单";
                    }
                }
                ToastUtil.show(text);
            }
        };

        playerListener = new ILelinkPlayerListener() {
            @Override
            public void onStart() {
                ToastUtil.show("开始播放");
                playing = true;
                paused = false;
            }

            @Override
            public void onPause() {
                paused = true;
                ToastUtil.show("暂停播放");
            }

            @Override
            public void onStop() {
                playing = false;
                paused = false;
                ToastUtil.show("播放停止");
            }

            @Override
            public void onLoading() {
                ToastUtil.show("开始加载");
            }

            @Override
            public void onInfo(int what, int extra) {

            }

            @Override
            public void onPositionUpdate(long duration, long position) {
                // The stored position is reused by the play item as the restart offset.
                QuickActivity.this.position = position;
                QuickActivity.this.duration = duration;
            }

            @Override
            public void onCompletion() {
                playing = false;
                paused = false;
                position = 0;
                ToastUtil.show("播放完成");
            }

            @Override
            public void onError(int what, int extra) {
                // Clearing playing makes the next play tap restart the media instead of resuming.
                // The initial text is overwritten in every branch except extra 211026 under what
                // 211000 or 211010; for example, what 211000 with extra 211026 shows the initial
                // text, while extra 211003 under it gives null.
                playing = false;
                String text = "请输入投屏码";
                if (what == LelinkSourceSDK.PUSH_ERROR) {
                    if (extra == LelinkSourceSDK.PUSH_ERROR_FILE_NOT_EXISTS) {
                        text = "文件不存在";
                    } else if (extra == LelinkSourceSDK.PUSH_ERROR_TV_OFFLINE) {
                        text = "IM TV不在线";
                    } else if (extra == 210002) {
                        text = null;
                    } else if (extra == 210003) {
                        text = "IM不支持的媒体类型";
                    } else {
                        text = "未知";
                    }
                } else if (what == 211000) {
                    if (extra == 211001) {
                        text = "不支持镜像";
                    } else if (extra == 211002) {
                        text = "镜像权限拒绝";
                    } else if (extra == 211004) {
                        text = "设备不支持镜像";
                    } else if (extra != 211026) {
                        text = null;
                    }
                } else if (what == 211010) {
                    if (extra == 211012) {
                        text = "获取镜像信息出错";
                    } else if (extra == 211011) {
                        text = "获取镜像端口出错";
                    } else if (extra != 211026) {
                        text = null;
                    }
                } else if (what == LelinkSourceSDK.MIRROR_ERROR) {
                    if (extra == LelinkSourceSDK.MIRROR_ERROR_RECEIVER_GONE) {
                        text = "接收端断开";
                    } else if (extra == 211030) {
                        text = "镜像被抢占";
                    } else {
                        text = null;
                    }
                } else if (what == 211020) {
                    if (extra == 211036) {
                        text = "镜像网络断开";
                    } else {
                        text = null;
                    }
                } else {
                    text = null;
                }
                ToastUtil.show(text);
            }

            @Override
            public void onSeekComplete(int position) {

            }

            @Override
            public void onVolumeChanged(float percent) {

            }
        };

        LelinkSourceSDK.getInstance().setBrowseResultListener(browseListener);
        LelinkSourceSDK.getInstance().setConnectListener(connectListener);
        LelinkSourceSDK.getInstance().setPlayListener(playerListener);

        refresh();
    }

    /**
     * Browse and connect callbacks may arrive off the UI thread, so the label is posted to it.
     */
    private void setDeviceText(final String text) {
        ThreadUtil.getInstance().post(new Runnable() {
            @Override
            public void run() {
                deviceButton.setText(text);
            }
        });
    }

    public void startPlay(int uriType, Uri uri, int position) {
        // Without a connection nothing is recorded, so the play item cannot restart this media
        // later.
        if (connectedDevice == null) {
            ToastUtil.show("请连接设备！");
            return;
        }
        mediaType = uriType;
        mediaUri = uri;
        LelinkPlayerInfo info = new LelinkPlayerInfo();
        info.setLoaclUri(uri);
        info.setType(uriType);
        info.setStartPosition(position);
        info.setLelinkServiceInfo(connectedDevice);
        // The outcome arrives through playerListener: onStart or onError.
        LelinkSourceSDK.getInstance().startPlayMedia(info);
    }

    @Override
    public void onDeviceSelected(DeviceItem deviceItem) {
        // Used both for dialog row taps and for auto-connecting on browse results. The result
        // comes back through connectListener, which updates connectedDevice.
        LelinkSourceSDK.getInstance().connect(deviceItem.getInfo());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The request codes match the pickers started in onClick: 65 for video, 131 for image and
        // 132 for audio. Each passes its own type value to startPlay, starting at 0, and cancelled
        // picks are ignored.
        if (requestCode == 65) {
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getData();
                String fileName = FilePathResolver.getFileName(this, resultUri);
                selectedText.setText("已选择 " + fileName);
                startPlay(102, resultUri, 0);
            }
        } else if (requestCode == 131) {
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getData();
                String fileName = FilePathResolver.getFileName(this, resultUri);
                selectedText.setText("已选择 " + fileName);
                startPlay(103, resultUri, 0);
            }
        } else if (requestCode == 132) {
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getData();
                String fileName = FilePathResolver.getFileName(this, resultUri);
                selectedText.setText("已选择 " + fileName);
                startPlay(101, resultUri, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LelinkSourceSDK.getInstance().stopPlay();
        // The SDK singleton would otherwise keep browsing and keep this activity in its listeners.
        LelinkSourceSDK.getInstance().stopBrowse();
        LelinkSourceSDK.getInstance().setBrowseResultListener(null);
        LelinkSourceSDK.getInstance().setConnectListener(null);
        LelinkSourceSDK.getInstance().setPlayListener(null);
    }

    @Override
    public void onClick(View v) {
        if (R.id.device == v.getId()) {
            // The dialog shows whatever the latest setDevices call gave it.
            deviceDialog.show();
        } else if (R.id.select_media == v.getId()) {
            // The picker popup opens only after storage permission is granted, and the tapped
            // button v anchors it.
            PermissionDialog granter = new PermissionDialog(this);
            granter.setMessage("此功能需要存储权限选择媒体文件，请赋权！");
            granter.setCallback(new PermissionResultCallback() {
                @Override
                public void onGranted() {
                    // Constructing MediaPickerPopup shows it, so nothing else is needed here.
                    new MediaPickerPopup(v, new MediaPickerPopup.MediaPickerListener() {
                        @Override
                        public void onVideoSelected() {
                            Intent chooseVideo = new Intent();
                            chooseVideo.setType("video/*");
                            chooseVideo.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(chooseVideo, 65);
                        }

                        @Override
                        public void onAudioSelected() {
                            Intent chooseAudio = new Intent();
                            chooseAudio.setType("audio/*");
                            chooseAudio.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(chooseAudio, 132);
                        }

                        @Override
                        public void onImageSelected() {
                            Intent chooseImage = new Intent();
                            chooseImage.setType("image/*");
                            chooseImage.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(chooseImage, 131);
                        }
                    });
                }

                @Override
                public void onDenied() {
                    ToastUtil.showWarning("请授予存储权限才能使用本功能");
                }

            });
            granter.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            granter.show();
        }
    }

    @Override
    public void refresh() {
        // Results arrive through browseListener. This runs once at the end of initListeners and
        // again from each tap on the dialog's refresh icon.
        LelinkSourceSDK.getInstance().startBrowse();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The dialog is created in onCreate, so this check only matters if it was somehow never
        // created. If the Wi-Fi name is still empty when the activity comes back, the lookup is
        // tried again.
        if (deviceDialog != null) {
            if (deviceDialog.isWifiMissing())
                WifiNameUtil.fetchWifiName(activity, deviceDialog);
        }
    }

}
