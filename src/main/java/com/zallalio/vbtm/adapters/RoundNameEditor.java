package com.zallalio.vbtm.adapters;

import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.model.Round;

/*
 * Editor interface for altering a round.
 */
public interface RoundNameEditor {

    /**
     * Invoked when round edit requested
     */
    void editRoundName(final GroupListAdapter adapter, final Round round);

}
