/*
 * Shows saved images full screen in a swipeable pager, opening at the index stored in
 * Utils.position. It builds one page for each entry counted by Gallery_Adapter, and each page is
 * indexed by position into Gallery_GridActivity.listFile, so the two must agree in length and
 * order. While the user swipes, the delete and share buttons are rebound to the current page's
 * file. Delete removes the file and its MediaStore row, then reopens the grid. Back also returns
 * to the grid, bringing an existing instance forward.
 */
package com.elratia.cutinstagram.instacut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elratia.fragments.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DisplayImage extends Activity {

	ViewPager viewpager;
	List<ImageView> images;
	ImageView imageView, delete;
	Context context;
	AdRequestHandler adhandler;
	String applicationname;
	protected static Object[] listFile;
	public static GridView grid;
	Gallery_GridActivity gridActivity;
	Gallery_Adapter galleryAdapter;
	ImageView share_gallery, back_gallery;
	String path;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_image);

		// Built with this constructor only to show the banner; this screen requests no
		// interstitial.
		adhandler = new AdRequestHandler(this);

		adhandler.show_banner();

		TextView main = findViewById(R.id.textView1);
		Typeface custom_font = Typeface.createFromAsset(getAssets(),
				"AvenirLTStd-Medium.otf");
		main.setTypeface(custom_font);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		context = this;
		galleryAdapter = new Gallery_Adapter(context);

		images = new ArrayList<ImageView>();
		// Builds one ImageView per gallery entry, so page i shows
		// Gallery_GridActivity.listFile[i]. Each file is sampled down to about the screen's size.
		DisplayMetrics screen = getResources().getDisplayMetrics();
		// If getCount() exceeds the length of listFile, the indexing below throws, so the adapter
		// and listFile must describe the same set.
		for (int i = 0; i < galleryAdapter.getCount(); i++) {
			imageView = new ImageView(this);

			// CENTER draws the bitmap at its own size without scaling, so any part larger than the
			// page is cut off at the edges.
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			images.add(imageView);

			String imagePath = Gallery_GridActivity.listFile[i].toString();
			Bitmap bitmap = BitmapController.decodeFile(new File(imagePath),
					screen.heightPixels, screen.widthPixels);

			imageView.setImageBitmap(bitmap);

			applicationname = getResources().getString(R.string.app_name);

			back_gallery = findViewById(R.id.back);
			back_gallery.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					onBackPressed();
				}
			});

		}

		viewpager = findViewById(R.id.displayimage);

		ImagePagerAdapter pageradapter = new ImagePagerAdapter(images);
		viewpager.setAdapter(pageradapter);
		// Utils.position is the index the user tapped on the grid; it must be a valid index into
		// the pages built above.
		viewpager.setCurrentItem(Utils.position);

		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			// ViewPager passes the first visible page here, so during a swipe the buttons point at
			// the left-hand page until the swipe settles. The listeners are rebuilt on every
			// scroll callback.
			@Override
			public void onPageScrolled(final int position,
					float positionOffset, int positionOffsetPixels) {

				// Rebind delete and share to the image currently on screen
				ImageView delete = findViewById(R.id.delete_icon);
				delete.setOnClickListener(new View.OnClickListener() {
					// The file is fixed when the listener is created, so a tap acts on the page
					// that was current at the last scroll callback.
					File fdelete = new File(
							Gallery_GridActivity.listFile[position].toString());

					@SuppressLint("ShowToast")
					public void onClick(View v) {

						if (fdelete.exists()) {
							fdelete.delete();

							// Removes the media index row whose DATA column equals this path, so
							// the deleted image stops showing in media queries.
							context.getContentResolver().delete(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Images.Media.DATA + "=?",
									new String[] { fdelete.getPath() });

							// The grid is started fresh rather than this pager being updated in
							// place, because the pages and listFile indices are now out of date.
							Intent i = new Intent(DisplayImage.this,
									Gallery_GridActivity.class);
							startActivity(i);
							DisplayImage.this.finish();

						} else {

							Toast.makeText(getApplicationContext(),
									"file not Deleted ", 2000)
									.show();

						}

					}
				});

				share_gallery = findViewById(R.id.share_icon);

				share_gallery.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						String appnameString = getResources().getString(
								R.string.app_name);

						Intent sharingIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
								appnameString);
						Uri screenshotUri = Uri.fromFile(new File(Gallery_GridActivity.listFile[position].toString()));

						sharingIntent.setType("image/jpg");
						sharingIntent.putExtra(Intent.EXTRA_STREAM,
								screenshotUri);
						startActivity(Intent.createChooser(sharingIntent,
								"Share Image"));

					}
				});

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent backIntent = new Intent(this,
				Gallery_GridActivity.class);
		// With CLEAR_TOP, any grid instance already in the task is brought forward and the
		// activities above it are closed, so no second copy piles up.
		backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(backIntent);

		finish();
	}

}
