package host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a phone would and lets a person drive it. Run only on request:
 * {@code mvn -q test -Dtest=AppHost -Dsteps='click:home_product_btn;back'}
 * Steps (';'-separated): click:NAME (view with R.id name NAME, or the view or dialog button reading
 * NAME), type:NAME=TEXT, item:NAME=N, back, js:SERVICE.ACTION=JSONARRAY, link:URL, pull:NAME, wait:MS,
 * edit:PATH=TEXT (appends TEXT to the local file files/data/PATH).
 * After the launch and each step it prints the front screen and saves target/screens/NN.png.
 * It never fails for what the app does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.SCREEN, shadows = { HostWebView.class, HostAssets.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void start() {
		AppDriver phone = new AppDriver(System.out, new File("target/screens"));
		try {
			phone.start();
			phone.run(System.getProperty("steps", ""));
		} finally {
			phone.stop();
		}
	}
}
