/*
 * Shows a previously chosen photo in a crop view and, on save, hands the cropped bitmap to
 * EditActivity through the static Utils.bits field. The source comes from shared Utils state: a
 * camera pick is read from the Utils.image URI, and a gallery pick is decoded from the Utils.path
 * file. Either way the image is sized against the screen and orientation-corrected before display.
 * The ad handler is built in onResume and is later used by the save button. Going back clears the
 * shared Utils lists and returns to Start_Activity.
 */
package com.elratia.cutinstagram.instacut;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.MediaColumns;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.elratia.fragments.Utils;

import java.io.File;
import java.io.IOException;

public class Crop2Activity extends Activity {
	public final static String IMAGE_PATH = null;

	public final static String ASPECT_X = null;
	public final static String ASPECT_Y = null;
	AdRequestHandler adhandler;
	ImageView back;
	Boolean ismain = false;
	Bitmap bmp;
	private Bitmap mBitmap;
	private ContentResolver mContentResolver;
	private File mFileTemp;
	private CropImageView mImageView;
	/**
	 * Screen size in pixels, read in onCreate before any decoding because both image branches use
	 * it as a size bound.
	 */
	int screenWidth, screenHeight;
	ImageView save;
	Uri selected;
	String intrestialid;

	/**
	 * Called when this activity is created first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_crop2);

		Typeface custom_font = Typeface.createFromAsset(getAssets(),
				"AvenirLTStd-Medium.otf");
		TextView txt = findViewById(R.id.txt_top_crop);
		txt.setTypeface(custom_font);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mImageView = findViewById(R.id.cropImageView);

		DisplayMetrics displaymetrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		// The camera flag is checked first, so it wins if both flags are set; if neither branch
		// runs, bmp stays null and the crop view receives a null bitmap.
		if (Utils.is_camera && Utils.image != null) {

			selected = Utils.image;

			try {

				// The helper takes the URI plus screenHeight and returns a bitmap already rotated
				// to its upright orientation.
				bmp = BitmapController.getCorrectlyOrientedImage(
						getApplicationContext(), selected, screenHeight);

				// Replaces the bitmap with a mutable ARGB_8888 copy, so the crop view always gets
				// the same pixel format whichever branch loaded it.
				bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Cannot read the photo", 2000).show();
			}
		} else if (Utils.is_gallery && Utils.image != null) {

			Environment.getExternalStorageState();

			// This branch needs Utils.image to be non-null, but it reads the pixels from the file
			// path in Utils.path, decoded within the screen height and width.
			bmp = BitmapController.decodeFile(new File(Utils.path),
					screenHeight, screenWidth);

			// A null result means the file could not be decoded; the toast reports it and the view
			// is given null.
			if (bmp == null) {
				Toast.makeText(getApplicationContext(), "Cannot read the photo", 2000).show();
			} else {
				// Orientation is fixed only after a successful decode, using the same file the
				// pixels came from.
				bmp = BitmapController.adjustImageOrientation(
						new File(Utils.path), bmp);

				bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
			}

		}

		mImageView.setImageBitmap(bmp);

		super.onCreate(savedInstanceState);

		save = findViewById(R.id.save);

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// adhandler is assigned in onResume, which always runs before the activity can
				// receive a click.
				adhandler.showInterstitial();
				try {
					// The crop result goes through static Utils state instead of Intent extras, so
					// EditActivity must read Utils.bits.
					Utils.bits = mImageView.getCroppedImage();

					Crop2Activity.this.finish();
					Intent in = new Intent(Crop2Activity.this,
							EditActivity.class);
					startActivity(in);
					Crop2Activity.this.finish();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Cannot crop the photo", 2000).show();
				}
			}
		});

		back = findViewById(R.id.btnback);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A fresh handler is built on every resume, so each return to this screen requests a new
		// interstitial and shows the banner again.
		intrestialid = getResources().getString(R.string.admob_intrestial);
		adhandler = new AdRequestHandler(intrestialid, Crop2Activity.this,
				this);
		adhandler.requestIntrestial_handler(Crop2Activity.this);

		adhandler.show_banner();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Empties all four shared selection lists so that the next pick from Start_Activity starts
		// with no leftovers.
		Utils.myUri.clear();
		Utils.selectedImagesUri.clear();
		Utils.createImageList.clear();
		Utils.imageUri.clear();
		Intent backIntent = new Intent(getApplicationContext(),
				Start_Activity.class);
		startActivity(backIntent);

		finish();
	}

	void findById() {

		mImageView.setFixedAspectRatio(false);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				mImageView.setAspectRatio(screenWidth, screenHeight);
			}
		}, 500);

	}

	@Override
	protected void onDestroy() {
		// Undoes the keep-screen-on flag that onCreate added, before the window goes away.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	public String getRealPathFromURI(Context context, Uri contentUri) {

		Cursor cursor = null;
		try {

			String[] proj = { MediaColumns.DATA };

			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);

			int column_index = cursor
					.getColumnIndexOrThrow(MediaColumns.DATA);

			cursor.moveToFirst();

			return cursor.getString(column_index);

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}
}
