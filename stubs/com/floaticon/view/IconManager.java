// Stand-in for the floating-icon library: one plain icon view placed over the activity.
package com.floaticon.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconManager {
    private static TextView icon = null;

    public static void show(Context context, int x, int y, int width, int height, boolean showText) {
        hide();
        icon = new TextView(context);
        icon.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        icon.setTextColor(Color.WHITE);
        icon.setGravity(Gravity.CENTER);
        if (showText) {
            icon.setText("Game");
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        FrameLayout layer = new FrameLayout(context);
        layer.addView(icon, params);
        ((Activity) context).addContentView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hide() {
        if (icon != null) {
            ViewGroup layer = (ViewGroup) icon.getParent();
            ((ViewGroup) layer.getParent()).removeView(layer);
            icon = null;
        }
    }
}
