/*
 * Stores a colour as a persisted int and shows it as a small swatch in the preference row's widget
 * frame. The dialog body is a ColorWheelView built from this preference and the stored colour. The
 * colour field is reloaded from storage whenever the dialog is built or the row is bound. It is
 * saved only when the dialog closes positively with a non-zero colour, and the swatch is then
 * redrawn from the field.
 */
package evderix.depthimagelwp.custompref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ColorDialogPreference extends DialogPreference {

	/**
	 * Current ARGB colour; onDialogClosed never persists a value of 0.
	 */
	int color = 0;
	private ColorPreferenceMarker colorPicker = null;
	/**
	 * Display density, set in onBindView, which scales the swatch size.
	 */
	float density = 0;
	/**
	 * Row view from the last bind; updatePreviewColor does nothing until it is set.
	 */
	private View view;

	public ColorDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (attrs != null){
		final String androidns = "http://schemas.android.com/apk/res/android";
		// An absent or non-integer defaultValue leaves 0.
		color =attrs.getAttributeIntValue(androidns, "defaultValue", 0);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Zero is skipped, so a colour of 0x00000000 is never saved through the dialog.
		if (positiveResult && color != 0) {
			persistInt(color);
			updatePreviewColor();
		}
	    super.onDialogClosed(positiveResult);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		colorPicker = new ColorPreferenceHolder(this);

		// Reads the stored colour, falling back to the current field, so the wheel opens on the
		// saved value.
		color = getPersistedInt(color);
		ColorWheelView colorWheel = new ColorWheelView(
				this, getContext(),
				color);
		colorWheel.setTag("colorpickerview");
		builder.setView(colorWheel);
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		color = getPersistedInt(color);
		density = getContext().getResources().getDisplayMetrics().density;
		this.view = view;
		updatePreviewColor();
	}

	private void updatePreviewColor() {
		
		if (view == null) return;
		final ImageView colorView = new ImageView(getContext());
		final LinearLayout widgetFrameView =
				((LinearLayout)view.findViewById(android.R.id.widget_frame));
		if(widgetFrameView == null) return;
		// Clearing the frame before adding a fresh ImageView keeps one swatch however often this
		// runs.
		widgetFrameView.setVisibility(View.VISIBLE);
		// remove already create preview image
		final int count = widgetFrameView.getChildCount();
		if (count > 0) {
			widgetFrameView.removeViews(0, count);
		}

		widgetFrameView.addView(colorView);
		colorView.setBackgroundColor(color);
		colorView.setImageBitmap(createColorBitmap());
		colorView.invalidate();

	}


	private Bitmap createColorBitmap() {
		// A 31dp square: at density 2.0 this is 62 by 62 pixels.
		final int width = (int)(density * 31);
		final Bitmap bitmap = Bitmap.createBitmap(
				width,
				width,
				Bitmap.Config.ARGB_8888
				);
		final int w = bitmap.getWidth(), h = bitmap.getHeight();
		// Visits only pixels with j >= i and mirrors each one across the diagonal, which covers
		// the whole square; pixels within two of any edge stay gray, forming a 2-pixel border.
		for (int i = 0; i < w; ++i) {
			for (int j = i; j < h; ++j) {
				// border: gray
				int c = 0xFF888888;
				if (i > 1 && j > 1 && i < w - 2 && j < h - 2) {
					// inner area: the selected color
					c = color;
				}
				bitmap.setPixel(i, j, c);
				if (i != j) {
					// tricky: mirror along diagonal for triangle
					bitmap.setPixel(j, i, c);
				}
			}
		}

		return bitmap;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Used when the attribute gives no default: the fallback constant is returned as the
		// default colour.
		final int d = a.getInt(index, 0xFF00FF31);
		final String msg = "default set: " + d;

		return d;
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// On restore the saved value is kept; otherwise the default is adopted and persisted at
		// once, so later reads find it.
		color = restore ? getPersistedInt(color) : (Integer)defaultValue;
				if (!restore) persistInt(color);
	}
}
