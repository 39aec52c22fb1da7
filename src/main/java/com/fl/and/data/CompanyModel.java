/*
 * Holds one company's display name, account code, small and large logo resource ids and GUI
 * variant, and persists it to SharedPreferences. store and retrieve use the same five keys, so a
 * stored company reads back with equal values.
 */
package com.fl.and.data;

import android.content.SharedPreferences;

public class CompanyModel {
    private final String companyname;
    private final String account;
    private final int logo_small_res;
    private final int logo_large_res;
    private final int guivariant;

    private static final String COMPANYNAME_KEY   = "COMPANYNAME";
    private static final String ACCOUNT_KEY       = "ACCOUNT";
    private static final String LOGOSMALLRES_KEY  = "LOGOSMALLRES";
    private static final String LOGOSLARGERES_KEY = "LOGOSLARGERES";
    private static final String GUIVARIANT_KEY    = "GUIVARIANT";

    public CompanyModel (String companyname, String account, int logo_small_res, int logo_large_res, int guivariant) {
        this.companyname = companyname;
        this.account = account;
        this.logo_small_res = logo_small_res;
        this.logo_large_res = logo_large_res;
        this.guivariant = guivariant;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getAccount() {
        return account;
    }

    public int getLogo_small_res() {
        return logo_small_res;
    }

    public int getLogo_large_res() {
        return logo_large_res;
    }

    public int getGuiVariant() { return guivariant; }

    public static void store(CompanyModel company, SharedPreferences sharedPreferences) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(COMPANYNAME_KEY, company.companyname);
        editor.putString(ACCOUNT_KEY, company.account);
        editor.putInt(LOGOSMALLRES_KEY, company.logo_small_res );
        editor.putInt(LOGOSLARGERES_KEY, company.logo_large_res);
        editor.putInt(GUIVARIANT_KEY, company.guivariant);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a retrieve right after store sees the new values.
        editor.apply();
    }

    public static CompanyModel retrieve(SharedPreferences sharedPreferences) {
        // Missing keys give an empty name and account and 0 for the resource ids and GUI variant,
        // as on a device where store has never run.
        return new CompanyModel(sharedPreferences.getString(COMPANYNAME_KEY, ""),
                sharedPreferences.getString(ACCOUNT_KEY, ""),
                sharedPreferences.getInt(LOGOSMALLRES_KEY, 0),
                sharedPreferences.getInt(LOGOSLARGERES_KEY, 0),
                sharedPreferences.getInt(GUIVARIANT_KEY, 0));
    }
}
