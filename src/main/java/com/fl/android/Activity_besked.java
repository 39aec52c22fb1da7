package com.fl.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fl.and.data.BeskedHandler;
import com.fl.and.data.BeskedManager;
import com.fl.and.data.DownloadData;
import com.fl.and.data.LinkModel;
import com.fl.and.data.LinkType;
import com.fl.and.data.SporgsmaalModel;
import com.fl.and.data.Tms_beskedDTO;
import com.fl.and.extern.LockOnResume;
import com.fl.gpsutil.DataIO;
import com.fl.tmsdata.client.TmsBeskedAdapter;
import com.fl.tmsdata.client.TmsBeskedDAO;
import com.fl.util.LogToFile;

import java.io.File;

/**
 * Message screen: the stored messages in a list, answers to question messages, links to PDF and
 * video, and new messages to the office. While it is open it receives the BeskedManager's sync
 * events through a BeskedHandler.
 */
public class Activity_besked extends Activity {

	private static final String TAG = "Activity_besked";

	private static final String SPROG_MAIN_WINDOW = "MESSAGE¤Main_Window¤Message¤";
	private static final String SPROG_DIALOG_NEW = "MESSAGE¤Dialog¤New_message¤";

	/**
	 * These request codes let onActivityResult tell the question dialog from the new-message
	 * dialog.
	 */
	private static final int DIALOG_SPORGSMAAL = 100;
	private static final int DIALOG_NY_BESKED = 200;

	private MainApplication main_app;
	private TmsBeskedAdapter adapter;
	private TmsBeskedDAO beskedDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogToFile.log(TAG, "onCreate");

		main_app = (MainApplication) getApplication();
		setContentView(R.layout.besked_activity);

		TextView header = (TextView) findViewById(R.id.besked_header);
		header.setText(main_app.getSprogText(SPROG_MAIN_WINDOW + "TXT¤Header", "."));

		// The adapter and the DAO share the application's list, so a refill shows in the list.
		adapter = new TmsBeskedAdapter(this, R.layout.beskeds_listview_row, main_app.getBeskedslist());
		beskedDAO = new TmsBeskedDAO(main_app.getBeskedslist());
		beskedDAO.fillTmsBeskedList();

