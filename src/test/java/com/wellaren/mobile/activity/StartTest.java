/*
 * Starts the app on a fresh Robolectric application and checks the configuration it boots with,
 * the main activity's tab bar, and that the first tab is the source list. Host.await then waits
 * until the source list's adapter holds the three configured feeds and the four built-in entries,
 * because those rows appear only after setup returns. After that it checks that a version code has
 * been stored. Last, it lays out the window at a fixed 480 by 800 size and saves a PNG of it.
 */
package com.wellaren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dwrean.net.R;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

// The start: the README's start command runs this test, which also draws the first screen to target/start.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void appStartsWithItsTabsAndThePresetFeeds() throws Exception {
		final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		assertEquals(3, app.config.sources.size());
		assertTrue(app.config.getAdSettings().showAd);

		Host.allowEmbeddedActivities();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(7, ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildCount());
		assertTrue(main.getCurrentActivity() instanceof SourceActivity);

		// the first start writes the preset sources; the Source tab lists them by group, beside the 4 built-in feeds
		final ExpandableListView list = (ExpandableListView) main.getCurrentActivity().findViewById(R.id.feed_list_category);
		Host.await(() -> {
			ExpandableListAdapter adapter = list.getExpandableListAdapter();
			int feeds = 0;
			int builtIn = 0;
			// The adapter can still be null while loading. In that case the loop counts nothing,
			// the check returns false and the wait goes on.
			for (int group = 0; adapter != null && group < adapter.getGroupCount(); group++) {
				for (int child = 0; child < adapter.getChildrenCount(group); child++) {
					// A positive feed id marks a stored feed; entries with an id of zero or below
					// are counted as built-in.
					if (((Feed) adapter.getChild(group, child)).getFeedId() > 0) {
						feeds++;
					} else {
						builtIn++;
					}
				}
			}
			return feeds == 3 && builtIn == 4;
		});
		assertTrue(app.settings.getLastVersionCode() > 0);

		View screen = main.getWindow().getDecorView();
		// The EXACTLY specs force the decor view to 480 by 800 whatever its content asks for,
		// matching the bitmap it is drawn into below.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		// FileOutputStream throws if the target directory does not exist, so the test depends on
		// it being there.
		try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
			// The quality argument of 100 has no effect on the lossless PNG format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
