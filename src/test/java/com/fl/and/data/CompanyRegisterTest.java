/*
 * Checks CompanyRegister lookups by account. A known account returns its own company, while an
 * unknown account or null falls back to the FL-TOTAL entry.
 */
package com.fl.and.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CompanyRegisterTest {

    @Test
    public void accountPicksItsCompanyAndAnUnknownOneFallsBackToTheFirst() {
        CompanyRegister reg = new CompanyRegister();
        assertEquals("Butik Partner", reg.getCompanyByAccount("IN-STORE").getCompanyname());
        assertEquals("SKANOL", reg.getCompanyByAccount("SKANOL").getAccount());
        assertEquals("FL-TOTAL", reg.getCompanyByAccount("UKENDT").getAccount());
        assertEquals("FL-TOTAL", reg.getCompanyByAccount(null).getAccount());
    }
}
