/*
 * A progress dialog with no title that the user cannot dismiss: the constructor inflates the
 * loading layout and keeps its progress bar, message and counter views, and the setters update
 * those views in place. The counter shows whatever text the caller passes in; nothing here counts
 * time, so the caller must update it and call dismiss() itself.
 */
package com.zallalio.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallalio.vbtm.R;

/**
 * A progress dialog that the user cannot cancel, with a counter of the seconds waited.
 */
public class LoadingDialog extends Dialog {

	private final ProgressBar progressBar;
	private final TextView messageView;
	private final TextView counterView;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);
		setCancelable(false);
		// These lookups work only after setContentView, because findViewById searches the content
		// that call installed.
		progressBar = (ProgressBar) findViewById(R.id.loadingProgress);
		messageView = (TextView) findViewById(R.id.loadingMessage);
		counterView = (TextView) findViewById(R.id.loadingCounter);
	}

	/**
	 * The status text under the progress bar.
	 */
	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setProgressIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}

	public void setCounterVisibility(int visibility) {
		counterView.setVisibility(visibility);
	}

	public void setCounterText(String text) {
		counterView.setText(text);
	}

}
