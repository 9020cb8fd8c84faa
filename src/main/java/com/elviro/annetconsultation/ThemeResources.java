/*
 * Maps one static theme value to Android resource ids, so screens can swap their icons, shapes,
 * colours, strings and visibilities together. Most getters return the `_purple`/`_pup`/`_2`
 * variant when theme is 1 and the other variant for any other value, including the default 0. A
 * few getters ignore theme entirely. The getters that return a Drawable or a resolved colour read
 * resources through CCPApplication.getInstance(), so they only work once that application instance
 * exists. The rest return plain int ids for calls such as setImageResource or
 * setBackgroundResource.
 */
package com.elviro.annetconsultation;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.elviro.annetconsultation.yblxt.R;

import java.util.Arrays;
import java.util.List;

/**
 * All state is the one static theme field, shared by every caller. Setting it changes what every
 * later getter returns, but views that were already built keep the resources they got before.
 */
public class ThemeResources {
	
	// 1 selects the purple variant of each resource
	public static int theme;
	
	public static int getAnaesthesiaIcon() {
		return theme == 1 ? R.drawable.btn_found_anaesthesia_purple : R.drawable.btn_found_anaesthesia_32;
	}
	
	public static int getSmartNoteIcon() {
		return theme == 1 ? R.drawable.btn_found_smartnote_purple : R.drawable.btn_found_smartnote_32;
	}
	
	public static int getOrIcon() {
		return theme == 1 ? R.drawable.btn_found_or_purple : R.drawable.btn_found_or_32;
	}
	
	public static int getDigitalorIcon() {
		return theme == 1 ? R.drawable.btn_found_digitalor_purple : R.drawable.btn_found_digitalor_32;
	}
	
	public static int getFoundScanIcon() {
		return theme == 1 ? R.drawable.btn_found_scan_purple : R.drawable.btn_found_scan_32;
	}
	
	public static int getUsbIcon() {
		return theme == 1 ? R.drawable.btn_found_usb_purple : R.drawable.btn_found_usb_32;
	}
	
	public static int getVoiceInputIcon() {
		return theme == 1 ? R.drawable.btn_found_voice_input_purple : R.drawable.btn_found_voice_input;
	}
	
	public static int getCockpitIcon() {
		return theme == 1 ? R.drawable.anent_found_cockpit_purple : R.drawable.anent_found_cockpit;
	}
	
	// Guide images
	public static int[] getGuideImages() {
		// A new four-element array is built on each call. With theme 1 it holds guide5 to guide8,
		// and otherwise guide1 to guide4, so a caller may change its copy without affecting other
		// callers.
		if(theme == 1) return new int[] {R.drawable.guide5, R.drawable.guide6, R.drawable.guide7, R.drawable.guide8};
		else return new int[] {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};
	}
	
	public static int getMainTabTextColor() {
		// Returns the same colour id whatever the theme.
		return R.color.main_tab_text;
	}
	
	public static int getVersionTitleRes() {
		return theme == 1 ? R.string.title_qy_version : R.string.title_version;
	}
	
	public static int getAppNameRes() {
		return theme == 1 ? R.string.title_qy_name : R.string.title_app_name;
	}
	
	public static Drawable getGradientDrawable() {
		// Resolves the id chosen by getGradientRampId into a Drawable through the application's
		// Resources. With theme 1 this is the purple ramp, and otherwise the blue one.
		return CCPApplication.getInstance().getResources().getDrawable(getGradientRampId());
	}
	
	public static int getGradientRampId() {
		return theme == 1 ? R.drawable.shap_purple_gradient_ramp : R.drawable.shap_blue_gradient_ramp;
	}
	
	public static Drawable getThemeGradientDrawable() {
		// Unlike getGradientDrawable, the non-purple case here is the green ramp. The two methods
		// therefore give different drawables whenever theme is not 1.
		return theme == 1 ? CCPApplication.getInstance().getResources().getDrawable(R.drawable.shap_purple_gradient_ramp) :
			CCPApplication.getInstance().getResources().getDrawable(R.drawable.shap_green_gradient_ramp);
	}
	
	public static int getTheme() {
		// Returns the raw field with no range check. A value such as 2 behaves exactly like 0 in
		// every getter, because they all test only for 1.
		return theme;
	}
	
