/*
 * Loads hospital and organisation data for the current user from two kinds of backend: numbered
 * WebService requests routed through callWebService, and JSON POST endpoints on NetworkClient.
 * Each loader parses the response with BeanJsonParser and reports through a ResultCallback, using
 * onResult(Object) for parsed data and onResult(String) for a failure message. The exceptions are
 * queryHospitalConfig, which also reports failures as Objects, and modifyDataAccount, which only
 * logs.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgContactBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserCertificationBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医院（数据账号）与机构信息：用户绑定的医院列表、某机构下的数据账号、机构配置、机构联系人、实名认证。
 */
public class HospitalRepository {

    /**
     * Stateless singleton, created when the class loads.
     */
    private static final HospitalRepository instance = new HospitalRepository();

    public static HospitalRepository getInstance() {
        return instance;
    }

    /**
     * 用户绑定的全部医院（数据账号），结果为 List&lt;NewHospitalBean&gt;
     */
    public void getHospitalList(String userId, final ResultCallback callback) {
        // The inner callback receives the raw data string on success and replaces it with the
        // parsed list before passing it on; failure messages pass through unchanged.
        callWebService(10110, new String[]{"userId"}, new String[]{userId}, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                callback.onResult((Object) BeanJsonParser.parseHospitalList((String) data));
            }

            @Override
            public void onResult(String message) {
                callback.onResult(message);
            }
        });
    }

    /**
     * 当前用户在某机构的医院（数据账号及机构配置），结果为 NewHospitalBean
     */
    public void getHospitalByOrgCode(String orgCode, ResultCallback callback) {
        // Same as queryUserHospital, with the user taken from UserSession.
        queryUserHospital(orgCode, UserSession.getUserId(), callback);
    }

    /**
     * 用户在某机构的医院（数据账号及机构配置），结果为 NewHospitalBean
     */
    public void queryUserHospital(String orgCode, String userId, final ResultCallback callback) {
        callWebService(10132, new String[]{"userId", "orgCode"}, new String[]{userId, orgCode}, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                NewHospitalBean hospital = BeanJsonParser.parseHospitalWithOrganization((String) data);
                // A data string that does not parse into a hospital is reported as a failure, even
                // though the request itself succeeded.
                if (hospital == null) {
                    callback.onResult("获取医院信息失败");
                } else {
                    callback.onResult(hospital);
                }
            }

            @Override
            public void onResult(String message) {
                callback.onResult(message);
            }
        });
    }

    /**
     * 机构信息及配置（未绑定数据账号），结果为 NewHospitalBean，失败时为服务器的消息（同一结果通道）
     */
    public void queryHospitalConfig(String orgCode, final ResultCallback callback) {
        NetworkClient.getInstance().postJson("https://api.example/v3/org/getOrgInfo/" + orgCode, response -> {
            Logger.logText(response.toString());
            // The data is parsed only when code is "OK"; any other code, or a data string that
            // does not parse, takes the message branch.
            NewHospitalBean hospital = "OK".equals(response.optString("code"))
                    ? BeanJsonParser.parseHospitalDetail(response.optString("data")) : null;
            if (hospital == null) {
                // This failure message goes through onResult(Object), so callers must check
                // whether the result is a NewHospitalBean or a String.
                callback.onResult((Object) response.optString("message"));
            } else {
                callback.onResult(hospital);
            }
        }, error -> callback.onResult((Object) error.getMessage()));
    }

    /**
     * 机构下的医生，结果为 List&lt;OrgFriendBean&gt;
     */
    public void getOrgFriends(String orgCode, final ResultCallback callback) {
        callWebService(10114, new String[]{"orgCode"}, new String[]{orgCode}, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                // The data string is parsed as a JSON list of OrgFriendBean.
                List<OrgFriendBean> friends = BeanJsonParser.parseBeanList((String) data, OrgFriendBean.class);
                callback.onResult((Object) friends);
            }

            @Override
            public void onResult(String message) {
                callback.onResult(message);
            }
        });
    }

    /**
     * 用户可联系的机构，结果为 List&lt;OrgContactBean&gt;
     */
    public void requestOrgContacts(String userId, final ResultCallback callback) {
        NetworkClient.getInstance().postJson("https://api.example/v3/users/getOrgContacts/" + userId, response -> {
            Logger.logText(response.toString());
            // The whole response, data included, is parsed in one step with the list element type
            // captured by the TypeToken.
            ResponseMessage<List<OrgContactBean>> message = BeanJsonParser.parseResponseMessage(response,
                    new OrgContactListTypeToken().getType());
            // Success requires both code "OK" and message "success"; otherwise the server message
            // goes to the failure overload.
            if ("OK".equals(message.getCode()) && "success".equals(message.getMessage())) {
                callback.onResult((Object) message.getData());
            } else {
                callback.onResult(message.getMessage());
            }
        }, error -> callback.onResult(error.getMessage()));
    }

    /**
     * 用户的实名认证记录，结果为 List&lt;UserCertificationBean&gt;
     */
    public void queryCertifications(String userId, final ResultCallback callback) {
        NetworkClient.getInstance().postJson("https://api.example/v3/users/getCertifications/" + userId, response -> {
            Logger.logText(response.toString());
            // The anonymous subclass keeps the full generic type List<UserCertificationBean> at
            // runtime for Gson.
            ResponseMessage<List<UserCertificationBean>> message = BeanJsonParser.parseResponseMessage(response,
                    new TypeToken<ResponseMessage<List<UserCertificationBean>>>() {
                    }.getType());
            if ("OK".equals(message.getCode()) && "success".equals(message.getMessage())) {
                callback.onResult((Object) message.getData());
            } else {
                callback.onResult(message.getMessage());
            }
        }, error -> callback.onResult(error.getMessage()));
    }

    /**
     * 更新数据账号是否已阅读免责声明
     */
    public void modifyDataAccount(String userId, String orgCode, String isReadDisclaimer) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orgCode", orgCode);
        params.put("isReadDisclaimer", isReadDisclaimer);
        // Nothing is reported back to the caller: the response is only logged and errors go to
        // Logger.parseNetworkError.
        NetworkClient.getInstance().postMap("https://api.example/v3/users/modifyDataAccount",
                response -> Logger.logText(response.toString()), Logger::parseNetworkError, params);
    }

    /**
     * WebService 调用，成功时 onResult(Object) 给出 data 字符串
     */
    private void callWebService(int requestId, String[] names, String[] values, final ResultCallback callback) {
        // Shared route for the numbered WebService requests; names and values are paired by index,
        // for example userId and orgCode in queryUserHospital.
        new RequestTask<Object>() {
            @Override
            protected void onPostExecute(String result) {
                RequestNetDataBean bean = BeanJsonParser.parseRequestNetDataBean(result);
                // Success needs a parsed envelope whose checkRequestSucces is true; only then is
                // the data string passed through onResult(Object).
                if (bean != null && bean.checkRequestSucces()) {
                    callback.onResult((Object) bean.getData());
                } else {
                    // A response that cannot be parsed yields a fixed network-failure text;
                    // otherwise the server's status message is passed on.
                    callback.onResult(bean == null ? "网络请求失败" : bean.getStatusMsg());
                }
            }
        }.executeProxy(requestId, names, values);
    }
}
