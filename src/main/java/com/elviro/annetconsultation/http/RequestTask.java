/*
 * AsyncTask that calls a SOAP web service through ksoap2 and returns the first property of the
 * response body as a string. executeProxy shows a network error dialog and returns null instead of
 * starting when offline. doInBackground expects three params in this order: a numeric service
 * code, the parameter names and their values. ServiceRequest.create turns these into the endpoint
 * details passed to getJsonFromWebService. A failure at any SOAP step yields an empty string. A
 * response that BeanJsonParser cannot parse, or that reports no success, is logged but still
 * returned.
 */
package com.elviro.annetconsultation.http;

import android.content.Context;
import android.os.AsyncTask;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.engine.ServiceRequest;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.NetworkUtil;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * <网络请求>
 *
 */
public class RequestTask<Params> extends AsyncTask<Params, Void, String> {

    /**
     * Returns null when offline, so callers must check before using the returned task.
     */
    public final AsyncTask<Params, Void, String> executeProxy(Params... params) {
        Context context = CCPApplication.getInstance().getApplicationContext();
        //无网络情况下不执行网络请求
        if (!NetworkUtil.isNetworkAvailable(context)) {
            DialogUtils.showNetError(context);
            return null;
        } else {
            //有网络情况下执行网络请求
            return super.execute(params);
        }
    }

    protected String getJsonFromWebService(String nameSpace, String url,
                                           String namespace, String methodName, String[] paramsName,
                                           String[] params, boolean isDotNet, String soapVersion) {
        SoapObject request = new SoapObject(nameSpace, methodName);
        // params must be at least as long as paramsName; each name is paired with the value at the
        // same index.
        if (paramsName != null) {
            for (int index = 0; index < paramsName.length; index++) {
                request.addProperty(paramsName[index], params[index]);
            }
        }
        SoapSerializationEnvelope envelope;
        // "10" and "11" select SOAP 1.0 and 1.1; any other value, null included, falls back to
        // 1.2.
        if ("10".equals(soapVersion)) {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        } else if ("11".equals(soapVersion)) {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        } else {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        }
        envelope.bodyOut = request;
        envelope.dotNet = isDotNet;
        envelope.setOutputSoapObject(request);
        // The second argument is the transport timeout in milliseconds.
        HttpTransportSE transport = new HttpTransportSE(url, 5000);
        try {
            // The namespace argument is used as the SOAP action, separate from nameSpace, which
            // names the request object.
            transport.call(namespace, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        SoapObject retSoap;
        try {
            // bodyIn may hold a SoapFault instead of a SoapObject; the cast then throws and the
            // method returns an empty string.
            retSoap = (SoapObject) envelope.bodyIn;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        if (retSoap != null) {
            try {
                retSoap.getPropertyCount();
                // Only property 0 is read; a result with no properties throws here and also yields
                // an empty string.
                String responseString = retSoap.getProperty(0).toString();
                return responseString;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    @Override
    protected String doInBackground(Params... params) {
        String rsp = "";
        if (null == params) {
            return rsp;
        }
        // params[0] may be any type, but its string form must parse as an int or parseInt throws.
        String nets = String.valueOf(params[0]);
        String[] paramsName = (String[]) params[1];
        String[] paramsValue = (String[]) params[2];
        ServiceRequest request = new ServiceRequest().create(Integer.parseInt(nets), paramsName, paramsValue);
        // getParams and getParamTypes fill the names and values slots, and isAsync is passed as
        // the dotNet flag.
        rsp = getJsonFromWebService(request.getAppKey(), request.getUrl(), request.getNamespace(), request.getMethod(), request.getParams(), request.getParamTypes(), request.isAsync(), request.getVersion());
        RequestNetDataBean bean = BeanJsonParser.parseRequestNetDataBean(rsp);
        // The response is returned unchanged either way; this check only decides whether to log
        // it.
        if (null == bean || !bean.checkRequestSucces()) {
            Logger.logClassMessage(RequestTask.class, "调用接口:" + request.getMethod() + "（" + nets + "）;返回结果：" + rsp);
        }
        return rsp;
    }

}
