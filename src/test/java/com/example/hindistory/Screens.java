package com.example.hindistory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.atmakarahasya.R;

import server.StoryServer;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the story server, screens started as Android starts them, and waiting. */
class Screens {
	/** The story server of stubs/server on the app's port, once per JVM. */
	static void server() throws Exception {
		try {
			StoryServer.start(8080, StoryServer.DATA);
		} catch (BindException alreadyRunning) {
		}
	}

	static final String CATEGORY_URL = URLs.category_screen, PAGED_URL = URLs.mainactivity2;

	/** A second story server over the given data rows, with URLs pointed at it. */
	static void serverWith(String rows) throws Exception {
		File data = File.createTempFile("stories", ".tsv");
		Files.write(data.toPath(), rows.getBytes("UTF-8"));
		int port = StoryServer.start(0, data.getPath()).getAddress().getPort();
		URLs.category_screen = "http://localhost:" + port + "/category_screen";
		URLs.mainactivity2 = "http://localhost:" + port + "/mainactivity2";
	}

	static void restoreUrls() {
		URLs.category_screen = CATEGORY_URL;
		URLs.mainactivity2 = PAGED_URL;
	}

	/** The text that row shows. */
	static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView1)).getText().toString();
	}

	/** The list of that screen, once its fetch has filled it. */
	static ListView loaded(Activity screen) throws InterruptedException {
		ListView list = screen.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static Intent launcher() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The intent that screen started last. */
	static Intent started(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Starts the screen that from asked for last. */
	static Activity next(Activity from) throws Exception {
		Intent intent = started(from);
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The views of that type under root, root included. */
	static <T> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** Taps the button of that screen that shows text. */
	static void press(Activity screen, String text) {
		for (Button b : all(screen.getWindow().getDecorView(), Button.class)) {
			if (b.getText().toString().equals(text)) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
