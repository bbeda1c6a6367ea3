/*
 * Shows videos in a grid of list rows with three tiles each, laid out like ImageGridAdapter's grid
 * but without selection counting. getCount turns the movie count into rows, and getView binds up
 * to three consecutive movies per row. Each tile gets a thumbnail from the CameraThumbnailLoader
 * and a badge that mirrors the item's isSelected flag. A tile click only forwards the item to the
 * MovieItemClickListener. This adapter never changes a selection itself, so code that does must
 * redraw the grid, for example through setMovies or notifyDataSetChanged.
 */
package inc.aire.minimemaker.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.gallery.image.ImageItem;

import java.util.ArrayList;
import java.util.Collections;

public class MovieGridAdapter extends BaseAdapter {

    final int columns = 3;
    int itemHeight;

    private ArrayList<ImageItem> movies;
    private ArrayList<ImageItem> allMovies;
    private CameraThumbnailLoader imageLoader;

    /**
     * Starts from MovieGalleryActivity.galleryMode when the adapter is created, and
     * setSelectionLimit can replace it.
     */
    public int selectionLimit = MovieGalleryActivity.galleryMode;

    Context context;

    private MovieItemClickListener itemClickListener;

    public interface MovieItemClickListener {
        void onItemClick(int position, ImageItem item, View view);
    }

    /**
     * Sorts the given movies list in place by ImageItem's natural order.
     */
    public MovieGridAdapter(Context c, ArrayList<ImageItem> movies,  ArrayList<ImageItem> allMovies, CameraThumbnailLoader
            imageLoader, int itemHeight) {
        this.context = c;
        this.itemHeight = itemHeight;
        this.movies = movies;
        this.allMovies = allMovies;
        Collections.sort(this.movies);
        this.imageLoader = imageLoader;
    }

    private boolean isSelected(int position) {
        return movies.get(position).isSelected();
    }

    public void setSelectionLimit(int limit) {
        this.selectionLimit = limit;
    }

    public void setItemClickListener(MovieItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the list, sorts it in place, then redraws every row.
     */
    public void setMovies(ArrayList<ImageItem> movies) {
        this.movies = movies;
        Collections.sort(this.movies);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rows are the movie count divided by three, rounded up. For example, 4 movies give 1 full
        // row plus a row holding the fourth, so 2 rows.
        int rowCount = 0;
        if (movies.size() == 0) {
            rowCount = 0;
        } else {
            rowCount = (movies.size() / columns);
            if ((movies.size() % columns) > 0) {
                rowCount += 1;
            }
        }

        return rowCount;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MovieGridViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.gallery_select_movie_item, parent, false);
            holder = new MovieGridViewHolder();

            convertView.getLayoutParams().height = itemHeight;

            holder.columnA = convertView.findViewById(R.id.layout_column_a);
            holder.imageA = convertView.findViewById(R.id.image_a);
            holder.selectA = convertView.findViewById(R.id.gallery_select_a);

            holder.columnB = convertView.findViewById(R.id.layout_column_b);
            holder.imageB = convertView.findViewById(R.id.image_b);
            holder.selectB = convertView.findViewById(R.id.gallery_select_b);

            holder.columnC = convertView.findViewById(R.id.layout_column_c);
            holder.imageC = convertView.findViewById(R.id.image_c);
            holder.selectC = convertView.findViewById(R.id.gallery_select_c);

            convertView.setTag(holder);
        } else {
            holder = (MovieGridViewHolder) convertView.getTag();
        }

        // Index of the first movie in this row; row 1 starts at index 3. The remainder below is
        // how many movies this row shows, at most three.
        int validIdx = position * columns;

        int remainder = movies.size() - validIdx;
        if (remainder > columns) {
            remainder = columns;
        }

        // For a short last row, all columns are hidden first so a recycled row shows no tile left
        // over from a fuller one. For example, with 4 movies, row 1 shows only column A.
        if(remainder != columns) {
            holder.columnA.setVisibility(View.GONE);
            holder.columnB.setVisibility(View.GONE);
            holder.columnC.setVisibility(View.GONE);
        }

        for(int k = 0; k < remainder; k++) {
            final int index = validIdx + k;

            ImageView imageView = holder.imageA;
            RelativeLayout selectLayout = holder.selectA;
            RelativeLayout column = holder.columnA;

            if (k == 0) {
                imageView = holder.imageA;
                selectLayout = holder.selectA;
                column = holder.columnA;

                holder.columnA.setVisibility(View.VISIBLE);
            } else if (k == 1) {
                imageView = holder.imageB;
                selectLayout = holder.selectB;
                column = holder.columnB;

                holder.columnB.setVisibility(View.VISIBLE);
            } else if (k == 2) {
                imageView = holder.imageC;
                selectLayout = holder.selectC;
                column = holder.columnC;

                holder.columnC.setVisibility(View.VISIBLE);
            }

            imageLoader.loadImage(1, movies.get(index).getPath(), movies.get(index),
                    imageView, R.drawable.bg_smile_photo);


            // Rebound on every getView, so a click reports this bind's index and the movie
            // currently at that index.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index, movies.get(index), v);
                    }

                }
            });


            // Badge visibility is reset on every bind from the movie's own flag, in both
            // directions.
            if (isSelected(index)) {
                selectLayout.setVisibility(View.VISIBLE);
            } else {
                selectLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds the three tiles of a row, each with its column container, image and badge, so the
     * views are looked up only when a row is inflated.
     */
    static class MovieGridViewHolder {
        RelativeLayout columnA;
        RelativeLayout selectA;
        ImageView imageA;

        RelativeLayout columnB;
        RelativeLayout selectB;
        ImageView imageB;

        RelativeLayout columnC;
        RelativeLayout selectC;
        ImageView imageC;
    }

}
