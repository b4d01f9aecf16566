/*
 * Shows grid layouts in a horizontal RecyclerView list, one item per GridsModel, where each item
 * is a block of nine cells drawn from that model's matrix. The base adapter receives the item
 * list, layout id and context. This subclass supplies a horizontal LinearLayoutManager and a
 * holder. The holder caches the nine cell views, and its hold method reads the model's nine matrix
 * values and sets each cell's visibility and border drawable. The list constructor also marks the
 * first model selected, changing the caller's own model object.
 */
package com.elratia.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.elratia.cutinstagram.instacut.R;

import java.util.List;

public class GridsAdapter extends BaseAbstractAdapter<GridsModel> {

    /**
     * Requires a non-empty list, because get(0) throws IndexOutOfBoundsException on an empty one.
     * The selected flag is set on the caller's model object itself, so anything else holding that
     * list sees item 0 as selected too.
     */
    public GridsAdapter(List<GridsModel> originalItems, int layoutId, Context context) {
        super(originalItems, layoutId, context);
        originalItems.get(0).setIsSelected(true);
    }

    /**
     * No items are passed here, so no model is marked selected.
     */
    public GridsAdapter(int layoutId, Context context) {
        super(layoutId, context);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager(Context context) {
        // The false argument means the layout is not reversed, so items run from left to right in
        // list order.
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            // Returning false stops RecyclerView from running its predictive pre-layout pass for
            // inserted and removed items in this list.
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
    }

    @Override
    protected BaseRecycleViewHolder<GridsModel> createViewHolder(View itemView) {
        return new GridsViewHolder(itemView);
    }

    /**
     * Looks up the nine cell views once per item view, so each later bind only updates their
     * visibility and background.
     */
    private class GridsViewHolder extends BaseRecycleViewHolder<GridsModel> {

        /**
         * In hold, grid0 to grid8 take matrix value indices 0 to 8 in the row-major order of
         * Matrix.getValues: indices 0 to 2 are the first row, 3 to 5 the second and 6 to 8 the
         * third.
         */
        private FrameLayout grid0;
        private FrameLayout grid1;
        private FrameLayout grid2;
        private FrameLayout grid3;
        private FrameLayout grid4;
        private FrameLayout grid5;
        private FrameLayout grid6;
        private FrameLayout grid7;
        private FrameLayout grid8;

        private int activeColor;
        private int inactiveColor;

        public GridsViewHolder(View itemView) {
            super(itemView);
            // If the layout lacks one of these ids, that field stays null, and hold throws when it
            // reaches that cell.
            grid0 = itemView.findViewById(R.id.grid_0);
            grid1 = itemView.findViewById(R.id.grid_1);
            grid2 = itemView.findViewById(R.id.grid_2);
            grid3 = itemView.findViewById(R.id.grid_3);
            grid4 = itemView.findViewById(R.id.grid_4);
            grid5 = itemView.findViewById(R.id.grid_5);
            grid6 = itemView.findViewById(R.id.grid_6);
            grid7 = itemView.findViewById(R.id.grid_7);
            grid8 = itemView.findViewById(R.id.grid_8);

            activeColor = getContext().getResources().getColor(R.color.grid_active);
            inactiveColor = getContext().getResources().getColor(R.color.grid_inactive);
        }

        /**
         * Each value 0, 1 or 2 sets the cell's visibility explicitly, so a recycled holder is
         * fully reset for those values. Any other value leaves the cell as the previous bind left
         * it.
         */
        @Override
        public void hold(GridsModel model, int position) {
            if (model.isSelected()) {
            }

            if (model.isLocked()) {
            }
            // Each matrix cell: 0 = hidden, 1 = first border style, 2 = second border style
            float[] data = new float[9];
            // getValues writes all nine slots, so data must have length at least 9; a shorter
            // array throws.
            model.getGridType().getValues(data);
            // Each float is cast to int before it is compared, and the cast truncates, so 1.0f and
            // 1.7f both select style 1 and 0.9f counts as hidden.
            for (int i = 0; i < data.length; i++) {
                // Example: for the model with rows 1,2,1 / 0,0,0 / 0,0,0, cells 0 and 2 get
                // btn_border, cell 1 gets btn_border2, and cells 3 to 8 become INVISIBLE, which
                // keeps their space in the layout, unlike GONE.
                switch (i) {
                    case 0:
                        if ((int) data[i] == 0) grid0.setVisibility(View.INVISIBLE);
                        else if ((int) data[i] == 1) {
                            grid0.setVisibility(View.VISIBLE);
                            grid0.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border));
                        } else if ((int) data[i] == 2) {
                            grid0.setVisibility(View.VISIBLE);
                            grid0.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border2));
                        }

                        // Without this break, control would fall into case 1 and apply cell 0's
                        // value to grid1 before the loop reached index 1.
                        break;
                    case 1:

                        if ((int) data[i] == 0)
                            grid1.setVisibility(View.INVISIBLE);
                        else if ((int) data[i] == 1) {
                            grid1.setVisibility(View.VISIBLE);
                            grid1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border));
                        } else if ((int) data[i] == 2) {
                            grid1.setVisibility(View.VISIBLE);
                            grid1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border2));
                        }
                        break;
                    case 2:

                        if ((int) data[i] == 0)
                            grid2.setVisibility(View.INVISIBLE);
                        else if ((int) data[i] == 1) {
                            grid2.setVisibility(View.VISIBLE);
                            grid2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border));
                        } else if ((int) data[i] == 2) {
                            grid2.setVisibility(View.VISIBLE);
                            grid2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border2));
                        }
                        break;
                    case 3:

                        if ((int) data[i] == 0)
                            grid3.setVisibility(View.INVISIBLE);
                        else if ((int) data[i] == 1) {
                            grid3.setVisibility(View.VISIBLE);
                            grid3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border));
                        } else if ((int) data[i] == 2) {
                            grid3.setVisibility(View.VISIBLE);
                            grid3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border2));
                        }
                        break;
                    case 4:

                        if ((int) data[i] == 0)
                            grid4.setVisibility(View.INVISIBLE);
                        else if ((int) data[i] == 1) {
                            grid4.setVisibility(View.VISIBLE);
                            grid4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border));
                        } else if ((int) data[i] == 2) {
                            grid4.setVisibility(View.VISIBLE);
                            grid4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border2));
                        }
                        break;
                    case 5:

                        if ((int) data[i] == 0)
                            grid5.setVisibility(View.INVISIBLE);
                        else if ((int) data[i] == 1) {
                            grid5.setVisibility(View.VISIBLE);
                            grid5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border));
                        } else if ((int) data[i] == 2) {
                            grid5.setVisibility(View.VISIBLE);
                            grid5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border2));
                        }
                        break;
                    case 6:

                        if ((int) data[i] == 0)
                            grid6.setVisibility(View.INVISIBLE);
                        else if ((int) data[i] == 1) {
                            grid6.setVisibility(View.VISIBLE);
                            grid6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border));
                        } else if ((int) data[i] == 2) {
                            grid6.setVisibility(View.VISIBLE);
                            grid6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border2));
                        }
                        break;
                    case 7:
                        if ((int) data[i] == 0)
                            grid7.setVisibility(View.INVISIBLE);
                       else if ((int) data[i] == 1) {
                            grid7.setVisibility(View.VISIBLE);
                            grid7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border));
                        } else if ((int) data[i] == 2) {
                            grid7.setVisibility(View.VISIBLE);
                            grid7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border2));
                        }
                        break;
                    case 8:
                        if ((int) data[i] == 0)
                            grid8.setVisibility(View.INVISIBLE);
                        else if ((int) data[i] == 1) {
                            grid8.setVisibility(View.VISIBLE);
                            grid8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border));
                        } else if ((int) data[i] == 2) {
                            grid8.setVisibility(View.VISIBLE);
                            grid8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_border2));
                        }
                        break;
                }
            }
        }
    }
}
