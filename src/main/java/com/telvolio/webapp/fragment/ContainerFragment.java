/*
 * Hosts a stack of WebFragments in a child FragmentManager: a root tagged "index" plus pages
 * pushed onto the back stack. onCreate reuses a restored root or builds a new one, and
 * onViewCreated adds the root only when it is absent. Each back-stack change recomputes the top
 * fragment, adjusts which child event buses are registered, and notifies the new top. The
 * container's own bus is registered in onCreate, torn down in onDestroyView, and registered again
 * in onCreateView when the view returns.
 */
package com.telvolio.webapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.eventbus.ContainerEventBus;
import com.telvolio.webapp.eventbus.WebFragmentHook;

import java.util.List;

public class ContainerFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {
    private View containerView;

    private ContainerEventBus eventBus;

    private FragmentManager fragmentManager;
    private WebFragment webFragment;
    public boolean isLoaded = false;
    /**
     * 当前显示的Fragment。
     */
    public Fragment currentFragment;

    public static ContainerFragment newInstance() {
        return new ContainerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Fragment管理器，Fragmentmanager管理Fragment及Fragment对于回退栈
        fragmentManager = getChildFragmentManager();
        // 设置返回栈监听
        fragmentManager.addOnBackStackChangedListener(this);
        // 初始化WebFragment: after a restore the child manager already holds the "index" root.
        webFragment = (WebFragment) fragmentManager.findFragmentByTag("index");
        if (webFragment == null) {
            webFragment = WebFragment.newInstance();
            // A new root receives this container's own arguments bundle, so whatever was passed to
            // the container reaches the root WebFragment.
            webFragment.setArguments(this.getArguments());
        }
        // 初始化当前Fragment
        currentFragment = webFragment;
        // 设置EventBus
        eventBus = new ContainerEventBus();
        eventBus.onCreateFragment(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventBus.onDestory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view destruction and is detached from its old parent
        // before reuse, because a view that still has a parent cannot be attached again.
        if (containerView != null) {
            ViewGroup parent = (ViewGroup) containerView.getParent();
            if (parent != null) {
                parent.removeView(containerView);
            }
        } else {
            containerView = inflater.inflate(R.layout.container_fragment, container, false);
        }
        // onDestroyView unregisters the bus, so a recreated view registers it again; the check
        // avoids a second registration on the first pass after onCreate.
        if (!eventBus.isRegist()) {
            eventBus.onCreateFragment(this);
        }
        return containerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment rootFragment = fragmentManager.findFragmentByTag("index");
        // After a restore, the child manager has already re-added the root, so adding it here
        // would create a second "index" fragment.
        if (rootFragment == null) {
            addIndexFragment(webFragment);

        }
    }

    public Fragment getCurrentFragment() {
        updateCurrentFragment();
        return currentFragment;
    }

    private void updateCurrentFragment() {
        /**
         * 更新当前显示的Fragment
         */
        if (fragmentManager.getFragments().size() > 1) {
            currentFragment = fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1);
        } else {
            currentFragment = webFragment;
        }
    }

    /**
     * 同步EventBus
     */
    private void syncEventBus() {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        // Every child is cast to WebFragment, so any other fragment type in this manager would
        // throw ClassCastException here or in onBackStackChanged.
        if (fragmentList.size() <= 1) {
            // With only the root left, its bus is registered again if it had been torn down.
            if (!((WebFragmentHook) ((WebFragment) currentFragment).getEventBus()).isResit()) {
                ((WebFragment) currentFragment).getEventBus().onCreateFragment(currentFragment);
            }
            return;
        }
        // While pages are stacked, each fragment whose bus reports registered has it torn down
        // through onDestory.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (((WebFragmentHook) ((WebFragment) fragmentList.get(i)).getEventBus()).isResit()) {
                ((WebFragment) fragmentList.get(i)).getEventBus().onDestory();
            }
        }
    }

    public void pushFragment(Fragment newFragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Enter and exit animations are 0, so a push appears at once; only popping plays the two
        // pop animations.
        transaction.setCustomAnimations(0, 0, R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit);
        // Every pushed page gets the tag "add", and addToBackStack(null) lets a back press pop it,
        // which fires onBackStackChanged.
        transaction.add(R.id.container_layout, newFragment, "add").addToBackStack(null);
        transaction.commit();
    }

    private void addIndexFragment(Fragment indexFragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container_layout, indexFragment, "index").commit();
    }

    @Override
    public void onBackStackChanged() {
        // The top fragment must be recomputed first, because both syncEventBus and the
        // notification below act on currentFragment.
        updateCurrentFragment();
        syncEventBus();
        ((WebFragment) currentFragment).onBackStackChanged();
    }

    public interface OnBackStackChangedListener {
        public void onBackStackChanged();
    }
}
