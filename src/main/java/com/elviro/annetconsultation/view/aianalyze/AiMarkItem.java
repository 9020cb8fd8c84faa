/*
 * Holds one row of the AI mark list as a series number and a dcm number string, both set once in
 * the constructor.
 */
package com.elviro.annetconsultation.view.aianalyze;

public class AiMarkItem {
    private int seriesNo;
    private String dcmNo;

    public AiMarkItem(int seriesNo, String dcmNo) {
        this.seriesNo = seriesNo;
        this.dcmNo = dcmNo;
    }

    public String getDcmNo() {
        return dcmNo;
    }

    public int getSeriesNo() {
        return seriesNo;
    }
}
