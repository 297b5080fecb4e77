/*
 * Shows each Category's display name as one text row, reusing row views through a ViewHolder kept
 * in the view tag. setCategories swaps in a new list and tells the list view to redraw, and a null
 * list is shown as empty.
 */
package com.gardania.merucab.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.Category;

import java.util.ArrayList;

public class CategoryAdapeter extends BaseAdapter {


	public class ViewHolder {

		@BindView(R.id.category)
		TextView category_txt;
        public ViewHolder (View view){
            ButterKnife.bind(this,view);
        }
	}

	Context context;

	/**
	 * Public and replaceable, so the list can change between draws; getCount reads it fresh each
	 * time.
	 */
	public ArrayList<Category> categories = null;

	/**
	 * Instantiates a new category adapter.
	 *
	 * @param context the context
	 */
	public CategoryAdapeter(Context context,ArrayList<Category> arrCategoryDOs) {
		categories = arrCategoryDOs;
		this.context = context;
	}

	/**
	 * Changes the data and notifies in one step, so the list view redraws with the new categories.
	 */
	public void setCategories(ArrayList<Category> result) {
		categories=result;
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Only null is treated specially; an empty list returns its size of zero.
		if(categories!=null){
			return categories.size();
		}else{
			return 0;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position rather than the Category object.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The item is fetched by position first; the list view asks only for positions below
		// getCount.
		Category category = categories.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.category_item, parent, false);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.category_txt.setText(category.getDisplayName());

		return convertView;
	}

}
