/*
 * Shows ExportModel entries in a three-column vertical grid. Each cell shows the model's bitmap
 * and its 1-based number, and the number's background depends on whether the model has been
 * exported. List handling, the header and footer slots and the click that shares an entry all come
 * from the base adapter.
 */
package com.elratia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.appcompat.R;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ExportAdapter extends BaseAbstractAdapter<ExportModel> {

    /**
     * The list is passed on as is, so the base adapter works on the caller's list.
     */
    public ExportAdapter(final List<ExportModel> items, int layoutID, Context context) {
        super(items, layoutID, context);

    }

    public ExportAdapter(Context context) {
        super(context);
    }


    /**
     * inner class ExportViewHolder
     */
    public class ExportViewHolder extends BaseAbstractAdapter<ExportModel>.BaseRecycleViewHolder<ExportModel> {
        public ImageView image;
        public TextView number;

        public ExportViewHolder(View v) {
            super(v);
            // The image id comes from the imported support appcompat R, while the number id comes
            // from the app's R.
            image = v.findViewById(R.id.image);
            number = v.findViewById(com.elratia.cutinstagram.instacut.R.id.export_number);
        }

        @Override
        public void hold(ExportModel model, final int index) {

            image.setImageBitmap(model.getImage());
            // The index is the list index without the header shift, so index 0 shows "1".
            number.setText(index + 1 + "");
            if (model.isExported()) {
                // Exported items get a fully transparent background.
                number.setBackgroundColor(Color.TRANSPARENT);
            } else {
                number.setBackgroundResource(com.elratia.cutinstagram.instacut.R.color.button);
            }
        }
    }

    @Override
    protected BaseRecycleViewHolder<ExportModel> createViewHolder(View v) {
        return new ExportViewHolder(v);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager(Context context) {
        return new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
    }
}
