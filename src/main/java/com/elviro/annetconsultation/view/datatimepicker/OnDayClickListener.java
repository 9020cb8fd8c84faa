/*
 * Reports a tapped day and whether that day can be booked.
 */
package com.elviro.annetconsultation.view.datatimepicker;

import java.util.Date;

public interface OnDayClickListener {

    void onDayClick(boolean selectable, Date date);

}
