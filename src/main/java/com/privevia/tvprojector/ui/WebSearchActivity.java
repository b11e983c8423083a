/*
 * Hosts a WebSearchFragment that opens either a given URL or a search for given words, with a
 * banner ad below it. The fragment reports media URLs through its listener, and they are prepended
 * to foundUrls. Its play action toggles an overlay that lists those URLs, and each row can send
 * its URL to the remote player through DlnaController2. The transport buttons and the
 * selected-device checks behave as in the other casting screens. Back closes the overlay first,
 * then steps back in the fragment's web history, and only after that leaves the activity.
 */
package com.privevia.tvprojector.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.advertisement.core.AdLoader;
import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.util.FragmentUtil;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.image.ImageUtil;
import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.dlna.DlnaController;
import com.privevia.tvprojector.dlna.DlnaController2;
import com.privevia.tvprojector.util.NetworkUtil;
import com.privevia.tvprojector.ui.fragment.WebFragment;
import com.privevia.tvprojector.ui.fragment.WebSearchFragment;

import java.util.ArrayList;
import java.util.List;

public class WebSearchActivity extends BaseActivity implements View.OnClickListener{

	private String url;
	private String words;
	private WebSearchFragment searchFragment;

	private Handler handler = new Handler();

	/**
	 * Opens the screen on a specific page. The URL extra takes precedence over words when both are
	 * present.
	 */
	public static void startWithUrl(Context context, String url) {
		Intent intent = new Intent(context, WebSearchActivity.class);
		intent.putExtra("extra_url", url);
		context.startActivity(intent);
	}

	/**
	 * Opens the screen with a search for the given words. These are used only when no non-empty
	 * URL extra is present.
	 */
	public static void startWithWords(Context context, String words) {
		Intent intent = new Intent(context, WebSearchActivity.class);
		intent.putExtra("extra_words", words);
		context.startActivity(intent);
	}

