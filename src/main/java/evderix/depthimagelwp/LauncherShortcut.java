package evderix.depthimagelwp;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Small activity for placing a Home screen or Launcher shortcut, opens the live wallpaper
 * preview or shows how to set the wallpaper
 * 
 */
public class LauncherShortcut extends Activity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // On API 16 or higher open the live wallpaper preview directly
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	    	Intent lwpIntent1 = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
	    	lwpIntent1.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
	    			new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".TdWallpaperService"));
	
	        try {
	        	startActivity(lwpIntent1);
	            finish();
	        } catch (ActivityNotFoundException e) {
	        	e.printStackTrace();
	        }
	    }
		
		setContentView(R.layout.howto);
		LinearLayout outerLayout = (LinearLayout)findViewById(R.id.outerLL);
		outerLayout.setOnClickListener(new FinishClickListener(this));
		
		Button dialogButton = (Button)findViewById(R.id.lwpLaunchbutton);
		dialogButton.setOnClickListener(new WallpaperChooserClickListener(this));
		
	}

}
