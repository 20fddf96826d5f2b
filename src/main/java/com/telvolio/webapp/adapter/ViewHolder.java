package com.telvolio.webapp.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row views of a list item, looked up once by id and kept with the row.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    /**
     * Sets itself as the row's tag so BaseListAdapter.getView can find it again on a recycled row.
     */
    ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A missing id is stored as null, so it is looked up again on each call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