		ListView listView = (ListView) findViewById(R.id.besked_listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the application's list, which is the same list the adapter
				// shows.
				Tms_beskedDTO besked = main_app.getBeskedslist().get(position);
				LogToFile.log(TAG, "onItemClick: " + besked.toString());
				// Only received messages are opened; sent ones are just shown.
				if (besked.getArt() != 1)
					return;
				// Questions are checked before links, so a text that is both opens as a question.
				if (SporgsmaalModel.isSporgsmaal(besked.getTekst())) {
					Intent intent = new Intent(getApplicationContext(), DialogSporgsmaal.class);
					intent.putExtra(Tms_beskedDTO.KEY, besked);
					startActivityForResult(intent, DIALOG_SPORGSMAAL);
				} else if (LinkModel.isLink(besked.getTekst())) {
					openLink(new LinkModel(besked.getTekst()));
				} else if (besked.getStatus() < 2) {
					// Marked read, and sent so the server learns it
					besked.setStatus(2);
					besked.setBeskedLaest(System.currentTimeMillis());
					// Only messages with status below 2 get here, so a second tap writes and sends
					// nothing.
					beskedDAO.writeBesked(besked);
					beskedDAO.sendBesked(getApplicationContext(), besked);
					adapter.notifyDataSetChanged();
				}
			}
		});

		Button button = (Button) findViewById(R.id.besked_ny_button);
		button.setText(main_app.getSprogText(SPROG_MAIN_WINDOW + "Button¤New_message", "."));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), DialogInputFritekst.class);
				intent.putExtra("TITEL", main_app.getSprogText(SPROG_DIALOG_NEW + "TXT¤Header", "."));
				intent.putExtra("EMNE", "");
				intent.putExtra("TEKST", "");
				intent.putExtra("NY", true);
				// Only the text is capped at 500 characters; the subject field has no limit.
				intent.putExtra("MAXLENGTH", 500);
				intent.putExtra("BUTTON_OK", true);
				// An empty message is not sent
				intent.putExtra("SUPERVALID_0", ">=1");
				startActivityForResult(intent, DIALOG_NY_BESKED);
			}
		});

		// This screen takes the sync events until it goes; the first sync shows the progress dialog.
		MainApplication.setBeskedActivityHandler(new BeskedHandler(main_app, this, adapter));
		main_app.beskedActivityOpen = true;
		BeskedManager.showProgress = true;
		main_app.getBeskedsManager().start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogToFile.log(TAG, "onResume");
		LockOnResume.isLocked_ToLogin(this);
	}

	@Override
	protected void onDestroy() {
		LogToFile.log(TAG, "onDestroy");
		// The handler holds this activity and its adapter, so it is cleared here and sync events
		// stop reaching a destroyed screen.
		MainApplication.setBeskedActivityHandler(null);
		main_app.beskedActivityOpen = false;
		super.onDestroy();
	}

	/**
	 * A link is accepted when its type, the extension of its last path part and its number of path
	 * parts match LINK_VIDEO or LINK_PDF; video is streamed, a PDF is fetched to the fl folder first.
	 */
	private void openLink(LinkModel link) {
		LogToFile.log(TAG, "openLink: " + link.toString());
		if (isLinkType(link, LinkModel.LINK_VIDEO)) {
			Intent intent = new Intent(getApplicationContext(), Activity_video.class);
			intent.putExtra(Activity_video.INTENT_LINK, link.getLink());
			startActivity(intent);
		} else if (isLinkType(link, LinkModel.LINK_PDF)) {
			String[] params = link.getParams();
			// The fl folder is the one logout clears of PDFs
			String path = DataIO.getExternalPathToFL();
			MainApplication.checkDir(path);
			// The file is named after the last path part, so a link ending in a.pdf is saved as
			// <fl folder>/a.pdf.
			final File pdfFile = new File(path + File.separator + params[params.length - 1]);
			// An older file of the same name is removed first, so the exists and length check in
			// OnFinish judges only this download.
			pdfFile.delete();
			DownloadData.saveResponseByContentType(link.getLink(), pdfFile, new DownloadData.OnFinishedCallback() {
				@Override
				public void OnFinish() {
					if (!pdfFile.exists() || pdfFile.length() == 0) {
						showText(BeskedHandler.SPROG_LINK_ERROR_DWL);
						return;
					}
					// getUriForFile throws IllegalArgumentException if the file is outside the
					// provider's configured paths.
					Uri uri = FileProvider.getUriForFile(Activity_besked.this, "com.fl.android.tmsfileprovider", pdfFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/pdf");
					// Without this grant the PDF viewer cannot read the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(intent);
				}
			});
		} else {
			showText(BeskedHandler.SPROG_LINK_ERROR_PDF);
		}
	}

	/**
	 * Type, path part count and extension must all match. The last part is lower-cased before
	 * comparing, so linkType.extension must be lower case to match.
	 */
	private boolean isLinkType(LinkModel link, LinkType linkType) {
		String[] params = link.getParams();
		return linkType.type.equals(link.getLinkType())
				&& params.length == linkType.param_count
				&& params[params.length - 1].toLowerCase().endsWith(linkType.extension);
	}

	private void showText(String sprogPfx) {
		Toast.makeText(this, main_app.getSprogText(sprogPfx + "Text", "."), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogToFile.log(TAG, "onActivityResult:" + requestCode + " resultCode:" + resultCode);
		// A cancelled dialog changes nothing, and the list is not reloaded.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
			case DIALOG_SPORGSMAAL:
				// DialogSporgsmaal has put the image files in the outbox; the answered message
				// replaces the stored one under the same eksternRef.
				Tms_beskedDTO besvaret = (Tms_beskedDTO) data.getSerializableExtra(Tms_beskedDTO.KEY);
				besvaret.setStatus(2);
				besvaret.setBeskedLaest(System.currentTimeMillis());
				beskedDAO.sendBesked(getApplicationContext(), besvaret);
				beskedDAO.writeBesked(besvaret);
				break;
			case DIALOG_NY_BESKED:
				Tms_beskedDTO ny = new Tms_beskedDTO();
				ny.setDialogId(beskedDAO.generateUUID());
				ny.setEksternRef(MainApplication.getBesked_eksternref());
				// Art 0 marks it as sent, so the list shows it but a tap does not open it.
				ny.setArt(0);
				ny.setAppModul("BESKED");
				ny.setType("0");
				ny.setAfsender(main_app.getLoennr());
				// Empty rather than null, so the stored file reads back into the list
				ny.setModtager("");
				ny.setAfd("");
				ny.setEmne(data.getStringExtra("EMNE"));
				ny.setTekst(data.getStringExtra("TEKST"));
				ny.setSprog(main_app.getSprogKode());
				// A new message starts at status 0, below the read status of 2 that received
				// messages get.
				ny.setStatus(0);
				ny.setUdfoert(System.currentTimeMillis());
				beskedDAO.sendBesked(getApplicationContext(), ny);
				beskedDAO.writeBesked(ny);
				break;
			default:
				// Unknown request codes skip the reload.
				return;
		}
		// The list is reloaded from storage into the shared list so the message just written
		// appears.
		beskedDAO.fillTmsBeskedList();
		adapter.notifyDataSetChanged();
	}
}
