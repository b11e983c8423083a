package com.privevia.tvprojector.dlna;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.tvprojector.dlan.dms.MediaServer;
import com.privevia.tvprojector.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dlna.upnp.core.control.UpnpControlPoint;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.android.c_2;
import org.jupnp.model.meta.Device;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;

/**
 * Process-wide singleton that binds the UPnP service, tracks discovered renderers and forwards
 * playback commands to the selected device.
 */
public class DlnaController2 {
    public static String baseUrl = "";

    /**
     * Target of all playback commands; while null every command fails in ensureController.
     */
    private Device selectedDevice;
    List<DeviceListener> deviceListeners = new ArrayList<>();
    private MediaServer mediaServer;
    private c_2 upnpService;
    private UpnpControlPoint controlPoint;
    private ServiceConnection serviceConnection;//Android-UPNP客户端服务连接类
    private List<Device> devices = new CopyOnWriteArrayList<>();

    private DlnaController controller;
    private DeviceBrowseListener browseListener;

    /**
     * Listener callbacks are posted here so UI code receives device changes on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private DlnaController2(){

    }

    /**
     * The holder class is loaded on first getInstance call, so the instance is created lazily and
     * the JVM guarantees it is created once.
     */
    private static class SingletonHolder {
        public static final DlnaController2 INSTANCE = new DlnaController2();
    }

    public static DlnaController2 getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Precondition for every playback command: a device must be selected and the control point
     * must exist. The controller is built on first use and built again after another device is
     * selected or the service is bound again.
     */
    private boolean ensureController(){
        if(selectedDevice==null) {
            Logger.log("mSelectedDevice is null");
            ToastUtil.show("还未连接设备");
            return false;
        }

        if (controlPoint == null) {
            Logger.log("mControlPoint is null");
            return false;
        }

        if(controller == null) {
            controller = new DlnaController(controlPoint, selectedDevice);
        }

        return true;
    }

    /**
     * 通知设备监听者回调
     */
    private void notifyDeviceListeners() {
        // Discovery threads change the devices list, so each listener gets a snapshot of it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DeviceListener deviceListener : deviceListeners) {
                    deviceListener.onDevicesChanged(new ArrayList<>(devices));
                }
            }
        });
    }

    public void setSelectedDevice(Device selectedDevice) {
        this.selectedDevice = selectedDevice;
        controller = null;
    }

    /**
     * Exceptions from the device are printed and swallowed, so callers never see playback
     * failures. The same pattern applies to the other commands.
     */
    public void stop() {
        if(ensureController()) {
            try {
                controller.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.log("stop failed, controller is null ");
        }
    }

    public interface DeviceListener {
        void onDevicesChanged(List<Device> devices);
    }



    /**
     * Unbinds the service bound in bindUpnpService, drops the control point and controller, and
     * stops the media server.
     */
    public void release() {
        if(serviceConnection!=null) {
            AppContextProvider.getContext().unbindService(serviceConnection);
        }
        serviceConnection = null;
        controlPoint = null;
        controller = null;
        upnpService = null;
        if(mediaServer!=null) {
            mediaServer.stop();
            mediaServer = null;
        }
    }

    public void addDeviceListener(DeviceListener listener) {
        deviceListeners.add(listener);
    }

    public void removeDeviceListener(DeviceListener listener) {
        deviceListeners.remove(listener);
    }

    public void decreaseVolume() {
        if(ensureController()) {
            try {
                controller.volumeDown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.log("decreaseVolume failed, controller is null ");
        }
    }

    /**
     * 获取所有设备
     */
    public List<Device> getDevices() {
        return devices;
    }

    /**
     * 获取选中设备
     */
    public Device getSelectedDevice() {
        return selectedDevice;
    }

    public void increaseVolume() {
        if(ensureController()) {
            try {
                controller.volumeUp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.log("increaseVolume failed, controller is null ");
        }
    }

    /**
     * Runs only while serviceConnection is null, so repeated calls do nothing until release()
     * clears it.
     */
    public void bindUpnpService(final Context context){
        if(serviceConnection==null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    Logger.log("onServiceConnected");
                    DlnaController2.this.upnpService = (c_2) iBinder;//得到服务实例

                    // The mediaServer null check keeps the local device from being registered
                    // twice if the service reconnects without a release.
                    if(mediaServer==null) {
                        try {
                            mediaServer = new MediaServer(context.getApplicationContext());
                            // The local media server is registered before the browse listener is
                            // attached, so its own device also passes through the listener; it is
                            // kept only if its type is MediaRenderer.
                            upnpService.d().addDevice(mediaServer.getDevice());

                            browseListener = new DeviceBrowseListener();
                            upnpService.d().addListener(browseListener);//监听设备
                            //获取ControlPoint,用于搜索和控制Device;
                            controlPoint = upnpService.c();
                            controlPoint.search();//搜索设备
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    Logger.log("onServiceDisconnected");
                }
            };
            //调用Context.bindService绑定Service服务
            context.getApplicationContext().bindService(new Intent(context, AndroidUpnpServiceImpl.class), serviceConnection, Context.BIND_AUTO_CREATE);

            String ip_address = NetworkUtil.getLocalIp(true);
            Logger.log("ip_address:" + ip_address);

            baseUrl = "http://" + ip_address + ":" + MediaServer.PORT;
        }
    }

    /**
     * 是否连接了设备
     */
    public boolean hasSelectedDevice() {
        return getSelectedDevice() != null;
    }

    public void pause() {
        if(ensureController()) {
            try {
                controller.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.log("pause failed, controller is null ");
        }
    }

    public void play() {
        if(ensureController()) {
            try {
                controller.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.log("play failed, controller is null ");
        }
    }

    /**
     * At STATE_PAUSED, playback resumes and url is ignored; any other state loads
     * the url afresh.
     */
    public void playUrl(String url,int displayType) {
        Logger.log("play url:" + url);
        if(ensureController()) {
            int playState = controller.getPlayState();
            if(playState == DlnaController.STATE_PAUSED) {
                play();
            }else {
                playFromUrl(url, displayType);
            }
        } else {
            Logger.log("playNew failed, controller is null ");
        }
    }

    public void playFromUrl(String url,int displayType) {
        Logger.log("playNew url:" + url+",displayType:"+displayType);
        if(TextUtils.isEmpty(url)){
            ToastUtil.show("片源不能为空");
            return;
        }
        if(ensureController()) {
            controller.playUrl(url,displayType);
        } else {
            Logger.log("playNew failed, controller is null ");
        }
    }

    /**
     * Waits 3000 ms after release before binding again; the bind then proceeds because release()
     * cleared serviceConnection.
     */
    public void reconnectUpnp(final Context context) {
        release();

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindUpnpService(context);
            }
        },3000);
    }

    /**
     * Goes through the control point directly rather than ensureController, so it needs no
     * selected device and fails silently if the service is not yet connected.
     */
    public void setVolume(int volume) {
        if(null!=controlPoint) {
            controlPoint.setVolume(volume);
        }
    }


    public class DeviceBrowseListener extends DefaultRegistryListener {

        @Override
        public void deviceAdded(Registry registry, Device device) {
            super.deviceAdded(registry, device);

            Logger.log("BrowseRegistryListener deviceAdded:" + device.getType().getType());
            if(!devices.contains(device)) {
                if("MediaRenderer".equals(device.getType().getType())){
                    devices.add(device);
                }

            }
            notifyDeviceListeners();
        }

        @Override
        public void deviceRemoved(Registry registry, Device device) {
            super.deviceRemoved(registry, device);

            devices.remove(device);
            notifyDeviceListeners();
        }
    }
}
