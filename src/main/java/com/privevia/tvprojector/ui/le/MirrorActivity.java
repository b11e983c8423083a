/*
 * Runs screen mirroring to one device picked from a DeviceDialog. onCreate wires the exit, device
 * and mirror buttons. setupListeners then registers browse, connect and player listeners on the
 * LelinkSourceSDK singleton and starts a browse. Each browse result rebuilds the device list and
 * auto-connects the first device while none is picked. The connect and disconnect callbacks keep
 * selectedService and each item's selected flag in step with the SDK. The mirror button either
 * asks about audio and starts mirroring, or calls stopMirror, which resets the UI and stops
 * playback.
 */
package com.privevia.tvprojector.ui.le;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.privevia.advertisement.core.AdLoader;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.views.dialog.CommonDialog;
import com.privevia.tvprojector.R;
import com.privevia.assemble.utils.ThreadUtil;
import com.privevia.tvprojector.util.WifiNameUtil;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing DeviceDialog.Listener lets the dialog report a picked device through
 * onDeviceSelected and ask for a new search through refresh.
 */
public class MirrorActivity extends AppCompatActivity implements DeviceDialog.Listener {

    private DeviceDialog deviceDialog;
    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playListener;

    /**
     * Rebuilt on every accepted browse result. The same DeviceItem objects go to the dialog, so
     * selected flags set here show up on its next setDevices.
     */
    private List<DeviceItem> devices;
    /**
     * Set by a manual or automatic pick and by each connect callback, and cleared on disconnect
     * and by a browse result without devices;
     * startMirror refuses to mirror while it is null.
     */
    private LelinkServiceInfo selectedService;

    /**
     * True after startMirror passes its device check, and false once stopMirror's posted runnable
     * has run; the mirror button reads it to choose between stopping and starting.
     */
    private boolean mirroring;
    /**
     * Chosen in the audio dialog each time mirroring starts, then copied into the
     * LelinkPlayerInfo.
     */
    private boolean audioEnabled;

    private TextView deviceNameView;
    private TextView statusView;
    private ImageView mirrorButton;

    private Activity activity;

    public static void start(Context context) {
        Intent i = new Intent();
        i.setClass(context, MirrorActivity.class);
        context.startActivity(i);
    }

