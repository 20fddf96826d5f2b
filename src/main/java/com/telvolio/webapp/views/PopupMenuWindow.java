package com.telvolio.webapp.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvolio.webapp.modes.BottomMenu;

import java.util.List;

/**
 * A tab's sub-menu (tab click code "10"): its entries stacked in a column one tab wide. A click closes it and
 * goes to the activity as MenuClickListener.menuClick(BottomMenu).
 */
public class PopupMenuWindow extends PopupWindow {

    public PopupMenuWindow(final Activity activity, List<BottomMenu> subItems, int tabCount) {
        // Each column is one tab wide. For example, 1080 px over 4 tabs gives 270 px, and Math.max
        // keeps a tabCount of 0 from dividing by zero. true makes the window focusable.
        super(new LinearLayout(activity), activity.getResources().getDisplayMetrics().widthPixels / Math.max(1, tabCount),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout column = (LinearLayout) getContentView();
        column.setOrientation(LinearLayout.VERTICAL);
        // 12 dp above and below each entry, e.g. 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        // An empty list gives an empty column of zero height.
        for (final BottomMenu item : subItems) {
            TextView entry = new TextView(activity);
            entry.setText(item.getTitle());
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(0, padding, 0, padding);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window closes before the callback. activity must implement
                    // MenuClickListener, or the cast throws on the first click.
                    dismiss();
                    ((MenuClickListener) activity).menuClick(item);
                }
            });
            column.addView(entry);
        }
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }
}
