/*
 * Builds click listeners bound to an adapter, an item and its position. Callers go through the
 * static create factory, which calls the private newInstance, which calls the private
 * three-argument constructor that stores the values.
 */
package com.elratia.adapters;

import android.view.View;

import com.elratia.cutinstagram.instacut.EditActivity;

/**
 * Class that includes click on item
 */
public class AdapterItemClickListener implements View.OnClickListener {
    private BaseAbstractAdapter adapter;
    private Object item;
    private int position;

    EditActivity edit = new EditActivity();

    /**
     * The public no-argument constructor leaves adapter and item null and position 0.
     */
    public AdapterItemClickListener() {
    }

    private AdapterItemClickListener(
            BaseAbstractAdapter adapter, Object item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    private static View.OnClickListener newInstance(BaseAbstractAdapter adapter, Object object, int position) {
        return new AdapterItemClickListener(adapter, object, position);
    }

    public static View.OnClickListener create(BaseAbstractAdapter adapter, Object object, int position) {
        return newInstance(adapter, object, position);
    }

    @Override
    public void onClick(View v) {

    }
}
