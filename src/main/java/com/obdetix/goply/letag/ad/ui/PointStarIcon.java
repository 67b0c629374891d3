/*
 * Draws a row of five stars sized from the screen width and fills them from left to right with a
 * pressed-star image to show a mark. initView loads both images through AssetLoader and turns the
 * pressed one into a BitmapShader, so each drawRect in onDraw shows the star image inside its
 * rectangle. setPointStarMark rounds the mark, tells the listener and redraws. onTouchEvent maps
 * the touch x to a mark.
 */
package com.obdetix.goply.letag.ad.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.obdetix.goply.letag.ad.AdController;
import com.obdetix.goply.letag.ad.channel.resource.loader.AssetLoader;

/**
 * 点评星星各级别评分显示
 * 
 */
public class PointStarIcon extends View {

	private int starGap = 0;
	private int starCount = 5;
	private int starSize;
	private Drawable starDrawable;
	private Bitmap pressedBitmap;
	private float pointStarMark = 0f;
	private Paint paint;
	private boolean integerMark = false;
	private OnStarChangeListener listener;

	public PointStarIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PointStarIcon(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {

		// Being clickable makes View.onTouchEvent return true, so after DOWN this view keeps
		// receiving the MOVE events that drag the mark.
		setClickable(true);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Portrait width 1080 gives gap 43 and size 108; landscape width 1920 gives gap 54 and
		// size 128.
		if(width < height){//portrait
			starGap = width/25;
			starSize = width/10;
		}else{//landscape
			 starGap = width/35;
			 starSize = width/15;
		}

		starCount = 5;

		starDrawable = AssetLoader.getInstance(
				AdController.getActivity()).loadDrawable(
				"assets/july_evaluation_order_star.png",2);
		
		// Relies on starSize having been set just above, since drawableToBitmap sizes its bitmap
		// from it.
		pressedBitmap = drawableToBitmap(AssetLoader.getInstance(
				AdController.getActivity()).loadDrawable(
				"assets/july_evaluation_order_star_press.png",2));

		paint = new Paint();
		paint.setAntiAlias(true);

		if (pressedBitmap != null) {
			BitmapShader shader = new BitmapShader(pressedBitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);
		}
	}

	public void setPointIntegerMark(boolean mark) {
		integerMark = mark;
	}

	public void setPointStarMark(float mark) {

		// Integer mode rounds up, so 2.1 becomes 3. Otherwise the mark keeps one decimal, so 2.46
		// becomes round(24.6)/10 = 2.5.
		if (integerMark) {
			pointStarMark = (int) Math.ceil(mark);
		} else {
			pointStarMark = Math.round(mark * 10) / 10f;
		}
		
		if(listener != null)listener.onStarChanged(pointStarMark);

		invalidate();
	}
	
	public float getPointStarMark(){
		return pointStarMark;
	}
	
	public void setOnStarChangeListener(OnStarChangeListener listener){
		this.listener = listener;
	}
	
	public interface OnStarChangeListener{
		void onStarChanged(float mark);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Five stars plus four gaps, e.g. 5×108 + 4×43 = 712. The incoming specs are overridden.
		setMeasuredDimension(starSize * starCount + starGap * (starCount - 1),
				starSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (pressedBitmap == null || starDrawable == null)
			return;

		for (int i = 0; i < starCount; i++) {
			starDrawable.setBounds((starGap + starSize) * i, 0, (starGap + starSize)
					* i + starSize, starSize);
			starDrawable.draw(canvas);
		}

		// Above 1, star one is filled fully, then further whole stars, then a partial one. For 3.4
		// that is star one, stars two and three in the loop, then 40% of star four.
		if (pointStarMark > 1) {
			canvas.drawRect(0, 0, starSize, starSize, paint);
			if (pointStarMark - (int) pointStarMark == 0) {
				for (int i = 1; i < (int) pointStarMark; i++) {
					// Translating moves the shader's origin as well, so the same star bitmap lines
					// up with each new rectangle.
					canvas.translate(starGap + starSize, 0);
					canvas.drawRect(0, 0, starSize, starSize, paint);
				}
			} else {
				for (int i = 1; i < (int) pointStarMark; i++) {
					canvas.translate(starGap + starSize, 0);
					canvas.drawRect(0, 0, starSize, starSize, paint);
				}
				canvas.translate(starGap + starSize, 0);
				canvas.drawRect(
						0,
						0,
						starSize
								* ((Math.round((pointStarMark - (int) pointStarMark) * 10) * 1f) / 10),
						starSize, paint);
			}
		} else {
			// Marks up to 1 fill part of the first star, e.g. 0.5 gives half its width; 0 fills
			// nothing.
			canvas.drawRect(0, 0, starSize * pointStarMark,
					starSize, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x0 = (int) event.getX();
		// Clamping x to 0..width keeps the mark within 0..starCount.
		x0 = x0 < 0 ? 0 : x0;
		x0 = x0 > getMeasuredWidth() ? getMeasuredWidth() : x0;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Divides by one star's share of the width including gaps, e.g. x 356 over 712/5 =
			// 142.4 gives 2.5.
			setPointStarMark((1f * x0) / ((1f * getMeasuredWidth()) / starCount));
			break;
		case MotionEvent.ACTION_MOVE:
			setPointStarMark((1f * x0) / ((1f * getMeasuredWidth()) / starCount));
			break;
		case MotionEvent.ACTION_UP:

			break;
		}
		invalidate();
		return super.onTouchEvent(event);
	}

	/**
	 * Returns null for a missing drawable. initView then sets no shader, and onDraw draws nothing.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null)
			return null;

		// Square at starSize, the same as each drawn rectangle, so the CLAMP shader covers exactly
		// one star.
		Bitmap bitmap = Bitmap
				.createBitmap(
						starSize,
						starSize,
						Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, starSize, starSize);
		drawable.draw(canvas);
		return bitmap;
	}
}
