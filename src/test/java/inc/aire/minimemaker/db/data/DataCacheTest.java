/*
 * Saves two MinimeData objects through the DataCache singleton. The test then checks that the list
 * puts the newest first, that a lookup by id and the latest item return the right entries, and
 * that removing the newest entry makes the older one the latest again.
 */
package inc.aire.minimemaker.db.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import inc.aire.minimemaker.minime.MinimeData;

/** Saved minimes are listed newest first, fetched by id or as the latest, and removed. */
@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {

	@Test
	public void savedMinimesAreListedFetchedAndRemoved() throws Exception {
		DataCache cache = DataCache.getInstance(RuntimeEnvironment.getApplication());
		MinimeData first = new MinimeData();
		first.setTitle("first");
		cache.save(first);
		// Keeps the two saves apart in time, so the newest-first order has a single right answer.
		Thread.sleep(5);
		MinimeData second = new MinimeData();
		second.setTitle("second");
		cache.save(second);

		assertEquals(2, cache.getAllItems().size());
		assertEquals("second", cache.getAllItems().get(0).getTitle());
		assertEquals("first", cache.getItem(first.getId()).getTitle());
		assertEquals("second", cache.getLatestItem().getTitle());

		cache.removeItem(second);
		assertNull(cache.getItem(second.getId()));
		// Once second is removed, first becomes the latest again.
		assertEquals("first", cache.getLatestItem().getTitle());
	}
}
