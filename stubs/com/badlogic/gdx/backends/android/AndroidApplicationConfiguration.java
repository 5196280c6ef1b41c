// Stand-in for libGDX's AndroidApplicationConfiguration (stubs/).
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
	public int numSamples;
	public boolean useGL20;
	/**
	 * Both sensor flags default to false here; libGDX defaults them to true.
	 */
	public boolean useAccelerometer;
	public boolean useCompass;
	public int r, g, b, a;
}
