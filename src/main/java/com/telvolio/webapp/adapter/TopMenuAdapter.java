package com.telvolio.webapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.views.MenuItemClickListener;

import java.util.List;

//顶部菜单
public class TopMenuAdapter extends RecyclerView.Adapter {

    private List<LayoutItem> items;
    private Context context;
    private MenuItemClickListener listener;
    private String textColor;
    private String dividerColor;

    public TopMenuAdapter(Context context, List<LayoutItem> items,String textColor,String dividerColor) {
        this.context = context;
        this.items = items;
        listener = (MenuItemClickListener) context;
        this.textColor=textColor;
        this.dividerColor=dividerColor;
    }

    static class TopMenuViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        View divider;
        View row;

        public TopMenuViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text);
            divider=itemView.findViewById(R.id.ivDivider);
            row=itemView.findViewById(R.id.rlView);
        }
    }


    @Override
    public int getItemCount() {
        return items==null?0:items.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TopMenuAdapter.TopMenuViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TopMenuViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_menu_item, parent, false);

        return new TopMenuViewHolder(view);
    }

    public void bindViewHolder(TopMenuViewHolder holder, int position) {
        final LayoutItem item = items.get(position);

        // The item's text size in sp, for example "14" gives 14sp; a value that is not a number
        // throws NumberFormatException.
        if (!TextUtils.isEmpty(item.getTextSize())){
            holder.title.setTextSize(Float.parseFloat(item.getTextSize()));
        }
        if (!TextUtils.isEmpty(textColor)){
            // Color.parseColor needs a form such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on anything else.
            holder.title.setTextColor(Color.parseColor(textColor));
        }
        holder.title.setGravity(Gravity.CENTER);
        holder.title.setText(item.getTitle());
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.menuItemClick(item);
                }
            }
        });

        // The colour passed in (the menu's divider colour, see MenuPopup) paints the divider.
        if (!TextUtils.isEmpty(dividerColor)){
            holder.divider.setBackgroundColor(Color.parseColor(dividerColor));
        }

    }

}
