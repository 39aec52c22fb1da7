/*
 * Stores messages as one JSON file per message in the message folder, named by the external
 * reference, and loads them into a list shared with the caller. udpakDataListe splits the
 * downloaded message table into those files when the table's timestamp differs from the saved sync
 * timestamp. fillTmsBeskedList reads every file back, sorts newest first and groups the messages
 * by dialog id, so each dialog sits in one run. updateNotifications counts unread received
 * messages and shows or clears a single ongoing notification, comparing against the count kept on
 * the application. writeBesked and removeAllBesked change the stored files directly, and
 * sendBesked hands a new message to Tms_data.
 */
package com.fl.tmsdata.client;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fl.and.data.DownloadData;
import com.fl.and.data.Tms_beskedDTO;
import com.fl.and.data.Tms_data;
import com.fl.android.Activity_besked_notification;
import com.fl.android.MainApplication;
import com.fl.android.R;
import com.fl.util.DataUtil;
import com.fl.util.LogToFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Beskeder gemmes som flade filer
 *
 */
public class TmsBeskedDAO {
	private static final String TAG = "TmsBeskedDAO";
	/**
	 * The caller's list is kept by reference and filled in place, so whoever passed it in sees the
	 * refilled contents.
	 */
	private final List<Tms_beskedDTO> list;
	public static final String DATATABLE = "besked";
	public static final String DATATABLE_LIST = "tms_"+DATATABLE;
    public static final boolean BESKEDLOGGING = false;
	public static ArrayList<Long> blockedMessagesRef = new ArrayList<Long>(); 
	
	public TmsBeskedDAO(List<Tms_beskedDTO> objects) {
		super();
		this.list = objects;
	}

	/**
	 * Unpack data-listen fra serveren. Det er en JSONArray med data-definitioner til TmsDataDTO'er.
	 */
	public void udpakDataListe(  ) {
		File data = null;
		long _data_timestamp = 0;
		long _last_timestamp = 0;
		// The downloaded table's timestamp is compared with the one saved after the last complete
		// unpack; equal values mean there is nothing new to split.
		_data_timestamp = DownloadData.getTimestamp(DATATABLE);				
		_last_timestamp = MainApplication.getBesked_sync_timestamp();
		LogToFile.log(TAG, "udpakDataListe: data_timestamp:"+_data_timestamp+", last timestamp:"+_last_timestamp);
		
		if ( _data_timestamp == _last_timestamp ) {
			return;  // Der er ikke opdateret data - exit from method
		}
		
		//  Der er modtaget opdateret data fra serveren
		String data_file_name = MainApplication.getDATA()+File.separator+DATATABLE+".data";
		data	= new File(data_file_name);
		if (! data.exists() ) {
			// Der findes ingen data at udpakke
			return;
		}
		DataUtil dataUtil = new DataUtil();
		String content = dataUtil.LoadToString(data);
		
		JSONArray jdata;
		try {
			jdata = new JSONArray(content);
			LogToFile.log(TAG, "JSON length: "+jdata.length());
			for( int i=0; i<jdata.length(); i++ ) {
				JSONObject jobj = jdata.getJSONObject(i);
				
				Tms_beskedDTO besked = new Tms_beskedDTO(jobj);
				
				// The file name is the external reference, so a message already on disk is skipped
				// and never overwritten by the server copy; changes saved through writeBesked
				// survive a resync.
				File besked_file = new File( MainApplication.getBESKED_PATH()+File.separator+besked.getEksternRef() );
				if ( besked_file.exists() )  continue;
			
				Log.d(TAG,"New TMS-Besked RAW: "+jobj );
				// Each file holds the raw server JSON object, which fillTmsBeskedList later parses
				// back into a Tms_beskedDTO.
				FileWriter f2 = new FileWriter(besked_file);
				BufferedWriter bw = new BufferedWriter(f2);
				bw.write( jobj.toString() );
				bw.close();
			}
		} catch (Exception e) {
			LogToFile.log(TAG, "udpakDataListe: " + e.getMessage() );
			return; // not stored as unpacked, so the next run tries again
		}
		// Reached only when every object was parsed and written. A failure returns before this
		// point, so the old timestamp stays and the next call retries, skipping the files already
		// written.
		MainApplication.setBesked_sync_timestamp( _data_timestamp );
	}
	
