/*
 * Callback fired after the team selection changes, from a checkbox, auto-selection, clearing or a
 * bulk set.
 */
package com.zallalio.vbtm.adapters;

public interface SelectionChangeListener
{
	void onSelectionChanged();
}
