/*
 * Collects barcodes in one of two modes, POC or POD, and hands each one to Tms_data as a JSON
 * record together with a chosen barcode type and extra-info text. The mode arrives as the integer
 * ART extra (1 or 2). onResume reads it and calls set_art_mode, which points the shared KEY_ART_*
 * keys at that mode's preference entries, reloads both choice lists from the DAOs and rebuilds
 * their dialogs. A barcode enters the read-only input field only through the keyboard activity or
 * the scanner, and both return in onActivityResult. The two selections live in SharedPreferences
 * rather than in fields, so Scan, Send and Done all read them back from pref.
 * MainApplication.podCounter counts sends until Done resets it.
 */
package com.fl.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fl.and.data.Tms_barcode;
import com.fl.and.data.Tms_data;
import com.fl.and.extern.LockOnResume;
import com.fl.and.keyboard.DialogKeyAlfaNumerisk;
import com.fl.tmsdata.client.TmsPodEkstrainfoDAO;
import com.fl.tmsdata.client.TmsStregkodetyperDAO;
import com.fl.util.LogToFile;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DialogPod extends Activity {

	private static final String TAG = "DialogPod";

	public static final String COUNTER = "COUNTER";

	public static final String KEY_INTENT_ART = "ART";

	/**
	 * Preference key for the current mode's barcode type, rebuilt by set_art_mode as
	 * POD_BARCODETYPE plus the mode name, e.g. POD_BARCODETYPEPOC. Being static, it is shared by
	 * every instance and stays null until set_art_mode first runs.
	 */
	public static String KEY_ART_BARCODETYPE;

	/**
	 * Same scheme for the extra-info key, e.g. POD_EKSTRAINFOPOD; resetPrefs builds the same two
	 * names.
	 */
	public static String KEY_ART_EKSTRAINFO;

	private static final String BASE_BARCODETYPE = "POD_BARCODETYPE";

	private static final String BASE_EKSTRAINFO = "POD_EKSTRAINFO";

	/**
	 * Routes the keyboard activity's result in onActivityResult; the scanner comes back under
	 * IntentIntegrator.REQUEST_CODE instead.
	 */
	private static final int REQ_BARCODE_BY_KEYBOARD = 10;

	public enum ART_STATE {
		POC, POD
	}


	/**
	 * Values carried in the ART intent extra and sent as the record's ART field; onResume maps
	 * them back to ART_STATE, and any other value leaves the mode as it was.
	 */
	public static final int ART_STATE_POC_VALUE = 1;

	public static final int ART_STATE_POD_VALUE = 2;

	private TextView header1, barcode_input, header2, button_pod, button_poc, barcode_header;

	private Button button_aarsagskoder, button_stregkodetyper;

	private AlertDialog dialog_aarsagskoderList, dialog_stregkodetyperList;

	private SharedPreferences pref;

	private MainApplication main_app;

	private String language;

	/**
	 * Loaded per mode in set_art_mode; the dialog click handlers index them by the tapped
	 * position.
	 */
	private CharSequence[] stregkodetypeItems;

	private CharSequence[] aarsagskoderItems;

	/**
	 * Prefixes joined with suffixes to form the text keys passed to main_app.getSprogText.
	 */
	private static final String SPROG_DIALOG = "POD¤Dialog¤";

	private static final String SPROG_DIALOG_POD = "POD¤Dialog¤POD¤";

	private static final String SPROG_DIALOG_PODPOC = "POD¤Dialog¤PODPOC¤";

	/**
	 * Formats the scanner is limited to. The Scan handler sets these after ALL_CODE_TYPES, so this
	 * later setting is the one in force.
	 */
	public static final Collection<String> FL_ONE_D_CODE_TYPES = list("UPC_A", "EAN_8",
			"EAN_13", "CODE_39", "CODE_93", "CODE_128", "ITF", "RSS_14", "RSS_EXPANDED",
			"QR_CODE", "DATA_MATRIX");

	/**
	 * Wraps the values in a read-only list so callers cannot alter the public constant.
	 */
	private static List<String> list(String... values) {
		return Collections.unmodifiableList(Arrays.asList(values));
	}

	/**
	 * Clears the extra info of both modes, under the per-mode keys that set_art_mode builds.
	 */
	public static void resetPrefs(SharedPreferences pref) {
		// The barcode type entries are left as they are.
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(BASE_EKSTRAINFO + ART_STATE.POC, "");
		editor.putString(BASE_EKSTRAINFO + ART_STATE.POD, "");
		editor.apply();
	}

	private void initStregkodeType() {
		// Rebuilt on every mode change because setItems keeps the array passed at build time, not
		// the field.
		ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AlertDialogTheme);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
		builder.setTitle(main_app.getSprogText(SPROG_DIALOG + "Choose_sender¤TXT¤Header", "."));
		builder.setItems(stregkodetypeItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores the chosen text under the current mode's key, so Scan and Send treat a
				// type as chosen from now on.
				LogToFile.log(TAG, stregkodetypeItems[which].toString());
				button_stregkodetyper.setText(stregkodetypeItems[which].toString());
				setPref(KEY_ART_BARCODETYPE, stregkodetypeItems[which].toString());
			}
		});

		dialog_stregkodetyperList = builder.create();
	}

	private void initArrsagskoder() {
		ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AlertDialogTheme);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
		builder.setTitle(main_app.getSprogText(SPROG_DIALOG + "POD_Error¤TXT¤Header", "."));
		builder.setItems(aarsagskoderItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen text becomes the ARSAGSKODE of every later send until Send resets it
				// to the DAO default.
				LogToFile.log(TAG, aarsagskoderItems[which].toString());
				button_aarsagskoder.setText(aarsagskoderItems[which].toString());
				setPref(KEY_ART_EKSTRAINFO, aarsagskoderItems[which].toString());
			}
		});

		dialog_aarsagskoderList = builder.create();
	}

	/**
	 * Repoints the static keys, updates both mode buttons and the header, reloads both lists for
	 * the mode's integer, stores that integer in the activity intent and rebuilds the dialogs.
	 */
	private void set_art_mode(ART_STATE state) {
		LogToFile.log(TAG, "set_art_mode " + state);
		KEY_ART_BARCODETYPE = BASE_BARCODETYPE + state.toString();
		KEY_ART_EKSTRAINFO = BASE_EKSTRAINFO + state.toString();
		// Stays -1 only if no case matches, which the two enum values never allow.
		int art = -1; // default
		switch (state) {
		case POC:
			// The active mode's button is disabled so it cannot be long-pressed again, and the
			// other one is marked selected.
			button_poc.setEnabled(false);
			button_pod.setEnabled(true);
			button_poc.setSelected(false);
			button_pod.setSelected(true);
			button_poc.setPressed(false);
			button_pod.setPressed(false);
			art = ART_STATE_POC_VALUE;
			header1.setText(main_app.getSprogText(SPROG_DIALOG + "POC¤TXT¤Header",
					".POC Afhentning"));
			break;
		case POD:
			button_poc.setEnabled(true);
			button_pod.setEnabled(false);
			button_poc.setSelected(true);
			button_pod.setSelected(false);
			button_poc.setPressed(false);
			button_pod.setPressed(false);
			art = ART_STATE_POD_VALUE;
			header1.setText(main_app.getSprogText(SPROG_DIALOG_POD + "TXT¤Header",
					".POD Levering"));
			break;
		}
		stregkodetypeItems = TmsStregkodetyperDAO.getData(art);
		aarsagskoderItems = TmsPodEkstrainfoDAO.getData(language, art);
		// Replacing the activity intent keeps the mode: onResume reads ART from it again after the
		// keyboard or scanner returns, and sendBarcode reads it for the record. Other extras of
		// the starting intent are dropped.
		setIntent(new Intent().putExtra(KEY_INTENT_ART, art));
		// Must follow the two loads above, since the builders take the arrays as they are at that
		// moment.
		initStregkodeType();
		initArrsagskoder();
		// Shows the new mode's saved choices, which differ per mode because the keys have just
		// changed.
		update_Type_Info_ButtonText();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogToFile.initLogging();
		LogToFile.log(TAG, "oncreate");

		// Must come before setContentView, as Android requires window features to be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Taps outside the dialog-styled window do not close it; with onBackPressed empty, Done is
		// the way out.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.dialog_pod_poc);

		main_app = (MainApplication) getApplication(); // get main application
		pref = main_app.getTmsPrefs(); // get shared preferences
		language = main_app.getSprogKode();

		// Header 1
		header1 = (TextView) findViewById(R.id.dialog_pod_header1);

		// Header 2 (With counter)
		header2 = (TextView) findViewById(R.id.dialog_pod_header2);
		// Shows the count of sends since the last Done, kept in a static MainApplication field so
		// it outlives this activity.
		header2.setText(createCounterTextForHeader());

		// ART - POD or POC

		button_pod = (TextView) findViewById(R.id.dialog_pod_but_pod);
		// A tap only shows a hint; switching mode needs a long press.
		button_pod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = main_app.getSprogText(SPROG_DIALOG_PODPOC + "Button¤Click_Alert",
						".Tryk i 2 sekunder for at skifte");
				Toast.makeText(v.getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
		button_pod.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				set_art_mode(ART_STATE.POD);
				return false;
			}
		});
		button_pod.setText(main_app.getSprogText(SPROG_DIALOG_PODPOC + "Button¤POD", "."));

		button_poc = (TextView) findViewById(R.id.dialog_pod_but_poc);
		button_poc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = main_app.getSprogText(SPROG_DIALOG_PODPOC + "Button¤Click_Alert",
						".Tryk i 2 sekunder for at skifte");
				Toast.makeText(v.getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
		button_poc.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				set_art_mode(ART_STATE.POC);
				return false;
			}
		});
		button_poc.setText(main_app.getSprogText(SPROG_DIALOG_PODPOC + "Button¤POC", "."));

		barcode_header = (TextView) findViewById(R.id.dialog_pod_text);
		barcode_header.setText(main_app.getSprogText(SPROG_DIALOG_POD + "TXTBOX¤Header_Barcode", "."));

		// Barcode Input
		barcode_input = (TextView) findViewById(R.id.dialog_pod_barcode);
		// TYPE_NULL keeps the soft keyboard from opening; text comes only from the keyboard
		// activity or the scanner.
		barcode_input.setInputType(InputType.TYPE_NULL);
		barcode_input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the keyboard activity titled with the barcode header text; its RETURNTEXT
				// comes back under REQ_BARCODE_BY_KEYBOARD.
				Intent intent = new Intent(getApplicationContext(), DialogKeyAlfaNumerisk.class);
				intent.putExtra("TITLE", barcode_header.getText());
				intent.putExtra("SUPERVALID_0", "<=10");
				startActivityForResult(intent, REQ_BARCODE_BY_KEYBOARD);
			}
		});

		// Held for the scan handler, where this refers to the listener, so the scanner's result
		// returns to this activity's onActivityResult.
		final Activity activity = this;

		// POD Buttons

		// Scan
		Button button_scan = (Button) findViewById(R.id.dialog_pod_but_scan);
		button_scan.setText(main_app.getSprogText(SPROG_DIALOG_POD + "Button¤Scan", "."));
		button_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogToFile.log(TAG, "Scan");
				// Scanning is refused until a barcode type has been chosen for the current mode.
				if (pref.getString(KEY_ART_BARCODETYPE, "").length() < 1) {
					String text = main_app.getSprogText(
							SPROG_DIALOG + "POD_Error_popup¤TXT¤NO_SENDER", ".");
					Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
					return;
				}
				IntentIntegrator integrator = new IntentIntegrator(activity);
				integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
				integrator.setPrompt("TMS Scan");
				// Camera 0, no beep and no saved barcode image.
				integrator.setCameraId(0);
				integrator.setBeepEnabled(false);
				integrator.setBarcodeImageEnabled(false);
				integrator.setDesiredBarcodeFormats(FL_ONE_D_CODE_TYPES);
				integrator.initiateScan();
			}
		});

		// Chose sender
		button_stregkodetyper = (Button) findViewById(R.id.dialog_pod_but_afsender);
		button_stregkodetyper
				.setText(main_app.getSprogText(SPROG_DIALOG_POD + "Button¤Chose_sender", "."));
		button_stregkodetyper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the dialog built for the current mode by the last set_art_mode.
				dialog_stregkodetyperList.show();
			}
		});

		// Ekstra info
		button_aarsagskoder = (Button) findViewById(R.id.dialog_pod_but_ekstrainfo);
		button_aarsagskoder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_aarsagskoderList.show();
			}
		});

		final Button button_done = (Button) findViewById(R.id.dialog_pod_but_done);
		button_done.setText(main_app.getSprogText(SPROG_DIALOG_POD + "Button¤Done", "."));
		button_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three cases. With no type and a barcode typed, the no-sender toast shows and the
				// window stays open. With no type and no barcode, it just closes. With a type
				// chosen, a non-empty barcode is sent before closing; e.g. type set and field
				// empty closes without sending.
				if (pref.getString(KEY_ART_BARCODETYPE, "").length() < 1
						&& barcode_input.getText().length() > 0) {
					String text = main_app.getSprogText(
							SPROG_DIALOG + "POD_Error_popup¤TXT¤NO_SENDER", ".");
					Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
					return;
				}
				if (pref.getString(KEY_ART_BARCODETYPE, "").length() < 1
						&& barcode_input.getText().length() < 1) {
					beforeFinish();
					finish();
				} else {
					if (pref.getString(KEY_ART_BARCODETYPE, "").length() > 0
							&& barcode_input.getText().length() > 0
							&& pref.getString(KEY_ART_BARCODETYPE, "").length() > 0) {
						sendBarcode(barcode_input.getText().toString());
					}
					beforeFinish();
					finish();
				}
			}
		});

		Button button_send = (Button) findViewById(R.id.dialog_pod_but_send);
		button_send.setText(main_app.getSprogText(SPROG_DIALOG_POD + "Button¤Send", "."));
		button_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike Done, Send keeps the window open. It needs both a barcode and a type,
				// then clears the field and resets the extra info to the DAO default so it does
				// not carry over to the next barcode.
				String barcode = barcode_input.getText().toString();
				if (barcode.length() < 1) {
					String text = main_app.getSprogText(SPROG_DIALOG
							+ "POD_Error_popup¤TXT¤NO_WAYBILL", ".");
					Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
					return;
				}
				if (pref.getString(KEY_ART_BARCODETYPE, "").length() < 1 && barcode.length() > 0) {
					String text = main_app.getSprogText(SPROG_DIALOG
							+ "POD_Error_popup¤TXT¤NO_SENDER", ".");
					Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
					return;
				}
				sendBarcode(barcode);
				barcode_input.setText("");
				String defaultText = TmsPodEkstrainfoDAO.defaultText;
				button_aarsagskoder.setText(defaultText);
				setPref(KEY_ART_EKSTRAINFO, defaultText);
			}
		});

		// The scroll view is only looked up to log its position.
		ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
		LogToFile.log(TAG, "scroll Y:" + scroll.getScrollY());
	}

	@Override
	protected void onStart() {
		super.onStart();

		LogToFile.log(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();

		LogToFile.log(TAG, "onResume");

		LockOnResume.isLocked_ToLogin(this);

		Intent intent = getIntent();
		// Gives -1 when there is no ART extra; then no mode is applied and the static keys keep
		// whatever the last set_art_mode put there.
		int init_art = intent.getIntExtra(KEY_INTENT_ART, -1);
		LogToFile.log(TAG, "init_art=" + init_art);
		switch (init_art) {
		case ART_STATE_POC_VALUE:
			set_art_mode(ART_STATE.POC);
			break;
		case ART_STATE_POD_VALUE:
			set_art_mode(ART_STATE.POD);
			break;
		}

		// Runs even when no mode matched, redrawing the buttons from the existing keys.
		update_Type_Info_ButtonText();
	}

	/**
	 * Shows the stored type, or the choose prompt if none is stored. For extra info, an empty
	 * entry is replaced by TmsPodEkstrainfoDAO.defaultText and written back, so the next send
	 * carries that default.
	 */
	private void update_Type_Info_ButtonText() {
		String barcode_type_text = pref.getString(KEY_ART_BARCODETYPE, "");
		if (barcode_type_text.length() > 0) {
			button_stregkodetyper.setText(barcode_type_text);
		} else {
			button_stregkodetyper.setText(main_app.getSprogText(SPROG_DIALOG_POD
					+ "Button¤Chose_sender", "."));
		}

		String ekstraInfo_text = pref.getString(KEY_ART_EKSTRAINFO, "");
		if (ekstraInfo_text.length() > 0) {
			button_aarsagskoder.setText(ekstraInfo_text);
		} else {
			String defString = TmsPodEkstrainfoDAO.defaultText;
			button_aarsagskoder.setText(defString);
			setPref(KEY_ART_EKSTRAINFO, defString);
		}
	}

	/**
	 * Clears only the current mode's extra info, so the barcode type stays chosen for the next
	 * visit; resetting podCounter restarts the header count at 0.
	 */
	private void beforeFinish() {
		setPref(KEY_ART_EKSTRAINFO, "");
		MainApplication.podCounter = 0;
		setResult(RESULT_OK, new Intent());
	}

	/**
	 * Builds the record from the given text plus the current mode and both stored choices. It
	 * hands the JSON to a new Tms_data under the type BARCODE, then bumps the counter and header.
	 */
	private void sendBarcode(String barcode) {
		Tms_barcode barcode_vals = new Tms_barcode();
		barcode_vals.setDATA_ID(0L);
		barcode_vals.setKORREKTIONSNR(0L);
		barcode_vals.setBARCODE(barcode);
		// ART goes as text, e.g. "2" in POD mode, or "0" if the intent has no ART extra.
		barcode_vals.setART(getIntent().getIntExtra(KEY_INTENT_ART, 0) + "");
		// A single space is sent when nothing is stored under the key.
		barcode_vals.setBARCODETYPE(pref.getString(KEY_ART_BARCODETYPE, " "));
		barcode_vals.setARSAGSKODE(pref.getString(KEY_ART_EKSTRAINFO, " "));
		barcode_vals.setREGNSKAB(MainApplication.global_account);
		barcode_vals.setRESSOURCE(" ");
		JSONObject json = barcode_vals.toJSON();
		new Tms_data(getApplicationContext(), "BARCODE", json, null, null);
		MainApplication.podCounter++;
		header2.setText(createCounterTextForHeader());
		String text = main_app.getSprogText(SPROG_DIALOG + "POD_Error_popup¤TXT¤OK_Sent", ".");
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private String createCounterTextForHeader() {
		return main_app.getSprogText(SPROG_DIALOG_POD + "TXT¤Header2", ".") + " - "
				+ MainApplication.podCounter;
	}

	/**
	 * Left empty so the back key does not close the activity.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * apply writes to disk asynchronously, but reads through the same SharedPreferences object see
	 * the new value at once.
	 */
	private void setPref(String key, String value) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.apply();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case REQ_BARCODE_BY_KEYBOARD:
			if (resultCode == RESULT_OK) {
				String value = intent.getStringExtra("RETURNTEXT");
				barcode_input.setText(value);
			}
			break;
		case IntentIntegrator.REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// Only the text is used; the format is just logged.
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				LogToFile.log(TAG, contents + ", " + format);
				barcode_input.setText(contents);
			}
			break;
		default:
			break;
		}
		// super is called only for results that were not OK, including those of unhandled request
		// codes.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
