/*
 * Lists the supported sports, mapping each to its spinner icon drawable and saying whether matches
 * are played in periods.
 */
package com.zallalio.vbtm.model;

import com.zallalio.vbtm.R;

public enum TournamentType {
    SOCCER,
    BASKET,
    VOLLEY,
    ICE_HOCKEY,
    TABLE_TENNIS;

    public int getIconResId() {
        // All five constants have a case, so the 0 default is never returned for them.
        int resId = 0;

        switch (this) {
            case BASKET:
                resId = R.drawable.ic_spinner_basketball;
                break;
            case SOCCER:
                resId = R.drawable.ic_spinner_soccer;
                break;
            case VOLLEY:
                resId = R.drawable.ic_spinner_volleyball;
                break;
            case ICE_HOCKEY:
                resId = R.drawable.ic_spinner_ice_hockey;
                break;
            case TABLE_TENNIS:
                resId = R.drawable.ic_spinner_table_tennis;
                break;
        }

        return resId;
    }

    /**
     * Only BASKET and ICE_HOCKEY return true; every other sport falls through to false.
     */
    public boolean usesPeriods() {
        switch (this) {
            case BASKET:
            case ICE_HOCKEY:
                return true;
        }

        return false;
    }
}
