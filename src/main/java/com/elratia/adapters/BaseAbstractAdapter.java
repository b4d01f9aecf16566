/*
 * RecyclerView adapter base that places an optional header wrapper at position 0 and an optional
 * footer wrapper after the items held in originalItems, so each item index is shifted by one when
 * a header exists. Subclasses supply the item holder through createViewHolder. onCreateViewHolder
 * picks the header, footer or item holder by the type from getItemViewType. onBindViewHolder binds
 * the item and installs a click handler that reads and writes the static Utils state, either to
 * share the chosen export to Instagram or to select a grid in the editing screen. While no filter
 * exists, the mutators edit originalItems directly and notify the shifted positions. Once a filter
 * exists, they edit the filter's own copy, and each refiltering rewrites originalItems through
 * applyFilter.
 */
package com.elratia.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elratia.cutinstagram.instacut.EditActivity;
import com.elratia.cutinstagram.instacut.ExportActivity;
import com.elratia.cutinstagram.instacut.R;
import com.elratia.fragments.Utils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * class that contains main functions for all adapters
 *
 * @param <T>
 */
public abstract class BaseAbstractAdapter<T> extends RecyclerView.Adapter<BaseAbstractAdapter.BaseRecycleViewHolder> {
    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder switches on.
     */
    public static final int FOOTER_VIEW = 1;
    public static final int HEADER_VIEW = 2;
    public static final int NORMAL_VIEW = 0;
    public static final String TAG = "logd";
    protected int layoutID;
    /**
     * The context is static, so every constructor that takes a context overwrites the one used by
     * all adapters, including by getContext and the Instagram sharing code.
     */
    public static Context context;
    LinearLayout linear;
    GridsModel gridsModel;
    private OnItemClickListener<T> onItemClickListener;
    private CustomRelativeWrapper footer = null;
    private CustomRelativeWrapper header = null;
    /**
     * When false, the mutators change the data without notifying RecyclerView;
     * setNotifyOnChange(true) then sends one full refresh.
     */
    private boolean notifyOnChange = true;
    /**
     * This initial synchronized list survives only with the Context-only constructor; the other
     * constructors replace it, and the three-argument one stores the caller's list itself, so
     * items added here also appear in the caller's list.
     */
    protected List<T> originalItems = Collections.synchronizedList(new ArrayList<T>());
    /**
     * Set by setHeader and checked by the scroll listener before it moves the header.
     */
    private boolean useHeaderParallax = false;
    EditActivity editActivity;
    ExportActivity exportActivity;
    /**
     * Created lazily by getFilter or filter(...). Once it is non-null, every add, remove and clear
     * goes to the filter's list instead of originalItems.
     */
    private ItemFilter filter;

    /**
     * Sets no fields, so originalItems keeps its empty initializer list, layoutID stays 0, and the
     * static context keeps whatever an earlier adapter stored.
     */
    public BaseAbstractAdapter(Context context) {

    }

    public BaseAbstractAdapter(int layoutID, Context context) {
        editActivity = new EditActivity();
        exportActivity = new ExportActivity();
        this.context = context;
        this.originalItems = new ArrayList<>();
        this.layoutID = layoutID;

    }

    public BaseAbstractAdapter(
            List<T> items, int layoutID, Context context) {
        editActivity = new EditActivity();
        exportActivity = new ExportActivity();
        this.context = context;
        this.originalItems = items;
        this.layoutID = layoutID;
    }

