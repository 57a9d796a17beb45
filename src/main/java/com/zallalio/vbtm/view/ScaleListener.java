/*
 * Pinch listener that multiplies the BracketsView's scale by each step's factor once the view is
 * laid out.
 */
package com.zallalio.vbtm.view;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    
    final BracketsView view;
    
    ScaleListener(BracketsView view) {
        this.view = view;
    }
    
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        
        boolean result = false;
        
        // Returning false before layout leaves the step unconsumed, so its factor keeps
        // accumulating.
        if (view.laidOut) {
            
            view.setScale(view.scale * detector.getScaleFactor());
            
            result = true;
            
        }
        
        return result;
    }
    
}