    private void setupListeners() {

        // Created first because the Wi-Fi name, the browse listener and the connect listener all
        // write into it.
        deviceDialog = new DeviceDialog(MirrorActivity.this, MirrorActivity.this);

        String wifiName = WifiNameUtil.getCurrentWifiName(activity);
        deviceDialog.setWifiName(wifiName);
        // If the name cannot be read now, fetchWifiName is given the dialog to update; onRestart
        // retries while the dialog still reports it missing.
        if(TextUtils.isEmpty(wifiName)){
            WifiNameUtil.fetchWifiName(activity,deviceDialog);
        }

        browseListener = new IBrowseListener() {
            @Override
            public void onBrowse(final int resultCode, final List<LelinkServiceInfo> list) {
                ThreadUtil.getInstance().post(new Runnable() {
                    @Override
                    public void run() {

                        // A result code of -1 leaves the current list, label and pick untouched.
                        if (resultCode == LelinkSourceSDK.BROWSE_FAILED) {
                            return;
                        }

                        // A result without devices clears the shown device and the pick.
                        if (list == null || list.size() <= 0) {
                            deviceNameView.setText("暂未连接到设备");
                            selectedService = null;
                        }
                        devices = new ArrayList<>();
                        if (list != null) {
                            for (LelinkServiceInfo info : list) {
                                devices.add(new DeviceItem(info));
                            }
                        }
                        deviceDialog.setDevices(devices);

                        // Auto-picks the first device while none is picked. For example, a result of
                        // [A, B] shows A's name and connects to A before the SDK confirms the
                        // connection.
                        if(devices.size()>0 && selectedService == null){
                            onDeviceSelected(devices.get(0));
                        }

                        Logger.log("onBrowse:  i:" + resultCode + "  size:" + devices.size());
                    }
                });
            }
        };
        connectListener = new IConnectListener() {
            /**
             * 设备连接成功回调
             */
            @Override
            public void onConnect(final LelinkServiceInfo info, int code) {
                // Replaces the pick made in onDeviceSelected with the service the SDK reports, and
                // the name label follows through ThreadUtil.
                selectedService = info;
                ThreadUtil.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        deviceNameView.setText(info.getName());
                    }
                });
                if (null != devices) {
                    for (DeviceItem device : devices) {
                        // Devices are matched by IP, ignoring case, so every item sharing the
                        // connected device's IP is marked selected and all others are cleared.
                        if (device.getInfo().getIp().equalsIgnoreCase(info.getIp())) {
                            device.setSelected(true);
                        } else {
                            device.setSelected(false);
                        }
                    }
                }
                deviceDialog.setDevices(devices);
            }

            /**
             * 设备断开连接回调
             */
            @Override
            public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
                // Clears the pick and stops any mirroring first, so the button returns to play
                // whatever the reason for the disconnect.
                selectedService = null;
                stopMirror();
                if (devices != null) {
                    for (DeviceItem device : devices) {
                        device.setSelected(false);
                    }
                }
                deviceDialog.setDevices(devices);
                // The toast text is chosen from the what and extra pair; pairs not listed below
                // leave it null.
                String msg = null;

                if (what == LelinkSourceSDK.DISCONNECT) { //pin码连接断开
                    msg = TextUtils.isEmpty(info.getName()) ? "pin码连接断开" : info.getName() + "连接断开";
                } else if (what == 212010) {
                    if (extra == 212011) {
                        msg = info.getName() + "连接失败";
                    } else if (extra == 212012) {
                        msg = info.getName() + "等待确认";
                    } else if (extra == 212013) {
                        msg = info.getName() + "连接拒绝";
                    } else if (extra == 212014) {
                        msg = info.getName() + "连接超时";
                    } else if (extra == 212015) {
                        msg = info.getName() + "连接黑名单";
                    }
                }

                ToastUtil.showShort(msg);
            }
        };
        playListener = new ILelinkPlayerListener() {
            /**
             * 播放错误
             */
            @Override
            public void onError(int what, int extra) {
                // Every player error resets the mirroring UI before a message is chosen, even for
                // codes that have no text.
                stopMirror();
                // Mapped by what first, then by extra. Under 210000, any extra outside the listed
                // ones and 210002 gets the generic text; other unlisted pairs leave msg null.
                String msg = null;
                if (what == LelinkSourceSDK.PUSH_ERROR) { //IM内部错误信息
                    if (extra == LelinkSourceSDK.PUSH_ERROR_TV_OFFLINE) {
                        msg = "IM TV不在线";
                    } else if (extra == LelinkSourceSDK.PUSH_ERROR_FILE_NOT_EXISTS) {
                        msg = "文件不存在";
                    } else if (extra == 210003) {
                        msg = "IM不支持的媒体类型";
                    } else if (extra != 210002) {
                        msg = "未知";
                    }
                } else if (what == 211000) {
                    if (extra == 211001) {
                        msg = "不支持镜像";
                    } else if (extra == 211002) {
                        msg = "镜像权限拒绝";
                    } else if (extra == 211004) {
                        msg = "设备不支持镜像";
                    } else if (extra == 211026) {
                        msg = "请输入投屏码";
                    }
                } else if (what == 211010) {
                    if (extra == 211012) {
                        msg = "获取镜像信息出错";
                    } else if (extra == 211011) {
                        msg = "获取镜像端口出错";
                    } else if (extra == 211026) {
                        msg = "请输入投屏码";
                    }
                } else if (what == LelinkSourceSDK.MIRROR_ERROR) {//镜像错误
                    if (extra == LelinkSourceSDK.MIRROR_ERROR_RECEIVER_GONE) {
                        msg = "接收端断开";
                    } else if (extra == 211030) {
                        msg = "镜像被抢占";
                    }
                } else if (what == 211020) {
                    if (extra == 211036) {
                        msg = "镜像网络断开";
                    }
                }

                ToastUtil.showShort(msg);
            }

            /**
             * 播放完成
             */
            @Override
            public void onCompletion() {
            }

            /**
             * 播放回调
             */
            @Override
            public void onInfo(int what, int extra) {
            }

            /**
             * 播放加载中
             */
            @Override
            public void onLoading() {
            }

            /**
             * 播放暂停
             */
            @Override
            public void onPause() {
            }

            /**
             * 播放进度更新
             */
            @Override
            public void onPositionUpdate(long duration, long position) {
            }

            /**
             * 播放快进回调
             */
            @Override
            public void onSeekComplete(int position) {
            }

            /**
             * 开始播放
             */
            @Override
            public void onStart() {
            }

            /**
             * 播放停止
             */
            @Override
            public void onStop() {
            }

            /**
             * 投屏音量变化回调
             */
            @Override
            public void onVolumeChanged(float percent) {
            }
        };
        // All three listeners are registered before refresh starts the first browse, so its result
        // reaches browseListener.
        LelinkSourceSDK.getInstance().setBrowseResultListener(browseListener);
        LelinkSourceSDK.getInstance().setConnectListener(connectListener);
        LelinkSourceSDK.getInstance().setPlayListener(playListener);

        refresh();
    }

    /**
     * Cancel is disabled, so one of the two buttons must be pressed; both set audioEnabled and
     * then call startMirror.
     */
    private void showAudioDialog() {

        CommonDialog builder = new CommonDialog(this);
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setMessage("是否打开镜像声音");
        builder.setNegativeButton("不打开", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                audioEnabled = false;
                startMirror();
            }
        });
        builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                audioEnabled = true;
                startMirror();
            }
        });
        builder.show();
    }

    /**
     * Without a picked device it toasts and runs stopMirror, which resets the UI instead of
     * mirroring.
     */
    private void startMirror() {

        if (selectedService == null) {
            ToastUtil.showShort("请先连接设备");
            stopMirror();
            return;
        }
        // The UI switches to the mirroring state before the SDK's startMirror; later failures come
        // back through playListener.onError, which calls stopMirror.
        statusView.setText("镜像投屏中");
        mirrorButton.setImageResource(R.drawable.pause);
        mirroring = true;

        LelinkPlayerInfo info = new LelinkPlayerInfo();
        info.setOption(1048625, Boolean.TRUE);
        info.setLelinkServiceInfo(selectedService);
        info.setBitRateLevel(4);//设置镜像码率等级
        info.setResolutionLevel(1);//设置镜像分辨率等级
        //镜像投放声音开关
        info.setMirrorAudioEnable(audioEnabled);
        LelinkSourceSDK.getInstance().startMirror(info);

    }

    /**
     * Posting through ThreadUtil lets this be called from SDK callbacks as well as clicks.
     * The UI reset and stopPlay run together in that runnable, so mirroring stays true until it
     * runs.
     */
    public void stopMirror() {
        ThreadUtil.getInstance().post(new Runnable() {
            @Override
            public void run() {
                statusView.setText("目前暂未进行镜像投屏");
                mirrorButton.setImageResource(R.drawable.play);
                mirroring = false;
                LelinkSourceSDK.getInstance().stopPlay();
            }
        });
    }

    @Override
    public void onDeviceSelected(DeviceItem item) {
        // Records the pick and shows its name at once, before any connect callback; onConnect
        // later overwrites the pick and the label with the reported service.
        selectedService = item.getInfo();
        deviceNameView.setText(selectedService.getName());
        LelinkSourceSDK.getInstance().connect(item.getInfo());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_le_mirror);

        activity = this;

        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort("正在退出镜像投屏");
                LelinkSourceSDK.getInstance().stopPlay();

                // Playback is stopped first, and the activity finishes one second (1000 ms) later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);
            }
        });
        findViewById(R.id.btn_device_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceDialog.show();
            }
        });

        deviceNameView = findViewById(R.id.text_device_name);
        statusView = findViewById(R.id.text_status);
        mirrorButton = findViewById(R.id.btn_mirror);
        // Acts as a toggle driven by mirroring: it stops when running, otherwise it asks about
        // audio and then starts.
        mirrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mirroring) {
                    stopMirror();
                } else {
                    showAudioDialog();
                }
            }
        });
        // Called after the views are found, because the browse and connect callbacks write to
        // deviceNameView.
        setupListeners();

        AdLoader adLoader = new AdLoader(this);
        adLoader.setGdtPosition("YOUR_GDT_POSITION_ID");
        adLoader.setTtPosition("YOUR_TT_POSITION_ID");
        // Loads a 600 by 400 banner into the banner_ad view, using the two position ids set above.
        adLoader.loadBanner(findViewById(R.id.banner_ad), 600, 400);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the activity retries the Wi-Fi name lookup only while the dialog still
        // reports it missing.
        if (deviceDialog != null && deviceDialog.isWifiMissing()) {
            WifiNameUtil.fetchWifiName(activity, deviceDialog);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK singleton would otherwise keep browsing and keep this activity in its listeners.
        LelinkSourceSDK.getInstance().stopBrowse();
        LelinkSourceSDK.getInstance().setBrowseResultListener(null);
        LelinkSourceSDK.getInstance().setConnectListener(null);
        LelinkSourceSDK.getInstance().setPlayListener(null);
    }

    @Override
    public void refresh() {
        LelinkSourceSDK.getInstance().startBrowse();
    }

}
