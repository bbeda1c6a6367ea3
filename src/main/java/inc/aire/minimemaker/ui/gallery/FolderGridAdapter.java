/*
 * Supplies a grid of photo folders, one cell per entry of folderNames in its insertion order, each
 * showing the folder name, its photo count and its first photo as a thumbnail. The folder list is
 * built once in the constructor. Cells look up their photos in photosByFolder by folder id, so
 * every named folder needs a non-empty list there. Tapping a cell hands that folder's photos to
 * the listener.
 */
package inc.aire.minimemaker.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.gallery.image.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class FolderGridAdapter extends BaseAdapter {
	Context context;
    HashMap<Integer, ArrayList<ImageItem>> photosByFolder = new HashMap<Integer, ArrayList<ImageItem>>();
    LinkedHashMap<Integer, String> folderNames;
    ArrayList<ImageItem> photos;
    private FolderSelectListener folderListener;
    private ArrayList<FolderItem> folders = new ArrayList<FolderItem>();
	private ThumbnailLoader imageLoader;
	private int itemSize;
	private int itemPadding;
	
    static class FolderViewHolder{
   	 ImageView thumbnail;
   	 TextView folderNameText;
   	 TextView countText;
   	 LinearLayout rootLayout;
    }

	private class FolderItem{
		String name;
		int folderId;
	}

	/**
	 * Flattens folderNames into a list so a grid position maps to a folder id; the LinkedHashMap
	 * keeps its insertion order.
	 */
	private void buildFolders(){
		folders.clear();
		Iterator<Integer> fi = this.folderNames.keySet().iterator();
		while(fi.hasNext()){
			int folderId = fi.next();
			FolderItem item = new FolderItem();
			String folderName = this.folderNames.get(folderId);
			item.folderId = folderId;
			item.name = folderName;
			folders.add(item);
		}
	}

    /**
     * context must be an Activity, since getView uses its layout inflater.
     */
    public FolderGridAdapter(
    		  Context context,
    		  ArrayList<ImageItem> cameraPhotos,
    		  LinkedHashMap<Integer, String> folderNames,
    		  HashMap<Integer, ArrayList<ImageItem>> photosByFolder,
    		  ThumbnailLoader imageLoader,
    		  int itemSize,
    		  int padding){		
		this.context = context;
		this.folderNames = folderNames;
		this.photos = cameraPhotos;
		this.imageLoader = imageLoader;
		this.photosByFolder = photosByFolder;
		this.itemSize = itemSize;
		this.itemPadding = padding;
		this.buildFolders();
	}
    
    
    public void setFolderListener(FolderSelectListener listener){    	
    	this.folderListener = listener;
    }    
    
	@Override
	public int getCount() {
		return (folders!=null)?folders.size():0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		FolderViewHolder holder;
		
		if (view == null) {		    	
		    	view = ((Activity)context).getLayoutInflater().inflate(R.layout.gallery_folder_item, parent, false);
			    holder = new FolderViewHolder();
			    holder.rootLayout = view.findViewById(R.id.layout_root);
	            holder.folderNameText = view.findViewById(R.id.folderName);
	            holder.thumbnail = view.findViewById(R.id.image);
	            holder.countText = view.findViewById(R.id.image_cnt);
	            // Thumbnail height is the cell size minus the padding, e.g. 200 - 16 = 184 pixels;
	            // set once when the cell is inflated.
	            holder.thumbnail.getLayoutParams().height = itemSize - itemPadding;
		        view.setTag(holder);
		        
		}else{
		    holder = (FolderViewHolder) view.getTag();
		}
		
        ImageView thumb = holder.thumbnail;
		FolderItem folderItem =  folders.get(position);
		String folderName = folderItem.name;
		ArrayList<ImageItem> folderPhotos = this.photosByFolder.get(folderItem.folderId);
		// The first photo serves as the folder thumbnail and the list size as the count.
		ImageItem folderThumb = folderPhotos.get(0);
		String photoCnt = ""+folderPhotos.size();
		holder.folderNameText.setText(folderName);
		holder.countText.setText(photoCnt);
		this.imageLoader.loadImage(
        		1, 
        		folderThumb.getPath(), 
        		folderThumb, 
        		thumb,
        		R.drawable.bg_smile_photo);
        
        // Reads the folder again at click time; the listener gets the grid position, the folder's
        // photos and the source of its first photo.
        holder.rootLayout.setOnClickListener(new OnClickListener(){
        	
        	
			@Override
			public void onClick(View view) {
				if (folderListener!=null){
					FolderItem folder =  folders.get(position);					
					ArrayList<ImageItem> folderPhotos = photosByFolder.get(folder.folderId);
					
					folderListener.onFolderClick(position, folderPhotos, folderPhotos.get(0).getSource());
				}
			}
        	
        });

		return view;
	}
	

	/**
	 * The first argument receives the grid position, and name receives the source of the folder's
	 * first photo.
	 */
	public interface FolderSelectListener {
		
		 public void onFolderClick(
		            int position, 
		            ArrayList<ImageItem> items, 
		            String name);
		 
	}

}
