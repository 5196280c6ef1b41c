/*
 * A dialog-backed settings row that shows an icon in its widget frame and keeps a persisted
 * boolean saying whether its dialog was confirmed. The res-auto type attribute chooses facebook or
 * twitter mode, which sets the icon and the positive button text. Confirming opens the matching
 * page in its app, or a web address if no app handles it, and marks the row liked. Once liked,
 * showThanks disables the row, which the activity then removes. liked is read in initialize,
 * onBindView and onSetInitialValue, and written in onClick(DialogInterface, int) and
 * onDialogClosed.
 */
package evderix.facebooklikeus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.DialogPreference;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Class PreferenceFacebook.
 */
public class PreferenceFacebook extends DialogPreference
{
	/**
	 * Stays 0 when the icon was preset by the int constructor. getDialogLayoutResource then
	 * returns 0 and onCreateDialogView returns null.
	 */
	private int dialogLayoutId;
	private int messageViewId;
	private TextView messageView;
	private String dialogMessage;
	private Context appContext;
	Drawable icon = null;

	private boolean facebookMode = false;
	private boolean twitterMode = false;
	private final String facebookPageUrl = "fb://page/100000000000001";
	private final String facebookWebUrl = "http://www.facebook.com/pages/ExampleApps/100000000000001";
	private final String twitterUserUrl = "twitter://user?screen_name=exampleapps";
	private final String twitterFollowUrl = "twitter://follow?user_id=100000001";
	private final String twitterWebUrl = "http://twitter.com/exampleapps";

