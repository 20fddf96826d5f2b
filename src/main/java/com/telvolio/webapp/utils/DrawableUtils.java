package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

/**
 * State drawables and colours for the tab bar: one look for the selected tab, one for the others.
 */
public class DrawableUtils {

    /**
     * The empty state set {} matches every state, so it must be added after SELECTED or the
     * selected look never shows.
     */
    private static final int[] SELECTED = {android.R.attr.state_selected};

    public static Drawable createSelector(int normalColor, int selectedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the selected entry has to
        // come before the catch-all below.
        drawable.addState(SELECTED, new ColorDrawable(selectedColor));
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }

    public static ColorStateList createTextColor(int normalColor, int selectedColor) {
        // The same order rule applies here: {} matches everything, so selectedColor only applies
        // while it comes first.
        return new ColorStateList(new int[][]{SELECTED, {}}, new int[]{selectedColor, normalColor});
    }

    /** The drawables named normalName and selectedName (see ResUtils); a name with no drawable is left out. */
    public static Drawable createDrawable(Context context, String normalName, String selectedName) {
        StateListDrawable drawable = new StateListDrawable();
        int selected = ResUtils.getResourceId(context, selectedName);
        int normal = ResUtils.getResourceId(context, normalName);
        // -1 is ResUtils' "no such resource". Without a selected drawable every state shows the
        // normal one; with neither, the drawable is empty.
        if (selected != -1) {
            drawable.addState(SELECTED, ContextCompat.getDrawable(context, selected));
        }
        if (normal != -1) {
            drawable.addState(new int[]{}, ContextCompat.getDrawable(context, normal));
        }
        return drawable;
    }
}
