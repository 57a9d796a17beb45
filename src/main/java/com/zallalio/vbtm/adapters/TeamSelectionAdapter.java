/*
 * Lists result entries with checkboxes and spreads the checked ones over a stage's groups, keeping
 * the selected map and each group's result list in step. Each group gets the same capacity,
 * rounded up from the bracket size, and getGroupCapacity lowers it by one once enough groups are
 * full at the larger size. Entries join a group through assignToGroup, from a checkbox or the
 * group dialog, or in bulk through autoSelect. They leave through the checkbox listener or
 * clearSelection. Adding to a group clears that group's rounds, and each method that changes the
 * selection notifies the change listener.
 */
package com.zallalio.vbtm.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.database.ResultEntry;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;

import java.util.ArrayList;
import java.util.List;

public class TeamSelectionAdapter extends ArrayAdapter
{
	private final Context context;
	private final List<ResultEntry> matches;
	private LayoutInflater layoutInflater;
	private final int layoutResId;
	final Stage stage;
	/**
	 * Selected entries keyed by entry id. An id is present exactly while that row's checkbox
	 * should show checked.
	 */
	final SparseArray<ResultEntry> selected;
	private final List<String> groupLabels;
	/**
	 * Capacity per group index. The constructor gives every group the same rounded-up value.
	 */
	private final SparseIntArray groupCapacities;
	final OptionsDialog groupDialog;
	/**
	 * When false, unchecked rows are disabled and new checks are undone, while checked rows stay
	 * enabled so they can be unchecked.
	 */
	boolean selectionEnabled;
	SelectionChangeListener changeListener;
	private boolean checkable;
	/**
	 * When set, getView skips the group lookup and shows names without a group label.
	 */
	private boolean readOnly;
	/**
	 * Number of groups that get the extra slot: the remainder of bracket size divided by the group
	 * count.
	 */
	private final int groupCount;
	
	@Override 
    public Object getItem(int position)
	{
		return this.getMatch(position);
	}

	public void setCheckable(boolean checkable)
	{
		this.checkable = checkable;
	}
	
	public void setChangeListener(SelectionChangeListener changeListener)
	{
		this.changeListener = changeListener;
	}
	
	/**
	 * Returns only entries whose participant isNormal, in ascending key order of the SparseArray.
	 */
	public List<Result> getSelectedResults()
	{
		List<Result> results = new ArrayList<Result>();
		
		for (int a = 0; a < this.selected.size(); a++)
		{
			ResultEntry result = this.selected.get(this.selected.keyAt(a));
			
			if (result.getResult().getParticipant().isNormal())
			{
				results.add(result.getResult());
			}
		}
		
		return results;
	}
	
	/**
	 * Rebuilds only the selected map from the given results; the groups' result lists are left as
	 * they are.
	 */
	public void setSelectedResults(List<Result> results)
	{
		this.selected.clear();
		
		for (int a = 0; a < this.getCount(); a++)
		{
			ResultEntry result = this.getMatch(a);
			
			if (results.contains(result.getResult()))
			{
				this.selected.put(result.getId(), result);
			}
		}
		
		this.notifyDataSetChanged();
		
		if (this.changeListener != null)
		{
			this.changeListener.onSelectionChanged();
		}
	}
	
	/**
	 * True while fewer entries are selected than are listed.
	 */
	public boolean hasUnselected()
	{
		return this.selected.size() < this.getCount();
	}
	
