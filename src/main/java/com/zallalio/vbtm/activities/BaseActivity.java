/*
 * Gives every screen shared lifecycle plumbing: onCreate keeps the screen on and routes volume
 * keys to music, but the shared dialogs only exist once initDialogs runs, which checkPlayServices
 * reaches through onActivityResult with request code 9000. Server replies arrive in
 * handleServerResponse, which picks the info, update-needed, unavailable or toast path.
 * Interstitials pass through adPending plus static timing and count limits shared by all
 * instances. Each activity's broadcast receiver is tracked in a static map so registering,
 * unregistering and onDestroy avoid repeating each other's work, and shares use request code 311
 * so their result triggers provider cleanup.
 */
package com.zallalio.vbtm.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.LoadingDialog;
import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.ToastUtils;
import com.zallalio.utils.preferences.Preferences;
import com.zallalio.utils.connection.ServerClient;
import com.zallalio.utils.connection.beans.CodeResponse;
import com.zallalio.utils.connection.beans.Version;
import com.zallalio.utils.connection.beans.enums.Codes;
import com.zallalio.utils.connection.beans.enums.Methods;
import com.zallalio.utils.fileprovider.FileProvider;
import com.zallalio.vbtm.CustomApplication;
import com.zallalio.vbtm.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for the app's screens. It runs LoadingCountdownTask on create and owns the shared dialogs,
 * ads, the message receiver and the server connection.
 */
public abstract class BaseActivity extends FragmentActivity {
	private OptionsDialog unexpectedErrorDialog;
	private ProgressDialog progressDialog;
	private InputMethodManager inputMethodManager;
	private AdView bannerAd;
	private InterstitialAd interstitialAd;
	/**
	 * adPending is raised by requestInterstitial and cleared by resetAdPending on pause, on
	 * destroy and after a show; skipFirstAd lets the first eligible show in the process be passed
	 * over.
	 */
	private boolean adPending, skipFirstAd;
	/**
	 * Static, so the 180000 ms (three minute) gap and the five-show cap in showInterstitialIfReady
	 * count across all activities in the process, not per screen.
	 */
	private static long lastAdShownTime, adShownCount;
	private OptionsDialog infoDialog, updateNeededDialog, webserverUnavailableDialog, cookiesDialog;
	private final long createdAt = SystemClock.elapsedRealtime();
	private Bundle savedState;
	/**
	 * Keys are receivers currently registered and values the context used; the static map outlives
	 * each activity so the same receiver is not registered twice or unregistered when it was not
	 * registered.
	 */
	private final static Map<WakefulBroadcastReceiver, Context> registeredReceivers = new HashMap<>();
	private final WakefulBroadcastReceiver receiver = new ServerMessageReceiver(this);
	private int selectedIndex;
	private final ActivityHandler handler = new ActivityHandler(this);
	LoadingDialog loadingDialog;
	private ServerClient connection;
	boolean ready, stopped;

	public final CustomApplication getCustomApplication() {
		return (CustomApplication) getApplication();
	}

	public final ServerClient getConnection() {
		return connection;
	}

	public final Activity getActivity() {
		return BaseActivity.this;
	}

	public final ActivityHandler getHandler() {
		return handler;
	}

	public final boolean isReady() {
		return ready;
	}

	public final void setReady(final boolean ready) {
		this.ready = ready;
	}

