/*
 * Result of ImageNodeUtil: patient, series and study identifiers, a task string and a list of
 * Nodes. String fields start empty, but ImageNodeUtil's setters copy whatever the source holds,
 * null included.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.ArrayList;
import java.util.List;

public class SlicesBean {

    private String patientID = "";
    private String seriesUID = "";
    private String studyUID = "";
    private String task = "";
    /**
     * Starts as an empty list; ImageNodeUtil replaces it rather than adding to it, with one Node
     * per slice index in first-seen order.
     */
    private List<Node> nodeList = new ArrayList<>();

    public List<Node> getNodeList() {
        return nodeList;
    }

    public String getPatientID() {
        return patientID;
    }

    public String getSeriesUID() {
        return seriesUID;
    }

    public String getStudyUID() {
        return studyUID;
    }

    public String getTask() {
        return task;
    }

    public void setNodeList(List<Node> nodeList) {
        this.nodeList = nodeList;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setSeriesUID(String seriesUID) {
        this.seriesUID = seriesUID;
    }

    public void setStudyUID(String studyUID) {
        this.studyUID = studyUID;
    }

    public void setTask(String task) {
        this.task = task;
    }

    /**
     * Includes every Node and all its points, so the output grows with the data.
     */
    @Override
    public String toString() {
        return "SlicesBean{" +
                "patientID='" + patientID + '\'' +
                ", seriesUID='" + seriesUID + '\'' +
                ", studyUID='" + studyUID + '\'' +
                ", task='" + task + '\'' +
                ", nodeList=" + nodeList +
                '}';
    }
}
