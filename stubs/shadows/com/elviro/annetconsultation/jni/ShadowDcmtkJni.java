// Stand-in for the native library "dicom" (jni.DcmtkJni), which can't be had here: a Robolectric
// shadow of DcmtkJni's native methods. The hospital-data calls go to the hospital data server at the
// address CreateLongConn was given (else the bound hospital's CDS address from UserSession), passed
// through ui.ServerUrls so that its override ("annet.server") points them at the stand-in server
// (stubs/server) on this machine: each call is POSTed to /dicom/<Method> with its arguments a0, a1,
// ...; the body is the native's answer, the header X-Out the value put in its int[] out-parameter.
// The remote slide calls (NDPI) go the same way to the slide server at the host and port the app
// passes; the slide regions come back as PNG, and the view geometry (GetOperateNdpi) is computed here.
// The image calls are a plain renderer: they fill the pixel/frame arrays with a grey ramp of the
// asked size, and compute the dicom viewer's geometry (GetOperateParam). UncryptFileData hands back
// the file's text as it is (a U-disk's annet.ahr; no decoding). Registered in
// src/test/resources/robolectric.properties (DcmtkJni's package is instrumented there, which also
// turns its System.loadLibrary("dicom") into a no-op).
package com.elviro.annetconsultation.jni;

import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.ServerUrls;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers the shadowed native calls. Hospital-data calls run through call, address and post, which
 * form-encode the arguments. Their Reply is unwrapped in one of two ways: text copies the X-Out
 * value into the out array and gives "" when the request failed or was not answered with 200,
 * while code returns a nonzero X-Out as it is, else the body read as an integer, or 0 when the
 * body is not numeric. CreateLongConn and VerifyDataTokenB/C/D store their first two arguments in
 * the static cdsHost and cdsPort, and later calls go to that address; while no non-empty host is
 * stored, UserSession's address is used. Image calls fill their arrays through Images without any
 * request.
 */
@Implements(DcmtkJni.class)
public class ShadowDcmtkJni {

    /** The hospital data server the last CreateLongConn named. */
    static String cdsHost;
    static int cdsPort;

    /** One answer of the hospital data server. */
    static final class Reply {
        byte[] body = new byte[0];
        int out = -1;

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    static String address(String method) {
        String host = cdsHost;
        int port = cdsPort;
        if (host == null || host.isEmpty()) {
            host = UserSession.getCdsHost();
            port = UserSession.getCdsPort();
        }
        String base = host.contains("://") ? host : "http://" + host + (port > 0 ? ":" + port : "");
        return ServerUrls.url(base + "/dicom/" + method);
    }

    static Reply call(String method, Object... args) {
        return post(address(method), args);
    }

    /** The slide server at host:port (the address NdpiActivity passes): its answer to method. */
    static Reply slide(String host, int port, String method, Object... args) {
        return post("http://" + host + ":" + port + "/dicom/" + method, args);
    }

