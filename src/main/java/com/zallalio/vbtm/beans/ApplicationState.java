/*
 * Names three application states, each paired with an integer from 0 to 2.
 */
package com.zallalio.vbtm.beans;

public enum ApplicationState {

    NOT_STARTED(0),
    PAUSED(1),
    STARTED(2);

    private int value;

    ApplicationState(int value) {
        this.value = value;
    }

}
