/*
 * Connects a ContainerFragment to the default EventBus. It registers when the fragment is created
 * and unregisters on destroy. In between it handles two messages on the main thread: one pushes a
 * new web fragment for a URL, and the other pops the current fragment's child back stack. The
 * other lifecycle and result callbacks do nothing.
 */
package com.telvolio.webapp.eventbus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.fragment.ContainerFragment;
import com.telvolio.webapp.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContainerEventBus implements HookLifecycle {

    private ContainerFragment fragment;

    @Override
    public void onCreateActivity(Activity activity) {

    }

    @Override
    public void onCreateFragment(Fragment fragment) {
        // The cast fails unless the hooked fragment is a ContainerFragment; registering a second
        // time without onDestory in between makes EventBus throw.
        this.fragment = (ContainerFragment) fragment;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestory() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void resume() {

    }

    @Override
    public void onStop() {

    }

    public boolean isRegist() {
        if (EventBus.getDefault().isRegistered(this)) return true;
        return false;

    }

    /**
     * Runs on the main thread whichever thread posts the message; a null message, an empty flag1
     * or any unknown flag is ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusMessage message) {
        if (message != null) {
            String flag1 = message.flag1;
            if (TextUtils.isEmpty(flag1)) return;
            switch (flag1) {

                case "new_fragment":
                    //新碎片
                    Bundle bundle = new Bundle();
                    // The message object must be a String, the address the new fragment loads; the
                    // newFragment flag is set alongside it.
                    bundle.putString(AppConfig.URL_KEY, (String) message.getObject());
                    bundle.putBoolean("newFragment", true);
                    WebFragment newFragment = WebFragment.newInstance();
                    newFragment.setArguments(bundle);
                    fragment.pushFragment(newFragment);
                    break;
                case "pop_stack_with_reload":
                    //内容回退一层并刷新
                    MainActivity activity = (MainActivity) fragment.getActivity();
                    // The stack popped is the child stack of the activity's current fragment,
                    // which need not be the fragment this object holds; nothing happens when that
                    // stack is empty.
                    FragmentManager fragmentManager = activity.getCurrentFragment().getChildFragmentManager();
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        fragment.isLoaded = true;
                        activity.getCurrentFragment().getChildFragmentManager().popBackStack();
                    }
                    break;
            }
        }

    }

    @Override
    public boolean onActivityResutlForPermission(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles no results; both result methods return false for every request.
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

}
