/*
 * Checks that the category list and a category's story list fill from the story server. A row
 * click must open the right screen with the right extras.
 */
package com.example.hindistory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.atmakarahasya.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
	@Before
	public void server() throws Exception {
		// Once a server holds port 8080, later calls ignore the bind failure and reuse it.
		Screens.server();
	}

	@Test
	public void categoryScreenListsCategoriesAndOpensOne() throws Exception {
		Activity screen = Screens.start(Category_screen.class, new Intent());
		ListView list = Screens.loaded(screen);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Moral Stories", Screens.row(list, 1));
		TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.textView1);
		assertEquals(Gravity.CENTER, title.getGravity());
		shadowOf(list).performItemClick(1);
		Intent opened = Screens.started(screen);
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		// The chosen category's id travels to MainActivity as the id extra.
		assertEquals("2", opened.getStringExtra("id"));
	}

	@Test
	public void mainActivityListsStoriesAndOpensOne() throws Exception {
		Activity screen = Screens.start(MainActivity.class, new Intent().putExtra("id", "1"));
		ListView list = Screens.loaded(screen);
		// Category 1 gives all 23 rows in a single fetch.
		assertEquals(23, list.getAdapter().getCount());
		assertEquals("The Golden Goose", Screens.row(list, 3));
		shadowOf(list).performItemClick(3);
		Intent opened = Screens.started(screen);
		assertEquals(Second_activity_zoom.class.getName(), opened.getComponent().getClassName());
		assertEquals("104", opened.getStringExtra("id"));
		assertEquals("The Golden Goose", opened.getStringExtra("titel"));
		// The image path arrives empty and the story text arrives whole, both passed on as extras.
		assertEquals("", opened.getStringExtra("image_path"));
		assertEquals(true, opened.getStringExtra("story").startsWith("A poor woodcutter"));
	}
}
