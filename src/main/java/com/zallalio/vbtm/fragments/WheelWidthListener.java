/*
 * Attached to the height wheel: converts the new position to a scale value through the fragment's
 * shared wheel adapter, stores it as the logo's scale height and redraws the editor.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.OnWheelChangedListener;
import com.zallalio.vbtm.beans.Logo;

class WheelWidthListener implements OnWheelChangedListener {
    final LogoEditorFragment fragment;
    final Logo logo;

    WheelWidthListener(LogoEditorFragment fragment, Logo logo) {
        this.fragment = fragment;
        this.logo = logo;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        int value = fragment.wheelAdapter.getItemValue(newValue);
        logo.setScaleHeight(value);
        fragment.logoEditor.invalidate();
    }
}
