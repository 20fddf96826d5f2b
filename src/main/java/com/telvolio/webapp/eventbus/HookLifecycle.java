/*
 * Callbacks a host activity or fragment passes to a hook object: creation, resume, stop and
 * destroy, EventBus messages, and activity and permission results, with the two result methods
 * answering with a boolean.
 */
package com.telvolio.webapp.eventbus;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.telvolio.webapp.modes.EventBusMessage;

public interface HookLifecycle {
    void onCreateActivity(Activity activity);

    void onCreateFragment(Fragment fragment);

    void onDestory();

    void resume();


    void onStop();


    void onEventMainThread(EventBusMessage message);


    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onActivityResutlForPermission(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);


}
