/*
 * Lists the files of Utils.getFolder() into the static listFile that Gallery_Adapter reads, then
 * shows them in a grid. A tap stores its index in Utils.position before starting DisplayImage,
 * which is how the chosen file's index reaches that screen.
 */
package com.elratia.cutinstagram.instacut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elratia.fragments.Utils;

import java.io.File;

/**
 * My works: every tile saved into the app's folder; a tap opens it full screen in DisplayImage.
 */
public class Gallery_GridActivity extends Activity {

	public static File[] listFile = new File[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_grid);
		File[] files = Utils.getFolder().listFiles();
		// listFiles returns null when the folder is missing or unreadable; the empty array keeps
		// getCount at zero instead of failing.
		listFile = files == null ? new File[0] : files;

		GridView grid = findViewById(R.id.gallery_grid);
		grid.setAdapter(new Gallery_Adapter(this));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Utils.position = position;
				startActivity(new Intent(Gallery_GridActivity.this, DisplayImage.class));
			}
		});
	}
}
