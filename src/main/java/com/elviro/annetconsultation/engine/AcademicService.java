/*
 * Sends the academic-circle requests: a paged topic list, posting a comment, liking a topic and
 * loading a fixed specialist-alliance list. Each method builds a URL or a form map and hands it to
 * the NetworkClient singleton with two lambdas, one for success and one for errors. Both lambdas
 * report only through the ResultCallback. A success lambda parses the envelope with BeanJsonParser
 * and a TypeToken subclass, and accepts it only when the code is "OK" and the message is exactly
 * "success". On success callers receive the data, or null after a comment; otherwise they receive
 * a String holding the server message, the error message or a fixed text.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalPresenterImpl;
import com.elviro.annetconsultation.bean.AcademicBean;
import com.elviro.annetconsultation.bean.AcademicCommentBean;
import com.elviro.annetconsultation.bean.LeagueUnionBean;
import com.elviro.annetconsultation.bean.LikesBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学术圈接口
 */
public class AcademicService {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final AcademicService INSTANCE = new AcademicService();

    private AcademicService() {
    }

    public static AcademicService getInstance() {
        return INSTANCE;
    }

    /**
     * 获取学术圈列表
     * @param userId   用户id
     * @param page     页数
     * @param pageSize 每页数量
     * @param callback 返回，用于可能的界面操作
     */
    public void getAcademicList(String userId, int page, int pageSize, ResultCallback callback) {
        // The path ends with userId, page and pageSize in that order, so userId "u1", page 2 and
        // pageSize 10 end it with /u1/2/10.
        String finalUrl = "https://app.consult-platform.example/v3/academic/list/" + userId + "/" + page + "/" + pageSize;

        NetworkClient.getInstance().postJson(finalUrl, responseJson -> {
            // Dismissed before parsing, so the dialog closes on every server reply, even one that
            // then fails the success check.
            DialogUtils.dismissProgressDialog();
            Logger.logClassMessage(ControlHospitalPresenterImpl.class, responseJson.toString());

            // The TypeToken fixes the element type, so getData() returns List<AcademicBean> rather
            // than generic maps.
            ResponseMessage<List<AcademicBean>> responseMessage = BeanJsonParser.parseResponseMessage(responseJson, new AcademicListTypeToken(this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                List<AcademicBean> data = responseMessage.getData();
                // A null or empty list is reported as a fixed String message, the same channel
                // used for server failures, so callers cannot tell the two apart by type.
                if (data == null || data.size() < 1) {
                    // 数据为空
                    callback.onResult("获取学术圈列表为空！");
                    return;
                }
                callback.onResult(data);
            } else {
                Logger.logDebug(responseMessage.getMessage());
                callback.onResult(responseMessage.getMessage());
            }
        }, error -> {
            Logger.logError(error);
            // Transport errors pass on only the error's message text, after the whole error is
            // logged.
            callback.onResult(error.getMessage());
        });
    }

    /**
     * 评论学术圈话题
     *
     * @param comment  评论Bean
     * @param callback 返回，用于可能的界面操作
     */
    public void createAcademicComment(AcademicCommentBean comment, ResultCallback callback) {
        // Form fields come straight from the bean's getters; a null getter value is stored as a
        // null entry, which HashMap allows.
        Map<String, String> params = new HashMap<>();
        params.put("academicId", comment.getAcademicId());
        params.put("name", comment.getName());
        params.put("userId", comment.getUserId());
        params.put("content", comment.getContent());
        params.put("parentName", comment.getParentName());
        params.put("parentUserId", comment.getParentUserId());

        NetworkClient.getInstance().postMap("https://app.consult-platform.example/v3/academic/comment/create/", responseString -> {
            Logger.logDebug(responseString.toString());
            ResponseMessage<Object> responseMessage = BeanJsonParser.parseResponseMessage(responseString, new ObjectResponseTypeAcademicA(this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                // Success carries no data: null goes to the callback first, then a short toast
                // confirms the post.
                callback.onResult((Object) null);
                ToastUtils.showShortToast("发布学术圈评论成功！");
            } else {
                Logger.logDebug(responseMessage.getMessage());
                callback.onResult(responseMessage.getMessage());
            }
        }, error -> {
            Logger.logError(error);
            callback.onResult(error.getMessage());
        }, params);
    }

    /**
     * 点赞学术圈文章
     * @param academicId 学术圈Id
     * @param userId 点赞用户的Id
     * @param callback 返回，用于可能的界面操作
     */
    public void likeAcademic(String academicId, String userId, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("academicId", academicId);
        params.put("userId", userId);
        // Sends academicId and userId as form fields; the reply's data is parsed as a LikesBean.
        NetworkClient.getInstance().postMap("https://app.consult-platform.example/v3/academic/likes/",
                responseString -> {
                    Logger.logDebug(responseString.toString());
                    ResponseMessage<LikesBean> responseMessage = BeanJsonParser.parseResponseMessage(responseString, new LikesResponseTypeToken(this).getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        // Passes the parsed LikesBean; on failure the server message String is
                        // passed instead.
                        callback.onResult(responseMessage.getData());
                    } else {
                        callback.onResult(responseMessage.getMessage());
                    }
                }, error -> callback.onResult(error.getMessage()), params);
    }

    /**
     * 获取专科联盟列表
     * @param callback 返回，用于可能的界面操作
     */
    public void getLeagueUnionList(ResultCallback callback) {
        // Fetched with GET from a fixed JSON file, so the list takes no user, page or size
        // parameters.
        String finalUrl = "http://203.0.113.10/videoList/union.json";

        NetworkClient.getInstance().getJson(finalUrl, responseJson -> {
            DialogUtils.dismissProgressDialog();
            Logger.logClassMessage(ControlHospitalPresenterImpl.class, responseJson.toString());

            ResponseMessage<List<LeagueUnionBean>> responseMessage = BeanJsonParser.parseResponseMessage(responseJson, new LeagueUnionListTypeToken(this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                List<LeagueUnionBean> data = responseMessage.getData();
                // A non-empty list is passed as data; an empty one becomes a fixed message String.
                if (data.size() > 0) {
                    callback.onResult(data);
                } else {
                    //获取专科联盟列表为空
                    callback.onResult("专科联盟列表为空");
                }
            } else {
                Logger.logDebug(responseMessage.getMessage());
                callback.onResult(responseMessage.getMessage());
            }
        }, error -> {
            Logger.logError(error);
            callback.onResult(error.getMessage());
        });
    }

}