	private View btn_close;
	private View btn_play;
	private View btn_pause;
	private View btn_stop;
	private View btn_volume_up;
	private View btn_volume_down;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web_search);

		// initViews runs before the extras are read because it creates and adds searchFragment,
		// which the delayed task below calls.
		initViews();
		Intent intent = getIntent();
		if (intent!=null) {
			words = intent.getStringExtra("extra_words");
			url = intent.getStringExtra("extra_url");
			// After 1000 ms the fragment loads the URL if it is non-empty, and otherwise searches
			// for the words. A null words value is passed through as it is.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(url)) {
						searchFragment.search(url);
					} else {
						searchFragment.searchBaidu(words);
					}
				}
			}, 1000);
		}

		AdLoader adLoader = new AdLoader(this);
		adLoader.setGdtPosition("8041608281496135");
		adLoader.setTtPosition("948979856");
		// Loads a banner ad into the ad_container view with the sizes 600 and 100.
		adLoader.loadBanner((ViewGroup) findViewById(R.id.ad_container), 600, 100);
	}

	private View overlay;

	private TextView text_hint;

	private RecyclerView listView;
	private WebSearchActivity.ProjectorListAdapter adapter;
	/**
	 * Creates and attaches the fragment and its listener first, then looks up the overlay views,
	 * hides the overlay, builds the list adapter and wires the transport buttons.
	 */
	private void initViews() {

		searchFragment = new WebSearchFragment();
		FragmentUtil.addFragment(getSupportFragmentManager(), searchFragment, "", R.id.fl_container);
		searchFragment.setListener(new WebSearchFragment.SearchListener() {
			@Override
			public void onPageLoaded() {

			}

			@Override
			public void onMediaFound(String url) {
				Logger.debug("onFindVideoUrl："+url);
				// Unlike the small-video screen, there is no duplicate check and no size limit
				// here. New URLs appear in the list only the next time the overlay is opened.
				foundUrls.add(0, url);
			}

			@Override
			public void onPlayClick() {
				// Each play click toggles the overlay. Opening it refreshes the list and the hint
				// text.
				if (overlay.getVisibility()==View.GONE) {
					showOverlay(true);
				} else {
					showOverlay(false);
				}
			}

			@Override
			public void onCastClick() {
				WebSearchActivity.this.finish();
			}
		});



		btn_close = findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOverlay(false);
			}
		});

		overlay = findViewById(R.id.overlay);
		text_hint = findViewById(R.id.text_hint);

		listView = findViewById(R.id.list_view);


		// This is safe before the adapter exists because the false branch only hides the overlay
		// and never touches the adapter.
		showOverlay(false);

		adapter = new WebSearchActivity.ProjectorListAdapter(this);
		listView.setAdapter(adapter);
		listView.setLayoutManager(new LinearLayoutManager(this));

		btn_play = findViewById(R.id.btn_play);
		btn_play.setOnClickListener(this);

		btn_pause = findViewById(R.id.btn_pause);
		btn_pause.setOnClickListener(this);

		btn_stop = findViewById(R.id.btn_stop);
		btn_stop.setOnClickListener(this);

		btn_volume_up = findViewById(R.id.btn_volume_up);
		btn_volume_up.setOnClickListener(this);

		btn_volume_down = findViewById(R.id.btn_volume_down);
		btn_volume_down.setOnClickListener(this);

	}

	/**
	 * With force true it shows the overlay, loads foundUrls into the adapter and picks the hint by
	 * whether the list is empty. With force false it only hides the overlay.
	 */
	private void showOverlay(boolean force) {
		if (force) {
			overlay.setVisibility(View.VISIBLE);

			adapter.setDataList(foundUrls);

			if (foundUrls.size()>0) {
				text_hint.setText("页面中发现多个视频\n点击投屏按钮开始投屏吧");
			} else {
				text_hint.setText("页面中暂未发现视频\n请点击后退键继续搜索");
			}
		} else {
			overlay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// The checks are ordered: an open overlay closes first, then the fragment's web view steps
		// back if it has history, and otherwise the default back behaviour runs.
		if (overlay.getVisibility() == View.VISIBLE) {
			overlay.setVisibility(View.GONE);
		} else {
			if (searchFragment!=null) {
				if (searchFragment.webView!=null) {
					if (searchFragment.webView.canGoBack()) {
						searchFragment.webView.goBack();
						return;
					}
				}

			}
			super.onBackPressed();
		}
	}

	/**
	 * Prepended to by onMediaFound and shown by the overlay adapter. It is initialised with the
	 * instance, so it already exists before any listener fires.
	 */
	private List<String> foundUrls = new ArrayList<>();

	/**
	 * Each row shows the URL and a cover loaded from it. The row's btn_delete view casts that URL
	 * through playUrl rather than removing the row.
	 */
	public class ProjectorListAdapter extends ListBaseAdapter<String> {

		public ProjectorListAdapter(Context context) {
			super(context);
		}

		@Override
		public int getLayoutId() {
			return R.layout.item_text_with_cover;
		}

		@Override
		public void onBindItemHolder(SuperViewHolder holder, final int position) {
			final String url = getDataList().get(position);
			EditText edit_first = holder.getView(R.id.item_text);
			ImageView btn_delete = holder.getView(R.id.btn_delete);
			ImageView image_cover = holder.getView(R.id.item_cover);
			ImageUtil.getInstance().loadUrl(context, url, image_cover);

			btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playUrl(url);
				}
			});

			edit_first.setText(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_play) {
			play();
		} else if (v.getId() == R.id.btn_pause) {
			pause();
		} else if (v.getId() == R.id.btn_stop) {
			stop();
		} else if (v.getId() == R.id.btn_volume_up) {
			volumeUp();
		} else if (v.getId() == R.id.btn_volume_down) {
			volumeDown();
		}
	}

	/**
	 * Empty URLs are skipped. The URL is added to the shared history only if it is not already
	 * there, and this happens before the device check, so it is saved even when casting stops
	 * there.
	 */
	private void playUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (!WebFragment.playHistory.contains(url)) {
			WebFragment.playHistory.add(url);
		}

		NetworkUtil.showNoDeviceDialog(this);
		if (!DlnaController2.getInstance().hasSelectedDevice()) {
			ToastUtil.showError("还未连接设备");
			return;
		}
		ToastUtil.showMessage("播放");
		DlnaController2.getInstance().playUrl(url, DlnaController.TYPE_VIDEO);
	}

	/**
	 * Only play and playUrl call showNoDeviceDialog before checking for a selected device. The
	 * other commands just show an error toast and return when no device is selected.
	 */
	void play() {
		NetworkUtil.showNoDeviceDialog(this);
		if (!DlnaController2.getInstance().hasSelectedDevice()) {
			ToastUtil.showError("还未连接设备");
			return;
		}
		ToastUtil.showMessage("播放");
		DlnaController2.getInstance().play();
	}

	/**
	 * The remaining commands all guard on a selected device, then show a toast and forward the
	 * call to DlnaController2.
	 */
	void pause() {
		if (!DlnaController2.getInstance().hasSelectedDevice()) {
			ToastUtil.showError("还未连接设备");
			return;
		}
		ToastUtil.showMessage("暂停");
		DlnaController2.getInstance().pause();
	}

	void stop() {
		if (!DlnaController2.getInstance().hasSelectedDevice()) {
			ToastUtil.showError("还未连接设备");
			return;
		}
		ToastUtil.showMessage("停止");
		DlnaController2.getInstance().stop();
	}

	void volumeUp() {
		if (!DlnaController2.getInstance().hasSelectedDevice()) {
			ToastUtil.showError("还未连接设备");
			return;
		}
		ToastUtil.showMessage("增大音量");
		DlnaController2.getInstance().increaseVolume();
	}

	void volumeDown() {
		if (!DlnaController2.getInstance().hasSelectedDevice()) {
			ToastUtil.showError("还未连接设备");
			return;
		}
		ToastUtil.showMessage("减小音量");
		DlnaController2.getInstance().decreaseVolume();
	}
}
