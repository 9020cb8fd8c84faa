/*
 * Opens the big-image viewer screen on a list of image URLs.
 */
package com.elviro.annetconsultation.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.activity.ChatBigImgActivity;

import java.util.ArrayList;

/**
 * 打开大图浏览
 */
public class BigImageNavigator {

    public static void openBigImageView(ArrayList<String> imgUrl, int position, Activity activity) {
        Intent intent = new Intent(activity, ChatBigImgActivity.class);
        Bundle bundle = new Bundle();
        // Both extras travel in one Bundle under the keys imgUrl and position; position is passed
        // unchecked, so it should be an index into imgUrl.
        bundle.putStringArrayList("imgUrl", imgUrl);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
