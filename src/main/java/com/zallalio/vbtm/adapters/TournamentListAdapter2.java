/*
 * Lists tournaments loaded from TournamentDao into the adapter's own list and shows each one's
 * name and icon with the btEdit, btClone and btDelete views. The read-only flag comes from the
 * activity's challenge mode; it chooses which tournaments are loaded and hides btClone. Each
 * button listener holds the adapter and the row holder, so the listener can find its row from
 * holder.position when clicked. insertTournament and removeTournament change the list directly and
 * redraw.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.OptionsDialog;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.activities.GenericActivity;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Tournament;

import java.util.ArrayList;
import java.util.List;

public class TournamentListAdapter2 extends BaseAdapter
{
	final GenericActivity activity;
	private final List<Tournament> tournaments;
	private LayoutInflater layoutInflater;
	private final int layoutResId;
	TournamentActionListener2 listener;
	final boolean readOnly;
	/**
	 * Built once per adapter, so row listeners can reach it through the adapter field.
	 */
	final OptionsDialog deleteDialog;
	
	@Override 
    public Object getItem(int i)
	{
		return this.getTournament(i);
	}
	
	public void setListener(TournamentActionListener2 listener)
	{
		this.listener = listener;
	}

	public TournamentListAdapter2(GenericActivity activity)
	{
		this.activity = activity;
		this.layoutResId = R.layout.list_row_tournament;
		this.readOnly = activity.isChallenge();
		this.tournaments = new ArrayList<Tournament>();
		
		layoutInflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//build dialog for delete button
		this.deleteDialog = new OptionsDialog(activity, R.string.tournament_delete);
		// Only the cancel button is set here.
		this.deleteDialog.setNegativeButton(R.string.cancel, null);
		
		// Loads the list during construction, so the adapter already has rows when it is attached.
		this.reload();
	}

	public void reload()
	{
		List<Tournament> tournaments = TournamentDao.getTournaments(this.readOnly);
		
		// A null result from the DAO keeps the current list. An empty list clears it.
		if (tournaments != null)
		{
			// The same list object is refilled in place, so the final field keeps pointing at the
			// current data.
			this.tournaments.clear();
			this.tournaments.addAll(tournaments);
			this.notifyDataSetChanged();
		}
	}
	
	@Override 
    public int getCount()
    {
		return this.tournaments.size();
    }
	
	public Tournament getTournament(int i)
	{
		return this.tournaments.get(i);
	}
	
	@Override 
    public long getItemId(int i)
    {
	    return i;
    }

	public boolean contains(Tournament tournament)
	{
		return this.tournaments.contains(tournament);
	}
	
	/**
	 * index must lie between 0 and the current size inclusive; any other value throws.
	 */
	public void insertTournament(int index, Tournament tournament)
	{
		this.tournaments.add(index, tournament);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Package-private so row listeners can remove a row; returns the removed tournament.
	 */
	final Tournament removeTournament(int index)
	{
		Tournament tournament = this.tournaments.remove(index);
		this.notifyDataSetChanged();
		
		return tournament;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TournamentActionHolder holder = null;
		
		if (convertView == null)
		{
			//create new row view
			convertView = layoutInflater.inflate(this.layoutResId, null);
			
			//create holder
			holder = new TournamentActionHolder();
			holder.layout = convertView.findViewById(R.id.layoutIcon);
			holder.image = (ImageView)convertView.findViewById(R.id.image);
			holder.nameView = (TextView)convertView.findViewById(R.id.lblName);
			holder.iconView = (ImageView)convertView.findViewById(R.id.btEdit);
			holder.statusIcon = (ImageView)convertView.findViewById(R.id.btClone);
			holder.permissionIcon = (ImageView)convertView.findViewById(R.id.btDelete);
			
			// Listeners are created only for newly inflated rows; they hold the holder, whose
			// position each bind updates.
			holder.iconView.setOnClickListener(new TournamentSelectClickListener(this, holder));
			
			// Setting this at inflation is enough because readOnly is final for the adapter's
			// lifetime.
			if (!this.readOnly)
			{
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setOnClickListener(new TournamentViewClickListener(this, holder));
			}
			else
			{
				holder.statusIcon.setVisibility(View.GONE);
			}
			
			holder.permissionIcon.setOnClickListener(new TournamentDeleteClickListener(this, holder));
			
			//assign holder to row
			convertView.setTag(holder);
		}
		else
		{
			//fetch existing holder
			holder = (TournamentActionHolder)convertView.getTag();
		}
		
		//initialize holder values
		holder.position = position;
		
		Tournament tournament = this.getTournament(position);
		
		if (tournament != null)
		{
			holder.nameView.setText(tournament.getName());
			// The icon is sized from the image view's current width and height, which are 0 before
			// it has been laid out.
			holder.image.setImageBitmap(tournament.getIconBitmapOrDefault(holder.image.getWidth(), holder.image.getHeight()));
		}
       
		return convertView;
	}
}
