/*
 * Binds one DeviceItem into a device list row: the row shows the device's name, and its icon
 * appears only while the item is marked selected.
 */
package com.privevia.tvprojector.ui.le;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevia.tvprojector.R;
import com.privevia.tvprojector.recycler.RecyclerAdapter;

public class DeviceViewHolder extends RecyclerAdapter.ViewHolder<DeviceItem> {

    private TextView nameView;
    private ImageView statusIcon;

    public DeviceViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.name);
        statusIcon = itemView.findViewById(R.id.icon);
    }

    @Override
    protected void onBindData(DeviceItem device) {
        if (device.isSelected()) {
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so selected and unselected rows
            // line up.
            statusIcon.setVisibility(View.INVISIBLE);
        }
        nameView.setText(device.getInfo().getName());
    }
}
