/*
 * Shows the bitmap held in Utils.bits in a ScaleImageView and lets the user choose a grid layout
 * and a square color for it. onCreate first runs initialize, which finds the views and wires the
 * grid and palette lists. It then fills the static matrixarray, records the screen width and loads
 * the image. Choosing a grid swaps the selected GridsModel and passes its grid type to
 * setGridMatrix. A palette tap, or Apply in the sliding picker panel, calls setSquareColor, and
 * the submit button shows an interstitial and asks the image view for its grid bitmaps.
 */
package com.elratia.cutinstagram.instacut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.elratia.adapters.BaseAbstractAdapter;
import com.elratia.adapters.GridsAdapter;
import com.elratia.adapters.GridsModel;
import com.elratia.adapters.OnCompleteListener;
import com.elratia.adapters.color_adapter;
import com.elratia.fragments.Utils;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.elratia.views.ColorPickerIcon;
import com.elratia.views.HorizontalListView;
import com.elratia.views.ScaleImageView;

import java.util.List;

public class EditActivity extends Activity
{
	/**
	 * Ten entries, matching cases 0 to 9 of getColorForPosition; they are handed to color_adapter,
	 * but the color set on the image after a tap comes from getColorForPosition by position, not
	 * from this array.
	 */
	int[] paletteColors = { -39424, -65536, -4687112, -7095046, -7079195,
			-6620525, -1508717, -344941, -354157, -355365 };

	public static ScaleImageView imageView;
	public GridsModel gridsModel;
	public static RecyclerView grid_list;
	color_adapter adpt;
	/**
	 * Thirty-three slots, indices 0 to 32, all filled by addMatrix during onCreate; until that
	 * runs, every slot is null.
	 */
	public static Matrix matrixarray[] = new Matrix[33];
	ImageView back;
	ImageView submit;

	/**
	 * Screen width in pixels, set in onCreate from the display metrics and used by scrollTOCenter
	 * to compute its scroll offset.
	 */
	public static int width;

