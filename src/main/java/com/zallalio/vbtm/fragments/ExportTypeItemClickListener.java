/*
 * Runs the export format picked in the export dialog: the list position is taken as an ExportType
 * ordinal, HTML goes to exportHtml and any other type goes to the background image export.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.beans.ExportType;

class ExportTypeItemClickListener implements AdapterView.OnItemClickListener {

	final PreliminariesFragment owner;

	ExportTypeItemClickListener(PreliminariesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the enum range start nothing, but the dialog is still dismissed below.
		if (position >= 0 && position < ExportType.values().length) {
			ExportType type = ExportType.values()[position];
			switch (type) {
			case HTML:
				owner.exportHtml();
				break;
			default:
				owner.exportInBackground();
				break;
			}
		}
		owner.exportDialog.dismiss();
	}

}
