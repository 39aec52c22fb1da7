/*
 * Binds country entries to rows of status_slutby_land_lv_row, showing a country name in one text
 * view and its kode in another. A flag chosen at construction decides for every row whether the
 * name shown is navn or ukNavn.
 */
package com.fl.tmsdata.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fl.android.R;

import java.util.List;

public class TmsLandAdapter extends ArrayAdapter<TmsLandPOJO> {

    /**
     * True shows getNavn and false shows getUkNavn; the choice is fixed for the adapter's
     * lifetime.
     */
    private boolean DK_text;
    private List<TmsLandPOJO> items;

    public TmsLandAdapter(Context context, int textViewResourceId, List<TmsLandPOJO> items, boolean DK_text) {
        super(context, textViewResourceId, items);
        this.DK_text = DK_text;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row offered for reuse is kept and only its texts are rewritten.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.status_slutby_land_lv_row, null);
        }
        TmsLandPOJO item = items.get(position);
        if (item != null) {
            TextView tv = (TextView) view.findViewById(R.id.status_slutby_land_lv_row_land);
            // Each view is looked up and set separately, so a row layout lacking either id still
            // shows the other text instead of failing.
            if (tv != null) {
                if (DK_text)
                    tv.setText(item.getNavn());
                else
                    tv.setText(item.getUkNavn());
            }
            tv = (TextView) view.findViewById(R.id.status_slutby_land_lv_row_kode);
            if (tv != null)
                tv.setText(item.getKode());
        }
        return view;
    }
}
