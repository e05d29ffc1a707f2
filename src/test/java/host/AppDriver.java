/*
 * Drives the whole app inside Robolectric as a phone controlled by a script, and prints what each
 * screen shows. start() brings up FundServer, clears the captured JavaScript, empties the
 * screenshot folder and opens the launcher intent; run() then executes steps separated by ';'.
 * After each step, settle() pumps the main looper, follow() turns started intents into Screens on
 * the stack and closes finishing ones, downloads() completes DownloadManager requests, and print()
 * dumps views, dialogs, toasts and sent JavaScript. The Screen stack alone decides which activity
 * is in front, and its paused and stopped flags keep lifecycle calls from being made twice. Once
 * the process is killed, every later step fails and settle() returns at once.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import fundserver.FundServer;

/**
 * Plays the phone for the app: starts the server replacement, launches the launcher activity,
 * follows every activity started (results go back when one finishes), runs background work and
 * the main looper until quiet, plays the download service, and drives steps (see {@link #step}).
 */
public class AppDriver {
	public static final String SCREEN = "w360dp-h640dp-xhdpi";
	/**
	 * The app's data folder as a file URL would read on a phone; localFile maps URLs under it into
	 * this run's files folder.
	 */
	static final String DATA_URL = "file:///data/data/com.quavatra.android/";
	/**
	 * settle() needs 400 ms with nothing busy before it returns, and gives up after 30 s plus any
	 * minimum asked for; js() waits at most 30 s for a bridge call.
	 */
	static final long QUIET_MS = 400, MAX_MS = 30000;

	/**
	 * One activity on the stack. caller and request say where to deliver a result when it finishes
	 * (request is -1 when none is wanted), and paused and stopped record which lifecycle calls
	 * were already made on it.
	 */
	static class Screen {
		ActivityController<? extends Activity> ctl;
		Activity act, caller;
		Intent intent;
		int request;
		boolean paused, stopped;
	}

	private final PrintStream out;
	private final File screens;
	private final List<Screen> stack = new ArrayList<>();
	private FundServer server;
	/**
	 * shot numbers each print and screenshot, toastsSeen is how many shown toasts were already
	 * printed, and jsCalls counts bridge calls to build distinct callback ids.
	 */
	private int shot, toastsSeen, jsCalls;
	/**
	 * The next DownloadManager id to look for; it starts at 0 and only goes up, so each request is
	 * served once.
	 */
	private long nextDownload;
	private boolean killed;

	/** @param screens folder for NN.png screenshots, or null for none */
	public AppDriver(PrintStream out, File screens) {
		this.out = out;
		this.screens = screens;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The file a web view URL stands for, the app's data folder mapped to this run's; else null. */
	static File localFile(Context ctx, String url) {
		// Non-file URLs and asset URLs have no file of their own here, so they give null.
		if (url == null || !url.startsWith("file://") || url.startsWith("file:///android_asset/")) return null;
		String path = Uri.parse(url).getPath();
		String phoneDir = DATA_URL.substring("file://".length());
		// A URL under DATA_URL keeps only what follows the data folder; for example
		// ".../files/a.html" becomes files/a.html under the parent of getFilesDir(). Any other
		// file URL maps to its path as given.
		if (url.startsWith(DATA_URL)) return new File(ctx.getFilesDir().getParentFile(), path.substring(phoneDir.length()));
		return new File(path);
	}

	public void start() {
		server = FundServer.start(18923);
		HostWebView.sent.clear();
		if (screens != null) {
			screens.mkdirs();
			// Old screenshots are deleted so the NN.png numbers of this run start clean at 00.
			for (File f : screens.listFiles((d, n) -> n.endsWith(".png"))) f.delete();
		}
		Context ctx = app();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		if (launch == null) throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
		// The launcher is opened with request -1 and no caller, so finishing it delivers no
		// result.
		open(launch, -1, null);
		settle(0);
		print("launch");
	}

	public void stop() {
		if (server != null) server.stop();
		server = null;
	}

	/** Runs steps separated by ';', printing the screen after each. */
	public void run(String steps) {
		if (steps == null) return;
		for (String s : steps.split(";")) {
			s = s.trim();
			if (s.isEmpty()) continue;
			long min = 0;
			try {
				// "wait:N" runs no step and only makes the following settle() last at least N
				// milliseconds.
				if (s.startsWith("wait:")) min = Long.parseLong(s.substring(5).trim());
				else step(s);
			} catch (Throwable t) {
				// A failing step is reported and the run goes on, and the screen is still settled
				// and printed, so one bad step does not hide the rest.
				report(s, t);
			}
			settle(min);
			print(s);
		}
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).act;
	}

