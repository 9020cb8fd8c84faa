/*
 * Loads an AI diagnosis for one examination and attaches its marks to PACS thumbnails.
 * fetchAiResult reads a two-level reply, an outer envelope plus an inner object with its own code,
 * and delivers either an AIDicom or an empty String. mergeAiMarks groups the marks by series
 * number and copies each group onto the thumbnails whose SGUIDName matches, changing those list
 * elements in place. buildShapeDescs then turns the marks of one chosen thumbnail into one
 * ShapeDesc per image number, so it relies on mergeAiMarks having run on the same list.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.AIDicom;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取AI诊断相关数据服务
 */
public class AiResultService {

    private AiResultService() {
    }

    static AiResultService INSTANCE = new AiResultService();

    public static AiResultService getInstance() {
        return INSTANCE;
    }

    /**
     * 获取AI诊断结果数据
     *
     * @param accessionNumber 检查单号
     * @param callback        返回结果
     */
    public void fetchAiResult(String accessionNumber, ResultCallback callback) {
        // The accession number becomes the name of a .txt resource read with GET; "A123" requests
        // A123.txt.
        String requestUrl = "http://203.0.113.10:9595/ai/" + accessionNumber + ".txt";
        NetworkClient.getInstance().getJson(requestUrl, responseString -> {
            Logger.logDebug(responseString.toString());
            ResponseMessage<JSONObject> responseMessage = BeanJsonParser.parseResponseMessage(responseString, new AiResultResponseType(this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                // The inner object is read from the raw JSON rather than from the parsed envelope,
                // because its own code and data are handled separately.
                JSONObject dataObj = responseString.optJSONObject("data");
                // opt returns the raw value, and only an Integer 0 equals the boxed 0 here; a code
                // of "0" as text, or 0.0, takes the no-data branch.
                if (dataObj.opt("code").equals(0)) {
                    // optString gives the inner data as JSON text, which is then parsed a second
                    // time into AIDicom.
                    AIDicom data = BeanJsonParser.parseBean(dataObj.optString("data"), AIDicom.class);
                    callback.onResult(data);
                } else {
                    ToastUtils.showShortToast("该检查无AI数据");
                    Logger.logDebug("该检查无AI数据");
                    // Each failure path, including transport errors, passes an empty String, so
                    // callers tell failure from success by the type of the value.
                    callback.onResult("");
                }
            } else {
                Logger.logDebug("获取失败");
                callback.onResult("");
            }
        }, error -> {
            Logger.logError(error);
            callback.onResult("");
        });
    }

    /**
     * 将AI标记合并到图像列表中
     * @param aiDicom 诊断结果
     * @param photoList 图像列表
     * @return 图像列表数据
     */
    public List<PACSSmallPicBean> mergeAiMarks(AIDicom aiDicom, List<PACSSmallPicBean> photoList) {
        if (aiDicom == null || aiDicom.getMarkList().size() < 1
                || photoList == null || photoList.size() < 1) {
            return photoList;
        }
        // LinkedHashMap keeps the order in which series first appear; keys are seriesNo as text,
        // so 3 becomes "3".
        LinkedHashMap<String, List<AIDicom.MarkList>> markListMap = new LinkedHashMap<>();
        int aiResult = aiDicom.getResult();
        for (AIDicom.MarkList markList : aiDicom.getMarkList()) {
            String dicomNo = markList.getSeriesNo() + "";
            List<AIDicom.MarkList> itemList = markListMap.get(dicomNo);
            // The first mark of a series starts a new list and later marks are appended: marks for
            // series 3, 5, 3 give {"3": [m1, m3], "5": [m2]}.
            if (itemList == null || itemList.size() < 1) {
                List<AIDicom.MarkList> tempList = new ArrayList<>();
                tempList.add(markList);
                markListMap.put(dicomNo, tempList);
            } else {
                itemList.add(markList);
            }
        }
        for (PACSSmallPicBean pacsSmallPicBean : photoList) {
            // 小图的SGUIDName字段就是dicomNo，也就是markList的SeriesNo
            String id = pacsSmallPicBean.getSGUIDName();
            List<AIDicom.MarkList> markLists = markListMap.get(id);
            // 判断该小图是否有AI标记数据
            if (markLists != null && markLists.size() >= 1) {
                // The overall AI result is set only on thumbnails that have marks.
                pacsSmallPicBean.setAiResult(aiResult);
                for (AIDicom.MarkList markList : markLists) {
                    PACSSmallPicBean.MarkList newMarkList = new PACSSmallPicBean.MarkList();
                    ArrayList<String> dcmNoList = markList.getDcmNoList();
                    String desc = markList.getDesc();
                    PACSSmallPicBean.ShapeDesc shapeDesc = markList.getShapeDesc();
                    newMarkList.setDesc(desc);
                    newMarkList.setSeriesNo(StringUtils.parseIntRounded(id));
                    newMarkList.setDcmNoList(dcmNoList);
                    newMarkList.setShapeDesc(shapeDesc);
                    pacsSmallPicBean.addMarkList(newMarkList);
                }
            }
        }
        return photoList;
    }

    /**
     * 通过循环嵌套的方式，将dcmNoList的每个值作为一个ShapeDesc
     * @param index 图像所在Sguid的索引位置
     * @param photoList 图像列表数据
     * @return 图像列表数据
     */
    public List<PACSSmallPicBean> buildShapeDescs(int index, List<PACSSmallPicBean> photoList) {
        for (PACSSmallPicBean.MarkList markList : photoList.get(index).getMarkList()) {
            // Each image number in dcmNoList yields one ShapeDesc that shares the mark's x and y
            // but takes its own radius.
            for (String dicomId : markList.getDcmNoList()) {
                PACSSmallPicBean.ShapeDesc shapeDesc = new PACSSmallPicBean.ShapeDesc();
                shapeDesc.setImageNo(StringUtils.parseIntRounded(dicomId));
                shapeDesc.setxPos(markList.getShapeDesc().getxPos());
                shapeDesc.setyPos(markList.getShapeDesc().getyPos());
                // Radii are matched to image numbers by position through indexOf: with dcmNoList
                // ["12", "13"], image "13" takes radiuses element 1. indexOf finds the first
                // match, so a repeated image number reuses the first radius.
                shapeDesc.setRadii(StringUtils.parseIntRounded(markList.getShapeDesc().getRadiuses().get(markList.getDcmNoList().indexOf(dicomId))));
                photoList.get(index).addShapeDescs(shapeDesc);
            }
        }
        return photoList;
    }
}
