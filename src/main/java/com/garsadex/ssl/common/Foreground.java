/*
 * Tracks whether any activity of the application is in the foreground and notifies Listeners on
 * each change, by registering itself for activity lifecycle callbacks. Starting an activity marks
 * the app foreground at once. Pausing one posts a delayed check, and either that check or the
 * activity stopping ends foreground, but only if the activity is still the current one and is not
 * being recreated for a configuration change. Starting another activity cancels the pending check,
 * so moving between screens inside the app raises no background event. The static instance is
 * created by init or get(Application), and get() with no arguments requires that to have happened
 * first.
 */
package com.garsadex.ssl.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.garsadex.bugreport.logger.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Foreground implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "Foreground";
	
	/**
	 * Delay in milliseconds between a pause and the background check.
	 */
	public static final long CHECK_DELAY = 2000;
	
	public interface Listener {
	    public void onBecameForeground();
	    public void onBecameBackground();
	}
	
	private static Foreground instance;
	
	private boolean foreground;
	private Activity current;
	/**
	 * Bound to the looper of the thread that constructs the singleton, so the delayed checks run
	 * on that thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Only the most recently posted check is kept, so removeCallbacks can cancel only that one.
	 */
	private Runnable check;
	
	private ArrayList<Listener> listeners = new ArrayList<Listener>(4);
	
	public static Foreground init(Application application){
		if (instance == null) {
			instance = new Foreground();
			application.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}
	
	public static Foreground get(Application application) {
		if (instance == null){
			init(application);
		}
		return instance;
	}
	
	public static Foreground get() {
		if (instance == null) {
			throw new IllegalStateException("Foreground is not initialised - " +
					"first invocation must use parameterised init/get");
		}
		return instance;
	}
	
	private void dispatchBecameBackground() {
	    Listener[] listenersCopy = null;
	    
	    // Listeners are copied under the lock and called outside it, so a listener may add or
	    // remove listeners during a callback without changing the current round.
	    synchronized (this) {
	        if (listeners.isEmpty()) {
	            return;
	        }
	        
	        listenersCopy = new Listener[listeners.size()];
	        listeners.toArray(listenersCopy);
        }
	    

        for (Listener l : listenersCopy) {
            l.onBecameBackground();
        }
	    
	}
	
	private void dispatchBecameForeground() {
	    Listener[] listenersCopy = null;
        
        synchronized (this) {
            if (listeners.isEmpty()) {
                return;
            }
            
            listenersCopy = new Listener[listeners.size()];
            listeners.toArray(listenersCopy);
        }
        

        for (Listener l : listenersCopy) {
            l.onBecameForeground();
        }
        
	}
	
	private void onActivityCeased(Activity activity) {
	    if (!foreground) {
	        return;
	    }
	    
	    // Example: A pauses and B starts within CHECK_DELAY; B becomes current and the check is
	    // removed, so when A later stops, this return keeps the app in the foreground.
	    if (activity != current) {
	        return;
	    }
	    
	    // Reached when the weak reference in a pending check was cleared and current is also null.
	    if (activity == null) {
	        return;
	    }
	    
	    if (activity.isChangingConfigurations()) {
	        return;
        }
		
        foreground = false;
        Log.warn(TAG, "went background");
        dispatchBecameBackground();
	}
	
	public void addListener(Listener listener) {
	    synchronized (this) {
	        listeners.add(listener);
        }
	}
	
	public boolean isBackground() {
		return !foreground;
	}
	
	public boolean isForeground() {
		return foreground;
	}
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

	@Override
	public void onActivityStarted(Activity activity) {
	    // current is set before the early returns, so it tracks the last started activity even
	    // while the app is already in the foreground.
	    current = activity;
	    
		// Cancels a background check posted by an earlier pause.
		if (check != null){
			handler.removeCallbacks(check);
		}
		
		if (foreground) {
		    return;
		}
		
		if (activity == null) {
		    return;
		}
		
		if (activity.isChangingConfigurations()) {
            return;
        }
		
        foreground = true;
        Log.warn(TAG, "became foreground");
        dispatchBecameForeground();
	}

    @Override
	public void onActivityResumed(final Activity activity) {
	}

    @Override
	public void onActivityPaused(final Activity activity) {
	    if (activity.isChangingConfigurations()) {
	        return;
        }
	    
		// A weak reference, so the pending check does not keep the paused activity alive during
		// the delay.
		WeakReference<Activity> aCheck = new WeakReference<>(activity);
		
		check = new Runnable(){
			
			@Override
			public void run() {
			    onActivityCeased(aCheck.get());
			}
		};
		
		handler.postDelayed(check, CHECK_DELAY);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Stopping decides at once, so the delayed check is no longer needed.
		if (check != null){
			handler.removeCallbacks(check);
		}
		
		onActivityCeased(activity);
	}

	public void removeListener(Listener listener) {
	    synchronized (this) {
	        listeners.remove(listener);
	    }
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Clearing current means a later check for the destroyed activity finds no match and does
		// nothing.
		if (activity == current) {
			current = null;
		}
	}

}
