/*
 * Base for dialogs that enter a match result: it finds the stats button and the two forfeit
 * buttons in the layout, hides the forfeit row and leaves showMatch to subclasses. A static
 * accessor caches one dialog per context, and that dialog is always the default subclass, which
 * only shows itself.
 */
package com.zallalio.vbtm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import com.zallalio.utils.OptionsDialog;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;

public abstract class MatchResultDialog extends OptionsDialog {
	
	private Button statsButton, awayForfeitButton, homeForfeitButton;
	protected View forfeitLayout;
	
	/**
	 * Shared dialog returned by getInstance, replaced whenever a different context asks for it.
	 */
	private static MatchResultDialog instance;
	
	/**
	 * The context the shared dialog was built with.
	 */
	private static Context instanceContext;
	
	/**
	 * Calls with the same context return the same dialog. A call with another context builds
	 * a new dialog for that context.
	 */
	public static final MatchResultDialog getInstance(Context context) {
		// The test compares references, so an equal but distinct context object still gets a new
		// dialog.
		if (instance == null || instanceContext != context) {
			instance = new DefaultMatchResultDialog(context);
			instanceContext = context;
		}
		
		return instance;
	}
	
	/**
	 * These constructors chain down to the last one and fill in the info icon and title, the plain
	 * dialog layout and no list adapter.
	 */
	public MatchResultDialog(Context context) {
		this(context, 0);
	}
	
	public MatchResultDialog(Context context, int hint) {
		this(context, R.drawable.ic_info, R.string.info, hint, null);
	}
	
	public MatchResultDialog(Context context, int icon, int title, int hint, ListAdapter adapter) {
		this(context, R.layout.dialog, icon, title, hint, adapter);
	}
	
	public MatchResultDialog(Context context, int contentView, int icon, int title, int hint, ListAdapter adapter) {
		super(context, contentView, icon, title, hint, adapter);
		statsButton = (Button) findViewById(R.id.buttonStats);
		awayForfeitButton = (Button) findViewById(R.id.buttonAwayForfaited);
		homeForfeitButton = (Button) findViewById(R.id.buttonHomeForfaited);
		forfeitLayout = findViewById(R.id.layoutButtonsForfait);
		// The forfeit row starts hidden, and subclasses such as the basketball dialog reveal it in
		// showMatch.
		forfeitLayout.setVisibility(View.GONE);
	}
	
	public abstract void showMatch(Match match, Result homeResult, Result awayResult);
	
	/**
	 * Each setter hands its button to the base class's setButtonListener and returns this, so
	 * calls can be chained.
	 */
	public MatchResultDialog setAwayForfeitListener(View.OnClickListener listener) {
		setButtonListener(awayForfeitButton, listener);
		return this;
	}
	
	
	public MatchResultDialog setHomeForfeitListener(View.OnClickListener listener) {
		setButtonListener(homeForfeitButton, listener);
		return this;
	}
	
	public MatchResultDialog setStatsListener(View.OnClickListener listener) {
		setButtonListener(statsButton, listener);
		return this;
	}

}
