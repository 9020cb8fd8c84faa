/*
 * View contract for the opinion screen; a marker with no methods beyond the base MVP view.
 */
package com.elviro.annetconsultation.activity.writeopinion;

import com.elviro.annetconsultation.mvp.MvpView;

interface WriteOpinionView extends MvpView {
}
