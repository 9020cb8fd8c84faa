/*
 * Java side of a native bridge: nearly every method is declared native and runs inside the dicom
 * library, which the static initializer loads. Callers pass strings and numbers in and usually get
 * back an int status or a String. Many methods also take arrays that the native code can write
 * further results into, such as counts or coordinates. Three methods have Java bodies: two choose
 * between native heartbeat variants by server version, and one computes the static fMinRatio.
 * Static fields hold tuning constants and progress values that every instance shares.
 */
package com.elviro.annetconsultation.jni;

/**
 * JNI binds each native method to a symbol built from the package, class and method name. Renaming
 * this class, moving its package or renaming a native method therefore breaks the link to the
 * dicom library, unless the native side registers its methods explicitly. A broken link shows up
 * as UnsatisfiedLinkError on the first call.
 */
public class DcmtkJni {
    /**
     * Compile-time constant, so other classes that read it get the value inlined and must be
     * recompiled if it changes. SetMinRatio uses the literal 20.0f rather than this field, so
     * editing the field alone does not change that calculation.
     */
    public static final float fMinPixel = 20.0f; // 点检测的最小像素
    /**
     * Also a compile-time constant, inlined into any reading class at compile time.
     */
    public static final float fMaxRatio = 20.0f;        // 等比可能的最大倍数
    /**
     * Mutable and static, so the last SetMinRatio call on any instance decides the value that all
     * readers see. It keeps 0.1f until a call with two positive sizes overwrites it.
     */
    public static float fMinRatio = 0.1f;        // 图片最小比例
    /**
     * The progress values below are static and shared by all instances. Each starts at zero, and
     * no Java method in this class assigns them.
     */
    public static float fSrcTotalSize;
    public static int nSrcProgress = 0;
    public static int nLoadAnesFileProgress = 0;
    public static int nProgress=0;

    /**
     * Takes no arguments; only the boolean from the native side tells whether the clearing worked.
     */
    public native boolean ClearDicomData();

    public native boolean CleanUDiskData();

    /**
     * 读入dicom数据
     *
     * @param studyuid
     * @param wndWidth
     * @param wndHeight
     * @param isMulti      是否多屏
     * @param zoomIn
     * @param posX
     * @param posY
     * @param zoomInW
     * @param zoomInH
     * @param zoomInX
     * @param zoomInY
     * @param pFrameCount
     * @param pPicData
     * @param pFrameSize
     */
    public native int ReadLocalDicom(String studyuid, String seriesuid, String instanceuid, int wndWidth, int wndHeight, int isMulti, int zoomIn, int posX, int posY, int zoomInW, int zoomInH, float zoomInX, float zoomInY, int[] pFrameCount, int[] pPicData, int pFrameSize[]);

    /**
     * The int results of these native calls are status codes produced by the native code. This
     * class passes them back without interpreting them.
     */
    public native int UpdateMarkedPatient(String id, String sn, String dateStr, String ageStr, String sex);

    public native int ModifyUserPassword(String id, int groupRole, String resourceId, String oldPwd, String newPwd, String devtype, String verType);

    /**
     * Same parameters as ModifyUserPassword, except that the single verType is replaced by two
     * version strings.
     */
    public native int ModifyUserPasswordA(String id, int groupRole, String resourceId, String oldPwd, String newPwd, String devtype, String verType1, String verType2);

    /**
     * CloseLongConn names the connection only by cIp and cPort, the same pair passed here.
     */
    public native int CreateLongConn(String userRole, int reconnect, String userId, String cIp, String cPort, String ver, String verCode);

    public native int CloseLongConn(String cIp, String cPort);

    /**
     * Besides the returned String, the native side can write into count, because Java passes the
     * array by reference.
     */
    public native String GetPatientList(int page, String ip, String port, String userId, String isMulti, String userRole, int grpRole, int[] count);  // 医生工作平台——首页
    /**
     * Same as GetPatientList plus a clientVer string placed before grpRole, so positional
     * arguments shift when switching between the two.
     */
    public native String GetPatientListB(int page, String ip, String port, String userId, String isMulti, String userRole, String clientVer, int grpRole, int[] count);  // 医生工作平台——首页

