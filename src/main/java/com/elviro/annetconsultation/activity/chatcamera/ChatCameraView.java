/*
 * Marker view contract for ChatCameraActivity that declares nothing beyond MvpView.
 */
package com.elviro.annetconsultation.activity.chatcamera;

import com.elviro.annetconsultation.mvp.MvpView;

interface ChatCameraView extends MvpView {
}
