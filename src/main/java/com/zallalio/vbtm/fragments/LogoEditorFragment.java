/*
 * Edits the logo stored in the icon file of the participant of the activity's pending team entry.
 * onCreateView only looks up the views; loadContent refreshes the activity and then calls
 * populateEditor, which loads the shapes and the logo into LogoEditorView and creates the dialogs,
 * scale wheels, levels adapter and listeners. The listener classes in this package read the
 * package-private fields logoEditor, wheelAdapter and levelTypeDialog, so they depend on
 * populateEditor having run. addDefaultLevel, reached from the level type dialog, builds a level
 * of the chosen type with default items and puts it first in the list.
 */
package com.zallalio.vbtm.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.picture.PictureHolder;
import com.zallalio.utils.picture.PictureLoader;
import com.zallalio.utils.colorpicker.dialog.ColorPickerDialog;
import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.adapters.NumericWheelAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.LevelsAdapter;
import com.zallalio.vbtm.adapters.StringListAdapter;
import com.zallalio.vbtm.beans.Level;
import com.zallalio.vbtm.beans.LevelItem;
import com.zallalio.vbtm.beans.LevelType;
import com.zallalio.vbtm.beans.Logo;
import com.zallalio.vbtm.view.LogoEditorView;

import java.io.File;
import java.util.Arrays;

public class LogoEditorFragment extends BaseFragment {
    private TextView titleLabel;
    private ImageView titleImage;
    /**
     * Package-private so the click, refresh, wheel and watermark listeners can redraw it or set
     * its watermark.
     */
    LogoEditorView logoEditor;
    private AbstractWheel widthWheel;
    private AbstractWheel heightWheel;
    /**
     * One adapter serves both wheels, so both offer the same values, and the wheel listeners use
     * it to turn a position back into a value.
     */
    NumericWheelAdapter wheelAdapter;
    private LevelsAdapter levelAdapter;
    private ListView levelList;
    private Button addLevelButton;
    private Button backButton;
    private Button saveButton;
    private ColorPickerDialog colorDialog;
    /**
     * Shown by EditorClickListener and dismissed by LevelTypeItemClickListener after a type is
     * picked.
     */
    OptionsDialog levelTypeDialog;

