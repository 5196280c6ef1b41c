/*
 * Draws a hue ring with a centre swatch and picks a colour for the owning ColorDialogPreference
 * from where the user touches the ring. onTouchEvent turns the touch angle into a colour blended
 * from the same stops as the ring's gradient, paints the swatch with it, and on release copies it
 * to owner.color.
 */
package evderix.depthimagelwp.custompref;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A {@link View} to be used as a ColorWheel by a {@link ColorDialogPreference}
 */
final class ColorWheelView extends View {

    final ColorDialogPreference owner;
    private Paint wheelPaint = null;
    private Paint centerPaint = null;
    private boolean pressed = false;
    /**
     * Gradient stops in sweep order; the first colour is repeated at the end so the ring closes,
     * giving six equal segments to interpolate across.
     */
    private final int[] colors = new int[] {
                                     0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
                                     0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
                                 };

    ColorWheelView(final ColorDialogPreference preference, final Context context, final int currentColor) {

        super(context);
        owner = preference;
        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setShader(new SweepGradient(0,0, colors, null));
        wheelPaint.setStyle(Paint.Style.STROKE);
        wheelPaint.setStrokeWidth(64);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(currentColor);
        centerPaint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
       
    	int centerX = this.getRootView().getWidth()/2 - (int)((wheelPaint.getStrokeWidth() / 2.0f));
        float radius = 200 - (0.5f) * (wheelPaint.getStrokeWidth());
        
        int h = this.getHeight();
		int w = this.getWidth();
		int sh = canvas.getHeight();
		int sw = canvas.getWidth();
		Integer fi;

    	ColorWheelView cv = (ColorWheelView)findViewWithTag("colorpickerview");
		FrameLayout fl = (FrameLayout) cv.getParent();
		if (fl== null) fi = 0;
		else fi = fl.getWidth() < fl.getHeight() ? fl.getWidth() : fl.getHeight();
		
		// Shrinks the radius to fit the parent: a 300x400 FrameLayout gives fi = 300 - 96 = 204,
		// capping the radius at 102.
		fi = (int) (fi - (wheelPaint.getStrokeWidth()*1.5));
		if(radius > fi/2) radius = fi/2;

		canvas.translate(centerX, fl.getHeight()/2);
        canvas.drawOval(new RectF(-radius, -radius, radius, radius), wheelPaint);
        // The swatch keeps a 64-pixel radius unless the ring is smaller than that, when it takes
        // half the ring radius.
        int r = 64 > radius ? (int)(radius/2) : 64;
        canvas.drawCircle(0, 0, r, centerPaint);
        if(pressed) {
            final int color = centerPaint.getColor();
            centerPaint.setStyle(Paint.Style.STROKE);
            centerPaint.setAlpha(128);
            canvas.drawCircle(0, 0, r + centerPaint.getStrokeWidth(), centerPaint);
            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(color);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int i = this.getRootView().getWidth();
        int w = this.getWidth();
        int h = this.getHeight();
        // Falls back to 450 wide when the root view has no width yet, as before its first layout;
        // height is always 400.
        setMeasuredDimension(i == 0 ? 450 : i, 400);
    }

    private static int interpolate(final int a, final int b, final float f) {

        // Linear blend rounded to the nearest int: a=255, b=0, f=0.5 gives 255 + round(-127.5) =
        // 128.
        return a + Math.round(f * (b - a));

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        
        // The centre is the one onDraw uses, half a stroke left of the middle.
        float x = event.getX() - (this.getRootView().getWidth()/2 - (int)((wheelPaint.getStrokeWidth() / 2.0f)));
        // Touch y is measured from 200, half of the 400-pixel height set in onMeasure.
        float y = event.getY() - 200;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // With y pointing down, atan2 gives a clockwise angle; dividing by 2π and adding one
            // to negatives maps it into 0 up to 1.
            float angle = (float)((float) Math.atan2(y, x) / (2.0f * Math.PI));
            if (angle < 0) angle = angle + 1.0f;
            Paint paint = null;
            paint = centerPaint;
            final int[] colors = this.colors;
            final int c0, c1;

            if (angle <= 0) paint.setColor(colors[0]);
            else if (angle >= 1) paint.setColor(colors[colors.length - 1]);
            else {
                // Example: angle 0.25 gives p = 1.5, so i = 1 and the colour is halfway between
                // colors[1] and colors[2].
                float p = angle * (colors.length - 1);
                final int i = (int)p;
                p -= i;
                c0 = colors[i];
                c1 = colors[i+1];
                final int a = interpolate(Color.alpha(c0), Color.alpha(c1), p);
                final int r = interpolate(Color.red(c0), Color.red(c1), p);
                final int g = interpolate(Color.green(c0), Color.green(c1), p);
                final int b = interpolate(Color.blue(c0), Color.blue(c1), p);
                paint.setColor(Color.argb(a, r, g, b));
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            // Only the release commits the colour; down and move just preview it in the swatch.
            owner.color = centerPaint .getColor();
            break;
        }
        return true;
    }

}
