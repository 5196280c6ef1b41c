/*
 * A settings row that shows a single icon, a pair of clickable Facebook and Twitter icons with an
 * optional PlusOneButton, or a PlusOneButton that opens a dialog holding a second PlusOneButton.
 * initialize picks the mode, either from the constructor that was used or from the res-auto type
 * attribute, and the flags it sets steer onCreateView, onBindView, both onClick methods and
 * refresh. onCreateView builds the image views that onBindView and onClick(View) later use. Links
 * are started from the application context, with a web address used when no app handles the app
 * URI.
 */
package evderix.facebooklikeus;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.plus.PlusOneButton;

public class DirectPreferenceFacebook extends Preference implements View.OnClickListener {
	RelativeLayout plusLayout;
	private final String facebookPageUrl = "fb://page/100000000000001";
	private final String facebookWebUrl = "http://www.facebook.com/pages/ExampleApps/100000000000001";
	private final String twitterUserUrl = "twitter://user?screen_name=exampleapps";
	private final String twitterFollowUrl = "twitter://follow?user_id=100000001";
	private final String twitterWebUrl = "http://twitter.com/exampleapps";
	ImageView twitterView;
	ImageView facebookView;
	/**
	 * After initialize, at most one of facebookMode, twitterMode, plusMode and multiMode is true,
	 * and none is true for the plain constructors without attributes.
	 */
	private boolean facebookMode = false;
	private boolean twitterMode = false;
	private boolean plusMode = false;
	private boolean multiMode = false;
	private boolean showPlusOne = false;
	Drawable facebookIcon;
	/**
	 * Holds the drawable that twitterView shows: the Facebook or Twitter icon in those modes, the
	 * Twitter icon in multi mode, the drawable passed to the int constructor, and null in plus
	 * mode.
	 */
	Drawable plusIcon = null;
	String plusTitle = "+1 This";
	com.google.android.gms.plus.a_2 plusClient;
	String plusUrl;
	int plusSize;
	/**
	 * Built only in plus mode, which is the only mode where refresh and onClick(View) touch it.
	 */
	AlertDialog plusDialog;
	public PlusOneButton plusOneButton;
	private PlusOneButton dialogPlusOne;