	/**
	 * Mirrors the persisted boolean, where true means the dialog was confirmed.
	 */
	private boolean liked = false;

/**
	 * Instantiates a new preference facebook.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public PreferenceFacebook(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initialize(context, attrs);
	}


/**
	 * Initialize.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	private void initialize(Context context, AttributeSet attrs)
	{
		this.appContext = context.getApplicationContext();
		// Persistence lets getPersistedBoolean read back the stored confirmation later.
		this.setPersistent(true);

		// An empty summary replaces null so that SpannableString has text to wrap.
		if (this.getSummary() == null)
			this.setSummary("");
		SpannableString text = new SpannableString(this.getSummary());
		text.setSpan(new ForegroundColorSpan(0xFF00D0FF), 0, text.length(), 0);
		this.setSummary(text);
		// Runs only when no icon was preset, so rows from the int constructor get no mode, dialog
		// layout or message. If the android:icon value is not a resource reference,
		// getAttributeResourceValue falls back to defaultIcon.
		if (icon == null) {
			// Use the icon from the attributes, else the Play Store icon
			if (attrs != null && 
					attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "icon") != null)
				icon = context.getResources().getDrawable(attrs.getAttributeResourceValue(
						"http://schemas.android.com/apk/res/android", "icon", IconIds.defaultIcon));
			else try {

				icon = context.getPackageManager().getApplicationIcon("com.android.vending");
			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
				icon = context.getResources().getDrawable(IconIds.defaultIcon);
			}
			// A matching type overrides the icon chosen above. Without a match neither mode is
			// set, and confirming only marks the row liked.
			if (attrs != null && 
					"facebook".equalsIgnoreCase(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "type"))) {
				facebookMode = true;
				icon = context.getResources().getDrawable(IconIds.facebookIcon);
				this.setPositiveButtonText("Like This");
			} else if (attrs != null && 
					"twitter".equalsIgnoreCase(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "type"))) {
				twitterMode = true;
				icon = context.getResources().getDrawable(IconIds.twitterIcon);
				this.setPositiveButtonText("Follow Us");
			}

			// A stored true disables the row at once. The value is checked again in onBindView and
			// onSetInitialValue.
			liked = getPersistedBoolean(false);
			this.setDialogIcon(icon);
			dialogLayoutId = LayoutIds.dialogLayout;
			messageViewId = TextViewIds.messageView;
			// This raw attribute value becomes the text of the message view in onCreateDialogView.
			dialogMessage = attrs != null
					? attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage")
					: null;
			if (liked) {
				showThanks();
			}

		}
	}	



	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		ImageView imageView;

		// A new ImageView is made on each bind. Clearing the frame first stops a reused row from
		// collecting one image per bind.
		imageView = new ImageView(this.getContext());

		LinearLayout widgetFrameView = (LinearLayout) view.findViewById(android.R.id.widget_frame);
		if (widgetFrameView != null)
		{

			// Remove any widgets already in the frame
			int count = widgetFrameView.getChildCount();
			if (count > 0)
			{
				widgetFrameView.removeViews(0, count);
			}

			widgetFrameView.addView(imageView);
			widgetFrameView.setVisibility(View.VISIBLE);
			imageView.setBackgroundDrawable(this.icon);
			// Rereading on every bind lets a confirmation stored after construction still disable
			// the row.
			liked = getPersistedBoolean(false);
			if (liked) {
				showThanks();
			}

		}
	}

	private void showThanks() {
		// The row is disabled and its colored summary is replaced, and nothing in this class
		// enables it again.
		this.setEnabled(false);
		this.setSummary("Thanks");		
	}

/**
	 * Instantiates a new  preference facebook.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public PreferenceFacebook(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		initialize(context, attrs);
	}


	public PreferenceFacebook(Context context) {
		super(context, null);
		initialize(context, null);
	}
	public PreferenceFacebook(Context context, int icon) {
		super(context, null);
		this.icon = context.getResources().getDrawable(icon);
		initialize(context, null);
	}


	@Override
	protected void onClick()
	{
		super.onClick();

	}

	/**
	 * Remembers whether the dialog was confirmed.
	 *
	 * @param dialog the dialog
	 * @param which the clicked button
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button other than positive or negative leaves the stored value untouched.
		super.onClick(dialog, which);
		if (which == DialogInterface.BUTTON_POSITIVE) {
			liked = true;
			persistBoolean(liked);
			showThanks();
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			liked = false;
			persistBoolean(liked);
		}
	}


	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		// The stored boolean is read only when shouldPersist allows it, otherwise it is false. A
		// read that throws, for example because the stored value has another type, also gives
		// false. Without restoreValue, liked is cleared, defaultValue is ignored and nothing is
		// written.
		if(restoreValue) {
			try {
				liked = this.shouldPersist()?
						this.getPersistedBoolean(liked):false;
			} catch (Exception e) {
				liked = false;

			}
			if (liked) {
				showThanks();
			}

		} else {
			liked = false;

		}
	}



	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		// Only a confirmed dialog opens a link and sets liked, so cancelling changes nothing.
		if (positiveResult)
		{
			super.onDialogClosed(positiveResult);
			if (facebookMode) {
				// Uses the same app-then-web fallback as openFacebook in DirectPreferenceFacebook,
				// with the addresses written inline.
				Intent fbIntent=new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001"));
				fbIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					appContext.startActivity(fbIntent);
				} catch (ActivityNotFoundException e) {
					fbIntent.setData(Uri.parse("http://www.facebook.com/pages/ExampleApps/100000000000001"));
					try {
						appContext.startActivity(fbIntent);
					}
					catch (ActivityNotFoundException ex) {
					}
				}
			} else if (twitterMode) {
				boolean followed = false;
				Intent twitterIntent=new Intent(Intent.ACTION_VIEW,
						Uri.parse("twitter://user?screen_name=exampleapps"));
				twitterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// If an app handles the profile URI, the follow URI is started next. Otherwise the
				// web profile is opened.
				try {
					appContext.startActivity(twitterIntent);
					twitterIntent.setData(Uri.parse("twitter://follow?user_id=100000001"));
					followed = true;
				} catch (ActivityNotFoundException e) {

				}
				if (followed) {
					twitterIntent.setData(Uri.parse("twitter://follow?user_id=100000001"));
					try {
						appContext.startActivity(twitterIntent);	
					}
					catch (ActivityNotFoundException ex) {
					}	
				}  else
				{
					twitterIntent.setData(Uri.parse("http://twitter.com/exampleapps"));

					try {
						appContext.startActivity(twitterIntent);
					}
					catch (ActivityNotFoundException ex) {
					}
				}
			}
			// liked is set for every confirmed row, including rows with no mode, and is written
			// only when shouldPersist holds.
			liked = true;
			if (shouldPersist()) {
				persistBoolean(liked);
			}
		}
	}


	/**
	 * On create dialog view.
	 *
	 * @return the view
	 */
	@Override
	protected View onCreateDialogView()
	{
		View dlgView = null;

		// The inflated layout is expected to contain a TextView with messageViewId.
		if (dialogLayoutId != 0)
		{
			LayoutInflater dlgInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			dlgView = dlgInflater.inflate(dialogLayoutId, null);

			// initialize the message view
			messageView = (TextView) dlgView.findViewById(messageViewId);
			messageView.setText(dialogMessage);
		}

		return dlgView;
	}


	/**
	 * Gets the dialog layout resource.
	 *
	 * @return the dialog layout resource
	 */
	@Override
	public int getDialogLayoutResource()
	{
		return dialogLayoutId;
	}


	/**
	 * Gets the dialog icon.
	 *
	 * @return the dialog icon
	 */
	@Override
	public Drawable getDialogIcon()
	{
		// Returns the field directly, so the preset or type-chosen drawable is used even for rows
		// where setDialogIcon never ran.
		return icon;
	}
}
