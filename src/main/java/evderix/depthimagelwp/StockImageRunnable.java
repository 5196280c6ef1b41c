package evderix.depthimagelwp;

import de.greenrobot.event.EventBus;
import evderix.util.ImageUtils;

/**
 * Makes the files of the chosen stock image off the UI thread, then tells the running wallpaper
 * to reload.
 */
final class StockImageRunnable implements Runnable {
	final Settings settings;
	private final int index;

	public final void run() {
		ImageUtils.setDefaultBackground(settings.getApplicationContext(), index);
		EventBus.getDefault().post(new RefreshEvent());
	}

	StockImageRunnable(Settings settings, int index) {
		this.settings = settings;
		this.index = index;
	}
}
