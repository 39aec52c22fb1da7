/*
 * Holds one extra-information record: a remark, the information text, an order number, a sparret
 * date and a language code, each with a getter and setter. The no-argument constructor leaves
 * every field null, and the boxed Integer and the Date may stay null after the full constructor
 * too.
 */
package com.fl.tmsdata.client;

import java.util.Date;

public class TmsPodEkstrainfoPOJO {

    /**
     * Protected, so code in this package or a subclass can read and write the fields without the
     * accessors.
     */
    protected String bemarkning;
    protected String ekstraInformation;
    protected Integer rakkefolge;
    protected Date sparret;
    protected String sprog;

    public TmsPodEkstrainfoPOJO() {
    }

    public TmsPodEkstrainfoPOJO(String bemarkning, String ekstraInformation, Integer rakkefolge, Date sparret, String sprog) {
        super();
        this.bemarkning = bemarkning;
        this.ekstraInformation = ekstraInformation;
        this.rakkefolge = rakkefolge;
        this.sparret = sparret;
        this.sprog = sprog;
    }

    @Override
    public String toString() {
        // Output is labelled TmsPodEkstrainfoRemote and prints null for unset fields; the date
        // uses Date's default text form.
        return "TmsPodEkstrainfoRemote [bemarkning=" + bemarkning + ", ekstraInformation=" + ekstraInformation
                + ", rakkefolge=" + rakkefolge + ", sparret=" + sparret + ", sprog=" + sprog + "]";
    }

    public String getBemarkning() {
        return bemarkning;
    }

    public void setBemarkning(String bemarkning) {
        this.bemarkning = bemarkning;
    }

    public String getEkstraInformation() {
        return ekstraInformation;
    }

    public void setEkstraInformation(String ekstraInformation) {
        this.ekstraInformation = ekstraInformation;
    }

    public Integer getRakkefolge() {
        return rakkefolge;
    }

    public void setRakkefolge(Integer rakkefolge) {
        this.rakkefolge = rakkefolge;
    }

    public Date getSparret() {
        return sparret;
    }

    public void setSparret(Date sparret) {
        this.sparret = sparret;
    }

    public String getSprog() {
        return sprog;
    }

    public void setSprog(String sprog) {
        this.sprog = sprog;
    }
}