    /**
     * Asking the PackageManager for the package's application info succeeds only when the package
     * is installed; NameNotFoundException marks it absent.
     */
    private boolean isInstagramInstalled() {
        boolean instagramInstalled;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo("com.instagram.android", 0);
            instagramInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            instagramInstalled = false;
        }
        return instagramInstalled;
    }

    /**
     * marks the selected export item as exported and shares it to Instagram
     **/
    public void export_click() {
        // Utils.pos, set by the item click handler, indexes Utils.exportmodels. The model is
        // flagged as exported before the background share starts.
        if (isInstagramInstalled()) {
            Utils.exportmodels.get(Utils.pos).setIsExported(true);
            share(Utils.exportmodels.get(Utils.pos));
        } else
            Toast.makeText(context, "Please, install Instagram", 2000).show();
    }

    /**
     * Runs shareToInstagram for the model on the shared thread-pool executor. Anything thrown
     * there is printed and swallowed, and the task's result is always null.
     */
    private void share(ExportModel model) {
        new AsyncTask<ExportModel, Uri, Uri>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Uri doInBackground(ExportModel... params) {
                try {
                    for (ExportModel model : params) {
                        shareToInstagram(model.getImage());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Uri path) {
                super.onPostExecute(path);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, model);
    }

    /**
     * Finds the bounding box of pixels whose alpha byte (the top 8 bits of the ARGB int) is
     * non-zero. Because min starts at width/height and max at -1, a bitmap with no such pixel
     * leaves max below min and gives null. Example: in a 4x3 bitmap with visible pixels only at
     * (1,1) and (2,1), the box is minX 1, maxX 2, minY = maxY = 1, so a 2x1 crop starts at (1,1).
     * getPixel is called once per pixel, so the cost grows with width times height.
     */
    private Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++)
        {
            for (int x = 0; x < sourceBitmap.getWidth(); x++)
            {
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }

        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent
        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * share with instagram
     *
     * @param bitmap
     */
    public void shareToInstagram(Bitmap bitmap) {
        // A launch intent exists only when Instagram is installed. In that case the cropped image
        // is written as a JPEG of quality 100 into a new MediaStore image row and sent to
        // Instagram with ACTION_SEND. Otherwise the store page for Instagram is opened.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
        if (intent != null) {
            // A fully transparent bitmap gives null here; compress then throws, and the catch
            // below turns that into an early return.
            Bitmap imagecropped = CropBitmapTransparency(bitmap);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setPackage("com.instagram.android");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "title");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A failure while writing is logged, and nothing is shared.
            try {
                OutputStream outstream = context.getContentResolver().openOutputStream(uri);
                try {
                    imagecropped.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                } finally {
                    outstream.close();
                }
            } catch (Exception e) {
                System.err.println(e.toString());
                return;
            }
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/jpeg");
            context.startActivity(share);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            // Required when starting an activity from a Context that is not an Activity, which the
            // static context may be.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.instagram.android"));
            context.startActivity(intent);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setItemAnimator(getAnimation());
        recyclerView.setLayoutManager(getLayoutManager(recyclerView.getContext()));
        // setOnScrollListener keeps a single listener, so attaching replaces any listener set
        // earlier on this RecyclerView. computeVerticalScrollOffset gives the total distance
        // scrolled so far.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (header != null && useHeaderParallax) {
                    translateHeader(recyclerView.computeVerticalScrollOffset());
                }
            }
        });
    }

    /**
     * parallax: moves the header by half of the scroll offset
     *
     * @param toTranslate
     */
    public void translateHeader(float toTranslate) {
        // Example: a scroll offset of 300 moves the header down by 150 and sets its clip offset to
        // 150. The clip takes effect only for a wrapper built with shouldClip true, and setHeader
        // always passes false.
        float ofCalculated = toTranslate * 0.5f;

        header.setTranslationY(ofCalculated);

        header.setClipY(Math.round(ofCalculated));

    }

    protected RecyclerView.LayoutManager getLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    protected RecyclerView.ItemAnimator getAnimation() {
        return new DefaultItemAnimator();
    }

    /**
     * item view
     *
     * @param position position
     * @return type
     */
    @Override
    public int getItemViewType(int position) {
        // Example with a header, a footer and 3 items: the count is 5, so position 0 is HEADER, 4
        // is FOOTER and 1 to 3 stay NORMAL. Example without a header but with a footer: the count
        // is 4, position 3 is FOOTER, and the check below leaves it, because 3 is not below the
        // item count 3. The header check runs last, so it wins at position 0.
        int type = NORMAL_VIEW;
        if (position == getItemCount() - 1 && footer != null) {
            type = FOOTER_VIEW;
        }
        if (position < originalItems.size() + (header != null ? 1 : 0) && header == null) {
            type = NORMAL_VIEW;
        }

        if (position == 0 && header != null) {
            type = HEADER_VIEW;
        }
        return type;
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder viewHolder = null;
        switch (viewType) {
            case FOOTER_VIEW:
                viewHolder = getFooterViewHolder(footer);
                break;
            case HEADER_VIEW:
                viewHolder = getHeaderViewHolder(header);
                break;
            default:
                // Every type other than header or footer inflates the subclass layout.
                // attachToRoot is false because RecyclerView attaches the view itself.
                viewHolder = createViewHolder(LayoutInflater.from(getContext()).inflate(layoutID, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * header view holder init
     *
     * @param convert view
     * @return header
     */
    @NonNull
    public HeaderViewHolder getHeaderViewHolder(View convert) {
        return new HeaderViewHolder(convert);
    }

    /**
     * footer view holder init
     *
     * @param convert view
     * @return footer
     */
    @NonNull
    public FooterViewHolder getFooterViewHolder(View convert) {
        return new FooterViewHolder(convert);
    }

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case NORMAL_VIEW:
                // Converts the adapter position to a list index by removing the header slot.
                // Example: with a header, position 3 binds item 2.
                final int i = position - (header != null ? 1 : 0);
                final T t = originalItems.get(i);
                holder.hold(t, i);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position, not the list index i, is stored and then used to
                        // index Utils.exportmodels, Utils.gridmodels and EditActivity.matrixarray.
                        Utils.pos = position;
                        // Utils.is_save chooses between sharing the clicked export and selecting
                        // the clicked grid.
                        if (Utils.is_save) {
                            export_click();
                        } else {
                            // Every grid is deselected first so that only the clicked one stays
                            // selected. Its matrix is then applied to the edit image, and the
                            // grids adapter is refreshed to redraw the selection marks.
                            for (GridsModel model : Utils.gridmodels) {
                                model.setIsSelected(false);
                            }
                            gridsModel = Utils.gridmodels.get(position);
                            gridsModel.setIsSelected(true);
                            EditActivity.imageView.setGridMatrix(EditActivity.matrixarray[position]);
                            EditActivity.gridsAdapter.notifyDataSetChanged();
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        // Returning false leaves the long click unconsumed.
                        return false;
                    }
                });
        }
    }

    /**
     * Does nothing without a listener. Anything the listener throws is printed and swallowed.
     */
    private void notifyItemClicked(Object object, int adapterID, View view) {
        try {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked((T) object, adapterID, view);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Always reports the long click as unconsumed, whatever the listener does.
     */
    private boolean notifyItemLongClicked(Object object, int adapterID, View view) {
        try {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClicked((T) object, adapterID, view);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return originalItems.size() + (footer != null ? 1 : 0) + (header != null ? 1 : 0);
    }

    /**
     * Uses equals matching and gives -1 for an absent item. The value is a list index without the
     * header shift.
     */
    public int getItemPosition(T item) {
        return originalItems.indexOf(item);
    }

    public void add(T object) {
        if (filter == null) {
            originalItems.add(object);
            if (notifyOnChange) {
                // Example: with a header and 2 items, the third item is at index 2 and at adapter
                // position 3.
                notifyItemInserted(originalItems.size() - 1 + (header != null ? 1 : 0));
            }
        } else {
            filter.add(object);
        }
    }

    public void notifyItemChanged(T model) {
        int i = getItemPosition(model);
        // The range check skips items that are not in the list, which indexOf reports as -1.
        if (i > -1 && i < originalItems.size()) {
            if (notifyOnChange) {
                notifyItemChanged(i + (header != null ? 1 : 0));
            }
        }
    }

    public void notifyItemRemoved(T model) {
        int i = getItemPosition(model);
        if (i > -1 && i < originalItems.size()) {
            if (notifyOnChange) {
                notifyItemRemoved(i + (header != null ? 1 : 0));
            }
        }
    }

    /**
     * A null object is ignored here, unlike in add(T). The index must lie between 0 and size, or
     * List.add throws.
     */
    public void add(T object, int index) {
        if (object != null) {
            if (filter == null) {
                originalItems.add(index, object);
                if (notifyOnChange) {
                    notifyItemInserted(index + (header != null ? 1 : 0));
                }
            } else {
                filter.add(object, index);
            }
        }
    }

    public void addAll(List<T> models) {
        if (models != null) {
            if (filter == null) {
                originalItems.addAll(models);
                if (notifyOnChange) {
                    // The start position is the old size. Example: 4 items plus 2 added gives size
                    // 6, so 6 minus 2 notifies positions 4 and 5 when there is no header.
                    notifyItemRangeInserted(originalItems.size() - models.size() + (header != null ? 1 : 0), models.size());
                }
            } else {
                filter.addAll(models);
            }
        }
    }

    public void addAll(List<T> items, int index) {
        if (items != null) {
            if (filter == null) {
                originalItems.addAll(index, items);
                if (notifyOnChange) {
                    notifyItemRangeInserted(index + (header != null ? 1 : 0), items.size());
                }
            } else {
                filter.addAll(items, index);
            }
        }
    }

    public void clear() {
        if (filter == null) {
            if (notifyOnChange) {
                // The removal is announced before clear because the size is read from the list and
                // is 0 afterwards.
                notifyItemRangeRemoved((header != null ? 1 : 0), originalItems.size());
            }
            originalItems.clear();
        } else {
            filter.clear();
        }
    }

    public void remove(T object) {
        if (object != null) {
            if (filter == null) {
                // The index is read before the removal because it cannot be found afterwards.
                int position = originalItems.indexOf(object);
                originalItems.remove(object);
                if (notifyOnChange) {
                    notifyItemRemoved(position + (header != null ? 1 : 0));
                }
            } else {
                filter.remove(object);
            }
        }
    }

    public T getItem(int index) {
        // Indexes at or past the end give null; a negative index still throws from List.get.
        return index >= originalItems.size() ? null : originalItems.get(index);
    }

    /**
     * Moves the item by removing it and then inserting it, which sends two notifications. newIndex
     * counts positions in the list after the removal. With a filter, both steps go to the filter's
     * list.
     */
    public void swap(T item, int newIndex) {
        if (item != null) {
            remove(item);
            add(item, newIndex);
        }
    }

    public List<T> getAll() {
        // Returns the live list, so changes to it bypass both the notifications and the filter.
        return originalItems;
    }

    /**
     * inner class ViewHolder
     */
    public abstract class BaseRecycleViewHolder<T> extends RecyclerView.ViewHolder {
        public BaseRecycleViewHolder(View v) {
            super(v);
            linear = v.findViewById(R.id.grid_linear);
        }

        public abstract void hold(T item, int position);
    }

    /**
     * inner class HeaderViewHolder
     */
    public class HeaderViewHolder extends BaseRecycleViewHolder<T> {

        public HeaderViewHolder(View v) {
            super(v);
        }

        @Override
        public void hold(T model, final int index) {
        }
    }

    /**
     * inner class FooterViewHolder
     */
    public class FooterViewHolder extends BaseRecycleViewHolder<T> {
        public FooterViewHolder(View v) {
            super(v);
        }

        @Override
        public void hold(T model, final int index) {

        }
    }

    /**
     * Called only for item views, with the view already inflated from layoutID.
     */
    protected abstract BaseRecycleViewHolder<T> createViewHolder(View v);

    /**
     * Replaces the contents of originalItems in place, so a caller list shared through the
     * constructor changes too. A null result is ignored.
     */
    private void applyFilter(List<T> filteredList) {
        if (filteredList != null) {
            originalItems.clear();
            originalItems.addAll(filteredList);
            if (notifyOnChange) {
                notifyDataSetChanged();
            }
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClicked(T object, int adapterID, View view);

        void onItemLongClicked(T object, int adapterID, View view);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {

        this.onItemClickListener = onItemClickListener;

    }

    public void removeFooter() {

        footer = null;

    }

    public void setFooter(View footer) {

        // The view is wrapped with clipping off, sized to match the wrapper and centered. No
        // notification is sent, so RecyclerView sees the extra slot only after the next refresh.
        this.footer = new CustomRelativeWrapper(footer.getContext(), false);
        this.footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.footer.addView(footer, params);

    }

    public boolean hasFooter() {

        return this.footer != null;

    }

    public void setHeader(View header) {

        setHeader(header, false);

    }

    public void setHeader(View header, boolean useParallax) {
        // The header is detached first because a View can have only one parent; any failure while
        // detaching is ignored.
        if (header.getParent() != null) {
            try {
                ((ViewGroup) header.getParent()).removeView(header);
            } catch (Throwable t) {
            }
        }

        this.useHeaderParallax = useParallax;
        this.header = new CustomRelativeWrapper(header.getContext(), false);
        this.header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.header.addView(header, params);

    }

    public Context getContext() {

        return context;
    }

    /**
     * Filters a LinkedList copy of the adapter's items, taken when the filter is created.
     * Following the Filter contract, performFiltering runs off the UI thread and publishResults on
     * it; publishResults copies the matches into the adapter's list. The filter's add, remove and
     * clear edit the copy and then rerun the last constraint.
     */
    public class ItemFilter extends Filter {

        private BaseAbstractAdapter<T> adapter;
        private List<T> originalList;
        private List<T> filteredList;
        private CharSequence constraint;

        private ItemFilter(BaseAbstractAdapter<T> adapter, List<T> originalList) {
            this.adapter = adapter;
            this.originalList = new LinkedList<>(originalList);
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            this.constraint = constraint;
            // Each run fills a new list, so a run cannot clear the list that applyFilter is still
            // copying.
            filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();

            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // The empty check runs before trimming, so a blank constraint such as "   "
                // becomes "", which every pattern contains, and all items match. Example: " Cat "
                // becomes "cat" and matches "Black cat".
                final String filterPattern = constraint.toString().toLowerCase().trim();
                for (T item : originalList) {
                    if (getFilterPattern(item).toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (adapter != null) {
                adapter.applyFilter((List<T>) results.values);
            }
        }

        /**
         * Null until the first filtering run; passing null to filter is treated like an empty
         * constraint.
         */
        public CharSequence getConstraint() {
            return constraint;
        }

        public void add(T object) {
            originalList.add(object);
            // Filter.filter works asynchronously, so the adapter's list changes only once the
            // results are published.
            filter(constraint);
        }

        public void add(T object, int index) {
            if (object != null) {
                originalList.add(index, object);
                filter(constraint);
            }
        }

        public void addAll(List<T> models) {
            if (models != null) {
                originalList.addAll(models);
                filter(constraint);
            }
        }

        public void addAll(List<T> items, int index) {
            if (items != null) {
                originalList.addAll(index, items);
                filter(constraint);
            }
        }

        public void clear() {
            originalList.clear();
            filter(constraint);
        }

        public void remove(T object) {
            if (object != null) {
                originalList.remove(object);
                filter(constraint);
            }
        }
    }

    /**
     * The list copy is taken on the first call, so items that are already in the adapter are kept
     * in the filter from then on.
     */
    public ItemFilter getFilter() {
        if (filter == null) {
            filter = new ItemFilter(this, originalItems);
        }
        return filter;
    }

    public void filter(final String constraint) {
        if (filter == null) {
            filter = new ItemFilter(this, originalItems);
        }
        filter.filter(constraint);
    }

    public void filter(final String constraint, Filter.FilterListener listener) {
        if (filter == null) {
            filter = new ItemFilter(this, originalItems);
        }
        filter.filter(constraint, listener);
    }

    /**
     * An empty constraint restores every item in the filter's copy. The filter stays in place, so
     * later mutators still go through it.
     */
    public void clearFilter() {
        if (filter != null) {
            filter.filter("");
        }
    }

    /**
     * Only the wrapper's visibility changes; getItemCount still counts the footer slot.
     */
    public void hideFooter() {

        if (footer != null) {
            footer.setVisibility(View.GONE);
        }

    }

    public void showFooter() {

        if (footer != null) {
            footer.setVisibility(View.VISIBLE);
        }

    }

    public boolean isHeaderVisible() {

        return header != null && header.getVisibility() == View.VISIBLE;

    }

    public boolean isFooterVisible() {

        return footer != null && footer.getVisibility() == View.VISIBLE;

    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Subclasses can override this to choose the text that filtering matches against.
     */
    protected String getFilterPattern(T item) {
        return item.toString();
    }

    /**
     * When built with shouldClip true, it clips drawing to its bounds extended down by the last
     * setClipY offset before drawing its children, and ignores any failure while clipping.
     */
    public class CustomRelativeWrapper extends RelativeLayout {

        private int mOffset;
        private boolean mShouldClip;

        public CustomRelativeWrapper(Context context, boolean shouldClip) {
            super(context);
            mShouldClip = shouldClip;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (mShouldClip) {
                try {
                    canvas.clipRect(new Rect(getLeft(), getTop(), getRight(), getBottom() + mOffset));
                } catch (Throwable t) {
                }
            }
            super.dispatchDraw(canvas);
        }

        public void setClipY(int offset) {
            mOffset = offset;
            // invalidate schedules a redraw so that dispatchDraw applies the new offset.
            invalidate();
        }
    }
}