	public static List<String> getOnboardingTexts() {
		// Arrays.asList gives a fixed-size list of four entries, so a caller calling add or remove
		// on it gets UnsupportedOperationException.
		return theme == 1 ? Arrays.asList("口袋里的病历本", "一键创建病历讨论群", "音视频同屏会诊", "智能语音录入会诊报告") :
			Arrays.asList("口袋里的病历本", "一键创建病历讨论群", "音视频同屏会诊", "智能语音录入会诊报告");
	}
	
	public static int getButtonSelector() {
		return theme == 1 ? R.drawable.selector_button : R.drawable.selector_login_button;
	}
	
	public static int getTopRectShape() {
		return theme == 1 ? R.drawable.shape_rect_top_pup_8dp : R.drawable.shape_rect_top_8dp;
	}
	
	public static int getSolidStrokeShape() {
		return theme == 1 ? R.drawable.shape_pup_solid_white_stroke_9dp : R.drawable.shape_blue_solid_white_stroke_9dp;
	}
	
	public static int getEmrShape() {
		return theme == 1 ? R.drawable.shape_pup_emr : R.drawable.shape_emr;
	}
	
	public static int getHospitalBottomShape() {
		return theme == 1 ? R.drawable.shape_account_hospital_bottom_2 : R.drawable.shape_account_hospital_bottom;
	}
	
	public static int getWelcomeLoginShape() {
		return theme == 1 ? R.drawable.shape_welcome_login_pup_white : R.drawable.shape_welcome_login_blue_white;
	}
	
	public static int getAccentColor() {
		return theme == 1 ? R.color.purple : R.color.light_blue;
	}
	
	/**
	 * The accent colour itself (not its resource id), for setTextColor.
	 */
	public static int getThemeColor() {
		// Turns the id from getAccentColor into a packed ARGB int, which setTextColor takes
		// directly. Passing getAccentColor's id there instead would be read as a colour value.
		return CCPApplication.getInstance().getResources().getColor(getAccentColor());
	}
	
	public static int getHomeColor() {
		return theme == 1 ? R.color.home_purple : R.color.blue;
	}
	
	public static int getHomeBackgroundColor() {
		// Gives the same ids as getHomeColor and getHomeAccentColor for both theme values.
		return theme == 1 ? R.color.home_purple : R.color.blue;
	}
	
	public static int getHomeAccentColor() {
		return theme == 1 ? R.color.home_purple : R.color.blue;
	}
	
	public static int getHomeLightColor() {
		return theme == 1 ? R.color.home_light_purple : R.color.light_blue_2;
	}
	
	public static int getPersonalInfoIcon() {
		return theme == 1 ? R.drawable.annet_homepage_personal_info_purple : R.drawable.annet_homepage_personal_info;
	}
	
	public static int getEmrIcon() {
		return theme == 1 ? R.drawable.annet_homepage_emr_purple : R.drawable.annet_homepage_emr;
	}
	
	public static int getServiceIcon() {
		// Theme-independent: the white service icon is returned for every theme.
		return R.drawable.btn_service_white;
	}
	
	public static int getDoorIcon() {
		return theme == 1 ? R.drawable.ic_homepage_door_purple : R.drawable.ic_homepage_door;
	}
	
	public static int getShareIcon() {
		return theme == 1 ? R.drawable.btn_chat : R.drawable.annet_homepage_share;
	}
	
	public static int getStartIcon() {
		return theme == 1 ? R.drawable.btn_start : R.drawable.annet_homepage_start;
	}
	
	public static int getMedicineIcon() {
		return theme == 1 ? R.drawable.annet_homepage_medicine_purple : R.drawable.annet_homepage_medicine;
	}
	
	public static int getConsultationRecordIcon() {
		return theme == 1 ? R.drawable.annet_homepage_consultation_record_purple : R.drawable.annet_homepage_consultation_record;
	}
	
	public static int getSummaryIcon() {
		return theme == 1 ? R.drawable.annet_homepage_summary_purple : R.drawable.annet_homepage_summary;
	}
	
	public static int getNursingIcon() {
		return theme == 1 ? R.drawable.annet_homepage_nursing_purple : R.drawable.annet_homepage_nursing;
	}
	
	public static int getImageIcon() {
		return theme == 1 ? R.drawable.annet_homepage_image_purple : R.drawable.annet_homepage_image;
	}
	
	public static int getRefreshIcon() {
		return theme == 1 ? R.drawable.annet_nav_refresh_2 : R.drawable.annet_icon_refresh_white;
	}
	
	public static int getFlaskIcon() {
		return theme == 1 ? R.drawable.annet_homepage_flask_purple : R.drawable.annet_homepage_flask;
	}
	
