/*
 * Callback for edit and delete requests on a round, raised from the round header buttons.
 */
package com.zallalio.vbtm.adapters;

import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.model.Round;

public interface RoundActionListener {
	void onRoundEdit(GroupListAdapter adapter, Round round);
	void onRoundDelete(GroupListAdapter adapter, Round round);
}