    public static LogoEditorFragment newInstance() {
        return new LogoEditorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the base class supplies no view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logo_editor, container, false);
        }
        titleImage = (ImageView) view.findViewById(R.id.ivTitle);
        titleLabel = (TextView) view.findViewById(R.id.lblTitle);
        logoEditor = (LogoEditorView) view.findViewById(R.id.logoEditorView);
        widthWheel = (AbstractWheel) view.findViewById(R.id.txtScaleWidth);
        heightWheel = (AbstractWheel) view.findViewById(R.id.txtScaleHeight);
        addLevelButton = (Button) view.findViewById(R.id.btAddLevel);
        levelList = (ListView) view.findViewById(R.id.listLevels);
        backButton = (Button) view.findViewById(R.id.btBack);
        saveButton = (Button) view.findViewById(R.id.btSave);
        return view;
    }

    @Override
    public void loadContent() {
        // The activity is refreshed before the editor is built from its pending team entry.
        refreshActivity();
        populateEditor();
    }

    /**
     * Builds the editor only when a pending team entry, its participant and that participant's icon
     * all exist. Otherwise nothing is bound and the buttons have no listeners.
     */
    public void populateEditor() {
        if (activity.getTeamEntryToSave() != null) {
            if (activity.getTeamEntryToSave().getParticipant() != null) {
                if (activity.getTeamEntryToSave().getParticipant().getIcon() != null) {
                    File file = activity.getTeamEntryToSave().getParticipant().getIcon().getFile();
                    titleImage.setImageResource(R.drawable.ic_new);
                    colorDialog = new ColorPickerDialog(activity);
                    colorDialog.setNegativeButton(R.string.cancel, null);
                    PictureHolder shapes = null;
                    // If loading throws, shapes stays null: the logo is then loaded with null
                    // shapes and the levels adapter is told there are 0 shapes.
                    try {
                        shapes = PictureLoader.loadShapes(activity, R.raw.shapes, Arrays.asList("item_"), false);
                    } catch (Exception ignored) {
                    }
                    Logo logo = logoEditor.loadLogo(shapes, file);
                    // The runnable sets the editor's watermark flag to the inverse of the
                    // activity's verification state.
                    activity.checkLicenseThen(new WatermarkRunnable(this));
                    // A logo with no levels gets the new-logo title, otherwise the edit title;
                    // both titles include the participant's name.
                    if (logo.getLevels().isEmpty()) {
                        titleLabel.setText(activity.getString(R.string.logo_new, activity.getTeamEntryToSave().getParticipant().getName()));
                    } else {
                        titleLabel.setText(activity.getString(R.string.logo_edit, activity.getTeamEntryToSave().getParticipant().getName()));
                    }
                    saveButton.setVisibility(View.VISIBLE);
                    levelTypeDialog = new OptionsDialog(activity, R.string.level_type_desc,
                            new StringListAdapter(activity, R.array.level_type));
                    levelTypeDialog.setNegativeButton(R.string.cancel, null);
                    levelTypeDialog.getListView().setOnItemClickListener(
                            new LevelTypeItemClickListener(this));
                    // Scales run from 1 to 5; getItemIndex turns a stored scale into a wheel
                    // position and getItemValue does the reverse.
                    wheelAdapter = new NumericWheelAdapter(activity, 1, 5);
                    wheelAdapter.setItemResource(R.layout.wheel_text_centered);
                    wheelAdapter.setItemTextResource(R.id.text);
                    widthWheel.setViewAdapter(wheelAdapter);
                    heightWheel.setViewAdapter(wheelAdapter);
                    levelAdapter = new LevelsAdapter(activity, logo.getLevels(),
                            shapes != null ? shapes.getItems().size() : 0);
                    levelAdapter.setDataChangedListener(new EditorRefreshListener(this));
                    levelList.setAdapter(levelAdapter);
                    EditorClickListener clickListener = new EditorClickListener(this, file);
                    addLevelButton.setOnClickListener(clickListener);
                    backButton.setOnClickListener(clickListener);
                    saveButton.setOnClickListener(clickListener);
                    // The classes are crossed with the wheels: the height wheel gets
                    // WheelWidthListener, which sets the scale height, and the width wheel gets
                    // WheelHeightListener, which sets the scale width, so each wheel drives its
                    // own dimension.
                    heightWheel.addChangingListener(new WheelWidthListener(this, logo));
                    widthWheel.addChangingListener(new WheelHeightListener(this, logo));
                    // The wheels start at the logo's stored scales; the change listeners are
                    // already attached at this point.
                    widthWheel.setCurrentItem(wheelAdapter.getItemIndex(logo.getScaleWidth()));
                    heightWheel.setCurrentItem(wheelAdapter.getItemIndex(logo.getScaleHeight()));
                }
            }
        }
    }

    /**
     * Builds a level whose type is the LevelType at typeIndex, the row picked in the level type
     * dialog, adds that type's default items and inserts it at position 0 of the adapter. A
     * negative index returns without adding anything.
     */
    void addDefaultLevel(int typeIndex) {
        if (typeIndex < 0 || typeIndex > LevelType.values().length) {
            return;
        }
        Level level = new Level(LevelType.values()[typeIndex]);
        switch (level.getType()) {
            case STRIPED:
                level.addItem(new LevelItem(level, activity.getString(R.string.angle))).withValue1(90);// angle
                level.addItem(new LevelItem(level, activity.getString(R.string.stripes))).withValue1(2);
                // The fixed count is 2 here: the number of items added so far, taken before the
                // per-stripe items are added.
                level.setFixed(level.getItems().size());
                // Adds two stripes labelled 1 and 2, each with value 1, black for j = 0 and white
                // for j = 1, matching the stripe count of 2 above.
                for (int j = 0; j < 2; j++) {
                    level.addItem(new LevelItem(level, activity.getString(R.string.stripe,
                            j + 1))).withColor(j % 2 == 0 ? Color.BLACK : Color.WHITE).withValue1(1);//stripe n
                }
                break;
            case CHECKERED:
                level.addItem(new LevelItem(level, activity.getString(R.string.columns_rows)))
                        .withValue1(2).withValue2(2);//columns/rows
                level.addItem(new LevelItem(level, activity.getString(R.string.colors))).withValue1(2); //colors
                // Again 2: the grid item and the color count item come before the per-color items.
                level.setFixed(level.getItems().size());
                // Adds two colors labelled 1 and 2, black then white, matching the color count of
                // 2 above.
                for (int j = 0; j < 2; j++) {
                    level.addItem(new LevelItem(level, activity.getString(R.string.color,
                            j + 1))).withColor(j % 2 == 0 ? Color.BLACK : Color.WHITE);//color n
                }
                break;
            // Bordered, circled, crossed and shaped levels set no fixed count; their items only
            // hold default position, size, angle or color values.
            case BORDERED:
                level.addItem(new LevelItem(level, activity.getString(R.string.color_size)))
                        .withColor(Color.BLACK).withValue1(50);//color; size
                break;
            case CIRCLED:
                level.addItem(new LevelItem(level, activity.getString(R.string.top_left)))
                        .withValue1(50).withValue2(50);//x; y
                level.addItem(new LevelItem(level, activity.getString(R.string.color_size)))
                        .withColor(Color.BLACK).withValue1(50);//color; size
                break;
            case CROSSED:
                level.addItem(new LevelItem(level, activity.getString(R.string.angle))).withValue1(90);// angle
                level.addItem(new LevelItem(level, activity.getString(R.string.padding))).withValue1(0);// padding
                level.addItem(new LevelItem(level, activity.getString(R.string.top_left)))
                        .withValue1(50).withValue2(50);//x; y
                level.addItem(new LevelItem(level, activity.getString(R.string.color_size)))
                        .withColor(Color.BLACK).withValue1(25);//color; size
                break;
            case SHAPED:
                level.addItem(new LevelItem(level, activity.getString(R.string.shape_type))).withValue1(0);// shape type
                level.addItem(new LevelItem(level, activity.getString(R.string.angle))).withValue1(0);// angle
                level.addItem(new LevelItem(level, activity.getString(R.string.top_left)))
                        .withValue1(50).withValue2(50);//x; y
                level.addItem(new LevelItem(level, activity.getString(R.string.color_size)))
                        .withColor(Color.BLACK).withValue1(100);//color; size
                break;
        }
        // Position 0 puts the new level at the head of the adapter's list.
        levelAdapter.addLevel(0, level);
    }
}
