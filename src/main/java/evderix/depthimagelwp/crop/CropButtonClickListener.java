package evderix.depthimagelwp.crop;

import android.content.Intent;
import android.view.View;

/**
 * The Select Image button: picks an image, which comes back with request code 3.
 */
final class CropButtonClickListener implements View.OnClickListener {
	final MainActivity2 activity;

	CropButtonClickListener(MainActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 3);
	}
}
