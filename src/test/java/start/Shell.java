/*
 * Runs the app inside Robolectric as an interactive driver. run collects settings from system
 * properties, and launch starts the StandInServer, points manifest meta-data at its port, installs
 * packages and content providers, and starts the launcher activity; each later stdin line then
 * goes through run(String). Every command ends in settle, which steps the main looper with a clock
 * that follows real time, answers permission requests, and starts started activities or answers
 * them. It gathers output from RecordingWebView's URL list, the toast count and the shown dialogs
 * until a second passes with no new output. current tracks the activity in front, and callers and
 * startedWith remember who started each activity, so one that finishes hands its result back.
 */
package start;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import rsdk.webgame.MainActivity;
import standin.StandInServer;
/**
 * The start command: runs the app under Robolectric from its manifest (launcher activity, its
 * permission request, MainActivity, SDK init, game URL from the stand-in server) and then plays
 * the page's part. Each input line is a WebApiBridge method with its arguments as a JSON array
 * (share ["{\"title\":\"t\"}"]), or a method of a bridge object of the WebView in front
 * (sdkCtrl.bindInit [...]), called on a thread of its own as the WebView does, or an action of the user or the page: @back, @stop, @start,
 * @tap x y [x y ...] (taps in a row), @type text, @click positive|negative, @press text (the view
 * with that text on the dialog or screen in front), @navigate url and @fetch url (on the WebView in front),
 * @answer ok|canceled (how the user comes back from the next outside screen),
 * @permissions grant|deny|rationale. After each line the main looper runs, its clock following the
 * real time, until the app is quiet, and what the page receives is printed: "js: ..." per javascript: URL,
 * "load: ..." per page, "activity: ...", "dialog: ..." (its visible texts), "toast: ...", "return: ...".
 * Settings (system properties): shell.plugins=debug|production, shell.installed (the packages
 * installed on the device, comma-separated), shell.permissions=grant|deny|rationale, shell.port and
 * shell.wsPort (the stand-in's ports, free ones by default), shell.httpsPort (HTTPS for the
 * placeholder hosts, with the key store standin.keystore and standin.storepass), meta.KEY=value to
 * change a manifest meta-data entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Shell.RecordingWebView.class)
public class Shell {
    /** Every URL loaded into any WebView, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static because a shadow is created per WebView; report reads it by index through
         * loadedSeen, and launch clears it.
         */
        static final List<String> loaded = new ArrayList<>();
        @Implementation
        protected void loadUrl(String url) {
            // super first, so the shadow still records its own last loaded URL as well.
            super.loadUrl(url);
            loaded.add(url);
        }
    }
    /**
     * Action of the system's permission-request intent; settle skips such intents because
     * answerPermissions answers the request directly.
     */
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final StandInServer server = new StandInServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> out = new ArrayList<>();
    private String permissions;
    /**
     * The activity in front; key presses, results and permission answers go to it.
     */
    private Activity current;
    /**
     * loadedSeen, toastsSeen and dialogsSeen count what was already reported, so report prints
     * only what is new.
     */
    private int loadedSeen;
    private int toastsSeen;
    private int dialogsSeen;
    private Integer answer;
    /**
     * Real time of the previous pass; 0 before the first, so the first pass moves the clock by
     * nothing.
     */
    private long lastPass;
    /**
     * The request answered last, compared by identity so the same request is not answered twice.
     */
    private ShadowActivity.PermissionsRequest answered;
    /** Runs the app from the command line: one input line at a time, output on standard output. */
    @Test
    public void run() throws Exception {
        // Only shell.* and meta.* properties are kept, e.g. -Dshell.plugins=production or
        // -Dmeta.KEY=value.
        Map<String, String> settings = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("shell.") || name.startsWith("meta.")) {
                settings.put(name, System.getProperty(name));
            }
        }
        print(launch(settings));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads until end of input; blank lines are skipped without a settle.
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                print(run(line.trim()));
            }
        }
        stop();
    }
    /**
     * Flushed after each batch, so a program driving stdin sees the output before it sends the
     * next line.
     */
    private static void print(List<String> lines) {
        for (String line : lines) {
            System.out.println(line);
        }
        System.out.flush();
    }
    /** Starts the stand-in server, points the manifest's URLs at it and launches the app. */
    public List<String> launch(Map<String, String> settings) throws Exception {
        // Port 0 binds a free port; the returned port is the one used, and the rewrite below
        // points the meta-data at it.
        int port = server.startHttp(Integer.parseInt(settings.getOrDefault("shell.port", "0")));
        int wsPort = server.startWebSocket(Integer.parseInt(settings.getOrDefault("shell.wsPort", "0")));
        out.add("stand-in: http://localhost:" + port + " ws://localhost:" + wsPort);
        if (settings.containsKey("shell.httpsPort")) {
            out.add("stand-in: https port " + server.startHttps(Integer.parseInt(settings.get("shell.httpsPort")),
                    System.getProperty("standin.keystore"), System.getProperty("standin.storepass").toCharArray()));
        }
        // Changes the installed package's meta-data in place, so the app reads the rewritten
        // values when it asks the package manager.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        for (String key : meta.keySet()) {
            if (meta.get(key) instanceof String) {
                meta.putString(key, meta.getString(key).replace("localhost:8418", "localhost:" + port));
            }
        }
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            if (setting.getKey().startsWith("meta.")) {
                String key = setting.getKey().substring("meta.".length());
                String value = setting.getValue().replace("localhost:8418", "localhost:" + port);
                // Exactly true or false is stored as a boolean, anything else as a string; numbers
                // stay strings.
                if (value.equals("true") || value.equals("false")) {
                    meta.putBoolean(key, Boolean.parseBoolean(value));
                } else {
                    meta.putString(key, value);
                }
            }
        }
        laterThanLastLaunch();
        // Robolectric starts no content provider of the manifest: Firebase's, as at a process start.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
        // Debug unless shell.plugins is exactly production; any other value, or none, picks debug.
        RSDKPlatform.getInstance().setDebug(!"production".equals(settings.get("shell.plugins")));
        permissions = settings.getOrDefault("shell.permissions", "grant");
        // An unset shell.installed splits into one empty name, which is skipped; names are
        // trimmed, so "a, b" works.
        for (String installed : settings.getOrDefault("shell.installed", "").split(",")) {
            PackageInfo info = new PackageInfo();
            info.packageName = installed.trim();
            if (!info.packageName.isEmpty()) {
                shadowOf(app.getPackageManager()).installPackage(info);
            }
        }
        // Dialogs shown before this launch are not reported.
        dialogsSeen = ShadowDialog.getShownDialogs().size();
        RecordingWebView.loaded.clear();
        // Bridge calls run on this thread rather than the main thread; stop quits it.
        javaBridge = new HandlerThread("JavaBridge");
        javaBridge.start();
        installProviders();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        return settle();
    }
    /** Creates the manifest's content providers, as Android does when it starts the process. */
    @SuppressWarnings("unchecked")
    private void installProviders() throws Exception {
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            // Each provider class is loaded by its manifest name and created with its authority; a
            // class missing from the classpath makes Class.forName throw and the launch fail.
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }
    /**
     * Any output contains the empty text, so by default settle waits only for quiet.
     */
    private String expected = "";
    /** The next launch or line waits (up to 10 s) for output that contains this text, as slow answers may come late. */
    public void expect(String text) {
        expected = text;
    }
    public void stop() {
        if (mainController != null) {
            // Only MainActivity is taken through pause, stop and destroy; other activities are
            // left as they are.
            mainController.pause().stop().destroy();
        }
        server.stop();
        if (javaBridge != null) {
            javaBridge.quit();
        }
        // Debug is set back to false because the platform singleton outlives this run in the same
        // JVM.
        RSDKPlatform.getInstance().setDebug(false);
    }

    private static int launches = 0;

    /**
     * Robolectric starts each test's clock afresh, while the SDK's login and pay throttle lives on:
     * each launch's clock starts later than the one before.
     */
    public static void laterThanLastLaunch() {
        // Launch n moves the clock n minutes on top of the fresh clock: the first by 1, the second
        // by 2.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(++launches));
    }
    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        // Only explicit intents arrive here: the class is loaded from the component's name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        // The task list names the new activity as the top one, for code that asks ActivityManager
        // what is in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        Activity caller = current;
        // setup takes the activity through create, start and resume, so it is in front before the
        // next line runs.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        current = controller.get();
        // MainActivity's controller is kept for @stop, @start, stop and for falling back to it in
        // settle.
        if (current instanceof MainActivity) {
            mainController = controller;
        }
        // The launcher activity has no caller, so no result path is recorded for it.
        if (caller != null) {
            callers.put(current, caller);
            startedWith.put(current, intent);
        }
        // An activity that finished during setup answers its caller at once.
        backFromFinished();
    }
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, Intent> startedWith = new HashMap<>();
    /** A finished screen's result goes back to the activity that started it. */
    private void backFromFinished() {
        // Walks back along a chain: if the caller has also finished, its own result goes on to its
        // caller.
        while (current.isFinishing() && callers.containsKey(current)) {
            Activity answered = current;
            current = callers.remove(answered);
            // The result goes back with the original intent, so receiveResult can match it to the
            // pending request.
            comeBack(startedWith.remove(answered), shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
        }
    }
    private ActivityController<? extends Activity> mainController;
    private HandlerThread javaBridge;
    /** Runs one input line and returns what the page and the user see. */
    public List<String> run(String line) throws Exception {
        // Only the first word is split off; the rest stays whole, so @type text and JSON arguments
        // keep their spaces.
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "@back":
                current.onBackPressed();
                break;
            case "@stop":
                // @stop and @start need the launch to have reached MainActivity; before that
                // mainController is null.
                mainController.pause().stop();
                break;
            case "@start":
                mainController.restart().start().resume();
                break;
            case "@tap":
                String[] xy = rest.split(" ");
                // Both events share one time, so each DOWN/UP pair is a zero-length tap; with an
                // odd count of numbers the last one is ignored.
                long now = SystemClock.uptimeMillis();
                // Taps always go to MainActivity's WebView, even when another screen is in front.
                View view = MainActivity.webView;
                for (int i = 0; i + 1 < xy.length; i += 2) {
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, Float.parseFloat(xy[i]), Float.parseFloat(xy[i + 1]), 0));
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, Float.parseFloat(xy[i]), Float.parseFloat(xy[i + 1]), 0));
                }
                break;
            case "@type":
                // Fills the first visible EditText of the latest alert dialog.
                find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class, null).setText(rest);
                break;
            case "@click":
                // Any word other than positive clicks the negative button.
                ShadowAlertDialog.getLatestAlertDialog().getButton("positive".equals(rest)
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                break;
            case "@press":
                Dialog dialog = null;
                // Keeps the last dialog still showing, so the newest open dialog is used, and the
                // activity's own window only when none is open.
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    dialog = shown.isShowing() ? shown : dialog;
                }
                View pressed = find((dialog != null ? dialog.getWindow() : current.getWindow()).getDecorView(), TextView.class, rest);
                if (pressed == null) {
                    out.add("error: nothing in front shows " + rest);
                } else {
                    pressed.performClick();
                }
                break;
            case "@answer":
                // Any word other than ok counts as canceled.
                answer = "ok".equals(rest) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
                break;
            case "@navigate":
                WebView shown = front();
                // Asks the page's client whether it takes over this URL, as for a link followed on
                // the page; the answer is printed.
                out.add("override: " + shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, rest));
                break;
            case "@fetch":
                WebView page = front();
                // Offers the URL to the client's request interception; a null response means the
                // WebView would load it from the network itself.
                WebResourceResponse response = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request(rest));
                out.add("resource: " + (response == null ? "none" : response.getMimeType() + " "
                        + new String(response.getData().readAllBytes(), "UTF-8")));
                break;
            case "@permissions":
                permissions = rest;
                break;
            default:
                // Any other first word names a bridge method; with no rest there are no arguments,
                // otherwise the rest must parse as a JSON array.
                callBridge(words[0], rest.isEmpty() ? new JSONArray() : new JSONArray(rest));
        }
        return settle();
    }
    /** The page's request for a resource, as the WebView hands it to its client. */
    private static WebResourceRequest request(final String url) {
        // Only the URL is meaningful; the rest describes a plain GET for a subresource, with no
        // gesture and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }
    /** The visible views of the tree, in order. */
    private static List<View> visible(View view, List<View> views) {
        // A view that is not VISIBLE hides its whole subtree; the order is depth-first, parent
        // before children.
        if (view.getVisibility() == View.VISIBLE) {
            views.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                visible(((ViewGroup) view).getChildAt(i), views);
            }
        }
        return views;
    }
    /** The first visible view of the type (with that text, if given) in the tree. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        for (View found : visible(view, new ArrayList<>())) {
            // With a text given, every match of the type must be a TextView, because of the cast.
            if (type.isInstance(found) && (text == null || text.equals(((TextView) found).getText().toString()))) {
                return type.cast(found);
            }
        }
        return null;
    }
    /** The WebView of the screen in front. */
    private WebView front() {
        WebView webView = find(current.getWindow().getDecorView(), WebView.class, null);
        // Falls back to MainActivity's WebView when the screen in front shows none.
        return webView != null ? webView : MainActivity.webView;
    }
    /** name is a WebApiBridge method, or a bridge object of the WebView in front and its method (sdkCtrl.bindInit). */
    private void callBridge(String name, JSONArray args) throws Exception {
        int dot = name.lastIndexOf('.');
        // A bare name goes to the RSDKPlatform interface of MainActivity's WebView; a dotted one
        // goes to the interface named before the last dot on the WebView in front, e.g.
        // sdkCtrl.bindInit gives interface sdkCtrl and method bindInit.
        Object bridge = dot < 0 ? shadowOf(MainActivity.webView).getJavascriptInterface("RSDKPlatform")
                : shadowOf(front()).getJavascriptInterface(name.substring(0, dot));
        // With no dot, dot + 1 is 0 and the name stays whole.
        name = name.substring(dot + 1);
        for (Method method : bridge.getClass().getMethods()) {
            // Overloads are told apart by argument count only; the first public method found with
            // that name and count is called.
            if (method.getName().equals(name) && method.getParameterCount() == args.length()) {
                Object[] values = new Object[args.length()];
                for (int i = 0; i < values.length; i++) {
                    // Only long parameters get numbers; every other parameter gets its argument as
                    // a string, so a JSON object arrives as its text.
                    values[i] = method.getParameterTypes()[i] == long.class ? args.getLong(i) : args.getString(i);
                }
                // The WebView calls its page's bridge on a thread of its own, not the main thread.
                FutureTask<Object> call = new FutureTask<>(() -> method.invoke(bridge, values));
                new Handler(javaBridge.getLooper()).post(call);
                // The main looper keeps stepping while the call waits, because the method may post
                // work to the main thread and block until it has run.
                while (!call.isDone()) {
                    pass();
                    Thread.sleep(5);
                }
                Object ret;
                try {
                    ret = call.get();
                } catch (ExecutionException e) {
                    // The first cause is the reflection wrapper; its cause is what the bridge
                    // method itself threw.
                    out.add("error: " + e.getCause().getCause());
                    return;
                }
                // Void methods print nothing; any other method prints "return:" with its value,
                // null included.
                if (method.getReturnType() != void.class) {
                    out.add("return: " + ret);
                }
                return;
            }
        }
        out.add("error: no bridge method " + name + " with " + args.length() + " arguments");
    }
    /**
     * Runs the main looper, answers permission requests and starts started activities, until
     * nothing new happens for a while (background requests included), then hands over the output.
     */
    private List<String> settle() throws Exception {
        // Runs for at most 10 s and ends early only once 1 s has passed with no new output and the
        // output contains the expected text.
        long quietSince = System.currentTimeMillis();
        for (long end = quietSince + 10000; System.currentTimeMillis() < end
                && (System.currentTimeMillis() - quietSince < 1000 || !String.join("\n", out).contains(expected)); ) {
            int before = out.size();
            pass();
            answerPermissions();
            report();
            Intent started = shadowOf(app).getNextStartedActivity();
            // Permission requests are left to answerPermissions, not treated as screens.
            if (started != null && !PERMISSION_REQUEST.equals(started.getAction())) {
                out.add("activity: " + (started.getComponent() != null ? started.getComponent().getClassName()
                        : started.getAction() + " " + started.getData()) + extras(started));
                // An explicit intent starts that activity inside the app; an implicit one is an
                // outside screen the user comes back from at once.
                if (started.getComponent() != null) {
                    start(started);
                } else {
                    comeBack(started);
                }
            }
            backFromFinished();
            // If the activity in front finished with no recorded caller, MainActivity becomes
            // current again.
            if (current.isFinishing() && mainController != null) {
                current = mainController.get();
            }
            // Only new output resets the quiet timer; looper work that prints nothing does not
            // extend the wait.
            if (out.size() != before) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        // The output is copied and cleared, and the expected text lasts for this settle only.
        List<String> lines = new ArrayList<>(out);
        out.clear();
        expected = "";
        return lines;
    }
    /** The main looper runs, its clock moved on by the real time since the last pass. */
    private void pass() {
        long now = System.currentTimeMillis();
        // Idling for the elapsed real time lets delayed messages come due as on a device; two
        // passes 20 ms apart move the clock 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastPass == 0 ? 0 : now - lastPass));
        lastPass = now;
    }
    /**
     * The user comes back at once from an outside screen: as the last @answer said, with the app's
     * (empty) answer, or else RESULT_CANCELED without one.
     */
    private void comeBack(Intent started) {
        comeBack(started, answer == null ? Activity.RESULT_CANCELED : answer, answer == null ? null : new Intent());
        // One @answer serves only one outside screen.
        answer = null;
    }
    private void comeBack(Intent started, int resultCode, Intent data) {
        try {
            // Throws when the intent was not started for a result; that case is swallowed below.
            shadowOf(current).receiveResult(started, resultCode, data);
        } catch (RuntimeException notForResult) {
            // nothing waits for it
        }
    }
    private static String extras(Intent intent) {
        // Only a url extra is shown, as " url=...".
        return intent.getStringExtra("url") == null ? "" : " url=" + intent.getStringExtra("url");
    }
    private void answerPermissions() {
        ShadowActivity shadow = shadowOf(current);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The shadow keeps returning the last request until a new one is made, so each request is
        // answered once.
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        // Grant sets the permissions for the whole app and leaves results at 0, which is
        // PERMISSION_GRANTED.
        if ("grant".equals(permissions)) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            for (String permission : request.requestedPermissions) {
                // rationale denies and marks a rationale as due for the next request; deny denies
                // without one.
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, "rationale".equals(permissions));
            }
        }
        out.add("permissions: " + permissions + " " + Arrays.toString(request.requestedPermissions));
        // Answered the way the system answers, so the activity may ask again.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Calls Activity's non-public dispatch method with the request code, which delivers the
        // answer to the activity's permission callback.
        ReflectionHelpers.callInstanceMethod(Activity.class, current, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
    }
    private void report() {
        // Every URL loaded since the last report is printed in order, javascript: ones as "js:"
        // without the scheme.
        while (loadedSeen < RecordingWebView.loaded.size()) {
            String url = RecordingWebView.loaded.get(loadedSeen++);
            out.add(url.startsWith("javascript:") ? "js: " + url.substring("javascript:".length()) : "load: " + url);
        }
        // Only the latest toast is printed, even when several have shown since the last report.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Each dialog is reported once, when first seen, with its visible non-empty texts joined
        // by " | ", or its class name when it has none.
        for (List<Dialog> shown = ShadowDialog.getShownDialogs(); dialogsSeen < shown.size(); ) {
            Dialog dialog = shown.get(dialogsSeen++);
            List<String> texts = new ArrayList<>();
            for (View view : visible(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                    texts.add(((TextView) view).getText().toString());
                }
            }
            out.add("dialog: " + (texts.isEmpty() ? dialog.getClass().getSimpleName() : String.join(" | ", texts)));
        }
    }
}
