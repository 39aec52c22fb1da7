/*
 * Shows a list of info videos for the TYPE extra and the current language, and returns the tapped
 * entry to the caller. The row's id, language and heading come back as the INFO, SPROG and TEXT
 * extras with RESULT_OK, after which the activity closes.
 */
package com.fl.android;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fl.tmsdata.client.TmsInfoDAO;
import com.fl.tmsdata.client.TmsInfoListAdapter;
import com.fl.tmsdata.client.TmsInfoListPOJO;

import java.util.List;

public class TmsInfoList extends ListActivity {

	/**
	 * Keys of the result extras set in the click handler; TYPE_KEY is instead read from the
	 * starting intent.
	 */
	public static final String INFOID_KEY = "INFO";

	public static final String TYPE_KEY = "TYPE";

	public static final String SPROG_KEY = "SPROG";

	public static final String TEXT_KEY = "TEXT";

	private static final String TAG = "TmsInfoList";

	private TmsInfoListAdapter adapter;

	/**
	 * Kept in a field so the click handler can look entries up by row position, which matches this
	 * list because the adapter is built from it.
	 */
	private List<TmsInfoListPOJO> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MainApplication mainapp = (MainApplication) getApplication();
		setContentView(R.layout.dialog_info_lv);
		setTitle(mainapp.getSprogText("VIDEO¤Main_Window¤Video¤TXT¤ListHeader", ".Vælg Video"));

		Bundle extras = getIntent().getExtras();
		// TYPE defaults to 0 when the extras lack it.
		list = TmsInfoDAO.getTmsInfoVideoList(extras.getInt(TYPE_KEY, 0),
				mainapp.getSprogKode());
		adapter = new TmsInfoListAdapter(this, R.layout.dialog_info_lv_row, list);
		setListAdapter(adapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent();
				in.putExtra(INFOID_KEY, list.get(position).getId());
				in.putExtra(SPROG_KEY, list.get(position).getSprog());
				in.putExtra(TEXT_KEY, list.get(position).getOverskrift());
				setResult(RESULT_OK, in);
				finish();
			}
		});
	}
}
