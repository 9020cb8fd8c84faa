/*
 * Screen that shows one web address inside a hosted fragment. start() puts the address into the
 * launching Intent under "gaoPaiYiUrl", onCreate reads it back from there, and initView hands it
 * to GaoPaiYiFragment and makes the back icon close the screen.
 */
package com.elviro.annetconsultation.activity.gaopaiyi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elviro.annetconsultation.fragment.gaopaiyi.GaoPaiYiFragment;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

public class GaoPaiYiActivity extends MVPBaseActivity<GaoPaiYiView, Object> implements GaoPaiYiView {

    private String url;

    /**
     * Use this to launch the screen so the extra key matches the one onCreate reads; a null
     * address is passed on unchanged.
     */
    public static void start(Context context, String gaoPaiYiUrl) {
        Intent intent = new Intent(context, GaoPaiYiActivity.class);
        intent.putExtra("gaoPaiYiUrl", gaoPaiYiUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gao_pai_yi);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, url stays null and the fragment is still created with null.
            url = intent.getStringExtra("gaoPaiYiUrl");
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace puts a new fragment into the container each time onCreate runs, including after
        // the activity is recreated.
        fragmentTransaction.replace(R.id.fragment_gao_pai_yi, GaoPaiYiFragment.newInstance(url));
        fragmentTransaction.commit();
    }
}
