/*
 * Builds remote web-service call descriptors from a numeric request id. create reads the app key
 * and base address from static fields of ServerUrls, then uses the second and third digits of the
 * id to pick a WSDL endpoint and the full id to pick the operation name. Each request it builds
 * has version "10", async false and a null namespace. After construction, only url and method can
 * change, through their setters; everything else is read through getters.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.ui.ServerUrls;

/**
 * Mutable holder. create is an instance method, but it reads none of this instance's fields, so
 * any instance, even one from the no-arg constructor, can act as the factory.
 */
public class ServiceRequest {
    private String appKey;
    private String url;
    private String namespace;
    private String method;
    /**
     * params and paramTypes are stored exactly as passed, without copying, so the caller's arrays
     * and this request share elements. Nothing checks that the two arrays have the same length.
     */
    private String[] params;
    private String[] paramTypes;
    private boolean async;
    private String version;
    /**
     * Leaves every field null or false; an instance made this way is only useful for calling
     * create.
     */
    public ServiceRequest()
    {

    }
    /**
     * requestId is accepted but not stored. Only create uses the id, to choose url and method.
     */
    private ServiceRequest(String appKey,String url,String namespace,String method,String[] params,String[] paramTypes,boolean async,String version,int requestId)
    {
        this.appKey = appKey;
        this.url = url;
        this.namespace = namespace;
        this.method = method;
        this.params = params;
        this.paramTypes = paramTypes;
        this.async = async;
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns the stored array itself, so changes made through it alter this request's parameters.
     */
    public String[] getParams() {
        return params;
    }

    public String[] getParamTypes() {
        return paramTypes;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getVersion() {
        return version;
    }

    public boolean isAsync() {
        return async;
    }

    /**
     * Lets code overwrite the endpoint chosen by create, or fill it in when create left it null.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public ServiceRequest create(int requestId,String[] params,String[] paramTypes)
    {
        // The value passed as the app key is ServerUrls.webServiceUrl. The base endpoint is
        // ServerUrls.url applied to medicalServiceUrl.
        String appKey = ServerUrls.webServiceUrl;
        String serviceUrl = ServerUrls.url(ServerUrls.medicalServiceUrl);
        // url and method start as null. They are filled in below only when the id matches a module
        // and an operation.
        ServiceRequest mServiceRequest =  new ServiceRequest(appKey,null,null,null,params,paramTypes,false,"10",requestId);
        // Characters at index 1 and 2 of the decimal id select the module. For example, 10305
        // becomes "10305", which gives "03", the consultation service. An id of fewer than three
        // characters, such as 7 or -1, throws StringIndexOutOfBoundsException. A negative id like
        // -10101 gives "10" and falls to the early return.
        String getPermissionNumber = (""+requestId).substring(1,3);//getPermissionNumber 是标识不同模块，每个模块对应一个WebService
        // Each branch appends a service name plus "?wsdl" directly to serviceUrl. Any path
        // separator must therefore already end serviceUrl.
        if (getPermissionNumber.equals("01"))
        {
            mServiceRequest.setUrl(serviceUrl+"UserWebService?wsdl");
        }else if (getPermissionNumber.equals("02"))
        {
            mServiceRequest.setUrl(serviceUrl+"OrgWebService?wsdl");
        }else if (getPermissionNumber.equals("03"))
        {
            mServiceRequest.setUrl(serviceUrl+"ConsultationWebService?wsdl");
        }else if (getPermissionNumber.equals("04"))
        {
            mServiceRequest.setUrl(serviceUrl+"WechatDoctorWebService?wsdl");
        }else if (getPermissionNumber.equals("05"))
        {
            mServiceRequest.setUrl(serviceUrl+"UserCloudImageWebService?wsdl");
        }else if (getPermissionNumber.equals("06"))
        {
            mServiceRequest.setUrl(serviceUrl+"MedicalRecordWebService?wsdl");
        }else if (getPermissionNumber.equals("07"))
        {
            mServiceRequest.setUrl(serviceUrl+"MdtWebService?wsdl");
        }else if (getPermissionNumber.equals("08"))
        {
            mServiceRequest.setUrl(serviceUrl+"TransConsultationWebService?wsdl");
        }else if (getPermissionNumber.equals("09"))
        {
            mServiceRequest.setUrl(serviceUrl+"ITNewTimeWebService?wsdl");
        }
        else
        {
            // An unknown module returns at once with url and method still null. Callers must
            // expect a request with no endpoint and no operation.
            return mServiceRequest;
        }

        // The switch matches the whole id, separately from the module test above. An id whose
        // module digits match but which has no case, such as 10117 or 10130, keeps the module URL
        // but leaves method null.
        switch (requestId)
        {
            //User
            case 10101:
                mServiceRequest.setMethod("register");
                break;
            case 10102:
                mServiceRequest.setMethod("modifyPassword");
                break;
            case 10103:
                mServiceRequest.setMethod("modifyUserBaseInfo");
                break;
            case 10104:
                mServiceRequest.setMethod("login");
                break;
            case 10105:
                mServiceRequest.setMethod("certification");
                break;
            case 10106:
                mServiceRequest.setMethod("selectBalance");
                break;
            case 10107:
                mServiceRequest.setMethod("applyWithdraw");
                break;
            case 10108:
                mServiceRequest.setMethod("saveAndUpdateDataAccount2");
                break;
            case 10109:
                mServiceRequest.setMethod("deleteDataAccount");
                break;
            case 10110:
                mServiceRequest.setMethod("selectAllDataAccount");
                break;
            // All user-module ids, 101xx, map to operations on UserWebService. Adding an id here
            // only works if its digits 1–2 are "01", otherwise the early return skips the switch.
            case 10118:
                mServiceRequest.setMethod("userIsExist");
                break;
            case 10119:
                mServiceRequest.setMethod("searchUser");
                break;
            case 10120:
                mServiceRequest.setMethod("loginByPhone");
                break;
            case 10121:
                mServiceRequest.setMethod("loginByWechat");
                break;
            case 10111:
                mServiceRequest.setMethod("getPhoneCode");
                break;
            case 10112:
                mServiceRequest.setMethod("registerByPhoneNumber");
                break;
            case 10113:
                mServiceRequest.setMethod("registerByWechat");
                break;
            case 10114:
                mServiceRequest.setMethod("getContactsByOrgCode1");
                break;
            case 10115:
                mServiceRequest.setMethod("bindPhoneNumber");
                break;
            case 10116:
                mServiceRequest.setMethod("bindEMail");
                break;
            case 10123:
                mServiceRequest.setMethod("setPayPassword");
                break;
            case 10124:
                mServiceRequest.setMethod("verifyPayPassword");
                break;
            case 10125:
                mServiceRequest.setMethod("getOrgContactDetail");
                break;
            case 10126:
                mServiceRequest.setMethod("getCarNumsListByUserId");
                break;
            case 10127:
                mServiceRequest.setMethod("createCard");
                break;
            case 10128:
                mServiceRequest.setMethod("getWithrawLisByUserId");
                break;
            case 10129:
                mServiceRequest.setMethod("removeCard");
                break;
            case 10131:
                mServiceRequest.setMethod("modifyPasswordByPhone");
                break;
            case 10132:
                mServiceRequest.setMethod("selectDataAccount");
                break;

            //Org
            case 10201:
                mServiceRequest.setMethod("getAllOrgs");
                break;
            case 10202:
                mServiceRequest.setMethod("searchByLikeOrgName");
                break;

            //Consultation
            case 10303:
                mServiceRequest.setMethod("getConsultationListByUserId2");
                break;
            case 10304:
                mServiceRequest.setMethod("getConsultationListByPatient");
                break;
            case 10320:
                mServiceRequest.setMethod("createCardSultation");
                break;
            case 10321:
                mServiceRequest.setMethod("getCardSultation");
                break;
            case 10308:
                mServiceRequest.setMethod("getConsultationBySessionId");
                break;
            //WechatDoctor
            case 10401:
                mServiceRequest.setMethod("registerWeChatDoctor");
                break;
            case 10402:
                mServiceRequest.setMethod("cancelWeChatDoctor");
                break;
            case 10403:
                mServiceRequest.setMethod("selectWeChatDoctor");
                break;

            //UserCloudImage
            case 10501:
                mServiceRequest.setMethod("addUserCloudImage");
                break;
            case 10502:
                mServiceRequest.setMethod("deleteUserCloudImage");
                break;
            case 10503:
                mServiceRequest.setMethod("selectByUserId");
                break;

            //MedicalRecord
            case 10601:
                mServiceRequest.setMethod("createMedicalRecord");
                break;
            case 10602:
                mServiceRequest.setMethod("modifyMedicalRecord");
                break;
            case 10603:
                mServiceRequest.setMethod("getMedicalRecordsListByUserId");
                break;
            case 10604:
                mServiceRequest.setMethod("getMedicalRecordByUserMedicalId");
                break;
            case 10605:
                mServiceRequest.setMethod("deleteMedicalRecord");
                break;
            case 10606:
                mServiceRequest.setMethod("uploadMedicalAttachment");
                break;
            case 10607:
                mServiceRequest.setMethod("deleteMedicalAttachment");
                break;
            case 10608:
                mServiceRequest.setMethod("RedirectMedical");
                break;
            case 10609:
                mServiceRequest.setMethod("Receivables");
                break;
            case 10610:
                mServiceRequest.setMethod("AnswerRedirectMedical");
                break;
            case 10611:
                mServiceRequest.setMethod("getMedicalRedirectInfo");
                break;

            //Mdt
            case 10701:
                mServiceRequest.setMethod("getExpertList");
                break;
            case 10702:
                mServiceRequest.setMethod("getExpertDetail");
                break;
            //TransConsultation
            case 10801:
                mServiceRequest.setMethod("createTransConsultation");
                break;
            case 10802:
                mServiceRequest.setMethod("updateTransConsultation");
                break;
            case 10803:
                mServiceRequest.setMethod("getTransConsultationListByUserId");
                break;
            case 10804:
                mServiceRequest.setMethod("getTransConsultationListByPatient");
                break;
            case 10805:
                mServiceRequest.setMethod("endTransConsultation");
                break;
            case 10808:
                mServiceRequest.setMethod("deleteTransConsultation");
                break;
            case 10810:
                mServiceRequest.setMethod("uploadTransConsultationAttachments");
                break;
            case 10811:
                mServiceRequest.setMethod("searchCode");
                break;
            //ITNewTime
            case 10901:
                mServiceRequest.setMethod("getAllPaper");
                break;

            // Unlisted ids fall through here and keep the URL chosen above with a null method. No
            // error is raised.
            default:
                break;
        }
        // Returns the newly built object. The instance create was called on is left unchanged.
        return mServiceRequest;
    }
}
