/*
 * Shows whether a DLNA device is connected and offers two buttons that open ConnectActivity and
 * MineActivity. refreshStatus reads the selected device from the DlnaController2 singleton each
 * time the view is created and each time the fragment resumes, so the text is updated on return
 * from the connect screen.
 */
package com.privevia.tvprojector.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.privevia.tvprojector.R;
import com.privevia.tvprojector.dlna.DlnaController2;
import com.privevia.tvprojector.ui.ConnectActivity;
import com.privevia.tvprojector.ui.MineActivity;

public class WebSiteFragment extends Fragment {
    private View rootView;
    private TextView statusText;
    private View connectButton, mineButton;

    private void initViews(View rootView) {
        statusText = rootView.findViewById(R.id.status_text);
        connectButton = rootView.findViewById(R.id.smartdevice_btn);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectActivity.launch(getContext());
            }
        });
        mineButton = rootView.findViewById(R.id.mine_btn);
        mineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineActivity.start(getContext());
            }
        });
    }

    /**
     * A selected device gives the fixed prefix plus its friendly name, and no device gives the
     * not-connected message. statusText must already be set by initViews.
     */
    void refreshStatus( ){
        if (DlnaController2.getInstance().getSelectedDevice() != null) {
            statusText.setText("已连接 "+DlnaController2.getInstance().getSelectedDevice().getDetails().getFriendlyName());
        } else{
            statusText.setText("暂未连接设备");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view skips inflating and wiring again; onViewCreated and onResume still refresh
        // the status.
        if (rootView != null){
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_web_site, container, false);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshStatus();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshStatus();
    }
}