	/**
	 * Cancels every notification this app has posted, not only the message notification.
	 */
	public static void clearNotifications(Application app) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mManager = (NotificationManager) app.getSystemService(ns);
		mManager.cancelAll();
	}

	/**
	 * Below API 26 nothing happens and the builder's channel id is ignored; on newer versions,
	 * creating a channel that already exists with the same id leaves its settings as they were.
	 */
	private void createNotificationChannel(Context context, String CHANNEL_ID, String name, String description, int importance) {

		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {

			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
			channel.setDescription(description);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			channel.setShowBadge(false);
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(channel);
			}
		}
	}

	/**
	 * Opdaterer den beskeds-notifikations der vises på notification baren i toppen af skærmen.
	 */
	public void updateNotifications(MainApplication app, List<Tms_beskedDTO> list) {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mManager = (NotificationManager) app.getSystemService(ns);
			// Everything is cancelled first, so when there are no unread messages the method
			// simply leaves the bar empty.
			mManager.cancelAll();
			
			// Only received messages (art 1) with status below 2 count. For example, three
			// received messages with statuses 0, 1 and 2 give a count of 2, and sent messages
			// never count.
			int besked_antal_nye = 0;												
			for (int i = 0; i < list.size(); i++)	{ 
				Tms_beskedDTO item = list.get(i);
				if (item.getArt() == 1) { // modtaget besked
					int item_status = item.getStatus();
					if (item_status < 2) {	
						besked_antal_nye++;		
					}
				}
			}												
		
			if ( besked_antal_nye > 0 ) {
				Intent notificationIntent = new Intent(app.getApplicationContext(), Activity_besked_notification.class);

				PendingIntent pIntent = PendingIntent.getActivity(app.getApplicationContext(),0, notificationIntent, 0);

				String tickerText = app.getSprogText("MESSAGE¤Notification¤New_message¤TXT¤Header", ".");
				String contentTitle = app.getSprogText("MESSAGE¤Notification¤New_message¤TXT¤Header", ".");
				String contentText = app.getSprogText("MESSAGE¤Notification¤New_message¤TXT¤Unread_messages", ".");

				// The channel id, name and description are fixed, and the channel is set up before
				// the builder uses its id.
				String CHANNEL_ID = "Messages", name = "Message-notifications", description = "Notification when a new message is received";
				int importance = NotificationManager.IMPORTANCE_HIGH;
				createNotificationChannel(app, CHANNEL_ID,name,description,importance);

				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(app.getApplicationContext(), CHANNEL_ID)
								.setSmallIcon(R.drawable.logo64_tms)
								.setAutoCancel(false)
								.setTicker(tickerText)
								.setContentTitle(contentTitle)
								.setContentText(contentText)
								.setContentIntent(pIntent)
								.setOngoing(true) /* non-dismissable */
								.setOnlyAlertOnce(true); /* ... only first time ... */


				// Sound and vibration only when the number of unread messages has grown
				if (besked_antal_nye > app.besked_antal_ulaset) {
					// Example: going from 1 to 3 unread plays sound and vibration, while staying
					// at 3 or dropping to 2 updates the notification silently.
					mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
				}

				// A fixed id makes each posted notification replace the previous one instead of
				// stacking.
				int notifyID = 0;

				mManager.notify(notifyID, mBuilder.build());

			}
			
			// Saved even when it is zero, so the next rise from zero alerts again.
			app.besked_antal_ulaset = besked_antal_nye;
		
	}


	/**
	 * Overwrites the message's file with the DTO's current JSON, which is how local changes
	 * persist across fillTmsBeskedList calls and udpakDataListe runs.
	 */
	public void writeBesked(Tms_beskedDTO dto) {
		String file_name = MainApplication.getBESKED_PATH()+File.separator+dto.getEksternRef();
		JSONObject dto_json = dto.toJSON();
		DataUtil dataUtil = new DataUtil();
		dataUtil.SaveString(file_name, dto_json.toString());
	}
	
	/**
	 * Deletes every message file and the table's .meta and .data files, then resets the sync
	 * timestamp to 0. The next udpakDataListe therefore returns early until a new .data file is
	 * downloaded, and then unpacks it unless its timestamp is also 0.
	 */
	public static void removeAllBesked() {
		File beskeds = new File(MainApplication.getBESKED_PATH());
		File [] file_list = beskeds.listFiles();
		for( File f : file_list )
			f.delete();
		
		File candidate = new File( MainApplication.getDATA()+File.separator+DATATABLE+".meta" );
		candidate.delete();		
		candidate = new File( MainApplication.getDATA()+File.separator+DATATABLE+".data" );
		candidate.delete();		
		MainApplication.setBesked_sync_timestamp( 0L );
	}
	

	/**
	 * The message JSON goes to Tms_data under "BESKED", and the attachments go as a JSON array
	 * under "ATTACHMENTLST", or as null when the set is empty.
	 */
	public void sendBesked( Context ctx, Tms_beskedDTO new_msg ) {
		JSONObject data = new_msg.toJSON();
		JSONArray attachment = null;
		if( new_msg.getAttachments().size() > 0 ) {
			Set<String> list = new_msg.getAttachments();
			attachment = new JSONArray(list);	
		} 
		new Tms_data(ctx, "BESKED",data, "ATTACHMENTLST", attachment);

	}
	
	/**
	 * Files that are not valid JSON are skipped after printing a stack trace. The rest are sorted
	 * and grouped in a separate list and copied into the shared list only at the end, replacing
	 * its contents.
	 */
	public void fillTmsBeskedList() {
		List<Tms_beskedDTO> dtos = new ArrayList<Tms_beskedDTO>();
		File beskeds = new File(MainApplication.getBESKED_PATH());
		File [] file_list = beskeds.listFiles();
		// An empty folder empties the shared list; a missing folder gives null and throws.
		if (file_list.length < 1) { this.list.clear(); return; }
		
		for( File f : file_list ) {
			DataUtil dataUtil = new DataUtil();
			String content = dataUtil.LoadToString(f);
			JSONObject tms_t;
			try {
				tms_t = new JSONObject(content);
				dtos.add( new Tms_beskedDTO(tms_t));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Sorting must come before grouping, because grouping keeps the sorted position of each
		// dialog's newest message and pulls the dialog's later messages up behind it.
		Collections.sort(dtos,new TmsBeskedComparator());
		groupOnDialogId(dtos);
		this.list.clear();
		this.list.addAll(dtos);
	}

	/**
	 * Example with newest first A1, B1, A2, B2: at j=0, A2 moves to index 1, giving A1, A2, B1,
	 * B2, and later steps find each next match already adjacent. Each step pulls only the nearest
	 * match, but as j advances the chain continues, so A1, B1, A2, A3 becomes A1, A2, A3, B1. The
	 * running time is quadratic in the list size.
	 */
	public void groupOnDialogId(List<Tms_beskedDTO> list) {
		for(int j = 0;j < list.size()-1;j++)
			move(j, list);
	}
	
	// Moves the next message with the same dialog id directly after position j
	private void move(int j,List<Tms_beskedDTO> list) {
		// The search starts just after j; if the match is already at j+1, removing and re-adding
		// it leaves the list unchanged.
		int indx = j+1;
			for (int i = indx;i < list.size();i++) {
				if( list.get(j).getDialogId().equals( list.get(i).getDialogId()) ) {
		    		Tms_beskedDTO moved = list.get(i);
		    		list.remove(i);
		    		list.add(j+1, moved);
		    		break;
		    	}
			}		
	}

	// Newest message first
	static class TmsBeskedComparator implements Comparator<Tms_beskedDTO>{
	    /**
	     * Returns -1 when left is newer, 1 when it is older and 0 when both are equal, giving
	     * descending order by getUdfoert; comparing instead of subtracting avoids overflowing the
	     * long difference into an int.
	     */
	    @Override
	    public int compare(Tms_beskedDTO left, Tms_beskedDTO right) {
	    	int a = left.getUdfoert() < right.getUdfoert() ? 1 : 0;
	    	return left.getUdfoert() > right.getUdfoert() ? -1 : a;
	    }
	}
	
	/**
	 * A random UUID with its hyphens removed, giving 32 hexadecimal characters.
	 */
	public String generateUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
	
	/**
	 * Appends three hand-built messages to the shared list without clearing it: two in dialog
	 * "id_1" (one sent, one received) and one received message in "id_2" with many input markers.
	 * The second and third messages share external reference 1000.
	 */
	public void fillTmsBeskedList_Test() {
		Tms_beskedDTO beskedDTO = null;
		
		beskedDTO = new Tms_beskedDTO();
		beskedDTO.setDialogId("id_1");
		beskedDTO.setAppModul("BESKED");
		beskedDTO.setType("0");
		beskedDTO.setArt(0);
		beskedDTO.setAfsender("8945");
		beskedDTO.setModtager("Fornavn Efternavn");
		beskedDTO.setAfd("International Division");
		beskedDTO.setEksternRef(100L);
		beskedDTO.setStatus(0);
		beskedDTO.setTekst(getLangTekst());
		beskedDTO.setEmne("INDGÅENDE FLAD TEKST");
		beskedDTO.setUdfoert(System.currentTimeMillis());
		beskedDTO.setBeskedLaest(0L);
		beskedDTO.setBeskedBekraftet(0L);
		list.add(beskedDTO);
		
		beskedDTO = new Tms_beskedDTO();
		beskedDTO.setDialogId("id_1");
		
		beskedDTO.setAppModul("POD");
		beskedDTO.setType("2");
		beskedDTO.setArt(1);
		beskedDTO.setAfsender("PALLEOPTÆLLING");
		beskedDTO.setModtager("");	
		beskedDTO.setAfd("");
		beskedDTO.setEksternRef(1000L);
		beskedDTO.setStatus(0);
		beskedDTO.setTekst("Linie 1 uden input\nAntal helpaller retur <input|2[*]>\nAntal <input|2> halvpaller retur");
		beskedDTO.setEmne("Type 2 test");
		beskedDTO.setUdfoert(System.currentTimeMillis()+10000);
		beskedDTO.setBeskedLaest(0L);
		beskedDTO.setBeskedBekraftet(0L);
		list.add(beskedDTO);

		beskedDTO = new Tms_beskedDTO();
		
		beskedDTO.setTekst(
			 "Linie 1 uden input\n"
		    +"Tal......................<input|2>\n"
		    +"Ja/nej...................<input|3>\n"
		    +"Tekst....................<input|4>\n"
		    +"Stregkode................<input|7>\n"
		    +"Billede..................<input|8>\n"
		    +"Linie 7 uden input\n"
		    +"Linie 8 uden input er en lang line uden lineskift, men som wrapper automatisk.\n"
		    +"Linie 9 uden input\n"
		    +"Linie 10 uden input\n"
		    +"Ja/nej...................<input|3>\n"
			);
		
		beskedDTO.setDialogId("id_2");
		beskedDTO.setAppModul("BESKED");
		beskedDTO.setType("2");
		beskedDTO.setArt(1);
		beskedDTO.setAfsender("TestAfsender");
		beskedDTO.setModtager("");	
		beskedDTO.setAfd("Afd");
		beskedDTO.setEksternRef(1000L);
		beskedDTO.setStatus(0);
		beskedDTO.setEmne("FLERE TYPER");
		beskedDTO.setUdfoert(System.currentTimeMillis()-120000);
		beskedDTO.setBeskedLaest(0L);
		beskedDTO.setBeskedBekraftet(0L);
		list.add(beskedDTO);
	
	}
	
	
	/**
	 * Long body text for the first sample message.
	 */
	private static String getLangTekst() {
		return "Når det kommer til el-biler, så er den største ulempe den begrænsede rækkevidde, da der blandt andet ikke "
		+ "er kommet et gennembrud inden for lagring af energi. Dette problem har et hold af forskere fra "
		+ "Toyohashi University i Japan nu fremvist et løsningsforslag på. I stedet for at satse på nye og bedre "
		+ "batterier, så har holdet udvikle en metode, til at forsyne bilen med energi imens den kører. "
		+ "Idéen er, at overføre energi trådløst til bilen via sendere, der er bygget ind i vejbanen.";
	}
	
}
