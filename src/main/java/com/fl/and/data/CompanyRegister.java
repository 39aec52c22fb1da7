/*
 * Keeps a fixed, ordered list of three companies; list positions link the name array shown for
 * selection to the company and account returned for that same position.
 */
package com.fl.and.data;

import com.fl.android.R;

import java.util.ArrayList;
import java.util.List;

public class CompanyRegister {

    List<CompanyModel> list = new ArrayList<>();

    public CompanyRegister() {
        list.add(new CompanyModel("Nordhavn Logistik","FL-TOTAL", R.drawable.logo128,R.drawable.logo480,0));
        list.add(new CompanyModel("Butik Partner","IN-STORE", R.drawable.instore128,R.drawable.instore480,1));
        list.add(new CompanyModel("Vestkyst Kemi","SKANOL", R.drawable.skanol128,R.drawable.skanol480,0));
    }

    public String[] getAllCompanyName_Array() {
        String[] arr = new String[list.size()];
        for (int i=0; i<list.size(); i++) {
            arr[i] = list.get(i).getCompanyname();
        }
        return arr;
    }

    /**
     * An index outside 0 to 2 throws IndexOutOfBoundsException.
     */
    public CompanyModel getCompany(int companyName_list_position) {
        return list.get(companyName_list_position);
    }

    public String getAccount(int companyName_list_position) {
        return list.get(companyName_list_position).getAccount();
    }


    public CompanyModel getCompanyByAccount(String account) {
        // Falls back to the first company, so an unknown account such as "XYZ" returns Nordhavn
        // Logistik; with duplicate accounts the last match wins.
        CompanyModel companyModel = list.get(0);
        for (int i=0; i<list.size(); i++) {
            if (list.get(i).getAccount().equals(account)) {
                companyModel = list.get(i);
            }
        }
        return companyModel;
    }
}
