/*
 * Shows medical images and exam reports read from a U disk whose path arrives in the UDISKPATH
 * intent extra. onCreate checks the path, builds the views, then starts a background load. The
 * load reads the annet.ahr file through a native call, parses the XML into records, and builds one
 * exam bean per record. The top list picks an exam and the bottom thumbnail list picks either the
 * report (position 0) or an image, which a PacsDicomController2 renders into the center area. The
 * records and examList lists share the same index, so the selected index works for both, and only
 * one viewer is live at a time because each new viewer is made after the old one is reset.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.adapter.ExaminationTypeAdapter;
import com.elviro.annetconsultation.adapter.PacsThumbnailAdapter;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.PacsReportInfo;
import com.elviro.annetconsultation.bean.URecord;
import com.elviro.annetconsultation.bean.UStudy;
import com.elviro.annetconsultation.bean.Uattachment;
import com.elviro.annetconsultation.bean.Usubattachment;
import com.elviro.annetconsultation.engine.PacsDicomController2;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

//打开U盘影像界面
public class UdiskPacsActivity extends BaseActivity implements  AdapterView.OnItemClickListener, View.OnClickListener {
    private View rootView;
    private ImageView backButton;
    private TextView downloadButton;
    private ImageView disclaimerButton;
    private ImageView lineToggle;
    private ImageView dicomInfoToggle;//控制图片信息显示
    private ImageView pacsTypeIcon;//DICON 或图片类型
    private HorizontalListView upList;
    private HorizontalListView bottomList;
    private LinearLayout centerContent;
    private LinearLayout scrawlLayout;
    /**
     * Parsed U disk records, one per exam, in the same order as examList; selectExam reads both at
     * the same index.
     */
    List<URecord> records = new ArrayList<>();

    private PacsReportInfo reportInfo = new PacsReportInfo();

    private PacsDicomController2 dicomViewer;
    private ExaminationTypeAdapter examTypeAdapter;
    /**
     * Exam beans shown in the top list. Items are appended, never cleared, so the list only ever
     * holds one load's results.
     */
    private List<PACSDetailedBean> examList = new ArrayList<>();
    private PACSDetailedBean selectedBean;//寻找到的病例
    private PacsThumbnailAdapter smallPicAdapter;
    private List<PACSSmallPicBean> smallPicList = new ArrayList<>();
    private boolean lineVisible = false;
    private boolean dicomInfoVisible = true;
    private TextView msgView;
    /**
     * Index into both examList and records for the exam whose report and thumbnails are shown.
     */
    private int selectedIndex = 0;//当前操作病例
    /**
     * Bottom-list position last shown; 0 means the report. It is compared on tap to skip reloading
     * the image already on screen.
     */
    private int currentPicIndex = 0;//当前操作病例小图
    /**
     * Passed unchanged to PacsReportInfo.initReport when the first exam is shown.
     */
    private int reportOffset = 5;//当前病例偏移量
    /**
     * Root of the U disk. Relative attachment paths are appended to it directly, so it carries no
     * trailing separator of its own.
     */
    private String udiskPath = "";//U盘地址

    /**
     * Reads and parses the U disk index file off the main thread, then fills the exam list and
     * selects the first exam. A waiting dialog covers the load, and the disclaimer alert is shown
     * once it ends, whether or not anything was found.
     */
    private void loadUdiskData(){
        String udiskFilePath = udiskPath + "/annet.ahr";
        Logger.logClassMessage(UdiskPacsActivity.class, "开始读取U盘数据 udiskPath ="+udiskFilePath);

        DialogUtils.showWaitingDialog(this);
        new RequestTask<String>() {
            @Override
            protected String doInBackground(String... params) {
                String xmlStr = "";
                if(params==null)return xmlStr;
                DcmtkJni dc = new DcmtkJni();
                // Tries the native read up to 10 times and sleeps 1 s after each empty result, so
                // a missing or unreadable file holds the dialog for about 10 s before giving up.
                for(int i=0; i<10; i++){
                    xmlStr = dc.UncryptFileData(params[0]);
                    if(!StringUtils.isEmpty(xmlStr)){
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                return xmlStr;
            }

            @Override
            protected void onPostExecute(String result) {
                // The report frame and thumbnail strip, hidden in initViews, appear now even when
                // the result is empty.
                findViewById(R.id.fl_pacs_report).setVisibility(View.VISIBLE);
                bottomList.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(result)) {
                    records = XmlBeanParser.parseRecords(result);
                    // Each record becomes exactly one bean, even without a study, which keeps
                    // examList aligned index-for-index with records.
                    for (URecord record : records){
                        PACSDetailedBean bean = new PACSDetailedBean();
                        bean.setORGNAME(record.getOrgname());
                        bean.setAGE(record.getAge());
                        bean.setNAME(record.getName());
                        bean.setGENDER(record.getSex());

                        UStudy uStudy = record.getuStudy();
                        if(null != uStudy){
                            bean.setFSUB_DEPT_NAME(uStudy.getFSUB_DEPT_NAME());
                            bean.setFEXAMID(uStudy.getFEXAMID());
                            bean.setFEXAMDESC(uStudy.getFEXAMDESC());
                            bean.setFEXAM_TIME(uStudy.getFEXAM_TIME());
                            bean.setFVERIFY_TIME(uStudy.getFVERIFY_TIME());
                            bean.setFEXAM_RESULT_CODE(uStudy.getFEXAM_RESULT_CODE());
                            bean.setFIMAGE_DESC(uStudy.getFIMAGE_DESC());
                            bean.setFEXAM_REPORTOR(uStudy.getFEXAM_REPORTO());
                            bean.setFEXAM_REPORT_TIME(uStudy.getFEXAM_REPORT_TIME());
                            bean.setFEXAM_PART(uStudy.getFEXAM_PART());
                            bean.setFEXAM_MODALITY(uStudy.getFEXAM_MODALITY());
                            bean.setFVERIFY_DOCTOR_NAME(uStudy.getFVERIFY_DOCTOR_NAME());
                        }
                        examList.add(bean);
                    }
                    if(examList.size()>0){
                        // The first exam is flagged before initReport so the top list highlights
                        // it. selectExam(0) then fills its report and thumbnails.
                        examList.get(0).setSelected(1);
                        examTypeAdapter.updateData(examList);
                        reportInfo.initReport(examList.get(0),rootView,UdiskPacsActivity.this,reportOffset);
                        selectExam(0);
                    }
                }else{
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.can_not_recognition)) ;
                }
                // The progress dialog is dismissed on both branches before the disclaimer is
                // shown.
                DialogUtils.dismissProgressDialog();

                DialogUtils.showDismissableAlert(UdiskPacsActivity.this, "",
                        getString(R.string.udisk_disclaimer_message), false);
            }
        }.executeProxy(udiskFilePath);
    }

    /**
     * Looks up the views and wires the listeners, and must run before loadUdiskData, whose
     * callback uses the adapters and lists set up here. The header download button is repurposed
     * as the eject-disk button, and the umbrella icon reopens the disclaimer.
     */
    private void initViews() {
        upList =  findViewById(R.id.hl_pacs_up);
        bottomList = (HorizontalListView) findViewById(R.id.hl_pacs_bottom);
        centerContent = (LinearLayout) findViewById(R.id.ll_pacs_center_content);
        scrawlLayout = (LinearLayout) findViewById(R.id.ll_pacs_down_scrawl);
        scrawlLayout.setVisibility(View.GONE);

        LinearLayout pacsHead = (LinearLayout) findViewById(R.id.ll_pacs_head);
        backButton = (ImageView) findViewById(R.id.iv_pacs_back);
        backButton.setOnClickListener(this);
        downloadButton = (TextView) findViewById(R.id.tv_pacs_download_image);
        downloadButton.setText(StringUtils.getStringResource(R.string.popup_u_disk));
        downloadButton.setTextColor(getResources().getColor(R.color.white));
        downloadButton.setBackground(getResources().getDrawable(R.drawable.shape_udisk_out_normal_btn));
        downloadButton.setOnClickListener(this);
        disclaimerButton = (ImageView) findViewById(R.id.iv_download_image);
        disclaimerButton.setImageResource(R.drawable.annet_nav_umbrella_grey);
        disclaimerButton.setOnClickListener(this);
        lineToggle = (ImageView) findViewById(R.id.iv_show_line);
        lineToggle.setOnClickListener(this);
        dicomInfoToggle = (ImageView) findViewById(R.id.iv_show_dicom_info);
        dicomInfoToggle.setOnClickListener(this);
        pacsTypeIcon = (ImageView) findViewById(R.id.iv_show_pacs_type);
        pacsTypeIcon.setVisibility(View.GONE);

        // Both adapters hold the same list objects that later code mutates, and they are told of
        // changes through updateData, setPics and setSelectedPosition.
        examTypeAdapter = new ExaminationTypeAdapter(this,examList, R.layout.item_pacs_examination_type);
        upList.setAdapter(examTypeAdapter);
        smallPicAdapter = new PacsThumbnailAdapter(smallPicList,this,0);
        bottomList.setAdapter(smallPicAdapter);

        upList.setOnItemClickListener(this);
        bottomList.setOnItemClickListener(this);
        // The report frame is only INVISIBLE, keeping its layout space, while the strip is GONE
        // until data arrives.
        findViewById(R.id.fl_pacs_report).setVisibility(View.INVISIBLE);
        bottomList.setVisibility(View.GONE);
        msgView = (TextView) findViewById(R.id.tv_pacs_msg);
    }

    /**
     * Drops the current viewer after cancelling its tasks and restores the line and info toggles
     * to their defaults (lines off, info on), so a new viewer starts in a known state.
     */
    private void resetDicomViewer(){
        lineVisible = false;
        dicomInfoVisible = true;
        if (dicomViewer != null){
            dicomViewer.cancelTasks();
            dicomViewer = null;
        }
        if(dicomInfoToggle!=null){
            dicomInfoToggle.setImageResource(R.drawable.annet_nav_info_fill);
        }
        if(lineToggle!=null){
            lineToggle.setImageResource(R.drawable.annet_nav_guide_grey);
        }
    }

    /**
     * Position 0 brings back the current exam's report and drops the viewer. Any other position
     * shows that image, unless it is already shown.
     */
    private void onBottomItemSelected(int pos) {
        if(pos==0){
            //主列表
            if(examList.size()>0){
                selectedBean = examList.get(selectedIndex);
                reportInfo.setReportViewVisibility(true);
                reportInfo.setReportData(selectedBean);

                currentPicIndex = 0;
                smallPicAdapter.setSelectedPosition(pos);
                msgView.setVisibility(View.VISIBLE);
                resetDicomViewer();
            }
        }else{
            if(pos!=currentPicIndex){
                showDicomImage(pos);
                msgView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-tapping the selected exam does nothing. A new exam reloads the report and thumbnails and
     * drops the viewer.
     */
    private void onTopItemSelected(int pos) {
        if(pos!=selectedIndex){
            selectExam(pos);
            resetDicomViewer();
        }
    }

    /**
     * Makes the exam at index current: it moves the selection flag, shows its report, and rebuilds
     * the thumbnail list from the record's attachments. If the record or its attachments are null,
     * the list is left empty.
     */
    private void selectExam(int index){
        msgView.setVisibility(View.VISIBLE);

        currentPicIndex = 0;
        selectedIndex = index;
        // All flags are cleared first so exactly one exam ends up with selected = 1.
        clearSelectedFlags();

        selectedBean = examList.get(index);
        selectedBean.setSelected(1);
        examTypeAdapter.updateData(examList);
        reportInfo.setReportViewVisibility(true);
        reportInfo.setReportData(selectedBean);

        smallPicList.clear();
        URecord record = records.get(index);
        if(null != record){
            Uattachment uattachment = record.getUattachment();
            if(null != uattachment){
                List<Usubattachment> usubattachments = uattachment.getUsubattachments();
                UStudy uStudy = record.getuStudy();
                String examId = null != uStudy ? uStudy.getFEXAMID() : "";
                for (Usubattachment usubattachment : usubattachments){
                    // The regex matches one backslash, so "\dir\img" becomes "/dir/img" and is
                    // joined straight onto udiskPath.
                    String relativePath =  usubattachment.getRelativepath().replaceAll("\\\\" ,"/");
                    PACSSmallPicBean picBean = new PACSSmallPicBean();
                    picBean.setStudyID(examId);
                    String totalPath = udiskPath+relativePath;
                    // The converted file is named from the exam id, parent item name and sub item
                    // id, e.g. "E1-CT-3.sml". The returned path becomes the thumbnail's local
                    // path, while the source path stays as the series file.
                    String targetPath = FileUtils.convertIcomFile(totalPath,
                            examId + "-"+ usubattachment.getParentitemname() +
                                    "-"+ usubattachment.getSubitemid()+".sml");
                    picBean.setLocalPATH(targetPath);
                    picBean.setProtocol("TCP");
                    picBean.setSerieFile(totalPath);
                    picBean.setSerieName(usubattachment.getSubitemid());
                    picBean.setSGUIDName(usubattachment.getSubitemid());
                    picBean.setDisplayMode(1);
                    picBean.setInstanceNo(1);

                    smallPicList.add(picBean);
                }
            }
        }
        smallPicAdapter.setPics(smallPicList);
        // Position 0 is selected so the strip highlights the report entry, which matches
        // currentPicIndex = 0.
        smallPicAdapter.setSelectedPosition(0);
    }

    /**
     * Replaces the center content with a fresh DICOM view and loads the tapped image. The center
     * size is read before its views are removed and is passed to the controller as the display
     * size.
     */
    private void showDicomImage(int position) {
        int width = centerContent.getWidth();
        int height = centerContent.getHeight();
        currentPicIndex = position;
        smallPicAdapter.setSelectedPosition(position);
        reportInfo.setReportViewVisibility(false);
        reportInfo.cleanPacsReport();
        centerContent.removeAllViews();
        centerContent.setVisibility(View.VISIBLE);
        View view = getLayoutInflater().inflate(R.layout.pacs_dicomview, null, false);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        centerContent.addView(view, layout);
        // The old viewer is reset before the new one is created, so its tasks stop and the toggles
        // match the new viewer's defaults.
        resetDicomViewer();
        dicomViewer = new PacsDicomController2(view, smallPicList, selectedBean,
                width, height, this);
        // Bottom positions are offset by one because position 0 is the report, so tapping position
        // 3 loads series 2.
        dicomViewer.loadSeries(position-1);
    }

    public void clearSelectedFlags(){
        for(int i=0; i<examList.size(); i++){
            examList.get(i).setSelected(0);
        }
    }

    /**
     * The line and info toggles only act while a viewer exists, so taps on the report view leave
     * the flags and icons unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pacs_back:
                finish();
                // Clears the application's U disk data as the screen closes.
                CCPApplication.getInstance().cleanUdiskData();
                break;
            case R.id.iv_download_image:
                DialogUtils.showDismissableAlert(UdiskPacsActivity.this, "",
                        getString(R.string.udisk_disclaimer_message), false);
                break;
            case R.id.iv_show_line:
                if(dicomViewer != null) {
                    lineVisible = !lineVisible;
                    dicomViewer.setLineVisibility(lineVisible);
                    updateLineIcon(lineVisible);
                }
                break;
            case R.id.iv_show_dicom_info:
                if(dicomViewer != null) {
                    dicomInfoVisible = !dicomInfoVisible;
                    dicomViewer.showViewAroundInfo(dicomInfoVisible);
                    updateDicomInfoIcon(dicomInfoVisible);
                }
                break;

            case R.id.tv_pacs_download_image:
                // Asks the native layer to clean the U disk data, then shows the success toast.
                DcmtkJni dc = new DcmtkJni();
                dc.CleanUDiskData();//调用JNI 删除U盘数据
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.popup_u_disk_success)) ;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.fragment_consultation_pacs, null);
        setContentView(rootView);
        // An empty or missing path skips all view setup and closes the screen.
        String path = getIntent().getStringExtra("UDISKPATH");
        if (!StringUtils.isEmpty(path)){
            udiskPath = path;
            initViews();
            loadUdiskData();
        }else {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.arg_error));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The last viewer's worker threads stop with the screen.
        resetDicomViewer();
        super.onDestroy();
    }

    /**
     * Routes a tap by the list it came from: the top list picks an exam and the bottom list picks
     * report or image.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.equals(upList)){
            onTopItemSelected(position);
        }else if(parent.equals(bottomList)){
            onBottomItemSelected(position);
        }
    }

    private void updateDicomInfoIcon(boolean showInfo){
        if(showInfo){
            dicomInfoToggle.setImageResource(R.drawable.annet_nav_info_fill);
        }else{
            dicomInfoToggle.setImageResource(R.drawable.annet_nav_info_grey);
        }
    }

    private void updateLineIcon(boolean selected){
        if(selected){
            lineToggle.setImageResource(R.drawable.annet_nav_guide_fill);
        }else{
            lineToggle.setImageResource(R.drawable.annet_nav_guide_grey);
        }
    }
}
