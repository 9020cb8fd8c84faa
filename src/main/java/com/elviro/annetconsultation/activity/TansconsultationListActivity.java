package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.ConsultationAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.GroupDao;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.engine.ReferralService;
import com.elviro.annetconsultation.engine.event.ObjectPacket;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Referral list with two tabs, received (receptionMode true) and applied, showing unread counts
 * per session. Listens on EventBus for new-message events.
 */
public class TansconsultationListActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
	private ConsultationAdapter consultationAdapter;
	private ImageView backButton,receptionUnreadDot,applyUnreadDot;
	private PullRefreshListView listView;
	private List<Consultation> consultations = new ArrayList<>();
	private Context context = this;
	private View receptionTransferView,applyTransferView;
	private TextView receptionTransferText,applyTransferText;
	/**
	 * true selects received referrals. It is sent to the server as type 1, otherwise 0.
	 */
	private boolean receptionMode = true;

	/**
	 * Despite the name, this switches to the "applied" tab and reloads the list.
	 */
	private void registerReceivers() {
		AppLogger.recordBehavior(71);
		receptionMode = false;
		applyTransferText.setVisibility(View.VISIBLE);
		receptionTransferText.setVisibility(View.INVISIBLE);
		loadConsultations(receptionMode);
	}

	private void switchToReceptionTab() {
		AppLogger.recordBehavior(70);
		receptionMode = true;
		applyTransferText.setVisibility(View.INVISIBLE);
		receptionTransferText.setVisibility(View.VISIBLE);
		loadConsultations(receptionMode);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_basehead_back);
		backButton.setOnClickListener(this);
		receptionTransferView = findViewById(R.id.ll_reception_transfer);
		applyTransferView = findViewById(R.id.ll_apply_transfer);
		receptionTransferText = (TextView) findViewById(R.id.tv_reception_transfer);
		applyTransferText = (TextView) findViewById(R.id.tv_apply_transfer);
		receptionTransferView.setOnClickListener(this);
		applyTransferView.setOnClickListener(this);
		listView = (PullRefreshListView) findViewById(R.id.lv_consultation_list);
		// The adapter wraps the consultations list directly, so clearing or filling that list and
		// then calling notifyDataSetChanged updates the view.
		if (consultationAdapter == null) {
			consultationAdapter = new ConsultationAdapter(this, consultations, R.layout.item_consultation_list,false);
			listView.setAdapter(consultationAdapter);
		}
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		receptionUnreadDot = (ImageView) findViewById(R.id.iv_news_receive_no_read);
		applyUnreadDot = (ImageView) findViewById(R.id.iv_news_apply_no_read);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tansconsultation_list);
		initViews();
		//默认先显示接收的转诊
		switchToReceptionTab();
		registerEventBus();
	}

	private void registerEventBus(){
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from EventBus to match registerEventBus in onCreate, so no events reach a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	private void loadConsultations(boolean seekForHelp) {
		String userId = UserSession.getUserId();
		// Always fetches the first page of 50 items. Loading more is turned off, so later items
		// are never shown.
		ReferralService.getInstance().fetchReferral(0, userId, 1, 50, seekForHelp ? 1 : 0, "", new ResultCallback() {
			@Override
			public void onResult(Object object) {
				listView.stopRefresh();
				// Each response replaces the whole list. An empty or null result leaves it empty.
				consultations.clear();
				List<Consultation> consultationList = (List<Consultation>) object;
				if (consultationList != null && consultationList.size() > 0) {
					consultations.addAll(consultationList);
				}
				// Unread counts are filled in before notifying the adapter, so rows show current
				// numbers.
				fillNewMessageCounts(consultations);
				consultationAdapter.notifyDataSetChanged();
				listView.setAdapter(consultationAdapter);
			}

			@Override
			public void onResult(String error) {
				// On error the list is cleared instead of keeping stale data from the other tab.
				listView.stopRefresh();
				consultations.clear();
				consultationAdapter.notifyDataSetChanged();
			}
		});
	}

	private void deleteConsultation(int position){

	}

	/**
	 * 点击进入会话
	 *
	 * @param transconsultationId 转诊ID
	 */
	private void enterConsultation(String transconsultationId){
		//根据转诊ID，先获取转诊详情，然后判断是否可以进入会诊
		ReferralService.getInstance().getReferralInfo(transconsultationId, new ResultCallback() {
			@Override
			public void onResult(Object obj) {
				// Closes the progress dialog opened in onItemClick. The onError branch below
				// leaves that dialog open.
				DialogUtils.dismissProgressDialog();
				Consultation consultation = (Consultation) obj;
				// The chat opens only when getEffective() is false. Otherwise the invalid prompt
				// is shown.
				if (!consultation.getEffective()){
					consultation.setCONSULTATION_TYPE(1);
					Intent i = new Intent(TansconsultationListActivity.this, ChatActivity.class);
					i.putExtra("sessionType",2);
					Bundle bundle = new Bundle();
					bundle.putSerializable("consultation",consultation);
					bundle.putString("sessionId",consultation.getSessionId());
					i.putExtras(bundle);
					startActivity(i);
				}else{
					showInvalidDialog(consultation);
				}
			}
			@Override
			public void onResult(String error) {
				ToastUtils.showShortToast(error);
			}
		});

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {
		loadConsultations(receptionMode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_basehead_back:
				finish();
				break;
			case R.id.ll_reception_transfer:
				switchToReceptionTab();
				break;
			case R.id.ll_apply_transfer:
				registerReceivers();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Consultation consultation = consultations.get(position);
		AppLogger.recordBehavior(73,consultation.toString());
		DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.on_into_consultation));
		//与转诊认证失败需要提示
		enterConsultation(consultation.getTransConsultationId());
	}

	@Override
	protected void onRestart() {
		// Reloads the current tab whenever the screen becomes visible again after being stopped.
		loadConsultations(receptionMode);
		super.onRestart();
	}

	/**
	 * 收到事件后刷新新消息数
	 * @param s 事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ObjectPacket s) {
		if(s!=null && consultationAdapter!=null) {
			fillNewMessageCounts(consultations);
			consultationAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(consultationAdapter!=null) {
			fillNewMessageCounts(consultations);
			consultationAdapter.notifyDataSetChanged();
		}
		refreshUnreadDots();
	}

	private void refreshUnreadDots(){
		//刷新未读点
		MessageDao msgStore = DbManager.getInstance()
				.getSessionStore();
		GroupDao groupStore = DbManager.getInstance()
				.getGroupStore();
		if (null == msgStore) {
			return;
		}
		if (null == groupStore) {
			return;
		}
		int consultationType = 1; //1接收 0申请
		// Received groups use type 1 and applied groups use type 0, matching the tab semantics.
		List<String> mGroupIds = groupStore.getGroupIds("$transconsultation$", consultationType);
		List<String> mGroupIds_apply = groupStore.getGroupIds("$transconsultation$", 0);
		int reference_number = msgStore.getConsultNewCount(mGroupIds); //接收
		int apply_number = msgStore.getConsultNewCount(mGroupIds_apply); //申请
		receptionUnreadDot.setVisibility(reference_number>0? View.VISIBLE : View.GONE);
		applyUnreadDot.setVisibility(apply_number>0? View.VISIBLE : View.GONE);
	}

	protected void fillNewMessageCounts(List<Consultation> consultations){
		// Sessions with an empty ID keep whatever count they already had.
		if (null==consultations || consultations.size()<1)
			return;
		MessageDao msgStore = DbManager.getInstance().getSessionStore();
		for(int i = 0; i < consultations.size(); i++){
			String sessionID = consultations.get(i).getSessionId();
			if (!StringUtils.isEmpty(sessionID)) {
				int newMsgCount = msgStore.getNewCount(sessionID);
				consultations.get(i).setConsultationNewNums(newMsgCount);
			}
		}
	}

	private void showInvalidDialog(Consultation consultation){
		CommonDialog.Builder builder  = new CommonDialog.Builder(context);
		builder.setLayout(R.layout.view_base_dialog);
		builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setTitle("提示");
		builder.setMessage(consultation.getInvalidPrompt());
		CommonDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so no item click follows it.
		confirmDelete(position);
		return true;
	}

	private void confirmDelete(int position) {
		CommonDialog.Builder builder = new CommonDialog.Builder(context);
		builder.setLayout(R.layout.view_base_dialog);
		builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				// The list is redrawn right after this call, before the adapter gets the data
				// again.
				deleteConsultation(position);
				dialog.dismiss();
				consultationAdapter.notifyDataSetChanged();
				consultationAdapter.updateData(consultations);
			}
		});
		builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
			}
		});
		builder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
		builder.setMessage(StringUtils.getStringResource(R.string.delete_no_recover));
		CommonDialog commonDialog = builder.create();
		commonDialog.show();
	}
}
