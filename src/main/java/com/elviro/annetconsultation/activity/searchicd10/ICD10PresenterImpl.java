/*
 * Fetches hot search words and ICD-10 matches over the network and keeps a local list of recent
 * search words, reporting each outcome to the attached ICD10View. Requests go through the shared
 * NetworkClient and are answered on Volley listeners. A reply counts as success only when its code
 * is "OK" and its message is "success"; any other reply reaches the view as an error message. A
 * search that returns at least one hit also records its keyword in the history store, which
 * loadHistory later reads back. Every callback checks view for null before using it, because
 * replies arrive after the call has returned.
 */
package com.elviro.annetconsultation.activity.searchicd10;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.elviro.annetconsultation.bean.ICDBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ICD10PresenterImpl extends BasePresenter<ICD10View> implements ICD10Presenter
{
    /**
     * Keeps at most eight recent keywords, newest first, and stores them as a JSON string.
     */
    private void saveSearchHistory(String keyWord) {
        List<String> lastHistory = StringUtils.getIcd10History();//查询历史搜索
        if(lastHistory == null)
            lastHistory = new ArrayList<>();
        // A keyword that is already stored keeps its old position and is not added again. For
        // example, with eight stored words a new word goes to index 0, the size becomes 9, and
        // subList(0, 8) drops the oldest.
        if(!lastHistory.contains(keyWord))
            lastHistory.add(0, keyWord);

        //存入缓存
        if(lastHistory.size() > 8)
            lastHistory = lastHistory.subList(0, 8);
        StringUtils.saveIcd10History(BeanJsonParser.toJsonString(lastHistory));
    }

    /**
     * 本地历史记录
     */
    public void loadHistory() {
        // When the store is empty, showNoHistory is called and showHistoryWords still runs with
        // the same null or empty list, which hides the recent-search section.
        List<String> list = StringUtils.getIcd10History();
        if(list == null || list.size() < 1) {
            if (view != null)
                view.showNoHistory();
        }
        if (view != null)
            view.showHistoryWords(list);
    }

    void loadHotWords(){
        NetworkClient.getInstance().sendRequest("https://app.service.example/v3/referral/findTop", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                DialogUtils.dismissProgressDialog();
                String result = jsonObject.toString();
                Logger.logClassMessage(ICD10PresenterImpl.class, "getHotData ---- " + result);
                // The anonymous subclass captures the full generic type so the parser can build a
                // list of strings.
                Type icdType = new TypeToken<ResponseMessage<List<String>>>() {
                }.getType();
                ResponseMessage<List<String>> iResponseMessage =
                        BeanJsonParser.parseResponseMessage(jsonObject, icdType);
                // The code is compared with equals on the returned object, while the message is
                // compared from the literal side.
                if (iResponseMessage.getCode().equals("OK") && "success".equals(iResponseMessage.getMessage()))
                {
                    // A null data field fails this check, so the view then receives neither words
                    // nor an error.
                    if (iResponseMessage.getData() instanceof List)
                    {
                        List<String> hots = iResponseMessage.getData();
                        if (view != null)
                            view.showHotWords(hots);
                    }
                }
                else
                {
                    if (view != null) {
                        view.showHotWordsError(iResponseMessage.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.logClassException(ICD10PresenterImpl.class, volleyError);
                if (view != null)
                    view.showHotWordsError(volleyError.getMessage());
            }
        });
    }

    void searchIcd10(String keyWord)
    {
        try
        {
            // The keyword is URL-encoded as UTF-8, so spaces and non-ASCII characters are
            // percent-encoded in the query.
            String url = "https://app.service.example/v3/referral/findByCondition/" + "?name=" + URLEncoder.encode(keyWord, "utf-8");
            NetworkClient.getInstance().sendRequest(url,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject jsonObject)
                        {
                            DialogUtils.dismissProgressDialog();
                            // ICDListTypeToken supplies the element type so each entry is parsed
                            // as an ICDBean.
                            ResponseMessage<List<ICDBean>> iResponseMessage =
                                    BeanJsonParser.parseResponseMessage(jsonObject,
                                            new ICDListTypeToken(ICD10PresenterImpl.this).getType());
                            // Any reply other than code "OK" with message "success" sends the
                            // server's message to the view as a search error.
                            if (!iResponseMessage.getCode().equals("OK") ||
                                    !"success".equals(iResponseMessage.getMessage()))
                            {
                                if (view != null)
                                    view.showSearchError(iResponseMessage.getMessage());
                            }
                            else
                            {
                                List<ICDBean> icdList = iResponseMessage.getData();
                                // A successful reply with null or empty data updates nothing, so
                                // whatever the view showed before stays on screen.
                                if (icdList != null && icdList.size() > 0)
                                {
                                    if (view != null)
                                        view.showSearchResults(icdList);
                                    //保存历史搜索
                                    saveSearchHistory(keyWord);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError)
                        {
                            Logger.logClassException(ICD10PresenterImpl.class, volleyError);
                            if (view != null)
                                view.showSearchError(volleyError.getMessage());
                        }
                    });
        }
        catch (Exception e)
        {
            // Reached mainly if encoding the keyword fails. In that case no request is sent and
            // the view receives no callback.
            e.printStackTrace();
        }
    }
}
