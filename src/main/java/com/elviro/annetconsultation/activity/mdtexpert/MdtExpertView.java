/*
 * Empty view contract tying the MDT expert screen into the MVP base.
 */
package com.elviro.annetconsultation.activity.mdtexpert;

import com.elviro.annetconsultation.mvp.MvpView;

interface MdtExpertView extends MvpView {
}