    /**
     * Leading parameters match ReadLocalDicom, but there are no pPicData or pFrameSize arrays;
     * only pFrameCount is available for output.
     */
    public native int ReadUDiskDicom(String studyuid, String seriesuid, String instanceuid, int wndWidth, int wndHeight, int isMulti, int zoomIn, int posX, int posY, int zoomInW, int zoomInH, float zoomInX, float zoomInY, int[] pFrameCount);

    public native int IsDicomExist(String path);

    /**
     * The existence answer comes back through the exist array, separate from the int status.
     */
    public native int IsImageExist(String path, boolean[] exist);

    /**
     * dicom 转图片存本地并设置增强参数文件
     *
     * @param studyuid         入参 studyuid
     * @param originalDicomUrl 原始dicom下载地址
     * @param frame            入参 frame
     */
    public native int GetShowImageInfo(String studyuid, String originalDicomUrl, int frame, byte[] paramsbytes);

    /**
     * Counterpart of GetShowImageInfo that takes seriesuid instead of a download URL; paramsbytes
     * is the buffer the native side can fill.
     */
    public native int GetUDiskShowInfo(String studyuid, String seriesuid, int frame, byte[] paramsbytes);

    /**
     * Command lines go across as a String array, so the native side receives any number of them in
     * one call.
     */
    public native int CreateRemoteRoom(String userRole, String accountID, String[] userCmdlines);

    public native int EnterRemoteRoom(String accountID, String userAuth, String userID, String userName);

    public native boolean RemoteMeeting(boolean bEnter);

    public native boolean SendRemoteNetMsg(int msgType, int msgState, int nMapDirect, String[] param);

    /**
     * Results come back in the caller-allocated pos array; the boolean only reports success.
     */
    public native boolean GetRelativeData(String studyuid, String seriesuid, int width, int height, int dstX, int dstY, int frame, boolean bIsMap, float[] pos);

    /**
     * szType is an output array filled by the native side for the given frame.
     */
    public native boolean GetRemoteNdpiInfo(String studyuid, int frame, float[] szType);

    public native boolean InitRemoteInfo(String title, int cFrame, int frameW, int dicomImgW);

    /**
     * @param studyuid
     * @param seriesuid
     * @param imW          图片用于显示的宽 不大于原始尺寸 ，超出值为无效值，无效为原始尺寸
     * @param imH          图片用于显示的高 不大于原始尺寸
     * @param zoomIn       表示是框选 1是2否
     * @param posX         中心点X坐标
     * @param posY         中心点Y坐标
     * @param zoomInW      对应JS显示框选框的宽
     * @param zoomInH      对应JS显示框选框的高
     * @param zoomInX      数据在原始图上的x位置
     * @param zoomInY      数据在原始图上的y位置
     * @param pWL          用户设置窗位
     * @param pWW          用户设置窗宽
     * @param wndCount     多屏
     * @param echoCount    回波次数
     */
    public native int ReadRemoteDicom(boolean snap, boolean isNormal, String studyuid, String seriesuid, String instanceuid,
                                      int imW, int imH, int zoomIn, float scale, int posX, int posY, int zoomInW,
                                      int zoomInH, int frameIndex, int pWL, int pWW, int pixelCount,
                                      float zoomInX, float zoomInY, int wndCount,
                                      int[] wLParam, int[] wWParam, int[] pFrameSize,
                                      float[] pFrameRPR, int[] pScaleData,
                                      int[] pOverlayData, int echoCount);
    /**
     * Extra numeric results come back through param, while the int holds the status.
     */
    public native int GetRemoteImageInfo(String instanceuid,String seriesuid,int frames, String baseUrl, int[] param);

    /**
     * The ints passed here describe a region and a level, and temperatureData receives the output.
     */
    public native boolean ReadRemoteNdpi(String studyuid, int index, int posX, int posY, int zoomInW, int zoomInH, int zoomInX, int zoomInY, int level, int[] temperatureData);

    /**
     * Returns an int status from the native send; nothing is delivered to Java asynchronously
     * through this method.
     */
    public native int SendMessage2PC(String type, int msgState, String cInfo, String url, String warn);   // 向远端桌面发请求

    public native int SetMedicalSummary(String appId, String rcdId, String type, String nurId);

    public native int VerifyDataToken(String cInfo, int version, String accountID, String url);  // 验证访问令牌

