package evderix.depthimagelwp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;

/**
 * Quick Activity to determine screen rotation and set width and height values
 * 
 */
public class RotationGetter extends Activity {
	
	SharedPreferences.Editor prefsEditor;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Context mContext = getApplicationContext();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		prefsEditor = preferences.edit();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		
		if(width > height) {
			//using landscape(width > height) as first boot, turn to portrait; onStart runs again there
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			//using portrait as first boot, we don't need to rotate
			prefsEditor.putInt("portraitWidth", width);
	    	prefsEditor.putInt("portraitHeight", height);
	    	String message = "stored width/height on firstboot as: width: " + width + " and height: " + height;
			prefsEditor.commit();
		}
	}
	
}
