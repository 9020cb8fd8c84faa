/*
 * Tracks named features in a static list together with a static enabled switch. register and
 * unregister change the list and isRegistered queries it. The single instance from getInstance
 * only reads and writes the shared enabled flag.
 */
package com.elviro.annetconsultation.session;

import java.util.LinkedList;
import java.util.List;

public class FeatureRegistry {

    private static List<String> registeredNames = new LinkedList<>();
    private static boolean enabled = false;

    private static FeatureRegistry instance;

    private FeatureRegistry(){
    }

    /**
     * Duplicates are skipped, so each name appears at most once and a single unregister removes
     * it.
     */
    public static void register(String featureName){
        if (!registeredNames.contains(featureName)) {
            registeredNames.add(featureName);
        }
    }

    public static void unregister(String featureName) {
        if (registeredNames.contains(featureName)) {
            registeredNames.remove(featureName);
        }
    }

    public static boolean isRegistered(String featureName){
        // ANNET2.2 counts as registered whether or not it was ever registered or later
        // unregistered.
        if ("ANNET2.2".equals(featureName)) {
            return true;
        }
        return registeredNames.contains(featureName);
    }

    public static FeatureRegistry getInstance(){
        if (instance == null) {
            instance = new FeatureRegistry();
        }
        return instance;
    }

    public boolean isEnabled(){
        return enabled;
    }

    /**
     * Writes the static field, so the change is seen through every instance.
     */
    public void setEnabled(boolean enabled) {
        FeatureRegistry.enabled = enabled;
    }

}
