/*
 * A preference that tints its summary 0xFF00D0FF and shows an icon drawable in the row's widget
 * frame. The icon is chosen once at construction: a resource ID passed to the constructor, else an
 * app-namespace "icon" attribute, else the application icon of a fixed installed package, else
 * ic_launcher. Each time the row is bound, onBindView clears the frame and adds a new ImageView
 * holding that drawable.
 */
package evderix.depthimagelwp.custompref;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import evderix.depthimagelwp.R;

public class PreferenceIcon extends Preference {


	public PreferenceIcon(Context context) {
		super(context);
		initIcon(context, null);
	}
	/**
	 * As a field initializer this runs right after super() and before the rest of each constructor
	 * body, so the resID assignment below is not overwritten.
	 */
	Drawable icon = null; 
	public PreferenceIcon(Context context, int resID) {
		super(context);
		// Set before initIcon, which searches for an icon only while this is still null.
		icon = context.getResources().getDrawable(resID); 
		initIcon(context, null);
	}
	public PreferenceIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIcon(context, attrs);
	}
	public PreferenceIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initIcon(context, attrs);
	}
	private void initIcon(Context context, AttributeSet attrs) {
		if (this.getSummary() == null)
		{
			this.setSummary("");
		}

		SpannableString sp = new SpannableString(this.getSummary());
		sp.setSpan(
				new ForegroundColorSpan(0xFF00D0FF),
				0,
				sp.length(),
				0
				);

		this.setSummary(sp);
		if (icon == null) {
			if (attrs != null && 
					attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "icon") != null) {
				icon = context.getResources()
						.getDrawable(attrs
								.getAttributeResourceValue
								("http://schemas.android.com/apk/res-auto", "icon", R.drawable.ic_launcher)); 
			} else {


				try {
					// Throws NameNotFoundException when that package is not installed, which falls
					// back to the launcher icon.
					icon = context.getPackageManager().getApplicationIcon("com.android.vending");
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					icon = context.getResources().getDrawable(R.drawable.ic_launcher);
				}
			}
		}
	}

	@Override
	protected void onBindView(View view){
		super.onBindView(view);

		final ImageView colorView = new ImageView(getContext());
		final LinearLayout widgetFrameView =
				((LinearLayout)view.findViewById(android.R.id.widget_frame));
		if(widgetFrameView == null) return;

		// remove already create preview image
		final int count = widgetFrameView.getChildCount();
		// Clearing first keeps a single icon when a recycled row view is bound again.
		if (count > 0) {
			widgetFrameView.removeViews(0, count);
		}

		colorView.setImageDrawable(icon);

		widgetFrameView.addView(colorView);
		widgetFrameView.setVisibility(View.VISIBLE);


	}
}