	/**
	 * Picks up to limit unselected entries at random and fills groups in index order, moving on
	 * when the current group reaches getGroupCapacity. It returns at once for a limit of 0 or
	 * less, or when every entry is already selected. A limit above the entry count is cut down to
	 * that count.
	 */
	public void autoSelect(int limit)
	{
		int count = this.getCount();
		
		if (limit <= 0 || this.selected.size() >= count)
		{
			return;
		}
		
		if (limit > count)
		{
			limit = count;
		}
		
		int groupCount = this.stage.getGroups().size();
		boolean oneGroup = groupCount == 1;
		List<Integer> shuffled = new ArrayList<Integer>();
		
		// The loop ends when every index has been drawn, limit reaches 0, or all groups have been
		// passed; a advances only inside the body.
		for (int a = 0; shuffled.size() < count && limit > 0 && a < groupCount; )
		{
			Group group = this.stage.getGroups().get(a);
			int r = 0;
			
			// Draws an index not drawn yet. Once all indexes have been drawn, the loop accepts a
			// repeat.
			do
			{
				r = CommonUtils.randomInt(count);
			}
			while (shuffled.contains(r) && shuffled.size() < count);
			
			shuffled.add(r);
			ResultEntry team = this.getMatch(r);
			
			if (team != null)
			{
				//check if assigned
				if (this.selected.get(team.getId()) != null)
				{
					// An already selected entry keeps its index in shuffled, so it is not drawn
					// again.
					continue;
				}
				
				if (group.getResults().size() < this.getGroupCapacity(a))
				{
					// Adding a team makes the group's existing rounds stale, so they are cleared
					// first.
					group.getRounds().clear();
					group.getResults().add(team.getResult());
					this.selected.put(team.getId(), team);
					
					limit--;
				}
				else if (oneGroup)
				{
					// With a single group, a full group ends the run with limit unspent.
					break;
				}
				else
				{
					// The index drawn for the full group goes back into the pool so the next group
					// can draw that entry.
					a++;
					shuffled.remove((Integer)r);
				}
			}
		}
		
		this.notifyDataSetChanged();
		
		if (this.changeListener != null)
		{
			this.changeListener.onSelectionChanged();
		}
	}

	/**
	 * Removes only normal participants from the groups, then empties the whole map. Other selected
	 * entries lose their check but stay in their group lists.
	 */
	public void clearSelection()
	{
		for (int a = 0; a < this.selected.size(); a++)
		{
			ResultEntry result = this.selected.get(this.selected.keyAt(a));
			
			if (result.getResult().getParticipant().isNormal())
			{
				for (Group group: this.stage.getGroups())
				{
					group.getResults().remove(result.getResult());
				}
			}
		}
		
		this.selected.clear();
		this.notifyDataSetChanged();
		
		if (this.changeListener != null)
		{
			this.changeListener.onSelectionChanged();
		}
	}
	
	public void setSelectionEnabled(boolean selectionEnabled)
	{
		this.selectionEnabled = selectionEnabled;
		this.notifyDataSetChanged();
	}
	
	public TeamSelectionAdapter(Context context, int layoutResId, List<ResultEntry> matches, Stage stage)
	{
		super(context, layoutResId, matches);
		this.context = context;
		this.matches = matches;
		this.layoutResId = layoutResId;
		this.stage = stage;
		
		layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selected = new SparseArray<ResultEntry>();
		this.groupLabels = new ArrayList<String>();
		this.groupCapacities = new SparseIntArray();
		
		// The stage must have at least one group, or these divisions throw. With bracket size 10
		// and 3 groups, 10 / 3 = 3 with remainder 1, so capacity becomes 4 and groupCount 1; with
		// 9 and 3, capacity stays 3 and groupCount is 0.
		int capacity = this.stage.getBracketSize() / this.stage.getGroups().size();
		this.groupCount = this.stage.getBracketSize() % this.stage.getGroups().size();
		
		if (this.groupCount > 0)
		{
			capacity++;
		}
		
		for (int a = 0; a < this.stage.getGroups().size(); a++)
		{
			// Labels are added in group index order, so a list position in the group dialog equals
			// a group index.
			this.groupLabels.add(context.getString(R.string.group, CommonUtils.columnName(a)));
			this.groupCapacities.put(a, capacity);
		}
		
		// The dialog lists groupLabels, which lets GroupItemClickListener pass its clicked
		// position straight through as the group index.
		this.groupDialog = new OptionsDialog(context, R.string.choose_group, new StringListAdapter(context, this.groupLabels));
	}
	
	public TeamSelectionAdapter(Context context, int layoutResId, List<ResultEntry> matches, Stage stage, boolean readOnly)
	{
		this(context, layoutResId, matches, stage);
		// This constructor turns checkboxes and selection on; the four-argument one leaves both
		// off until their setters are called.
		this.checkable = true;
		this.selectionEnabled = true;
		this.readOnly = readOnly;
	}

	@Override 
    public int getCount()
    {
		return this.matches.size();
    }
	
	public ResultEntry getMatch(int i)
	{
		return this.matches.get(i);
	}  
	
