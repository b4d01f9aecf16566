/*
 * Builds the album list from one media store query and stores it in Utils.imageUri, the shared
 * list that DisplayAlbumActivity indexes by the tapped row's position. Rows are grouped by bucket
 * id: a HashMap finds each bucket's Album, while the list keeps buckets in the order they first
 * appear. The names list grows in step with Utils.imageUri, so ListView row i is album i. The
 * shared list is rebuilt each time the view is created.
 */
package com.norsano;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elratia.cutinstagram.instacut.R;
import com.elratia.fragments.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tab listing the media store's albums; a tap opens that album's images in DisplayAlbumActivity.
 */
public class FragmentAlbum extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_album, container, false);

        // Column order matters: the loop reads _ID at index 0, the bucket id at 1 and the bucket
        // name at 2.
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Newest-first order means each album is created at its newest image, which decides list
        // order, and holds its images newest first.
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        // One album per bucket, in the order of its newest image.
        Utils.imageUri.clear();
        // Keyed by bucket id rather than name, so two folders sharing a display name stay separate
        // albums.
        HashMap<String, Utils.Album> albums = new HashMap<String, Utils.Album>();
        ArrayList<String> names = new ArrayList<String>();
        while (cursor.moveToNext()) {
            String bucket = cursor.getString(1);
            Utils.Album album = albums.get(bucket);
            if (album == null) {
                album = new Utils.Album();
                album.name = cursor.getString(2);
                albums.put(bucket, album);
                Utils.imageUri.add(album);
                names.add(album.name);
            }
            Utils.Image image = new Utils.Image();
            // The image's content Uri is the images collection Uri followed by its _ID, for
            // example /42 for id 42.
            image.imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "" + cursor.getLong(0));
            album.imgUri.add(image);
        }
        cursor.close();

        ListView list = v.findViewById(R.id.album_list);
        list.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DisplayAlbumActivity.class);
                // Only the index is passed; the album screen looks it up in Utils.imageUri, which
                // must still hold this same list.
                intent.putExtra(DisplayAlbumActivity.POSITION, position);
                startActivity(intent);
            }
        });
        return v;
    }
}
