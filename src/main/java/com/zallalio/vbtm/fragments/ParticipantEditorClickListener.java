/*
 * Handles the participant editor's buttons: clearing the icon, picking one from the gallery with a
 * square crop, opening the logo editor, going back, and saving.
 */
package com.zallalio.vbtm.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;

class ParticipantEditorClickListener extends ClickListener {
	
	final ParticipantEditorFragment fragment;
	
	ParticipantEditorClickListener(ParticipantEditorFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btNoIcon:
			// Deletes the staged icon and disables No Icon. reconcileIcons later reads that
			// disabled state as the choice to drop every icon file.
			fragment.iconFile.delete();
        	fragment.iconImage.setImageBitmap(BitmapUtils.getNoLogoBitmap());
        	fragment.noIconButton.setEnabled(false);
        	break;
			
		case R.id.btSelectIcon:
			// Input is validated first because saveParticipant builds the pending entry from the
			// current name.
			if (fragment.validateInput()) {
    			Intent intent1 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    			intent1.setType("image/*");
    			// Runs before the picker starts and deletes the old staging file, so
    			// onActivityResult finds that file only if the picker wrote it.
    			fragment.saveParticipant();
    			// call android default gallery
    		    intent1.putExtra("crop", "true");
    			// The cropped result is written straight into the fragment's staging icon file.
    			intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fragment.iconFile));
    			intent1.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
    			// A 200x200 output with a 1:1 aspect matches the size onActivityResult decodes to.
    			intent1.putExtra("outputX", 200);
    			intent1.putExtra("outputY", 200);
                intent1.putExtra("aspectX", 1);
                intent1.putExtra("aspectY", 1);
    		    // onActivityResult handles request code 212 the same way as 211.
    		    fragment.startActivityForResult(intent1, 212);
			}
			break;
			
		case R.id.btCreateIcon:
			if (fragment.validateInput() && fragment.tryClaim()) {
				fragment.saveParticipant();
				fragment.activity.showFragment(LogoEditorFragment.newInstance());
			}
			break;
			
		case R.id.btBack:
			fragment.activity.onBackPressed();
			break;
		
		case R.id.btSave:
			// release runs only after a successful save. On storage failures saveAll has already
			// released the claim itself.
			if (fragment.saveAll()) {
				fragment.release();
				fragment.activity.onBackPressed();
			}
			break;
		}
		
	}

}
