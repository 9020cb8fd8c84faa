/*
 * Broadcast receiver for battery intents. The low and okay states are only logged. A
 * battery-changed intent is turned into a charge percentage and posted as a ValueBox on the
 * default EventBus for its subscribers.
 */
package com.elviro.annetconsultation.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.engine.event.ValueBox;
import com.elviro.annetconsultation.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {  // 这个态表示电量已恢复
            Logger.logText("电量已恢复，可以使用!");
        }
        if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) { // 这个态表示电量过低
            Logger.logText("电量过低，请尽快充电！");
        }
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) { //这个是电池电量改变
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            int level = bundle.getInt("level");
            int scale = bundle.getInt("scale");
            // Integer division truncates: level 57 on scale 100 gives 57, and level 2 on scale 3
            // gives 66.
            int percent = (level * 100) / scale;
            EventBus.getDefault().post(new ValueBox(percent));
        }
    }
}
