/*
 * Runs the home screen: a FragmentTabHost bottom bar with four fragment tabs, DLNA controller
 * binding at startup, a same-WiFi reminder dialog and an optional banner ad. initTabs fills three
 * parallel lists (fragment class, title, icon) that must stay index-aligned. setupTabHost and
 * createTabView read those lists by the same index, and onTabChanged maps a tab id back to an
 * index by title. The selected index is kept in currentTab. Confirming the dialog opens
 * ConnectActivity for a result, and a matching OK result binds the device service again.
 */
package com.privevia.tvprojector.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTabHost;

import com.privevia.advertisement.core.AdLoader;
import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.eventbus.MessageEvent;
import com.privevia.assemble.utils.ThreadUtil;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.views.dialog.CommonDialog;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.dlna.DlnaController2;
import com.privevia.tvprojector.ui.fragment.LocalFragment;
import com.privevia.tvprojector.ui.fragment.Mine2Fragment;
import com.privevia.tvprojector.ui.fragment.SmallVideoFragment;
import com.privevia.tvprojector.ui.fragment.WebFragment;
import com.privevia.tvprojector.util.AppSwitches;
import com.privevia.user.util.AppMarketHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeProActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    /**
     * Parallel lists indexed by tab position; initTabs appends to all three together, so entry i
     * of each list describes the same tab.
     */
    private List<Class> tabClasses = new ArrayList<>();
    private List<Integer> tabIcons = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Index of the selected tab. It starts at 0, so setupTabHost opens the first tab, and
     * onTabChanged updates it when the user picks another tab.
     */
    private int currentTab;
    private FragmentTabHost tabHost;

    private Handler handler = new Handler();

    /**
     * Inflates one bottom-tab indicator from the icon and title at this position. updateTabColors
     * later finds the label by the same TextView id to recolor it.
     */
    private View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottomtab_item, null);

        ImageView imageView = view.findViewById(R.id.iv_item_bottomtab);
        imageView.setImageResource(tabIcons.get(position));

        TextView textView = view.findViewById(R.id.tv_item_bottomtab);
        textView.setText(tabTitles.get(position));
        return view;
    }
    
    /**
     * Binds the DLNA controller's UPnP service to this activity; runs at creation and again after
     * a successful connect result.
     */
    private void initDevice() {
        DlnaController2.getInstance().bindUpnpService(this);
    }

    /**
     * The order of these additions sets the tab order. Titles also serve as tab ids, so they must
     * be distinct for onTabChanged to find the right index.
     */
    private void initTabs() {
        tabClasses.add(LocalFragment.class);
        tabTitles.add("本地投屏");
        tabIcons.add(R.drawable.ic_home_tab_local);

        tabClasses.add(WebFragment.class);
        tabTitles.add("全网投屏");
        tabIcons.add(R.drawable.ic_home_tab_web);

        tabClasses.add(SmallVideoFragment.class);
        tabTitles.add("小视频");
        tabIcons.add(R.drawable.ic_home_tab_video);

        tabClasses.add(Mine2Fragment.class);
        tabTitles.add("我的");
        tabIcons.add(R.drawable.ic_home_tab_mine);

    }

    private void setupTabHost() {
        tabHost = findViewById(R.id.tabHostMain);
        // setup must run before any addTab so the host knows the fragment manager and the
        // container that tab fragments are placed in.
        tabHost.setup(this, getSupportFragmentManager(), R.id.fl_container);
        tabHost.getTabWidget().setDividerDrawable(null);

        for (int i = 0; i < tabClasses.size(); i++) {
            // Each tab spec is keyed by its title, so the tabId later passed to onTabChanged
            // equals that title.
            TabHost.TabSpec tSpec = tabHost.newTabSpec(tabTitles.get(i))
                    .setIndicator(createTabView(i));
            tabHost.addTab(tSpec, tabClasses.get(i), null);
        }
        tabHost.setOnTabChangedListener(this);
        tabHost.setCurrentTab(currentTab);

        // Called directly so the starting tab's label is colored even if no change event fires for
        // the initial selection.
        updateTabColors(tabHost);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, HomeProActivity.class);
        context.startActivity(intent);
    }

    /**
     * Paints the current tab's label in the primary color and every other label in the unselected
     * color. It reads the selection from the tab host itself, not from currentTab.
     */
    private void updateTabColors(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView textView = tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_item_bottomtab);
            if (tabHost.getCurrentTab() == i) {
                textView.setTextColor(getResources().getColor(com.privevia.assemble.R.color.colorPrimary));
            } else {
                textView.setTextColor(getResources().getColor(com.privevia.assemble.R.color.tab_unselected_text));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 33 together with RESULT_OK binds the device service again; other codes
        // and cancelled results are ignored.
        if (requestCode == 33 && resultCode == RESULT_OK) {
            initDevice();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once: ExitAppActivity is shown, and this activity finishes only
        // from its onExit callback.
        ExitAppActivity.launch(this, new ExitAppActivity.ExitCallback() {
            @Override
            public void onExit() {
                // With the switch on, an app-market page for the listed packages is opened first,
                // and finish is posted 300 ms later. With the switch off, the activity finishes
                // immediately.
                if (AppSwitches.isMoreDownOn()) {
                    String[] packages = {
                            "com.privevia.tvproject",
                            "com.smartxtools.tvproject",
                            "com.finger_playing.tvprojector"
                    };
                    AppMarketHelper marketHelper = AppMarketHelper.getInstance();
                    marketHelper.setPackages(packages);
                    marketHelper.open(activity, 0, false);
                    ThreadUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 300);
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_pro);
        // Device binding runs first. initTabs must run before setupTabHost, which reads the lists
        // that initTabs fills.
        initDevice();
        initTabs();
        setupTabHost();

        // The reminder is shown on every creation. Its positive button dismisses it and starts
        // ConnectActivity for a result, which onActivityResult handles.
        CommonDialog dialogBuilder = new CommonDialog(this);
        dialogBuilder.setTitle("温馨提示");
        dialogBuilder.setMessage("【请确保手机和电视连接在同一个Wifi中】如果不连接同一个wifi是无法进行投屏的，请按照要求操作，祝您投屏顺利");
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ConnectActivity.launchForResult(HomeProActivity.this);
            }
        });
        dialogBuilder.show();

        // A 600 by 150 banner is loaded into fl_home_ad only when the ad switch is on.
        if (AppSwitches.isMoreAdOn()) {
            AdLoader adLoader = new AdLoader(this);
            adLoader.setGdtPosition("YOUR_GDT_HOME_BANNER_ID");
            adLoader.setTtPosition("YOUR_TT_HOME_BANNER_ID");
            adLoader.loadBanner((ViewGroup) findViewById(R.id.fl_home_ad), 600, 150);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(MessageEvent event) {
        super.onEvent(event);
    }

    @Override
    public void onTabChanged(String tabId) {
        Logger.log("tabId:" + tabId);
        updateTabColors(tabHost);
        if (TextUtils.isEmpty(tabId)) {
            return;
        }
        for (int i = 0; i < tabTitles.size(); i++) {
            if (tabId.equals(tabTitles.get(i))) {
                currentTab = i;
                break;
            }
        }
    }
}
