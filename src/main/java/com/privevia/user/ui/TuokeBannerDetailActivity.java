/*
 * Shows banners from the intent extra "detail_list" as swipeable tabbed pages, one
 * TuokeBannerDetailFragment per banner, each titled by its banner.title. It opens at the
 * "position" extra, or page 0 when absent. A consult button opens a dialog that either shows the
 * dialer prefilled with the first banner's contact_phone, or copies that number to the clipboard
 * and opens WeChat. onCreate must read the extras before initViews, which builds everything from
 * bannerList.
 */
package com.privevia.user.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.privevia.assemble.util.ClipboardUtil;
import com.privevia.assemble.util.IntentUtil;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.views.dialog.CommonDialog;
import com.privevia.user.R;
import com.privevia.user.adapter.MyFragmentPagerAdapter;
import com.privevia.user.api.domain.TuokeBannerDO;
import com.privevia.user.ui.fragment.TuokeBannerDetailFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TuokeBannerDetailActivity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous listeners can pass it as a Context.
     */
    private TuokeBannerDetailActivity activity;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;
    private List<TuokeBannerDO> bannerList;
    private int startPosition;

    private View consultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k);
        StatusBarUtil.makeTransparent(this);
        activity = this;
        // Unchecked cast; the sender must put a Serializable List of TuokeBannerDO under this key,
        // or the loop in initViews fails.
        bannerList = (List<TuokeBannerDO>) getIntent().getSerializableExtra("detail_list");
        startPosition = getIntent().getIntExtra("position", 0);
        Logger.debug("111");
        initViews();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.j0);
        viewPager = findViewById(R.id.f1);
        List<Fragment> fmList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        // Fragments and titles are appended in the same order, so tab i shows banner i under its
        // own title.
        for (TuokeBannerDO banner : bannerList) {
            fmList.add(new TuokeBannerDetailFragment(banner));
            titleList.add(banner.title);
        }
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fmList, titleList);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Called after setAdapter so the pager has pages to move to; ViewPager clamps a position
        // outside 0..count-1 to the nearest page.
        viewPager.setCurrentItem(startPosition);

        // Every tab uses the first banner's number; an empty list makes get(0) throw here.
        final String contactPhone = bannerList.get(0).contact_phone;
        consultView = findViewById(R.id.E0);
        consultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog dialog = new CommonDialog(activity);
                dialog.setTitle("咨询客服");
                dialog.setPositiveButton("电话咨询", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 调用系统拨号界面
                        Intent intent = new Intent();
                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in,
                        // without placing the call.
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("tel:" + contactPhone));
                        startActivity(intent);
                    }
                });
                dialog.setNegativeButton("微信咨询", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ToastUtil.showLong("微信号已复制, 请打开微信App添加好友");
                        // The same phone number is copied as the WeChat ID the user is told to
                        // add.
                        ClipboardUtil.copy(activity, contactPhone);
                        IntentUtil.openWeChat(activity);
                    }
                });
                dialog.show();
            }
        });
    }
}
