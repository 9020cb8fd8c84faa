/*
 * Empty MVP view contract for the address book activity; it declares no methods.
 */
package com.elviro.annetconsultation.activity.addressbook;

import com.elviro.annetconsultation.mvp.MvpView;

interface AddressBookView extends MvpView {

}
