/*
 * Shows team entries with a name, an optional icon and a delete button whose visibility follows
 * the deletable flag. Each row holder carries a TeamDeleteClickListener that reads the holder's
 * position when clicked, so a recycled row reports the team it currently shows. The delete action
 * itself is handed to the TeamSelectListener set through setListener.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;

import java.util.List;

public class TeamListAdapter extends ArrayAdapter
{
	private final Context context;
	private final List<TeamEntry> teams;
	private LayoutInflater layoutInflater;
	private final int layoutResId;
	TeamSelectListener listener;
	private boolean deletable;
	
	@Override 
    public Object getItem(int i)
	{
		return this.getTeam(i);
	}
	
	public void setListener(TeamSelectListener listener)
	{
		this.listener = listener;
	}

	public void setDeletable(boolean deletable)
	{
		// Redraws only when the flag actually changes, so repeated calls with the same value cost
		// nothing.
		if (this.deletable != deletable)
		{
			this.deletable = deletable;
			notifyDataSetChanged();
		}
	}
	
	public TeamListAdapter(Context context, int layoutResId, List teams)
	{
		// The same list goes to ArrayAdapter, but count and items here read the teams field
		// directly.
		super(context, layoutResId, teams);
		this.context = context;
		this.teams = teams;
		this.layoutResId = layoutResId;
		
		layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override 
    public int getCount()
    {
		return this.teams.size();
    }
	
	public TeamEntry getTeam(int i)
	{
		return this.teams.get(i);
	}  
	
	@Override 
    public long getItemId(int i)
    {
	    return i;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TeamViewHolder holder = null;
		
		if (convertView == null)
		{
			//create new row view
			convertView = layoutInflater.inflate(this.layoutResId, null);
			
			//create holder
			holder = new TeamViewHolder();
			holder.iconLayout = convertView.findViewById(R.id.layoutIcon);
			holder.image = (ImageView)convertView.findViewById(R.id.image);
			holder.text = (TextView)convertView.findViewById(R.id.text);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.btDelete);
			
			// Created once per inflated row. It reads holder.position at click time, which each
			// bind below updates.
			holder.deleteButton.setOnClickListener(new TeamDeleteClickListener(this, holder));
			
			//assign holder to row
			convertView.setTag(holder);
		}
		else
		{
			//fetch existing holder
			holder = (TeamViewHolder)convertView.getTag();
		}
		
		//initialize holder values
		holder.position = position;
		
		TeamEntry team = this.getTeam(holder.position);
		
		// A null entry leaves the recycled row's previous content, delete button state included.
		if (team != null)
		{
			//configure delete button
			if (this.deletable)
			{
				holder.deleteButton.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.deleteButton.setVisibility(View.GONE);
			}
			
			// Hidden first so a recycled row does not keep an icon from an earlier entry. Only
			// entries with a non-null parent show one.
			holder.iconLayout.setVisibility(View.GONE);
			
			if (team.getParent() != null)
			{
				holder.image.setImageBitmap(team.getParticipant().loadIconBitmapOrDefault(holder.image.getWidth(), holder.image.getHeight()));
				holder.iconLayout.setVisibility(View.VISIBLE);
			}
			
			holder.text.setText(team.getParticipant().getName());
		}
       
		return convertView;  
	}
}
