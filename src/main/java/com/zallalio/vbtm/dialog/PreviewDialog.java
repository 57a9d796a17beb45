/*
 * Cancelable, untitled dialog that previews export content, either as a list of views added to a
 * layout or as HTML shown in a web view from a string or a file. Every variant wires its cancel
 * and share buttons through wrappers that dismiss the dialog before they call the caller's
 * listener, and the web variants also add a print button. setCancelListener and setShareListener
 * replace those wrappers with new ones around the given listener.
 */
package com.zallalio.vbtm.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.vbtm.R;

import java.io.File;
import java.util.List;

public class PreviewDialog extends Dialog {

	private Button shareButton, cancelButton;
	private Button printButton;
	
	public PreviewDialog(Context context, List<View> views) {
		super(context, true, (DialogInterface.OnCancelListener) null);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflating against a temporary FrameLayout without attaching lets the root view's layout
		// parameters be resolved.
		View contentView = getLayoutInflater().inflate(R.layout.layout_export_preview, new FrameLayout(context), false);
		BitmapUtils.setTiledBackground(contentView);
		setContentView(contentView);
		
		ViewGroup previewLayout = (ViewGroup) findViewById(R.id.layoutPreview);
		for (View view : views) {
			previewLayout.addView(view);
		}
		
		cancelButton = (Button) findViewById(R.id.btCancel);
		shareButton = (Button) findViewById(R.id.btShare);
		
		// Installs the default wrappers, so both buttons dismiss the dialog even when the caller
		// never sets a listener.
		setCancelListener(null);
		setShareListener(null);
	}

	public PreviewDialog(Context context, String htmlContent) {
		super(context, true, (DialogInterface.OnCancelListener) null);
		WebView wv = createWebView(context);
		// No base URL and no history URL are given, and the string is loaded as UTF-8 HTML.
		wv.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
	}
	
	public PreviewDialog(Context context, File htmlFile) {
		super(context, true, (DialogInterface.OnCancelListener) null);
		WebView wv = createWebView(context);
		// Builds a file URL from the absolute path, and loading it relies on the file access that
		// createWebView enables.
		wv.loadUrl("file://"+htmlFile.getAbsolutePath());
	}

	
	/**
	 * Sets the web layout as content, turns on file access, JavaScript and UTF-8 for its web view,
	 * and wires the cancel, share and print buttons.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private WebView createWebView(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = getLayoutInflater().inflate(R.layout.layout_export_web_preview, new FrameLayout(context), false);
		BitmapUtils.setTiledBackground(contentView);
		setContentView(contentView);
        
        WebView wv = (WebView) findViewById(R.id.layoutPreview);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDefaultTextEncodingName("UTF-8");
		cancelButton = (Button) findViewById(R.id.btCancel);
		printButton = (Button) findViewById(R.id.btPrint);
		shareButton = (Button) findViewById(R.id.btShare);
		setCancelListener(null);
		setShareListener(null);
		// Below KitKat the print button is hidden, since the printing API used by the print
		// listener is not available there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			printButton.setVisibility(View.GONE);
		} else {
			printButton.setOnClickListener(new PrintClickListener(this, context, wv));
		}
		
		return wv;
	}
	
	 
	 public void setCancelListener(View.OnClickListener listener) {
		// Each call builds a new wrapper, so the button still dismisses the dialog before it calls
		// the listener.
		cancelButton.setOnClickListener(new CancelClickListener(this, listener));
	 }
	 
	 public void setShareListener(View.OnClickListener listener) {
		shareButton.setOnClickListener(new ShareClickListener(this, listener));
	 }
}
