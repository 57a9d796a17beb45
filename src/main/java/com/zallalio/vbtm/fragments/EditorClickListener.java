/*
 * Handles clicks on the logo editor's add-level, back and save buttons, which populateEditor
 * registers with one shared instance that holds the file to save to. Add-level opens the level
 * type dialog, back goes to the activity, and save writes the logo with a watermark set by
 * verification, then either leaves or offers a purchase.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;

import java.io.File;

class EditorClickListener extends ClickListener {
    final LogoEditorFragment fragment;
    final File logoFile;

    EditorClickListener(LogoEditorFragment fragment, File logoFile) {
        this.fragment = fragment;
        this.logoFile = logoFile;
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btAddLevel:
                // Checking isShowing keeps repeated taps from showing the dialog again while it is
                // open.
                if (!fragment.levelTypeDialog.isShowing()) {
                    fragment.levelTypeDialog.show();
                }
                break;
            case R.id.btBack:
                fragment.activity.onBackPressed();
                break;
            case R.id.btSave:
                // Set before either save, so an unverified user's file is written with the
                // watermark and a verified user's without it.
                fragment.logoEditor.setWatermark(!fragment.activity.isVerified());
                if (fragment.activity.isVerified()) {
                    // When tryClaim returns false nothing is saved and the screen stays. After a
                    // successful claim, release runs whether the save worked or not.
                    if (fragment.tryClaim()) {
                        if (fragment.logoEditor.saveLogo(logoFile)) {
                            fragment.release();
                            fragment.activity.onBackPressed();
                        } else {
                            fragment.release();
                            ToastUtils.showToast(fragment.activity, R.string.logo_not_saved);
                        }
                    }
                } else {
                    // The result of this save is not checked before the purchase is offered.
                    fragment.logoEditor.saveLogo(logoFile);
                    fragment.activity.startPurchase();
                }
                break;
        }
    }
}
