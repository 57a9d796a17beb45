package com.zallalio.vbtm.fragments;

/**
 * Applies the watermark setting to the editor once the activity reports it is ready.
 */
class WatermarkRunnable implements Runnable {
    final LogoEditorFragment fragment;

    WatermarkRunnable(LogoEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The editor flag is the inverse of isVerified.
        fragment.logoEditor.setWatermark(!fragment.activity.isVerified());
    }
}
