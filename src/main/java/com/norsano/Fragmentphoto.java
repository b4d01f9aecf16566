/*
 * Lists every image in external MediaStore storage, newest first, in a grid fed straight from an
 * open cursor. Call newInstance before the view is created, because it sets the static context and
 * the cell width that onCreateView and getView use. onCreateView opens the cursor and
 * onDestroyView closes it. The adapter reads that cursor for counts and cells. Tapping a cell
 * stores the image path in the shared Utils fields. Only on the first stored path does it open
 * Crop2Activity and finish the host activity.
 */
package com.norsano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elratia.cutinstagram.instacut.Crop2Activity;
import com.elratia.cutinstagram.instacut.R;
import com.elratia.fragments.Utils;

public class Fragmentphoto extends Fragment {

    int imgId, imgData;
    public static final String ARG_PAGE = "ARG_PAGE";
    private LayoutInflater inflater;
    static Context context;
    private Cursor cursor;
    /**
     * Side length of each square cell in pixels, set in newInstance.
     */
    static int width;


    /**
     * Context and width are static, so each call overwrites them for every instance, not just the
     * one returned.
     */
    public static Fragment newInstance(int page, Context c) {
        Bundle args = new Bundle();
        Fragmentphoto.context = c;
        args.putInt(ARG_PAGE, page);
        Fragmentphoto fragment = new Fragmentphoto();
        fragment.setArguments(args);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        // Converts 8 dp to pixels. At density 3 with a 1080 px screen this gives 24 px, so width =
        // (1080 − 24) / 3 = 352.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        width = (screen_width - px) / 3;

        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e("", "on attch");
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;

        View v = inflater.inflate(R.layout.tab_photo, container, false);
        // Puts the host activity's window in fullscreen and keeps the screen on while it is shown.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID};

        // The cursor stays open because getCount and getView read it directly for the life of the
        // view; onDestroyView closes it.
        cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        /** Get the column indexes of the image ID and file path */
        imgId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        imgData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        GridView sdcardImages = v.findViewById(R.id.gridView1);
        sdcardImages.setAdapter(new ImageAdapter(getActivity()));

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the cursor is closed, the adapter must not read it again.
        cursor.close();
    }

    /**
     * Adapter class to load the image thumbnails in the GridView
     */
    private class ImageAdapter extends BaseAdapter {
        public ImageAdapter(Context localContext) {

        }

        /**
         * One grid cell for each row the MediaStore query returned.
         */
        public int getCount() {
            return cursor.getCount();
        }

        public Object getItem(int position) {
            // The row position serves as both the item and its ID.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView,
                            ViewGroup parent) {
            View v = inflater.inflate(R.layout.row_gvalbum_list, parent,
                    false);
            ImageView picturesView = v.findViewById(R.id.ivThumbImg);


            // The cursor is shared, so it is moved to this row before its columns are read.
            cursor.moveToPosition(position);


            final int image_path_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);


            final int id = cursor
                    .getColumnIndex(MediaStore.Images.Media._ID);

            // Declared final so the click listener can keep this cell's path after the cursor
            // moves on.
            final String path = cursor.getString(image_path_index);


            final int imageID = cursor.getInt(id);
            picturesView.setScaleType(ImageView.ScaleType.FIT_XY);
            picturesView.setLayoutParams(new RelativeLayout.LayoutParams(
                    width, width));
            // Builds the image's content URI by appending its row ID to the external images URI.
            // Glide loads from this URI rather than from the file path.
            String mediaStorePath = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageID).toString();

            Glide.with(getActivity()).load(mediaStorePath).centerCrop().crossFade().error(R.drawable.mask_3).into(picturesView);

            picturesView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Utils.myUri.add(path);
                    Utils.image = Uri.parse(path);
                    Utils.path = path;

                    // Crop2Activity opens only when this tap made the list's size exactly one.
                    // With an empty list, the first tap gives size 1 and opens it. A later tap
                    // gives size 2 and only records its path.
                    if(Utils.myUri.size()==1) {
                        Intent intent = new Intent(getActivity(), Crop2Activity.class);
                        startActivity(intent);
                        Utils.is_gallery=true;
                        Utils.is_camera=false;
                        // Closes the host activity so that going back from the crop screen skips
                        // this picker.
                        getActivity().finish();
                    }
                }
            });

            return v;
        }
    }


}
