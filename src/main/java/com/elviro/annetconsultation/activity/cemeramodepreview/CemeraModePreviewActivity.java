/*
 * Empty MVP activity that acts as its own CemeraModePreviewView, with Object as its presenter
 * type.
 */
package com.elviro.annetconsultation.activity.cemeramodepreview;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;

public class CemeraModePreviewActivity extends MVPBaseActivity<CemeraModePreviewView, Object> implements CemeraModePreviewView {


}
