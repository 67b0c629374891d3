/*
 * Shows a cancelable, centered dialog that lists strings through PhotoPagerAdapter. The layout,
 * background and list view are all looked up by resource name at run time. show must be called
 * before setOnItemClickListener or dismiss, because both use the fields it sets. getResourceId is
 * shared with the adapter and yields 0 when a lookup fails.
 */
package com.obdetix.goply.letag.ad.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdetix.goply.letag.ad.ui.adapter.PhotoPagerAdapter;

import java.util.ArrayList;

/**
 * Dialog showing a list of strings
 * @see PhotoPagerAdapter
 * 
 */
public class PhotoPagerDialog {

	private ListView listView;
	private AlertDialog dialog;

	public void show(Context context, ArrayList<String> items) {

		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		@SuppressLint("InflateParams") View layout = LayoutInflater.from(context).inflate(getResourceId(context, "dialog_photo_pager", "layout"), null);
		dialog.show();
		// Called after show(), so this layout replaces the AlertDialog's own content.
		dialog.setContentView(layout);
		
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setBackgroundDrawableResource(getResourceId(context, "bg_dialog", "drawable"));
		listView = layout.findViewById(getResourceId(context, "dialog_lv", "id"));
		PhotoPagerAdapter adapter = new PhotoPagerAdapter(context, items);
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void dismiss() {
		dialog.dismiss();
	}
	
	public static int getResourceId(Context context, String name, String type) {

		// getIdentifier gives 0 for an unknown name, and the same 0 is returned if the lookup
		// throws.
		int resourceId = 0;
		try {
			resourceId = context.getApplicationContext().getResources()
					.getIdentifier(name, type, context.getPackageName());
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return resourceId;
	}
}