	public static int getPhotosIcon() {
		return theme == 1 ? R.drawable.annet_homepage_photos_purple : R.drawable.annet_homepage_photos;
	}
	
	public static int getDriversIcon() {
		return theme == 1 ? R.drawable.news_homepage_drivers_purple : R.drawable.news_homepage_drivers;
	}
	
	public static int getReferralIcon() {
		return theme == 1 ? R.drawable.mine_referral_purple : R.drawable.mine_referral;
	}
	
	public static int getReferralNewsIcon() {
		return theme == 1 ? R.drawable.news_homepage_referral_purple : R.drawable.news_homepage_referral;
	}
	
	public static int getLinkIcon() {
		return theme == 1 ? R.drawable.mine_link_purple : R.drawable.mine_link;
	}
	
	public static int getDiscussionIcon() {
		return theme == 1 ? R.drawable.btn_discussion_2 : R.drawable.btn_discussion_24;
	}
	
	public static int getAddIcon() {
		return theme == 1 ? R.drawable.btn_peason_add_2 : R.drawable.btn_peason_add_24;
	}
	
	public static int getScanIcon() {
		return theme == 1 ? R.drawable.btn_scan_2 : R.drawable.btn_scan_white_24;
	}
	
	public static int getMineEmrIcon() {
		return theme == 1 ? R.drawable.mine_emr_purple : R.drawable.mine_emr;
	}
	
	public static int getSafeIcon() {
		return theme == 1 ? R.drawable.mine_safe_purple : R.drawable.mine_safe;
	}
	
	public static int getPhotoIcon() {
		return theme == 1 ? R.drawable.mine_photo_purple : R.drawable.mine_photo;
	}
	
	public static int getHospIcon() {
		return theme == 1 ? R.drawable.mine_hosp_purple : R.drawable.mine_hosp;
	}
	
	public static int getMineServiceIcon() {
		return theme == 1 ? R.drawable.mine_service_purple : R.drawable.mine_service;
	}
	
	public static int getDicomIcon() {
		return theme == 1 ? R.drawable.mine_dicom_purple : R.drawable.mine_dicom;
	}
	public static int getAboutIcon() {
		return theme == 1 ? R.drawable.mine_about_purple : R.drawable.mine_about;
	}
	
	public static int getConsultationIcon() {
		return theme == 1 ? R.drawable.mine_consultation_purple : R.drawable.mine_consultation;
	}
	
	public static int getHomeTabIcon() {
		return theme == 1 ? R.drawable.tab_home_purple : R.drawable.tab_home_blue;
	}
	
	public static int getHomeTabGreyIcon() {
		return theme == 1 ? R.drawable.tab_home_grey_2 : R.drawable.tab_home_grey;
	}
	
	public static int getMsgTabIcon() {
		return theme == 1 ? R.drawable.tab_msg_purple : R.drawable.tab_msg_blue;
	}
	
	public static int getMsgTabGreyIcon() {
		return theme == 1 ? R.drawable.tab_msg_grey_2 : R.drawable.tab_msg_grey;
	}
	
	public static int getFoundTabIcon() {
		return theme == 1 ? R.drawable.tab_found_purple : R.drawable.tab_found_blue;
	}
	
	public static int getFoundTabGreyIcon() {
		return theme == 1 ? R.drawable.tab_found_grey_2 : R.drawable.tab_found_grey;
	}
	
	public static int getMineTabIcon() {
		return theme == 1 ? R.drawable.tab_mine_purple : R.drawable.tab_mine_blue;
	}
	
	public static int getMineTabGreyIcon() {
		return theme == 1 ? R.drawable.tab_mine_grey_2 : R.drawable.tab_mine_grey;
	}
	
	public static int getHospitalVisibility() {
		// Depends on the application name rather than on theme. Calling equals on the literal
		// means a null name yields GONE instead of throwing.
		return "示例平台".equals(CCPApplication.getAppName()) ? View.VISIBLE : View.GONE;
	}
	
	public static int getDefaultVisibility() {
		// Returns a View visibility constant ready for setVisibility: GONE with theme 1, and
		// VISIBLE otherwise.
		return theme == 1 ? View.GONE : View.VISIBLE;
	}
	
	public static int getAltVisibility() {
		// Same mapping as getDefaultVisibility: GONE only when theme is 1.
		return theme == 1 ? View.GONE : View.VISIBLE;
	}
}
