/*
 * Turns a tapped row of the export list into an ExportType by position. HTML runs exportHtml, any
 * other type runs generateExport, and the export dialog is dismissed afterwards.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.beans.ExportType;

class ExportItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final PreliminariesFragment2 fragment;

	ExportItemClickListener(PreliminariesFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position outside the enum's range skips the export but still closes the dialog.
		if (position >= 0 && position < ExportType.values().length) {
			final ExportType type = ExportType.values()[position];
			switch (type) {
				case HTML :
					fragment.exportHtml();
					break;

				default :
					fragment.generateExport();
					break;
			}
		}

		fragment.exportDialog.dismiss();
	}
}
