/*
 * Makes sure the expansion files listed by Preferences.getLicenseXapkFiles are on the device,
 * ending with RESULT_CANCELED through finishWithFailure when they can't be had, while RESULT_OK is
 * set only by finishWithSuccess. onCreate either asks XAPKDownloaderService to download missing
 * files, with a notification intent that reopens this screen, or goes straight to
 * ExpansionVerifyTask. The client stub connects in onStart and disconnects in onStop, and the
 * service then drives the dashboard through onDownloadStateChanged and onDownloadProgress, with
 * state 5 handing off to the verify task. The static expansionFiles array also backs
 * areFilesPresent and openExpansionFile, which need no instance.
 */
package com.zallalio.vbtm.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallalio.utils.preferences.Preferences;
import com.zallalio.vbtm.R;
import com.zallalio.vending.expansion.XAPKFile;
import com.zallalio.vending.expansion.downloader.DownloadProgressInfo;
import com.zallalio.vending.expansion.downloader.DownloaderClientStub;
import com.zallalio.vending.expansion.downloader.DownloaderStubHelper;
import com.zallalio.vending.expansion.downloader.ExpansionFileHelper;
import com.zallalio.vending.expansion.downloader.IDownloaderClient;
import com.zallalio.vending.expansion.downloader.IDownloaderService;
import com.zallalio.vending.expansion.service.XAPKDownloaderService;

import java.io.InputStream;

public class XAPKDownloaderActivity extends Activity implements IDownloaderClient {
	private static final String TAG = "XAPKDownloaderActivity";

	IDownloaderService downloaderService;
	DownloaderClientStub downloaderClient;
	ProgressBar progressBar;
	TextView statusText, progressAsFraction, progressAsPercentage, progressAverageSpeed, progressTimeRemaining;
	Button pauseButton, cancelButton;
	View approveCellular;
	private View downloaderDashboard;
	private Button wifiSettingsButton;
	boolean paused;
	private int currentState;
	private Activity activity;
	/**
	 * Cached list shared by the static helpers, filled lazily from Preferences when null and
	 * re-read on every onCreate.
	 */
	static XAPKFile[] expansionFiles = null;

	private void setState(int newState) {
		// Skips the status text update when the state is unchanged.
		if (currentState != newState) {
			currentState = newState;
			statusText.setText(ExpansionFileHelper.getStateText(newState));
		}
	}

	void setPaused(boolean paused) {
		this.paused = paused;
		// Both buttons need downloaderService to be set; cancel is disabled while paused.
		this.pauseButton.setEnabled(downloaderService != null);
		if (paused) {
			pauseButton.setText(R.string.text_button_resume);
			cancelButton.setEnabled(false);
		} else {
			pauseButton.setText(R.string.text_button_pause);
			cancelButton.setEnabled(downloaderService != null);
		}
	}

	boolean hasExpansionFiles() {
		return areFilesPresent(activity);
	}

	public static boolean areFilesPresent(Context c) {
		// A null list, and entries without a name, count as present; otherwise every named file
		// must exist with its expected size.
		if (expansionFiles == null) {
			expansionFiles = Preferences.getLicenseXapkFiles();
		}
		if (expansionFiles != null) {
			for (final XAPKFile xf : expansionFiles) {
				if (xf != null && xf.getFileName() != null && !ExpansionFileHelper.doesFileExist(c, xf.getFileName(), xf.getFileSize(), false)) {
					return false;
				}
			}
		}
		return true;
	}

	public static InputStream openExpansionFile(String path) {
		if (expansionFiles == null) {
			expansionFiles = Preferences.getLicenseXapkFiles();
		}
		if (expansionFiles != null) {
			// Searches from the last entry back, so when several archives hold the same path the
			// later one wins; a failed read is logged and the search goes on, ending in null.
			for (int i = expansionFiles.length - 1; i >= 0; i--) {
				if (expansionFiles[i] != null && expansionFiles[i].getFileName() != null && expansionFiles[i].getZipResourceFile() != null) {
					try {
						InputStream is = expansionFiles[i].getZipResourceFile().getInputStream(path);
						if (is != null) {
							return is;
						}
					} catch (Exception e) {
						Log.e(TAG, "Cannot unzip file: " + path + " from XAPK files");
					}
				}
			}
		}
		return null;
	}

	void loadExpansionFiles(Context c) {
		new ExpansionVerifyTask(this, c).execute();
	}

