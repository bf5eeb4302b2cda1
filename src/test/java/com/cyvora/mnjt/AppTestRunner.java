package com.cyvora.mnjt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.FrameLayout;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.android.internal.RoboMonitoringInstrumentation;
import org.robolectric.internal.AndroidSandbox.TestEnvironmentSpec;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.inject.Inject;
import javax.inject.Named;

import localserver.LocalServer;
import localserver.PushSocketServer;

/**
 * The start's host: runs the app under Robolectric as a phone runs it, for GameStart and the tests
 * alike. The servers' stand-in is up before the Application starts, so the start's requests (server
 * time, the SDK's config) already reach it; it is shared with the sandbox, so tests read the requests
 * and push frames it received since the app started (each test's app runs in a process, a sandbox, of
 * its own). The phone has its facts before the Application starts (an Android id, the APK's
 * signing certificate, notifications allowed, an hour up since boot, the Download folder under
 * the external storage), and while the start waits
 * (await) it plays the system: its clock moves with the real time, each activity of the app that the
 * app starts is created and resumed over the one below it, each service gets its start commands,
 * intents pass through a Parcel, what goes to other apps and each posted notification is printed (an
 * app started for a result gives none back); tap(), allowPermissions() and home() are the user tapping
 * a notification, allowing what the app asked for and leaving the app.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        LocalServer.start();
    }

    /** The device's Android id. */
    static final String ANDROID_ID = "5f2a9c0d7e61b834";
    /** The bytes of the installed APK's signing certificate. */
    static final String SIGNING_CERTIFICATE = "3082010130";

    /** How long the phone has been up when the app starts. */
    static final Duration UPTIME = Duration.ofHours(1);

    /** The app's task, bottom first. */
    private static final List<ActivityController<? extends Activity>> TASK = new ArrayList<>();
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private static final List<Intent> OUTSIDE = new ArrayList<>();
    private static final List<Intent> SERVICE_STARTS = new ArrayList<>();
    private static final Set<Notification> SHOWN = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The system's permission dialog (its intent and extra of names), shown until the user answers. */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static Intent permissionRequest;
    private static int startId;
    private static long clock;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(TestEnvironmentSpec.class, new TestEnvironmentSpec(Phone.class)).build());
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("localserver")
                // Each test starts the app in a process of its own, as a phone does after the last one
                // ended: this name (of no class) gives the test its own sandbox, so that no static state
                // of the app (its SDKs' contexts, open databases, downloads) outlives its test.
                .doNotAcquireClass("process." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }

    /** The phone: its facts are set when the Application is about to be created. */
    public static class Phone extends AndroidTestEnvironment {
        @Inject
        public Phone(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                     ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] plugins) {
            super(runtimeSdk, compileSdk, shadowProviders, plugins);
        }

        @Override
        protected Instrumentation pickInstrumentation() {
            return new RoboMonitoringInstrumentation() {
                @Override
                public void callApplicationOnCreate(Application app) {
                    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
                    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                            new Signature[]{new Signature(SIGNING_CERTIFICATE)};
                    shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                            .setImportance(NotificationManager.IMPORTANCE_DEFAULT);
                    ShadowSystemClock.advanceBy(UPTIME);
                    // The public Download folder lies under the external storage root.
                    ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
                    TASK.clear();
                    SERVICES.clear();
                    OUTSIDE.clear();
                    SERVICE_STARTS.clear();
                    SHOWN.clear();
                    permissionRequest = null;
                    LocalServer.requests().clear();
                    PushSocketServer.frames().clear();
                    clock = System.nanoTime();
                    super.callApplicationOnCreate(app);
                }
            };
        }
    }

    /** The user taps the app's icon: the manifest's launcher is started; answers the top activity. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
        runSystem();
        return top();
    }

    /**
     * Lets the phone run (the clock with the real time, the main thread, what the app starts) until
     * the condition holds or ms pass; answers the condition.
     */
    public static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
            clock = now;
            runSystem();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return condition.getAsBoolean();
            }
            Thread.sleep(20);
        }
    }

    /**
     * The user taps a posted notification: with 0 the notification itself, else the view of its
     * custom layout with that id; the system sends the PendingIntent set there, then runs what it
     * started (an activity, a service or a broadcast of the app).
     */
    public static void tap(Notification notification, int viewId) throws PendingIntent.CanceledException {
        Application app = RuntimeEnvironment.getApplication();
        if (viewId == 0) {
            notification.contentIntent.send();
        } else {
            notification.contentView.apply(app, new FrameLayout(app)).findViewById(viewId).performClick();
        }
        runSystem();
    }

    /** The user allows what the top activity asked for: the permissions are granted and the answer goes to it. */
    public static void allowPermissions() {
        runSystem();
        String[] names = permissionRequest.getStringArrayExtra(PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // An array of PERMISSION_GRANTED (0), one for each permission asked for.
        Intent answer = new Intent().putExtra(PERMISSIONS_NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
        shadowOf(top()).receiveResult(permissionRequest, Activity.RESULT_OK, answer);
        permissionRequest = null;
        runSystem();
    }

    /** The user presses Home: the app's process leaves the foreground and its top activity is paused and stopped. */
    public static void home() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        TASK.get(TASK.size() - 1).pause().stop();
        runSystem();
    }

    /** The resumed activity of the app's task, or null. */
    public static Activity top() {
        return TASK.isEmpty() ? null : TASK.get(TASK.size() - 1).get();
    }

    /** The intents that the app sent to other apps (settings, store, browser...), oldest first. */
    public static List<Intent> outside() {
        return OUTSIDE;
    }

    /** The start commands that reached the app's service of this class (or a subclass), oldest first. */
    public static List<Intent> serviceStarts(Class<? extends Service> service) {
        List<Intent> starts = new ArrayList<>();
        for (Intent intent : SERVICE_STARTS) {
            try {
                if (service.isAssignableFrom(Class.forName(intent.getComponent().getClassName()))) starts.add(intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return starts;
    }

    /** What the system does with what the app started or finished, until nothing is left to do. */
    private static void runSystem() {
        Application app = RuntimeEnvironment.getApplication();
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                busy = true;
                startService(app, intent);
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                ServiceController<? extends Service> running = info == null ? null : SERVICES.remove(info.serviceInfo.name);
                if (running != null) running.destroy();
            }
            // The activities started meanwhile, oldest first (the shadow hands them out newest first;
            // its list of bare intents, filled first by a thread that starts one, is not read).
            List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) starts.add(0, started);
            for (ShadowActivity.IntentForResult start : starts) {
                busy = true;
                startActivity(app, start.intent, start.requestCode);
            }
            busy |= endFinished();
        }
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (SHOWN.add(n)) {
                System.out.println("Notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    /** The app's component that takes the intent, or null when it is for another app (printed). */
    private static ComponentInfo declared(Application app, Intent intent, ResolveInfo info) {
        ComponentInfo component = info == null ? null : info.activityInfo != null ? info.activityInfo : info.serviceInfo;
        if (component != null && component.packageName.equals(app.getPackageName())) return component;
        OUTSIDE.add(intent);
        System.out.println("Intent" + (intent.getAction() == null ? "" : " " + intent.getAction())
                + (intent.getData() == null ? "" : " " + intent.getDataString())
                + (intent.getComponent() == null ? "" : " " + intent.getComponent().flattenToShortString()));
        return null;
    }

    /** The intent as the receiving component gets it: through a Parcel, as between processes. */
    private static Intent parcelled(Application app, Intent intent, ComponentInfo component) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setComponent(new android.content.ComponentName(component.packageName, component.name));
            copy.setExtrasClassLoader(app.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    private static void startService(Application app, Intent intent) {
        ComponentInfo info = declared(app, intent, app.getPackageManager().resolveService(intent, 0));
        if (info == null) return;
        Intent copy = parcelled(app, intent, info);
        ServiceController<? extends Service> running = SERVICES.get(info.name);
        try {
            if (running == null) {
                SERVICES.put(info.name, running = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name), copy).create());
            } else {
                running.withIntent(copy);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        SERVICE_STARTS.add(copy);
        running.startCommand(0, ++startId);
    }

    @SuppressWarnings("unchecked")
    private static void startActivity(Application app, Intent intent, int requestCode) {
        ActivityInfo info = (ActivityInfo) declared(app, intent, app.getPackageManager().resolveActivity(intent, 0));
        if (info == null) {
            // Another app started for a result: the user comes back from it with none. The system's
            // permission dialog waits for the user's answer (allowPermissions).
            if (PERMISSIONS.equals(intent.getAction())) permissionRequest = intent;
            else if (requestCode >= 0 && top() != null) shadowOf(top()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent copy = parcelled(app, intent, info);
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : TASK) c.get().finish();
        }
        // The instance of the task that takes the intent instead of a new one: the one below is
        // cleared off it, or it is brought to the front.
        for (int i = TASK.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> existing = TASK.get(i);
            if (!existing.get().getClass().getName().equals(info.name) || existing.get().isFinishing()) continue;
            boolean top = i == TASK.size() - 1;
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int j = i + 1; j < TASK.size(); j++) TASK.get(j).get().finish();
                endFinished();
            } else if ((flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 && !top) {
                ActivityController<? extends Activity> below = TASK.get(TASK.size() - 1);
                below.pause();
                TASK.remove(i);
                TASK.add(existing);
                existing.restart().resume();
                below.stop();
            } else if (!top || (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0
                    && (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0)) {
                break;
            }
            existing.newIntent(copy);
            return;
        }
        ActivityController<? extends Activity> below = TASK.isEmpty() ? null : TASK.get(TASK.size() - 1);
        if (below != null && stage(below) == Stage.RESUMED) below.pause();
        try {
            TASK.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), copy).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null && stage(below) == Stage.PAUSED) below.stop();
    }

    /** Ends the activities that finished; the one that comes to the top is resumed. */
    private static boolean endFinished() {
        boolean ended = false;
        for (int i = TASK.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = TASK.get(i);
            if (!c.get().isFinishing()) continue;
            ended = true;
            TASK.remove(i);
            if (stage(c) == Stage.RESUMED) c.pause();
            ActivityController<? extends Activity> top = TASK.isEmpty() ? null : TASK.get(TASK.size() - 1);
            if (top != null && !top.get().isFinishing() && stage(top) == Stage.STOPPED) top.restart().resume();
            else if (top != null && !top.get().isFinishing() && stage(top) == Stage.PAUSED) top.resume();
            if (stage(c) != Stage.STOPPED) c.stop();
            c.destroy();
        }
        return ended;
    }

    private static Stage stage(ActivityController<? extends Activity> c) {
        return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(c.get());
    }
}