    /**
     * Unlike VerifyDataToken, this variant takes the version as a String and adds billType,
     * hospital, dataToken and an isNur flag.
     */
    public native int VerifyDataTokenA(String cInfo, int billType, String version, String hospital, String accountID, String dataToken, boolean isNur);  // 验证访问令牌

    /**
     * Returns a String, and count carries extra numeric results. VerifyDataTokenC has an identical
     * parameter list, so only the native implementation distinguishes the two.
     */
    public native String VerifyDataTokenB(int isFace, String cInfo, int version, String source, String hospital
            , String doctorId, String patientId, boolean isNur, int[] count);   // 验证访问令牌
    public native String VerifyDataTokenC(int isFace, String cInfo, int version, String source, String hospital
            , String doctorId, String patientId, boolean isNur, int[] count);  // 登陆接口
    /**
     * Same as VerifyDataTokenB and VerifyDataTokenC with a department string inserted before
     * isNur.
     */
    public  native  String  VerifyDataTokenD(int isFace, String cInfo, int version, String source, String hospital
            , String doctorId, String patientId, String department,boolean isNur, int[] count);

    /**
     * Besides the returned String, the native side can write token ids into tokenIds.
     */
    public native String CreateDataToken(String cInfo, String version, String accountID, String hospital, String extendParam, String dataToken, int[] tokenIds);

    public native int SaveOrders(String appId, String pass, String addOrders, String recId, String userId, String id, String hosiptal);

    /**
     * Parameter list mirrors SaveOrders, with stopOrders in the place of addOrders.
     */
    public native int StopOrders(String appId, String pass, String stopOrders, String recId, String userId, String id, String hosiptal);

    /**
     * Declared void, so the Java caller gets no status or error value back from this send.
     */
    public native void SendMonitorData(String cInfo, String data, String cSTY, String cDestarea, String ver, String strPatientID, String hospital);

    public native String GetSearchPatientListA(int type, String cInfo, String contextVersion, String deviceType, String userId, String doctorId, String krole, int page, int[] count);  // 病人搜索
    /**
     * Extends GetSearchPatientListA with version and packageName after page, keeping count as the
     * last, output parameter.
     */
    public native String GetSearchPatientListB(int type, String cInfo, String contextVersion, String deviceType, String userId, String doctorId, String krole, int page, String version, String packageName, int[] count);  // 病人搜索

    public native String GetSearchPatientList(int type, String cInfo, String contextVersion, String key, String users, int page, int[] count);  // 病人搜索

    /**
     * The A variants add usrId before the output array, which here is named date but is passed the
     * same way as count elsewhere.
     */
    public native String GetAnesthesiaCareDeptA(int type, String cInfo, String version, String context, String accountID, String usrId, int[] date);  // 麻醉科护士站
    public native String GetAnesthesiaCareDept(int type, String cInfo, String version, String context, String accountID, int[] date);  // 麻醉科护士站
    public native String GetOperationSchedulingDeptA(int type, String cInfo, String version, String context, String accountID, String usrId, int[] date);
    public native String GetOperationSchedulingDept(int type, String cInfo, String version, String context, String accountID, int[] date);  // 手术安排
    /**
     * Returns the record list as a String; date is the array the native side can write extra
     * values into.
     */
    public native String GetAnesthesiaCarePatientList(int type, String cInfo, String context, String variable, String version, String requestData, int[] date);  // 获取麻醉病历列表信息
    public native String GetAnesthesiaCareInfo(int type, String cInfo, String version, String context, String accountID, int[] date);

