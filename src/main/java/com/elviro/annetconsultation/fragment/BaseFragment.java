/*
 * Base fragment that keeps a reference to its host Activity from onAttach and forwards runtime
 * permission results to PermissionHelper. Each onCreate registers a FragmentHandler with
 * IMFriendshipHelper as the fragment callback. Messages with what 100 are passed to
 * onUserInfoListReceived, which subclasses override to receive user lists.
 */
package com.elviro.annetconsultation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback2.PermissionHelper;
import com.elviro.annetconsultation.tencent.IMFriendshipHelper;

import java.util.ArrayList;

public class BaseFragment extends Fragment {

    private Activity activity;    //托管该fragment的Activity
    private FragmentHandler handler;

    /**
     * Created in onCreate without an explicit Looper, so it handles messages on the thread that
     * ran onCreate, which is the main thread for fragment lifecycle calls.
     */
    public class FragmentHandler extends Handler {
        private BaseFragment fragment = BaseFragment.this;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 100: {
                    // msg.obj must be an ArrayList of UserBaseInfoBean; any other object sent with
                    // what 100 throws ClassCastException here.
                    fragment.onUserInfoListReceived((ArrayList<UserBaseInfoBean>) msg.obj);
                }
                break;
                default:
                    break;
            }
        }
    }

    public Activity getHostActivity() {
        return activity;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is reused across repeated onCreate calls, but the registration below runs
        // every time.
        if (handler == null) {
            handler = new FragmentHandler();
        }

        IMFriendshipHelper.getInstance().setFragmentCallback(handler);
    }

    // APP内部请求权限的结果的回调接口
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // PermissionHelper sees the result before the framework's default handling runs.
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Empty hook called by FragmentHandler for message 100; override it to use the list.
     */
    protected void onUserInfoListReceived(ArrayList<UserBaseInfoBean> list) {
    }

}
