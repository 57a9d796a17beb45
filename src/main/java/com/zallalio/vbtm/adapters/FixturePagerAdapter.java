package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zallalio.utils.BaseItemPagerAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.activities.GenericActivity;
import com.zallalio.vbtm.dialog.InputDialog;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Stage;

/**
 * Implementation of a group list adapter.
 */
public class FixturePagerAdapter extends BaseItemPagerAdapter {

    /**
     * Per instance, so each adapter inflates with its own activity's context.
     */
    private LayoutInflater inflater;

    private final GenericActivity activity;
    private final int rowLayoutRes;
    private final Stage stage;

    // group round editor
    private final RoundNameEditor roundEditor = new RoundNameDialogEditor(this);

    // name dialog instance
    final InputDialog editDialog;

    /**
     * One page per group of the stage. Every page shares one notes dialog and one round editor.
     */
    public FixturePagerAdapter(final GenericActivity activity, final int rowLayoutRes, final Stage stage) {

        super(activity);

        this.activity = activity;
        this.rowLayoutRes = rowLayoutRes;
        this.stage = stage;

        // Retrieve layout inflater
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Initialize name editor
        editDialog = new InputDialog(activity, R.drawable.ic_edit, R.string.edit, R.string.notes);
        // Round notes are limited to 20 characters.
        editDialog.setMaxLength(20);
    }

    @Override
    public int getCount() {
        return stage.getGroups().size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    /**
     * @param position
     * @return Returns group at position
     */
    public Group getGroup(int position) {
        return (Group) stage.getGroups().get(position);
    }

    @Override
    protected View bindItemView(final Object item, final View convertView, final ViewGroup parent) {
        return getGroupView((Group) item, convertView, parent);
    }


    /*
     * For each group display this view to show rounds and fixtures.
     */
    protected View getGroupView(final Group item, final View convertView, final ViewGroup parent) {
        View localView = convertView;
        if (localView == null) {

            // Only the page layout is reused. The round list gets a fresh adapter on every bind.
            localView = inflater.inflate(rowLayoutRes, null);

        }

        // Retrieve container and update field contents...
        ListView roundContainer = (ListView) localView.findViewById(R.id.lvRounds);

        // Built anew each bind from the group's current rounds, so round changes show on rebind.
        MatchesAdapter roundAdapter = new MatchesAdapter(activity, R.layout.list_row_fixture, item.getRounds());
        // Without editor rights no listener is set, so round notes cannot be edited.
        if (activity.isEditor()) {
            // Set listener to round adapter
            roundAdapter.setListener(roundEditor);
        }

        roundContainer.setAdapter(roundAdapter);

        return localView;
    }

}
