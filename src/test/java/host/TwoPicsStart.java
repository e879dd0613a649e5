// The start. The game is hosted code: Android creates AppController, then the launcher activity.
// Here Robolectric is that host. The start runs the settings server stand-in, lets Robolectric create
// AppController and MainActivity and set them going, and prints what the main menu shows.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalritor.twopics.AppController;
import com.zalritor.twopics.MainActivity;
import com.zalritor.twopics.R;

import example.settings.SettingsServer;

import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwoPicsStart {

	private static SettingsServer sSettingsServer;

	@BeforeClass
	public static void startSettingsServer() throws Exception {
		// The folder path is relative to the working directory. Port 443 is the HTTPS default, and
		// some systems need extra rights to bind a port below 1024.
		sSettingsServer = new SettingsServer(Paths.get("stubs/example/settings"), 443);
	}

	@AfterClass
	public static void stopSettingsServer() {
		sSettingsServer.stop();
	}

	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppController app = AppController.getInstance();
		// let the settings downloads answer, as the game's main looper would
		for (int i = 0; i < 100 && app.crossAdManager().getCrossURL().isEmpty(); i++) {
			Thread.sleep(20);
			// Idling runs the main-looper tasks that the downloads post. Without it their
			// callbacks never run, because the test thread owns the main looper. The loop gives up
			// after about 100 rounds of 20 ms, and the promoted game then prints empty.
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("== " + ((TextView) main.findViewById(R.id.textViewTitle)).getText() + " ==");
		ViewGroup packs = main.findViewById(R.id.layoutMainMenu);
		for (int i = 0; i < packs.getChildCount(); i++) {
			View pack = packs.getChildAt(i);
			// A pack counts as locked only while its lock image is VISIBLE. Both INVISIBLE and
			// GONE read as unlocked.
			boolean locked = pack.findViewById(R.id.imageViewLock1).getVisibility() == View.VISIBLE;
			System.out.println(((TextView) pack.findViewById(R.id.textView2)).getText() + "  "
					+ ((TextView) pack.findViewById(R.id.textView1)).getText() + (locked ? "  (locked)" : ""));
		}
		System.out.println("coins: " + app.getGameManager().getAvailableCoins()
				+ ", coins for a video: " + app.adManager().getVideoCoins()
				+ ", promoted game: " + app.crossAdManager().getCrossURL());
	}
}
