package com.telvolio.webapp.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, in start order; finishAll closes every one of them.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Loops over a copy, so remove() calls made while activities finish cannot change the list
        // during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            // Skips activities already finishing.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Later remove() calls for these activities find nothing and change nothing.
        activities.clear();
    }
}
