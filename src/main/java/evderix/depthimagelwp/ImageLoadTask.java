/*
 * Loads an image on a background thread for the Settings activity. onPreExecute posts a
 * non-cancelable progress dialog to the UI thread, and doInBackground passes the first Uri to
 * Settings.processImageUri. onPostExecute then dismisses the dialog if it is showing, posts a
 * RefreshEvent on the default EventBus, and shows a toast when the result is true.
 */
package evderix.depthimagelwp;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

final class ImageLoadTask extends AsyncTask {
	final Settings settings;
	ProgressDialog progressDialog;
	
	@Override
	protected final Object doInBackground(final Object... params) {
		return settings.processImageUri(((Uri[])params)[0]);
	}
	
	@Override
	protected final void onPostExecute(final Object result) {
		if (progressDialog != null && progressDialog.isShowing())
			settings.runOnUiThread(new DismissProgressRunnable(this));
		EventBus.getDefault().post(new RefreshEvent());
		// The background result is unboxed as a Boolean; only true shows the toast, while the
		// refresh event above is posted either way.
		if ((boolean)result)
			settings.runOnUiThread(new ShowLoadedToastRunnable(this));
	}
	
	@Override
	protected final void onProgressUpdate(final Object... progress) {}
	
	private ImageLoadTask(final Settings settings) {
		this.settings = settings;
		progressDialog = new ProgressDialog(settings);
	}
	
	ImageLoadTask(final Settings settings, final byte unused) {
		this(settings);
	}
	
	@Override
	protected final void onPreExecute() {
		settings.runOnUiThread(new ShowProgressRunnable(this));
		super.onPreExecute();
	}
}