    public native String GetPatientInfo(int type, String cInfo, String accountID, String patientID, int[] date);  // 病人信息
    /**
     * All scalar arguments are inputs. The three float arrays at the end are the only way results
     * reach Java, and the boolean reports success.
     */
    public native boolean GetOperateParam(int userType, int nMatchTidScale, int nLeft, int nRight, int nStartTime, int nVideoHeight,
                                          int nVideoWidth, int nImageWidth, float fScale, float fImageLeft, float fImageRight, float fImageStartTime, float fImageEndTime, int nLeftRate,
                                          float fLeft, float fRight, float fTop, float fBottom, float fSclae, int nContourCount, float fminlen,
                                          float fmaxlen, float fminface, float fmaxface, int nMinGray, int nMaxGray,
                                          float fOffsetH, float fOffsetL, float fOffsetV, float fRotationA, float fRotationE, float fRotationR,
                                          float[] valDestArray, float[] palcePositionArray, float[] palceRotationArray);
    /**
     * Follows the same shape: the scalar arguments are inputs and the three trailing float arrays
     * are where the native side writes results.
     */
    public native boolean GetOperateNdpi(int userType, int sizeSamllType, int sizeMidType, int sizeLargeType, int contourCount, float minLength,
                                         float maxLength, float minFace, float maxFace, float minLuminance,
                                         float maxLuminance, float sharpness,
                                         float imageLeft, float imageRight, int imageTop, int imageBottom,
                                         float cutLeft, float cutRight, float cutTop, float cutBottom,
                                         float[] ndpOpeterArray, float[] ndpImageArray, float[] matchAttributeArray);
    /**
     * srcPoints and dstPoints go in, and result receives the mapped output. bIsMap is passed
     * through to the native code.
     */
    public native boolean GetDoodlePosition(int width, int height, float[] srcPoints, float[] dstPoints, boolean bIsMap, float[] result);
    public native String GetMedicalRecordB(int type, String cInfo, String contextVersion, String key, String hosiptal, String patientID, String appointID, String recordNo, String doorType, int[] date);
    public native String GetPatientMedicalFileList(int type, String cInfo, String accountID, String hospitalId, String patientId, String requestData, int[] date);
    /**
     * Same as GetPatientMedicalFileList plus a deptCode before requestData.
     */
    public native String GetPatientPdfMedicalFileList(int type, String cInfo, String accountID, String hospitalId, String patientId,String deptCode, String requestData, int[] date); // 医嘱申请取患者的PDF文件列表
    public native int DownLoadPatientMedicalFile(int type, String cInfo, String url, String context, String accountID, String version, String hospitalId, String requestData);
    public native int DownloadPatientPdfMedicalFile(int type, String cInfo, String url, String context, String accountID, String version, String hospitalId, String deptCode, String requestData);
    /**
     * The int status is the only result; any downloaded data goes to savePath on the native side.
     */
    public native int DownLoadSmallFile(int type, String cInfo, String url, String context, String accountID, int fileType, String savePath);

    // 服务端版本 2.2 及以上使用带 cPara 的接口
    public int GetHeartBeat(String url, String version, String originalDicomUrl, String fileName, String cPara, int[] dicomSeqInfo, double medical) {
        // The comparison is on a double, so a caller passing exactly 2.2 selects the cPara
        // variant. Any lower value, such as 2.1, drops cPara entirely.
        if (medical >= 2.2) {
            return GetHeartBeatA(url, version, originalDicomUrl, fileName, cPara, dicomSeqInfo);
        }
        // This five-argument call resolves by arity to the private native overload, not back to
        // this method, so there is no recursion.
        return GetHeartBeat(url, version, originalDicomUrl, fileName, dicomSeqInfo);
    }

    // 服务端版本 2.2 及以上使用带 cPara 的接口
    public int GetSingleImageHeartBeat(String url, String version, String originalDicomUrl, String fileName, int number, String cPara, int[] param, double medical) {
        // The same version rule as GetHeartBeat: 2.2 or higher forwards cPara, and lower versions
        // omit it.
        if (medical >= 2.2) {
            return GetSingleImageHeartBeatA(url, version, originalDicomUrl, fileName, number, cPara, param);
        }
        // Resolves to the private six-argument native overload.
        return GetSingleImageHeartBeat(url, version, originalDicomUrl, fileName, number, param);
    }

    // 按图片宽高计算最小比例，使较短边至少为 20 像素
    public void SetMinRatio(int width, int height) {
        // A zero or negative side would make the ratio undefined, so such sizes leave fMinRatio at
        // its previous value.
        if (width > 0 && height > 0) {
            // Multiplying by 1.0f forces float division; with plain ints, 100 / 400 would give 0.
            float ratio = width * 1.0f / height;
            // Equal sides take the else branch; both branches then give the same result for a
            // square.
            if (width < height) {
                // Scales the longer side so that the shorter one is 20. For 100 x 400: ratio =
                // 0.25, so scaled = 80, giving a 20 x 80 shape.
                float scaled = 20.0f / ratio;
                // 400.0f is 20², the shorter side's squared length after scaling. width * width
                // and height * height are computed in double so large sides do not overflow.
                fMinRatio = (float) (Math.sqrt(scaled * scaled + 400.0f) / Math.sqrt((double) width * width + (double) height * height));
            } else {
                // For 400 x 100: ratio = 4, so scaled = 80, the longer side when the shorter is
                // 20.
                float scaled = ratio * 20.0f;
                // Divides the diagonal of the scaled shape by the original diagonal. For 400 x
                // 100: sqrt(6800) ≈ 82.46 over sqrt(170000) ≈ 412.31 gives 0.2, which equals 20 /
                // 100. In both branches the result works out to 20 divided by the shorter side.
                fMinRatio = (float) (Math.sqrt(scaled * scaled + 400.0f) / Math.sqrt((double) width * width + (double) height * height));
            }
        }
    }

