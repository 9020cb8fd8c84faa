/*
 * Empty view contract for the APN setup screen.
 */
package com.elviro.annetconsultation.activity.apn;

import com.elviro.annetconsultation.mvp.MvpView;

interface ApnView extends MvpView {
	
	
}
