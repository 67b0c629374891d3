package com.obdetix.goply.letag.ad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointStarIconTest {

    @Test
    public void measuresAndDrawsFiveStarsAndATouchSetsTheMark() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PointStarIcon stars = new PointStarIcon(activity);
        final List<Float> marks = new ArrayList<Float>();
        stars.setOnStarChangeListener(new PointStarIcon.OnStarChangeListener() {
            public void onStarChanged(float mark) {
                marks.add(mark);
            }
        });
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int size = stars.getMeasuredHeight();
        // The width is five star sizes plus four equal gaps. The assertion below checks that the
        // split is exact.
        int gap = (stars.getMeasuredWidth() - 5 * size) / 4;
        assertEquals(5 * size + 4 * gap, stars.getMeasuredWidth());
        stars.layout(0, 0, stars.getMeasuredWidth(), size);

        // Each star owns one fifth of the width. A touch at 2.46 slots gives 2.5, a move far right
        // is clamped to 5.0, and with integer marks 2.1 slots rounds up to 3.0.
        float slot = stars.getMeasuredWidth() / 5f;
        stars.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slot * 2.46f, 1, 0));
        stars.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 9999, 1, 0));
        stars.setPointIntegerMark(true);
        stars.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slot * 2.1f, 1, 0));
        assertEquals("[2.5, 5.0, 3.0]", marks.toString());

        Bitmap bitmap = Bitmap.createBitmap(stars.getMeasuredWidth(), size, Bitmap.Config.ARGB_8888);
        stars.draw(new Canvas(bitmap));
        // The colours of the pressed and plain star images.
        int pressed = 0xFFFFC107, star = 0xFFB0B0B0;
        // With a mark of 3, the first and third stars are pressed and the fourth is plain. The gap
        // between stars stays transparent.
        assertEquals(pressed, bitmap.getPixel(size / 2, size / 2));
        assertEquals(pressed, bitmap.getPixel(2 * (size + gap) + size / 2, size / 2));
        assertEquals(star, bitmap.getPixel(3 * (size + gap) + size / 2, size / 2));
        assertEquals(0, bitmap.getPixel(size + gap / 2, size / 2));
    }

    @Test
    public void aMarkUpToOneFillsPartOfTheFirstStarAndATouchLeftOfTheViewIsZero() {
        PointStarIcon stars = new PointStarIcon(Robolectric.buildActivity(Activity.class).setup().get());
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        stars.layout(0, 0, stars.getMeasuredWidth(), stars.getMeasuredHeight());
        int size = stars.getMeasuredHeight();
        // A touch left of the view gives a mark of 0, never a negative one.
        stars.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -50, 1, 0));
        assertEquals(0f, stars.getPointStarMark(), 0f);
        // A mark of 0.5 fills the left half of the first star: a quarter of the way in is pressed,
        // three quarters in is plain.
        stars.setPointStarMark(0.5f);
        Bitmap bitmap = Bitmap.createBitmap(stars.getMeasuredWidth(), size, Bitmap.Config.ARGB_8888);
        stars.draw(new Canvas(bitmap));
        assertEquals(0xFFFFC107, bitmap.getPixel(size / 4, size / 2));
        assertEquals(0xFFB0B0B0, bitmap.getPixel(size * 3 / 4, size / 2));
    }

    @Test
    public void withoutThePressedStarImageTheViewIsBuiltAndDrawsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File pressed = new File(getClass().getClassLoader()
                .getResource("assets/july_evaluation_order_star_press.png").toURI());
        // The image is moved aside so the view has to be built without it. The finally block puts
        // it back even if the constructor throws, so other tests still find it.
        File aside = new File(pressed.getPath() + ".aside");
        assertTrue(pressed.renameTo(aside));
        PointStarIcon stars;
        try {
            stars = new PointStarIcon(activity);
        } finally {
            aside.renameTo(pressed);
        }
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        stars.layout(0, 0, stars.getMeasuredWidth(), stars.getMeasuredHeight());
        stars.setPointStarMark(3f);
        int size = stars.getMeasuredHeight();
        Bitmap bitmap = Bitmap.createBitmap(stars.getMeasuredWidth(), size, Bitmap.Config.ARGB_8888);
        stars.draw(new Canvas(bitmap));
        // Without the pressed image, a mark of 3 still leaves the centre of the first star
        // transparent.
        assertEquals(0, bitmap.getPixel(size / 2, size / 2));
    }
}
