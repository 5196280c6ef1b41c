/*
 * A three-page help walkthrough with Next and Back buttons, a page counter, a title and a
 * screenshot. currentPage is shared by onClick and showPage. Leaving through either end calls
 * openPlusPost, which opens a post in the Google+ app and finishes the activity. The
 * shownQuickStart preference is set on the first visit, so later launches go straight to
 * openPlusPost.
 */
package evderix.depthimagelwp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QuickStart extends Activity implements View.OnClickListener {
	
	Button nextButton;
	Button backButton;
	TextView titleText;
	TextView pageNumberText;
	ImageView helpImage;
	int currentPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		//quick start already shown, go directly to plus post
		if(preferences.getBoolean("shownQuickStart", false)) {
			openPlusPost();
		}
		
		// The first page's texts come from the layout and the setText below, so showPage is not
		// called for page 1 here.
		currentPage = 1;
		setContentView(R.layout.quickstart);
		
		nextButton = (Button)findViewById(R.id.nextButton);
		nextButton.setOnClickListener(this);
		
		backButton = (Button)findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		backButton.setEnabled(false);
		
		helpImage = (ImageView)findViewById(R.id.helpImage);
		
		LinearLayout bgLayout = (LinearLayout)findViewById(R.id.buttonLayout);
		bgLayout.setBackgroundColor(Color.WHITE);
		
		pageNumberText = (TextView)findViewById(R.id.pagenumber);
		titleText = (TextView)findViewById(R.id.titletext);
		pageNumberText.setText("1/3");
		
		// set the preference to indicate that the quick start has been shown
	    SharedPreferences.Editor editor = preferences.edit();
	    // The flag is written as soon as the walkthrough is first shown, not when it is completed.
	    editor.putBoolean("shownQuickStart", true);
	    editor.commit();
	}
	
	private void showPage(int pageNumber) {
		// Page numbers outside 1 to 3 are clamped, so 0 shows page 1 and 4 shows page 3.
		if(pageNumber > 3) pageNumber = 3;
		else if(pageNumber <= 0) pageNumber = 1;
		
		pageNumberText.setText(String.valueOf(pageNumber) + "/3");
		
		if(pageNumber == 3) {
			nextButton.setText("Finish");
		} else {
			nextButton.setText("Next");
		}
		
		if(pageNumber == 1) {
			backButton.setEnabled(false);
		}
		
		if(pageNumber > 1) {
			backButton.setEnabled(true);
		}
		
		switch(pageNumber) {
		case 1:
			titleText.setText("Select Image");
			helpImage.setImageResource(R.drawable.screen1);
			break;
		case 2:
			titleText.setText("Share");
			helpImage.setImageResource(R.drawable.screen2);
			break;
		case 3:
			titleText.setText("Select Wallpaper");
			helpImage.setImageResource(R.drawable.screen3);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.backButton:
			currentPage--;
			// Pressing Back on page 1 drops the page to 0, which resets it to 1 and leaves the
			// walkthrough.
			if(currentPage <= 0) {
				currentPage = 1;
				openPlusPost();
			} else {
				showPage(currentPage);
			}
			break;
		case R.id.nextButton:
			currentPage++;
			// Pressing Next on page 3 (Finish) gives 4, which is clamped to 3 before opening the
			// post. showPage(3) then still runs on the finishing activity.
			if(currentPage > 3) {
				currentPage = 3;
				openPlusPost();
			}
			showPage(currentPage);
			break;
		}
	}
	
	private void openPlusPost() {
		Intent plusIntent = new Intent(Intent.ACTION_VIEW);
		// NO_HISTORY keeps the opened viewer out of the back stack once the user leaves it.
		plusIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		plusIntent.setData(Uri.parse("https://plus.google.com/100000000000000000000/posts"));
		// setPackage limits the intent to that single app instead of letting the system pick any
		// handler for the link.
		plusIntent.setPackage("com.google.android.apps.plus");
		startActivity(plusIntent);
		
		finish();
	}
}
