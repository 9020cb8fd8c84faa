/*
 * Carries a result code, a study id and a list of marks, each mark naming a series, a set of image
 * numbers, a type and a shape. Each MarkList keeps its image numbers as one comma-joined string
 * and its shape as a JSON string, and turns them into a list or a ShapeDesc only when those
 * getters are called.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AIDicom implements Serializable {
    /**
     * The getter returns this same list reference, so callers that modify it change the bean's
     * contents.
     */
    private List<MarkList> markList;
    private int result;
    private String studyId;


    public List<MarkList> getMarkList() {
        return markList;
    }

    public int getResult() {
        return result;
    }

    public String getStudyId() {
        return studyId;
    }


    public void setMarkList(List<MarkList> markList) {
        this.markList = markList;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    /**
     * Non-static inner class, so each MarkList instance is bound to an enclosing AIDicom instance.
     */
    public class MarkList implements Serializable {
        private String dcmNoList;
        private String desc;
        private int markType;
        private String no;
        private int seriesNo;
        private String seriesUid;
        private int shape;
        private String shapeDesc;


        public ArrayList<String> getDcmNoList() {
            // Builds a new ArrayList on each call, so callers may change it without touching
            // dcmNoList. dcmNoList must be non-null, or split throws NullPointerException.
            // Example: "12,13,14" yields [12, 13, 14], while "12,13," yields two items because
            // split drops trailing empty strings.
            ArrayList<String> array = new ArrayList<>();
            List<String> list = Arrays.asList(dcmNoList.split(","));
            for (String a : list) {
                array.add(a);
            }
            return array;
        }

        public String getDesc() {
            return desc;
        }

        public int getMarkType() {
            return markType;
        }

        public String getNo() {
            return no;
        }

        public int getSeriesNo() {
            return seriesNo;
        }

        public String getSeriesUid() {
            return seriesUid;
        }

        public int getShape() {
            return shape;
        }

        // shapeDesc is JSON: center{xPos, yPos} and a radiuses array
        public PACSSmallPicBean.ShapeDesc getShapeDesc() {
            // Re-parses shapeDesc on every call and returns a new ShapeDesc. xPos and yPos are
            // looked up inside the extracted center text and then passed through
            // StringUtils.parseIntRounded.
            PACSSmallPicBean.ShapeDesc shapeDesc1 = new PACSSmallPicBean.ShapeDesc();
            String pos = BeanJsonParser.getJsonString(this.shapeDesc, "center");
            String xPos = BeanJsonParser.getJsonString(pos, "xPos");
            String yPos = BeanJsonParser.getJsonString(pos, "yPos");
            // The cast requires parseBeanList to return an actual ArrayList at runtime; any other
            // List type throws ClassCastException here.
            ArrayList<String> list = (ArrayList<String>) BeanJsonParser.parseBeanList(BeanJsonParser.getJsonString(this.shapeDesc, "radiuses"), String.class);
            shapeDesc1.setxPos(StringUtils.parseIntRounded(xPos));
            shapeDesc1.setyPos(StringUtils.parseIntRounded(yPos));
            shapeDesc1.setRadiuses(list);
            return shapeDesc1;
        }

        public void setDcmNoList(String dcmNoList) {
            this.dcmNoList = dcmNoList;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setMarkType(int markType) {
            this.markType = markType;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public void setSeriesNo(int seriesNo) {
            this.seriesNo = seriesNo;
        }

        public void setSeriesUid(String seriesUid) {
            this.seriesUid = seriesUid;
        }

        public void setShape(int shape) {
            this.shape = shape;
        }

        public void setShapeDesc(String shapeDesc) {
            this.shapeDesc = shapeDesc;
        }
    }
}
