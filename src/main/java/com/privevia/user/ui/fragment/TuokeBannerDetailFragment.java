package com.privevia.user.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.privevia.assemble.image.ImageUtil;
import com.privevia.user.R;
import com.privevia.user.api.domain.TuokeBannerDO;

public class TuokeBannerDetailFragment extends Fragment {

    private TuokeBannerDO banner;
    private View rootView;
    private ImageView imageView;

    /**
     * The banner is held only in a field; a fragment recreated by the system through the no-arg
     * constructor would not get it.
     */
    public TuokeBannerDetailFragment(TuokeBannerDO banner) {
        this.banner = banner;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so coming back to this page returns the same view without
        // inflating again or reloading the image.
        if (rootView == null) {
            // attachToRoot is false because the pager adds the view itself.
            rootView = inflater.inflate(R.layout.s, container, false);
            loadImage();
        }
        return rootView;
    }

    private void loadImage() {
        imageView = rootView.findViewById(R.id.H);
        ImageUtil.getInstance().loadUrl(getContext(), banner.getImg_detail(), imageView);
    }
}
