/*
 * Fills and toggles the text overlays drawn around a DICOM image view. initView must run first to
 * bind the TextViews from the layout, and the private helpers skip any label that stayed null.
 * setDicomViewAroundInfo turns a DicomViewAroundParam into display strings, hiding a label whose
 * text comes out empty and shortening long text, while showDicomViewAroundInfo switches the
 * patient and study overlay on or off and keeps that choice in mbShow. Separate setters update
 * network speed, window width and center, zoom, current image and load progress, the last also
 * raising the heartbeat flag when the progress text is empty.
 */
package com.elviro.annetconsultation.bean;

import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

public class DicomViewAroundInfo {
    /**
     * Patient and study labels, filled by setDicomViewAroundInfo and hidden as a group when the
     * overlay is switched off.
     */
    private TextView tv_dicomview_name_sex, tv_dicomview_birth_age, tv_dicomview_study_id, tv_dicomview_study_type, tv_dicomview_hospital_name, tv_dicomview_seriesdescription, tv_dicomview_bodypartexamined, tv_dicomview_study_start_time, tv_dicomview_study_time;
    private TextView tv_dicomview_zoom, tv_dicomview_slicelocation, tv_dicomview_slicethickness, tv_dicomview_rows_columns, tv_dicomview_position_5;
    /**
     * Live labels updated by their own setters; showDicomViewAroundInfo leaves all five untouched.
     */
    private TextView tv_dicomview_netspeed, tv_dicomview_width, tv_dicomview_center, tv_dicomview_number, tv_dicomview_progress;
    /**
     * Position labels taking the first four entries of the patient position array, in the order
     * left, up, right, below.
     */
    private TextView tv_dicomview_left, tv_dicomview_up, tv_dicomview_right, tv_dicomview_below;
    /**
     * Cleared by initView and only set true in setProgressDicomLoad; no other method here resets
     * it.
     */
    private boolean mbHeartBeatState = false; //下载进度为空时置为true

    /**
     * Whether the patient and study overlay is shown; set by showDicomViewAroundInfo and checked
     * at the end of setDicomViewAroundInfo so new data does not reappear while the overlay is off.
     */
    private boolean mbShow = true;