	public final void setStopped(final boolean stopped) {
		this.stopped = stopped;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(final int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public final OptionsDialog getUnexpectedErrorDialog() {
		return unexpectedErrorDialog;
	}

	public final void initScreen(String trackerId) {
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreen("");
		// Kept because the later initDialogs call from onActivityResult has no bundle of its own.
		savedState = savedInstanceState;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		connection = ServerClient.getInstance(this);
		ready = false;
		final LoadingCountdownTask initTask = new LoadingCountdownTask(this);
		// From Honeycomb on, execute() runs tasks one at a time on a single shared thread. The
		// thread-pool executor lets LoadingCountdownTask run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			initTask.execute();
		}
	}

	protected final void postInit(final Bundle savedInstanceState) {
		// The bundle is not used; posting with a 1 ms delay makes ActivityCallbackRunnable run
		// from the handler later rather than inside the caller's stack.
		getHandler().postDelayed(new ActivityCallbackRunnable(this), 1);
	}

	/**
	 * Must run before handleServerResponse or showCookiesNoticeIfNeeded, which call these dialogs
	 * directly; before it, the loading helpers do nothing and hideKeyboardFromToken is a no-op. It
	 * also clears any pending interstitial.
	 */
	protected void initDialogs(final Bundle savedInstanceState) {
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		resetAdPending();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(true);
		progressDialog.setTitle(null);
		updateNeededDialog = new OptionsDialog(getActivity(), R.string.update_needed);
		updateNeededDialog.setPositiveButton(R.string.ok, new UpdateNeededClickListener(this));
		updateNeededDialog.setNegativeButton(R.string.cancel, null);
		webserverUnavailableDialog = new OptionsDialog(getActivity(), R.string.warn, R.string.webserver_unavailable);
		webserverUnavailableDialog.setPositiveButton(R.string.ok, null);
		unexpectedErrorDialog = new OptionsDialog(getActivity(), R.string.warn, R.string.UNEXPECTED_ERROR);
		unexpectedErrorDialog.setNegativeButton(R.string.no, null);
		infoDialog = new OptionsDialog(getActivity());
		infoDialog.setPositiveButton(R.string.ok, null);
		cookiesDialog = new OptionsDialog(getActivity(), R.string.cookies, R.string.cookies_info);
		cookiesDialog.setPositiveButton(R.string.ok, new CookieAcceptClickListener(this));
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 311 comes from the share choosers started in shareApp and shareFiles, 9000
		// from the Play Services error dialog in checkPlayServices.
		switch (requestCode) {
		case 311:
			// Runs whatever the share result was; asks the app's FileProvider to delete using the
			// selection "_ext" with jpg, png and html as arguments, how these match being up to
			// that provider.
			getContentResolver().delete(FileProvider.getContentUri(getPackageName() + ".fileprovider", null), "_ext", new String[] { "jpg", "png", "html" });
			break;
		case 9000:
			// Cancelling the Play Services dialog closes the screen; any other result builds the
			// dialogs using the bundle saved in onCreate.
			if (resultCode == RESULT_CANCELED) {
				ToastUtils.showToast(getActivity(), R.string.common_google_play_services_install_text_phone);
				finish();
			} else {
				initDialogs(savedState);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (bannerAd != null) {
			final ViewGroup layout = (ViewGroup) findViewById(R.id.layoutBanner);
			if (layout != null) {
				layout.removeView(bannerAd);
			}
			bannerAd.removeAllViews();
			bannerAd.destroy();
		}
		resetAdPending();
		// remove returns non-null only when the receiver was still tracked, so unregisterReceiver
		// runs only for a tracked receiver; failures are swallowed so super.onDestroy still runs.
		if (registeredReceivers.remove(receiver) != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (bannerAd != null) {
			bannerAd.pause();
		}
		resetAdPending();
		super.onPause();
		// Only unregisters when finishing, so a screen that is merely paused keeps receiving
		// DISPLAY_MESSAGE broadcasts.
		unregisterMessageReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerAd != null) {
			bannerAd.resume();
		}
		registerMessageReceiver();
	}

	@Override
	protected void onStop() {
		// Dialogs are dismissed only when the activity is finishing; each dismiss has its own try
		// so one failure does not leave the later dialogs showing.
		if (isFinishing()) {
			try {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
			}
			try {
				if (infoDialog != null) {
					infoDialog.dismiss();
				}
			} catch (Exception e) {
			}
			try {
				if (updateNeededDialog != null) {
					updateNeededDialog.dismiss();
				}
			} catch (Exception e) {
			}
			try {
				if (webserverUnavailableDialog != null) {
					webserverUnavailableDialog.dismiss();
				}
			} catch (Exception e) {
			}
			try {
				if (unexpectedErrorDialog != null) {
					unexpectedErrorDialog.dismiss();
				}
			} catch (Exception e) {
			}
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}
			try {
				if (cookiesDialog != null) {
					cookiesDialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
		super.onStop();
	}

	protected final void setupAds() {
		// Once the banner exists later calls do nothing; if the layout has no layoutBanner view,
		// bannerAd stays null and each call builds a fresh interstitial.
		if (bannerAd == null) {
			interstitialAd = new InterstitialAd(getActivity());
			interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			interstitialAd.setAdListener(new InterstitialAdListener(this));
			loadInterstitialAd();
			final ViewGroup layout = (ViewGroup) findViewById(R.id.layoutBanner);
			if (layout != null) {
				final DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// Uses the shorter side so the size doesn't change with rotation; e.g. 1080x1920
				// at scaledDensity 3 gives 1080 < 1404, a BANNER, while 1600x2560 at 2 passes 936
				// and 1456, a LEADERBOARD.
				final int adWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
				// Determine the ad size
				final AdSize adSize;
				if (adWidth < 468 * metrics.scaledDensity) {
					adSize = AdSize.BANNER;
				} else if (adWidth < 728 * metrics.scaledDensity) {
					adSize = AdSize.FULL_BANNER;
				} else {
					adSize = AdSize.LEADERBOARD;
				}
				bannerAd = new AdView(getActivity());
				bannerAd.setAdSize(adSize);
				bannerAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
				bannerAd.setAdListener(new AdFailureListener(this));
				layout.addView(bannerAd);
				loadBannerAd();
			}
		}
	}

	final void checkPlayServices() {
		final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		// An unavailable service shows Google's error dialog with request code 9000 if the user
		// can fix it, otherwise a toast and finish.
		if (result != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
				GooglePlayServicesUtil.getErrorDialog(result, getActivity(), 9000, new PlayServicesCancelListener(this)).show();
			} else {
				ToastUtils.showToast(getActivity(), R.string.common_google_play_services_unsupported_text);
				finish();
			}
		}
		// Runs on every path, taking the RESULT_OK branch so initDialogs is called right away,
		// even while the error dialog is showing.
		onActivityResult(9000, Activity.RESULT_OK, null);
	}

	private AdRequest buildAdRequest() {
		return new AdRequest.Builder().build();
	}

	protected void onNetworkChanged(final NetworkInfo networkInfo) {
	}

	protected void onMessage(final Message msg) {
	}

	protected void handleServerResponse(final Methods response, final Serializable responseData, final boolean paused) {
		// A null method, or any method other than the two below, is ignored.
		if (response != null) {
			switch (response) {
			case SERVER_MESSAGE:
				if (responseData != null && responseData instanceof String) {
					// A message arriving while infoDialog is already showing is dropped rather
					// than replacing the text.
					if (!infoDialog.isShowing()) {
						infoDialog.setMessage((String) responseData);
						infoDialog.show();
					}
				}
				break;
			case SERVER_VERSION:
				if (responseData != null && responseData instanceof Version) {
					final Version version = (Version) responseData;
					// Only version checks marked as manual requests produce dialogs; an
					// unreachable server wins over an update, and an update dialog needs both
					// isUpdate and isUpdateNeeded.
					if (version.isManualRequest()) {
						if (!version.isReachable()) {
							if (!isFinishing() && !webserverUnavailableDialog.isShowing()) {
								showCancelableLoading(false);
								webserverUnavailableDialog.show();
							}
							break;
						} else if (!isFinishing() && version.isUpdate() && version.isUpdateNeeded() && !updateNeededDialog.isShowing()) {
							showCancelableLoading(false);
							updateNeededDialog.show();
						}
					}
					break;
				} else if (responseData != null && responseData instanceof CodeResponse) {
					final CodeResponse response1 = (CodeResponse) responseData;
					if (response1.getCodes() != Codes.SUCCESS && response1.getMessages() != null) {
						showCancelableLoading(false);
						showResponse(response1);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public final <T extends CodeResponse> String getResponseText(final T response) {
		// The messages enum name is looked up as a string resource of the same name and formatted
		// with getDetails() as arguments, so details must be non-null here; a name with no
		// matching resource gives identifier 0 and getString throws.
		if (response.getMessages() != null) {
			return getResources().getString(getResources().getIdentifier(response.getMessages().name(), "string", getPackageName()), response.getDetails().toArray());
		} else if (!CommonUtils.isEmptyString(response.getText())) {
			return response.getText();
		} else {
			// With neither a message key nor text, showResponse toasts an empty string.
			return "";
		}
	}

	public final <T extends CodeResponse> void showResponse(final T response) {
		ToastUtils.showToast(getActivity(), getResponseText(response));
	}

	final void showInterstitialIfReady() {
		// All five checks must pass: not finishing, a pending request, a loaded ad, more than
		// 180000 ms since lastAdShownTime and fewer than five shows so far.
		if (!isFinishing() && adPending && interstitialAd.isLoaded() && (SystemClock.elapsedRealtime() - lastAdShownTime) > 180000L && adShownCount < 5) {
			// With skipFirstAd set, the first eligible call only moves lastAdShownTime from 0 to 1
			// and keeps adPending; since now minus 1 normally still exceeds 180000 ms, the next
			// call shows the ad.
			if (skipFirstAd && lastAdShownTime == 0) {
				lastAdShownTime++;
			} else {
				lastAdShownTime = SystemClock.elapsedRealtime();
				adShownCount++;
				interstitialAd.show();
				resetAdPending();
			}
		}
	}

	public final String getFilePath(final Intent data, final Context context) {
		// A data URI is queried for the MediaStore DATA column of its first row; null if the
		// cursor is null or empty.
		Uri uri = data.getData();
		if (uri != null) {
			final String[] projection = { MediaStore.Audio.Media.DATA };
			final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					cursor.close();
					return null;
				}
				final int columnIndex = cursor.getColumnIndex(projection[0]);
				final String filePath = cursor.getString(columnIndex);
				cursor.close();
				return filePath;
			}
		} else if (data.getAction() != null) {
			uri = Uri.parse(data.getAction());
			if (uri.getScheme() != null) {
				uri = Uri.parse(uri.getPath());
				return uri.toString();
			}
		}
		return null;
	}

	private void registerMessageReceiver() {
		if (!registeredReceivers.containsKey(receiver)) {
			try {
				// Listens for the package-prefixed DISPLAY_MESSAGE action; if registration throws,
				// the map is left unchanged so a later resume tries again.
				final IntentFilter filter = new IntentFilter(getPackageName() + ".DISPLAY_MESSAGE");
				registerReceiver(receiver, filter);
				registeredReceivers.put(receiver, getActivity());
			} catch (Exception e) {
			}
		}
	}

	private void unregisterMessageReceiver() {
		if (isFinishing() && registeredReceivers.containsKey(receiver)) {
			try {
				unregisterReceiver(receiver);
				registeredReceivers.remove(receiver);
			} catch (Exception e) {
			}
		}
	}

	public final void hideKeyboard2() {
		if (getWindow() != null) {
			hideKeyboardFromToken(getWindow().getDecorView().getApplicationWindowToken());
		}
	}

	public final void hideKeyboard(final View view) {
		if (view != null) {
			hideKeyboardFromToken(view.getWindowToken());
		}
	}

	public final void hideKeyboardFromToken(final IBinder token) {
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(token, 0);
		}
	}

	public final void trackScreen(final String screenName) {
		final Tracker trackerScreen = getCustomApplication().getTracker();
		trackerScreen.setScreenName(screenName);
		trackerScreen.send(new HitBuilders.AppViewBuilder().build());
	}

	public void resetAdPending() {
		adPending = false;
	}

	public final void loadBannerAd() {
		if (bannerAd != null) {
			bannerAd.loadAd(buildAdRequest());
		}
	}

	public final void loadInterstitialAd() {
		if (interstitialAd != null && !interstitialAd.isLoaded()) {
			interstitialAd.loadAd(buildAdRequest());
		}
	}

	protected final void showCookiesNoticeIfNeeded() {
		if (!Preferences.getCookie()) {
			cookiesDialog.show();
		}
	}

	/**
	 * If the ad isn't loaded yet, adPending stays true until a show succeeds or pause, destroy or
	 * initDialogs clear it.
	 */
	public final void requestInterstitial() {
		loadInterstitialAd();
		if (interstitialAd != null) {
			adPending = true;
			showInterstitialIfReady();
		}
	}

	public void setSkipFirstAd(final boolean skipFirstAd) {
		this.skipFirstAd = skipFirstAd;
	}

	public final void shareApp() {
		final Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_share_title));
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_message, getCustomApplication().getPackageName()));
		try {
			startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share)), 311);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(getActivity(), R.string.no_activity_found);
		}
	}

	public final void shareFile(final Uri uri, final String type) {
		final ArrayList<Uri> share = new ArrayList<>();
		share.add(uri);
		shareFiles(share, type);
	}

	public final void shareImages(final ArrayList<Uri> images) {
		shareFiles(images, "image/png");
	}

	public final void shareFiles(final ArrayList<Uri> files, final String type) {
		// An empty list starts nothing; one URI goes out as ACTION_SEND with a single stream, more
		// as ACTION_SEND_MULTIPLE with the whole list.
		if (!files.isEmpty()) {
			final Intent shareIntent = new Intent();
			shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", getPackageName());
			shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", getComponentName());
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			shareIntent.setType(type);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
			if (files.size() == 1) {
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM, files.get(0));
			} else {
				shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
			}
			try {
				startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share)), 311);
			} catch (ActivityNotFoundException e) {
				ToastUtils.showToast(getActivity(), R.string.no_activity_found);
			}
		}
	}

	public final void showLoading(final boolean show) {
		updateLoading(show, getString(R.string.loading), false);
	}

	public final void setLoading(final boolean show, final CharSequence message) {
		updateLoading(show, message, false);
	}

	public final void showCancelableLoading(final boolean show) {
		updateLoading(show, getString(R.string.loading), true);
	}

	private final void updateLoading(final boolean show, final CharSequence message, final boolean cancelable) {
		try {
			// Asking to show while already showing changes nothing, not even the message or
			// cancelable flag; every failure, including a null dialog before initDialogs, is
			// swallowed.
			if (show && !progressDialog.isShowing()) {
				progressDialog.setCancelable(cancelable);
				progressDialog.setMessage(message);
				progressDialog.show();
			} else if (!show) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
}
