/*
 * Binds a list of info entries to rows of the dialog_info_lv_row layout, showing each entry's
 * overskrift and beskrivelse in two text views.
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

public class TmsInfoListAdapter extends ArrayAdapter<TmsInfoListPOJO> {

    /**
     * The same list object handed to ArrayAdapter, so items added or removed through the adapter
     * are seen here by position.
     */
    private List<TmsInfoListPOJO> items;

    public TmsInfoListAdapter(Context context, int textViewResourceId, List<TmsInfoListPOJO> items) {
        super(context, textViewResourceId, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its two texts are rewritten; a new row is
        // inflated only when none is offered.
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.dialog_info_lv_row, null);
        }
        TmsInfoListPOJO item = items.get(position);
        // A null entry leaves the row showing whatever texts it held before.
        if (item != null) {
            TextView tv = (TextView) view.findViewById(R.id.dialog_info_lv_row_overskrift);
            tv.setText(item.getOverskrift());
            tv = (TextView) view.findViewById(R.id.dialog_info_lv_row_beskrivelse);
            tv.setText(item.getBeskrivelse());
        }
        return view;
    }
}
