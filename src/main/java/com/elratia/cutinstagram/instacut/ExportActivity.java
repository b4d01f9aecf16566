/*
 * Turns the bitmaps in Utils.bit_list into ExportModel items shown in a RecyclerView and writes
 * them out as JPEG files. initialize builds the model list once in onCreate and also stores it as
 * Utils.exportmodels, so both names refer to the same list. The save button shows an interstitial
 * and starts one background task per model, each calling Utils.saveJPG. Tapping an item marks it
 * exported and warns when the Instagram app is not installed, and going back recycles every bitmap
 * and empties the shared lists before the activity closes.
 */
package com.elratia.cutinstagram.instacut;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.elratia.adapters.BaseAbstractAdapter;
import com.elratia.adapters.ExportAdapter;
import com.elratia.adapters.ExportModel;
import com.elratia.fragments.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExportActivity extends Activity
{
	public List<ExportModel> models;
	private RecyclerView recyclerView;
	public ExportAdapter adapter;
	ImageView back;
	ImageView save;
	String intrestialid;
	AdRequestHandler adhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initialize();

	}

	@Override
	protected void onResume()
	{

		super.onResume();

		intrestialid = getResources().getString(R.string.admob_intrestial);
		adhandler = new AdRequestHandler(intrestialid, ExportActivity.this,
				ExportActivity.this);
		adhandler.requestIntrestial_handler(ExportActivity.this);
	}

	private void initialize()
	{
		models = new ArrayList<ExportModel>();
		// A null list in Utils leaves models empty, so the screen shows no items instead of
		// failing.
		List<Bitmap> gridsBitmaps = Utils.bit_list;
		if (gridsBitmaps != null)
		{
			for (int i = 0; i < gridsBitmaps.size(); i++)
			{

				models.add(new ExportModel(gridsBitmaps.get(i)));
			}
		}
		adapter = new ExportAdapter(models, R.layout.export_item, this);
		// Same list object as models, so clearing models in recycleImages empties this as well.
		Utils.exportmodels = models;
		recyclerView = findViewById(R.id.list);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ExportItemClickListener());
		back = findViewById(R.id.nav_export_back);
		save = findViewById(R.id.export_save);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				onBackPressed();
			}
		});

		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				adhandler.showInterstitial();

				// Copies the list into a fresh array, so the tasks work on the models as they
				// stand at the moment of the tap.
				save(new ArrayList<ExportModel>(models)
						.toArray(new ExportModel[models.size()]));

			}
		});
	}

	class ExportItemClickListener implements
			BaseAbstractAdapter.OnItemClickListener<ExportModel>
	{

		@Override
		public void onItemClicked(final ExportModel exportModel,
				final int position, View v)
		{
			// The item is marked exported before the Instagram check, so it is marked whether or
			// not the warning appears; notifyItemChanged then redraws only that row.
			exportModel.setIsExported(true);
			if (!isInstagramInstalled())
			{
				Toast.makeText(getApplicationContext(),
						"Please, install Instagram", 2000).show();
			}
			adapter.notifyItemChanged(position);
		}

		@Override
		public void onItemLongClicked(ExportModel item, int position, View v)
		{
		}
	}

	@Override
	public void onBackPressed()
	{
		// Bitmaps are recycled and the save flag is cleared before super closes the activity.
		recycleImages();
		Utils.is_save = false;
		super.onBackPressed();
	}

	private void save(ExportModel exportModel)
	{
		// One task per model on the thread pool, so several files can be written in parallel.
		// Errors are logged and null is returned, and then a toast says the tile was not saved.
		new AsyncTask<ExportModel, Uri, Uri>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected Uri doInBackground(ExportModel... params)
			{
				Uri file = null;
				try
				{
					for (ExportModel exportModel : params)
					{
						// save(ExportModel) passes exactly one model, so this branch runs and
						// returns the Uri from saveJPG; with several params each is written and
						// file stays null.
						if (params.length <= 1)
						{
							file = Utils.saveJPG(exportModel.getImage(),
									exportModel.getName(),
									getApplicationContext());
							return file;
						} else
						{
							Utils.saveJPG(exportModel.getImage(),
									exportModel.getName(),
									getApplicationContext());
						}
					}
				} catch (Throwable t)
				{
					t.printStackTrace();
				}
				return file;
			}

			@Override
			protected void onPostExecute(Uri file)
			{
				super.onPostExecute(file);
				if (file == null)
				{
					Toast.makeText(getApplicationContext(), "Not saved", 2000).show();
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, exportModel);

	}

	private void recycleImages()
	{
		// The adapter is cleared first so the list no longer holds the bitmaps about to be
		// recycled; each image reference is then set to null after recycling.
		adapter.clear();
		for (ExportModel m : models)
		{
			m.getImage().recycle();
			m.setImage(null);
		}
		models.clear();
		List<Bitmap> gridsBitmaps = Utils.bit_list;
		if (gridsBitmaps != null)
		{
			gridsBitmaps.clear();
		}
		// Only a request to the runtime; collection may happen later.
		Runtime.getRuntime().gc();
	}

	private boolean isInstagramInstalled()
	{

		PackageManager pm = getApplicationContext().getPackageManager();
		boolean app_installed;
		try
		{
			// getApplicationInfo throws NameNotFoundException when no package with this name is
			// installed, which leads to false.
			pm.getApplicationInfo("com.instagram.android", 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed;
	}

	private void save(ExportModel[] array)
	{

		// Each element gets its own task through save(ExportModel); an empty array queues nothing
		// but still shows the toast below.
		for (int i = 0; i < array.length; i++)
		{

			save(array[i]);
		}
		// Shown as soon as the tasks are queued; a failed write shows its own toast later.
		Toast.makeText(getApplicationContext(), " Saved to ElraTia", 2000)
				.show();

	}
}
