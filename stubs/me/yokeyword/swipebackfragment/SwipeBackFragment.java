/*
 * Stand-in for SwipeBackFragment (me.yokeyword.swipebackfragment), which is not served: a support Fragment
 * whose view can be wrapped so that a swipe from the left edge closes it.
 */
package me.yokeyword.swipebackfragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class SwipeBackFragment extends Fragment {

    protected View attachToSwipeBack(View view) {
        SwipeBackLayout layout = new SwipeBackLayout(getActivity());
        layout.attachToFragment(this, view);
        return layout;
    }
}
