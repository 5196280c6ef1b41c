/*
 * A libGDX live wallpaper service. onCreate loads the rotation and sensitivity settings and starts
 * RotationGetter when no portrait size is stored. It also records the first installed version code
 * and clears the firstboot flag. onCreateEngine returns a DepthWallpaperEngine bound to this
 * service. onCreateApplication builds a DepthImageWallpaper, initialises it with an
 * 8-bit-per-channel GL 2.0 configuration and passes it the display rotation.
 */
package evderix.depthimagelwp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class TdWallpaperService extends AndroidLiveWallpaperService {
	
	/**
	 * Static fields are shared by every instance of this service in the process.
	 */
	static int instances = 0;
	static int sensorDelay = SensorManager.SENSOR_DELAY_GAME;
	boolean debugMode = false;
	// The parallax offsets are clamped to plus or minus these.
	float xScale;
	float yScale;
	int cachedWidth = -1;
	int cachedHeight = -1;
	
	float targetRotation = 180f;
	
	float currentRotation = 180f;
	
	float maxRotation;
	
	float sensitivity = 1.0f;
	
	private boolean initialized = false;

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new DepthWallpaperEngine(this);
	}
	
	boolean dirty = false;
	String packageName = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		boolean wasDirty = dirty;
		
		packageName = this.getPackageName();
		
		evderix.util.ImageUtils.setDefaultBackground(getApplicationContext(), 1);
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Until the portrait size is known the stock images cannot be made; RotationGetter stores it.
		if (preferences.getInt("portraitWidth", -1) == -1 || preferences.getInt("portraitHeight", -1) == -1) {
			// NEW_TASK is needed because the activity is started from a service context rather
			// than from an activity.
			startActivity(new Intent(this, RotationGetter.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		
		
		// currentRotation, targetRotation and both parallax limits all start at the stored
		// maximum, which defaults to 180.
		maxRotation = preferences.getInt("maxrotation", 180);
		
		currentRotation = maxRotation;
		targetRotation = maxRotation;
		xScale = yScale = maxRotation;
		// Sensitivity is stored as a percentage, so 150 becomes 1.5 and the default 100 becomes
		// 1.0.
		sensitivity = (float)preferences.getInt("sensitivity", 100) / (float)100;

		//first run, store current version code
		if(preferences.getInt("firstinstalledversion", -1) == -1) {
			int currentVersion = getVersionCodeOrDefault();

			SharedPreferences.Editor versionEditor = preferences.edit();
			versionEditor.putInt("firstinstalledversion", currentVersion);
			versionEditor.commit();
		}
		
		// The flag is switched to false the first time and is never set back to true here.
		if(preferences.getBoolean("firstboot", true)) {
			SharedPreferences.Editor firstRunEditor = preferences.edit();
			firstRunEditor.putBoolean("firstboot", false);
			firstRunEditor.commit();
		}
		
	}

	@Override
	 public int onStartCommand(Intent intent, int flags, int startId)
	 {
	     // START_STICKY asks the system to recreate the service after it is killed.
	     return START_STICKY;
	 }

	@Override
	public void onCreateApplication() {
    	DepthImageWallpaper wallpaper = new DepthImageWallpaper();
    	wallpaper.setSourceTag(Build.DEVICE);
    	wallpaper.setImageDirectory(getExternalFilesDir(null));
    	
    	AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
    	// This disables multisampling, selects GL ES 2.0, turns off libGDX's own accelerometer and
    	// compass input, and requests 8 bits for each colour and alpha channel.
    	config.numSamples = 0;
    	config.useGL20 = true;
    	config.useAccelerometer = false;
    	config.useCompass = false;
    	config.a = config.r = config.g = config.b = 8;
    	
    	initialize(wallpaper, config);
    	
    	int rotation;
		
		// Display.getRotation exists from API 8 (FROYO) onwards, so older devices fall back to
		// rotation 0.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			rotation = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		} else {
			rotation = 0;
		}
		// The rotation is passed on only when the inherited app reference is set after initialize.
		if(app != null) {
			wallpaper.setScreenRotation(rotation);
		}
		
	}
	
	
	private int getVersionCodeOrDefault() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch(PackageManager.NameNotFoundException e) {
		}
		
		// Returns -1 when the package info cannot be found, which the first-install check treats
		// as "not stored".
		return (packageInfo != null) ? packageInfo.versionCode : -1;
		
	}	

}