	HorizontalListView color_list;
	private ColorPickerIcon pickerIcon;
	private ColorPicker picker;
	View applyColor;
	View cancelColor;
	private View colorPickerView;
	String intrestialid;
	public static GridsAdapter gridsAdapter;
	/**
	 * Replaced with a new handler on every onResume, so the submit button uses the one created by
	 * the latest resume.
	 */
	AdRequestHandler adhandler;

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run first: it assigns imageView, pickerIcon, back, submit, applyColor and
		// cancelColor, which the following lines use.
		initialize();
		addMatrix();
		// Clears the shared save flag each time this screen is created.
		Utils.is_save = false;
		DisplayMetrics displayMetrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		width = displayMetrics.widthPixels;
		// The image comes from Utils.bits; imageView has already been found by initialize at this
		// point.
		imageView.setImageBitmap(Utils.bits);
		pickerIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openColorPicker();
				v.requestLayout();
				v.invalidate();
			}
		});

		cancelColor.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				closeColorPicker();
			}
		});
		applyColor.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				applyCustomColor();
			}
		});

		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				onBackPressed();
			}
		});

		submit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				adhandler.showInterstitial();
				// The interstitial is shown first, then the image view is asked to build the grid
				// bitmaps, which are handed to GridsBitmapsCallback.
				imageView.getGridsBitmaps(new GridsBitmapsCallback());
			}
		});

	}

	class GridsBitmapsCallback implements OnCompleteListener<List<Bitmap>>
	{

		@Override
		public void success(List<Bitmap> result)
		{

		}

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	/**
	 * Fills every slot of matrixarray with a new Matrix whose nine values, given to
	 * Matrix.setValues in row-major 3x3 order, are each 0, 1 or 2; the first entry, for example,
	 * has 1, 1, 1 in its top row and zeros below. Each call replaces all 33 matrices, and because
	 * the array is static, every instance shares them.
	 */
	private void addMatrix()
	{
		Matrix m1 = new Matrix();
		m1.setValues(new float[] { 1, 1, 1, 0, 0, 0, 0, 0, 0 });
		matrixarray[0] = m1;
		Matrix m2 = new Matrix();
		m2.setValues(new float[] { 1, 1, 1, 1, 1, 1, 0, 0, 0 });
		matrixarray[1] = m2;

		Matrix m3 = new Matrix();
		m3.setValues(new float[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 });
		matrixarray[2] = m3;

		Matrix m4 = new Matrix();
		m4.setValues(new float[] { 1, 2, 1, 0, 0, 0, 0, 0, 0 });
		matrixarray[3] = m4;

		Matrix m5 = new Matrix();
		m5.setValues(new float[] { 1, 2, 1, 1, 2, 1, 0, 0, 0 });
		matrixarray[4] = m5;

		Matrix m6 = new Matrix();
		m6.setValues(new float[] { 2, 1, 2, 1, 2, 1, 2, 1, 2 });
		matrixarray[5] = m6;

		Matrix m7 = new Matrix();
		m7.setValues(new float[] { 2, 1, 1, 0, 0, 0, 0, 0, 0 });
		matrixarray[6] = m7;

		Matrix m8 = new Matrix();
		m8.setValues(new float[] { 2, 1, 2, 0, 0, 0, 0, 0, 0 });
		matrixarray[7] = m8;

		Matrix m9 = new Matrix();
		m9.setValues(new float[] { 1, 1, 2, 0, 0, 0, 0, 0, 0 });
		matrixarray[8] = m9;
		Matrix m10 = new Matrix();
		m10.setValues(new float[] { 2, 1, 1, 2, 1, 1, 0, 0, 0 });
		matrixarray[9] = m10;
		Matrix m11 = new Matrix();
		m11.setValues(new float[] { 1, 1, 2, 1, 1, 2, 0, 0, 0 });
		matrixarray[10] = m11;
		Matrix m12 = new Matrix();
		m12.setValues(new float[] { 2, 1, 2, 2, 1, 2, 0, 0, 0 });
		matrixarray[11] = m12;

		Matrix m13 = new Matrix();
		m13.setValues(new float[] { 2, 1, 2, 1, 2, 1, 0, 0, 0 });
		matrixarray[12] = m13;

		Matrix m14 = new Matrix();
		m14.setValues(new float[] { 1, 2, 1, 2, 1, 2, 0, 0, 0 });
		matrixarray[13] = m14;

		Matrix m15 = new Matrix();
		m15.setValues(new float[] { 2, 2, 2, 1, 1, 1, 2, 2, 2 });
		matrixarray[14] = m15;

		Matrix m16 = new Matrix();
		m16.setValues(new float[] { 2, 2, 2, 1, 1, 1, 1, 1, 1 });
		matrixarray[15] = m16;

		Matrix m17 = new Matrix();
		m17.setValues(new float[] { 1, 1, 1, 2, 2, 2, 1, 1, 1 });
		matrixarray[16] = m17;

		Matrix m18 = new Matrix();
		m18.setValues(new float[] { 1, 1, 1, 2, 2, 2, 2, 2, 2 });
		matrixarray[17] = m18;

		Matrix m19 = new Matrix();
		m19.setValues(new float[] { 1, 1, 1, 1, 1, 1, 2, 2, 2 });
		matrixarray[18] = m19;

		Matrix m20 = new Matrix();
		m20.setValues(new float[] { 1, 1, 2, 1, 1, 2, 1, 1, 2 });
		matrixarray[19] = m20;

		Matrix m21 = new Matrix();
		m21.setValues(new float[] { 1, 2, 2, 1, 2, 2, 1, 2, 2 });
		matrixarray[20] = m21;

		Matrix m22 = new Matrix();
		m22.setValues(new float[] { 1, 2, 1, 1, 2, 1, 1, 2, 1 });
		matrixarray[21] = m22;

		Matrix m23 = new Matrix();
		m23.setValues(new float[] { 2, 1, 1, 2, 1, 1, 2, 1, 1 });
		matrixarray[22] = m23;

		Matrix m24 = new Matrix();
		m24.setValues(new float[] { 2, 1, 2, 2, 1, 2, 2, 1, 2 });
		matrixarray[23] = m24;

		Matrix m25 = new Matrix();
		m25.setValues(new float[] { 1, 2, 1, 2, 1, 2, 1, 2, 1 });
		matrixarray[24] = m25;

		Matrix m26 = new Matrix();
		m26.setValues(new float[] { 2, 2, 2, 2, 1, 2, 2, 2, 2 });
		matrixarray[25] = m26;

		Matrix m27 = new Matrix();
		m27.setValues(new float[] { 1, 1, 1, 1, 2, 1, 1, 1, 1 });
		matrixarray[26] = m27;

		Matrix m28 = new Matrix();
		m28.setValues(new float[] { 2, 2, 1, 2, 1, 2, 1, 2, 2 });
		matrixarray[27] = m28;

		Matrix m29 = new Matrix();
		m29.setValues(new float[] { 1, 2, 2, 2, 1, 2, 2, 2, 1 });
		matrixarray[28] = m29;

		Matrix m30 = new Matrix();
		m30.setValues(new float[] { 1, 1, 2, 1, 1, 2, 2, 2, 2 });
		matrixarray[29] = m30;

		Matrix m31 = new Matrix();
		m31.setValues(new float[] { 2, 1, 1, 2, 1, 1, 2, 2, 2 });
		matrixarray[30] = m31;

		Matrix m32 = new Matrix();
		m32.setValues(new float[] { 2, 2, 2, 2, 1, 1, 2, 1, 1 });
		matrixarray[31] = m32;

		Matrix m33 = new Matrix();
		m33.setValues(new float[] { 2, 2, 2, 1, 1, 2, 1, 1, 2 });
		matrixarray[32] = m33;

	}

	/**
	 * The grid adapter and Utils.gridmodels each get the result of a separate GridsModel.populate
	 * call. The first grid item becomes the current gridsModel, and GridItemClickListener relies
	 * on that, since it deselects the current model before selecting the tapped one; without that
	 * starting value the first grid tap would throw.
	 */
	private void initialize()
	{
		gridsAdapter = new GridsAdapter(GridsModel.populate(),
				R.layout.custome_griditem, getApplicationContext());
		imageView = findViewById(R.id.grid_view);
		grid_list = findViewById(R.id.grids_list);
		grid_list.setAdapter(gridsAdapter);
		Utils.gridmodels = GridsModel.populate();
		color_list = findViewById(R.id.color_list);
		pickerIcon = findViewById(R.id.color_picker);
		back = findViewById(R.id.nav_edit_back);
		submit = findViewById(R.id.nav_edit_submit);
		gridsModel = gridsAdapter.getItem(0);

		adpt = new color_adapter(getApplicationContext(), paletteColors);
		color_list.setAdapter(adpt);
		color_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The tapped position is stored in Utils before the color is applied, and the list
				// is then refreshed so it redraws after the new position is stored.
				Utils.colorPosition = position;
				applyColor(position);
				adpt.notifyDataSetChanged();
			}
		});
		gridsAdapter.setOnItemClickListener(new GridItemClickListener());
		// Also assigns applyColor and cancelColor and measures the picker panel, all of which
		// onCreate needs before it attaches their click listeners.
		initializeColorPickerViews();

	}

	public class GridItemClickListener implements
			BaseAbstractAdapter.OnItemClickListener<GridsModel>
	{

		/**
		 * Moves the selection from the previous model to the tapped one, stores it as the current
		 * model, passes its grid type to setGridMatrix, refreshes the list so both items redraw,
		 * then scrolls the tapped item toward the middle.
		 */
		@Override
		public void onItemClicked(GridsModel gridsModel, int position, View v)
		{
			EditActivity.this.gridsModel.setIsSelected(false);
			gridsModel.setIsSelected(true);
			EditActivity.this.gridsModel = gridsModel;
			imageView.setGridMatrix(gridsModel.getGridType());
			gridsAdapter.notifyDataSetChanged();
			scrollTOCenter(position);

			gridsModel.isLocked();
		}

		private void scrollTOCenter(int currentPos)
		{

			// Catching Throwable keeps a tap from crashing if the layout manager is null or is not
			// a LinearLayoutManager, which would make the cast throw.
			try
			{
				LinearLayoutManager layoutManager = (LinearLayoutManager) grid_list
						.getLayoutManager();
				// The item's start is placed this many pixels from the list's start; on a
				// 1080-pixel-wide screen the offset is (int) (1080 * 0.45) = 486, which leaves the
				// tapped item near the center.
				layoutManager.scrollToPositionWithOffset(currentPos,
						(int) (width * 0.45F));
			} catch (Throwable t)
			{
				t.printStackTrace();
			}

		}

		@Override
		public void onItemLongClicked(GridsModel item, int position, View v)
		{
		}
	}

	private void initializeColorPickerViews()
	{
		colorPickerView = findViewById(R.id.picker_view);
		picker = findViewById(R.id.picker);
		picker.addSVBar(findViewById(R.id.svbar));
		picker.setShowOldCenterColor(false);
		applyColor = findViewById(R.id.picker_apply);
		cancelColor = findViewById(R.id.picker_cancel);
		// UNSPECIFIED lets the view measure its natural height before layout; open and close use
		// that height as the slide distance.
		colorPickerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	}

	private void applyColor(int pos)
	{
		// A palette choice clears the custom-color mark on the picker icon, passing 0 as its
		// color, before the resource color for that position is applied.
		pickerIcon.setIsPickerSelected(false, 0);
		imageView.setSquareColor(getColorForPosition(pos));

	}

	@Override
	public void onResume()
	{
		super.onResume();

		intrestialid = getResources().getString(R.string.admob_intrestial);
		adhandler = new AdRequestHandler(intrestialid, EditActivity.this,
				EditActivity.this);
		adhandler.requestIntrestial_handler(EditActivity.this);

		// Every grid is unlocked on each resume and the list is redrawn, so no item shows as
		// locked once this screen is visible.
		for (GridsModel gridModel : gridsAdapter.getAll())
		{
			gridModel.setIsLocked(false);
		}
		gridsAdapter.notifyDataSetChanged();
	}

	/**
	 * Maps palette positions 0 to 9 to the color resources c1 to c10, so position 3 gives c4; any
	 * other position, such as -1 or 10, falls back to c1.
	 */
	@SuppressLint("Override")
	private int getColorForPosition(int pos)
	{
		int color = 0;
		switch (pos)
		{
		case 0:
			color = getResources().getColor(R.color.c1);
			break;
		case 1:
			color = getResources().getColor(R.color.c2);
			break;
		case 2:
			color = getResources().getColor(R.color.c3);
			break;
		case 3:
			color = getResources().getColor(R.color.c4);
			break;
		case 4:
			color = getResources().getColor(R.color.c5);
			break;
		case 5:
			color = getResources().getColor(R.color.c6);
			break;
		case 6:
			color = getResources().getColor(R.color.c7);
			break;
		case 7:
			color = getResources().getColor(R.color.c8);
			break;
		case 8:
			color = getResources().getColor(R.color.c9);
			break;
		case 9:
			color = getResources().getColor(R.color.c10);
			break;

		default:
			color = getResources().getColor(R.color.c1);
			break;
		}
		return color;
	}

	private void applyCustomColor()
	{
		// The icon is marked as holding the custom color, the same color goes to the image view,
		// and the panel then slides out.
		pickerIcon.setIsPickerSelected(true, picker.getColor());
		imageView.setSquareColor(picker.getColor());
		closeColorPicker();
	}

	private void openColorPicker()
	{
		// Starts the panel one measured height below its place and slides it up to zero offset
		// over 200 ms; with a measured height of 600 it moves from 600 px to 0. The height comes
		// from the measure call in initializeColorPickerViews.
		TranslateAnimation pickerAnimation = new TranslateAnimation(0, 0,
				colorPickerView.getMeasuredHeight(), 0);
		pickerAnimation.setDuration(200);
		pickerAnimation
				.setAnimationListener(new ColorPickerOpenAnimationListener());
		colorPickerView.startAnimation(pickerAnimation);
	}

	private void closeColorPicker()
	{
		// Reverses the open slide: from its place down by its measured height over 200 ms.
		TranslateAnimation pickerAnimation = new TranslateAnimation(0, 0, 0,
				colorPickerView.getMeasuredHeight());
		pickerAnimation.setDuration(200);
		pickerAnimation
				.setAnimationListener(new ColorPickerCloseAnimationListener());
		colorPickerView.startAnimation(pickerAnimation);
	}

	/**
	 * Makes the panel visible as soon as the slide starts, so it is seen moving in rather than
	 * appearing only at the end.
	 */
	class ColorPickerOpenAnimationListener implements Animation.AnimationListener
	{
		@Override
		public void onAnimationStart(Animation animation)
		{
			colorPickerView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
		}
	}

	/**
	 * Hides the panel with GONE only when the slide ends, so it stays visible while moving out and
	 * afterwards takes no layout space.
	 */
	class ColorPickerCloseAnimationListener implements Animation.AnimationListener
	{
		@Override
		public void onAnimationStart(Animation animation)
		{
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			colorPickerView.setVisibility(View.GONE);
		}
	}
}
