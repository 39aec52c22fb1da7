/*
 * Immutable holder for one country: a code and two names. The constructor sets them once, getters
 * read them, and toString renders all three as one bracketed line.
 */
package com.fl.tmsdata.client;

/**
 * One country row of tmsland.data: code, Danish name and English name.
 */
public class TmsLandPOJO {

    private String kode;
    private String navn;
    private String ukNavn;

    public TmsLandPOJO(String kode, String navn, String ukNavn) {
        this.kode = kode;
        this.navn = navn;
        this.ukNavn = ukNavn;
    }

    @Override
    public String toString() {
        return "TmsLand [kode=" + kode + ", navn=" + navn + ", ukNavn=" + ukNavn + "]";
    }

    public String getKode() {
        return kode;
    }

    public String getNavn() {
        return navn;
    }

    public String getUkNavn() {
        return ukNavn;
    }
}
