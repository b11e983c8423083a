/*
 * Shows one banner's detail image. The banner travels in the arguments bundle under "banner", so
 * it survives when the system recreates the fragment through the no-arg constructor. onCreateView
 * inflates the layout once and caches it, loading the image only on that first inflation.
 */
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

    /** The system recreates the fragment through this one; the banner comes back from its arguments. */
    public TuokeBannerDetailFragment() {
    }

    public TuokeBannerDetailFragment(TuokeBannerDO banner) {
        Bundle args = new Bundle();
        args.putSerializable("banner", banner);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A pager can destroy and recreate this fragment's view; the cached root is returned
        // again, and the image is not reloaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.s, container, false);
            loadImage();
        }
        return rootView;
    }

    private void loadImage() {
        imageView = rootView.findViewById(R.id.H);
        // requireArguments throws if the fragment was built with the no-arg constructor and no
        // arguments were set afterwards.
        banner = (TuokeBannerDO) requireArguments().getSerializable("banner");
        ImageUtil.getInstance().loadUrl(getContext(), banner.getImg_detail(), imageView);
    }
}
