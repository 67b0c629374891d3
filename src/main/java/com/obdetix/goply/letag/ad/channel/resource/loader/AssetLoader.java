package com.obdetix.goply.letag.ad.channel.resource.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.obdetix.goply.letag.DebugLog;

import java.io.InputStream;

/**
 * Loads images that ship on the class path (assets/... in the jar).
 */
public class AssetLoader {
	/**
	 * One shared instance: each getInstance call replaces the context for every user.
	 */
	private static AssetLoader instance = new AssetLoader();
	private Context context;

	/** The context may be null; the drawable then has no resources of its own. */
	public static AssetLoader getInstance(Context context) {
		instance.context = context;
		return instance;
	}

	/** The image at path as a drawable at density 160 x scale, or null if it is missing. */
	public Drawable loadDrawable(String path, float scale) {
		try {
			// path is relative to the class path root, such as "assets/x.png", with no leading
			// slash.
			InputStream is = AssetLoader.class.getClassLoader().getResourceAsStream(path);
			if (is == null) {
				return null;
			}
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			// Scale 2 gives density 320, so the image draws at its pixel size on a 320 dpi screen.
			bitmap.setDensity((int) (DisplayMetrics.DENSITY_DEFAULT * scale));
			return new BitmapDrawable(context == null ? null : context.getResources(), bitmap);
		} catch (Exception e) {
			DebugLog.logException(e);
			return null;
		}
	}
}
