/*
 * Lists the DLNA devices known to DlnaController2 and lets the user pick one as the projection
 * target. onCreate inflates the layout, wires views and listeners in initViews, then loads a
 * banner ad. A device listener registered in initViews keeps the list, the count text and the
 * empty view current, and onDestroy removes that same listener. Pull-to-refresh restarts the UPnP
 * search, and tapping a device stores it as the selected device, sets RESULT_OK and closes the
 * screen.
 */
package com.privevia.tvprojector.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privevia.advertisement.core.AdLoader;
import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.base.H5WebviewActivity;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.recyclerview.RecycleViewDivider;
import com.privevia.assemble.views.dialog.CommonDialog;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.dlna.DlnaController2;
import com.privevia.tvprojector.util.NetworkUtil;
import com.privevia.tvprojector.ui.adapter.ConnectRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jupnp.model.meta.Device;

public class ConnectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    //设备列表
    private RecyclerView recyclerView;

    /**
     * Made visible only in onResume when the device list is null or empty; every device-list
     * update hides it, even one with no devices.
     */
    private View emptyView;
    //下拉刷新布局
    private SwipeRefreshLayout swipeRefresh;
    //设备列表
    private List<Device> devices;
    //设备列表适配器
    private ConnectRecycleAdapter adapter;

    //链接按钮
    private View helpView;
    //广告容器
    private FrameLayout adContainer;
    private TextView foundText;
    private DlnaController2.DeviceListener deviceListener;

    /**
     * activity must already be set when this runs, because it is passed to the divider and the
     * adapter. onCreate assigns it first.
     */
    private void initViews(){
        adContainer = findViewById(R.id.ad_container);
        foundText = findViewById(R.id.tv_found);

        helpView = findViewById(R.id.layout_help);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5WebviewActivity.start(ConnectActivity.this, "https://help.example/tv-connect-guide");
            }
        });

        connectedText = findViewById(R.id.tv_connect_name);
        //获取Wifi名字
        NetworkUtil.getCurrentSsid(this);

        emptyView = findViewById(R.id.layout_empty);

        //完成基础swipe
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        //recycler_view
        recyclerView = findViewById(R.id.recycler_view_devices);
        recyclerView.addItemDecoration(new RecycleViewDivider(activity, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConnectRecycleAdapter(activity);
        recyclerView.setAdapter(adapter);

        // A copy of the controller's current devices seeds the adapter; later updates replace this
        // field with the list the listener receives.
        devices = new ArrayList<>(DlnaController2.getInstance().getDevices());
        //完成初始化
        adapter.updateDevices(devices);

        adapter.setOnItemClickListener(new ConnectRecycleAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(int position, View view, Device device) {
                // The chosen device becomes the controller's selected device, which onResume reads
                // to fill the connected label; finishing right after delivers RESULT_OK to a
                // caller that used launchForResult.
                ToastUtil.show("已连接 " + device.getDetails().getFriendlyName());
                connectedText.setText("已连接 " + device.getDetails().getFriendlyName());
                DlnaController2.getInstance().setSelectedDevice(device);
                //完成连接设备，返回结果
                setResult(RESULT_OK);
                finish();
            }
        });
        //设备监听
        DlnaController2.getInstance().addDeviceListener(deviceListener = new DlnaController2.DeviceListener() {
            @Override
            public void onDevicesChanged(List<Device> devices) {
                Logger.log("onDeviceChanged devices:" + devices.size());

                // The field takes the reported list itself, so onResume's empty check sees the
                // latest update.
                ConnectActivity.this.devices = devices;
                emptyView.setVisibility(View.GONE);

                adapter.updateDevices(ConnectActivity.this.devices);
                foundText.setText("已发现 " + ConnectActivity.this.devices.size() + " 台设备" );
            }

        });
    }

    private void initAd() {
        AdLoader adLoader = new AdLoader(ConnectActivity.this);
        adLoader.setTtPosition("YOUR_TT_BANNER_ID");
        adLoader.setGdtPosition("YOUR_GDT_BANNER_ID");
        // Needs adContainer, which initViews looks up, so onCreate calls this after initViews.
        adLoader.loadBanner(adContainer, 640, 100);
    }

    //开启设备搜索
    private void startDeviceSearch(){
        DlnaController2.getInstance().reconnectUpnp(this);
    }

    private int refreshCount = 0;

    //下拉刷新监听
    @Override
    public void onRefresh() {
        startDeviceSearch();
        // The spinner is stopped at once instead of waiting for results, which arrive later
        // through the device listener.
        if(swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }
        // refreshCount starts at 0 and is checked before it is incremented, so the dialog can
        // appear only on the sixth refresh, and only if the adapter still has no devices then;
        // later refreshes never show it again.
        if((adapter.getDevices() == null || adapter.getDevices().size() == 0) && refreshCount == 5 ){//多次刷新后仍未搜索到设备，提示用户
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle("提示");
            dialog.setMessage("抱歉，主人，还没找到设备，请确保手机和电视连接在一个wifi上，重启一下app");
            dialog.setPositiveButton("退出app然后手动重启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    restartApp();
                }
            });
            dialog.show();
        }
        refreshCount++;
    }

    private TextView connectedText;

    public static void launchForResult(Activity context) {
        // Request code 33 marks this launch in the caller's onActivityResult, which gets RESULT_OK
        // only after a device was tapped.
        context.startActivityForResult(new Intent(context, ConnectActivity.class), 33);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ConnectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        initViews();
        initAd();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in initViews so device updates stop reaching this
        // activity's views.
        DlnaController2.getInstance().removeDeviceListener(deviceListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(devices != null && devices.size() > 0){
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }

        // The selected device may have been set before this screen opened, so the label is filled
        // here as well as on a tap.
        if(DlnaController2.getInstance().getSelectedDevice() != null){
            connectedText.setText("已连接 " + DlnaController2.getInstance().getSelectedDevice().getDetails().getFriendlyName());
        }
    }

    void restartApp() {
        this.finish();
        // Ends the whole process right after finish(), so the user has to start the app again by
        // hand.
        System.exit(0);
    }

}
