/*
 * Lets the user crop an image with an installed crop activity and shows the returned bitmap.
 * onActivityResult handles results by request code: 3 stores the picked image's URI and starts
 * cropping, 1 starts cropping with the URI already held, and 2 shows the cropped bitmap. startCrop
 * either launches the only matching crop activity directly or offers a chooser dialog. Choosing an
 * app in that dialog launches it, and cancelling the dialog clears imageUri.
 */
package evderix.depthimagelwp.crop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import evderix.depthimagelwp.R;

public class MainActivity2 extends Activity {

	private ImageView imageView;
	/**
	 * Package-private so CropCancelListener can clear it; startCrop attaches it as the crop
	 * intent's data.
	 */
	Uri imageUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Button selectImageButton = (Button) findViewById(R.id.selectImage);
		imageView = (ImageView) findViewById(R.id.iv_photo);

		selectImageButton.setOnClickListener(new CropButtonClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are dropped for every request code, so a cancelled crop
		// leaves the shown image unchanged.
		if (resultCode != RESULT_OK) return;

		switch (requestCode) {
		case 1: startCrop();
			break;
		case 2:
			// With return-data set, the cropped bitmap is read from the "data" extra; a result
			// without extras leaves the image view as it was.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				imageView.setImageBitmap(photo);
			}

			File f = new File(imageUri.getPath());
			break;
		case 3: 
			imageUri = data.getData();
			startCrop();
			break;
		}
	}

	private void startCrop() {
		ArrayList<CropAppInfo> flist = new ArrayList<CropAppInfo>();

		// Starts crop app
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setType("image/*");
		// The query uses only the action and type, so it finds every activity that can crop
		// images; the URI is attached only after at least one is found.
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(cropIntent, 0);
		int size = list.size();
		if (size == 0) 
			Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();  
		else {                    
			cropIntent.setData(imageUri);
			Display screenDisplay = getWindowManager().getDefaultDisplay();
			int width = screenDisplay.getWidth();
			int height = screenDisplay.getHeight();

			// Requests a crop twice as wide as the screen's proportions: a 1080 by 1920 display
			// gives aspectX 2160 and aspectY 1920.
			cropIntent.putExtra("aspectX", width * 2);
			cropIntent.putExtra("aspectY", height);
			cropIntent.putExtra("scale", true);
			cropIntent.putExtra("return-data", true);

			// A single match skips the chooser and is launched directly with request code 2.
			if (size == 1) {
				Intent i   = new Intent(cropIntent);
				ResolveInfo res = list.get(0);
				i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
				startActivityForResult(i, 2);
			}
			else {
				for (ResolveInfo res : list) {
					final CropAppInfo info = new CropAppInfo();
					info.label = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
					info.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
					// Each entry gets its own copy of the shared intent, so setting one component
					// leaves the others untouched.
					info.intent = new Intent(cropIntent);
					info.intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
					flist.add(info);
				}

				CropAppAdapter adapter = new CropAppAdapter(getApplicationContext(), flist);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Choose Crop App");
				builder.setAdapter(adapter, new CropAppClickListener(this, flist));
				builder.setOnCancelListener(new CropCancelListener(this));
				AlertDialog dialog = builder.create();
				dialog.show();
			} 
		}
	}
}