	public DirectPreferenceFacebook(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context,attrs);
	}

	public DirectPreferenceFacebook(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context,attrs);
	}
	public DirectPreferenceFacebook(Context context) {
		super(context, null);
		initialize(context,null);

	}
	/**
	 * plusIcon is set before initialize, and with null attributes and no flag set, no branch there
	 * overwrites it.
	 */
	public DirectPreferenceFacebook(Context context,int icon) {
		super(context, null);
		plusIcon = context.getResources().getDrawable(icon);
		initialize(context,null);

	}
	
	/**
	 * plusMode must be set before initialize, because with no attributes this flag is the only way
	 * into its gplus branch.
	 */
	public DirectPreferenceFacebook(Context context, String on, com.google.android.gms.plus.a_2 client, int size) {
		super(context);
		plusMode = true;
		plusClient = client;
		plusSize = size;
		plusUrl = on;
		initialize(context, null);
	}

	/**
	 * Both multiMode and showPlusOne are set before initialize, because its multi branch reads
	 * them.
	 */
	public DirectPreferenceFacebook(Context context, String on, com.google.android.gms.plus.a_2 client, int size, boolean showSocial, boolean showPlusOne) {
		super(context);
		this.showPlusOne = showPlusOne;
		plusClient = client;
		multiMode = true;
		plusSize = size;
		plusUrl = on;
		initialize(context, null);
	}
	private Context context;
	private Context appContext;

	private void initialize(Context context,AttributeSet attrs) {
		appContext = context.getApplicationContext();
		this.context = context;
		// The branches are tested in the order multi, facebook, twitter, gplus, and only the first
		// match runs. The type attribute is compared case-insensitively, and a flag set by a
		// constructor also selects multi or gplus.
		if ((attrs != null && 
				"multi".equalsIgnoreCase(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "type"))) || multiMode) {
			multiMode = true;
			facebookIcon = context.getResources().getDrawable(IconIds.facebookIcon);
			plusIcon = context.getResources().getDrawable(IconIds.twitterIcon);
			if(showPlusOne) {
			plusOneButton = new PlusOneButton(context);
			}
			plusMode = false;
		} else
			if (attrs != null && 
			"facebook".equalsIgnoreCase(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "type"))) {
			facebookMode = true;
			plusIcon = context.getResources().getDrawable(IconIds.facebookIcon);
		} else
			if (attrs != null && 
			"twitter".equalsIgnoreCase(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "type"))) {
			twitterMode = true;
			plusIcon = context.getResources().getDrawable(IconIds.twitterIcon);
		} else

			if ((attrs != null && 
			"gplus".equalsIgnoreCase(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "type"))) || plusMode) {
			plusIcon = null;
			plusMode = true;
			this.setTitle(plusTitle);
			plusOneButton = new PlusOneButton(context);
			dialogPlusOne = new PlusOneButton(context);
			RelativeLayout.LayoutParams plusLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			plusLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			plusLayout = new RelativeLayout(this.getContext());
			plusLayout.setPadding(10, 20, 10, 20);
			plusLayout.setLayoutParams(plusLayoutParams);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			plusLayout.addView(dialogPlusOne, params);

			// The dialog holds dialogPlusOne centered in padded layout and is shown from
			// onClick(View) when the row is tapped.
			plusDialog = new AlertDialog.Builder(this.getContext()).create();
			plusDialog.setTitle("Click the icon to +1");

			plusDialog.setView(plusLayout);

			// the "Done" button is handled by a listener bound to this preference
			plusDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Done", new DoneClickListener(this));

		}

		// A null summary becomes empty so that SpannableString has text to wrap. The span over the
		// full length then colors whatever summary is present.
		if (this.getSummary() == null)
			this.setSummary("");
		SpannableString text = new SpannableString(this.getSummary());
		text.setSpan(new ForegroundColorSpan(0xFF00D0FF), 0, text.length(), 0);
		this.setSummary(text);

		if (facebookMode) {
			plusIcon = appContext.getResources().getDrawable(IconIds.facebookIcon);

		} else if (twitterMode) {
			plusIcon = appContext.getResources().getDrawable(IconIds.twitterIcon);

		}
	}

	@Override
	protected View onCreateView(ViewGroup group)
	{
		LinearLayout widgetFrameView = null;
		View v = super.onCreateView(group);
		widgetFrameView = (LinearLayout) v.findViewById(android.R.id.widget_frame);

		if (widgetFrameView != null)
		{

			// Remove any widgets already in the frame
			int count = widgetFrameView.getChildCount();
			if (count > 0)
			{
				widgetFrameView.removeViews(0, count);
			}

			if(plusMode) {
				// Each new row gets its own PlusOneButton, and a is then called on it with plusUrl
				// and plusSize.
				widgetFrameView.removeView(this.plusOneButton);
				this.plusOneButton = new PlusOneButton(context);
				widgetFrameView.addView(this.plusOneButton);
				plusOneButton.a(plusUrl, plusSize);
				try{
					// The row that holds the frame gets this as its click listener, so a tap
					// reaches onClick(View). If that parent is not a LinearLayout or is missing,
					// the exception is only printed and the row gets no listener.
					LinearLayout parent = (LinearLayout)widgetFrameView.getParent();
					widgetFrameView.setVisibility(View.VISIBLE);
					parent.setFocusable(true);
					parent.setClickable(true);
					parent.setOnClickListener(this);
				}catch(ClassCastException e)
				{
					e.printStackTrace();
				}catch(NullPointerException e) {e.printStackTrace();}
			} else  if(multiMode) {
				widgetFrameView.setOrientation(LinearLayout.HORIZONTAL);
				if(showPlusOne) {
					widgetFrameView.removeView(this.plusOneButton);
					this.plusOneButton = new PlusOneButton(context);
					widgetFrameView.addView(this.plusOneButton);
					plusOneButton.a(plusUrl, plusSize);
				}
				facebookView = new ImageView(this.getContext());

				widgetFrameView.addView(facebookView);
				widgetFrameView.setVisibility(View.VISIBLE);
				facebookView.setImageDrawable(facebookIcon);
				// addView has already given facebookView LinearLayout parameters, which is what
				// makes this cast valid. A margin of 18 dp becomes pixels through density, for
				// example 18 × 2.0 = 36 px on each side.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) facebookView.getLayoutParams();
				float scale = context.getResources().getDisplayMetrics().density;
				layoutParams.setMargins((int)(18*scale), 0, (int)(18*scale), 0);
				facebookView.setLayoutParams(layoutParams);
				facebookView.setClickable(true);
				
				facebookView.setOnClickListener(this);

				twitterView = new ImageView(this.getContext());

				widgetFrameView.addView(twitterView);
				widgetFrameView.setVisibility(View.VISIBLE);
				// In multi mode plusIcon holds the Twitter drawable, so onClick(View) sends this
				// view to openTwitter.
				twitterView.setImageDrawable(plusIcon);
				twitterView.setClickable(true);
				twitterView.setOnClickListener(this);

			} else {
				twitterView = new ImageView(this.getContext());

				widgetFrameView.addView(twitterView);
				widgetFrameView.setVisibility(View.VISIBLE);
				twitterView.setImageDrawable(plusIcon);
			}
		}
		return v;
	}

	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);

		// Re-applies the drawables to the views from onCreateView. Plus mode has no image views,
		// so it is skipped.
		if (!plusMode) {
			twitterView.setImageDrawable(plusIcon);

		}
		if(multiMode) {
			twitterView.setImageDrawable(plusIcon);
			facebookView.setImageDrawable(facebookIcon);
			
		}
	}

	@Override
	protected void onClick()
	{
		super.onClick();
		// In plus mode the row's parent listener handles taps instead, and multi mode reacts only
		// through its icon views.
		if (facebookMode) {
			openFacebook();
		}
		else if (twitterMode) {
			openTwitter();
		}
		else if (plusMode) {

		}
	}

	/**
	 * The activity calls this on resume. Plus mode closes the dialog and calls a again on both
	 * buttons. Multi mode calls a only when a button exists and showPlusOne is set.
	 */
	public final void refresh() {
		if (plusMode) {
			plusDialog.dismiss();
			plusOneButton.a(plusUrl, plusSize);
			dialogPlusOne.a(plusUrl, plusSize);

		}
		if( multiMode) {
			if(plusOneButton!=null&&showPlusOne)
			plusOneButton.a(plusUrl, plusSize);
		} 
	}

	/**
	 * Opens facebook.
	 */
	private void openFacebook() {
		// FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context
		// rather than an activity.
		Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookPageUrl));
		fbIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			appContext.startActivity(fbIntent);

		}
		catch (ActivityNotFoundException e) {

			// no Facebook app, revert to browser
			fbIntent.setData(Uri.parse(facebookWebUrl));

			try {
				appContext.startActivity(fbIntent);
			}
			catch (ActivityNotFoundException ex) {
			}

		}

	}

	/**
	 * Opens twitter.
	 */
	private void openTwitter() {

		// Launch twitter profile

		boolean followed = true;
		Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUserUrl));
		twitterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			appContext.startActivity(twitterIntent);
			twitterIntent.setData(Uri.parse(twitterUserUrl));
		}
		catch (ActivityNotFoundException e) {
			// A missing handler for the app URI switches the same intent to the web address below.
			followed = false;
		}
		if (followed) {
			twitterIntent.setData(Uri.parse(twitterUserUrl));
			try {
				appContext.startActivity(twitterIntent);
			}
			catch (ActivityNotFoundException e) {
			}
		}
		else {

			// no twitter app, revert to browser
			twitterIntent.setData(Uri.parse(twitterWebUrl));

			try {
				appContext.startActivity(twitterIntent);
			}
			catch (ActivityNotFoundException e) {
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Icon views are told apart by identity. In plus mode, each opening of the dialog calls a
		// on dialogPlusOne again.
		if (multiMode) {
			if (v == twitterView) {
				openTwitter();
			}
			else if(v == facebookView) openFacebook();
		}
		if (plusMode) {
			plusDialog.show();

			if (dialogPlusOne != null) {
				dialogPlusOne.a(plusUrl, plusSize);
			}
		}	

	}
}
