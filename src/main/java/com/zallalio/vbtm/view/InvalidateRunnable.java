/*
 * Runnable that, when run, makes the given BracketsView redraw itself through invalidate().
 */
package com.zallalio.vbtm.view;

class InvalidateRunnable implements Runnable {
    
    final BracketsView view;
    
    InvalidateRunnable(BracketsView view) {
        this.view = view;
    }

    @Override public void run() {
        view.invalidate();
    }
    
}
