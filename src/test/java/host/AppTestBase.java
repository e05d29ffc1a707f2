package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.app.HybridActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The phone the app's job tests drive: the app started fresh on the host's screen. Everything printed
 * meanwhile (the host's lines and the server's request lines) goes to the log, shown after the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.SCREEN, shadows = { HostWebView.class, HostAssets.class })
public abstract class AppTestBase {
	protected static final String SERVER = "http://127.0.0.1:18923/", DOC = "file:///data/data/com.quavatra.android/files/data/";
	/** Login screen steps logging in 张三 (ordinary) or 李四 (custRole A, a consign user). */
	protected static final String LOGIN = login("110101199001011234", "123456"), LOGIN_CONSIGN = login("310101198505052345", "654321");

	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private final PrintStream out = new PrintStream(log, true, StandardCharsets.UTF_8), stdout = System.out;
	private final List<String> properties = new ArrayList<>();
	protected final AppDriver phone = new AppDriver(out, null);

	@Before
	public void start() throws Exception {
		System.setOut(out);
		// the app's in-memory caches live as long as the test JVM
		CacheUtil.getSessionMap().clear();
		CacheUtil.getLoginModeMap().clear();
		CacheUtil.getLoginModeLinkedList().clear();
		CacheUtil.setFirstEnterFundInfoPage(true);
		launch();
	}

	/** Starts the app (a class whose tests set the server up first makes it do nothing and calls phone.start()). */
	protected void launch() throws Exception {
		phone.start();
	}

	@After
	public void stop() {
		phone.stop();
		System.setOut(stdout);
		for (String p : properties) System.clearProperty(p);
		stdout.print(printed());
	}

	/** Sets the server's setting fundserver.KEY until the test ends. */
	protected void setServer(String key, String value) {
		properties.add("fundserver." + key);
		System.setProperty("fundserver." + key, value);
	}

	/** Runs steps; returns what was printed meanwhile. */
	protected String run(String steps) {
		int from = log.size();
		phone.run(steps);
		byte[] all = log.toByteArray();
		return new String(all, from, all.length - from, StandardCharsets.UTF_8);
	}

	protected String printed() {
		return log.toString(StandardCharsets.UTF_8);
	}

	/** The first dialog's message. */
	protected String alert() {
		return shadowOf((AlertDialog) phone.dialogs().get(0)).getMessage().toString();
	}

	/** The text of view id on the front screen, on screen a or in view v. */
	protected String text(int id) {
		return text(phone.front(), id);
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static HybridWebView web(Activity a) {
		return ((HybridActivity) a).getHybridView().getWebView();
	}

	protected static String url(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/** The step running the page method Core.execMethod(method, param). */
	protected static String exec(String method, String param) {
		return "js:Core.execMethod=[\"" + method + "\",\"" + param.replace("\"", "\\\"") + "\"]";
	}

	private static String login(String number, String password) {
		return "type:autoCompleteTextView_account_login=" + number + ";type:editText_password_login=" + password + ";click:button_login";
	}

	protected static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The server's reply to path, and its "results". */
	protected static JSONObject reply(String path) throws Exception {
		return new JSONObject(fetch(SERVER + path));
	}

	protected static JSONObject results(String path) throws Exception {
		return reply(path).getJSONObject("results");
	}
}
