/*
 * Shows a grid of thumbnails for one album, picked by bucketPos, from the shared Utils.imageUri
 * list. Glide loads each thumbnail from its URI. Tapping a thumbnail resolves the image's file
 * path through the MediaStore, stores that path in the shared Utils fields and starts
 * Crop2Activity. The crop screen reads its input from those Utils fields rather than from the
 * intent.
 */
package com.fenravan;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elratia.cutinstagram.instacut.Crop2Activity;
import com.elratia.cutinstagram.instacut.R;
import com.elratia.fragments.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecyclerAlbumGridAdapter extends RecyclerView.Adapter<RecyclerAlbumGridAdapter.ViewHolder> {
    /**
     * Static and shared by all instances; each new adapter resets it to zero.
     */
    static public int count = 0;
    String bucket;
    ImageLoader imageLoader;
    String id;
    /**
     * Index into Utils.imageUri that selects which album this adapter lists.
     */
    int bucketPos=0;

    private LayoutInflater inflater;
    Context c;
    int imgWidth;

    public RecyclerAlbumGridAdapter(Context c, int bucketPos,ImageLoader imageLoader) {
        inflater=(LayoutInflater) c.getSystemService(c.LAYOUT_INFLATER_SERVICE);
        count = 0;
        this.bucketPos=bucketPos;
        this.imageLoader=imageLoader;
        this.c=c;
        // A third of the shared screen width, using integer division, so a width of 1080 gives
        // 360.
        imgWidth = Utils.width/3;
    }

    @Override
    public int getItemCount() {

        int size=0;
        // Any exception, such as a bucketPos past the end of Utils.imageUri, gives zero items, so
        // the grid shows empty instead of crashing.
        try {

            size=Utils.imageUri.get(bucketPos).imgUri.size();
        }
        catch (Exception e)
        {
        }
        return size;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        String uri=Utils.imageUri.get(bucketPos).imgUri.get(position).imgUri.toString();
        // Center-crops the image into the cell and shows mask_3 if the load fails.
        Glide.with(c).load(uri).centerCrop().crossFade().error(R.drawable.mask_3).into(holder.ivThumb);

        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three shared fields get the file path of the tapped image, resolved from its
                // content URI. An image whose row is gone opens nothing.
                String path=getRealPathFromURI(Utils.imageUri.get(bucketPos).imgUri.get(position).imgUri);
                if (path == null) {
                    return;
                }
                Utils.myUri.add(path);
                Utils.image=Uri.parse(path);
                Utils.path=path;
                Intent intent=new Intent(c, Crop2Activity.class);

                c.startActivity(intent);
                // Marks the gallery, not the camera, as the source of the current image.
                Utils.is_gallery=true;
                Utils.is_camera=false;

            }
        });

    }

    /**
     * Asks the content resolver for the DATA column of the given URI. The result is null when the
     * query finds no row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor =  c.getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);

        }
        cursor.close();
        return path;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView=inflater.inflate(R.layout.row_gvalbum_list,null);
        ViewHolder holder=new ViewHolder(convertView);

        return holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;

        public ViewHolder(View convertView) {
            super(convertView);

            ivThumb=convertView.findViewById(R.id.ivThumbImg);
            // Each cell fills its parent's width and is a third of Utils.width tall.
            ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.width/3));
        }
    }
}
