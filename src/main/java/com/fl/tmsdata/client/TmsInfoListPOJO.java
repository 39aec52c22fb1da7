/*
 * Holds one info entry as six strings, filled by TmsInfoDAO from JSON keys of the same names and
 * read by TmsInfoListAdapter for its two row texts. The no-argument constructor leaves every field
 * null; the six-argument one sets them in the order id, type, sprog, overskrift, type_beskrivelse,
 * beskrivelse.
 */
package com.fl.tmsdata.client;

public class TmsInfoListPOJO {

    private String id;
    /**
     * Type code kept as text such as "3"; TmsInfoDAO compares it with the decimal form of an int.
     */
    private String type;
    /**
     * Language code, matched exactly and case-sensitively when TmsInfoDAO filters.
     */
    private String sprog;
    private String overskrift;
    private String type_beskrivelse;
    private String beskrivelse;

    public TmsInfoListPOJO() {
    }

    @Override
    public String toString() {
        // Lists all six fields and prints null for any that are unset.
        return "TmsInfoListPOJO [id=" + id + ", type=" + type + ", sprog=" + sprog
                + ", overskrift=" + overskrift + ", type_beskrivelse=" + type_beskrivelse + ", beskrivelse="
                + beskrivelse + "]";
    }

    public TmsInfoListPOJO(String id, String type, String sprog, String overskrift,
                           String type_beskrivelse, String beskrivelse) {
        this.id = id;
        this.type = type;
        this.sprog = sprog;
        this.overskrift = overskrift;
        this.type_beskrivelse = type_beskrivelse;
        this.beskrivelse = beskrivelse;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSprog() {
        return sprog;
    }

    public void setSprog(String sprog) {
        this.sprog = sprog;
    }

    public String getOverskrift() {
        return overskrift;
    }

    public void setOverskrift(String overskrift) {
        this.overskrift = overskrift;
    }

    public String getType_beskrivelse() {
        return type_beskrivelse;
    }

    public void setType_beskrivelse(String type_beskrivelse) {
        this.type_beskrivelse = type_beskrivelse;
    }

    public String getBeskrivelse() {
        return beskrivelse;
    }

    public void setBeskrivelse(String beskrivelse) {
        this.beskrivelse = beskrivelse;
    }

}
