package com.telvolio.webapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.modes.FloatMenuItem;
import com.telvolio.webapp.utils.ResUtils;
import com.telvolio.webapp.views.MenuItemClickListener;

import java.util.List;

/**
 * Adapter for the floating menu. The Context passed in must implement MenuItemClickListener,
 * otherwise the constructor throws ClassCastException.
 */
public class FloatMenuAdapter extends RecyclerView.Adapter {
    private List<FloatMenuItem> items;
    private Context context;
    private MenuItemClickListener listener;

    public FloatMenuAdapter(Context context, List<FloatMenuItem> items) {
        this.context = context;
        this.items = items;
        listener = (MenuItemClickListener) context;
    }

    static class FloatMenuViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        public FloatMenuViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.imageView);
            label = (TextView) itemView.findViewById(R.id.textView);
        }
    }


    @Override
    public int getItemCount() {
        // A null list is shown as an empty menu.
        return items == null ? 0 : items.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FloatMenuAdapter.FloatMenuViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FloatMenuAdapter.FloatMenuViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.float_menu_item, parent, false);

        return new FloatMenuViewHolder(view);
    }

    public void bindViewHolder(FloatMenuAdapter.FloatMenuViewHolder holder, final int position) {

        String iconName = items.get(position).getBtnImage();
        int id = ResUtils.getResourceId(context, iconName);
        // ResUtils returns -1 when no resource matches the name; the icon is then left as set by
        // the layout.
        if (id != -1) {
            holder.icon.setImageResource(id);
        }
        // Only the icon is clickable, not the whole row. The position is captured at bind time, so
        // it can be stale if items change without a rebind.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.menuItemClick(items.get(position));
                }
            }
        });

        // An empty label clears the text, which on a recycled holder may come from another item.
        if (!TextUtils.isEmpty(items.get(position).getBtnText())) {
            holder.label.setText(items.get(position).getBtnText());
        } else {
            holder.label.setText("");
        }


    }


}
