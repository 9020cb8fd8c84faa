/*
 * Loads one prescription group for the activity through two independent requests whose replies can
 * arrive in either order. The XML group-detail request hands the parsed items to showGroupDetails,
 * sending an empty list on failure. The JSON request fetches drug and non-drug base information,
 * parses it with Gson into ResponseMessage<DrugCallBack>, and calls showDrugInfo with the data, or
 * with null on any failure.
 */
package com.elviro.annetconsultation.activity.prescriptiongroupfile;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.dictionary.DrugCallBack;
import com.elviro.annetconsultation.bean.dictionary.GroupDetails;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PrescriptionGroupFilePresenterImpl extends BasePresenter<PrescriptionGroupFileView> implements PrescriptionGroupFilePresenter {


    public void loadGroupDetail(String groupId){
        XmlRequests.getGroupDetail(groupId, (success, msg)->{
            List<GroupDetails> groupDetails = new ArrayList<>();
            if(success){
                groupDetails = XmlBeanParser.parseGroupDetails(msg);
            }
            // Both requests check view for null, so a reply that arrives after the view is gone is
            // dropped.
            if(view!=null) {
                view.showGroupDetails(groupDetails);
            }
        });

        // 同时查询一下药品及非药品项目的信息
        String url = "http://203.0.113.1:9674/zl-doctor-advice-0.0.1-SNAPSHOT/group/getGroupDetail/" + groupId;
        NetworkClient.getInstance().getJson(url,
                response -> {
                    if(view == null){
                        return;
                    }
                    Logger.logText(response.toString());
                    Type groupType = new DrugCallBackResponseType().getType();
                    // Date fields in the JSON reply are parsed with this pattern.
                    Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create();
                    ResponseMessage<DrugCallBack> drugCheckResponseResponseMessage = gson.fromJson(response.toString(), groupType);
                    // Data is forwarded only when code is "0" and message is "success"; any other
                    // reply reaches the view as null.
                    if(drugCheckResponseResponseMessage.getCode().equals("0") && drugCheckResponseResponseMessage.getMessage().equals("success")) {
                        DrugCallBack drugCheckRsp = drugCheckResponseResponseMessage.getData();
                        view.showDrugInfo(drugCheckRsp);
                    }else{
                        Logger.logText("加载检查项目失败");
                        view.showDrugInfo(null);
                    }
                },
                error -> {
                    Logger.logText("加载检查项目失败"+error);
                    if(view == null){
                        return;
                    }
                    view.showDrugInfo(null);
                });
    }
}
