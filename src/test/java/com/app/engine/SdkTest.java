/*
 * Drives the SdkState lifecycle through the Settings activity under Robolectric. Opening Settings
 * brings the state manager to READY. Stopping or destroying the activity brings it back to OFF. In
 * between, the tests check feature requests, pushed features, intents and the broadcast receiver.
 * Most of the work runs off the test thread, so each check first polls with waitFor while idling
 * the main looper. The @After step clears the shared static state so one test cannot leak into the
 * next.
 */
package com.app.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.app.engine.internal.Webservice;
import com.app.engine.state.State;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import evderix.depthimagelwp.Settings;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Resets the Webservice and the feature callback, and stops the SDK if it is not OFF yet. It
	 * then waits for OFF, because the next test's openSettings expects to start from OFF.
	 */
	@After
	public void stop() throws InterruptedException {
		Webservice.reset();
		SdkState.setFeatureCallback(null);
		if (SdkState.stateManager.getState() != State.OFF) {
			SdkState.stop(true);
			waitFor(() -> SdkState.stateManager.getState() == State.OFF);
		}
	}

	/**
	 * Polls at most 500 times, idling the main looper and sleeping 10 ms each time, so it gives up
	 * after roughly 5 seconds without failing. The assertions that follow decide the outcome. The
	 * last idle runs any work that was posted after the condition turned true.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds the activity through setup() (create, start, resume) and returns only once the SDK
	 * reports READY.
	 */
	private static ActivityController<Settings> openSettings() throws InterruptedException {
		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
		waitFor(() -> SdkState.stateManager.getState() == State.READY);
		return settings;
	}

	/**
	 * True while a receiver of type ExecutorFinishedReceiver is registered with the application.
	 */
	private boolean receiverRegistered() {
		return shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(wrapper -> wrapper.broadcastReceiver instanceof ExecutorFinishedReceiver);
	}

	@Test
	public void settingsStartsTheSdkWithItsKeyOnce() throws Exception {
		// Once Settings has brought the SDK to READY, the start key is no longer held, session
		// data exists and the receiver is registered.
		openSettings();
		assertEquals(State.READY, SdkState.stateManager.getState());
		assertNull(SdkState.startKey);
		assertNotNull(SdkState.sessionData);
		assertTrue(receiverRegistered());
	}

	@Test
	public void devModeIsAnsweredOnlyOnceReady() throws Exception {
		// With the debuggable flag set, the question gets false and a log line naming
		// isRunningInDevMode while the SDK is OFF. The same question gets true once READY.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertFalse(SdkState.isRunningInDevMode());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("isRunningInDevMode")));
		openSettings();
		assertTrue(SdkState.isRunningInDevMode());
	}

	@Test
	public void unlockedPremiumItemIsRestoredThroughTheFeatureRequest() throws Exception {
		ActivityController<Settings> settings = openSettings();
		List<List> answers = new ArrayList<List>();
		// The first answer is an empty list, so nothing is unlocked yet and Settings stays free.
		SdkState.requestFeatures(answers::add);
		waitFor(() -> !answers.isEmpty());
		assertTrue(answers.get(0).isEmpty());
		assertFalse(readPremium(settings));

		// After the feature is unlocked, a pause and resume of Settings is what lets it learn of
		// the feature, mark itself premium and show the restore toast.
		Webservice.unlock(new Feature("PREMIUM_ITEM", "1"));
		settings.pause().resume();
		waitFor(() -> readPremium(settings));
		assertTrue(readPremium(settings));
		assertEquals("Restored Features (AppGratis)", ShadowToast.getTextOfLatestToast());
	}

	private static boolean readPremium(ActivityController<Settings> settings) {
		return org.robolectric.util.ReflectionHelpers.getField(settings.get(), "isPremium");
	}

	@Test
	public void featureRequestWhileOffReachesNobody() throws Exception {
		List<List> answers = new ArrayList<List>();
		SdkState.requestFeatures(answers::add);
		waitFor(() -> !answers.isEmpty());
		assertTrue(answers.isEmpty());
	}

	@Test
	public void pushedFeaturesGoToTheCallbackOrAreKeptAcrossARestart() throws Exception {
		// Unlocking before the start, with no feature callback set, leaves the pushed feature
		// recorded as one failed send.
		Feature pushed = new Feature("PREMIUM_ITEM", "1");
		Webservice.unlock(pushed);
		ActivityController<Settings> settings = openSettings();
		assertEquals(1, SdkState.failedSends.size());

		// Finishing before the lifecycle calls makes this a real end: the state goes OFF, the
		// failed sends are cleared and the receiver is unregistered.
		settings.get().finish();
		settings.pause().stop().destroy();
		waitFor(() -> SdkState.stateManager.getState() == State.OFF);
		assertNull(SdkState.failedSends);
		assertFalse(receiverRegistered());

		// On the next start, with a callback set, that one feature reaches the callback and no
		// failed sends remain.
		List<Feature> received = new ArrayList<Feature>();
		SdkState.setFeatureCallback(received::add);
		openSettings();
		assertEquals(1, received.size());
		assertEquals("PREMIUM_ITEM", received.get(0).getName());
		assertNull(SdkState.failedSends);
	}

	@Test
	public void failedSendArrivingWhenOffIsDropped() {
		// A recorder told the state is OFF does not create the failed-send list.
		new FailedSendRecorder(new Feature("PREMIUM_ITEM", "1")).onStateChanged(State.OFF);
		assertNull(SdkState.failedSends);
	}

	@Test
	public void newIntentIsKept() throws Exception {
		// The exact intent instance passed to the activity is the one SdkState keeps.
		ActivityController<Settings> settings = openSettings();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		settings.newIntent(intent);
		assertSame(intent, SdkState.intent);
	}

	@Test
	public void stopWithoutFinishingWaitsForTheExecutorThenEnds() throws Exception {
		// Stopping without finishing still ends the SDK and drops its context. Starting the same
		// activity again returns the SDK to READY.
		ActivityController<Settings> settings = openSettings();
		settings.pause().stop();
		waitFor(() -> SdkState.stateManager.getState() == State.OFF);
		assertEquals(State.OFF, SdkState.stateManager.getState());
		assertNull(SdkState.context);
		settings.start();
		waitFor(() -> SdkState.stateManager.getState() == State.READY);
		assertEquals(State.READY, SdkState.stateManager.getState());
	}
}
