/*
 * Lists the operation-order notices for the hospital saved in FileStore, narrowed to a department
 * picked from a drop-down popup. onCreate builds the title bar and list, reads the saved hospital
 * and requests its orders at once, then posts connectCds. connectCds opens the long connection,
 * empties the department list and shows the popup. Showing the popup starts the department task,
 * whose result picks a default department, writes it into the hospital through applyDepartment and
 * requests the orders again. selectedHospital is the shared state: applyDepartment changes its
 * account and focus info, and that same object is passed to every request.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.PatientOperationOrderBean;
import com.elviro.annetconsultation.adapter.DepartmentBedAdapter;
import com.elviro.annetconsultation.adapter.OperationOrderAdapter;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.FileStore;
import com.elviro.annetconsultation.engine.CdsOperationService;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手术通知单界面
 */
public class OperationOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //右上角弹出科室列表
    private PopupWindow popupWindow;
    /**
     * Fetched in the constructor so it is ready before onCreate starts any task.
     */
    private CdsOperationService cdsEngine;//操作CDS接口

    //接口返回的数据
    private List<PatientDepartmentBean> departmentDataList = new ArrayList<>();

    /**
     * Kept so showDepartmentPopup and onDestroy can tell whether a department load is still
     * running.
     */
    private AsyncTask<Object, Object, CDSRequestResult> departTask;//加载科室
    private AsyncTask<Object, Object, CDSRequestResult> patientTask;//加载手术通知单列表

    private View rootView;//弹窗的根视图
    private ListView departmentListView;//科室列表

    private TextView titleView;//标题
    private FileStore dataSession;//存储选择医院的工具类
    private NewHospitalBean selectedHospital;
    /**
     * Null until a department is chosen by default or by a tap; connectCds sets it back to null.
     */
    private PatientDepartmentBean currentDepartmentBean = null;//当前选中的科室
    private ListView operationOrderListView;//手术通知单列表
    /**
     * Filled only from a successful order result; while it is empty the list shows the
     * ll_no_context layout instead.
     */
    private List<PatientOperationOrderBean> operationOrderBeans;
    private OperationOrderAdapter operationOrderAdapter;
    private DepartmentBedAdapter departmentAdapter;

    public OperationOrderActivity() {
        cdsEngine = CdsOperationService.getInstance();
    }

    /**
     * Creates the adapter and the popup at most once each, so later taps reuse the same window and
     * list. A touch anywhere on the root view dismisses the popup, and returning false leaves the
     * touch unconsumed. Every dismiss turns the arrow back down.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initPopup() {

        if (departmentAdapter == null) {
            departmentAdapter = new DepartmentBedAdapter(this, departmentDataList,
                    R.layout.item_department_selected_list);
            // Patient counts per department are hidden in this list.
            departmentAdapter.setHidePatientNum(true);
        }
        if (popupWindow == null) {
            //科室列表
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            //弹窗布局文件
            rootView = inflater.inflate(R.layout.subitem_department_list_selected, null);
            departmentListView = (ListView) rootView.findViewById(R.id.lv_department_selected_list);
            departmentListView.setOnItemClickListener(this);
            departmentListView.setAdapter(departmentAdapter);
            //声明PopupWindow并将布局填充进去：
            popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            rootView.setOnTouchListener((v, event) -> {
                popupWindow.dismiss();
                return false;
            });
            popupWindow.setOnDismissListener(() -> optionIcon.setImageResource(R.drawable.annet_nav_down_grey_small));
        }
    }

    /**
     * Without a saved hospital only a toast is shown, and onCreate then skips connectCds, so no
     * department or order request is made.
     */
    private void loadSelectedHospital() {
        dataSession = DbManager.getInstance().getFileStore();
        selectedHospital = dataSession.getHospital();
        if (selectedHospital == null) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.first_select_hospitals));
        } else {
            loadOperationOrders(selectedHospital);
        }
    }

    /**
     * 加载科室
     */
    private void loadDepartments() {
        // getOperationDepartmentList runs off the UI thread with the hospital handed to execute;
        // the progress dialog is shown before the request and dismissed when it returns.
        departTask = new AsyncTask<Object, Object, CDSRequestResult>() {
            @Override
            protected void onPostExecute(CDSRequestResult result) {
                DialogUtils.dismissProgressDialog();
                if (result == null) {
                    Logger.logClassMessage(OperationOrderActivity.class, "CDSRequestResult result == null,return");
                    return;
                }
                Logger.logText(result.toString());
                // Code 0 is success and code 57 opens the hospital delete dialog with the server
                // message; any other code only closes the progress dialog.
                if (result.getCode() == 0) {
                    // An empty department list leaves the earlier entries and selection as they
                    // were, but the orders are still requested below.
                    if (departmentAdapter != null && result.getDepartmentList().size() > 0) {
                        departmentDataList.clear();
                        departmentDataList.addAll(result.getDepartmentList());
                        for (int i = 0; i < departmentDataList.size(); i++) {
                            // Every entry is marked with isOpeartion "1" before it reaches the
                            // adapter.
                            departmentDataList.get(i).setIsOpeartion("1");
                        }
                        //未选科室时默认选中一个科室
                        if ("-1".equals(selectedHospital.getFocusInfo().getDepartmentCode()) && departmentDataList.size() > 0) {
                            // A focus department code of "-1" means none is set, so a default is
                            // picked: the second entry when there are two or more, otherwise the
                            // first. For example, three departments select index 1.
                            if (departmentDataList.size() > 1) {
                                currentDepartmentBean = departmentDataList.get(1);
                            } else {
                                currentDepartmentBean = departmentDataList.get(0);
                            }
                            currentDepartmentBean.setIsCurrentDepartment("1");
                        }
                        departmentAdapter.notifyDataSetChanged();
                    }
                    /**
                     * 加载科室数据成功后，应用当前选中的科室
                     */
                    if (currentDepartmentBean != null) {
                        // Writes the chosen department into selectedHospital and the title before
                        // the order request, which receives that same object.
                        applyDepartment(currentDepartmentBean);
                    }
                    /**
                     * 请求当前选中科室的手术通知单列表
                     */
                    loadOperationOrders(selectedHospital);

                } else if (result.getCode() == 57) {
                    DialogUtils.showHospitalDeleteDialog(OperationOrderActivity.this, StringUtils.getStringResource(R.string.annet_dialog_progress), result.getMessage(), selectedHospital, false);
                }
            }

            @Override
            protected void onPreExecute() {
                DialogUtils.showMessageProgressDialog(OperationOrderActivity.this, StringUtils.getStringResource(R.string.on_loading_dept_data));
            }

            @Override
            protected CDSRequestResult doInBackground(Object... params) {
                NewHospitalBean tempHospital = (NewHospitalBean) params[0];
                return cdsEngine.getOperationDepartmentList(tempHospital);
            }
        };
        // doInBackground casts params[0], so the hospital held at the time of this call is the one
        // queried.
        departTask.execute(selectedHospital);
    }

    /**
     * 初始化标题栏
     */
    private void initViews() {
        initHeadViews();
        // Swaps the plain title for a clickable option title whose arrow icon shows whether the
        // popup is open.
        titleLayout.setVisibility(View.GONE);
        titleOptionView.setVisibility(View.VISIBLE);
        titleBarView.setBackgroundResource(R.color.common_bg_gray);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.tv_basehead_option_title);
        // This prompt stays until applyDepartment sets a department name as the title.
        UiHelper.setTextViewText(titleView, StringUtils.getStringResource(R.string.click_select_hospital));
        titleOptionView.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        operationOrderListView = (ListView) findViewById(R.id.lv_operation_order_list);
        operationOrderBeans = new ArrayList<>();
        operationOrderAdapter = new OperationOrderAdapter(this, operationOrderBeans, R.layout.item_operation_order);
        LinearLayout mEmptyListLayout = (LinearLayout) findViewById(R.id.ll_no_context);
        operationOrderListView.setEmptyView(mEmptyListLayout);
        operationOrderListView.setAdapter(operationOrderAdapter);
    }

    /**
     * 清空科室的选中状态（都设为0）
     */
    private void clearDepartmentSelection() {
        // All entries are reset to "0" so that only the entry tapped next carries "1".
        for (int i = 0; i < departmentDataList.size(); i++) {
            PatientDepartmentBean tempBean = departmentDataList.get(i);
            tempBean.setIsCurrentDepartment("0");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            // A title tap opens the popup unless it is already showing; showDepartmentPopup also
            // starts a department load.
            case R.id.ll_basehead_title_option:
                //弹出科室列表
                initPopup();
                if (popupWindow != null && !popupWindow.isShowing()) {
                    showDepartmentPopup(view);
                    optionIcon.setImageResource(R.drawable.annet_nav_up_grey_small);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_order_list);
        initViews();
        loadSelectedHospital();//读取选中的医院，并加载手术通知单列表
        // Orders for the stored department are already requested; the connection and popup are
        // posted so they run on a later pass of the main thread, after onCreate returns.
        if (selectedHospital != null) {
            operationOrderListView.post(() -> connectCds(selectedHospital));
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled task skips onPostExecute, so its waiting dialog is dismissed here.
        if (departTask != null && departTask.getStatus() != AsyncTask.Status.FINISHED) {
            departTask.cancel(true);
            DialogUtils.dismissProgressDialog();
        }
        if (patientTask != null && patientTask.getStatus() != AsyncTask.Status.FINISHED) {
            patientTask.cancel(true);
            DialogUtils.dismissProgressDialog();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a tap on a row that is no longer backed by data, for example position 3
        // when only two departments remain.
        if (departmentDataList.size() <= position) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.data_error));
            Logger.logClassMessage(OperationOrderActivity.class, "数据异常--departmentList.size() <= position");
            return;
        }
        clearDepartmentSelection();//修改科室对象的选中状态（isCurrentDepartment）
        //记住当前选中的科室对象
        currentDepartmentBean = departmentDataList.get(position);
        currentDepartmentBean.setIsCurrentDepartment("1");//设为选中状态（isCurrentDepartment）
        //更新选中医院的科室信息及标题
        applyDepartment(currentDepartmentBean);
        //修改下拉箭头
        optionIcon.setImageResource(R.drawable.annet_nav_down_grey_small);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Requests the orders for the newly applied department; the call is dropped while another
        // order request is still running.
        loadOperationOrders(selectedHospital);

    }

    /**
     * 长连接
     */
    private void connectCds(NewHospitalBean selectedHospital) {
        if (selectedHospital == null) {
            Logger.logClassMessage(OperationOrderActivity.class, "数据异常--selectedHospital==null");
            return;
        }
        String cdsIp = selectedHospital.getOrganizationConfig().getCdsIp();
        int cdsPort = selectedHospital.getOrganizationConfig().getCdsPort();
        String orgCode = selectedHospital.getOrgCode();
        String dataAccount = selectedHospital.getUserDataAccount().getDataAccount();
        String dataToken = selectedHospital.getUserDataAccount().getDataToken();
        Logger.logInfo("开始长连接");
        // Opens the long connection with the hospital's CDS host and port, its org code and the
        // data account and token; null is passed as the last argument.
        ConsultationRemoteApi.openLongConnectionByAccount(cdsIp, cdsPort, orgCode, dataAccount, dataToken, null);
        runOnUiThread(() -> {
            // Empties the department list and refreshes the adapter, so the popup opens blank
            // until the new load returns.
            departmentDataList.clear();
            if (departmentAdapter != null) {
                departmentAdapter.notifyDataSetChanged();
            }
        });
        //清空当前科室对象
        currentDepartmentBean = null;
        //弹出科室选中框
        initPopup();
        // Showing the popup here is what starts the fresh department load.
        if (popupWindow != null && !popupWindow.isShowing()) {
            showDepartmentPopup(titleOptionView);
            optionIcon.setImageResource(R.drawable.annet_nav_up_grey_small);
        }
    }

    /**
     * 显示弹窗
     */
    private void showDepartmentPopup(View view) {
        // Touchable, focusable and outside-touchable together with a background drawable let a tap
        // outside the content close the popup.
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //设置透明背景
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#FFEDCACA"));
        // Alpha 0 makes the drawable fully transparent, so its colour value has no visible effect.
        dw.setAlpha(0);
        popupWindow.setBackgroundDrawable(dw);
        //按屏幕宽度水平居中显示
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // A MATCH_PARENT width is replaced by the screen width. On a 1080-pixel-wide screen this
        // gives popupWidth 1080 and xPos 540 - 540 = 0.
        int popupWidth = popupWindow.getWidth() == ViewGroup.LayoutParams.MATCH_PARENT ? size.x : popupWindow.getWidth();
        int xPos = (size.x / 2) - (popupWidth / 2);
        if (!isFinishing()) {
            try {
                // If showing fails, the method returns before any department load starts.
                popupWindow.showAsDropDown(view, xPos, 0);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logClassMessage(OperationOrderActivity.class, e.getMessage());
                return;
            }
        }
        // A department load starts only when none is in progress, so reopening the popup during a
        // load does not start a second one.
        if (departTask != null && departTask.getStatus() != AsyncTask.Status.FINISHED) {
            Logger.logClassMessage(OperationOrderActivity.class, "departTask != null or departTask no finish");
        } else {
            loadDepartments();
        }
    }

    /**
     * 选中科室后，先切标题，更改“选中医院”对象的科室属性值
     */
    private NewHospitalBean applyDepartment(PatientDepartmentBean departmentBean) {
        // Copies the department code and name into both the account and the focus info of
        // selectedHospital and clears its patient count. The title changes only for a non-empty
        // name. The returned hospital is not used by the callers in this class.
        if (departmentBean != null) {
            String departmentName = departmentBean.getDepartmentName();
            String deptCode = departmentBean.getDepCode();
            selectedHospital.getUserDataAccount().setDepCode(deptCode);
            selectedHospital.getUserDataAccount().setDeptName(departmentName);
            selectedHospital.getFocusInfo().setDepartmentName(departmentName);
            selectedHospital.getFocusInfo().setDepartmentCode(deptCode);
            selectedHospital.getFocusInfo().setDepartPatientCount("");
            if (!StringUtils.isEmpty(departmentName)) {
                UiHelper.setTextViewText(titleView, departmentName.trim());
            }
        } else {
            Logger.logClassMessage(OperationOrderActivity.class, "数据异常--departmentBean == null");
        }
        return selectedHospital;
    }

    /**
     * 执行查询手术通知单列表
     */
    private void loadOperationOrders(NewHospitalBean hospitalBean) {
        DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.on_loading_list));
        if (patientTask != null && patientTask.getStatus() != AsyncTask.Status.FINISHED) {
            Logger.logClassMessage(OperationOrderActivity.class, "patientTask != null or patientTask no finish");
        } else {
            // Only one order request runs at a time; a call made while one is running is logged
            // and dropped.
            patientTask = new AsyncTask<Object, Object, CDSRequestResult>() {
                @Override
                protected void onPreExecute() {
                    DialogUtils.showMessageProgressDialog(OperationOrderActivity.this, StringUtils.getStringResource(R.string.on_loading_dept_data));
                }

                @Override
                protected CDSRequestResult doInBackground(Object... params) {
                    NewHospitalBean tempHospital = (NewHospitalBean) params[0];
                    return cdsEngine.getOperationOrderList(tempHospital);
                }

                @Override
                protected void onPostExecute(CDSRequestResult result) {
                    DialogUtils.dismissProgressDialog();
                    if (result == null) {
                        Logger.logClassMessage(OperationOrderActivity.class, "CDSRequestResult result == null,return");
                        return;
                    }
                    Logger.logText(result.toString());
                    // On success the whole order list is replaced by the result. Code 57 opens the
                    // hospital delete dialog for the hospital passed in, and any other code shows
                    // a failure toast.
                    if (result.getCode() == 0) {
                        if (operationOrderAdapter != null) {
                            DialogUtils.dismissProgressDialog();
                            operationOrderBeans.clear();
                            operationOrderBeans.addAll(result.getOperationOrderList());
                            operationOrderAdapter.notifyDataSetChanged();
                        }
                    } else if (result.getCode() == 57) {
                        DialogUtils.showHospitalDeleteDialog(OperationOrderActivity.this, StringUtils.getStringResource(R.string.annet_dialog_progress), result.getMessage(), hospitalBean, false);
                    } else {
                        ToastUtils.showShortToast("获取数据失败");
                    }
                }
            };
            patientTask.execute(hospitalBean);
        }
    }

}