    /**
     * Shows the label with the given text, or hides it with GONE when the text is empty. Text of
     * 22 characters or fewer is shown whole; longer text keeps its first 21 characters plus "...",
     * so a 30-character name becomes 24 characters.
     */
    private void setTextView(TextView tv, String index) {
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(index)) {
                if (index.length() > 22) {
                    index = index.substring(0, 21) + "...";
                }
                tv.setText(index);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides with GONE, which frees the label's layout space, whereas setNetSpeedVisibility hides
     * with INVISIBLE.
     */
    private void setTextViewInvisible(TextView tv) {
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns whether an empty progress text has been passed to setProgressDicomLoad since
     * initView.
     */
    public boolean GetHeartBeatState() {
        boolean bstate = mbHeartBeatState;
        return bstate;
    }

    /**
     * Must run before the other methods: until then every label field is null and this class's
     * null-checking helpers do nothing. A label missing from the given layout stays null and is
     * skipped the same way.
     */
    public void initView(View view) {
        tv_dicomview_name_sex = view.findViewById(R.id.tv_dicomview_name_sex);
        tv_dicomview_birth_age = view.findViewById(R.id.tv_dicomview_birth_age);
        tv_dicomview_study_id = view.findViewById(R.id.tv_dicomview_study_id);
        tv_dicomview_study_type = view.findViewById(R.id.tv_dicomview_study_type);
        tv_dicomview_hospital_name = view.findViewById(R.id.tv_dicomview_hospital_name);
        tv_dicomview_seriesdescription = view.findViewById(R.id.tv_dicomview_seriesdescription);
        tv_dicomview_bodypartexamined = view.findViewById(R.id.tv_dicomview_bodypartexamined);
        tv_dicomview_study_start_time = view.findViewById(R.id.tv_dicomview_study_start_time);
        tv_dicomview_study_time = view.findViewById(R.id.tv_dicomview_study_time);

        tv_dicomview_up = view.findViewById(R.id.tv_dicomview_up);
        tv_dicomview_left = view.findViewById(R.id.tv_dicomview_left);
        tv_dicomview_right = view.findViewById(R.id.tv_dicomview_right);
        tv_dicomview_below = view.findViewById(R.id.tv_dicomview_below);

        tv_dicomview_netspeed = view.findViewById(R.id.tv_dicomview_netspeed);
        tv_dicomview_width = view.findViewById(R.id.tv_dicomview_width);
        tv_dicomview_center = view.findViewById(R.id.tv_dicomview_center);
        tv_dicomview_number = view.findViewById(R.id.tv_dicomview_number);
        tv_dicomview_progress = view.findViewById(R.id.tv_dicomview_progress);

        tv_dicomview_zoom = view.findViewById(R.id.tv_dicomview_zoom);
        tv_dicomview_position_5 = view.findViewById(R.id.tv_dicomview_position_5);
        tv_dicomview_slicelocation = view.findViewById(R.id.tv_dicomview_slicelocation);
        tv_dicomview_slicethickness = view.findViewById(R.id.tv_dicomview_slicethickness);
        tv_dicomview_rows_columns = view.findViewById(R.id.tv_dicomview_rows_columns);
        mbHeartBeatState = false;
    }

    /**
     * Writes the current-image label through UiHelper.setTextViewText rather than this class's
     * setTextView.
     */
    public void setCurrentPlay(String msg) {
        UiHelper.setTextViewText(tv_dicomview_number, msg);
    }

    /**
     * Expects a non-null param, since its getters are called directly; each label is rebuilt from
     * it and shown, or hidden when its text comes out empty.
     */
    public void setDicomViewAroundInfo(DicomViewAroundParam param) {
        // Name and gender are joined with a space; e.g. "A" and "M" give "A M", while a missing
        // name gives " M" with a leading space.
        String name = "";
        if (!StringUtils.isEmpty(param.getPatientName())) {
            name = name + param.getPatientName();
        }
        if (!StringUtils.isEmpty(param.getPatientGender())) {
            name = name + " " + param.getPatientGender();
        }
        setTextView(tv_dicomview_name_sex, name);
        // Birth date and age are joined with no empty check, so the text passed on always contains
        // the parentheses, and by Java concatenation a null value appears as "null".
        setTextView(tv_dicomview_birth_age, param.getPatientBirthDate() + "(" + param.getPatientAge() + ")");
        setTextView(tv_dicomview_study_id, param.getPatientId());

        // Modality and manufacturer are joined with "-"; e.g. "CT" and "Vendor" give "CT-Vendor",
        // while a manufacturer alone gives "-Vendor".
        String type = "";
        if (!StringUtils.isEmpty(param.getModality())) {
            type = type + param.getModality();
        }
        if (!StringUtils.isEmpty(param.getManufacturer())) {
            type = type + "-" + param.getManufacturer();
        }
        setTextView(tv_dicomview_study_type, type);
        setTextView(tv_dicomview_hospital_name, param.getInstitutionName());
        setTextView(tv_dicomview_seriesdescription, param.getSeriesDescription());
        setTextView(tv_dicomview_bodypartexamined, param.getBodyPartExamined());

        // Study date and time are joined with a space and no empty check, unlike the content date
        // and time below.
        setTextView(tv_dicomview_study_start_time, param.getStudyDate() + " " + param.getStudyTime());
        String time = "";
        String contentDate = param.getContentDate();
        String contentTime = param.getContentTime();
        // Both empty leaves time empty so the label hides; only one present shows that one alone;
        // both present give "date time".
        if (StringUtils.isEmpty(contentDate) && StringUtils.isEmpty(contentTime)) {
            //都空则不显示
        } else if (StringUtils.isEmpty(contentDate) && !StringUtils.isEmpty(contentTime)) {
            time = contentTime;
        } else if (!StringUtils.isEmpty(contentDate) && StringUtils.isEmpty(contentTime)) {
            time = contentDate;
        } else {
            time = contentDate + " " + contentTime;
        }
        setTextView(tv_dicomview_study_time, time);
        // The zoom text itself comes from setZoomRate; here the label is only made visible again,
        // e.g. after the overlay was switched off.
        if (tv_dicomview_zoom != null) {
            tv_dicomview_zoom.setVisibility(View.VISIBLE);
        }

        // Slice location, thickness and resolution get the "SL:", "ST:" and "RES:" prefixes only
        // when present; a missing value stays empty so setTextView hides its label.
        String sliceLocation = "";
        if (!StringUtils.isEmpty(param.getSliceLocation())) {
            sliceLocation = "SL:" + param.getSliceLocation(); //Slice Location层位置
        }
        setTextView(tv_dicomview_slicelocation, sliceLocation);
        String sliceThickness = "";  //Slice Thickness层厚
        if (!StringUtils.isEmpty(param.getSliceThickness())) {
            sliceThickness = "ST:" + param.getSliceThickness();
        }
        setTextView(tv_dicomview_slicethickness, sliceThickness);
        String resolution = ""; //Resolution分辨率
        // Needs both rows and columns; e.g. 512 and 512 give "RES:512 x 512", and either one
        // missing hides the label.
        if (!StringUtils.isEmpty(param.getRows()) && !StringUtils.isEmpty(param.getColumns())) {
            resolution = "RES:" + param.getRows() + " x " + param.getColumns();
        }
        setTextView(tv_dicomview_rows_columns, resolution);

        // Position labels update only for an array of four or more entries; a null or shorter
        // array leaves all five with their previous text and visibility.
        String[] arrPatientPosition = param.getPatientPosition();
        if (arrPatientPosition != null && arrPatientPosition.length >= 4) {
            setTextView(tv_dicomview_left, arrPatientPosition[0]);
            setTextView(tv_dicomview_up, arrPatientPosition[1]);
            setTextView(tv_dicomview_right, arrPatientPosition[2]);
            setTextView(tv_dicomview_below, arrPatientPosition[3]);

            // A fifth entry fills the extra position label; with exactly four entries that label
            // is hidden.
            if (arrPatientPosition.length >= 5) {
                setTextView(tv_dicomview_position_5, arrPatientPosition[4]);
            } else {
                setTextViewInvisible(tv_dicomview_position_5);
            }
        }

        // When the overlay is off, the labels just shown are hidden again at once and mbShow stays
        // false.
        if (!mbShow) {
            showDicomViewAroundInfo(false, param);
        }
    }

    public void setNetSpeed(String msg) {
        UiHelper.setTextViewText(tv_dicomview_netspeed, msg);
    }

    /**
     * Uses INVISIBLE, so the speed label keeps its layout space while hidden.
     */
    public void setNetSpeedVisibility(boolean b) {
        if (tv_dicomview_netspeed != null) {
            tv_dicomview_netspeed.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Does nothing when the label was never bound. An empty message hides the label and sets the
     * heartbeat flag; msg must not be null, since isEmpty is called on it directly.
     */
    public void setProgressDicomLoad(String msg) {
        if (tv_dicomview_progress != null) {
            setTextView(tv_dicomview_progress, msg);
            if (msg.isEmpty()) {
                mbHeartBeatState = true;
            }
        }
    }

    /**
     * Hides the progress label with GONE without touching the heartbeat flag.
     */
    public void setProgressDicomLoadGONE() {
        setTextViewInvisible(tv_dicomview_progress);
    }

    /**
     * Prefixes "Zoom:", so e.g. "1.5x" shows as "Zoom:1.5x".
     */
    public void setZoomRate(String msg) {
        UiHelper.setTextViewText(tv_dicomview_zoom, "Zoom:" + msg);
    }

    /**
     * Stores the choice before anything else, so the mbShow check at the end of
     * setDicomViewAroundInfo sees true and does not hide again. false hides the patient, study,
     * position, zoom and slice labels but leaves the speed, window, number and progress labels as
     * they are; param is only read when enabling.
     */
    public void showDicomViewAroundInfo(boolean bEnable, DicomViewAroundParam param) {
        mbShow = bEnable;
        if (mbShow) {
            setDicomViewAroundInfo(param);
        } else {
            setTextViewInvisible(tv_dicomview_name_sex);
            setTextViewInvisible(tv_dicomview_birth_age);
            setTextViewInvisible(tv_dicomview_study_id);
            setTextViewInvisible(tv_dicomview_study_type);
            setTextViewInvisible(tv_dicomview_hospital_name);
            setTextViewInvisible(tv_dicomview_seriesdescription);
            setTextViewInvisible(tv_dicomview_bodypartexamined);
            setTextViewInvisible(tv_dicomview_study_start_time);
            setTextViewInvisible(tv_dicomview_study_time);

            setTextViewInvisible(tv_dicomview_left);
            setTextViewInvisible(tv_dicomview_up);
            setTextViewInvisible(tv_dicomview_right);
            setTextViewInvisible(tv_dicomview_below);
            setTextViewInvisible(tv_dicomview_zoom);
            setTextViewInvisible(tv_dicomview_position_5);
            setTextViewInvisible(tv_dicomview_slicelocation);
            setTextViewInvisible(tv_dicomview_slicethickness);
            setTextViewInvisible(tv_dicomview_rows_columns);
        }
    }

    /**
     * Arguments come width first, then center; each value goes to its own label.
     */
    public void showDicomWinWidth_WinCenterValue(String strWidthText, String strCenterText) {
        UiHelper.setTextViewText(tv_dicomview_center, strCenterText);
        UiHelper.setTextViewText(tv_dicomview_width, strWidthText);
    }
}
