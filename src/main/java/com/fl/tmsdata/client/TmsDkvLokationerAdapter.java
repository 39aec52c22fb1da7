/*
 * Shows one row per location with its description, an "address, postcode city" line and the
 * country code, reading items from the list given to the constructor.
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

public class TmsDkvLokationerAdapter extends ArrayAdapter<TmsDkvLokationerPOJO> {
	private List<TmsDkvLokationerPOJO> items;

	public TmsDkvLokationerAdapter(Context context,int textViewResourceId,List<TmsDkvLokationerPOJO> objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates a row only when none is recycled; otherwise the text fields below overwrite the
		// old row's values.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.status_slutby_dkvlokat_lv_row, null);
		}
		TmsDkvLokationerPOJO item = items.get(position);

		// A null item returns the row unchanged, so a recycled row would still show the previous
		// location's text.
		if (item != null) {
			TextView tv_tms_lokation = (TextView) convertView.findViewById(R.id.status_slutby_dkvlokat_lv_row_tmslokation);
			tv_tms_lokation.setText(item.getTmsBeskrivelse());
			
			TextView tv_adresse = (TextView) convertView.findViewById(R.id.status_slutby_dkvlokat_lv_row_adresse);
			// Example: address "Main St 1", postcode "8000" and city "Aarhus" give "Main St 1,
			// 8000 Aarhus"; a null part appears as "null".
			tv_adresse.setText(item.getAdresse()+", "+item.getPostnr()+ " " + item.getPostby() );

			TextView tv_land = (TextView) convertView.findViewById(R.id.status_slutby_dkvlokat_lv_row_land);
			tv_land.setText(item.getLandekode() );
		}
		return convertView;
	}

}
