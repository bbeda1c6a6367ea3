/*
 * Uploads 21 minimes as the demo user, then drives CyworldCustomMinimeActivity through paging,
 * renaming, deleting, overlapping deletes, a delete whose screen is destroyed before the answer,
 * and a rejected token that ends the session. Every step waits through await, because the calls
 * answer on the main looper. The second test builds a MinimeListAdapter with both a header and a
 * footer and checks that the last data item is not taken for the footer.
 */
package inc.aire.minimemaker.activity;

import static inc.aire.minimemaker.ShellTestSupport.await;
import static inc.aire.minimemaker.ShellTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ShellTestSupport;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.minime.MinimeCategory;
import inc.aire.minimemaker.minime2.MinimeInfo;
import inc.aire.minimemaker.widget.adapter.MinimeListAdapter;
import inc.network.ApiCallback;
import inc.network.ApiFactory;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.MinimeServer;

@RunWith(RobolectricTestRunner.class)
public class CyworldCustomMinimeActivityTest {

    /** Uploads as the logged-in user, the way the share screen does. */
    private static void upload(int count) throws Exception {
        // Only the opening bytes of the PNG signature are written, which is enough for the server
        // to store an upload.
        File file = new File(MinimeApplication.getInstance().getFilesDir(), "minime.png");
        java.nio.file.Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // A one-element array lets the callback change the count from inside the anonymous class.
        final int[] done = {0};
        for (int i = 0; i < count; i++) {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("title", "minime " + i);
            ApiFactory.createUploadService().uploadMinime(new retrofit.mime.TypedFile("image/png", file), fields,
                    new ApiCallback<MinimeInfo>(MinimeApplication.getInstance(), false) {
                        @Override
                        public void onSuccessData(MinimeInfo data) {
                            done[0]++;
                        }
                    });
            final int uploaded = i + 1;
            // Each upload is awaited before the next one starts, so the server receives "minime
            // 0", "minime 1" and so on in order; the row names checked later depend on this.
            await(() -> done[0] == uploaded);
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the test
     * scrolls back to the top before using rows.
     */
    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.minime_name_text_view)).getText().toString();
    }

    @Test
    public void pagesRenamesAndDeletesTheUploadedMinimesUntilTheTokenExpires() throws Exception {
        ShellTestSupport.login();
        upload(21);
        CyworldCustomMinimeActivity screen = Robolectric.setupActivity(CyworldCustomMinimeActivity.class);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter() != null && !screen.isLoadingMore());
        // The first page holds 20 of the 21 uploads.
        assertEquals(20, rows.getAdapter().getItemCount());
        List<String> inserted = new ArrayList<>();
        // Registered after the first page loads, so the observer sees only what paging adds.
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });

        rows.smoothScrollToPosition(19);
        // Lets the smooth scroll finish, so reaching the end can start loading the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> rows.getAdapter().getItemCount() == 21);
        assertFalse(screen.isHasMore());
        // "20+1" means one row was inserted at position 20, after the first page.
        assertEquals(List.of("20+1"), inserted);

        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        row(rows, 0).findViewById(R.id.edit_button).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) rename.findViewById(R.id.popup_body)).getChildAt(1)).setText("renamed");
        rename.findViewById(R.id.popup_positive).performClick();
        await(() -> name(rows, 0).equals("renamed"));

        row(rows, 1).findViewById(R.id.delete_button).performClick();
        await(() -> rows.getAdapter().getItemCount() == 20);
        // Rows follow upload order, so deleting "minime 1" at row 1 moves "minime 2" up into its
        // place.
        assertEquals("minime 2", name(rows, 1));

        // Two deletes in flight each remove their own row; an answer after the screen is gone
        // changes nothing.
        row(rows, 1).findViewById(R.id.delete_button).performClick();
        row(rows, 2).findViewById(R.id.delete_button).performClick();
        // Rows 1 and 2 held "minime 2" and "minime 3"; with both gone the count drops from 20 to
        // 18 and "minime 4" moves up to row 1.
        await(() -> rows.getAdapter().getItemCount() == 18);
        assertEquals("minime 4", name(rows, 1));
        MinimeServer server = ShellTestSupport.server();
        // Counts the server's uploads so the delete made from the second screen can still be seen
        // after that screen is gone.
        int kept = server.getUploads().size();
        ActivityController<CyworldCustomMinimeActivity> other = Robolectric.buildActivity(CyworldCustomMinimeActivity.class).setup();
        RecyclerView otherRows = other.get().findViewById(R.id.recyclerView);
        await(() -> otherRows.getAdapter() != null && !other.get().isLoadingMore());
        row(otherRows, 0).findViewById(R.id.delete_button).performClick();
        // Destroys the second screen right after the click, so the server answers after it is
        // gone.
        other.pause().stop().destroy();
        await(() -> server.getUploads().size() == kept - 1);
        // Gives the late answer time to reach the main looper, then runs it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // Replaces the token with one the server rejects, so the next delete fails and shows the
        // token-expired message.
        MinimeApplication.getInstance().getUserInfo().setToken("expired");
        row(rows, 1).findViewById(R.id.delete_button).performClick();
        String expired = screen.getString(R.string.str_token_expired);
        await(() -> shown(expired));
        assertFalse(CyworldLogin.isLoggedIn());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.popup_negative).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aListWithHeaderAndFooterKeepsItsLastItemAndBindsTheFooterAfterIt() {
        List<Integer> footers = new ArrayList<>();
        // With a header at position 0, the two items sit at positions 1 and 2 and the footer at
        // position 3.
        MinimeListAdapter adapter = new MinimeListAdapter(new ArrayList<>(List.of(new MinimeCategory(), new MinimeCategory()))) {
            @Override
            public boolean hasHeader() {
                return true;
            }

            @Override
            public boolean hasFooter() {
                return true;
            }

            @Override
            public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup, int viewType) {
                return new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {};
            }

            @Override
            public void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                footers.add(position);
            }
        };
        // Position 2 is the last item and must keep the item view type instead of the footer's.
        assertEquals(2, adapter.getItemViewType(2));
        adapter.onBindViewHolder(adapter.createViewHolder(new RecyclerView(RuntimeEnvironment.getApplication()), adapter.getItemViewType(3)), 3);
        // Binding position 3 reaches bindFooterViewHolder exactly once, with the adapter position
        // unchanged.
        assertEquals(List.of(3), footers);
    }
}
