/*
 * Checks the paged story list of MainActivity_No_Cat. Each page adds ten stories, the last row
 * holds the Load more button, and the header counts the records shown. Each page arrives as a new
 * adapter, which nextPage waits for, and URLs changed by serverWith are put back after every test.
 */
package com.example.hindistory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.atmakarahasya.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PagedListTest {
	@Before
	public void server() throws Exception {
		Screens.server();
	}

	@After
	public void restore() {
		Screens.restoreUrls();
	}

	@Test
	public void pagesFollowToTheLast() throws Exception {
		Activity home = Screens.start(Home_Screen.class, Screens.launcher());
		Screens.press(home, "Start");
		Activity screen = Screens.next(home);
		ListView list = Screens.loaded(screen);
		TextView header = screen.findViewById(R.id.txt_sub_header);
		assertEquals("The Clever Crow", Screens.row(list, 0));
		assertEquals("Displaying records 1 to 10 [Total 23 records]", header.getText().toString());
		// The button's label names the range the next tap fetches.
		assertEquals("Load more (11-20)", loadMore(list).getText().toString());

		nextPage(list);
		// Counts include the button row: 21 is twenty stories plus it, and 24 is all 23 stories
		// plus it.
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("Displaying records 1 to 20 [Total 23 records]", header.getText().toString());
		assertEquals("Load more (21-23)", loadMore(list).getText().toString());

		nextPage(list);
		assertEquals(24, list.getAdapter().getCount());
		assertEquals("The Wise Parrot", Screens.row(list, 22));
		// On the last page the header drops the total, and the button row stays but is hidden.
		assertEquals("Displaying records 1 to 23", header.getText().toString());
		assertEquals(View.GONE, loadMore(list).getVisibility());
	}

	@Test
	public void aLastPageOfOneRecordIsReached() throws Exception {
		// Eleven stories in one category leave exactly one story for the second page.
		StringBuilder rows = new StringBuilder("category\t1\t1\tTales\n");
		for (int i = 1; i <= 11; i++) {
			rows.append("story\t1\t").append(i).append("\tStory ").append(i).append("\t\tText\n");
		}
		Screens.serverWith(rows.toString());
		Activity screen = Screens.start(MainActivity_No_Cat.class, null);
		ListView list = Screens.loaded(screen);
		assertEquals(View.VISIBLE, loadMore(list).getVisibility());
		nextPage(list);
		assertEquals("Story 11", Screens.row(list, 10));
	}

	@Test
	public void theShownRowsStayUntilTheNextPageIsHandedOver() throws Exception {
		ListView list = Screens.loaded(Screens.start(MainActivity_No_Cat.class, null));
		// AsyncTask work now runs at once on the calling thread, so the fetch finishes inside
		// performClick. Its result is still handed over through the main looper, so the old 11
		// rows stay until waitFor idles it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		loadMore(list).performClick();
		assertEquals(11, list.getAdapter().getCount());
		Screens.waitFor(() -> list.getAdapter().getCount() == 21);
	}

	static Button loadMore(ListView list) {
		int last = list.getAdapter().getCount() - 1;
		// The button sits in the last row, built fresh from the adapter.
		return list.getAdapter().getView(last, null, list).findViewById(R.id.btn_load_more);
	}

	static void nextPage(ListView list) throws Exception {
		Object before = list.getAdapter();
		loadMore(list).performClick();
		Screens.waitFor(() -> list.getAdapter() != before);
	}
}
