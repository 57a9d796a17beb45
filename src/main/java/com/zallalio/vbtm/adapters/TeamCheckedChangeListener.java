/*
 * Keeps the adapter's selection map and the stage's group result lists in step with a row's
 * checkbox. Checking an unselected entry is undone when selection is disabled. Otherwise the entry
 * goes straight to group 0 when there is one group or the stage is not a group stage, or else the
 * group dialog opens. Unchecking a selected entry removes its result from every group and from the
 * map, then notifies. A state that already matches the map, as when getView rebinds a row, does
 * nothing.
 */
package com.zallalio.vbtm.adapters;

import android.widget.CompoundButton;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.database.ResultEntry;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.StageType;

class TeamCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final TeamSelectionAdapter adapter;
	final SelectionViewHolder holder;
	
	TeamCheckedChangeListener(TeamSelectionAdapter adapter, SelectionViewHolder holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		ResultEntry result = this.adapter.getMatch(this.holder.position);
		ResultEntry alreadySelected = this.adapter.selected.get(result.getId());
		
		if (isChecked && alreadySelected == null)
		{
			if (!this.adapter.selectionEnabled)
			{
				this.holder.checkBox.setChecked(false);
				
				return;
			}
			if (this.adapter.stage.getGroups().size() == 1 || this.adapter.stage.getType() != StageType.GROUP)
			{
				this.adapter.assignToGroup(this.holder, result, 0);
			}
			else
			{
				// If the dialog is already open, a second check only ticks the box and assigns
				// nothing.
				if (!this.adapter.groupDialog.isShowing())
				{
					this.adapter.groupDialog.getListView().setOnItemClickListener(new GroupItemClickListener(this, result));

					this.adapter.groupDialog.setNegativeButton(R.string.cancel, new CancelClickListener(this));
					this.adapter.groupDialog.show();
				}
			}
		}
		else if (!isChecked && alreadySelected != null)
		{
			for (Group group: this.adapter.stage.getGroups())
			{
				group.getResults().remove(alreadySelected.getResult());
			}
			
			this.adapter.selected.remove(result.getId());

			if (this.adapter.changeListener != null)
			{
				this.adapter.changeListener.onSelectionChanged();
			}
		}
	}
}
