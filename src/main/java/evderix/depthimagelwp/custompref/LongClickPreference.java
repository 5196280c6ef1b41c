/*
 * A preference whose summary is tinted ARGB (255, 255, 188, 3) from construction and which
 * forwards long clicks to an optional listener. onLongClick reports the event as handled whether
 * or not a listener is set.
 */
package evderix.depthimagelwp.custompref;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

public class LongClickPreference extends Preference implements
		View.OnLongClickListener
{
	/**
	 * Package-visible delegate; when it is null, long clicks are consumed and do nothing else.
	 */
	View.OnLongClickListener longClickListener;

	public LongClickPreference(Context context) {
		super(context);
		applySummaryStyle();
	}

	public LongClickPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		applySummaryStyle();
	}

	public LongClickPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applySummaryStyle();
	}

	private void applySummaryStyle()
	{
		// An empty summary replaces null because SpannableString cannot wrap null; the span then
		// covers zero characters.
		if (this.getSummary() == null)
		{
			this.setSummary("");
		}

		// The span is built over the current text, so a later setSummary with new text shows it
		// without this colour.
		SpannableString sp = new SpannableString(this.getSummary());
		sp.setSpan(
				new ForegroundColorSpan(Color.argb(255, 255, 188, 3)),
				0,
				sp.length(),
				0
				);

		this.setSummary(sp);
	}

	@Override
	public boolean onLongClick(View v) {
		if (longClickListener != null)
			longClickListener.onLongClick(v);
		return true;
	}
}
