/*
 * Holds two flags, same-screen mode and task finished, set only through the constructor. The
 * no-arg form gives false and true, and toString prints both for logging.
 */
package com.elviro.annetconsultation.samescreen;

/**
 * 同屏标示
 */
public class SameScreenState {
    private boolean isSameScreenMode = false;
    private boolean isTaskFinish = true;
    private int pageIdNow = 0;

    public SameScreenState(boolean isSameScreenMode, boolean isTaskFinish) {
        this.isSameScreenMode = isSameScreenMode;
        this.isTaskFinish = isTaskFinish;
    }
    public SameScreenState(){}

    public boolean isSameScreenMode() {
        return isSameScreenMode;
    }

    public boolean isTaskFinish() {
        return isTaskFinish;
    }

    @Override
    public String toString() {
        super.toString();
        return "isSameScreenMode=" + isSameScreenMode + "::::::::::::::::::::::" + "isTaskFinish=" + isTaskFinish;
    }
}
