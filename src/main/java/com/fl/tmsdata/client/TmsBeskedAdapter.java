/*
 * Builds one list row per message, showing the send time, sender and external reference, a status
 * line and the message body. getView reads the adapter's backing list directly and compares each
 * message's dialog id with the one just above it, so consecutive messages of one dialog read as a
 * thread. The first message of a thread shows the subject in its body and collapses its left
 * spacer, while later ones keep the spacer as an indent. The status text and colour bar depend on
 * art (0 for sent, 1 for received) and, for received messages, on whether the text is a link and
 * on the status value. Threads only appear if the list is already grouped by dialog id.
 */
package com.fl.tmsdata.client;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fl.and.data.BaseModel;
import com.fl.and.data.LinkModel;
import com.fl.and.data.Tms_beskedDTO;
import com.fl.android.MainApplication;
import com.fl.android.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class TmsBeskedAdapter extends ArrayAdapter<Tms_beskedDTO> {
	private static final String TAG = "TmsBeskedAdapter";
	/**
	 * Application object, used only to look up translated status texts by key, with "." as the
	 * second argument.
	 */
	private MainApplication main_app;
	private List<Tms_beskedDTO> items;

	public TmsBeskedAdapter(Context context,int textViewResourceId,List<Tms_beskedDTO> objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.main_app = (MainApplication) context.getApplicationContext();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		 

		// Reads from the list passed to the constructor rather than calling getItem, so that list
		// must be the same one the ArrayAdapter holds.
		Tms_beskedDTO item = items.get(position);
		LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		DateFormat df = DateFormat.getInstance();
		// getUdfoert is treated as epoch milliseconds and formatted with the default locale's
		// short date and time style.
		String datetime_str = df.format(new Date(item.getUdfoert()));
		
		// A message continues a thread when the previous row has the same dialog id
		boolean isInThread = false;
		// The first row never counts as a continuation, and the upper bound keeps both position-1
		// and position inside the list.
		if (position > 0 && position < items.size() )
			if (items.get(position-1).getDialogId().equals(items.get(position).getDialogId()) )
				isInThread = true;
		
		// A new row is inflated on every call and convertView is ignored, so no text, colour or
		// spacer width from a recycled row carries over.
		View v = vi.inflate(R.layout.beskeds_listview_row, null);
		String head_tekst = "";
		// Example: a dialog of three messages shows "subject\ntext" on its first row and plain
		// text on the other two.
		if (!isInThread)
			head_tekst = item.getEmne() + "\n";
		
		TextView tv_tittle1 = (TextView) v.findViewById(R.id.besked_send_textView1);
		tv_tittle1.setText(datetime_str+" - "+item.getAfsender()+" ("+item.getEksternRef()+")");
		
		TextView tv_tittle2 = (TextView) v.findViewById(R.id.besked_send_textView2);
		tv_tittle2.setText(item.getEmne());
		
		String head_tekst1 = head_tekst + BaseModel.stripMarkup(item.getTekst());
		TextView tv_tittle3 = (TextView) v.findViewById(R.id.besked_send_textView3);
		tv_tittle3.setText(head_tekst1);
		tv_tittle3.setTextColor(Color.WHITE);
		
		View spacer_view = v.findViewById(R.id.besked_send_spacer_1);
		View color_view = v.findViewById(R.id.besked_send_spacer_2);
		
		// Rows that start a thread get a zero-width spacer; continuation rows keep the layout's
		// width, which indents them under the first message.
		if (!isInThread) {
            ViewGroup.LayoutParams params = spacer_view.getLayoutParams();
            params.width = 0;
            spacer_view.setLayoutParams(params);
		}

		
		// Sent messages get a green bar and a "Sent" label that replaces the subject set above;
		// rows with any other art value keep the subject.
		if (item.getArt() == 0)	{ // Sendt besked
			int dark_green = Color.argb(255, 0, 187, 0);
			color_view.setBackgroundColor(dark_green);
			
			tv_tittle2.setText( main_app.getSprogText("MESSAGE¤Main_Window¤Message¤Message_Status¤Sent",".") );
			tv_tittle2.setTextColor(dark_green);
		}
		else if (item.getArt() == 1) { // modtaget besked
			int red = Color.argb(255, 187, 0, 0);
			int green = Color.argb(255, 0, 187, 0);
			color_view.setBackgroundColor(red);
			
			// A received message whose text LinkModel recognises as a link gets a gray bar and an
			// empty status line instead of read or unread.
			if ( LinkModel.isLink(item.getTekst()) ) 
			{
				int gray = Color.argb(255, 102, 102, 102);
				color_view.setBackgroundColor(gray);
				tv_tittle2.setText("");	
			}
			else {
				int item_status = item.getStatus();
				// Status 2 counts as read; every other value, including 0 and 1, shows as unread
				// in red.
				if (item_status == 2) {						
					tv_tittle2.setTextColor(green);
					tv_tittle2.setText( main_app.getSprogText("MESSAGE¤Main_Window¤Message¤Message_Status¤Read",".") );
				}
				else {
					tv_tittle2.setTextColor(red);
					tv_tittle2.setText( main_app.getSprogText("MESSAGE¤Main_Window¤Message¤Message_Status¤unread",".") );
				}	
			}
		}
		
		return v;
	}

}
