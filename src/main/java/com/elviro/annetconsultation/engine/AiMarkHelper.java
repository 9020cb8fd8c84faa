/*
 * Turns an AI reading result into marks on PACS series thumbnails. applyAiDicom runs first: it
 * copies the overall result to every series and hands each series only the marks whose series UID
 * matches its own. applyMarks then takes one selected series and expands each of its marks into
 * one shape per referenced image number, replacing that series' shape list. Both methods change
 * the passed beans in place and return nothing.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.AIDicom;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * AI阅片结果：把AI标记分到各序列，并为选中序列生成每张图上的标记形状
 */
public class AiMarkHelper {

    /**
     * Created eagerly when the class loads, and the class holds no state, so every caller shares
     * this single instance.
     */
    private static final AiMarkHelper instance = new AiMarkHelper();

    public static AiMarkHelper getInstance() {
        return instance;
    }

    /**
     * 按序列UID把AI标记放入对应的序列
     */
    public void applyAiDicom(AIDicom dicom, List<PACSSmallPicBean> smallPicBeans) {
        // With a null result or list nothing changes, so the beans keep their earlier marks.
        if (dicom == null || smallPicBeans == null) {
            return;
        }
        for (PACSSmallPicBean bean : smallPicBeans) {
            bean.setAiResult(dicom.getResult());
            // Each call clears the previous marks first, so applying a second result replaces the
            // marks from the first one instead of adding to them.
            bean.setMarkList(new ArrayList<>());
            // With no mark list the beans still receive the result text and an empty mark list.
            if (dicom.getMarkList() == null) {
                continue;
            }
            for (AIDicom.MarkList mark : dicom.getMarkList()) {
                // Matching compares the bean's SGUIDName with the mark's series UID exactly; a
                // mark whose UID matches no bean is dropped.
                if (!bean.getSGUIDName().equals(mark.getSeriesUid())) {
                    continue;
                }
                PACSSmallPicBean.MarkList markList = new PACSSmallPicBean.MarkList();
                markList.setSeriesUid(mark.getSeriesUid());
                markList.setSeriesNo(mark.getSeriesNo());
                markList.setNo(mark.getNo());
                markList.setDesc(mark.getDesc());
                markList.setMarkType(mark.getMarkType());
                markList.setShape(mark.getShape());
                markList.setDcmNoList(mark.getDcmNoList());
                markList.setShapeDesc(mark.getShapeDesc());
                bean.addMarkList(markList);
            }
        }
    }

    /**
     * 为选中序列的每张标记图生成形状（imageNo 为图片编号）
     */
    public void applyMarks(int selectedIndex, List<PACSSmallPicBean> smallPicBeans) {
        // An index outside the list, or a null list, leaves every bean unchanged.
        if (smallPicBeans == null || selectedIndex < 0 || selectedIndex >= smallPicBeans.size()) {
            return;
        }
        PACSSmallPicBean bean = smallPicBeans.get(selectedIndex);
        ArrayList<PACSSmallPicBean.ShapeDesc> shapeDescs = new ArrayList<>();
        for (PACSSmallPicBean.MarkList markList : bean.getMarkList()) {
            PACSSmallPicBean.ShapeDesc source = markList.getShapeDesc();
            for (String dcmNo : markList.getDcmNoList()) {
                // Blank entries are skipped. For example, a dcmNoList of " 3", "" and "7" yields
                // two shapes, with image numbers 3 and 7.
                if (dcmNo.trim().isEmpty()) {
                    continue;
                }
                PACSSmallPicBean.ShapeDesc shapeDesc = new PACSSmallPicBean.ShapeDesc();
                // A non-numeric entry makes Integer.parseInt throw NumberFormatException, which
                // ends the call before the shape list is replaced.
                shapeDesc.setImageNo(Integer.parseInt(dcmNo.trim()));
                shapeDesc.setxPos(source.getxPos());
                shapeDesc.setyPos(source.getyPos());
                shapeDesc.setRadiuses(source.getRadiuses());
                shapeDesc.setArea(source.getArea());
                shapeDesc.setRadii(source.getRadii());
                shapeDescs.add(shapeDesc);
            }
        }
        // All shapes generated from one mark share that mark's position, radius and area values;
        // only the image number differs.
        bean.setShapeDescs(shapeDescs);
    }
}
