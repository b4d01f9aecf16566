/*
 * Entry screen with three buttons. The photo button clears four shared Utils lists and opens the
 * HomeTab picker. The camera button creates an empty media store entry and asks a camera app to
 * write the shot into it, and My works opens Gallery_GridActivity. After a successful capture,
 * onActivityResult passes that entry's Uri through Utils.image, sets the camera flag and opens
 * Crop2Activity.
 */
package com.elratia.cutinstagram.instacut;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.elratia.fragments.Utils;

/**
 * Launcher screen: pick a photo from the device, take one with the camera, or open My works.
 */
public class Start_Activity extends Activity {

	/**
	 * Request code that onActivityResult matches to recognise the capture result.
	 */
	static final int CAMERA_REQUEST = 1;
	/**
	 * Uri of the pending camera entry; it is set before the capture starts and read when the
	 * result returns, so it must survive until then.
	 */
	Uri cameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		findViewById(R.id.start_photos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start screen begins with no images picked.
				Utils.myUri.clear();
				Utils.selectedImagesUri.clear();
				Utils.createImageList.clear();
				Utils.imageUri.clear();
				startActivity(new Intent(Start_Activity.this, HomeTab.class));
			}
		});

		findViewById(R.id.start_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, "camera");
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				// The insert yields a content Uri that the camera app writes to through
				// EXTRA_OUTPUT, so the result Intent need not carry the picture.
				cameraUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				startActivityForResult(intent, CAMERA_REQUEST);
			}
		});

		findViewById(R.id.start_works).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Start_Activity.this, Gallery_GridActivity.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or another request code does nothing, which leaves Utils.image and
		// the flags as they were.
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			Utils.image = cameraUri;
			Utils.is_camera = true;
			Utils.is_gallery = false;
			startActivity(new Intent(this, Crop2Activity.class));
		}
	}
}
