package com.zallalio.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallalio.vbtm.R;

/**
 * Dialog with an icon, a title, a message, an optional list and up to four buttons. A button
 * click dismisses the dialog before its listener runs; a list item click does not dismiss it.
 */
public class OptionsDialog extends Dialog {

	private final ImageView iconView;
	private final TextView titleView, messageView, infoView, emptyView;
	private final Button positiveButton, neutralButton, negativeButton;
	protected final ListView listView;
	protected final Button actionButton;

	public OptionsDialog(Context context) {
		this(context, 0);
	}

	public OptionsDialog(Context context, int message) {
		this(context, R.string.info, message);
	}

	public OptionsDialog(Context context, int title, int message) {
		this(context, R.drawable.ic_info, title, message);
	}

	public OptionsDialog(Context context, int icon, int title, int message) {
		this(context, R.layout.dialog, icon, title, message, null);
	}

	public OptionsDialog(Context context, int title, ListAdapter adapter) {
		this(context, R.drawable.ic_info, title, adapter);
	}

	public OptionsDialog(Context context, int icon, int title, ListAdapter adapter) {
		this(context, R.layout.dialog, icon, title, 0, adapter);
	}

	/**
	 * A zero icon, title or hint leaves that view hidden; a null adapter hides the list.
	 */
	public OptionsDialog(Context context, int layout, int icon, int title, int hint, ListAdapter adapter) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		iconView = (ImageView) findViewById(R.id.dialogIcon);
		titleView = (TextView) findViewById(R.id.dialogTitle);
		messageView = (TextView) findViewById(R.id.dialogMessage);
		infoView = (TextView) findViewById(R.id.dialogInfo);
		listView = (ListView) findViewById(R.id.dialogList);
		emptyView = (TextView) findViewById(R.id.dialogEmpty);
		actionButton = (Button) findViewById(R.id.dialogButtonAction);
		positiveButton = (Button) findViewById(R.id.dialogButtonPositive);
		neutralButton = (Button) findViewById(R.id.dialogButtonNeutral);
		negativeButton = (Button) findViewById(R.id.dialogButtonNegative);

		if (icon != 0) {
			iconView.setImageResource(icon);
		} else {
			iconView.setVisibility(View.GONE);
		}
		if (title != 0) {
			setTitle(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		setMessage(hint);
		infoView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		if (adapter != null) {
			listView.setAdapter(adapter);
			listView.setEmptyView(emptyView);
		} else {
			listView.setVisibility(View.GONE);
		}
		actionButton.setVisibility(View.GONE);
		positiveButton.setVisibility(View.GONE);
		neutralButton.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty message hides the message view.
	 */
	public OptionsDialog setMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		return this;
	}

	/**
	 * A zero resource hides the message view.
	 */
	public OptionsDialog setMessage(int message) {
		return setMessage(message != 0 ? getContext().getText(message) : null);
	}

	public OptionsDialog setInfoText(int info) {
		infoView.setText(info);
		infoView.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * The text shown in place of the list while its adapter is empty.
	 */
	public OptionsDialog setEmptyText(int text) {
		emptyView.setText(text);
		return this;
	}

	public OptionsDialog setPositiveButton(int text, View.OnClickListener listener) {
		return setButton(positiveButton, text, listener);
	}

	public OptionsDialog setNeutralButton(int text, View.OnClickListener listener) {
		return setButton(neutralButton, text, listener);
	}

	public OptionsDialog setNegativeButton(int text, View.OnClickListener listener) {
		return setButton(negativeButton, text, listener);
	}

	public OptionsDialog setActionButton(int text, View.OnClickListener listener) {
		return setButton(actionButton, text, listener);
	}

	private OptionsDialog setButton(Button button, int text, View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		setButtonListener(button, listener);
		return this;
	}

	/**
	 * A click on the button dismisses the dialog, then calls the listener, which may be null.
	 */
	protected void setButtonListener(Button button, View.OnClickListener listener) {
		button.setOnClickListener(new DismissClickListener(this, listener));
	}

	public ListView getListView() {
		return listView;
	}

	public Button getActionButton() {
		return actionButton;
	}

	public Button getNegativeButton() {
		return negativeButton;
	}

	/**
	 * The view that confirms the dialog, which is the positive button.
	 */
	public View getContentView() {
		return positiveButton;
	}

}
