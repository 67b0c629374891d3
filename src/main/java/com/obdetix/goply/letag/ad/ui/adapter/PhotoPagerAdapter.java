/*
 * Feeds the dialog's list one TextView row per string, reusing recycled rows through a ViewHolder
 * kept in the view tag. Row layout, text view and backgrounds are found by name through
 * PhotoPagerDialog.getResourceId. The first row gets a top background, the last row a bottom one,
 * and the rest a middle one.
 */
package com.obdetix.goply.letag.ad.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdetix.goply.letag.ad.ui.PhotoPagerDialog;

import java.util.ArrayList;

/**
 * Adapter for the items shown in the dialog
 * @see PhotoPagerDialog
 */
public class PhotoPagerAdapter extends BaseAdapter {

	/**
	 * The caller's list is read directly, not copied, so getCount and getView always see its
	 * current contents.
	 */
	private ArrayList<String> items;
	private Context context;

	public PhotoPagerAdapter(Context context, ArrayList<String> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					PhotoPagerDialog.getResourceId(context, "item_dialog", "layout"), null);
			holder.textView = convertView
					.findViewById(PhotoPagerDialog.getResourceId(context, "tv_dialog", "id"));
			convertView.setTag(holder);
		} else {
			// The tag holds the holder, so findViewById runs only when a row is first inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		// A single item is position 0, so it takes the top background, not the bottom one.
		if (position == 0) {
			holder.textView
					.setBackgroundResource(PhotoPagerDialog.getResourceId(context, "dialog_selector_top", "drawable"));
		} else if (position == getCount() - 1) {
			holder.textView
					.setBackgroundResource(PhotoPagerDialog
							.getResourceId(context, "dialog_selector_bottom", "drawable"));
		} else {
			holder.textView.setBackgroundResource(PhotoPagerDialog.getResourceId(context, "dialog_selector", "drawable"));
		}
		holder.textView.setText(items.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}
}