    /**
     * These private natives can be reached only through the public wrappers above, which choose
     * among them by server version.
     */
    private native int GetHeartBeat(String url, String version, String originalDicomUrl, String fileName, int[] dicomSeqInfo);

    private native int GetSingleImageHeartBeat(String url, String version, String originalDicomUrl, String fileName, int number, int[] param);

    /**
     * Differs from the private GetHeartBeat only by the cPara string, which is used on 2.2 and
     * later.
     */
    private native int GetHeartBeatA(String url, String version, String originalDicomUrl, String fileName, String cPara, int[] dicomSeqInfo);

    private native int GetSingleImageHeartBeatA(String url, String version, String originalDicomUrl, String fileName, int number, String cPara, int[] param);

    /**
     * iCount is the output array for numeric results that accompany the returned path String.
     */
    public native String GetStudyImagePath(int type, String context, String version, String acktimestamp, int[] iCount);

    /**
     * Takes a file reference as a String and returns the native result as a String.
     */
    public native String UncryptFileData(String cFile);

    /**
     * The boolean argument is passed straight to the native side; the return reports the outcome.
     */
    public native boolean RemoteResponse(boolean bConfirm);

    // 文件管理 文件请求
    public native int RequestDicomFile(String studyId, String seriesId, String instanceId, int datatype, int quality, int codec, int imageContentFlags, float[] ndpHead);

    /**
     * The image width is passed as a String, fwidth, and DiskInfo receives the integer results.
     */
    public native boolean GetUDiskImageInfo(String studyuid, String seriesuid, int frame, String fwidth, int[] DiskInfo);

    static {
        // Runs once, when the class is initialized and before any native method can be called. If
        // the platform library, such as libdicom.so on Linux, cannot be found, loadLibrary throws
        // UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("dicom");
    }

    /**
     * Like most String-returning natives here, the trailing int array is where the native side can
     * report counts or status.
     */
    public native String GetEmrContent(int type, String cInfo, String extendParam, String contextVersion, String key, String hosiptal, int[] count);

    /**
     * Takes two separate hospital strings; both are passed through as given.
     */
    public native String GetPrePatientEmrContent(int type, String cInfo, String appId, String versionCode, String hosiptal,  String key, String hosiptal2, String userId,int[] count);

    public native String GetEmrList(int type, String cInfo, String hospital, String appId, String versionCode, String param, int[] count);

    /**
     * Extends GetEmrList with doctorNo and userId before the output array.
     */
    public native String GetPrePatientEmrList(int type, String cInfo, String hospital, String appId, String versionCode, String param, String doctorNo, String userId, int[] count);

    public native String GetPreviousMedicalRecord(int type, String cInfo, String extendParam, String contextVersion, String context, String hosiptal, int[] count);    // 取既往诊疗报告列表

    /**
     * The widest record query: it adds appId, versionCode, deptCode and userId to the hospital and
     * key strings.
     */
    public native String GetPrePatientMedicalRecord(int type, String cInfo, String hosiptal, String appId, String versionCode, String param, String key, String hosiptal2,String deptCode, String userId,int[] count);    // 取既往诊疗报告列表

    public native String GetMedicalRecord(int type, String cInfo, String version, String key, String hosiptal, String patientID, String appointID, int[] count);

    /**
     * bBind is a plain flag passed to the native side, so one method covers both binding and
     * unbinding.
     */
    public native int UpdateBindedPatient(int iType, String cInfo, String context, String appId, String usrId, String patInfo, boolean bBind);    // 更新绑定环信病人信息

    /**
     * requestBack plays the same output role as count in other methods.
     */
    public native String GetUserBaseInfo(int iType, String cInfo, String appId, String version, String context, String usrId, int[] requestBack);

