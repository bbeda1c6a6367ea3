/*
 * Shows the user's purchased songs as a list that fills page by page from the server. loadPage
 * requests pages of 20, sorted by song, for the current user. Its callback either fills the first
 * page or appends a later one to the adapter. The scroll listener asks for the next page when the
 * last row is visible. The loading flag is set before each request and cleared by every outcome,
 * so a second request cannot start while one is pending. totalCount from each response tells when
 * all rows are in.
 */
package inc.aire.minimemaker.ui.bgm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.convert.JsonBodyConverter;
import inc.aire.model.ItemGroup;
import inc.network.ApiCallback;
import inc.network.ApiFactory;
import inc.network.AppService;

import java.util.HashMap;

public class MyBgmListFragment extends Fragment {
    private ListView listView;
    private TextView emptyText;

    private BgmListAdapter adapter;
    private ApiCallback<ItemGroup> requestCallback;

    private int pageNumber;
    private int totalCount;
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.select_my_cy_bgm_layout, null);

        listView = rootView.findViewById(R.id.bgm_listview);
        emptyText = rootView.findViewById(R.id.bgm_empty_txt);

        adapter = new BgmListAdapter(getContext(), inflater);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: totalCount is 45 with pages of 20. After two pages count is 40, so
                // stopping a scroll with row 39 visible loads page 3. Once count reaches 45,
                // nothing more loads.
                int count = adapter.getCount();
                int position = view.getLastVisiblePosition();

                // No more pages once all items are loaded, nor while a page loads; a list of 0 or 1
                // rows also never pages.
                if(count == totalCount || count <= 1 || loading) {
                    return;
                }

                // load the next page once the last row is visible
                if(position >= count - 1) {
                    pageNumber++;
                    loadPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        pageNumber = 1;
        loadPage();

        return rootView;
    }

    /**
     * Called by SelectBGMActivity when the user leaves this tab: clears the selected row and frees
     * the adapter's player.
     */
    public void refresh() {
        adapter.resetSelection();
        adapter.releasePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.releasePlayer();
    }

    private void parseTotalCount(ItemGroup itemGroup) {
        String totalCnt = itemGroup.getInfo().getValue("TOTAL_CNT");
        // Any parse failure, including a missing value, sets totalCount to 0.
        try {
            totalCount = Integer.parseInt(totalCnt);
        } catch (Exception e) {
            totalCount = 0;
        }
    }

    private void loadPage() {
        HashMap<String, String> options = new HashMap<>();
        options.put("pagenum", String.valueOf(pageNumber));
        options.put("pagesize", "20");
        options.put("sortby", "song");

        // Cleared again by success, a failure status or cancellation, so every outcome reopens
        // paging.
        loading = true;
        requestCallback = new ApiCallback<ItemGroup>(getContext()) {
            @Override
            public void onFailureStatus(int statusCode) {
                loading = false;
            }

            @Override
            public void onCancelled() {
                loading = false;
            }

            @Override
            public void onSuccessData(ItemGroup itemGroup) {
                loading = false;
                parseTotalCount(itemGroup);

                // Only the first page decides between showing the list and the empty text. A later
                // page with no items returns early, leaving the adapter untouched and unnotified.
                if (pageNumber == 1) {
                    if (itemGroup.getItemCount() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        adapter.setSongs(itemGroup);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                } else if (pageNumber > 1) {
                    if (itemGroup.getItemCount() == 0) return;
                    adapter.addSongs(itemGroup);
                }

                adapter.notifyDataSetChanged();
            }
        };

        AppService req = ApiFactory.createService(AppService.class, new JsonBodyConverter());

        req.getMusicBuyList(MinimeApplication.getInstance().getCurrentUserTid(), options, requestCallback);
    }

}
