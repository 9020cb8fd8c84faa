package com.elviro.annetconsultation.tencent;

import android.app.IntentService;
import android.content.Intent;

public class IMIntentService extends IntentService {

    public IMIntentService() {
        super("IMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the service's worker thread; its only effect is forcing the TencentImManager
        // singleton into existence, and the intent's contents are ignored.
        TencentImManager.getInstance();
    }
}
