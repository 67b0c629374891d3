package com.obdetix.goply.letag.ad.h;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdetix.goply.letag.DebugLog;

import java.io.InputStream;
import java.net.URL;
import java.util.WeakHashMap;

/**
 * The game's video icon over one activity: an image read from a url, placed at x, y with the
 * given size, with a close control when it may be closed.
 */
public class VideoIconManager {
	/**
	 * Weak keys, so a finished activity's manager can be collected with it.
	 */
	private static WeakHashMap<Activity, VideoIconManager> managers = new WeakHashMap<Activity, VideoIconManager>();
	private Activity activity;
	private FrameLayout layer = null;
	private int left, top, width, height;

	private VideoIconManager(Activity activity) {
		this.activity = activity;
	}

	public static VideoIconManager get(Activity activity) {
		if (!managers.containsKey(activity)) {
			managers.put(activity, new VideoIconManager(activity));
		}
		return managers.get(activity);
	}

	public void show(String tag, String url, int x, int y, int w, int h, boolean canClose) {
		show(tag, url, x, y, w, h, canClose, false);
	}

	/** The same icon in its second look: framed in a coloured border. */
	public void showAlt(String tag, String url, int x, int y, int w, int h, boolean canClose) {
		show(tag, url, x, y, w, h, canClose, true);
	}

	private void show(String tag, final String url, int x, int y, int w, int h, boolean canClose, boolean alt) {
		// One icon per activity: a new show removes the previous one first.
		hide();
		// Kept for isClicked, in the same pixels as the margins.
		left = x;
		top = y;
		width = w;
		height = h;
		final ImageView icon = new ImageView(activity);
		icon.setTag(tag);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		if (alt) {
			icon.setBackgroundColor(Color.rgb(0xFF, 0x98, 0x00));
			icon.setPadding(4, 4, 4, 4);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.leftMargin = x;
		params.topMargin = y;
		layer = new FrameLayout(activity);
		layer.addView(icon, params);
		if (canClose) {
			TextView close = new TextView(activity);
			close.setText("X");
			close.setTextColor(Color.WHITE);
			close.setBackgroundColor(Color.rgb(0xD3, 0x2F, 0x2F));
			close.setGravity(Gravity.CENTER);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hide();
				}
			});
			// The close control is a quarter of the shorter side, at least 1 px. For 96 by 96 at
			// 20, 40 it is 24 px at left 92, top 40, over the icon's top-right corner.
			int size = Math.max(Math.min(w, h) / 4, 1);
			FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size);
			closeParams.leftMargin = x + w - size;
			closeParams.topMargin = y;
			layer.addView(close, closeParams);
		}
		// The layer fills the content area, and its views are placed by their margins.
		activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The image is fetched off the UI thread. The icon shows empty until then, and stays empty
		// if the fetch fails.
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream is = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							icon.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();
	}

	/** An icon is shown and the point lies on it. */
	public boolean isClicked(float x, float y) {
		// Edges count as inside: at 20, 40 with 96 by 96, x 20..116 and y 40..136 hit.
		return layer != null && x >= left && x <= left + width && y >= top && y <= top + height;
	}

	/**
	 * Does nothing when no icon is shown.
	 */
	public void hide() {
		if (layer != null) {
			((ViewGroup) layer.getParent()).removeView(layer);
			layer = null;
		}
	}
}
