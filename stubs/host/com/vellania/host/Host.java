/*
 * The host's part: Robolectric stands in for the Android device. Starts activities the way the
 * system does (the launcher activity taken from the manifest, then each activity the app starts),
 * runs the main looper so timed messages fire, and saves a PNG of a screen.
 */
package com.vellania.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
	/** Every activity brought up so far, in order. */
	private static final List<ActivityController<? extends Activity>> shown = new ArrayList<ActivityController<? extends Activity>>();
	/** Who started each activity, and with which request code (-1: not for a result). */
	private static final Map<Activity, Activity> callers = new HashMap<Activity, Activity>();
	private static final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();
	private static final List<Activity> stopped = new ArrayList<Activity>();
	private static final List<Activity> destroyed = new ArrayList<Activity>();
	/** The result each finished activity gave, as the system passed it on. */
	private static final Map<Activity, Intent> results = new HashMap<Activity, Intent>();
	/** Who started the last intent for another app, and with which request code. */
	private static Activity externalCaller;
	private static int externalRequest = -1;
	/** The services the app started and that still run, by class name. */
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

	private Host() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The MAIN/LAUNCHER intent of the app, as a launcher reads it from the manifest. */
	public static Intent launcherIntent() {
		Application app = app();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Creates, starts and resumes the activity an intent names, as the system would. */
	public static Activity show(Intent intent) throws ClassNotFoundException {
		return show(intent, null, -1);
	}

	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent, Activity caller, int requestCode) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> below = controller(top());
		if (below != null) {
			below.pause().stop();
			stopped.add(below.get());
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, copy(intent)).setup();
		// The new screen's first frame lays out its views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
		shown.add(controller);
		callers.put(controller.get(), caller);
		requestCodes.put(controller.get(), requestCode);
		System.out.println("activity: " + type.getName());
		return controller.get();
	}

	private static ActivityController<? extends Activity> controller(Activity activity) {
		for (ActivityController<? extends Activity> controller : shown) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		return null;
	}

	/** Answers the last intent for another app as that app would, with a result for its caller. */
	public static void answer(int resultCode, Intent data) {
		ReflectionHelpers.callInstanceMethod(Activity.class, externalCaller, "onActivityResult",
				ClassParameter.from(int.class, externalRequest),
				ClassParameter.from(int.class, resultCode),
				ClassParameter.from(Intent.class, data));
	}

	/** The activity shown last that is not finishing, or null. */
	public static Activity top() {
		for (int i = shown.size() - 1; i >= 0; i--) {
			Activity activity = shown.get(i).get();
			if (!activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * As the system does: hands the result of a finished activity that was started for one to the
	 * activity that started it, destroys finished activities and brings the one below back to the
	 * front.
	 */
	private static void settle() {
		for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(shown)) {
			Activity child = controller.get();
			if (!child.isFinishing() || destroyed.contains(child)) {
				continue;
			}
			Activity caller = callers.get(child);
			results.put(child, copy(shadowOf(child).getResultIntent()));
			if (caller != null && requestCodes.get(child) >= 0) {
				ReflectionHelpers.callInstanceMethod(Activity.class, caller, "onActivityResult",
						ClassParameter.from(int.class, requestCodes.get(child)),
						ClassParameter.from(int.class, shadowOf(child).getResultCode()),
						ClassParameter.from(Intent.class, results.get(child)));
			}
			destroyed.add(child);
			if (!stopped.contains(child)) {
				controller.pause().stop();
			}
			controller.destroy();
			Activity top = top();
			if (top != null && stopped.remove(top)) {
				controller(top).restart().start().resume();
			}
		}
		runServices();
	}

	/** The service an intent names, created first (onCreate) when it does not run yet. */
	@SuppressWarnings("unchecked")
	static ServiceController<? extends Service> create(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			try {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, controller);
			System.out.println("service: " + name);
			// From then on it gives its binder to those who bind to it.
			Intent bind = new Intent().setComponent(intent.getComponent());
			shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, intent.getComponent(), controller.get().onBind(bind));
		}
		return controller;
	}

	/**
	 * As the system does: creates each service the app starts once, hands it each start intent,
	 * and destroys a service that is stopped or stops itself.
	 */
	private static void runServices() {
		for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null;) {
			if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app().getPackageName())) {
				continue;
			}
			create(intent).withIntent(intent).startCommand(0, 1);
		}
		for (Intent intent; (intent = shadowOf(app()).getNextStoppedService()) != null;) {
			ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
			if (controller != null) {
				controller.destroy();
			}
		}
		for (ServiceController<? extends Service> controller : new ArrayList<ServiceController<? extends Service>>(services.values())) {
			if (shadowOf(controller.get()).isStoppedBySelf()) {
				services.remove(controller.get().getClass().getName());
				controller.destroy();
			}
		}
	}

	/**
	 * Delivers a system broadcast (such as BOOT_COMPLETED) to each receiver the manifest declares
	 * for it, as the system does.
	 */
	public static void systemBroadcast(Intent intent) throws Exception {
		for (ResolveInfo info : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
			BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
			receiver.onReceive(app(), intent);
		}
	}

	/** The running service of this class, or null. */
	public static Service service(Class<? extends Service> type) {
		ServiceController<? extends Service> controller = services.get(type.getName());
		return controller == null ? null : controller.get();
	}

	/** Starts the app from its launcher entry. */
	public static Activity launch() throws ClassNotFoundException {
		shown.clear();
		stopped.clear();
		destroyed.clear();
		callers.clear();
		requestCodes.clear();
		results.clear();
		DeviceMedia.install();
		// The device plays any sound the app hands to a MediaPlayer (one second long).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Frames come with the passing of time, as on a device, so a screen that redraws on every
		// frame does not hold the looper forever.
		ShadowChoreographer.setPaused(true);
		// The device's external storage (sdcard) is mounted, with 2 GB free of 4 GB.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		return show(launcherIntent());
	}

	/**
	 * Runs the main looper for up to the given time in steps (letting background threads work
	 * meanwhile) and brings up the next activity the app starts; null when none was started.
	 */
	public static Activity next(long millis) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long t = 0; t <= millis; t += 50) {
			settle();
			Activity caller = top();
			Intent started = shadowOf(app()).getNextStartedActivity();
			IntentForResult forResult = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
			if (started != null && started.getComponent() != null) {
				return show(started, caller, forResult == null ? -1 : forResult.requestCode);
			}
			if (started != null) {
				// Another app's screen (gallery, camera, browser...): left for answer().
				externalCaller = caller;
				externalRequest = forResult == null ? -1 : forResult.requestCode;
			}
			Thread.sleep(20);
			looper.idleFor(Duration.ofMillis(50));
		}
		return null;
	}

	/** Runs the main looper for the given time, letting background threads answer meanwhile. */
	public static void idle(long millis) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long t = 0; t < millis; t += 50) {
			settle();
			Thread.sleep(20);
			looper.idleFor(Duration.ofMillis(50));
		}
	}

	/** The result data a finished activity gave, as its caller got it (null before it finished). */
	public static Intent result(Activity activity) {
		return results.get(activity);
	}

	/** An intent as another activity receives it: marshalled, as the system does, so no extra is shared. */
	private static Intent copy(Intent intent) {
		if (intent == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** Draws an activity's window into target/screens/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
