/*
 * Lists the info types that have at least one entry in the current language code, each labelled
 * with the type description of its first entry, and opens TmsInfoList for the picked type.
 * typeList and typeTekster are filled in step, so one list position indexes both. When TmsInfoList
 * returns OK with a language and an info id, a video URL is built from them and played in
 * Activity_video.
 */
package com.fl.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fl.and.data.LinkModel;
import com.fl.and.extern.LockOnResume;
import com.fl.tmsdata.client.TmsInfoDAO;
import com.fl.tmsdata.client.TmsInfoListPOJO;
import com.fl.util.LogToFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Info screen: the info types that have entries in the driver's language, each labelled with its
 * entries' type_beskrivelse. A pick opens TmsInfoList for that type, and the video picked there
 * plays in Activity_video.
 */
public class Activity_info extends Activity {

	private static final String TAG = "Activity_info";

	private static final String SPROG_MAIN_WINDOW = "VIDEO¤Main_Window¤Video¤";

	private static final int DIALOG_INFO_LIST = 100;

	private MainApplication main_app;
	/**
	 * Holds the same order and length as typeTekster, which the adapter shows; the click handler
	 * maps a position back to the type string kept here.
	 */
	private final List<String> typeList = new ArrayList<String>();
	private final List<String> typeTekster = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogToFile.log(TAG, "onCreate");

		main_app = (MainApplication) getApplication();
		setContentView(R.layout.info_activity);

		TextView header = (TextView) findViewById(R.id.info_header);
		header.setText(main_app.getSprogText(SPROG_MAIN_WINDOW + "TXT¤Header", "."));

		String sprog = main_app.getSprogKode();
		// A type is kept only when its entry list in sprog is non-empty, because the first entry
		// supplies the label.
		for (String type : TmsInfoDAO.getTmsInfoTypeData()) {
			List<TmsInfoListPOJO> entries = TmsInfoDAO.getTmsInfoVideoList(Integer.parseInt(type), sprog);
			if (entries.size() > 0) {
				typeList.add(type);
				typeTekster.add(entries.get(0).getType_beskrivelse());
			}
		}

		ListView listView = (ListView) findViewById(R.id.info_listView);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, typeTekster));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), TmsInfoList.class);
				// The type goes to TmsInfoList as an int, parsed from the string kept in typeList
				// at the clicked position.
				intent.putExtra(TmsInfoList.TYPE_KEY, Integer.parseInt(typeList.get(position)));
				startActivityForResult(intent, DIALOG_INFO_LIST);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogToFile.log(TAG, "onResume");
		LockOnResume.isLocked_ToLogin(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogToFile.log(TAG, "onActivityResult:" + requestCode + " resultCode:" + resultCode);
		// Only an OK result from TmsInfoList plays a video; for language da and id 12 the link
		// becomes TMSDATA_URL_BIN followed by /da/12 and the extension of LinkModel.LINK_VIDEO.
		if (requestCode == DIALOG_INFO_LIST && resultCode == RESULT_OK) {
			// The video lies on the server as Attachments/<sprog>/<id>.mp4: LINK_VIDEO's four path parts
			String link = MainApplication.TMSDATA_URL_BIN + "/" + data.getStringExtra(TmsInfoList.SPROG_KEY)
					+ "/" + data.getStringExtra(TmsInfoList.INFOID_KEY) + LinkModel.LINK_VIDEO.extension;
			LogToFile.log(TAG, "video: " + link);
			Intent intent = new Intent(getApplicationContext(), Activity_video.class);
			intent.putExtra(Activity_video.INTENT_LINK, link);
			startActivity(intent);
		}
	}
}
