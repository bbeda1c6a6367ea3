/*
 * Lists the saved items in a RecyclerView under a title bar with a back button. The opening intent
 * may carry "editingMinimeId", which the adapter uses to highlight that item's row. Tapping a
 * row's edit button returns that item's id with RESULT_OK and closes the screen.
 */
package inc.aire.minimemaker.ui.mymenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.titlebar.TitleBar;
import inc.aire.minimemaker.minime.MinimeData;

public class MyMinimeListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private MinimeListAdapter adapter;

    @Override
    public String getScreenName() {
        return "local_minime";
    }

    private void initAdapter() {
        // May be null. In that case the adapter's isNotEmpty check fails and no row is
        // highlighted.
        String editingId = getIntent().getStringExtra("editingMinimeId");
        adapter = new MinimeListAdapter(context, this, editingId);
        // Passing this as the listener routes the adapter's edit taps to onClick; reload then
        // fills the list from the cache.
        recyclerView.setAdapter(adapter);
        adapter.reload();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void initToolbar() {
        titleBar.setMode(TitleBar.MODE_SELECT_MACHATHON_ID);
        titleBar.setTitleRes(R.string.str_myminime_title);
        // The left icon behaves like the system back button.
        titleBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_button: {
                // The tag holds the row's adapter position at the click. For a row that is no
                // longer in the list it is -1, and getItem then returns null rather than throwing.
                int pos = (int) view.getTag();
                MinimeData item = adapter.getItem(pos);
                if (item != null) {
                    Intent resultIntent = new Intent();
                    // Only the id is sent back. Leaving by back press sets no result, so the
                    // caller gets the default RESULT_CANCELED.
                    resultIntent.putExtra("EXTRA_MINIME_DATA_KEY", item.getId());

                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_minime_list);

        // The recycler view must be set up before initAdapter attaches the adapter to it.
        initToolbar();
        initRecyclerView();
        initAdapter();
    }
}
