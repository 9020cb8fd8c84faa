/*
 * Callback for a loaded image list; null means nothing usable arrived.
 */
package com.elviro.annetconsultation.fragment.gaopaiyi;

import com.elviro.annetconsultation.bean.LisImageBean;

interface LisImageListener {
    void onImageListLoaded(LisImageBean bean);
}
