/*
 * Lists store items as rows with a title, a description and a price button; clicking the price
 * passes the row's item to the VendingItemSelectListener given at construction. Rows are reused
 * through a VendingItemViewHolder kept as the view tag. The price listener is created once per
 * inflated row and reads the holder's position at click time.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zallalio.vbtm.R;
import com.zallalio.vending.store.VendingItem;

import java.util.List;

public class VendingItemAdapter extends ArrayAdapter {
  private final Context context;
  private final int layoutResId;
  final List<VendingItem> items;
  private LayoutInflater inflater = null;
  /**
   * Fixed at construction; the price click listener calls it directly.
   */
  final VendingItemSelectListener listener;

  public VendingItemAdapter(Context context, int layoutResId, List<VendingItem> items, VendingItemSelectListener listener) {
    super(context, layoutResId, items);
    this.context = context;
    this.items = items;
    this.layoutResId = layoutResId;
    this.listener = listener;

    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public int getCount() {
    return items.size();
  }

  public VendingItem getVendingItem(int position) {
    return items.get(position);
  }

  public Object getItem(int position) {
    return getVendingItem(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    final VendingItemViewHolder holder;
    if (convertView == null) {
      // Inflating against the parent without attaching lets the row take its layout parameters
      // from the list.
      convertView = inflater.inflate(layoutResId, parent, false);
      holder = new VendingItemViewHolder();
      holder.nameLabel = (TextView) convertView.findViewById(R.id.text);
      holder.descriptionLabel = (TextView) convertView.findViewById(R.id.description);
      holder.priceButton = (Button) convertView.findViewById(R.id.price);
      holder.priceButton.setOnClickListener(new VendingItemPriceClickListener(this, holder));
      convertView.setTag(holder);
    } else {
      holder = (VendingItemViewHolder) convertView.getTag();
    }
    // Updated on each bind so a recycled price button targets the item now shown.
    holder.position = position;

    VendingItem item = items.get(holder.position);
    if (item != null) {
      holder.nameLabel.setText(item.getTitle());
      holder.descriptionLabel.setText(item.getDescription());
      // The price text serves as the button's label.
      holder.priceButton.setText(item.getPrice());
    }
    return convertView;
  }
}
