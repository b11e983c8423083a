/*
 * Loads one web page and watches the resources it fetches, collecting up to three distinct ".mp4"
 * addresses that the user can then send to a remote player. The web view client's onLoadResource
 * feeds addFoundVideo, which keeps foundUrls newest first and pushes it into the overlay list
 * adapter. The cast button opens that overlay, and tapping a row's button hands the URL to
 * playUrl, which records it in the shared WebFragment.playHistory and then asks DlnaController2 to
 * play it. The five transport buttons go through onClick to play, pause, stop and volume methods,
 * and each of these first checks that a device is selected.
 */
package com.privevia.tvprojector.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.image.ImageUtil;
import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.assemble.webview.ProgressWebView;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.dlna.DlnaController;
import com.privevia.tvprojector.dlna.DlnaController2;
import com.privevia.tvprojector.util.NetworkUtil;
import com.privevia.tvprojector.ui.fragment.WebFragment;

import java.util.ArrayList;
import java.util.List;

public class SmallVideoWebActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Taken from the "extra_url" intent extra in onCreate and passed unchanged to loadUrl, so it
	 * is null when the extra is missing.
	 */
	private String url;

	private ProgressWebView webView;
	private View btnCast;

	private View overlay;

	private TextView text_hint;

	private RecyclerView listView;
	private ProjectorListAdapter adapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_small_video_web);

		StatusBarUtil.setStatusBar(this);

		url = getIntent().getStringExtra("extra_url");

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including the first one right after onCreate's loadUrl, so the
		// page and its resource loads are fetched again each time the activity returns to the
		// front, which can add newly seen videos.
		webView.reload();
	}

	private View btn_close;
	private View btn_play;
	private View btn_pause;
	private View btn_stop;
	private View btn_volume_up;
	private View btn_volume_down;

	private void initViews() {
		webView = findViewById(R.id.webview);
		// The client must be installed before loadUrl, or resource loads from the first page load
		// would never reach onLoadResource and addFoundVideo.
		setupWebViewClient();
		webView.loadUrl(url);

		btnCast = findViewById(R.id.btn_screen_cast);
		btnCast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showMessage("开始投屏");
				showOverlay(true);
			}
		});

		btn_close = findViewById(R.id.btn_close);
		// The listener reads the overlay field only when clicked, so it can be registered before
		// overlay is assigned a few lines below.
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overlay.setVisibility(View.GONE);
			}
		});

		overlay = findViewById(R.id.overlay);
		text_hint = findViewById(R.id.text_hint);

		listView = findViewById(R.id.list_view);


		// The overlay starts hidden and is shown only through the cast button's showOverlay(true).
		overlay.setVisibility(View.GONE);

		adapter = new ProjectorListAdapter(this);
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
	 * Holds the videos found so far, newest first, with no duplicates and at most three entries.
	 * The overlay adapter displays this same list.
	 */
	List<String> foundUrls = new ArrayList<>();
	/**
	 * Inserts at the front and trims from the end. For example, with [b, a, c] a new d gives [d,
	 * b, a, c], which is trimmed to [d, b, a].
	 */
	private void addFoundVideo(String url) {
		Logger.debug("aaa onFindSmallVideo:"+url);
		// A URL that is already in the list is ignored. It is not moved to the front, so its
		// position stays where it was first found.
		if (foundUrls.contains(url)) {
			return;
		}
		foundUrls.add(0, url);
		// Keep only the three most recent videos
		while (foundUrls.size()>3) {
			foundUrls.remove(foundUrls.size()-1);
		}
		adapter.setDataList(foundUrls);
	}

	/**
	 * With force true the overlay is made visible. With force false only the list and the hint are
	 * refreshed and visibility is left unchanged.
	 */
	private void showOverlay(boolean force) {
		if (force) {
			overlay.setVisibility(View.VISIBLE);
		}

		adapter.setDataList(foundUrls);

		// The hint text depends only on whether foundUrls is empty, so it says "found" even when
		// there is just one video.
		if (foundUrls.size()>0) {
			text_hint.setText("页面中发现多个视频\n点击投屏按钮开始投屏吧");
		} else {
			text_hint.setText("页面中暂未发现视频\n请点击后退键继续搜索");
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open overlay first. Only when the overlay is hidden does the default
		// behaviour run.
		if (overlay.getVisibility() == View.VISIBLE) {
			overlay.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Lists the found video URLs. Each row shows a cover, the URL text, and a button that casts
	 * that URL.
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
			// The cover is requested from the video URL itself, so how it looks depends on what
			// ImageUtil does with a video address.
			ImageUtil.getInstance().loadUrl(context, url, image_cover);

			// Despite its id, the btn_delete view casts this row's URL through playUrl and does
			// not remove the row.
			btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playUrl(url);
				}
			});

			edit_first.setText(url);
		}
	}

	/**
	 * Empty or null URLs are ignored. Otherwise the URL is recorded in the shared history before
	 * the device check, so it is saved even when nothing is played.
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
		// The URL is always sent with TYPE_VIDEO, because only ".mp4" resources are ever
		// collected.
		DlnaController2.getInstance().playUrl(url, DlnaController.TYPE_VIDEO);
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
	 * Every callback logs and then defers to the default WebViewClient behaviour. Only
	 * onLoadResource adds extra work, by feeding video addresses to addFoundVideo.
	 */
	void setupWebViewClient() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logger.debug("onReceivedError failingUrl:"+failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				Logger.debug("onReceivedError:"+request.getUrl().toString());
				super.onReceivedError(view, request, error);
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				Logger.debug("onReceivedHttpError:"+request.getUrl().toString());
				super.onReceivedHttpError(view, request, errorResponse);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.debug("aaa onPageStarted:"+url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.debug("aaa onPageFinished:"+url);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
				Logger.debug("onReceivedClientCertRequest host:"+request.getHost().toString());
				super.onReceivedClientCertRequest(view, request);
			}

			@Override
			public void onPageCommitVisible(WebView view, String url) {
				Logger.debug("onPageCommitVisible:"+url);
				super.onPageCommitVisible(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Logger.debug("onLoadResource:" + url);
				// The match is a plain suffix test, so an address such as ".../a.mp4?t=1" is not
				// collected and ".MP4" is not either.
				if (!TextUtils.isEmpty(url) && url.endsWith(".mp4")) {
					addFoundVideo(url);
				}
				super.onLoadResource(view, url);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				Logger.debug("shouldInterceptRequest:"+request.getUrl().toString());
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.debug("shouldOverrideUrlLoading:"+url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	/**
	 * Like playUrl, play calls showNoDeviceDialog before the selected-device check, whereas pause,
	 * stop and the volume methods only run the check.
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
	 * Each remote command below follows the same pattern: if no device is selected it shows an
	 * error toast and returns, otherwise it shows a toast and forwards the command.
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
