/*
 * Abstract list adapter that renders one group's results as rows, each showing the participant's
 * name and icon, a highlight for qualifying rows, and Total/Home/Away buttons. Count and rows are
 * read from the group on every call, so they follow its current result list for the showScores
 * flag. A click on any of the three buttons stores that button's id in a static field shared by
 * all instances and redraws; getRowView then disables the matching button in every row. There is
 * one section, and bindSectionHeader shows its header on the starting row.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.view.SyncHorizontalScrollView;

public abstract class ResultListAdapter2 extends GroupListAdapter
{
	/**
	 * One listener instance serves the buttons of every row, since it needs only the clicked
	 * view's id and no row state.
	 */
	private final View.OnClickListener clickListener = new ResultClickListener(this);
	
	protected final int layoutResId;
	protected final Context context;
	protected final Group group;
	protected final boolean showScores;
	/**
	 * Held per instance. The constructor sets it from this adapter's own context.
	 */
	protected LayoutInflater layoutInflater;
	/**
	 * Static, so a choice made in one adapter carries over to every other instance. Its initial 0
	 * is not a resource id, so it falls to the default case and disables Total.
	 */
	protected static int selectedButtonId;

	
	@Override
	public Object getItem(int position)
	{
		return this.getResult(position);
	}
	
	@Override
	public Object[] getSections()
	{
		return this.getSectionTitles();
	}
	
	public ResultListAdapter2(Context context, int layoutResId, Group group, boolean showScores)
	{
		this.context = context;
		this.group = group;
		this.layoutResId = layoutResId;
		layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.showScores = showScores;
		
		this.group.setDirty(true);
	}
	
	@Override 
    public int getCount()
    {
		return this.group.getResults(this.showScores).size();
    }
	
	public Result getResult(int position)
	{
		// Throws for a position outside the group's current result list, so getCount and this must
		// read the same list state.
		return this.group.getResults(this.showScores).get(position);
	}  
	
	@Override 
    public long getItemId(int position)
    {
	    return position;
    }

	@Override
	public int getPositionForSection(int section)
	{
		// With a single section, every position maps to section 0 and section 0 starts at position
		// 0.
		return 0;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		return 0;
	}

	public String[] getSectionTitles()
	{
		// One empty title gives the single section used by the two mappings above.
		String[] titles = new String[] { "" };
		
		return titles;
	}
	
	@Override
	public View getRowView(int position, View convertView, ViewGroup parent)
	{
		ResultViewHolder2 holder = null;
		
		// Views are looked up and listeners attached only when a row is first inflated; a recycled
		// row reuses the holder stored in its tag.
		if (convertView == null)
		{
			//create new row view
			convertView = layoutInflater.inflate(this.layoutResId, null);
			
			//create holder
			holder = new ResultViewHolder2();
			holder.header = convertView.findViewById(R.id.header);
			holder.scrollHeader = (SyncHorizontalScrollView)convertView.findViewById(R.id.scrollStatsHeader);
			holder.scrollStats = (SyncHorizontalScrollView)convertView.findViewById(R.id.scrollStats);
			holder.btTotal = (Button)convertView.findViewById(R.id.btTotal);
			holder.btHome = (Button)convertView.findViewById(R.id.btHome);
			holder.btAway = (Button)convertView.findViewById(R.id.btAway);
			holder.rowLayout = convertView.findViewById(R.id.layoutItemRow);
			holder.iconLayout = convertView.findViewById(R.id.layoutIcon);
			holder.image = (ImageView)convertView.findViewById(R.id.image);
			holder.text = (TextView)convertView.findViewById(R.id.text);
			
			holder.btTotal.setOnClickListener(this.clickListener);
			holder.btHome.setOnClickListener(this.clickListener);
			holder.btAway.setOnClickListener(this.clickListener);
			// Both scroll views in every row get the group's hash code as sync id, so all rows of
			// one group share one id.
			holder.scrollHeader.setSyncId(this.group.hashCode());
			holder.scrollStats.setSyncId(this.group.hashCode());
			
			//assign holder to row
			convertView.setTag(holder);
		}
		else
		{
			//fetch existing holder
			holder = (ResultViewHolder2)convertView.getTag();
		}
		
		//initialize holder values
		holder.position = position;
		
		Result result = this.getResult(holder.position);
		
		// A null result leaves a recycled row showing the content of its previous position.
		if (result != null)
		{
			final int multiplier = this.group.getResults().size() % 2;
			// An odd result count (multiplier 1) takes headToHead rounds off the win target, and
			// an even count takes none. With 5 results, headToHead 2 and 10 rounds a row needs
			// exactly 8 wins; with 4 results and 6 rounds it needs exactly 6.
			final int offset = multiplier * this.group.getStage().getHeadToHead();
			
			// highlight the rows that qualify once all rounds are played
			if (result.getStanding().getWins() == this.group.getRounds().size() - offset && (this.group.getStage().getType() == StageType.GROUP && holder.position < this.group.getStage().getNumberOfFinalists() || 
				this.group.getStage().getType() != StageType.GROUP && holder.position == 0))
			{
				// Group stages highlight positions below getNumberOfFinalists, and other stage
				// types highlight position 0 only, each only when the win count matches exactly.
				holder.rowLayout.setBackgroundResource(R.drawable.green_bg);
			}
			else
			{
				holder.rowLayout.setBackgroundResource(R.drawable.button_bg);
			}
			
			holder.text.setText(result.getParticipant().getName());
			// The bitmap is sized from the image view's current width and height, which are 0
			// before the view has been laid out.
			holder.image.setImageBitmap(result.getParticipant().loadIconBitmapOrDefault(holder.image.getWidth(), holder.image.getHeight()));
			// All three buttons are re-enabled first so a recycled row does not keep the disabled
			// state left by an earlier choice.
			holder.btTotal.setEnabled(true);
			holder.btHome.setEnabled(true);
			holder.btAway.setEnabled(true);
			
			// The chosen button is shown disabled. Any id other than Home or Away, including the
			// initial 0, disables Total.
			switch (selectedButtonId)
			{
				case R.id.btHome:
				{
					holder.btHome.setEnabled(false);
					
					break;
				}
				case R.id.btAway:
				{
					holder.btAway.setEnabled(false);
					
					break;
				}
				default:
				{
					holder.btTotal.setEnabled(false);
				}
			}
		}
		
		return convertView;  
	}
	
	/**
	 * Paging and pinned headers are not used, so these two hooks do nothing.
	 */
	@Override
	protected void onNextPageRequested(int section)
	{
		
	}

	@Override
	public void configurePinnedHeader(View layout, int section, int height)
	{
		
	}

	@Override
	protected void bindSectionHeader(View convertView, int section, boolean isStartingRow)
	{
		ResultViewHolder2 holder = null;

		// The holder comes from the tag set in getRowView, so convertView must be a row this
		// adapter built.
		if (convertView != null)
		{
			holder = (ResultViewHolder2)convertView.getTag();
			
			if (isStartingRow)
			{
				holder.header.setVisibility(View.VISIBLE);
				
				// The buttons show only when head-to-head is above 1. A non-starting row hides
				// only its header and leaves the buttons' visibility as it was.
				holder.btTotal.setVisibility(this.group.getStage().getHeadToHead() <= 1 ? View.GONE : View.VISIBLE);
				holder.btHome.setVisibility(this.group.getStage().getHeadToHead() <= 1 ? View.GONE : View.VISIBLE);
				holder.btAway.setVisibility(this.group.getStage().getHeadToHead() <= 1 ? View.GONE : View.VISIBLE);
			}
			else
			{
				holder.header.setVisibility(View.GONE);
			}
		}
	}
}
