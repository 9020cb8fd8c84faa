/*
 * Turns a parsed image result into a SlicesBean whose node list holds one Node per slice index.
 * Each source node's outlines and regions are first grouped by slice, then paired per slice and
 * built into Nodes. A final pass merges Nodes from different source nodes that share a slice,
 * keeping the first one's type, density, note and score. Order follows first appearance
 * throughout, since every map is a LinkedHashMap.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageNodeUtil {

    /**
     * Returns null for a null bean; the nodes list, and each node's bounds and rois lists, must be
     * non-null, since the for-each loops over them throw NullPointerException otherwise.
     */
    public static SlicesBean parseImageParseBean(ImageParseBean imageParseBeans) {
        if (null == imageParseBeans) {
            return null;
        }
        SlicesBean slice = new SlicesBean();
        slice.setPatientID(imageParseBeans.getPatientID());
        slice.setSeriesUID(imageParseBeans.getSeriesUID());
        slice.setStudyUID(imageParseBeans.getStudyUID());
        slice.setTask(imageParseBeans.getTask());

        List<Node> nodes = new ArrayList<>();
        List<Nodes> mNodes = imageParseBeans.getNodes();
        for (Nodes node : mNodes) {
            // These maps join every edge of one slice for the current source node; the first edge
            // list for a slice is stored itself, so later appends also grow that list inside the
            // input bean.
            Map<Integer, List<List<Double>>> boundeMap = new LinkedHashMap<>();
            Map<Integer, List<List<Double>>> roisMap = new LinkedHashMap<>();
            List<Bounds> bounds = node.getBounds();
            List<Rois> rois = node.getRois();
            for (Bounds bound : bounds) {
                int sliceIndex = bound.getSlice_index();
                List<List<Double>> edge = bound.getEdge();
                List<List<Double>> lists = boundeMap.get(sliceIndex);
                // Any later edge for the same slice is appended to the stored list.
                if (null != lists) {
                    lists.addAll(edge);
                } else {
                    boundeMap.put(sliceIndex, edge);
                }
            }
            for (Rois rois1 : rois) {
                int sliceIndex = rois1.getSlice_index();
                List<List<Double>> edge = rois1.getEdge();
                List<List<Double>> lists = roisMap.get(sliceIndex);
                if (null != lists) {
                    lists.addAll(edge);
                } else {
                    roisMap.put(sliceIndex, edge);
                }
            }

            // Pairs each slice's outlines with its regions: slices with outlines come first in
            // their order, then slices that have only regions.
            Map<Integer, BoundAndRois> tempMap = new LinkedHashMap<>();
            for (Map.Entry<Integer, List<List<Double>>> entry : boundeMap.entrySet()) {
                BoundAndRois bar = tempMap.get(entry.getKey());
                if (null == bar) {
                    BoundAndRois boundAndRois = new BoundAndRois(entry.getValue(), "bound");
                    tempMap.put(entry.getKey(), boundAndRois);
                } else {
                    bar.setBound(entry.getValue());
                }
            }
            for (Map.Entry<Integer, List<List<Double>>> entry : roisMap.entrySet()) {
                BoundAndRois bar = tempMap.get(entry.getKey());
                if (null == bar) {
                    BoundAndRois boundAndRois = new BoundAndRois(entry.getValue(), "rois");
                    tempMap.put(entry.getKey(), boundAndRois);
                } else {
                    bar.setRois(entry.getValue());
                }
            }
            for (Map.Entry<Integer, BoundAndRois> integerBoundAndRoisEntry : tempMap.entrySet()) {
                Integer key = integerBoundAndRoisEntry.getKey();
                BoundAndRois boundAndRois = integerBoundAndRoisEntry.getValue();
                Node mNode = new Node(node, key, boundAndRois);
                nodes.add(mNode);
            }
        }

        // Example: node A with outlines on slice 3 and regions on slices 3 and 7, and node B with
        // outlines on slice 3, give Nodes for 3, 7, 3; this pass leaves [3, 7], where 3 keeps A's
        // fields, two outline lists (A's, B's) and two region lists (A's, B's empty one).
        Map<Integer, Node> nodeMap = new LinkedHashMap<>();
        for (Node node : nodes) {
            int index = node.getSliceIndex();
            Node mNode = nodeMap.get(index);
            if (mNode != null) {
                List<List<NodePoint>> bounds = mNode.getBounds();
                bounds.addAll(node.getBounds());
                List<List<NodePoint>> rois = mNode.getRois();
                rois.addAll(node.getRois());
            } else {
                nodeMap.put(index, node);
            }
        }
        // The list is reused for the merged result; nodeMap still holds the kept Node objects, so
        // clearing first loses nothing.
        nodes.clear();
        for (Map.Entry<Integer, Node> node : nodeMap.entrySet()) {
            nodes.add(node.getValue());
        }
        slice.setNodeList(nodes);
        return slice;
    }

}
