/*
 * Runs the main browse-and-cast screen. A search box passes words to WebSearchActivity and keeps
 * the last three searches in tappable slots. A list shows previously played URLs, and buttons
 * drive play, pause, stop and volume on the DLNA device held by DlnaController2. A text line shows
 * the connected device's name, and two banner ads load under the content. Search words and play
 * history live in static lists, so they are shared by every instance and outlive the fragment's
 * view. onResume refreshes the connection text and the history list.
 */
package com.privevia.tvprojector.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.advertisement.core.AdLoader;
import com.privevia.assemble.utils.KeyboardUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.image.ImageUtil;
import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.dlna.DlnaController;
import com.privevia.tvprojector.dlna.DlnaController2;
import com.privevia.tvprojector.util.NetworkUtil;
import com.privevia.tvprojector.ui.ConnectActivity;
import com.privevia.tvprojector.ui.MineActivity;
import com.privevia.tvprojector.ui.WebSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class WebFragment extends Fragment implements View.OnClickListener {

    private EditText urlInput;

    private ImageButton searchButton;

    private RecyclerView historyView;

    private RecordsAdapter historyAdapter;

    /**
     * The first, second and third recent-search slots, filled by addRecentItem from recentItems.
     */
    private TextView firstRecentView;

    private TextView secondRecentView;

    private TextView thirdRecentView;
    private View historyContainer;


    /**
     * Cached so onCreateView inflates and wires the views only once.
     */
    private View rootView;

    private TextView connectStatus;

    private View playButton;

    private View pauseButton;

    private View stopButton;
    private View volumeDownButton;
    private View volumeUpButton;
    private View connectButton;
    private View mineButton;
    private FrameLayout adContainer;

    /**
     * Every URL passed to playUrl, once each, in first-played order; RecordsAdapter is given this
     * same list by refreshHistory.
     */
    public static List<String> playHistory = new ArrayList<>();

    /**
     * Search words with the newest first and no duplicates; the list keeps growing, but only the
     * first three appear in the slots.
     */
    public static List<String> recentItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.v2_fragment_web, container, false);

        // initViews runs only with the first inflation, inside the null check.
        initViews();

        }
        return rootView;
    }



    /**
     * The URL goes into playHistory before the device check, so an attempt with no device still
     * shows in history, though only after the next onResume refresh. showNoDeviceDialog is called
     * first, whatever the connection state.
     */
    private void playUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (!playHistory.contains(url)) {
            playHistory.add(url);
        }
        NetworkUtil.showNoDeviceDialog(getContext());
        if (!DlnaController2.getInstance().hasSelectedDevice()) { // 未连接
            ToastUtil.showWarning("还未连接设备");
            return;
        }
        ToastUtil.showToast("播放");
        DlnaController2.getInstance().playUrl(url, DlnaController.TYPE_VIDEO);
    }

    private void initViews() {
        adContainer = rootView.findViewById(R.id.fl_ad_container);

        connectStatus = rootView.findViewById(R.id.tv_connect_status);
        urlInput = rootView.findViewById(R.id.edit_search);
        searchButton = rootView.findViewById(R.id.ib_search);
        // Returning false leaves every key event to the default handling and the editor action
        // listener.
        urlInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers Enter from editors or keyboards that send no action code. Both
                // cases go through the search button, so all searches take one path.
                if (actionId == EditorInfo.IME_ACTION_SEARCH|| actionId == EditorInfo.IME_NULL) {
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });
        // Empty input is ignored. Otherwise the keyboard is hidden, the search screen opens and
        // the words are recorded as a recent item.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = urlInput.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                KeyboardUtil.hideKeyboard(getActivity());

                WebSearchActivity.startWithWords(getActivity(),url);
                addRecentItem(url);
            }
        });
        firstRecentView = rootView.findViewById(R.id.tv_recent1);
        secondRecentView = rootView.findViewById(R.id.tv_recent2);
        thirdRecentView = rootView.findViewById(R.id.tv_recent3);
        firstRecentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is cleared before the search; addRecentItem keeps a known word where it
                // is and fills the slots again.
                urlInput.setText(firstRecentView.getText().toString());
                firstRecentView.setText("");
                searchButton.performClick();
            }
        });
        // Same flow as the first slot: copy the word, empty the slot, then search.
        secondRecentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlInput.setText(secondRecentView.getText().toString());
                secondRecentView.setText("");
                searchButton.performClick();
            }
        });
        thirdRecentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlInput.setText(thirdRecentView.getText().toString());
                thirdRecentView.setText("");
                searchButton.performClick();
            }
        });

        historyContainer = rootView.findViewById(R.id.ll_history_container);
        historyView = rootView.findViewById(R.id.rv_history);
        // The list is filled later by refreshHistory, not here.
        historyAdapter = new RecordsAdapter(getContext());
        historyView.setAdapter(historyAdapter);
        historyView.setLayoutManager(new LinearLayoutManager(getContext()));

        playButton = rootView.findViewById(R.id.ib_play);
        playButton.setOnClickListener(this);
        pauseButton = rootView.findViewById(R.id.ib_pause);
        pauseButton.setOnClickListener(this);
        stopButton = rootView.findViewById(R.id.ib_stop);
        stopButton.setOnClickListener(this);
        volumeUpButton = rootView.findViewById(R.id.ib_up);
        volumeUpButton.setOnClickListener(this);
        volumeDownButton = rootView.findViewById(R.id.ib_down);
        volumeDownButton.setOnClickListener(this);

        connectButton = rootView.findViewById(R.id.ib_connect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectActivity.launch(getContext());
            }
        });
        mineButton = rootView.findViewById(R.id.ib_mine);
        mineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineActivity.start(getContext());
            }
        });
    }

    /**
     * Loads two banners: 640 by 100 into adContainer and 600 by 150 into a second container found
     * here.
     */
    private void loadAds() {
        AdLoader loader = new AdLoader(getActivity());
        loader.setTtPosition("YOUR_TT_POSITION_ID_3");
        loader.setGdtPosition("YOUR_GDT_POSITION_ID_3");
        loader.loadBanner(adContainer, 640, 100);

        AdLoader loader1 = new AdLoader(getActivity());
        loader1.setGdtPosition("YOUR_GDT_POSITION_ID_2");
        loader1.setTtPosition("YOUR_TT_POSITION_ID_4");
        ViewGroup container1 = rootView.findViewById(R.id.fl_ad_container1);
        loader1.loadBanner(container1, 600, 150);
    }

    /**
     * Adds a new word at the front, then rewrites up to three slots from the list head. For
     * example, with [b, a], searching c gives [c, b, a] and shows c, b, a. Searching b again
     * leaves the list unchanged and refills the slot its click had emptied. With fewer than three
     * words, the remaining slots are not touched.
     */
    private void addRecentItem(String url) {
        if (!recentItems.contains(url)) recentItems.add(0, url);
        int count = recentItems.size();
        if (count >= 3) {
            count = 3;
        }
        for (int i = 0; i < count; i++) {
            String item = recentItems.get(i);
            if (i == 0) {
                firstRecentView.setText(item);
            } else if (i == 1) {
                secondRecentView.setText(item);
            } else if (i == 2) {
                thirdRecentView.setText(item);
            }
        }
    }

    /**
     * Hands the static history list to the adapter and hides the whole history block while the
     * list is empty.
     */
    private void refreshHistory() {
        historyAdapter.setDataList(playHistory);
        if (playHistory.size() > 0) {
            historyContainer.setVisibility(View.VISIBLE);
        } else {
            historyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each of these button handlers warns and sends nothing when no device is selected.
     */
    void volumeDown() {

        if (!DlnaController2.getInstance().hasSelectedDevice()) { // 未连接
            ToastUtil.showWarning("还未连接设备");
            return;
        }
        ToastUtil.showToast("减小音量");
        DlnaController2.getInstance().decreaseVolume();
    }

    void volumeUp() {
        if (!DlnaController2.getInstance().hasSelectedDevice()) { // 未连接
            ToastUtil.showWarning("还未连接设备");
            return;
        }
        ToastUtil.showToast("增大音量");
        DlnaController2.getInstance().increaseVolume();
    }

    /**
     * Dispatches the five transport buttons by view id; initViews registered this listener only on
     * those five.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_play) {
            play();
        } else if (view.getId() == R.id.ib_pause) {
            pause();
        } else if (view.getId() == R.id.ib_stop) {
            stop();
        } else if (view.getId() == R.id.ib_up) {
            volumeUp();
        } else if (view.getId() == R.id.ib_down) {
            volumeDown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run on every resume, so a device chosen in ConnectActivity, or a URL played from
        // history, shows on return.
        refreshConnectStatus();
        refreshHistory();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The connection text is also set here, before the first onResume.
        loadAds();
        refreshConnectStatus();
    }

    /**
     * An inner class, not a static one, so its rows can call the enclosing fragment's playUrl.
     * Each row loads an image from the stored path and shows the path in a text field.
     */
    public class RecordsAdapter extends ListBaseAdapter<String> {

        public RecordsAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.v2_listitem_history;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            final String path = getDataList().get(position);
            EditText input = holder.getView(R.id.edit_input);
            final ImageView deleteButton = holder.getView(R.id.ib_delete);
            final ImageView image = holder.getView(R.id.iv_image);

            ImageUtil.getInstance().loadUrl(context, path, image);
            // The button found by this id plays the row's path. Because the path is already in
            // playHistory, replaying does not add it again.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playUrl(path);
                }
            });

            input.setText(path);
        }

    }

    void pause() {
        if (!DlnaController2.getInstance().hasSelectedDevice()) { // 未连接
            ToastUtil.showWarning("还未连接设备");
            return;
        }
        ToastUtil.showToast("暂停");
        DlnaController2.getInstance().pause();
    }

    /**
     * Unlike playUrl, this resumes whatever the controller already has loaded and sends no URL.
     */
    void play() {
        NetworkUtil.showNoDeviceDialog(getContext());
        if (!DlnaController2.getInstance().hasSelectedDevice()) { // 未连接
            ToastUtil.showWarning("还未连接设备");
            return;
        }
        ToastUtil.showToast("播放");
        DlnaController2.getInstance().play();
    }

    void refreshConnectStatus() {
        // Shows the selected device's friendly name, or a not-connected message when no device is
        // selected.
        if (DlnaController2.getInstance().getSelectedDevice() != null) {
            connectStatus.setText("已连接 " + DlnaController2.getInstance().getSelectedDevice().getDetails().getFriendlyName());
        } else {
            connectStatus.setText("暂未连接设备");
        }

    }

    void stop() {
        if (!DlnaController2.getInstance().hasSelectedDevice()) { // 未连接
            ToastUtil.showWarning("还未连接设备");
            return;
        }
        ToastUtil.showToast("停止");
        DlnaController2.getInstance().stop();
    }
}
