package com.fl.and.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CompanyRegisterTest {

    @Test
    public void accountPicksItsCompanyAndAnUnknownOneFallsBackToTheFirst() {
        CompanyRegister reg = new CompanyRegister();
        assertEquals("Butik Partner", reg.getDrawableId("IN-STORE").getCompanyname());
        assertEquals("SKANOL", reg.getDrawableId("SKANOL").getAccount());
        assertEquals("FL-TOTAL", reg.getDrawableId("UKENDT").getAccount());
        assertEquals("FL-TOTAL", reg.getDrawableId(null).getAccount());
    }
}
