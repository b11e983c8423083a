/*
 * Shows each discovered UPnP device as a row labelled with its friendly name and passes taps on a
 * row to one listener. updateDevices hands the device list to the base class and getDevices reads
 * it back, and onBindItemHolder reads rows from that same list.
 */
package com.privevia.tvprojector.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.tvprojector.R;

import org.jupnp.model.meta.Device;

import java.util.List;

/**
 * List rows for discovered devices; the data list holds Device entries unchecked, so any other
 * element type fails the cast in onBindItemHolder.
 */
public class ConnectRecycleAdapter extends ListBaseAdapter {

    public ConnectRecycleAdapter(Context context) {
        super(context);
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        // The position and device are captured when the row is bound, so a tap reports the values
        // from that row's latest binding.
        final Device deviceDisplay = (Device) getDataList().get(position);
        final View itemView = holder.getView(R.id.fl_connect_item);
        TextView itemTextView = holder.getView(R.id.tv_item_content);
        itemTextView.setText(deviceDisplay.getDetails().getFriendlyName());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until setOnItemClickListener is called, taps on a row do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onDeviceClick(position, itemView, deviceDisplay);
                }
            }
        });

    }

    private OnDeviceClickListener itemClickListener;

    public void setOnItemClickListener(OnDeviceClickListener listener) {
        itemClickListener = listener;
    }

    public void updateDevices(List<Device> devices) {
        setDataList(devices);
    }

    public List<Device> getDevices() {
        return getDataList();
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(int position, View view, Device device);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_connect;
    }

}