    static Reply post(String address, Object... args) {
        Reply reply = new Reply();
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                if (i > 0) form.append('&');
                form.append('a').append(i).append('=').append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() == 200) {
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
                    reply.body = bos.toByteArray();
                }
                String out = conn.getHeaderField("X-Out");
                reply.out = out == null ? 0 : Integer.parseInt(out.trim());
            }
        } catch (Exception e) {
            reply.out = -1;
        }
        return reply;
    }

    static String text(Reply reply, int[] out) {
        if (out != null && out.length > 0) out[0] = reply.out;
        return reply.out == -1 ? "" : reply.text();
    }

    static int code(Reply reply) {
        if (reply.out != 0) return reply.out;
        try {
            return Integer.parseInt(reply.text().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Fetches the file and writes it to savePath; 0 when written. */
    static int download(String method, String savePath, Object[] args) {
        Reply reply = call(method, args);
        if (reply.out != 0) return reply.out == -1 ? -1 : reply.out;
        try {
            File f = new File(savePath);
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(f)) {
                fos.write(reply.body);
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** 0 weak, 1 medium, 2 strong: length and how many of digits, lower, upper, other it mixes. */
    static int passwordLevel(String password) {
        if (password == null || password.length() < 6) return 0;
        int kinds = 0;
        if (password.matches(".*[0-9].*")) kinds++;
        if (password.matches(".*[a-z].*")) kinds++;
        if (password.matches(".*[A-Z].*")) kinds++;
        if (password.matches(".*[^0-9a-zA-Z].*")) kinds++;
        if (password.length() >= 8 && kinds >= 3) return 2;
        return kinds >= 2 ? 1 : 0;
    }

    /** The plain renderer. */
    static final class Images {
        static int read(int width, int height, int[] frameCount, int[] pixels, int[] frameSize) {
            int w = Math.max(width, 1), h = Math.max(height, 1);
            if (frameCount != null && frameCount.length > 0) frameCount[0] = 1;
            if (frameSize != null && frameSize.length > 1) {
                frameSize[0] = w;
                frameSize[1] = h;
            }
            if (pixels != null) {
                for (int i = 0; i < pixels.length; i++) {
                    int y = (i / w) % h;
                    int g = 255 * y / h;
                    pixels[i] = 0xFF000000 | (g << 16) | (g << 8) | g;
                }
            }
            return 0;
        }

        /** The image of cacheWidth x cacheHeight into pixels; the window it was drawn with (400/40 when -1). */
        static int render(int cacheWidth, int cacheHeight, float winWidth, float winCenter, int[] pixels, int[] shownWidth, int[] shownCenter) {
            if (shownWidth != null && shownWidth.length > 0) shownWidth[0] = winWidth == -1 ? 400 : (int) winWidth;
            if (shownCenter != null && shownCenter.length > 0) shownCenter[0] = winCenter == -1 ? 40 : (int) winCenter;
            if (pixels == null || cacheWidth < 1 || cacheHeight < 1 || pixels.length < cacheWidth * cacheHeight) return -1;
            return read(cacheWidth, cacheHeight, null, pixels, null);
        }

        /**
         * The viewer's next image parameters (the 21 values ImageParam.SetParam reads) from the shown
         * geometry (src x, y, w, h, dest x, y, w, h) and the gesture: 2 (drag) moves and 4 (pinch) zooms
         * the image shown; 5 and 6 go to the next and previous image, 1 pages by the drag's height, 3
         * changes the window by the drag; every image is drawn at its shown size, the whole image fitted
         * into the view on a first load (0) or while nothing is shown yet.
         */
        static boolean operate(int mode, int count, int imageWidth, int imageHeight, int viewWidth, int viewHeight, int imageNo,
                               float winWidth, float winCenter, float[] shown, float[] start, float[] last, float[] out) {
            if (mode < 0 || viewWidth < 1 || viewHeight < 1 || imageWidth < 1 || imageHeight < 1 || out == null || out.length < 21) return false;
            count = Math.max(count, 1);
            java.util.Arrays.fill(out, 0);
            float dx = last[0] - start[0], dy = last[1] - start[1];
            float[] g = shown.clone();
            if (mode == 0 || g[2] <= 0 || g[6] <= 0) {
                float fit = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
                g = new float[]{0, 0, imageWidth, imageHeight, (viewWidth - imageWidth * fit) / 2, (viewHeight - imageHeight * fit) / 2, imageWidth * fit, imageHeight * fit};
            }
            out[14] = 1;
            if (mode == 2) {
                out[15] = dx;
                out[16] = dy;
            } else if (mode == 4) {
                double from = Math.hypot(start[2] - start[0], start[3] - start[1]);
                out[14] = from > 0 ? (float) (Math.hypot(last[2] - last[0], last[3] - last[1]) / from) : 1;
                out[17] = (start[0] + start[2]) / 2;
                out[18] = (start[1] + start[3]) / 2;
            } else if (mode == 5) {
                imageNo = imageNo >= count ? 1 : imageNo + 1;
            } else if (mode == 6) {
                imageNo = imageNo <= 1 ? count : imageNo - 1;
            } else if (mode == 1) {
                imageNo += (int) (dy / 20);
            } else if (mode == 3) {
                winWidth += dx;
                winCenter += dy;
            }
            out[0] = Math.max(1, Math.min(count, imageNo));
            System.arraycopy(g, 0, out, 1, 4);
            out[5] = Math.max(1, Math.round(Math.min(g[6], viewWidth)));
            out[6] = Math.max(1, Math.round(Math.min(g[7], viewHeight)));
            out[7] = winWidth;
            out[8] = winCenter;
            System.arraycopy(g, 4, out, 9, 4);
            out[19] = imageWidth;
            out[20] = imageHeight;
            return true;
        }

        static int info(int width, int height, int frames, int[] info) {
            if (info != null) {
                if (info.length > 0) info[0] = width;
                if (info.length > 1) info[1] = height;
                if (info.length > 2) info[2] = Math.max(frames, 1);
            }
            return 0;
        }
    }

    @Implementation
    public boolean ClearDicomData() {
        return true;
    }

    @Implementation
    public boolean CleanUDiskData() {
        return true;
    }

    @Implementation
    public int ReadLocalDicom(String dcmPath, String studyId, String seriesUid, int instanceNo, int frameIndex, int left, int top, int right, int bottom, int cacheWidth, int cacheHeight, float winWidth, float winCenter, int[] pixels, int[] shownWidth, int[] shownCenter) {
        return Images.render(cacheWidth, cacheHeight, winWidth, winCenter, pixels, shownWidth, shownCenter);
    }

    @Implementation
    public int UpdateMarkedPatient(String id, String sn, String dateStr, String ageStr, String sex) {
        return code(call("UpdateMarkedPatient", id, sn, dateStr, ageStr, sex));
    }

    @Implementation
    public int ModifyUserPassword(String id, int groupRole, String resourceId, String oldPwd, String newPwd, String devtype, String verType) {
        return code(call("ModifyUserPassword", id, groupRole, resourceId, oldPwd, newPwd, devtype, verType));
    }

    @Implementation
    public int ModifyUserPasswordA(String id, int groupRole, String resourceId, String oldPwd, String newPwd, String devtype, String verType1, String verType2) {
        return code(call("ModifyUserPasswordA", id, groupRole, resourceId, oldPwd, newPwd, devtype, verType1, verType2));
    }

    @Implementation
    public int CreateLongConn(String userRole, int reconnect, String userId, String cIp, String cPort, String ver, String verCode) {
        cdsHost = userRole;
        cdsPort = reconnect;
        return code(call("CreateLongConn", userRole, reconnect, userId, cIp, cPort, ver, verCode));
    }

    @Implementation
    public int CloseLongConn(String cIp, String cPort) {
        return code(call("CloseLongConn", cIp, cPort));
    }

    @Implementation
    public String GetPatientList(int page, String ip, String port, String userId, String isMulti, String userRole, int grpRole, int[] count) {
        return text(call("GetPatientList", page, ip, port, userId, isMulti, userRole, grpRole), count);
    }

    @Implementation
    public String GetPatientListB(int page, String ip, String port, String userId, String isMulti, String userRole, String clientVer, int grpRole, int[] count) {
        return text(call("GetPatientListB", page, ip, port, userId, isMulti, userRole, clientVer, grpRole), count);
    }

    @Implementation
    public int ReadUDiskDicom(String serieFile, String studyId, String seriesUid, int imageNo, int frameIndex, int left, int top, int right, int bottom, int cacheWidth, int cacheHeight, float winWidth, float winCenter, int[] pixels) {
        return Images.render(cacheWidth, cacheHeight, winWidth, winCenter, pixels, null, null);
    }

    @Implementation
    public int IsDicomExist(String path) {
        return new File(path).exists() ? 0 : 1;
    }

    @Implementation
    public int IsImageExist(String path, boolean[] exist) {
        exist[0] = new File(path).exists();
        return 0;
    }

    @Implementation
    public int GetShowImageInfo(String studyuid, String originalDicomUrl, int frame, byte[] paramsbytes) {
        return 0;
    }

    @Implementation
    public int GetUDiskShowInfo(String studyuid, String seriesuid, int frame, byte[] paramsbytes) {
        return 0;
    }

    @Implementation
    public int CreateRemoteRoom(String userRole, String accountID, String[] userCmdlines) {
        return 0;
    }

    @Implementation
    public int EnterRemoteRoom(String accountID, String userAuth, String userID, String userName) {
        return code(call("EnterRemoteRoom", accountID, userAuth, userID, userName));
    }

    @Implementation
    public boolean RemoteMeeting(boolean bEnter) {
        return true;
    }

    @Implementation
    public boolean SendRemoteNetMsg(int msgType, int msgState, int nMapDirect, String[] param) {
        return code(call("SendRemoteNetMsg", msgType, msgState, nMapDirect, String.join(",", param))) == 0;
    }

    @Implementation
    public boolean GetRelativeData(String studyuid, String seriesuid, int width, int height, int dstX, int dstY, int frame, boolean bIsMap, float[] pos) {
        if (pos.length > 1) {
            pos[0] = dstX;
            pos[1] = dstY;
        }
        return true;
    }

    /** The slide's width, height and magnification, from the slide server. */
    @Implementation
    public boolean GetRemoteNdpiInfo(String host, int port, float[] info) {
        Reply reply = slide(host, port, "GetRemoteNdpiInfo");
        if (reply.out != 0) return false;
        String[] v = reply.text().trim().split(" ");
        for (int i = 0; i < info.length && i < v.length; i++) info[i] = Float.parseFloat(v[i]);
        return true;
    }

    @Implementation
    public boolean InitRemoteInfo(String title, int cFrame, int frameW, int dicomImgW) {
        return true;
    }

    @Implementation
    public int ReadRemoteDicom(boolean single, boolean restart, String tmpPath, String studyId, String seriesUid, int instanceNo, int frameIndex, int compressType, float quality, int left, int top, int right, int bottom, int requestWidth, int requestHeight, int cacheWidth, int cacheHeight, float winWidth, float winCenter, int transferUnit, int[] layers, int[] pixels, int[] loaded, float[] speeds, int[] shownWidth, int[] shownCenter, int echo) {
        if (loaded != null && loaded.length > 0) loaded[0] = 1;
        return Images.render(cacheWidth, cacheHeight, winWidth, winCenter, pixels, shownWidth, shownCenter);
    }

    @Implementation
    public int GetRemoteImageInfo(String instanceuid, String seriesuid, int frames, String baseUrl, int[] param) {
        return Images.info(512, 512, frames, param);
    }

    /** The slide region (left, top, width, height) scaled to outWidth x outHeight, fetched from the slide server. */
    @Implementation
    public boolean ReadRemoteNdpi(String host, int port, int left, int top, int width, int height, int outWidth, int outHeight, int bufferSize, int[] pixels) {
        Reply reply = slide(host, port, "ReadRemoteNdpi", left, top, width, height, outWidth, outHeight);
        if (reply.out != 0) return false;
        try {
            ImageIO.read(new ByteArrayInputStream(reply.body)).getRGB(0, 0, outWidth, outHeight, pixels, 0, outWidth);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Implementation
    public int SendMessage2PC(String type, int msgState, String cInfo, String url, String warn) {
        return code(call("SendMessage2PC", type, msgState, cInfo, url, warn));
    }

    @Implementation
    public int SetMedicalSummary(String appId, String rcdId, String type, String nurId) {
        return code(call("SetMedicalSummary", appId, rcdId, type, nurId));
    }

    @Implementation
    public int VerifyDataToken(String cInfo, int version, String accountID, String url) {
        return code(call("VerifyDataToken", cInfo, version, accountID, url));
    }

    @Implementation
    public int VerifyDataTokenA(String cInfo, int billType, String version, String hospital, String accountID, String dataToken, boolean isNur) {
        return code(call("VerifyDataTokenA", cInfo, billType, version, hospital, accountID, dataToken, isNur));
    }

    @Implementation
    public String VerifyDataTokenB(int isFace, String cInfo, int version, String source, String hospital, String doctorId, String patientId, boolean isNur, int[] count) {
        cdsHost = cInfo;
        cdsPort = version;
        return text(call("VerifyDataTokenB", isFace, cInfo, version, source, hospital, doctorId, patientId, isNur), count);
    }

    @Implementation
    public String VerifyDataTokenC(int isFace, String cInfo, int version, String source, String hospital, String doctorId, String patientId, boolean isNur, int[] count) {
        cdsHost = cInfo;
        cdsPort = version;
        return text(call("VerifyDataTokenC", isFace, cInfo, version, source, hospital, doctorId, patientId, isNur), count);
    }

    @Implementation
    public String VerifyDataTokenD(int isFace, String cInfo, int version, String source, String hospital, String doctorId, String patientId, String department, boolean isNur, int[] count) {
        cdsHost = cInfo;
        cdsPort = version;
        return text(call("VerifyDataTokenD", isFace, cInfo, version, source, hospital, doctorId, patientId, department, isNur), count);
    }

    @Implementation
    public String CreateDataToken(String cInfo, String version, String accountID, String hospital, String extendParam, String dataToken, int[] tokenIds) {
        return text(call("CreateDataToken", cInfo, version, accountID, hospital, extendParam, dataToken), tokenIds);
    }

    @Implementation
    public int SaveOrders(String appId, String pass, String addOrders, String recId, String userId, String id, String hosiptal) {
        return code(call("SaveOrders", appId, pass, addOrders, recId, userId, id, hosiptal));
    }

    @Implementation
    public int StopOrders(String appId, String pass, String stopOrders, String recId, String userId, String id, String hosiptal) {
        return code(call("StopOrders", appId, pass, stopOrders, recId, userId, id, hosiptal));
    }

    @Implementation
    public void SendMonitorData(String cInfo, String data, String cSTY, String cDestarea, String ver, String strPatientID, String hospital) {
        call("SendMonitorData", cInfo, data, cSTY, cDestarea, ver, strPatientID, hospital);
    }

    @Implementation
    public String GetSearchPatientListA(int type, String cInfo, String contextVersion, String deviceType, String userId, String doctorId, String krole, int page, int[] count) {
        return text(call("GetSearchPatientListA", type, cInfo, contextVersion, deviceType, userId, doctorId, krole, page), count);
    }

    @Implementation
    public String GetSearchPatientListB(int type, String cInfo, String contextVersion, String deviceType, String userId, String doctorId, String krole, int page, String version, String packageName, int[] count) {
        return text(call("GetSearchPatientListB", type, cInfo, contextVersion, deviceType, userId, doctorId, krole, page, version, packageName), count);
    }

    @Implementation
    public String GetSearchPatientList(int type, String cInfo, String contextVersion, String key, String users, int page, int[] count) {
        return text(call("GetSearchPatientList", type, cInfo, contextVersion, key, users, page), count);
    }

    @Implementation
    public String GetAnesthesiaCareDeptA(int type, String cInfo, String version, String context, String accountID, String usrId, int[] date) {
        return text(call("GetAnesthesiaCareDeptA", type, cInfo, version, context, accountID, usrId), date);
    }

    @Implementation
    public String GetAnesthesiaCareDept(int type, String cInfo, String version, String context, String accountID, int[] date) {
        return text(call("GetAnesthesiaCareDept", type, cInfo, version, context, accountID), date);
    }

    @Implementation
    public String GetOperationSchedulingDeptA(int type, String cInfo, String version, String context, String accountID, String usrId, int[] date) {
        return text(call("GetOperationSchedulingDeptA", type, cInfo, version, context, accountID, usrId), date);
    }

    @Implementation
    public String GetOperationSchedulingDept(int type, String cInfo, String version, String context, String accountID, int[] date) {
        return text(call("GetOperationSchedulingDept", type, cInfo, version, context, accountID), date);
    }

    @Implementation
    public String GetAnesthesiaCarePatientList(int type, String cInfo, String context, String variable, String version, String requestData, int[] date) {
        return text(call("GetAnesthesiaCarePatientList", type, cInfo, context, variable, version, requestData), date);
    }

    @Implementation
    public String GetAnesthesiaCareInfo(int type, String cInfo, String version, String context, String accountID, int[] date) {
        return text(call("GetAnesthesiaCareInfo", type, cInfo, version, context, accountID), date);
    }

    @Implementation
    public String GetPatientInfo(int type, String cInfo, String accountID, String patientID, int[] date) {
        return text(call("GetPatientInfo", type, cInfo, accountID, patientID), date);
    }

    @Implementation
    public boolean GetOperateParam(int mode, int imageType, int imageCount, int loadedCount, int imageWidth, int imageHeight, int viewWidth, int viewHeight, float c1, float c2, float c3, float c4, float pixelRatio, int imageNo, float zoomRate, float offsetX, float offsetY, float winWidth, float winCenter, int shownNo, float srcX, float srcY, float srcW, float srcH, int cacheW, int cacheH, float shownWidth, float shownCenter, float destX, float destY, float destW, float destH, float[] start, float[] last, float[] out) {
        return Images.operate(mode, imageCount, imageWidth, imageHeight, viewWidth, viewHeight, imageNo, winWidth, winCenter,
                new float[]{srcX, srcY, srcW, srcH, destX, destY, destW, destH}, start, last, out);
    }

    /**
     * The slide view's next state (the 15 values NdpiState reads): mode 2 (drag) and 3 (pinch) move
     * the loaded image by an offset or a scale about the fingers' centre; mode 1 fits the whole slide
     * into the view, and 0 ends a gesture: both give the slide region the view then shows, to fetch.
     */
    @Implementation
    public boolean GetOperateNdpi(int mode, int imageWidth, int imageHeight, int viewWidth, int viewHeight, float maxScale, float minScale, float scale, float pivotX, float pivotY, float srcLeft, float srcTop, float srcWidth, float srcHeight, int outWidth, int outHeight, float destLeft, float destTop, float destWidth, float destHeight, float[] start, float[] last, float[] out) {
        if (mode == 2 || mode == 3) {
            boolean pinch = mode == 3;
            float f = pinch ? (float) (Math.hypot(last[2] - last[0], last[3] - last[1]) / Math.hypot(start[2] - start[0], start[3] - start[1])) : 1;
            float px = pinch ? (start[0] + start[2]) / 2 : last[0] - start[0];
            float py = pinch ? (start[1] + start[3]) / 2 : last[1] - start[1];
            System.arraycopy(new float[]{srcLeft, srcTop, srcWidth, srcHeight, outWidth, outHeight, destLeft, destTop, destWidth, destHeight, f, px, py, px, py}, 0, out, 0, 15);
            return true;
        }
        if (mode == 1) {
            float fit = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
            srcLeft = 0;
            srcTop = 0;
            srcWidth = imageWidth;
            destWidth = imageWidth * fit;
            destHeight = imageHeight * fit;
            destLeft = (viewWidth - destWidth) / 2;
            destTop = (viewHeight - destHeight) / 2;
        } else if (scale == 1) {
            destLeft += pivotX;
            destTop += pivotY;
        } else {
            destLeft = (destLeft - pivotX) * scale + pivotX;
            destTop = (destTop - pivotY) * scale + pivotY;
            destWidth *= scale;
        }
        float k = srcWidth / destWidth;
        float left = Math.max(0, srcLeft - destLeft * k);
        float top = Math.max(0, srcTop - destTop * k);
        float right = Math.min(imageWidth, srcLeft + (viewWidth - destLeft) * k);
        float bottom = Math.min(imageHeight, srcTop + (viewHeight - destTop) * k);
        if (right <= left || bottom <= top) return false;
        float w = (right - left) / k;
        float h = (bottom - top) / k;
        System.arraycopy(new float[]{left, top, right - left, bottom - top, w, h, destLeft + (left - srcLeft) / k, destTop + (top - srcTop) / k, w, h, 1, 0, 0, 0, 0}, 0, out, 0, 15);
        return true;
    }

    @Implementation
    public boolean GetDoodlePosition(int width, int height, float[] srcPoints, float[] dstPoints, boolean bIsMap, float[] result) {
        System.arraycopy(dstPoints, 0, result, 0, Math.min(dstPoints.length, result.length));
        return true;
    }

    @Implementation
    public String GetMedicalRecordB(int type, String cInfo, String contextVersion, String key, String hosiptal, String patientID, String appointID, String recordNo, String doorType, int[] date) {
        return text(call("GetMedicalRecordB", type, cInfo, contextVersion, key, hosiptal, patientID, appointID, recordNo, doorType), date);
    }

    @Implementation
    public String GetPatientMedicalFileList(int type, String cInfo, String accountID, String hospitalId, String patientId, String requestData, int[] date) {
        return text(call("GetPatientMedicalFileList", type, cInfo, accountID, hospitalId, patientId, requestData), date);
    }

    @Implementation
    public String GetPatientPdfMedicalFileList(int type, String cInfo, String accountID, String hospitalId, String patientId, String deptCode, String requestData, int[] date) {
        return text(call("GetPatientPdfMedicalFileList", type, cInfo, accountID, hospitalId, patientId, deptCode, requestData), date);
    }

    @Implementation
    public int DownLoadPatientMedicalFile(int type, String cInfo, String url, String context, String accountID, String version, String hospitalId, String requestData) {
        return download("DownLoadPatientMedicalFile", requestData, new Object[]{type, cInfo, url, context, accountID, version, hospitalId, requestData});
    }

    @Implementation
    public int DownloadPatientPdfMedicalFile(int type, String cInfo, String url, String context, String accountID, String version, String hospitalId, String deptCode, String requestData) {
        return download("DownloadPatientPdfMedicalFile", requestData, new Object[]{type, cInfo, url, context, accountID, version, hospitalId, deptCode, requestData});
    }

    @Implementation
    public int DownLoadSmallFile(int type, String cInfo, String url, String context, String accountID, int fileType, String savePath) {
        return download("DownLoadSmallFile", savePath, new Object[]{type, cInfo, url, context, accountID, fileType, savePath});
    }

    @Implementation
    protected int GetHeartBeat(String url, String version, String originalDicomUrl, String fileName, int[] dicomSeqInfo) {
        return Images.info(512, 512, 1, dicomSeqInfo);
    }

    @Implementation
    protected int GetSingleImageHeartBeat(String url, String version, String originalDicomUrl, String fileName, int number, int[] param) {
        return Images.info(512, 512, 1, param);
    }

    @Implementation
    protected int GetHeartBeatA(String url, String version, String originalDicomUrl, String fileName, String cPara, int[] dicomSeqInfo) {
        return Images.info(512, 512, 1, dicomSeqInfo);
    }

    @Implementation
    protected int GetSingleImageHeartBeatA(String url, String version, String originalDicomUrl, String fileName, int number, String cPara, int[] param) {
        return Images.info(512, 512, 1, param);
    }

    @Implementation
    public String GetStudyImagePath(int type, String context, String version, String acktimestamp, int[] iCount) {
        return text(call("GetStudyImagePath", type, context, version, acktimestamp), iCount);
    }

    @Implementation
    public String UncryptFileData(String cFile) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(cFile).toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Implementation
    public boolean RemoteResponse(boolean bConfirm) {
        return true;
    }

    @Implementation
    public int RequestDicomFile(String studyId, String seriesId, String instanceId, int datatype, int quality, int codec, int imageContentFlags, float[] ndpHead) {
        return 0;
    }

    @Implementation
    public boolean GetUDiskImageInfo(String studyuid, String seriesuid, int frame, String fwidth, int[] DiskInfo) {
        // a stick's series file is one image of one frame: [4] frames, [9] images
        DiskInfo[4] = 1;
        DiskInfo[9] = 1;
        return Images.info(512, 512, 1, DiskInfo) == 0;
    }

    @Implementation
    public String GetEmrContent(int type, String cInfo, String extendParam, String contextVersion, String key, String hosiptal, int[] count) {
        return text(call("GetEmrContent", type, cInfo, extendParam, contextVersion, key, hosiptal), count);
    }

    @Implementation
    public String GetPrePatientEmrContent(int type, String cInfo, String appId, String versionCode, String hosiptal, String key, String hosiptal2, String userId, int[] count) {
        return text(call("GetPrePatientEmrContent", type, cInfo, appId, versionCode, hosiptal, key, hosiptal2, userId), count);
    }

    @Implementation
    public String GetEmrList(int type, String cInfo, String hospital, String appId, String versionCode, String param, int[] count) {
        return text(call("GetEmrList", type, cInfo, hospital, appId, versionCode, param), count);
    }

    @Implementation
    public String GetPrePatientEmrList(int type, String cInfo, String hospital, String appId, String versionCode, String param, String doctorNo, String userId, int[] count) {
        return text(call("GetPrePatientEmrList", type, cInfo, hospital, appId, versionCode, param, doctorNo, userId), count);
    }

    @Implementation
    public String GetPreviousMedicalRecord(int type, String cInfo, String extendParam, String contextVersion, String context, String hosiptal, int[] count) {
        return text(call("GetPreviousMedicalRecord", type, cInfo, extendParam, contextVersion, context, hosiptal), count);
    }

    @Implementation
    public String GetPrePatientMedicalRecord(int type, String cInfo, String hosiptal, String appId, String versionCode, String param, String key, String hosiptal2, String deptCode, String userId, int[] count) {
        return text(call("GetPrePatientMedicalRecord", type, cInfo, hosiptal, appId, versionCode, param, key, hosiptal2, deptCode, userId), count);
    }

    @Implementation
    public String GetMedicalRecord(int type, String cInfo, String version, String key, String hosiptal, String patientID, String appointID, int[] count) {
        return text(call("GetMedicalRecord", type, cInfo, version, key, hosiptal, patientID, appointID), count);
    }

    @Implementation
    public int UpdateBindedPatient(int iType, String cInfo, String context, String appId, String usrId, String patInfo, boolean bBind) {
        return code(call("UpdateBindedPatient", iType, cInfo, context, appId, usrId, patInfo, bBind));
    }

    @Implementation
    public String GetUserBaseInfo(int iType, String cInfo, String appId, String version, String context, String usrId, int[] requestBack) {
        return text(call("GetUserBaseInfo", iType, cInfo, appId, version, context, usrId), requestBack);
    }

    @Implementation
    public String SearchInPatient(int iType, String cInfo, String appId, String version, String context, int[] requestBack) {
        return text(call("SearchInPatient", iType, cInfo, appId, version, context), requestBack);
    }

    @Implementation
    public String GetURLParam(int iType, String cInfo, String contextVersion, String version, String hosiptal, String patientID, int[] count) {
        return text(call("GetURLParam", iType, cInfo, contextVersion, version, hosiptal, patientID), count);
    }

    @Implementation
    public String SearchOrderDrug(int iType, String cInfo, String postParam, String version, String cTime, String provider, int[] count) {
        return text(call("SearchOrderDrug", iType, cInfo, postParam, version, cTime, provider), count);
    }

    @Implementation
    public String GetPatientStudy(int iType, String cInfo, String appId, String postParam, int[] requestBack) {
        return text(call("GetPatientStudy", iType, cInfo, appId, postParam), requestBack);
    }

    @Implementation
    public String DirectSearchPatientList(int iType, String cInfo, String pStrDeptCode, String pStrContext, String pStrPageNo, String pStrPageCount, String pStrPatientName, String pStrSex, String pStrVisitStartTime, String pStrVisitEndTime, String pStrVisitType, String pStrIsOper, String pStrEntranceNo, int[] date) {
        return text(call("DirectSearchPatientList", iType, cInfo, pStrDeptCode, pStrContext, pStrPageNo, pStrPageCount, pStrPatientName, pStrSex, pStrVisitStartTime, pStrVisitEndTime, pStrVisitType, pStrIsOper, pStrEntranceNo), date);
    }

    @Implementation
    public String DirectSearchPatientMultiCond(int iType, String cInfo, String appId, String deviceType, String pStrContext, String PatientName, String PatientCode, String SurgeryCode, String VisitBedId, String NurseUnitCode, String PageNumber, int[] date) {
        return text(call("DirectSearchPatientMultiCond", iType, cInfo, appId, deviceType, pStrContext, PatientName, PatientCode, SurgeryCode, VisitBedId, NurseUnitCode, PageNumber), date);
    }

    @Implementation
    public String GetOrders(int iType, String cInfo, String hospitalId, String contextVersion, String context, String key, String localParam, int[] count) {
        return text(call("GetOrders", iType, cInfo, hospitalId, contextVersion, context, key, localParam), count);
    }

    @Implementation
    public String GetDrugStore(int iType, String cInfo, String data, String deviceType, String hospital, String version, int[] count) {
        return text(call("GetDrugStore", iType, cInfo, data, deviceType, hospital, version), count);
    }

    @Implementation
    public String GetLabList(int iType, String cInfo, String data, String capacity, String code, String type, int[] count) {
        return text(call("GetLabList", iType, cInfo, data, capacity, code, type), count);
    }

    @Implementation
    public String GetLabGraph(int iType, String cInfo, String data, String capacity, String code, String type, int[] count) {
        return text(call("GetLabGraph", iType, cInfo, data, capacity, code, type), count);
    }

    @Implementation
    public String GetLabContent(int iType, String cInfo, String data, String capacity, String code, String type, String srcId, int[] count) {
        return text(call("GetLabContent", iType, cInfo, data, capacity, code, type, srcId), count);
    }

    @Implementation
    public String GetDoctorNDCUrl(int iType, String cInfo, String data, String capacity, String key, int[] count) {
        return text(call("GetDoctorNDCUrl", iType, cInfo, data, capacity, key), count);
    }

    @Implementation
    public String GetSpecifyMedicalRecord(int iType, String cInfo, String data, String capacity, String key, String version, int[] count) {
        return text(call("GetSpecifyMedicalRecord", iType, cInfo, data, capacity, key, version), count);
    }

    @Implementation
    public String GetMedicalSummary(int iType, String cInfo, String data, String capacity, int[] count) {
        return text(call("GetMedicalSummary", iType, cInfo, data, capacity), count);
    }

    @Implementation
    public boolean TransformIcom(String filepath, String icom) {
        return true;
    }

    @Implementation
    public int CheckPasswordSafetyLevel(String password) {
        return passwordLevel(password);
    }

    @Implementation
    public int DownLoadAnesWardRcdFile(int iType, String cInfo, String contextVersion, String url, String path) {
        return download("DownLoadAnesWardRcdFile", path, new Object[]{iType, cInfo, contextVersion, url, path});
    }

    @Implementation
    public String GetDeptInfoB(int iType, String cInfo, String contextVersion, String context, String key, String localParam, int[] requestBack) {
        return text(call("GetDeptInfoB", iType, cInfo, contextVersion, context, key, localParam), requestBack);
    }

    @Implementation
    public int DownloadStudySeriesSpecialFile(int type, String url, String serialNum, String savePath) {
        return download("DownloadStudySeriesSpecialFile", savePath, new Object[]{type, url, serialNum, savePath});
    }

    @Implementation
    public String GetDeptInfo(int iType, String cInfo, String contextVersion, String context, String key, int[] requestBack) {
        return text(call("GetDeptInfo", iType, cInfo, contextVersion, context, key), requestBack);
    }

    @Implementation
    public String GetCallInterfaceResult(int iType, String cInfo, String contextVersion, String context, String key, String localParam, int[] requestBack) {
        return text(call("GetCallInterfaceResult", iType, cInfo, contextVersion, context, key, localParam), requestBack);
    }

    @Implementation
    public String GetOrderType(int iType, String cInfo, String contextVersion, String context, String key, String hospital, int[] requestBack) {
        return text(call("GetOrderType", iType, cInfo, contextVersion, context, key, hospital), requestBack);
    }

    @Implementation
    public String GetOrderClass(int iType, String cInfo, String contextVersion, String context, String key, String typeCode, int[] requestBack) {
        return text(call("GetOrderClass", iType, cInfo, contextVersion, context, key, typeCode), requestBack);
    }

    @Implementation
    public String GetOrderUsage(int iType, String cInfo, String contextVersion, String context, String hosiptal, String catalog, int[] count) {
        return text(call("GetOrderUsage", iType, cInfo, contextVersion, context, hosiptal, catalog), count);
    }

    @Implementation
    public String GetOrderFrequence(int iType, String cInfo, String contextVersion, String context, String key, String hosiptal, int[] requestBack) {
        return text(call("GetOrderFrequence", iType, cInfo, contextVersion, context, key, hosiptal), requestBack);
    }

    @Implementation
    public String GetOperationInfoList(int iType, String cInfo, String contextVersion, String deviceType, String pStrsequenceNo, String key, int[] count) {
        return text(call("GetOperationInfoList", iType, cInfo, contextVersion, deviceType, pStrsequenceNo, key), count);
    }
}
