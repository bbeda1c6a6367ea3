/*
 * Shows the songs in the device's shared audio storage in a list backed by BgmListAdapter2.
 * onCreateView sets up the views and adapter and starts LoadSongsTask, which reads the MediaStore
 * audio table off the UI thread, keeps only rows with an album id, title and known artist, and
 * then on the UI thread either hands the list to the adapter or shows the empty text. stopPlayback
 * and onDestroy forward to the adapter's player methods.
 */
package inc.aire.minimemaker.ui.bgm;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.model.SongItem;
import inc.aire.minimemaker.ui.LoadingDialog;

import java.util.ArrayList;

public class MySongFragment extends Fragment {

	private ListView listView;
	private TextView emptyText;
	
	private BgmListAdapter2 adapter;
	
	public void stopPlayback() {
	    adapter.resetPlayingItem();
	    adapter.releasePlayer();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.select_my_song_layout, null);
		
		listView = root.findViewById(R.id.my_song_listview);
		emptyText = root.findViewById(R.id.my_song_empty_txt);
		
		adapter = new BgmListAdapter2(getContext(), inflater);
		listView.setAdapter(adapter);
		
		new LoadSongsTask(getContext()).execute();
		
		return root;
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    adapter.releasePlayer();
	}
	
	/**
	 * Shows a loading dialog, fills songs in the background and updates the views when done; the
	 * result code is always 0, so the list or the empty text is chosen by the song count alone.
	 */
	public class LoadSongsTask extends AsyncTask<Void, Integer, Integer> {

	    private Context context;
	    private ArrayList<SongItem> songs;
	    private LoadingDialog dialog;
	    
	    public LoadSongsTask(Context context) {
	        this.context = context;
	        this.songs = new ArrayList<SongItem>();
	    }
	    
        @Override
        protected Integer doInBackground(Void... params) {
            return loadSongs(params);
        }
	    
        private Integer loadSongs(Void... params) {
            Integer result = 0;
            // Only the id, album id, title and artist columns are read.
            String[] proj = { MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST };

            Cursor cursor = null;
            SongItem songItem = null;
            
            ContentResolver contentResolver = getContext()
                    .getContentResolver();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            cursor = contentResolver.query(uri, proj, null, null, null);
            while (cursor.moveToNext()) {
                songItem = new SongItem();
                songItem.setId(cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media._ID)));
                songItem.setAlbumId(cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                songItem.setSongName(cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.TITLE)));
                songItem.setArtist(cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.ARTIST)));

                // Rows missing an album id, title or artist, or whose artist is the MediaStore
                // placeholder <unknown>, are skipped; for example an untagged recording with
                // artist <unknown> never reaches the list.
                if (songItem.getAlbumId() == null
                        || songItem.getAlbumId().equals("")
                        || songItem.getSongName() == null
                        || songItem.getSongName().equals("")
                        || songItem.getArtist() == null
                        || songItem.getArtist().equals("")
                        || songItem.getArtist().equals("<unknown>")) {
                    continue;
                }
                songs.add(songItem);
            }
            return result;
        }
	    
        private void showResults(Integer result) {
            super.onPostExecute(result);
            // An empty result hides the list and shows the empty text instead of giving the
            // adapter an empty list; the dialog is dismissed in both cases.
            if (songs.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                adapter.setSongs(songs);
                adapter.notifyDataSetChanged();
            } else {
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
            dialog.dismiss();
        }
	    
        @Override
        protected void onPostExecute(Integer result) {
            showResults(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadingDialog(context);
            dialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancelling only dismisses the dialog and leaves the list as it was.
            dialog.dismiss();
        }
	}
}
