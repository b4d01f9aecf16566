package com.norsano;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elratia.cutinstagram.instacut.R;
import com.elratia.fragments.Utils;
import com.fenravan.RecyclerAlbumGridAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The images of the album at the POSITION extra of Utils.imageUri, in three columns.
 */
public class DisplayAlbumActivity extends Activity {

    public static final String POSITION = "position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_album);
        // RecyclerAlbumGridAdapter sizes every cell from the screen's width.
        Utils.width = getResources().getDisplayMetrics().widthPixels;
        RecyclerView grid = findViewById(R.id.album_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new RecyclerAlbumGridAdapter(this,
                getIntent().getIntExtra(POSITION, 0), ImageLoader.getInstance()));
    }
}
