/*
 * Shows a toast with the text of the Match stored in a trend cell's tag; cells with no tag, or a
 * tag of another type, do nothing.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.model.Match;

class TrendMatchClickListener implements View.OnClickListener {

    final TrendListAdapter adapter;

    TrendMatchClickListener(final TrendListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View v) {
        if (v.getTag() != null && v.getTag() instanceof Match) {
            ToastUtils.showToast(adapter.activity, v.getTag().toString());
        }
    }
}
