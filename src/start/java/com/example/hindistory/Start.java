/*
 * Runs the app interactively under Robolectric. main starts the story server on port 8080 and runs
 * Phone's single test through JUnit; that test opens the launcher screen and turns each input line
 * into a tap. Phone keeps the open screens as a stack of activity controllers, with the top one
 * current. open pushes a screen, and follow either opens what the app started or pops finished
 * screens. Each step ends with settle, so background fetches and posted work finish before the
 * screen is printed, and the exit code is 0 only when the test passed.
 */
package com.example.hindistory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.quavenia.atmakarahasya.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoryServer;

/**
 * The start: Robolectric as the app's host. Starts the story server of stubs/server, then the
 * app from its manifest's launcher intent, and takes taps from standard input, one a line: the
 * text of a button or a list row, the id name of a view without text (like, share,
 * imageView_pic), or "back". Prints each screen; writes target/screen.png of the last one.
 */
public class Start {
	public static void main(String[] args) throws Exception {
		try {
			// A BindException is ignored, so a server already bound to 8080 is used as it is.
			StoryServer.start(8080, StoryServer.DATA);
		} catch (BindException alreadyRunning) {
		}
		Result result = new JUnitCore().run(Phone.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		// Exit status 1 marks a failure whose trace was printed just above.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Native graphics mode lets screenshot draw the real views into a bitmap.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Phone {
		/**
		 * Stack of started screens: peek gives the current one, and the session ends once it is
		 * empty.
		 */
		final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
		/**
		 * Holds the screen last brought to the front, and keeps it after the stack empties so
		 * screenshot still has a window to draw.
		 */
		Activity last;

		@Test
		public void use() throws Exception {
			String pkg = RuntimeEnvironment.getApplication().getPackageName();
			open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			// Reading stops at the end of input or once the last screen has finished.
			for (String line; !screens.isEmpty() && (line = in.readLine()) != null;) {
				if (!line.trim().isEmpty()) {
					System.out.println("> " + line.trim());
					tap(line.trim());
					settle();
					follow();
				}
			}
			screenshot();
		}

		Activity current() {
			return screens.peek().get();
		}

		void open(Intent intent) throws Exception {
			// The class named by the intent's component is built directly, so only explicit
			// intents can be opened.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			if (!screens.isEmpty()) {
				// Pausing the old screen before the new one is set up, and stopping it afterwards,
				// follows the order Android uses when one activity starts another.
				screens.peek().pause();
			}
			ActivityController<? extends Activity> next = Robolectric.buildActivity(screen, intent).setup();
			if (!screens.isEmpty()) {
				screens.peek().stop();
			}
			screens.push(next);
			last = next.get();
			settle();
			follow();
		}

		/** Opens what the app started, prints what leaves it, closes finished screens, then shows. */
		void follow() throws Exception {
			// getNextStartedActivity removes the intent from the queue, so each started screen is
			// handled once.
			Intent intent = shadowOf(current()).getNextStartedActivity();
			if (intent != null) {
				if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(current().getPackageName())) {
					// open calls follow again, so a screen that at once starts another is opened
					// too, and show happens there.
					open(intent);
					return;
				}
				// Intents for other packages, such as a chooser, are only printed; a chooser's
				// wrapped intent is added after "with".
				System.out.println("Leaves the app: " + intent.toUri(0)
						+ (intent.hasExtra(Intent.EXTRA_INTENT) ? " with " + ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).toUri(0) : ""));
			}
			if (current().isFinishing()) {
				screens.pop().pause().stop().destroy();
				if (screens.isEmpty()) {
					System.out.println("The app has closed.");
					return;
				}
				// The screen below comes back through restart and resume, as when the user returns
				// to it.
				screens.peek().restart().resume();
				last = current();
				settle();
			}
			show();
		}

		Dialog dialog() {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Only a dialog still showing counts, since the latest dialog stays recorded after it
			// is dismissed.
			return dialog != null && dialog.isShowing() ? dialog : null;
		}

		void tap(String what) {
			Dialog dialog = dialog();
			// "back" goes to an open dialog before the screen.
			if (what.equalsIgnoreCase("back")) {
				if (dialog != null) {
					dialog.onBackPressed();
				} else {
					current().onBackPressed();
				}
				return;
			}
			// While a dialog is showing, taps search only inside it.
			View root = dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
			if (!click(root, what)) {
				System.out.println("Nothing here is called " + what);
			}
		}

		/** Clicks the shown view with that text or id name, or the list row showing that text. */
		boolean click(View view, String what) {
			// A hidden view is never matched, and neither are its children.
			if (view.getVisibility() != View.VISIBLE) {
				return false;
			}
			if (view instanceof ListView) {
				ListView list = (ListView) view;
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					// Each row is built anew from the adapter, because the list may not have laid
					// it out; clicking inside it reaches only the listeners that getView sets on
					// the new views.
					View row = list.getAdapter().getView(i, null, list);
					List<String> texts = new ArrayList<>();
					describe(row, texts);
					// A row matches by plain text or by its bracketed form as describe prints it,
					// for example "like" matches "[like]".
					if (texts.contains(what) || texts.contains("[" + what + "]")) {
						if (!click(row, what)) {
							// When no single view in the row matches, the whole row is clicked as
							// the list item at position i.
							shadowOf(list).performItemClick(i);
						}
						return true;
					}
				}
				return false;
			}
			// Text must match exactly and the view must be clickable, while an id name matches any
			// view; the search is depth first and the first match wins.
			if ((view instanceof TextView && ((TextView) view).getText().toString().equals(what) && view.isClickable())
					|| what.equals(idName(view))) {
				view.performClick();
				return true;
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					if (click(((ViewGroup) view).getChildAt(i), what)) {
						return true;
					}
				}
			}
			return false;
		}

		String idName(View view) {
			int id = view.getId();
			// Only ids whose top byte is 0x7f, the app's own resource package, get a name;
			// framework ids give null.
			return id != View.NO_ID && (id >>> 24) == 0x7f ? view.getResources().getResourceEntryName(id) : null;
		}

		/** One line a shown view: texts, [buttons], [id names] of views without text, list rows. */
		void describe(View view, List<String> out) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (view instanceof ListView) {
				ListView list = (ListView) view;
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					List<String> row = new ArrayList<>();
					describe(list.getAdapter().getView(i, null, list), row);
					if (!row.isEmpty()) {
						out.add("  - " + String.join(" ", row));
					}
				}
			} else if (view instanceof WebView) {
				// A WebView is shown as the text of the HTML it last loaded through
				// loadDataWithBaseURL, parsed with Jsoup.
				if (shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
					out.add(Jsoup.parse(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).text());
				}
			} else if (view instanceof Button) {
				// Button is checked before TextView, which it extends, so buttons print in
				// brackets.
				out.add("[" + ((Button) view).getText() + "]");
			} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.add(((TextView) view).getText().toString());
			} else if ((view instanceof ImageView && idName(view) != null) || view instanceof AdView) {
				// The background's source resource is named only when it comes from the app's
				// resources, judged by the same 0x7f top byte.
				int art = view.getBackground() != null ? shadowOf(view.getBackground()).getCreatedFromResId() : 0;
				out.add("[" + (view instanceof AdView ? "ad banner" : idName(view))
						+ ((art >>> 24) == 0x7f ? ": " + view.getResources().getResourceEntryName(art) : "") + "]");
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					describe(((ViewGroup) view).getChildAt(i), out);
				}
			}
		}

		String screen() {
			List<String> lines = new ArrayList<>();
			describe(current().getWindow().getDecorView(), lines);
			Dialog dialog = dialog();
			if (dialog instanceof AlertDialog) {
				lines.add("Dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " - " + shadowOf((AlertDialog) dialog).getMessage());
				// Negative then positive buttons are listed, skipping any not visible.
				for (int which : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
					Button button = ((AlertDialog) dialog).getButton(which);
					if (button != null && button.getVisibility() == View.VISIBLE) {
						lines.add("  [" + button.getText() + "]");
					}
				}
			} else if (dialog != null) {
				lines.add("Dialog:");
				describe(dialog.getWindow().getDecorView(), lines);
			}
			return String.join("\n", lines);
		}

		void show() {
			System.out.println("== " + current().getClass().getSimpleName() + " ==");
			System.out.println(screen());
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
				// Resetting clears the toast, so the next show does not print it again.
				ShadowToast.reset();
			}
			System.out.println();
		}

		/** Lets the looper and background work run until the screen stops changing and fetching. */
		void settle() throws InterruptedException {
			String before = null;
			// Each round sleeps 20 ms of real time for background threads and advances the main
			// looper 50 ms. The loop ends after three rounds in a row with an unchanged screen and
			// no shown progress bar, or after 200 rounds; because before starts null, at least
			// four rounds run.
			for (int still = 0, i = 0; still < 3 && i < 200; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				String now = screens.isEmpty() ? "" : screen();
				View bar = screens.isEmpty() ? null : current().findViewById(R.id.progressBar1);
				still = now.equals(before) && (bar == null || !bar.isShown()) ? still + 1 : 0;
				before = now;
			}
		}

		void screenshot() throws Exception {
			View root = last.getWindow().getDecorView();
			// A window never laid out is given a 480 by 800 layout so the bitmap has a size.
			if (root.getWidth() == 0) {
				root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				root.layout(0, 0, 480, 800);
			}
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				// PNG is lossless, so the quality of 100 has no effect.
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen written to target/screen.png");
		}
	}
}