	@Override 
    public long getItemId(int i)
    {
	    return i;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SelectionViewHolder holder = null;
		
		if (convertView == null)
		{
			//create new row view
			convertView = layoutInflater.inflate(this.layoutResId, null);
			
			//create holder
			holder = new SelectionViewHolder();
			holder.iconLayout = convertView.findViewById(R.id.layoutIcon);
			holder.image = (ImageView)convertView.findViewById(R.id.image);
			holder.text = (TextView)convertView.findViewById(R.id.text);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.check);
			
			holder.checkBox.setOnCheckedChangeListener(new TeamCheckedChangeListener(this, holder));
			
			//assign holder to row
			convertView.setTag(holder);
		}
		else
		{
			//fetch existing holder
			holder = (SelectionViewHolder)convertView.getTag();
		}
		
		//initialize holder values
		holder.position = position;
		
		ResultEntry result = this.getMatch(holder.position);
		
		if (result != null)
		{
			holder.iconLayout.setVisibility(View.GONE);
			
			if (result.getParent() != null)
			{
				holder.image.setImageBitmap(result.getResult().getParticipant().loadIconBitmapOrDefault(holder.image.getWidth(), holder.image.getHeight()));
				holder.iconLayout.setVisibility(View.VISIBLE);
			}
			
			holder.checkBox.setVisibility(this.checkable ? View.VISIBLE : View.GONE);
			
			// Setting the state can fire TeamCheckedChangeListener, but the new state matches the
			// map, so the listener changes nothing.
			holder.checkBox.setChecked(this.selected.get(result.getId()) != null);
			// Checked rows stay enabled so they can be unchecked even when selection is disabled.
			holder.checkBox.setEnabled(holder.checkBox.isChecked() || this.selectionEnabled);
			
			boolean found = false;
			int index = 0;
			
			// For checked rows in editable adapters, index counts groups until the one that holds
			// the result and then selects that group's label.
			if (!this.readOnly && holder.checkBox.isChecked())
			{
				for (Group group: this.stage.getGroups())
				{
					if (group.getResults().contains(result.getResult()))
					{
						found = true;
						
						break;
					}
					
					index++;
				}
			}
			
			if (found)
			{
				holder.text.setText(result.getResult().getParticipant().getName() + " [" + this.groupLabels.get(index) + "]");
			}
			else
			{
				holder.text.setText(result.getResult().getParticipant().getName());
			}
		}
		
		return convertView;  
	}

	/**
	 * Example with 10 teams in 3 groups: every stored capacity is 4 and groupCount is 1. Once one
	 * group holds exactly 4, count reaches 1 and every group's capacity drops to 3, which gives a
	 * 4 + 3 + 3 split.
	 */
	private int getGroupCapacity(int index)
	{
		int capacity = this.groupCapacities.get(index);
		int count = 0;

		// once every group with an extra slot is full, the remaining groups get one slot less
		if (this.groupCount > 0)
		{
			for (int a = 0; a < this.stage.getGroups().size(); a++)
			{
				if (this.stage.getGroups().get(a).getResults().size() == this.groupCapacities.get(a))
				{
					count++;
				}
			}

			if (count == this.groupCount)
			{
				capacity--;
			}
		}

		return capacity;
	}
	
	/**
	 * Adds the entry to the group at index when selection is enabled and the group is below
	 * capacity, then records it, notifies and closes the dialog. Otherwise the box is unchecked; a
	 * group stage shows a limit toast with the group's current size, and other stage types try the
	 * next group index.
	 */
	final void assignToGroup(SelectionViewHolder holder, ResultEntry result, int index)
	{
		int limit = this.stage.getGroups().get(index).getResults().size();
		int max = this.getGroupCapacity(index);
		
		if (this.selectionEnabled && limit < max)
		{
			this.stage.getGroups().get(index).getRounds().clear();
			this.stage.getGroups().get(index).getResults().add(result.getResult());
			this.selected.put(result.getId(), result);
			
			if (this.changeListener != null)
			{
				this.changeListener.onSelectionChanged();
			}
			
			this.groupDialog.dismiss();
		}
		else
		{
			holder.checkBox.setChecked(false);
			
			if (this.stage.getType() == StageType.GROUP)
			{
				// The cast requires that the context given to the constructor is an Activity.
				ToastUtils.showToast((Activity) this.context, context.getString(R.string.group_limit, limit));
			}
			else
			{
				// Recurses with the next index until a group has room, for stage types other than
				// GROUP.
				this.assignToGroup(holder, result, index + 1);
			}
		}
	}
}
