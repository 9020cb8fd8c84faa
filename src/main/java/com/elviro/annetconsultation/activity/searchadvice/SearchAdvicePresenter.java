/*
 * Presenter contract for the drug search screen, bound to SearchAdviceView with no extra methods.
 */
package com.elviro.annetconsultation.activity.searchadvice;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface SearchAdvicePresenter extends MvpPresenter<SearchAdviceView>{
}
