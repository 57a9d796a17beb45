/*
 * Keeps the tournament type spinner's adapter informed of the selected position by passing each
 * selection on to setDropDownSelection.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.adapters.TournamentTypeSpinnerAdapter;

class TournamentTypeSelectListener2 implements AdapterView.OnItemSelectedListener {

  final TournamentEditorFragment fragment;

  final TournamentTypeSpinnerAdapter adapter;

  TournamentTypeSelectListener2(TournamentEditorFragment fragment, TournamentTypeSpinnerAdapter adapter) {
    this.fragment = fragment;
    this.adapter = adapter;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Passes the selected position to the adapter; an empty selection changes nothing.
    adapter.setDropDownSelection(position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

}
