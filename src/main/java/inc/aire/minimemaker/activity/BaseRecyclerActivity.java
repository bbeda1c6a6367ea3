/*
 * Base activity that fills a RecyclerView one page at a time and leaves the fetching to subclasses
 * through loadPage. onCreate inflates the subclass layout, binds the RecyclerView in initViews and
 * requests the current page. After that, a scroll listener requests the next page whenever
 * scrolling stops with the last item on screen. Subclasses share the page counter and the hasMore
 * flag: they clear hasMore when a page comes back short, and they create or extend the adapter
 * through getAdapter and setAdapter.
 */
package inc.aire.minimemaker.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import inc.aire.minimemaker.BaseActivity;

public abstract class BaseRecyclerActivity extends BaseActivity {

	private RecyclerView recyclerView;
	private RecyclerView.Adapter adapter;

	/**
	 * Every request asks for this many items, and page numbers start at 1.
	 */
	private final int pageSize = 20;

	private boolean hasMore = true;
	private int page = 1;

	public abstract void loadPage(final int page, final int pageSize);

	public abstract boolean shouldUseRecyclerView();

	public abstract int getRecyclerViewId();

	public abstract void showLoading(boolean loading);

	public abstract int getLayoutResId();

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * Does nothing while finishing or before initViews has bound a RecyclerView, so the stored
	 * adapter also stays unchanged then; passing null detaches the current adapter.
	 */
	public void setAdapter(RecyclerView.Adapter adapter) {
		if (this.isFinishing() || (recyclerView == null)) {
			return;
		}
		this.adapter = adapter;

		recyclerView.setAdapter(adapter);
	}

	public void initViews() {
		View foundView = this.findViewById(getRecyclerViewId());

		if (foundView != null && foundView instanceof RecyclerView && shouldUseRecyclerView()) {
			recyclerView = (RecyclerView) foundView;

			// Loads the next page once scrolling stops with the last item visible
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				private boolean atEnd = false;

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					// Loading only once scrolling settles to idle, rather than in onScrolled,
					// keeps a fling past the end from asking for a page on every scroll frame.
					if (isHasMore() && atEnd && newState == RecyclerView.SCROLL_STATE_IDLE) {
						loadNextPage();
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
					if (layoutManager != null) {
						int visibleItemCount = layoutManager.getItemCount();
						int lastVisiblePosition = getLastVisiblePosition(layoutManager);

						// getItemCount is the adapter's total, not a visible count: with 20 items
						// and last visible position 19, 19 <= 19 sets atEnd, while an empty list
						// or NO_POSITION clears it.
						if (visibleItemCount > 0 && lastVisiblePosition != RecyclerView.NO_POSITION && --visibleItemCount <= lastVisiblePosition) {
							atEnd = true;
						} else {
							atEnd = false;
						}
					}
				}
			});
		}
	}

	public void loadCurrentPage() {
		loadPage(page, getPageSize());
	}

	public void refresh() {
		page = 1;

		// Dropping the adapter makes getAdapter return null, so the subclass builds a fresh
		// adapter for page 1 instead of appending to the old list.
		setAdapter(null);
		loadPage(page, getPageSize());
	}

	private void loadNextPage() {
		// showLoading(true) runs before page is incremented, so as long as isLoadingMore reports
		// that state, a second idle event during the request does not skip a page.
		if (!isLoadingMore()) {
			showLoading(true);
			page += 1;

			loadPage(page, getPageSize());
		}
	}

	public abstract boolean isLoadingMore();

	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public RecyclerView.Adapter getAdapter() {
		return adapter;
	}


	/**
	 * Staggered grids report one position per span and the last array entry is taken; any other
	 * layout manager yields NO_POSITION, which keeps atEnd false.
	 */
	private int getLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
		int last = RecyclerView.NO_POSITION;
		if (layoutManager != null) {
			if (layoutManager instanceof LinearLayoutManager) {
				last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
			} else if (layoutManager instanceof StaggeredGridLayoutManager) {
				int[] lastItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
				if (lastItemPositions != null && lastItemPositions.length > 0) {
					last = lastItemPositions[lastItemPositions.length - 1];
				}
			}
		}

		return last;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getLayoutResId() > 0) {
			setContentView(getLayoutResId());
		}

		// initViews has to run before the first load so that setAdapter finds the RecyclerView
		// when the page arrives.
		initViews();


		loadCurrentPage();
	}

	@Override
	protected void onDestroy() {
		if (recyclerView != null)
			recyclerView.setAdapter(null);

		adapter = null;
		recyclerView = null;

		super.onDestroy();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

}
