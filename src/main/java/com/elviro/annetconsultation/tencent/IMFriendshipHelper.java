/*
 * A lazily created singleton whose constructor only obtains the SDK friendship manager instance;
 * setting a fragment callback does nothing.
 */
package com.elviro.annetconsultation.tencent;

import com.elviro.annetconsultation.fragment.BaseFragment;
import com.tencent.TIMFriendshipManager;

public class IMFriendshipHelper {

    private static IMFriendshipHelper instance;

    public static IMFriendshipHelper getInstance() {
        if (instance == null) {
            instance = new IMFriendshipHelper();
        }
        return instance;
    }

    public IMFriendshipHelper() {
        TIMFriendshipManager.getInstance();
    }

    public void setFragmentCallback(BaseFragment.FragmentHandler callback) {
    }

}
