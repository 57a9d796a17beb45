/*
 * Edits one participant of a tournament, its name, ranking weight and icon, and creates the
 * participant when the activity's team entry has none. A new icon is first staged in iconFile,
 * which gallery picks fill. saveAll then writes the team record, and reconcileIcons moves, renames
 * or deletes icon files so the stored icon follows the participant name. The pending edit survives
 * trips to other screens through the activity's team-entry-to-save: saveParticipant sets it, and
 * setupViews and onActivityResult read it back. validateInput must pass both before saving and
 * before leaving for icon selection.
 */
package com.zallalio.vbtm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;
import com.zallalio.vbtm.model.Icon;
import com.zallalio.vbtm.model.Participant;

import java.io.File;
import java.io.InputStream;

public class ParticipantEditorFragment extends BaseFragment {
	
	private ImageView titleImage;
	private TextView titleLabel;
	private EditText nameEdit;
	private EditText weightEdit;
	
	/**
	 * Package-visible, like noIconButton and iconFile, so ParticipantEditorClickListener can
	 * update it directly.
	 */
	ImageView iconImage;
	/**
	 * Its enabled state doubles as the icon choice. Disabled means no icon, and reconcileIcons
	 * acts on that.
	 */
	Button noIconButton;
	private Button selectIconButton;
	private Button createIconButton;
	private TextView pathLabel;
	
	private Button backButton;
	private Button saveButton;
	/**
	 * Staging file built by Icon.create from the tournament name and the fixed name
	 * "safeDestFile". It is set in setupViews or onActivityResult.
	 */
	File iconFile;
	
	/**
	 * Entry being edited. Its parent entry supplies the tournament's name and id for icon paths
	 * and team lookups.
	 */
	private TeamEntry teamEntry;
	
