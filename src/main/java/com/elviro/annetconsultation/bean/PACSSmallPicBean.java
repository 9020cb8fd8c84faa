/*
 * Represents one thumbnail entry of a PACS study series and builds lists of them from a server
 * reply in JSON or XML. Both parsers fill a fresh bean per record through the setters, set the
 * protocol to "TCP" and name its series file with getSerieFile. getSerieFile looks at the beans
 * collected so far plus a name list shared across the whole parse, so series that share a name but
 * differ in GUID get "-1", "-2" suffixes. The XML parser turns display mode 1 into one bean and
 * mode 2 into one bean per listed image number, using CopyFrom. AI results, marks and shapes ride
 * along in public fields and the nested types.
 */
package com.elviro.annetconsultation.bean;

import android.util.Log;
import android.util.Xml;

import com.elviro.annetconsultation.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PACSSmallPicBean implements Serializable {
    /**
     * Compared exactly, case included, against mImageType in isPdf.
     */
    public static final String PDF_TYPE = "pdf";

    private String mstrStudyID = "";                                           //StudyID
    /**
     * Series name made unique per GUID by getSerieFile, e.g. "CT" for the first series named CT
     * and "CT-1" for a second one with another GUID.
     */
    private String mstrSerieFile = "";
    private String mstrSerieName = "";                                        // 缩略图名称
    private int mnImageCount = 0;                                                   // 图片个数
    private String mstrSGUIDName = "";                                     //序列GUID
    /**
     * Has no initializer, so it stays null until a setter runs; both parsers always set it.
     */
    private String mstrImageNo;                                          //图片编号
    private String mstrSeriedEsc;
    /**
     * Only the XML IMAGETYPE tag fills this; isPdf reads it.
     */
    private String mImageType = "";
    /**
     * In the XML parser, 1 gives one bean per Image element, 2 splits it into one bean per image
     * number, and any other value adds no bean.
     */
    private int mnDisplayMode = 0;                                                   // 单双图
    /**
     * 1-based position of a bean inside a split series; mode 1 gets 1, and the JSON parser leaves
     * it at 0.
     */
    private int mnInstanceNo = 0;                                                   // partion
    /**
     * The JSON parser sets these three flags only when the value is exactly 1 (a missing key gives
     * 0, so false); the XML parser sets them for any text except "0".
     */
    private boolean mbIsJpg = false;
    private boolean mbIsDcm = false;
    private boolean mbIsPlay = false;
    private boolean isNewAI = false;
    private boolean isPdf = false;
    /**
     * Both parsers always store "TCP" here.
     */
    private String mStrProtocol = "";
    /**
     * Neither parser sets this; it only reaches a copy through CopyFrom or setLocalPATH.
     */
    private String mstrLocalPath = "";      //文件路径

    /**
     * Starts at -1 until setAiResult or a direct write changes it; CopyFrom does not carry it
     * over.
     */
    public int aiResult = -1;
    /**
     * Public and also exposed by getMarkList; setMarkList swaps the list reference instead of
     * copying entries.
     */
    public ArrayList<MarkList> markList = new ArrayList<>();
    public ArrayList<ShapeDesc> shapeDescs = new ArrayList<>();

    /**
     * Splits on commas into a new list, so "3,4,5" yields ["3", "4", "5"], which the mode 2 branch
     * turns into three beans.
     */
    private static ArrayList<String> getListImgNo(String strList) {
        final ArrayList<String> oList = new ArrayList<String>();
        String[] astrList = strList.split(",");
        for (int i = 0; i < astrList.length; i++) {
            oList.add(astrList[i]);
        }
        return oList;
    }

    /**
     * Decides the series file name for a new bean before it is added to oPicList; oSerieFileList
     * holds one raw name per distinct GUID seen so far, so repeats of a name can be counted.
     */
    private static String getSerieFile(List<PACSSmallPicBean> oPicList, List<String> oSerieFileList, String strName, String strSGUID) {
        // An empty series name is treated as "1", both for matching and for the name list.
        if (strName.isEmpty())
            strName = "1";
        int nRepeat = 0;
        boolean bFind = false;
        boolean bInsert = true;

        for (PACSSmallPicBean oPicInfo : oPicList) {
            final String strSerieFile = oPicInfo.getSerieFile();
            //判断是否有相同的序列GUID
            if (oPicInfo.getSGUIDName().equals(strSGUID)) {
                // A bean with the same GUID means this series is already registered, so its raw
                // name must not be added to the list again.
                bInsert = false;
            }
            //判断有没有已存在的序列名字
            else if (!bFind && strSerieFile.equals(strName)) {
                // Only beans with another GUID can set this, and the test compares their stored
                // file name, which may carry a suffix, with the raw name.
                bFind = true;
            }
            // Once both facts are known, the remaining beans cannot change the result.
            if (!bInsert && bFind) {
                break;
            }
        }
        String strFile = strName;
        if (bFind) {
            // Counts how many distinct GUIDs already used this raw name.
            for (String strSerie : oSerieFileList) {
                if (strSerie.equals(strName))
                    nRepeat++;
            }
            // Drops this series' own entry from the count. Trace: beans A "CT" and B "CT-1" exist
            // with list [CT, CT]; another bean of B's GUID finds A, matches B's GUID, counts 2,
            // subtracts 1 and gets "CT-1" again.
            if (!bInsert) nRepeat--;
            if (nRepeat > 0)
                strFile += "-" + nRepeat;
        }
        // A new GUID records its raw name exactly once, so later series with the same name get a
        // higher suffix.
        if (bInsert) {
            oSerieFileList.add(strName);
        }
        return strFile;
    }

    /**
     * 把json 转成PACSSmallPicBean型的数据
     */
    public static List<PACSSmallPicBean> parsePACSSmallPicBeanJSON(String result) {
        // Returned even when parsing stops early, so a caller can receive a partial or empty list.
        List<PACSSmallPicBean> pacsSmallPicBeans = new ArrayList<PACSSmallPicBean>();
        try {
            ArrayList<String> oSerieFileList = new ArrayList<String>();
            JSONObject jsonObject = new JSONObject(result);
            // Records are read from the "response" array of the top-level object.
            JSONArray contentList = jsonObject.optJSONArray("response");
            for (int i = 0; i < contentList.length(); i++) {
                PACSSmallPicBean pacsSmallPicBean = new PACSSmallPicBean();
                JSONObject content = contentList.optJSONObject(i);
                pacsSmallPicBean.setStudyID(content.optString("STUDYID") + "");
                pacsSmallPicBean.setSerieName(content.optString("SERIENAME") + "");
                pacsSmallPicBean.setImageCount(content.optInt("IMAGENUM"));
                pacsSmallPicBean.setSGUIDName(content.optString("SERIEUID") + "");
                pacsSmallPicBean.setImageNo(content.optString("IMAGENO") + "");
                pacsSmallPicBean.setDisplayMode(content.optInt("DISPLAYMODE"));
                // The double negation reduces to "value equals 1".
                pacsSmallPicBean.setIsJpg(!(content.optInt("ISJPG") != 1));
                pacsSmallPicBean.setIsDcm(!(content.optInt("ISDICOM") != 1));
                pacsSmallPicBean.setIsPlay(!(content.optInt("ISPLAY") != 1));
                // Runs before this bean is added, so the bean never matches itself; the list
                // passed in holds only the earlier records.
                pacsSmallPicBean.setSerieFile(getSerieFile(pacsSmallPicBeans, oSerieFileList, pacsSmallPicBean.getSerieName(), pacsSmallPicBean.getSGUIDName()));
                pacsSmallPicBean.setProtocol("TCP");
                pacsSmallPicBeans.add(pacsSmallPicBean);
            }
        } catch (JSONException e) {
            // Stops at the first bad record and returns the beans parsed before it.
            Log.e("PACSSmallPicBean", "JSONException");
        }
        return pacsSmallPicBeans;
    }

    /**
     * @param strXML PACS序列信息
     * @return List[PACSSmallPicBean]
     */
    public static List<PACSSmallPicBean> parsePACSSmallPicBeanXMl(String strXML) throws IOException, XmlPullParserException {
        List<PACSSmallPicBean> oPicList = new ArrayList<PACSSmallPicBean>();
        // getBytes() uses the platform default charset, which on Android is UTF-8, the encoding
        // given to the parser next.
        InputStream inputStream = new ByteArrayInputStream(strXML.getBytes());
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(inputStream, "UTF-8");
        int eventCode = xmlPullParser.getEventType();
        // Closing a ByteArrayInputStream has no effect, so the parser can still read the bytes
        // after this.
        inputStream.close();
        PACSSmallPicBean currentImage = null;
        // Shared by every Image element in the document, so suffixes stay unique across the whole
        // reply.
        ArrayList<String> oSerieFileList = new ArrayList<String>();
        // Holds the current Image's numbers from its IMAGENO tag until that Image's end tag.
        List<String> oImageNoList = new ArrayList<String>();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                case XmlPullParser.END_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("Image".equals(xmlPullParser.getName())) {
                        // The child tags below write into this bean, so they are expected only
                        // between an Image start and end tag.
                        currentImage = new PACSSmallPicBean();
                    } else if ("STUDYID".equals(xmlPullParser.getName())) {
                        // Moves from the start tag to its text event so getText returns the
                        // element's value; the same step repeats for each field tag.
                        xmlPullParser.next();
                        currentImage.setStudyID(xmlPullParser.getText() + "");
                    } else if ("SERIEUID".equals(xmlPullParser.getName())) {
                        xmlPullParser.next();
                        currentImage.setSGUIDName(xmlPullParser.getText() + "");
                    } else if ("SERIENAME".equals(xmlPullParser.getName())) {
                        xmlPullParser.next();
                        currentImage.setSerieName(xmlPullParser.getText() + "");
                    } else if ("IMAGENUM".equals(xmlPullParser.getName())) {
                        xmlPullParser.next();
                        currentImage.setImageCount(StringUtils.parseIntOrZero(xmlPullParser.getText()));
                    } else if ("IMAGENO".equals(xmlPullParser.getName())) {
                        xmlPullParser.next();
                        // Replaces the list object rather than adding to it, so only the last
                        // IMAGENO inside an Image counts.
                        oImageNoList = getListImgNo(xmlPullParser.getText() + "");
                    } else if ("DISPLAYMODE".equals(xmlPullParser.getName())) {
                        xmlPullParser.next();
                        currentImage.setDisplayMode(StringUtils.parseIntOrZero(xmlPullParser.getText()));
                    } else if ("ISJPG".equals(xmlPullParser.getName())) {
                        xmlPullParser.next();
                        // Any text other than exactly "0", including "1" or "true", sets the flag.
                        currentImage.setIsJpg(!xmlPullParser.getText().equals("0"));
                    } else if ("ISDICOM".equals(xmlPullParser.getName())) {
                        xmlPullParser.next();
                        currentImage.setIsDcm(!xmlPullParser.getText().equals("0"));
                    } else if ("ISPLAY".equals(xmlPullParser.getName())) {
                        xmlPullParser.next();
                        currentImage.setIsPlay(!xmlPullParser.getText().equals("0"));
                    } else if ("IMAGETYPE".equals(xmlPullParser.getName())) {
                        xmlPullParser.next();
                        currentImage.setmImageType("" + xmlPullParser.getText());
                    } else if ("SERIEDESC".equals(xmlPullParser.getName())) {
                        xmlPullParser.next();
                        currentImage.setstrSeriedEsc(xmlPullParser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("Image".equals(xmlPullParser.getName())) {
                        currentImage.setProtocol("TCP");
                        // Naming, image number and adding happen only at the Image end tag, after
                        // all child fields are known.
                        if (currentImage.getDisplayMode() == 1) {
                            currentImage.setInstanceNo(1);
                            currentImage.setSerieFile(getSerieFile(oPicList, oSerieFileList, currentImage.getSerieName(), currentImage.getSGUIDName()));
                            // Uses the first listed image number, or an empty string when none
                            // were given.
                            currentImage.setImageNo("" + (oImageNoList.size() <= 0 ? "" : oImageNoList.get(0)));
                            oPicList.add(currentImage);
                        } else if (currentImage.getDisplayMode() == 2) {
                            // 多图模式：每个图片编号拆成一个单独的条目
                            for (int i = 0, iLength = oImageNoList.size(); i < iLength; i++) {
                                // Each copy carries the series fields of the parsed Image but
                                // stands for one image.
                                PACSSmallPicBean oNewPic = new PACSSmallPicBean();
                                oNewPic.CopyFrom(currentImage);
                                // A split bean always counts one image, and its instance number is
                                // its 1-based place in the list, so "3,4,5" gives instances 1, 2,
                                // 3.
                                oNewPic.setImageCount(1);
                                oNewPic.setInstanceNo(i + 1);
                                oNewPic.setImageNo("" + oImageNoList.get(i));
                                // Each copy is named after the previous one was added, so copies
                                // of one GUID all share one file name, such as "CT" or "CT-1".
                                oNewPic.setSerieFile(getSerieFile(oPicList, oSerieFileList, oNewPic.getSerieName(), oNewPic.getSGUIDName()));
                                oPicList.add(oNewPic);
                            }
                        }
                        // Empties the list so the next Image does not inherit these numbers if it
                        // has no IMAGENO tag.
                        oImageNoList.clear();
                        currentImage = null;
                    }
                    break;
                default:
                    break;
            }
            // The loop ends when this returns END_DOCUMENT; parser errors propagate to the caller
            // with no partial list.
            eventCode = xmlPullParser.next();
        }
        return oPicList;
    }

    public String getStudyID() {
        return mstrStudyID;
    }

    public void setStudyID(String studyID) {
        this.mstrStudyID = studyID;
    }

    public String getSerieFile() {
        return mstrSerieFile;
    }

    public void setSerieFile(String strSerieName) {
        this.mstrSerieFile = strSerieName;
    }

    public String getSerieName() {
        return mstrSerieName;
    }

    public void setSerieName(String mstrSerieName) {
        this.mstrSerieName = mstrSerieName;
    }

    public int getImageCount() {
        return mnImageCount;
    }

    public void setImageCount(int mnImageCount) {
        this.mnImageCount = mnImageCount;
    }

    public String getSGUIDName() {
        return mstrSGUIDName;
    }

    public void setSGUIDName(String mstrSGUIDName) {
        this.mstrSGUIDName = mstrSGUIDName;
    }

    public String getImageNo() {
        return mstrImageNo;
    }

    public void setImageNo(String mstrImageNo) {
        this.mstrImageNo = mstrImageNo;
    }

    public int getDisplayMode() {
        return mnDisplayMode;
    }

    public void setDisplayMode(int mnDisplayMode) {
        this.mnDisplayMode = mnDisplayMode;
    }

    public int getInstanceNo() {
        return mnInstanceNo;
    }

    public void setInstanceNo(int mnInstanceNo) {
        this.mnInstanceNo = mnInstanceNo;
    }

    public boolean isJpg() {
        return mbIsJpg;
    }

    public void setIsJpg(boolean mbIsJpg) {
        this.mbIsJpg = mbIsJpg;
    }

    /**
     * 类似“TCP”
     */
    public String getProtocol() {
        return mStrProtocol;
    }

    /**
     * 类似“TCP”
     */
    public void setProtocol(String protocol) {
        this.mStrProtocol = protocol;
    }

    public boolean isDcm() {
        return mbIsDcm;
    }

    public void setIsDcm(boolean mbIsDcm) {
        this.mbIsDcm = mbIsDcm;
    }

    public boolean isPlay() {
        return mbIsPlay;
    }

    public void setIsPlay(boolean mbIsPlay) {
        this.mbIsPlay = mbIsPlay;
    }

    public boolean isNewAI() {
        return isNewAI;
    }

    public void setNewAI(boolean newAI) {
        isNewAI = newAI;
    }

    public boolean isPdf() {
        // True only when the stored image type equals PDF_TYPE exactly; the value passed to setPdf
        // is not consulted here.
        if (mImageType.equals(PDF_TYPE)) {
            return true;
        }
        return false;
    }

    public void setPdf(boolean pdf) {
        isPdf = pdf;
    }

    public String getLocalPATH() {
        return mstrLocalPath;
    }

    public void setLocalPATH(String mstrLocalPath) {
        this.mstrLocalPath = mstrLocalPath;
    }

    /**
     * Copies the series, image, flag, protocol, path and type fields; the series file name, AI
     * result, marks, shapes and the new-AI and pdf flags keep this bean's own values.
     */
    public void CopyFrom(PACSSmallPicBean oCopyImg) {
        this.mstrStudyID = oCopyImg.mstrStudyID;
        this.mstrSerieName = oCopyImg.mstrSerieName;
        this.mstrSeriedEsc = oCopyImg.mstrSeriedEsc;
        this.mnImageCount = oCopyImg.mnImageCount;
        this.mstrSGUIDName = oCopyImg.mstrSGUIDName;
        this.mstrImageNo = oCopyImg.mstrImageNo;
        this.mnDisplayMode = oCopyImg.mnDisplayMode;
        this.mnInstanceNo = oCopyImg.mnInstanceNo;
        this.mbIsJpg = oCopyImg.mbIsJpg;
        this.mbIsDcm = oCopyImg.mbIsDcm;
        this.mbIsPlay = oCopyImg.mbIsPlay;
        this.mStrProtocol = oCopyImg.mStrProtocol;
        this.mstrLocalPath = oCopyImg.mstrLocalPath;
        this.mImageType = oCopyImg.mImageType;
    }

    public String getstrSeriedEsc() {
        return mstrSeriedEsc;
    }

    public void setstrSeriedEsc(String str) {
        mstrSeriedEsc = str;
    }

    public String getmImageType() {
        return mImageType;
    }

    public void setmImageType(String str) {
        mImageType = str;
    }

    @Override
    public String toString() {
        return "PACSSmallPicBean{" +
                "mstrStudyID='" + mstrStudyID + '\'' +
                ", mstrSerieFile='" + mstrSerieFile + '\'' +
                ", mstrSerieName='" + mstrSerieName + '\'' +
                ", mnImageCount=" + mnImageCount +
                ", mstrSGUIDName='" + mstrSGUIDName + '\'' +
                ", mstrImageNo='" + mstrImageNo + '\'' +
                ", mstrSeriedEsc='" + mstrSeriedEsc + '\'' +
                ", mImageType='" + mImageType + '\'' +
                ", mnDisplayMode=" + mnDisplayMode +
                ", mnInstanceNo=" + mnInstanceNo +
                ", mbIsJpg=" + mbIsJpg +
                ", mbIsDcm=" + mbIsDcm +
                ", mbIsPlay=" + mbIsPlay +
                ", isNewAI=" + isNewAI +
                ", mStrProtocol='" + mStrProtocol + '\'' +
                ", mstrLocalPath='" + mstrLocalPath + '\'' +
                ", aiResult=" + aiResult +
                ", markList=" + markList +
                ", shapeDescs=" + shapeDescs +
                '}';
    }

    public int getAiResult() {
        return aiResult;
    }

    public void setAiResult(int aiResult) {
        this.aiResult = aiResult;
    }

    public ArrayList<MarkList> getMarkList() {
        return markList;
    }

    public void setMarkList(ArrayList<MarkList> markList) {
        this.markList = markList;
    }

    /**
     * A null argument is ignored, so the list never gains null entries through this method.
     */
    public void addMarkList(MarkList markList) {
        if (markList != null)
            this.markList.add(markList);
    }

    public void addShapeDescs(ShapeDesc shapeDesc) {
        this.shapeDescs.add(shapeDesc);
    }

    public ArrayList<ShapeDesc> getShapeDescs() {
        return shapeDescs;
    }

    public void setShapeDescs(ArrayList<ShapeDesc> shapeDescs) {
        this.shapeDescs = shapeDescs;
    }

    //标签存储
    public static class MarkList implements Serializable {
        private String seriesUid;
        private String desc;//标签内容。
        private int markType;//标签类型
        private String no;//标签编号
        private int seriesNo;
        /**
         * Starts as an empty list; setDcmNoList replaces the reference.
         */
        private ArrayList<String> dcmNoList = new ArrayList<>();

        private int shape;

        /**
         * Starts as a new ShapeDesc, so getShapeDesc returns a non-null value unless setShapeDesc
         * stores null.
         */
        private ShapeDesc shapeDesc = new ShapeDesc();


        public ArrayList<String> getDcmNoList() {
            return dcmNoList;
        }

        public void setDcmNoList(ArrayList<String> dcmNoList) {
            this.dcmNoList = dcmNoList;
        }


        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getMarkType() {
            return markType;
        }

        public void setMarkType(int markType) {
            this.markType = markType;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public int getSeriesNo() {
            return seriesNo;
        }

        public void setSeriesNo(int seriesNo) {
            this.seriesNo = seriesNo;
        }

        public int getShape() {
            return shape;
        }

        public void setShape(int shape) {
            this.shape = shape;
        }

        public ShapeDesc getShapeDesc() {
            return shapeDesc;
        }

        public void setShapeDesc(ShapeDesc shapeDesc) {
            this.shapeDesc = shapeDesc;
        }

        public String getSeriesUid() {
            return seriesUid;
        }

        public void setSeriesUid(String seriesUid) {
            this.seriesUid = seriesUid;
        }

        @Override
        public String toString() {
            return "MarkList{" +
                    "seriesUid='" + seriesUid + '\'' +
                    ", desc='" + desc + '\'' +
                    ", markType=" + markType +
                    ", no='" + no + '\'' +
                    ", seriesNo=" + seriesNo +
                    ", dcmNoList=" + dcmNoList +
                    ", shape=" + shape +
                    ", shapeDesc=" + shapeDesc +
                    '}';
        }
    }

    /**
     * Holds the shape data for one mark: an image number and radii count that both start at -1, x
     * and y positions and an area that start at zero, and a radius list that stays null until
     * setRadiuses is called.
     */
    public static class ShapeDesc implements Serializable {
        private int imageNo = -1;//图片中心点位置编号序列号
        private int xPos;
        private int yPos;
        private ArrayList<String> radiuses;
        private double area;
        private int radii = -1;

        public double getArea() {
            return area;
        }

        public int getImageNo() {
            return imageNo;
        }

        public int getRadii() {
            return radii;
        }

        public ArrayList<String> getRadiuses() {
            return radiuses;
        }

        public int getxPos() {
            return xPos;
        }

        public int getyPos() {
            return yPos;
        }

        public void setArea(double area) {
            this.area = area;
        }

        public void setImageNo(int imageNo) {
            this.imageNo = imageNo;
        }

        public void setRadii(int radii) {
            this.radii = radii;
        }

        public void setRadiuses(ArrayList<String> radiuses) {
            this.radiuses = radiuses;
        }

        public void setxPos(int xPos) {
            this.xPos = xPos;
        }

        public void setyPos(int yPos) {
            this.yPos = yPos;
        }

        @Override
        public String toString() {
            return "ShapeDesc{" +
                    "imageNo=" + imageNo +
                    ", xPos=" + xPos +
                    ", yPos=" + yPos +
                    ", radiuses=" + radiuses +
                    ", area=" + area +
                    ", radii=" + radii +
                    '}';
        }
    }
}
