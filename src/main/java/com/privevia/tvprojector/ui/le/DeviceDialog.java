/*
 * Shows discovered cast receivers in a centred dialog that also displays the current Wi-Fi name.
 * The host gives it a Listener: tapping a row reports that item and closes the dialog, and the
 * refresh icon starts spinning and asks the host to browse again. setDevices and setWifiName may
 * be called before onCreate; they keep their values in fields, and onCreate applies both once the
 * views exist. Each list update runs as a task posted through ThreadUtil, which fills the adapter,
 * switches between the list and the empty view, and stops the refresh spin.
 */
package com.privevia.tvprojector.ui.le;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.util.Logger;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.recycler.RecyclerAdapter;
import com.privevia.assemble.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeviceDialog extends Dialog {

    /**
     * Callbacks to the host: onDeviceSelected runs on a row tap just before the dialog dismisses
     * itself, and refresh runs each time the refresh icon is tapped.
     */
    public interface Listener {
        void onDeviceSelected(DeviceItem item);

        void refresh();
    }

    private Listener listener;

    private RecyclerAdapter<DeviceItem> adapter;

    private RecyclerView recyclerView;

    private LinearLayout emptyView;

    private ImageView refreshButton;

    /**
     * Kept even while the title view is null, so onCreate can show it later and isWifiMissing can
     * report on it.
     */
    private String wifiName;
    private TextView titleText;

    /**
     * The last list passed to setDevices, kept so that onCreate can apply it once the adapter
     * exists.
     */
    private List<DeviceItem> devices;

    public DeviceDialog(@NonNull Context context, Listener listener) {
        super(context, R.style.ThemeStandardDialog);
        this.listener = listener;
    }

    /**
     * True for both null and empty names; the host checks this in onRestart to decide whether to
     * look up the name again.
     */
    public boolean isWifiMissing() {
        return TextUtils.isEmpty(wifiName);
    }

    /**
     * The adapter is null until onCreate, so an early call only stores the list. A null list
     * becomes an empty one, so the empty view shows. Visibility follows adapter.getItemCount after
     * setData: 3 items show the list and hide the empty view, and 0 items do the reverse.
     */
    public void setDevices(List<DeviceItem> devices) {
        this.devices = devices;
        if (this.adapter == null)
            return;
        final List<DeviceItem> items = devices == null ? new ArrayList<DeviceItem>() : devices;
        ThreadUtil.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Logger.verbose("setDevices:"+items.size());
                adapter.setData(items);
                if(adapter.getItemCount()>0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Every posted update ends the spin started by the refresh button, even when the
                // new list is empty or unchanged.
                refreshButton.clearAnimation();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void setWifiName(String wifiName) {
        // titleText is null before onCreate, so only the field is set then; onCreate calls this
        // method again to fill the label.
        if(titleText != null)
            titleText.setText("当前连接WIFI：" + wifiName);
        this.wifiName = wifiName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_le);

        // Stretches the window to full width and content height, centred. Zeroing the decor
        // padding lets the layout reach the screen edges. requireNonNull throws if the dialog has
        // no window.
        Window wnd = getWindow();
        WindowManager.LayoutParams wndAttrs = Objects.requireNonNull(wnd).getAttributes();
        wndAttrs.gravity = Gravity.CENTER;
        wndAttrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        wndAttrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wndAttrs);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        refreshButton = findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh rotation is loaded on each tap, with a linear interpolator for a steady
                // speed. It keeps running until the next setDevices task clears it.
                Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_rotate);
                LinearInterpolator lin = new LinearInterpolator();
                rotate.setInterpolator(lin);
                refreshButton.startAnimation(rotate);
                listener.refresh();
            }
        });

        titleText = findViewById(R.id.wifi_name);
        // Shows the name that was stored before the title view existed.
        setWifiName(wifiName);

        emptyView = findViewById(R.id.emptyView);
        // Starts hidden; the setDevices call at the end of onCreate sets the real visibility.
        emptyView.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter field is assigned here, and this is the point where setDevices stops
        // returning early. Every row uses the same layout and is bound by DeviceViewHolder.
        recyclerView.setAdapter(adapter = new RecyclerAdapter<DeviceItem>() {

            @Override
            protected int getItemLayout(int position, DeviceItem item) {
                return R.layout.item_device_le;
            }

            @Override
            protected RecyclerAdapter.ViewHolder<DeviceItem> createViewHolder(View view, int viewType) {
                return new DeviceViewHolder(view);
            }

        });

        adapter.setItemClickListener(new RecyclerAdapter.ItemClickListener<DeviceItem>() {
            @Override
            public void onItemClick(RecyclerAdapter.ViewHolder<DeviceItem> holder, DeviceItem item) {
                // The host is told before the dialog closes. Long presses do nothing.
                listener.onDeviceSelected(item);
                dismiss();
            }

            @Override
            public void onItemLongClick(RecyclerAdapter.ViewHolder<DeviceItem> holder, DeviceItem item) {

            }
        });

        // Applies any list stored before the views existed; because the adapter is set now, this
        // call goes through the posted update.
        setDevices(devices);

    }
}
