package com.telvolio.webapp.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.adapter.FloatMenuAdapter;
import com.telvolio.webapp.modes.FloatMenuItem;

import java.util.List;

/**
 * Full-window menu opened by the floating button: the float items in a grid of up to 4 columns over a dimmed
 * background; tapping outside the items closes it. Item clicks go to the activity as
 * MenuItemClickListener.menuItemClick(FloatMenuItem).
 */
public class SuspensionPopup extends PopupWindow {

    public SuspensionPopup(Activity activity, List<FloatMenuItem> items) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_suspension, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View content = getContentView();
        RecyclerView list = (RecyclerView) content.findViewById(R.id.floatList);
        // One column per item, capped at 4 and never below 1. For example, 2 items give 2 columns,
        // 7 items give 4 columns in 2 rows, and 0 items give 1.
        list.setLayoutManager(new GridLayoutManager(activity, Math.max(1, Math.min(4, items.size()))));
        list.setAdapter(new FloatMenuAdapter(activity, items));
        // A tap on the root outside the items closes the menu.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Alpha 0x99 = 153/255, about 60 % black over the window.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
    }
}
