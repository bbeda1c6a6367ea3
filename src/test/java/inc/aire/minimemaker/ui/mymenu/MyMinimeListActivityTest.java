/*
 * Saves three minimes through DataCache, each with an empty thumbnail file, then opens the list
 * activity with the last one marked as being edited. The test checks the rows, deletes the middle
 * minime through its row, and confirms that both its cache entry and its thumbnail file are gone.
 * It then picks a remaining row and reads the id that the finishing activity returns. Every row
 * index the assertions use assumes the list runs newest first: c, b, a.
 */
package inc.aire.minimemaker.ui.mymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.db.data.DataCache;
import inc.aire.minimemaker.minime.MinimeData;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMinimeListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates an empty thumbnail named after the id and saves a minime that points at it. The
     * short sleep spaces consecutive saves apart in time, since the test relies on their order.
     */
    private File save(String id) throws Exception {
        File thumbnail = new File(app.getFilesDir(), id + ".png");
        thumbnail.createNewFile();
        MinimeData minime = new MinimeData();
        minime.setId(id);
        minime.setTitle("minime " + id);
        minime.setThumbnail(thumbnail.getPath());
        DataCache.getInstance(app).save(minime);
        Thread.sleep(5);
        return thumbnail;
    }

    /**
     * Returns the bound row view at an adapter position, for reading or clicking its child views.
     */
    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsSavedMinimesDeletesOneAndReturnsThePickedId() throws Exception {
        save("a");
        File middle = save("b");
        save("c");
        // Marks c, the last one saved, as the minime currently being edited.
        Intent intent = new Intent(app, MyMinimeListActivity.class).putExtra("editingMinimeId", "c");
        MyMinimeListActivity list = Robolectric.buildActivity(MyMinimeListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.recyclerView);

        assertEquals(3, rows.getAdapter().getItemCount());
        // Row 1 holds b, so row 0 is c, the edited minime.
        assertEquals("minime b", ((TextView) row(rows, 1).findViewById(R.id.minime_name_text_view)).getText().toString());
        // The minime being edited is marked and can be neither opened nor deleted.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.delete_button).getVisibility());

        // Deleting b leaves 3 - 1 = 2 rows and removes both its cache entry and its thumbnail
        // file.
        row(rows, 1).findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertNull(DataCache.getInstance(app).getItem("b"));
        assertFalse(middle.exists());

        // The row below the deleted one opens its own minime.
        row(rows, 1).findViewById(R.id.edit_button).performClick();
        // Picking a row finishes the activity with RESULT_OK and that row's id. Here the id is a,
        // which moved up to index 1 after b was deleted.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("a", shadowOf(list).getResultIntent().getStringExtra("EXTRA_MINIME_DATA_KEY"));
    }
}
