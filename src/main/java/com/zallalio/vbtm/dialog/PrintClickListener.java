/*
 * Sends the previewed web page to the system print service as a job named after the app, then
 * dismisses the preview.
 */
package com.zallalio.vbtm.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;

import com.zallalio.vbtm.R;

class PrintClickListener implements View.OnClickListener {

	
	final PreviewDialog dialog;
	final Context context;
	final WebView webView;
	
	public PrintClickListener(PreviewDialog dialog, Context context, WebView webView) {
		this.dialog = dialog;
		this.context = context;
		this.webView = webView;
	}
	
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onClick(View v) {
		String jobName = context.getString(R.string.app_name) + " Document";
		PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
		// Below Lollipop the adapter uses the no-argument form, and from Lollipop on the job name
		// is also passed to the adapter as the document name.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			printManager.print(jobName, webView.createPrintDocumentAdapter(), null);
		} else {
			printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), null);
		}
		
		// The dialog closes only after the job has been handed to the print manager.
		dialog.dismiss();
	}

}
