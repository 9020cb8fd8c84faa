/*
 * Toggles two service switches, image-text consultation and phone consultation, each shown as an
 * image button with its own boolean flag. onCreate inflates the layout and then wires both
 * buttons. onClick flips the matching flag and swaps that button's background in the same step.
 * The flags start false and live only in this activity instance; nothing here stores them.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.yblxt.R;

public class ServiceConfigActivity extends BaseActivity implements View.OnClickListener{

    private ImageView imageTextButton;
    private boolean imageTextOn = false;
    private ImageView phoneButton;
    private boolean phoneOn = false;


    /**
     * Must run after setContentView, since it looks up both buttons in the inflated layout.
     */
    private void registerReceivers() {
        imageTextButton = (ImageView) findViewById(R.id.iv_service_image_text_consultation);
        phoneButton = (ImageView) findViewById(R.id.iv_service_phone_consultation);
        imageTextButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_service_image_text_consultation:
                // From the initial false state the first tap shows off_button and sets the flag to
                // true; the second restores on_button and false, so drawable and flag always
                // change together.
                if (!imageTextOn){
                    imageTextButton.setBackgroundResource(R.drawable.off_button);
                    imageTextOn = true;
                }else {
                    imageTextButton.setBackgroundResource(R.drawable.on_button);
                    imageTextOn = false;
                }
                break;
            case R.id.iv_service_phone_consultation:
                if (!phoneOn){
                    phoneButton.setBackgroundResource(R.drawable.off_button);
                    phoneOn = true;
                }else {
                    phoneButton.setBackgroundResource(R.drawable.on_button);
                    phoneOn = false;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_config);
        registerReceivers();
    }


}