    public static ParticipantEditorFragment newInstance() {
        return new ParticipantEditorFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v==null) {
            v = inflater.inflate(R.layout.fragment_participant_editor, container, false);
        }
        titleImage = (ImageView) v.findViewById(R.id.ivTitle);
        titleLabel = (TextView) v.findViewById(R.id.lblTitle);
        nameEdit = (EditText) v.findViewById(R.id.txtParticipantName);
        weightEdit = (EditText) v.findViewById(R.id.txtWeight);
        iconImage = (ImageView) v.findViewById(R.id.ivIcon);
        noIconButton = (Button) v.findViewById(R.id.btNoIcon);
        selectIconButton = (Button) v.findViewById(R.id.btSelectIcon);
        createIconButton = (Button) v.findViewById(R.id.btCreateIcon);
        pathLabel = (TextView) v.findViewById(R.id.lblIconPath);
        backButton = (Button) v.findViewById(R.id.btBack);
        saveButton = (Button) v.findViewById(R.id.btSave);
        return v;
    }

    //Override the claim check to release any allocated resources 
	@Override
	public boolean isAlreadyClaimed() {
		// Inverts tryClaim. When the claim succeeds, the staged icon file and both team entries on
		// the activity are discarded and false is returned. Otherwise it returns true.
		if (tryClaim()) {
			//Destroy any allocated resources
			iconFile.delete();
			activity.setTeamEntry((TeamEntry) null);
			activity.setTeamEntryToSave((TeamEntry) null);
			return false;
		} else {
			return true;
		}
	}
	
    @Override
    public void loadContent() {
    	
		refreshActivity();
        setupViews();
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// These fields may be unset here, so they are rebuilt from the pending entry that
		// saveParticipant stored before the picker started.
		if (teamEntry==null) {
			teamEntry = activity.getTeamEntryToSave();
		}
		if (iconFile==null) {
			iconFile = Icon.create(teamEntry.getParent().getParticipant().getName(), "safeDestFile").getFile();
		}

        if (resultCode == Activity.RESULT_OK) {
        	
        	// When getFilePath yields no path, the staging file itself is used as the source.
        	String path = activity.getFilePath(data, activity);
        	File srcFile = null;
        	if (path!=null) {
        		srcFile = new File(path);
        	} else {
        		srcFile = iconFile;
        	}

        	Bitmap bitmap = null;
            switch (requestCode) {
            
        	case 211:
            case 212:
        		// If the picker did not write the staging file, the image is read from the
        		// returned content URI instead. An open failure leaves input null.
        		if (!iconFile.exists()) {
            		InputStream input = null;
            		try {
                        input = activity.getContentResolver().openInputStream(data.getData());
                    } catch (Exception ex) {
                    }
            		try {
            			bitmap = BitmapUtils.decodeSampledStream(input, 200, 200);
            		} finally {
            			if (input!=null) {
            				try {
            					input.close();
            				} catch (Exception ex) {
            				}
            			}
            		}
            	} else {
            		// A source in the same folder as the staging file is deleted after decoding.
            		// When srcFile is iconFile itself, it is removed here and written again by
            		// saveBitmap below.
            		bitmap = BitmapUtils.loadFileBitmap(srcFile, 200, 200);
            		if (iconFile.getParentFile().equals(srcFile.getParentFile())) {
            			srcFile.delete();
            		}
            	}
        		break;
        	default:
        		break;
            }
            if (bitmap!=null) {
            	BitmapUtils.saveBitmap(bitmap, iconFile);
            	iconImage.setImageBitmap(bitmap);
            	noIconButton.setEnabled(true);
            } else {
            	// A failed decode goes through the No Icon click handler, which deletes the
            	// staging file and disables the button.
            	noIconButton.performClick();
            }
        } else {
        	// A pick that ends without RESULT_OK discards any staging file.
        	iconFile.delete();
        }
	}
    
	public void setupViews() {
    	// Nothing is set up unless the activity holds a team entry, and the button and text
    	// listeners are attached only in this branch.
    	if (activity.getTeamEntry()!=null) {
    		teamEntry = activity.getTeamEntry();
    		// A new participant back from the logo editor continues as the pending entry.
    		if (teamEntry.getParticipant()==null && activity.getTeamEntryToSave()!=null) {
    			teamEntry = activity.getTeamEntryToSave();
    		}
    		// The staging file depends only on the tournament name, so it stays the same when the
    		// participant is renamed.
    		iconFile = Icon.create(teamEntry.getParent().getParticipant().getName(), "safeDestFile").getFile();
    		titleImage.setImageResource(R.drawable.ic_new_user);
    		titleLabel.setText(R.string.new_participant);
        	saveButton.setVisibility(View.VISIBLE);

        	ParticipantEditorClickListener clickListener = new ParticipantEditorClickListener(this);
        	backButton.setOnClickListener(clickListener);
        	saveButton.setOnClickListener(clickListener);
        	noIconButton.setOnClickListener(clickListener);
        	selectIconButton.setOnClickListener(clickListener);
        	createIconButton.setOnClickListener(clickListener);
        	nameEdit.addTextChangedListener(new IconPathTextWatcher(this));
        	
        	if (teamEntry.getParticipant()!=null) {
        		nameEdit.setText(teamEntry.getParticipant().getName());
        		weightEdit.setText(""+teamEntry.getParticipant().getWeight());
        		Bitmap bitmap = null;
        		// A staging file that is present takes precedence over the participant's stored
        		// icon.
        		if (iconFile.exists()) {
        			bitmap = BitmapUtils.loadFileBitmap(iconFile, iconImage.getWidth(), iconImage.getHeight());
	        	} else {
	        		bitmap = teamEntry.getParticipant().loadIconBitmap(iconImage.getWidth(), iconImage.getHeight());
	        	}
        		if (bitmap!=null) {
        			iconImage.setImageBitmap(bitmap);
        			noIconButton.setEnabled(true);
        		} else {
        			iconImage.setImageBitmap(BitmapUtils.getNoLogoBitmap());
	        		noIconButton.setEnabled(false);
        		}
        	} else {
        		// A new participant starts with an empty name, weight 0 and no icon.
        		nameEdit.setText("");
        		weightEdit.setText("0");
        		iconImage.setImageBitmap(BitmapUtils.getNoLogoBitmap());
        		noIconButton.setEnabled(false);
        	}
        	updateIconPath();
    	}
	}
	
	final boolean validateInput() {
		
		// Reserved characters are stripped before the empty check, so a name made only of them
		// counts as empty.
		String tempTeamName = CommonUtils.stripReservedChars(nameEdit.getText().toString());
		if (CommonUtils.isEmptyString(tempTeamName)) {
			ToastUtils.showToast(activity, activity.getString(R.string.field_empty, activity.getString(R.string.participant_name)));
			return false;
		}
		// The duplicate lookup runs only for a new entry (id -1 or no participant) or a changed
		// name. The comparison ignores case and surrounding spaces, so renaming "Team A" to "team
		// a " skips the lookup.
		if (teamEntry.getId()==-1 || teamEntry.getParticipant()==null || !CommonUtils.equalsIgnoreCaseTrimmed(teamEntry.getParticipant().getName(), tempTeamName)) {
			if (TeamEntry.existsTeam(teamEntry.getParent().getId(), tempTeamName)) {
				ToastUtils.showToast(activity, activity.getString(R.string.field_exists, activity.getString(R.string.participant_name)));
				return false;
			}
		}
		
		try {
			// This only checks that the trimmed weight parses as an int, and saveAll parses it
			// again. "12 " passes, while "1.5" and "" fail.
			Integer.parseInt(weightEdit.getText().toString().trim());
		} catch (Exception ex) {
			ToastUtils.showToast(activity, activity.getString(R.string.field_invalid, activity.getString(R.string.ranking_value), activity.getString(R.string.field_type_number)));
			return false;
		}
		return true;
	}
	
	private Icon buildIcon() {
		// Uses the same name stripping as saveParticipant and saveAll, so the label shows the path
		// they will use.
		String tempTeamName = CommonUtils.stripReservedChars(nameEdit.getText().toString());
		return Icon.create(teamEntry.getParent().getParticipant().getName(), tempTeamName);
	}
	
	final void saveParticipant() {
		// Stores the current name and icon, but no weight, as the pending entry and keeps the
		// original entry id. For a new participant, saveAll later reads this icon as the previous
		// one.
		String tempTeamName = CommonUtils.stripReservedChars(nameEdit.getText().toString());
		String tournamentName = teamEntry.getParent().getParticipant().getName();
		Participant saveParticipant = new Participant();
		saveParticipant.setName(tempTeamName);
		saveParticipant.setIdParent(teamEntry.getParent().getId());
		Icon icon = Icon.create(tournamentName, tempTeamName);
		saveParticipant.setIcon(icon);
		
		TeamEntry nextEntry = new TeamEntry(
				teamEntry.getParent(), 
				teamEntry.getId(), saveParticipant);
		
		activity.setTeamEntryToSave(nextEntry);
		
		// Creates the icon folder up front so later file writes have a target directory.
		File iconParent = saveParticipant.getIcon().getFile().getParentFile();
		if (iconParent!=null && !iconParent.exists()) {
			iconParent.mkdirs();
		}

		//Clean up any previous file
		iconFile.delete();
	}
	
	final boolean saveAll() {
		// The claim is taken only after validation passes. Each storage failure releases it before
		// returning false, and on success the caller releases it.
		if (validateInput() && tryClaim()) {

			String tempTeamName = CommonUtils.stripReservedChars(nameEdit.getText().toString());
			int tempTeamWeight = Integer.parseInt(weightEdit.getText().toString().trim());
			String tournamentName = teamEntry.getParent().getParticipant().getName();
			Icon currentIcon = Icon.create(tournamentName, tempTeamName);
			
			//Store data
			if (teamEntry.getId()!=-1 && teamEntry.getParticipant()!=null) {
				
				// An existing participant (id not -1 and participant set) is updated in storage
				// first. The in-memory participant changes only after that succeeds.
				if (!TeamEntry.updateTeam(teamEntry.getId(), tempTeamName, tempTeamWeight, tournamentName)) {
					ToastUtils.showToast(activity, R.string.participant_not_saved);
					release();
					return false;
				}
				Icon previousIcon = teamEntry.getParticipant().getIcon();
				// Icon files are reconciled against the participant's old icon before
				// activity.updateParticipant receives the new one.
				final Icon iconRef = reconcileIcons(previousIcon, currentIcon);
				activity.updateParticipant(teamEntry.getParticipant(), tempTeamWeight, iconRef, tempTeamName);
			} else {

				// A new participant is inserted, and -1 means the insert failed.
				long teamId = TeamEntry.insertTeam(teamEntry.getParent().getId(), tempTeamName, tempTeamWeight, tournamentName);
				if (teamId==-1) {
					ToastUtils.showToast(activity, R.string.participant_not_saved);
					release();
					return false;
				}

				// The pending entry from saveParticipant supplies the previous icon, so a file
				// named after an earlier name is cleaned up or renamed.
				Icon previousIcon = null;
				if (activity.getTeamEntryToSave()!=null && activity.getTeamEntryToSave().getParticipant()!=null) {
					previousIcon = activity.getTeamEntryToSave().getParticipant().getIcon();
				}
				reconcileIcons(previousIcon, currentIcon);

				activity.trackScreen("/NewParticipant/"+tempTeamName);
			}
			return true;
		}
		return false;
	}

	/**
	 * Three cases decide what happens to the files. If No Icon is disabled, the staging file and
	 * both icons' files are deleted. If a staging file exists, it is moved to the current icon and
	 * a different previous icon is removed. Otherwise a differing previous icon's image and its
	 * companion ".vbtm" file are renamed to the current name. Example: previous "A", current "B",
	 * no new image, so A's files become B's.
	 */
	private Icon reconcileIcons(Icon previousIcon, Icon currentIcon) {
		
		//User clicked No Logo: discard the icon files
		if (!noIconButton.isEnabled()) {
			iconFile.delete();
			if (previousIcon!=null) {
				previousIcon.deleteFile();
			}
			if (currentIcon!=null) {
				currentIcon.deleteFile();
			}
		//A new icon was prepared: move it into place
		} else if (iconFile.exists()) {
			// currentIcon must be non-null in this branch.
			iconFile.renameTo(currentIcon.getFile());
			if (previousIcon!=null && !previousIcon.equals(currentIcon)) {
				previousIcon.deleteFile();
			}
		//User did not alter the icon: just rename things accordingly (if necessary)
		} else if (previousIcon!=null && !previousIcon.equals(currentIcon)) {
			//Rename the file if necessary 
			File previous = previousIcon.getFile();
			File current = currentIcon.getFile();
			// Renaming only when the file names differ skips icons that differ yet map to the same
			// file name.
			if (previous.exists() && !previous.getName().equals(current.getName())) {
				previous.renameTo(current);
			}
			//Rename the companion .vbtm file if necessary 
			previous = new File(previousIcon.getFile().getAbsolutePath()+".vbtm");
			current = new File(currentIcon.getFile().getAbsolutePath()+".vbtm");
			if (previous.exists() && !previous.getName().equals(current.getName())) {
				previous.renameTo(current);
			}
		}
		
		// The current icon is returned even when its file was just deleted.
		return currentIcon;
	}
	
	//Recalculate the icon path after participant name changes
	final void updateIconPath() {
		// The icon's string form fills the icon_path text. This runs during setup and on every
		// name edit via IconPathTextWatcher.
		pathLabel.setText(activity.getString(R.string.icon_path, buildIcon()));
	}
}