	public List<Activity> activities() {
		List<Activity> list = new ArrayList<>();
		for (Screen s : stack) list.add(s.act);
		return list;
	}

	/** Dialogs showing on the front screen, oldest first (an activity's dialogs show only while it is in front). */
	public List<Dialog> dialogs() {
		List<Dialog> list = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
			// Dialogs whose context is no activity are always listed; activity dialogs are listed
			// only when that activity is in front.
			if (d.isShowing() && (!(c instanceof Activity) || c == front())) list.add(d);
		}
		return list;
	}

	// ---- steps ----

	/** One step; while a dialog shows, it is modal: view steps and back go to it. edit:PATH=TEXT appends TEXT to files/data/PATH. */
	void step(String s) throws Exception {
		Activity act = front();
		if (killed || act == null) throw new IllegalStateException("the app is not running");
		// Parsing example: "type:user=bob" gives kind "type", arg "user=bob", name "user" and
		// value "bob"; "back" gives kind "back" with an empty arg. The name ends at the first '=',
		// so a value may itself contain '='.
		String kind = s.contains(":") ? s.substring(0, s.indexOf(':')) : s;
		String arg = s.substring(kind.length()).replaceFirst("^:", "");
		String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
		String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
		List<Dialog> ds = dialogs();
		// Only the newest dialog takes view steps, touches and back, as a modal window would.
		Dialog dialog = ds.isEmpty() ? null : ds.get(ds.size() - 1);
		View root = (dialog != null ? dialog.getWindow() : act.getWindow()).getDecorView();
		Consumer<MotionEvent> touch = dialog != null ? dialog::dispatchTouchEvent : act::dispatchTouchEvent;
		switch (kind) {
		case "click":
			View v = need(root, name);
			while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
			v.performClick();
			break;
		case "type":
			TextView t = (TextView) need(root, name);
			t.requestFocus();
			t.setText(value);
			break;
		case "item":
			item((AdapterView<?>) need(root, name), Integer.parseInt(value.trim()), touch);
			break;
		case "back":
			// A down event and an up event are both sent, because back handling can act on either
			// one.
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				KeyEvent e = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
				if (dialog != null) dialog.dispatchKeyEvent(e);
				else act.dispatchKeyEvent(e);
			}
			break;
		case "js":
			// A js step without "=args" passes an empty JSON array.
			js(act, name, value.isEmpty() ? "[]" : value);
			break;
		case "link":
			WebView web = webView(root);
			// As a real WebView would, the URL is loaded only when the client does not take it
			// over.
			if (!web.getWebViewClient().shouldOverrideUrlLoading(web, HostWebView.request(arg))) web.loadUrl(arg);
			break;
		case "edit":
			// APPEND is given without CREATE, so the file under files/data must already exist;
			// otherwise the write throws and the step is reported.
			Files.write(new File(act.getFilesDir(), "data/" + name).toPath(), value.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
			break;
		case "pull":
			View list = need(root, name);
			// Pull-to-refresh: the finger goes down 5 px below the list's top and moves 300 dp in
			// 10 moves; at xhdpi (density 2) that is 600 px, 60 px per move.
			drag(touch, list, 5, 300 * list.getResources().getDisplayMetrics().density, 10);
			break;
		default:
			throw new IllegalArgumentException("unknown step " + s);
		}
	}

	/** Spinner: selects item n. List: scrolls row n into view if needed and taps it (else performItemClick). */
	private void item(AdapterView<?> av, int n, Consumer<MotionEvent> touch) {
		if (av instanceof AbsSpinner) {
			av.setSelection(n);
			return;
		}
		// getChildAt counts from the first visible row, so row n sits at index n minus the first
		// visible position, and is null when row n is not laid out.
		View row = av.getChildAt(n - av.getFirstVisiblePosition());
		// A missing or clipped row is scrolled to with setSelection, then the looper runs 50 ms so
		// layout places it before it is looked up again.
		if (row == null || row.getTop() < 0 || row.getBottom() > av.getHeight()) {
			av.setSelection(n);
			idleMain(50);
			row = av.getChildAt(n - av.getFirstVisiblePosition());
		}
		if (row != null) drag(touch, row, row.getHeight() / 2f, 0, 0);
		else av.performItemClick(av.getAdapter().getView(n, null, av), n, av.getAdapter().getItemId(n));
	}

	/** A finger: down at (middle, top + y) of the view, moves dy in steps, up. No moves: a tap. */
	private void drag(Consumer<MotionEvent> touch, View view, float y, float dy, int moves) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		long t0 = SystemClock.uptimeMillis();
		// i runs from 0 to moves+1: i=0 is DOWN, 1..moves are MOVEs, moves+1 is UP. The offset is
		// dy*min(i,moves)/max(moves,1), so with moves=0 the UP lands where DOWN did, which makes a
		// tap.
		for (int i = 0; i <= moves + 1; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Event times are spaced 20 ms apart from one start time, and the coordinates are in
			// window space from getLocationInWindow.
			MotionEvent e = MotionEvent.obtain(t0, t0 + i * 20, action, x, at[1] + y + dy * Math.min(i, moves) / Math.max(moves, 1), 0);
			touch.accept(e);
			// Each event is recycled after dispatch, because MotionEvent.obtain takes it from a
			// shared pool.
			e.recycle();
			idleMain(20);
		}
	}

	/** Page script calling the bridge: HybridNative.exec on the browser's JavaBridge thread. */
	private void js(Activity act, String target, String args) throws Exception {
		WebView web = webView(act.getWindow().getDecorView());
		Object bridge = shadowOf(web).getJavascriptInterface("HybridNative");
		if (bridge == null) throw new IllegalStateException("no HybridNative interface on the web view");
		Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
		// The target must read "service.action", split at the first dot; with no dot, substring
		// throws and run() reports the step.
		String service = target.substring(0, target.indexOf('.')), action = target.substring(target.indexOf('.') + 1);
		// The callback id is the service name plus the running count, for example the third call
		// to a service named Foo gets "Foo3".
		String callbackId = service + (++jsCalls);
		Object[] result = new Object[2];
		// exec runs on its own thread named like the browser's bridge thread, because it may wait
		// for work on the main thread; meanwhile this thread keeps pumping the main looper and
		// following activities.
		Thread bridgeThread = new Thread(() -> {
			try {
				result[0] = exec.invoke(bridge, service, action, callbackId, args);
			} catch (java.lang.reflect.InvocationTargetException e) {
				// The exception thrown inside exec is unwrapped, so the step reports the bridge's
				// own exception rather than the reflection wrapper.
				result[1] = e.getCause();
			} catch (Throwable e) {
				result[1] = e;
			}
		}, "JavaBridge");
		bridgeThread.start();
		long end = System.currentTimeMillis() + MAX_MS;
		// After MAX_MS the wait ends even if exec has not returned; result[0] is then still null
		// and is printed as such.
		while (bridgeThread.isAlive() && System.currentTimeMillis() < end) {
			idleMain(10);
			follow();
			bridgeThread.join(10);
		}
		if (result[1] instanceof Exception) throw (Exception) result[1];
		if (result[1] != null) throw new RuntimeException((Throwable) result[1]);
		out.println("js " + target + " callbackId=" + callbackId + " returned: " + result[0]);
	}

	// ---- running the phone ----

	/** Runs the main looper (its clock following real time), follows activities and downloads until quiet. */
	public void settle(long minMs) {
		long start = System.currentTimeMillis(), quiet = start;
		while (!killed) {
			// The non-short-circuit '|' makes every check run on each pass, even when an earlier
			// one already found work.
			boolean busy = idleMain(0) | follow() | downloads() | appThreadsBusy();
			long now = System.currentTimeMillis();
			if (busy) quiet = now;
			// Two exits: the hard cap MAX_MS + minMs, or minMs has passed and nothing was busy for
			// QUIET_MS. With minMs 0 and nothing to do, that is about 400 ms.
			if (now - start > MAX_MS + minMs || (now - start >= minMs && now - quiet >= QUIET_MS)) break;
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	private long lastIdle;

	/** Idles the main looper, advancing its clock by the real time passed; true if it ran into trouble. */
	private boolean idleMain(long sleepMs) {
		try {
			if (sleepMs > 0) Thread.sleep(sleepMs);
			long now = System.currentTimeMillis();
			ShadowLooper main = shadowOf(Looper.getMainLooper());
			// The first call advances the looper clock by 0; later calls advance it by the real
			// time since the last idle, at most 1000 ms, so a long pause moves timers forward by
			// no more than a second.
			main.idleFor(Duration.ofMillis(lastIdle == 0 ? 0 : Math.min(now - lastIdle, 1000)));
			lastIdle = now;
			// Tasks still queued on the looper count as busy, so settle() keeps waiting.
			return !main.isIdle();
		} catch (Throwable t) {
			report("main thread", t);
			return true;
		}
	}

	/** Starts each activity asked for and closes each finishing one; true if anything changed. */
	private boolean follow() {
		boolean changed = false;
		try {
			// A kill is handled once: the stack is dropped and killed then stops settle() and
			// every step.
			if (ShadowProcess.wasKilled(Process.myPid()) && !killed) {
				killed = true;
				stack.clear();
				out.println("-> the app killed its process");
				return true;
			}
			// Robolectric hands the started intents back newest first: open them in the order started.
			IntentForResult r;
			List<IntentForResult> started = new ArrayList<>();
			// The caller is taken before any new screen opens, so every intent drained here gets
			// the activity that started it as its caller.
			Activity starter = front();
			while (front() != null && (r = shadowOf(front()).getNextStartedActivityForResult()) != null) {
				// The same start is also popped from the application's list, keeping the activity
				// and application records in step.
				shadowOf(app()).getNextStartedActivity();
				started.add(0, r);
			}
			for (IntentForResult s : started) {
				open(s.intent, s.requestCode, starter);
				changed = true;
			}
			// The loop walks downward so removing one screen does not shift the indexes still to
			// be visited; the size check guards indexes the loop has passed.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (i < stack.size() && stack.get(i).act.isFinishing()) {
					close(i);
					changed = true;
				}
			}
		} catch (Throwable t) {
			report("activity lifecycle", t);
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int request, Activity caller) {
		ComponentName c = intent.getComponent();
		if (c == null) {
			// An implicit intent is resolved here, and opened only when it resolves to an activity
			// of this app's own package.
			ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
			if (ri != null && ri.activityInfo != null && app().getPackageName().equals(ri.activityInfo.packageName))
				c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		Class<?> cls = null;
		try {
			cls = c == null ? null : Class.forName(c.getClassName());
		} catch (ClassNotFoundException e) {
			cls = null;
		}
		// Intents for other apps, or for classes that are not activities, are only printed; the
		// front screen stays as it is.
		if (cls == null || !Activity.class.isAssignableFrom(cls)) {
			out.println("-> intent for another app: " + intent + (intent.getData() != null ? " data=" + intent.getData() : ""));
			return;
		}
		Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// The screen below is hidden and paused before the new one is created, as Android pauses
		// the old activity first.
		if (below != null && !below.paused) {
			shown(below, false);
			below.ctl.pause();
			below.paused = true;
		}
		Screen s = new Screen();
		s.intent = intent;
		s.request = request;
		s.caller = caller;
		out.println("-> start " + cls.getName() + (request >= 0 ? " for result, request code " + request : ""));
		try {
			s.ctl = Robolectric.buildActivity((Class<Activity>) cls, intent);
			s.act = s.ctl.get();
			s.ctl.setup();
			shown(s, true);
		} catch (Throwable t) {
			report("starting " + cls.getSimpleName(), t);
			// If the activity could not even be built, nothing is pushed; if setup failed after
			// building, the screen is still pushed so follow() can close it.
			if (s.act == null) return;
		}
		stack.add(s);
		// The screen below is stopped only after the new one is on the stack, and not at all when
		// it is already finishing, because follow() will close that one.
		if (below != null && !below.act.isFinishing()) {
			below.ctl.stop();
			below.stopped = true;
		}
	}

	private void close(int i) {
		Screen s = stack.remove(i);
		out.println("<- finish " + s.act.getClass().getName()
				+ (s.request >= 0 ? " with result " + shadowOf(s.act).getResultCode() + " for request code " + s.request : ""));
		if (!s.paused) s.ctl.pause();
		Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// The new top is resumed only when the closed screen was the top one; i equals the size
		// after removal just in that case.
		boolean resumeTop = i == stack.size() && top != null && !top.act.isFinishing() && top.paused;
		// Restart comes before the result and resume after it, matching Android's order of
		// onRestart, onActivityResult, then onResume.
		if (resumeTop && top.stopped) top.ctl.restart();
		// The result goes back only to a caller still on the stack and not finishing.
		if (s.request >= 0 && s.caller != null && activities().contains(s.caller) && !s.caller.isFinishing())
			shadowOf(s.caller).receiveResult(s.intent, shadowOf(s.act).getResultCode(), shadowOf(s.act).getResultIntent());
		if (resumeTop) {
			top.ctl.resume();
			shown(top, true);
			top.paused = top.stopped = false;
		}
		// The finished screen is stopped and destroyed only after the screen below has resumed.
		if (!s.stopped) s.ctl.stop();
		s.ctl.destroy();
	}

	/**
	 * The window manager: the front screen's window is shown and has the focus, one below it neither (an
	 * AutoCompleteTextView shows its drop-down only then). Robolectric shows no window; the window's state
	 * alone says so here, as drawing every frame of a spinning progress bar would never let the phone settle.
	 */
	private static void shown(Screen s, boolean front) {
		// A view not attached to a window has no mAttachInfo, and then there is nothing to mark.
		Object window = ReflectionHelpers.getField(s.act.getWindow().getDecorView(), "mAttachInfo");
		if (window == null) return;
		ReflectionHelpers.setField(window, "mWindowVisibility", front ? View.VISIBLE : View.GONE);
		s.ctl.windowFocusChanged(front);
	}

	/** Android's download service: fetches each new request to its destination and broadcasts completion. */
	private boolean downloads() {
		ShadowDownloadManager dm = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
		boolean any = false;
		// Requests are served in id order from nextDownload; the first id with no request ends the
		// pass, and any served request counts as activity.
		for (DownloadManager.Request r; (r = dm.getRequest(nextDownload)) != null; any = true) {
			long id = nextDownload++;
			ShadowDownloadManager.ShadowRequest sr = shadowOf(r);
			if (sr.getDestination() == null)
				r.setDestinationUri(Uri.fromFile(new File(app().getCacheDir(), "download/" + sr.getUri().getLastPathSegment())));
			File f = new File(sr.getDestination().getPath());
			try (InputStream in = new URL(sr.getUri().toString()).openStream()) {
				f.getParentFile().mkdirs();
				// The file is fetched with a real URL connection, so it reaches the local server,
				// and an existing file is overwritten.
				long n = Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				sr.setTotalSize(n);
				sr.setBytesSoFar(n);
				sr.setStatus(DownloadManager.STATUS_SUCCESSFUL);
				out.println("-> download " + id + ": " + sr.getUri() + " -> " + f + " (" + n + " bytes)");
			} catch (Exception e) {
				sr.setStatus(DownloadManager.STATUS_FAILED);
				out.println("-> download " + id + " failed: " + e);
			}
			// Completion is broadcast even after a failure, with the FAILED status already set for
			// the app to read.
			app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		}
		return any;
	}

	/** True while a thread other than this one is running app code (waiting on a lock or a queue does not count). */
	private static boolean appThreadsBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread.State st = e.getKey().getState();
			// This thread, threads in WAITING, and threads with no frames are skipped;
			// TIMED_WAITING threads are still checked.
			if (e.getKey() == Thread.currentThread() || st == Thread.State.WAITING || e.getValue().length == 0) continue;
			StackTraceElement[] f = e.getValue();
			boolean accepting = false;
			// A thread with "accept" in its top 8 frames counts as a server waiting for
			// connections, and so as idle.
			for (int i = 0; i < Math.min(8, f.length); i++) accepting |= f[i].getMethodName().contains("accept");
			// Any frame from the app's packages makes a running thread count as busy app work.
			for (StackTraceElement x : f)
				if (!accepting && (x.getClassName().startsWith("com.wellebex.") || x.getClassName().startsWith("com.quavatra."))) return true;
		}
		return false;
	}

	// ---- looking at the screen ----

	View need(View root, String name) {
		View v = find(root, name);
		// Only used to say in the error whether the view was looked for in a dialog or on the
		// activity.
		boolean inDialog = root != front().getWindow().getDecorView();
		if (v == null) throw new IllegalArgumentException("no view '" + name + "' on " + (inDialog ? "the dialog" : front().getClass().getSimpleName()));
		return v;
	}

	/** The shown view with R.id name NAME (else any with that id), else the shown TextView reading NAME. */
	static View find(View root, String name) {
		// getIdentifier returns 0 when no id has that name, and then only the text match below is
		// tried.
		int id = root.getResources().getIdentifier(name, "id", app().getPackageName());
		// A visible view with the id is preferred; failing that, findViewById may return a hidden
		// one; failing both, a visible TextView whose whole text equals the name.
		View v = id != 0 ? first(root, x -> x.getId() == id) : null;
		if (v == null && id != 0) v = root.findViewById(id);
		return v != null ? v : first(root, x -> x instanceof TextView && name.equals(((TextView) x).getText().toString()));
	}

	/** Depth-first over the shown views: the first that p accepts. */
	static View first(View v, Predicate<View> p) {
		// An invisible or gone view prunes its whole subtree, so nothing under it can match.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (p.test(v)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = first(((ViewGroup) v).getChildAt(i), p);
				if (found != null) return found;
			}
		return null;
	}

	/** The front screen's visible web view (the last one, drawn on top). */
	static WebView webView(View root) {
		List<View> all = new ArrayList<>();
		// The predicate always answers false, so the walk visits every visible view and collects
		// web views in drawing order.
		first(root, x -> {
			if (x instanceof WebView) all.add(x);
			return false;
		});
		if (all.isEmpty()) throw new IllegalStateException("no visible web view");
		return (WebView) all.get(all.size() - 1);
	}

	/** R.id name of a view ("android:" + name for framework ids), "-" for none, "#hex" for an id made in code. */
	private static String idName(View v) {
		int id = v.getId();
		if (id == View.NO_ID) return "-";
		try {
			// The top byte of an id is 0x7f for app resources and 0x01 for framework ones; any
			// other id, or one with no entry name, prints as hex.
			if (id >>> 24 == 0x7f || id >>> 24 == 0x01)
				return (id >>> 24 == 0x01 ? "android:" : "") + v.getResources().getResourceEntryName(id);
		} catch (Exception e) {
			// an id made in code
		}
		return "#" + Integer.toHexString(id);
	}

	private void walk(View root, boolean skipFramework) {
		first(root, v -> {
			if (v instanceof WebView) {
				String url = ((WebView) v).getUrl();
				File f = localFile(v.getContext(), url);
				out.println("  web " + idName(v) + ": " + url + (f == null ? "" : f.isFile() ? "  (file exists)" : "  (file MISSING: " + f + ")"));
			} else if (v instanceof TextView && !(skipFramework && idName(v).startsWith("android:"))) {
				TextView t = (TextView) v;
				String text = t.getText().toString().replace("\n", "\\n");
				String kind = v instanceof EditText ? "edit" : v instanceof Button ? "button" : "text";
				// Text views with neither text nor an id are left out of the dump.
				if (!text.isEmpty() || v.getId() != View.NO_ID)
					out.println("  " + kind + " " + idName(v) + ": \"" + text + "\""
							+ (text.isEmpty() && t.getHint() != null ? " hint \"" + t.getHint() + "\"" : "")
							+ (v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? " [checked]" : ""));
				if (v instanceof AutoCompleteTextView && ((AutoCompleteTextView) v).isPopupShowing()) {
					ListAdapter a = ((AutoCompleteTextView) v).getAdapter();
					List<String> items = new ArrayList<>();
					for (int i = 0; i < a.getCount(); i++) items.add(String.valueOf(a.getItem(i)));
					out.println("    suggestions: " + items);
				}
			}
			return false;
		});
	}

	/** Prints the front screen, dialogs, new toasts, JavaScript sent to pages, and saves a screenshot. */
	public void print(String label) {
		// The two-digit number matches the NN.png name of the screenshot taken in this same print.
		out.println("=== " + String.format("%02d", shot) + " " + label + " ===");
		Activity act = front();
		if (act == null) out.println("(no activity: the app is not running)");
		else {
			StringBuilder chain = new StringBuilder();
			for (Activity a : activities()) chain.append(chain.length() > 0 ? " > " : "").append(a.getClass().getSimpleName());
			out.println("activity: " + act.getClass().getName() + "   [" + chain + "]");
			walk(act.getWindow().getDecorView(), false);
		}
		List<Dialog> ds = dialogs();
		for (Dialog d : ds) {
			if (d instanceof AlertDialog) {
				ShadowAlertDialog sa = shadowOf((AlertDialog) d);
				List<String> buttons = new ArrayList<>();
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
					Button b = ((AlertDialog) d).getButton(which);
					if (b != null && b.getVisibility() == View.VISIBLE) buttons.add(b.getText().toString());
				}
				out.println("dialog " + d.getClass().getSimpleName() + ": title \"" + (sa.getTitle() == null ? "" : sa.getTitle())
						+ "\" message \"" + String.valueOf(sa.getMessage()).replace("\n", "\\n") + "\" buttons " + buttons);
			} else out.println("dialog " + d.getClass().getName() + ":");
			walk(d.getWindow().getDecorView(), d instanceof AlertDialog);
		}
		List<Toast> toasts = shadowOf(app()).getShownToasts();
		// toastsSeen carries over between prints, so each toast is printed once.
		for (; toastsSeen < toasts.size(); toastsSeen++)
			out.println("toast: \"" + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text") + "\"");
		// The captured scripts are printed and cleared under one lock on the list.
		synchronized (HostWebView.sent) {
			for (String js : HostWebView.sent) out.println("js> " + (js.length() > 600 ? js.substring(0, 600) + "…" : js));
			HostWebView.sent.clear();
		}
		if (screens != null && act != null) screenshot(act, ds);
		shot++;
	}

	private void screenshot(Activity act, List<Dialog> ds) {
		try {
			View root = act.getWindow().getDecorView();
			int w = root.getWidth(), h = root.getHeight();
			// A window that has not been laid out has zero size, and then no screenshot is taken.
			if (w == 0 || h == 0) return;
			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			root.draw(c);
			for (Dialog d : ds) {
				View dv = d.getWindow().getDecorView();
				// Each dialog dims everything drawn before it and is drawn centred on the screen.
				c.drawColor(0x99000000);
				c.save();
				c.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
				dv.draw(c);
				c.restore();
			}
			File f = new File(screens, String.format("%02d.png", shot));
			try (FileOutputStream o = new FileOutputStream(f)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
			}
			out.println("screenshot: " + f.getPath());
		} catch (Throwable t) {
			report("screenshot", t);
		}
	}

	private void report(String where, Throwable t) {
		// An exception thrown from host code is an expected driver error, so only its message is
		// printed, for example "no view 'x' on the dialog".
		boolean mine = t.getStackTrace().length > 0 && t.getStackTrace()[0].getClassName().startsWith("host.");
		out.println("!! " + where + ": " + (mine ? t.getMessage() : t));
		if (mine) return;
		// The cause chain is followed until it ends or a throwable names itself as its cause.
		for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
			if (c != t) out.println("   caused by " + c);
			int shown = 0;
			for (StackTraceElement f : c.getStackTrace())
				if (shown < 6 && (f.getClassName().startsWith("com.") || f.getClassName().startsWith("host."))) {
					out.println("     at " + f);
					shown++;
				}
		}
	}
}
