/*
 * Shows a centred list of devices found by LelinkSourceSDK browsing, and returns the one the user
 * taps. onCreate inflates the layout and then calls initViews. initViews wires the adapter, the
 * pull-to-refresh handler and the SDK browse listener, then starts a browse. Each browse result
 * replaces the adapter's rows on the UI thread. Tapping a row stores its service in
 * selectedService, and finishWithResult hands it back under the key EXTRA_LELINKSERVICEINFO.
 */
package com.privevia.tvprojector.ui.le;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.RecycleViewDivider;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.tvprojector.R;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

public class LeDeviceSearchActivity extends Activity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LeDeviceAdapter deviceAdapter;

    private Context context;

    /**
     * The caller reads this result with getParcelableExtra under the same key string, so the key
     * must stay identical on both sides.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("EXTRA_LELINKSERVICEINFO", selectedService);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Set by a row click just before finishWithResult runs.
     */
    public LelinkServiceInfo selectedService;

    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        deviceAdapter = new LeDeviceAdapter(this);

        // Uses context, which onCreate assigns before calling initViews; if initViews ran earlier,
        // null would be passed here.
        recyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL));//设置分隔线
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(deviceAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                LelinkSourceSDK.getInstance().startBrowse();

                // startBrowse only begins a search and its results arrive later through the browse
                // listener, so the spinner is hidden at once instead of waiting.
                refreshLayout.setRefreshing(false);
            }
        });
        // Registered before the first startBrowse at the end of this method, so the first batch of
        // results reaches it.
        LelinkSourceSDK.getInstance().setBrowseResultListener(new IBrowseListener() {
            @Override
            public void onBrowse(final int resultCode, final List<LelinkServiceInfo> services) {
                if (services != null) {
                    for (LelinkServiceInfo info : services) {
                        Logger.debug("LelinkServiceInfo:" + info.getName());
                    }
                }
                runOnUiThread(new Runnable() { // 保证在主线程执行
                    @Override
                    public void run() {
                        // Any other outcome keeps the rows already shown and only toasts.
                        if (resultCode == LelinkSourceSDK.BROWSE_SUCCESS && services != null) { // 搜索成功
                            deviceAdapter.setDataList(services);
                        } else {
                            ToastUtil.showShort("搜索失败");
                        }
                    }
                });
            }
        });
        // 开始搜索
        LelinkSourceSDK.getInstance().startBrowse();
    }

    /**
     * Runs once the decor view is attached, when its layout params are WindowManager.LayoutParams
     * that updateViewLayout can apply with centre gravity.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View view = getWindow().getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        getWindowManager().updateViewLayout(view, layoutParams);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_le_devicesearch);

        context = this;

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK singleton would otherwise keep browsing and keep this activity in its listener.
        LelinkSourceSDK.getInstance().stopBrowse();
        LelinkSourceSDK.getInstance().setBrowseResultListener(null);
    }

    /**
     * Inner class, so a row click can write the activity's selectedService and finish the
     * activity.
     */
    public class LeDeviceAdapter extends ListBaseAdapter<LelinkServiceInfo> {

        public LeDeviceAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.le_devicesearch_item;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            // The service is captured per row, so the click returns the device shown at bind time.
            final LelinkServiceInfo service = getDataList().get(position);
            String titleString = service.getName();
            View bt_click = holder.getView(R.id.blank);
            TextView tv_title = holder.getView(R.id.text);
            tv_title.setText(titleString);
            bt_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedService = service;
                    finishWithResult();
                }
            });
        }
    }
}
