/*
 * Shows the screen-mirroring tab as a static layout with no logic of its own; each call to
 * onCreateView inflates a new view.
 */
package com.privevia.tvprojector.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.privevia.tvprojector.R;

/**
 * 投屏 fragment
 */
public class MirrorScreenFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.v2_fragment_mirror_screen, container, false);
    }

}