    public native String SearchInPatient(int iType, String cInfo, String appId, String version, String context, int[] requestBack);

    public native String GetURLParam(int iType, String cInfo, String contextVersion, String version, String hosiptal, String patientID, int[] count);    // 取各项网址

    public native String SearchOrderDrug(int iType, String cInfo, String postParam, String version, String cTime, String provider, int[] count);    // 查询医嘱内容中的药品列表

    public native String GetPatientStudy(int iType, String cInfo, String appId, String postParam, int[] requestBack);

    /**
     * Every filter is passed as a String, including page number, page size and the time bounds;
     * any parsing happens on the native side.
     */
    public native String DirectSearchPatientList(int iType, String cInfo, String pStrDeptCode, String pStrContext, String pStrPageNo, String pStrPageCount, String pStrPatientName, String pStrSex, String pStrVisitStartTime, String pStrVisitEndTime, String pStrVisitType, String pStrIsOper, String pStrEntranceNo,
                                                 int[] date);

    /**
     * Search conditions are separate String arguments; date is the output array.
     */
    public native String DirectSearchPatientMultiCond(int iType, String cInfo, String appId, String deviceType, String pStrContext, String PatientName, String PatientCode, String SurgeryCode, String VisitBedId, String NurseUnitCode, String PageNumber, int[] date);

    /**
     * localParam is an extra string passed through as given.
     */
    public native String GetOrders(int iType, String cInfo, String hospitalId, String contextVersion, String context, String key, String localParam, int[] count);

    public native String GetDrugStore(int iType, String cInfo, String data, String deviceType,  String hospital, String version, int[] count);

    /**
     * GetLabList and GetLabGraph have identical parameter lists, so only the native
     * implementations tell them apart.
     */
    public native String GetLabList(int iType, String cInfo, String data, String capacity, String code, String type, int[] count) ;

    public native String GetLabGraph(int iType, String cInfo, String data, String capacity, String code, String type, int[] count) ;

    /**
     * Adds srcId to the GetLabList parameters.
     */
    public native String GetLabContent(int iType, String cInfo, String data, String capacity, String code, String type, String srcId, int[] count);

    public native String GetDoctorNDCUrl(int iType, String cInfo, String data, String capacity, String key, int[] count);

    public native String GetSpecifyMedicalRecord(int iType, String cInfo, String data, String capacity, String key, String version, int[] count);

    public native String GetMedicalSummary(int iType, String cInfo, String data, String capacity, int[] count);

    /**
     * Returns only a boolean, so no details of the conversion reach Java.
     */
    public native boolean TransformIcom(String filepath, String icom);

    /**
     * The strength level comes back as the int result.
     */
    public native int CheckPasswordSafetyLevel(String password);

    public native int DownLoadAnesWardRcdFile(int iType, String cInfo, String contextVersion, String url, String path);

    public native String GetDeptInfoB(int iType, String cInfo, String contextVersion, String context, String key, String localParam, int[] requestBack);
    /**
     * Unlike the other downloads, this one takes no cInfo string.
     */
    public native int DownloadStudySeriesSpecialFile(int type, String url, String serialNum, String savePath);

    public native String GetDeptInfo(int iType, String cInfo, String contextVersion, String context, String key, int[] requestBack);

    /**
     * localParam is the only argument that distinguishes its shape from GetDeptInfo.
     */
    public native String GetCallInterfaceResult(int iType, String cInfo, String contextVersion, String context, String key, String localParam, int[] requestBack);

    public native String GetOrderType(int iType, String cInfo, String contextVersion, String context, String key, String hospital, int[] requestBack);
    public native String GetOrderClass(int iType, String cInfo, String contextVersion, String context, String key, String typeCode, int[] requestBack);
    /**
     * Its count output array plays the same role as requestBack in the neighbouring order queries.
     */
    public native String GetOrderUsage(int iType, String cInfo, String contextVersion, String context, String hosiptal, String catalog, int[] count);
    public native String GetOrderFrequence(int iType, String cInfo, String contextVersion, String context, String key, String hosiptal, int[] requestBack);

    /**
     * Like the other list queries, the result is a String and count is the output array.
     */
    public native String GetOperationInfoList(int iType, String cInfo, String contextVersion, String deviceType, String pStrsequenceNo, String key, int[] count);
}
