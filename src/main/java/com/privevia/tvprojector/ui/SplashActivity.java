/*
 * Runs the startup sequence as a chain of callbacks. First the app config loads, then the ad
 * control setting is fetched, adjusted by device and time switches and stored. After that comes
 * the privacy agreement check, and finally a splash ad. When the ad finishes, goHomeOrFinish
 * either opens the home screen or simply closes. If the splash was started with start(), it only
 * closes. The resumed flag coordinates that exit with onPause and onResume, so navigation waits
 * until the activity is back in front.
 */
package com.privevia.tvprojector.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.privevia.advertisement.config.AdConfigStore;
import com.privevia.advertisement.config.AdControlFetcher;
import com.privevia.advertisement.api.domain.AdControlDO;
import com.privevia.advertisement.core.AdLoader;
import com.privevia.advertisement.core.SplashListener;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.biz_base.appconfig.AppConfigLoader;
import com.privevia.biz_base.crash.CrashHandler;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.application.MyApp;
import com.privevia.tvprojector.config.UrlConfig;
import com.privevia.tvprojector.util.AppSwitches;
import com.privevia.user.privacy.PrivacyDialog;

public class SplashActivity extends AppCompatActivity {

	private FrameLayout adContainer;

	private PrivacyDialog userAgreementDialog = null;
	/**
	 * Set to true in onResume and to false in onPause. goHomeOrFinish also sets it when the ad
	 * ends while the activity is paused, so that the next onResume performs the navigation.
	 */
	private boolean resumed;
	/**
	 * True only when launched through start(). In that case finishing the splash returns to
	 * whatever was underneath instead of opening the home screen.
	 */
	private boolean becameForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		becameForeground = getIntent().getBooleanExtra("extra_became_foreground", false);

		StatusBarUtil.setStatusBar(this);

		fetchAppConfig();
		initViews();

		// Sends any crash reports saved earlier. This runs independently of the config and ad
		// chain started above.
		CrashHandler.getInstance().uploadCachedCrash();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows back and home key events so the splash cannot be left by those keys through
		// this callback.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		adContainer = findViewById(R.id.ll_ad);
	}

	private void fetchAppConfig() {
		// Both outcomes continue to fetchAdConfig, so a failed config load never stops startup.
		new AppConfigLoader().loadAppConfig(new AppConfigLoader.LoadCallback() {
			@Override
			public void onFail() {
				fetchAdConfig();
			}

			@Override
			public void onSuccess() {
				fetchAdConfig();
			}
		});
	}

	private void fetchAdConfig() {
		new AdControlFetcher().fetchAdControl(new AdControlFetcher.AdControlCallback() {
			@Override
			public void onFailure() {
				Logger.debug("onFail");
				// When the ad control fetch fails, the value "1" is stored unless one of the
				// switch checks in applyAdConfig overrides it.
				applyAdConfig("1");
			}

			@Override
			public void onSuccess(AdControlDO acdo) {
				String adSwitch = acdo.config_value;
				applyAdConfig(adSwitch);
			}
		});
	}

	/**
	 * The server value is kept unless one of the three device checks passes together with its own
	 * working-time check and isServerWorkTime, and in that case "0" is stored. The setting is
	 * saved before checkAgreement so that later ad code reads the final value.
	 */
	void applyAdConfig(String config) {
		// Any matching switch combination turns the ads off
		if (AppSwitches.isOppoDevice() && AppSwitches.isOppoAdWorkingTime()
				&& AppSwitches.isServerWorkTime()) {
			config = "0";
		}
		if (AppSwitches.isHuaweiDevice() && AppSwitches.isHuaweiAdWorkingTime()
				&& AppSwitches.isServerWorkTime()) {
			config = "0";
		}

		if (AppSwitches.isHonorDevice() && AppSwitches.isHonorAdWorkingTime()
				&& AppSwitches.isServerWorkTime()) {
			config = "0";
		}
		AdConfigStore.setAdControl(config);

		checkAgreement();
	}

	private void showSplashAdAfterAgreement() {
		showSplashAd();
	}

	/**
	 * If agreement was already recorded, the splash ad is shown at once. Otherwise the dialog is
	 * created once, and its callbacks decide between continuing to the ad and finishing.
	 */
	void checkAgreement() {
		if (PrivacyDialog.isPrivacyAgreed()) {
			showSplashAdAfterAgreement();
			return;
		}
		if (userAgreementDialog == null) {
			// Double-checked creation under the class lock means repeated calls reuse one dialog
			// instead of building a new one.
			synchronized (SplashActivity.class) {
				if (userAgreementDialog == null) {
					userAgreementDialog = new PrivacyDialog(this, "不同意", "http://cms.example/content/page?id=266", UrlConfig.homePageUrl, new PrivacyDialog.PrivacyDialogListener() {
						@Override
						public void onCancel() {
							userAgreementDialog.dismiss();
							// This path records agreement and initialises the SDKs before the
							// splash ad. The other callback dismisses the dialog and finishes the
							// activity without recording anything.
							PrivacyDialog.setPrivacyAgreed(true);
							MyApp.initSdks();
							showSplashAdAfterAgreement();
						}

						@Override
						public void onAgree() {
							userAgreementDialog.dismiss();
							finish();
						}
					});
				}
			}
		}
		// A non-cancelable dialog cannot be dismissed by back or an outside tap, so one of its two
		// callbacks has to end it.
		userAgreementDialog.setCancelable(false);
		userAgreementDialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: the ad ends while the activity is paused, so goHomeOrFinish sees resumed false
		// and only sets it to true. On return, this check sees true and calls goHomeOrFinish
		// again, which now navigates.
		if (resumed) {
			goHomeOrFinish();
		}
		resumed = true;
	}

	private void goHomeOrFinish() {
		if (becameForeground) {
			finish();
		} else {
			// When resumed is true, the activity is in front and it launches home and finishes.
			// Otherwise it only marks the flag so that onResume finishes the job.
			if (resumed) {
				HomeProActivity.launch(this);
				finish();
			} else {
				resumed = true;
			}
		}
	}

	/**
	 * Only the ad's onFinish callback acts. Success and failure are ignored here, so leaving the
	 * splash depends on onFinish being delivered.
	 */
	void showSplashAd() {
		//广告
		AdLoader adLoader = new AdLoader(this);
		adLoader.setGdtPosition("7001901201085938");
		adLoader.setTtPosition("833559607");
		adLoader.loadSplash(adContainer, new SplashListener() {
			@Override
			public void onSuccess() {}

			@Override
			public void onFail(String msg) {}

			@Override
			public void onFinish() {
				goHomeOrFinish();
			}

		});
	}

	public static void start(Context context) {
		Intent splashIntent = new Intent(context, SplashActivity.class);
		// NEW_TASK lets a non-activity context start the splash. The extra makes goHomeOrFinish
		// just finish instead of opening the home screen.
		splashIntent.putExtra("extra_became_foreground", true);
		splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(splashIntent);
	}
}
