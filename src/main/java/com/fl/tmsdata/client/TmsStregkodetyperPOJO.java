/*
 * Holds one record of beskrivelse, sortering, sparretD and type, each with a getter and setter;
 * the no-argument constructor leaves every field null.
 */
package com.fl.tmsdata.client;

import java.util.Date;

public class TmsStregkodetyperPOJO {

    private String beskrivelse;
    /**
     * Boxed Integer and Date, so both may be null.
     */
    private Integer sortering;
    private Date sparretD;
    private String type;

    public TmsStregkodetyperPOJO() {
    }

    public TmsStregkodetyperPOJO(String beskrivelse, Integer sortering, Date sparretD, String type) {
        super();
        this.beskrivelse = beskrivelse;
        this.sortering = sortering;
        this.sparretD = sparretD;
        this.type = type;
    }

    @Override
    public String toString() {
        // Labelled TmsStregkodetyperRemote; unset fields print as null.
        return "TmsStregkodetyperRemote [beskrivelse=" + beskrivelse + ", sortering=" + sortering + ", sparretD="
                + sparretD + ", type=" + type + "]";
    }

    public String getBeskrivelse() {
        return beskrivelse;
    }

    public void setBeskrivelse(String beskrivelse) {
        this.beskrivelse = beskrivelse;
    }

    public Integer getSortering() {
        return sortering;
    }

    public void setSortering(Integer sortering) {
        this.sortering = sortering;
    }

    public Date getSparretD() {
        return sparretD;
    }

    public void setSparretD(Date sparretD) {
        this.sparretD = sparretD;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
