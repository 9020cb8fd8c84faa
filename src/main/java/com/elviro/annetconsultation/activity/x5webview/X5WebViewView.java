/*
 * View contract for the web page screen; a marker with no methods beyond the base MVP view.
 */
package com.elviro.annetconsultation.activity.x5webview;

import com.elviro.annetconsultation.mvp.MvpView;

interface X5WebViewView extends MvpView {
}
