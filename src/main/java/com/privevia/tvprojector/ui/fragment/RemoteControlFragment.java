/*
 * Holds the remote-control tab's layout. The view is inflated once and reused across later
 * onCreateView calls.
 */
package com.privevia.tvprojector.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.privevia.tvprojector.R;

public class RemoteControlFragment extends Fragment {

    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates and sets up only on the first call; afterwards the same view is returned.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.v2_fragment_remote_control, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
    }

}
