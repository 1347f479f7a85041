/*
 * Checks the two story readers, Second_activity and Second_activity_zoom, and the favourites list
 * built from liked stories in the hindistory table. Stories reach the readers as intent extras
 * with HTML text. The tests check the shown text and the liked row, and that sharing and copying
 * give the title with plain text. A reader started from Favriot or a list finds the table already
 * made, so intent() makes it first.
 */
package com.example.hindistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hindistory.database.SQLitehalper;
import com.quavenia.atmakarahasya.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoryScreensTest {
	static final String TITLE = "The Lion and the Mouse";
	/**
	 * The story is two paragraphs, the second in italics; liking keeps this HTML, while sharing
	 * strips it.
	 */
	static final String STORY = "<p>A lion spared a tiny mouse.</p><p><i>No kindness is ever wasted.</i></p>";
	/**
	 * The plain form is the title, a blank line, then the paragraphs' text joined by one space.
	 */
	static final String PLAIN = TITLE + "\n\nA lion spared a tiny mouse. No kindness is ever wasted.";

	/** Second_activity as Favriot or a list opens it, once they have made the table. */
	static Activity story() throws Exception {
		Activity screen = Screens.start(Second_activity.class, intent());
		TextView text = screen.findViewById(R.id.textView_name);
		// The text is filled after start, so the test waits until it is non-empty.
		Screens.waitFor(() -> text.getText().length() > 0);
		return screen;
	}

	static Intent intent() {
		// Opening the database through getAllContact runs SQLitehalper.onCreate, which creates the
		// table if it is missing.
		new SQLitehalper(RuntimeEnvironment.getApplication()).getAllContact("hindistory");
		return new Intent().putExtra("id", "103").putExtra("titel", TITLE)
				.putExtra("image_path", "lion.jpg").putExtra("story", STORY);
	}

	@Test
	public void storyIsShownLikedSharedAndCopied() throws Exception {
		Activity screen = story();
		TextView text = screen.findViewById(R.id.textView_name);
		// On screen a blank line separates the paragraphs, unlike in the shared text.
		assertEquals("A lion spared a tiny mouse.\n\nNo kindness is ever wasted.", text.getText().toString().trim());
		SQLitehalper db = new SQLitehalper(screen);

		// Like toggles: the first tap stores a row with the title, and the second removes it,
		// leaving the table empty.
		screen.findViewById(R.id.like).performClick();
		assertEquals(TITLE, db.getAllContact("hindistory").get(0).getName());
		screen.findViewById(R.id.like).performClick();
		assertEquals(0, db.getAllContact("hindistory").size());

		screen.findViewById(R.id.share).performClick();
		Intent chooser = Screens.started(screen);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent targets one messaging app's package and has the text/plain type.
		assertEquals("com.whatsapp", send.getPackage());
		assertEquals("text/plain", send.getType());
		assertEquals(PLAIN, send.getStringExtra(Intent.EXTRA_TEXT));

		Screens.press(screen, "Copy");
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(PLAIN, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied to clickboard!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeShareAndCopyTakeTheStoryBeforeItIsShown() throws Exception {
		// Background tasks never run, so the story is never shown; like, share and copy must work
		// from the intent extras alone.
		ShadowPausedAsyncTask.overrideExecutor(notYet -> {});
		for (Class<? extends Activity> reader : Arrays.asList(Second_activity.class, Second_activity_zoom.class)) {
			Activity screen = Screens.start(reader, intent());
			screen.findViewById(R.id.like).performClick();
			assertEquals(STORY, new SQLitehalper(screen).getAllContact("hindistory").get(0).getStory());
			// Unliking empties the table again, so the next reader's row is at index 0.
			screen.findViewById(R.id.like).performClick();
			screen.findViewById(R.id.share).performClick();
			Intent send = Screens.started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(PLAIN, send.getStringExtra(Intent.EXTRA_TEXT));
			Screens.press(screen, "Copy");
			ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
			assertEquals(PLAIN, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		}
	}

	@Test
	public void favouritesListLikedStories() throws Exception {
		Activity home = Screens.start(Home_Screen.class, Screens.launcher());
		Screens.press(home, "Favourites");
		Activity favourites = Screens.next(home);
		TextView empty = favourites.findViewById(R.id.textView1);
		assertEquals("You have not added any story to favourite.", empty.getText().toString());

		// Liking in a reader started on its own writes to the same database that the next
		// favourites screen reads.
		story().findViewById(R.id.like).performClick();
		// The home screen is still alive, so pressing again starts a fresh Favriot that reads the
		// new row.
		Screens.press(home, "Favourites");
		favourites = Screens.next(home);
		ListView list = favourites.findViewById(R.id.listView1);
		assertEquals(TITLE, Screens.row(list, 0));
		shadowOf(list).performItemClick(0);
		Intent opened = Screens.started(favourites);
		assertEquals(Second_activity.class.getName(), opened.getComponent().getClassName());
		// Favriot passes the stored story on as unchanged HTML.
		assertEquals(STORY, opened.getStringExtra("story"));
	}

	@Test
	public void zoomShowsTheCleanedStoryAndEnlargesThePicture() throws Exception {
		Screens.server();
		Activity home = Screens.start(Home_Screen.class, Screens.launcher());
		Screens.press(home, "Start");
		Activity stories = Screens.next(home);
		// This clicks row 4 of the first page, and Screens.next starts whichever reader the list
		// asked for.
		shadowOf(Screens.loaded(stories)).performItemClick(4);
		Activity screen = Screens.next(stories);
		WebView web = screen.findViewById(R.id.textView_name);
		Screens.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The zoom reader loads the story into its WebView wrapped in a white font tag.
		assertEquals("<font color='white'>The crocodile asked for the monkey's heart. The monkey said: "
				+ "\"I left it up in the tree.\" and climbed safely home.",
				shadowOf(web).getLastLoadDataWithBaseURL().data);

		View picture = screen.findViewById(R.id.imageView_pic);
		picture.performClick();
		// Clicking the picture shows it enlarged in a dialog, and clicking the image inside the
		// dialog dismisses it.
		Dialog enlarged = ShadowDialog.getLatestDialog();
		assertTrue(enlarged.isShowing());
		enlarged.findViewById(R.id.img).performClick();
		assertFalse(enlarged.isShowing());
	}
}
