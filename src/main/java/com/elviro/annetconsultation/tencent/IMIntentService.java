package com.elviro.annetconsultation.tencent;

import android.app.IntentService;
import android.content.Intent;

public class IMIntentService extends IntentService {

    public IMIntentService() {
        super("IMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the service's worker thread after each IM login (the SDK's refresh); it syncs the
        // signed-in user's contacts, groups, profile and orgs, and the intent's contents are ignored.
        TencentImManager.syncAllData();
    }
}
