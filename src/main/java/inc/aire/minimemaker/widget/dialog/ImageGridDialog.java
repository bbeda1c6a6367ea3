/*
 * Shows full-screen a three-column grid of images whose paths are passed in through the fragment
 * arguments. newInstance stores the list, and onCreate selects a frameless style. onCreateView
 * inflates the layout, wires the close button and keeps the RecyclerView. onActivityCreated then
 * sizes the window and builds the grid from the stored list. Tapping a cell reports its position
 * and path to the listener set by setItemClickListener. Dismissal drops that listener and the grid
 * reference.
 */
package inc.aire.minimemaker.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import inc.aire.minimemaker.ImageLoader.GlideImageLoader;
import inc.aire.minimemaker.R;

import java.util.ArrayList;

public class ImageGridDialog extends DialogFragment implements View.OnClickListener {

    public interface ItemClickListener {
        void onItemClick(int position, String path);
    }

    private RecyclerView recyclerView;
    private ItemClickListener itemClickListener;
    private int thumbnailSize = 0;

    public static ImageGridDialog newInstance(ArrayList<String> imageList) {
        Bundle args = new Bundle();
        ImageGridDialog fragment = new ImageGridDialog();
        // The Bundle is attached before it is filled, but it is the same object, so the list put
        // in below still reaches setupGrid through getArguments.
        fragment.setArguments(args);

        args.putStringArrayList("imageList", imageList);
        return fragment;
    }

    private void setupGrid() {
        // Each cell is a square one third of the screen width, which matches the three grid
        // columns. For example, a 1080 px wide screen gives 360 px thumbnails.
        thumbnailSize = getContext().getResources().getDisplayMetrics().widthPixels / 3;

        ArrayList<String> imageList = getArguments().getStringArrayList("imageList");
        ImageAdapter adapter = new ImageAdapter(imageList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // All spacing values are zero, so the three thumbnails fill the row edge to edge.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(0, 0, 0, 0, 0, 0));
        recyclerView.setAdapter(adapter);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // This must run after onCreateView has assigned recyclerView, which the fragment lifecycle
        // guarantees at this point.
        setupGrid();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonClose:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_grid_list_dialog, container, false);

        layout.findViewById(R.id.buttonClose).setOnClickListener(this);
        recyclerView = layout.findViewById(R.id.recyclerView);

        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Releases the caller's listener and the view reference once the dialog is gone.
        itemClickListener = null;
        recyclerView = null;
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<String> imagePaths;

        private ImageAdapter(ArrayList<String> imagePaths) {
            this.imagePaths = imagePaths;
        }

        @Override
        public int getItemCount() {
            // A missing list produces an empty grid instead of a failure.
            return imagePaths != null ? imagePaths.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ImageViewHolder
            // instances.
            GlideImageLoader.getInstance(getContext()).load(imagePaths.get(position), ((ImageViewHolder) holder).imageView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.layout_grid_list_item, null);
            // A fixed square size is applied here because the item is inflated without a parent.
            view.setLayoutParams(new FrameLayout.LayoutParams(thumbnailSize, thumbnailSize));

            final ImageViewHolder holder = new ImageViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at creation, because
                    // holders are recycled across positions.
                    int position = holder.getAdapterPosition();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, imagePaths.get(position));
                    }
                }
            });
            return holder;
        }

        private class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ImageViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageView);
            }
        }
    }
}
