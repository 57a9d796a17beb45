/*
 * Turns a tapped row of the export dialog into an export format and runs that export on the owning
 * groups fragment, then closes the dialog.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.beans.ExportType;

class ExportItemClickListener2 implements AdapterView.OnItemClickListener {
	final GroupsFragment fragment;

	ExportItemClickListener2(GroupsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position outside the format list runs no export, but the dialog is still dismissed
		// below.
		if (position >= 0 && position < ExportType.values().length) {
			ExportType type = ExportType.values()[position];
			switch (type) {
			case HTML:
				fragment.exportHtml();
				break;
			// Every format other than HTML takes the text export path.
			default:
				fragment.exportText();
				break;
			}
		}
		fragment.exportDialog.dismiss();
	}

}
