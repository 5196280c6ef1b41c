package com.app.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.app.engine.internal.FeatureStorage;
import com.app.engine.internal.RequestDispatcher;
import com.app.engine.state.State;
import com.app.engine.state.StateManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The promotion SDK's state and its entry points: start, feature requests, new intents, dev mode
 * and stop.
 */
public final class SdkState {
    public static final StateManager stateManager = new StateManager();
    static Context context;
    static List failedSends;
    static FeatureCallback featureConsumer;
    static DevModeConfig devModeConfig;
    static String startKey;
    static Intent intent;
    static volatile Object sessionData;
    static WebserviceConfig webserviceConfig;
    static StartWebserviceCallback startCallback;
    static StopHandler stopHandler;
    static ExecutorFinishedReceiver executorReceiver;

    private SdkState() {
    }

    /**
     * Starts a session with the app's key; features that could not be handed to the app last
     * time are handed again.
     */
    public static void start(Activity activity, String key) {
        stateManager.setActivity(activity);
        if (context != null) {
            return;
        }
        context = activity.getApplicationContext();
        startKey = key;
        if (featureConsumer == null) {
            featureConsumer = new FailedSendConsumer((byte) 0);
        }
        stopHandler = new StopHandler();
        executorReceiver = new ExecutorFinishedReceiver();
        IntentFilter filter = new IntentFilter(RequestDispatcher.ACTION_EXECUTOR_FINISHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(executorReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(executorReceiver, filter);
        }
        stateManager.apply(new StartStateHandler());
        startCallback = new StartWebserviceCallback();
        stateManager.addListener(startCallback);
        FeatureStorage storage = FeatureStorage.get(context);
        for (Feature feature : storage.take("failedSend")) {
            stateManager.post(new FeatureResultSupplier(feature));
        }
    }

    /** Asks the web service for the unlocked features; the listener gets them as a list. */
    public static void requestFeatures(ListCallback listener) {
        stateManager.post(new FeatureSendTask(listener));
    }

    /** Features pushed to the app go to the callback; without one they are kept as failed sends. */
    public static void setFeatureCallback(FeatureCallback callback) {
        featureConsumer = callback != null ? callback : new FailedSendConsumer((byte) 0);
    }

    public static void setDevModeConfig(DevModeConfig config) {
        devModeConfig = config;
    }

    public static void onNewIntent(Intent newIntent) {
        stateManager.addListener(new IntentCallback(newIntent));
    }

    /** Answers only once the SDK is READY; before that it warns and answers false. */
    public static boolean isRunningInDevMode() {
        AtomicBoolean devMode = new AtomicBoolean(false);
        AtomicBoolean answered = new AtomicBoolean(false);
        stateManager.addListener(new DevModeCallback(devMode));
        stateManager.addListener(new FlagSetCallback(answered));
        long end = SystemClock.uptimeMillis() + 5000;
        while (!answered.get() && SystemClock.uptimeMillis() < end) {
            SystemClock.sleep(10);
        }
        return devMode.get();
    }

    /**
     * A forced stop, or one while the activity finishes, ends the session; else the stop waits
     * for the requests under way. Either completes when the request executor has finished.
     */
    public static void stop(boolean force) {
        if (context == null) {
            return;
        }
        stateManager.apply(new StopStateHandler(force));
        RequestDispatcher.get(context).announceFinished();
    }

    static Map<String, String> getSettings() {
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("package", context.getPackageName());
        settings.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        return settings;
    }

    static void onExecutorFinished() {
        if (stopHandler != null && (stateManager.getState() == State.FINISHING || stateManager.isStopRequested())) {
            stateManager.apply(stopHandler);
        }
    }
}
