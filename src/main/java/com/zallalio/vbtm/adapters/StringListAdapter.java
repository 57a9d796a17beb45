/*
 * Shows strings, given as a list or read from a string-array resource, one per row in the
 * list_row_string layout. getView inflates a row once, keeps its text view in a StringViewHolder
 * tag, and on reuse only rebinds the text for the new position.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallalio.vbtm.R;

import java.util.Arrays;
import java.util.List;

public class StringListAdapter extends BaseAdapter
{
	private final Context context;
	private final List<String> items;
	/**
	 * Held per instance. The constructor sets it from this adapter's own context.
	 */
	private LayoutInflater layoutInflater;
	private final int layoutResId;
	
	public StringListAdapter(Context context, int arrayResId)
	{
		// Arrays.asList gives a fixed-size list backed by the resource array, so items cannot be
		// added or removed later.
		this(context, Arrays.asList(context.getResources().getStringArray(arrayResId)));
	}
	
	public StringListAdapter(Context context, List<String> items)
	{
		this.context = context;
		this.items = items;
		// Both constructors use this one row layout, which must contain a TextView with id text.
		this.layoutResId = R.layout.list_row_string;
		
		layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override 
    public int getCount()
    {
		return this.items.size();
    }
	
	public String getString(int position)
	{
		// A position outside the list throws from List.get.
		return this.items.get(position);
	}  
	
	@Override 
    public Object getItem(int position)
	{
		return this.getString(position);
	}
				
	@Override 
    public long getItemId(int position)
    {
	    return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		StringViewHolder holder = null;
		
		// Inflating only when no recycled row is given keeps view lookups to the first use of each
		// row.
		if (convertView == null)
		{
			//create new row view
			convertView = layoutInflater.inflate(this.layoutResId, null);
			
			//create holder
			holder = new StringViewHolder();
			holder.text = (TextView)convertView.findViewById(R.id.text);
			
			//assign holder to row
			convertView.setTag(holder);
		}
		else
		{
			//fetch existing holder
			holder = (StringViewHolder)convertView.getTag();
		}
		
		//initialize holder values
		holder.position = position;
		
		String str = this.getString(holder.position);
		
		// A null string leaves the previous text of a recycled row in place.
		if (str != null)
		{
			holder.text.setText(str);
		}
		
		return convertView;  
	}
}