	private void initViews() {
		// The stub is made before the views so onStart can connect it; when onCreate exits early
		// it stays null and onStart and onStop skip it.
		downloaderClient = DownloaderStubHelper.createStub(this, XAPKDownloaderService.class);
		setContentView(R.layout.xapk_downloader);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		statusText = (TextView) findViewById(R.id.statusText);
		progressAsFraction = (TextView) findViewById(R.id.progressAsFraction);
		progressAsPercentage = (TextView) findViewById(R.id.progressAsPercentage);
		progressAverageSpeed = (TextView) findViewById(R.id.progressAverageSpeed);
		progressTimeRemaining = (TextView) findViewById(R.id.progressTimeRemaining);
		downloaderDashboard = findViewById(R.id.downloaderDashboard);
		approveCellular = findViewById(R.id.approveCellular);
		pauseButton = (Button) findViewById(R.id.pauseButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		wifiSettingsButton = (Button) findViewById(R.id.wifiSettingsButton);
		pauseButton.setEnabled(false);
		pauseButton.setOnClickListener(new PauseResumeClickListener(this));
		cancelButton.setEnabled(false);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		wifiSettingsButton.setOnClickListener(new WifiSettingsClickListener(this));
		((Button) findViewById(R.id.resumeOverCellular)).setOnClickListener(new CellularApproveClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		expansionFiles = Preferences.getLicenseXapkFiles();
		// Without a file list there is nothing to fetch or check, so the screen ends with
		// RESULT_CANCELED.
		if (expansionFiles == null) {
			finishWithFailure();
			return;
		}
		initViews();
		if (!hasExpansionFiles()) {
			try {
				Intent launchIntent = activity.getIntent();
				// Copies the launch action and categories so tapping the download notification
				// reopens this screen the same way.
				Intent intentToLaunchThisActivityFromNotification = new Intent(activity, activity.getClass());
				intentToLaunchThisActivityFromNotification.setFlags(876609536);
				intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
				if (launchIntent.getCategories() != null) {
					for (String category : launchIntent.getCategories()) {
						intentToLaunchThisActivityFromNotification.addCategory(category);
					}
				}
				// A return of 0 ends the screen with failure; other values keep it open to follow
				// the service's progress.
				if (0 == DownloaderStubHelper.requestStartDownload(
						this,
						PendingIntent.getActivity(activity, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT),
						XAPKDownloaderService.class,
						true)) {
					finishWithFailure();
				}
			} catch (PackageManager.NameNotFoundException e) {
				finishWithFailure();
			}
		} else {
			loadExpansionFiles(activity);
		}
	}

	/**
	 * Left empty, so Back never closes this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onStart() {
		if (null != downloaderClient) {
			downloaderClient.connect(this);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (null != downloaderClient) {
			downloaderClient.disconnect(this);
		}
		super.onStop();
	}

	@Override
	public void onServiceConnected(Messenger m) {
		// The messenger is handed to ServiceConnectedRunnable after a 2000 ms delay on the current
		// thread's looper.
		new Handler().postDelayed(new ServiceConnectedRunnable(this, m), 2000);
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		setState(newState);
		// Defaults for most states: dashboard shown, cellular approval hidden.
		boolean showDashboard = true;
		boolean showCellMessage = false;
		boolean paused;
		boolean indeterminate;
		switch (newState) {
			case 1:
				paused = false;
				indeterminate = true;
				break;
			case 2:
			case 3:
				// States 2 and 3 pass the file list to the service, so downloaderService must
				// already be set when they arrive.
				downloaderService.setXapkFiles(expansionFiles);
				paused = false;
				indeterminate = true;
				break;
			case 4:
				paused = false;
				indeterminate = false;
				break;
			case 5:
				// download finished: open the expansion files
				loadExpansionFiles(activity);
				return;
			case 7:
				paused = true;
				indeterminate = false;
				break;
			case 8:
			case 9:
				paused = true;
				indeterminate = false;
				// States 8 and 9 swap the dashboard for the cellular approval view.
				showCellMessage = true;
				showDashboard = false;
				break;
			case 12:
			case 14:
				paused = true;
				indeterminate = false;
				break;
			case 15:
			case 16:
			case 19:
				paused = true;
				indeterminate = false;
				showDashboard = false;
				break;
			case 18:
				// download cancelled
				finishWithFailure();
				return;
			// Any unlisted state shows as paused with an indeterminate bar.
			default:
				paused = true;
				indeterminate = true;
				break;
		}
		// Visibility is only written when it differs.
		if ((showDashboard ? View.VISIBLE : View.GONE) != downloaderDashboard.getVisibility()) {
			downloaderDashboard.setVisibility(showDashboard ? View.VISIBLE : View.GONE);
		}
		if ((showCellMessage ? View.VISIBLE : View.GONE) != approveCellular.getVisibility()) {
			approveCellular.setVisibility(showCellMessage ? View.VISIBLE : View.GONE);
		}
		progressBar.setIndeterminate(indeterminate);
		setPaused(paused);
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		progressAverageSpeed.setText(activity.getString(R.string.kilobytes_per_second, ExpansionFileHelper.formatSpeed(progress.currentSpeed)));
		progressTimeRemaining.setText(activity.getString(R.string.time_remaining, ExpansionFileHelper.formatTimeRemaining(progress.timeRemaining)));
		// Shifting right by 8 divides by 256 so byte counts fit an int; 3 GiB, 3,221,225,472
		// bytes, is over Integer.MAX_VALUE but becomes 12,582,912.
		progressBar.setMax((int) (progress.overallTotal >> 8));
		progressBar.setProgress((int) (progress.overallProgress >> 8));
		// Whole percent, rounded down: 512 of 2048 bytes gives 25%.
		progressAsPercentage.setText(Long.toString(progress.overallProgress * 100 / progress.overallTotal) + '%');
		progressAsFraction.setText(ExpansionFileHelper.formatFraction(progress.overallProgress, progress.overallTotal));
	}

	final void finishWithSuccess() {
		// The launching intent is returned as the result data.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	final void finishWithFailure() {
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}
}
