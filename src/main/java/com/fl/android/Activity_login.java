/*
 * Login screen where the driver picks a company and a language, types a driver number, then logs
 * in; a driver who is already logged in is sent straight to Activity_status. Picking a company or
 * a language stores it in MainApplication at once and redraws the texts and logo through setTexts.
 * The login button saves the number in preferences, marks the app as logged in and sends a LOGIN
 * status. It then starts the tracker when both location permissions are held, or asks for them and
 * continues in onRequestPermissionsResult. Either way videre starts the background work and moves
 * on to Activity_vehicle.
 */
package com.fl.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fl.and.background.Background;
import com.fl.and.data.CompanyModel;
import com.fl.and.data.CompanyRegister;
import com.fl.and.data.Consts;
import com.fl.and.extern.LockOnResume;
import com.fl.and.installer.UpdateDialog;
import com.fl.and.keyboard.DialogKeyTal;
import com.fl.and.keyboard.KeyboardActivityBase;
import com.fl.util.LogToFile;

/**
 * Login activity: firma, sprog og chaufførnummer
 *
 */
public class Activity_login extends AppCompatActivity {

    /**
     * Request code for DialogKeyTal, matched in onActivityResult; REQUEST_LOKATION is matched in
     * onRequestPermissionsResult instead.
     */
    private static final int DIALOG_INTENT_LOENNR = 0;
    private static final int REQUEST_LOKATION = 1;

    private static final String TAG = "Activity_login";

    private static final String SPROG_ACT_PFX = "LOGIN¤Main_Window¤Login¤";
    private static final String SPROG_DIALOG_PFX = "LOGIN¤Dialog¤";

    private MainApplication main_app;

    private final CompanyRegister companyRegister = new CompanyRegister();
    private CompanyModel firma;
    /**
     * Stays empty until a number comes back from DialogKeyTal, and login is refused while it has
     * no characters.
     */
    private String edit_loennr = "";

    private TextView companyRowLabel, companyRowText, sprogRowLabel, sprogRowText, loennrRowLabel, loennrRowText;

    private Button but_login;

    private ImageView logo;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LogToFile.initLogging();
        LogToFile.log(TAG, "onCreate");

        main_app = (MainApplication) getApplication();

        // En chauffør der allerede er logget ind går direkte til status; baggrundsarbejdet
        // startes igen (fx efter genstart), og det genstarter trackeren
        if (main_app.isLogged_in()) {
            main_app.startBackGroundWorker();
            startActivity(new Intent(this, Activity_status.class));
            finish();
            // The return skips the layout setup; onResume then sees isFinishing and stops before
            // setTexts, whose views were never looked up.
            return;
        }

        setContentView(R.layout.login_activity);

        logo = (ImageView) findViewById(R.id.login_imageView1);

        // Uden gemt firma vælges det første i registeret
        firma = main_app.getCompany();
        // Only the length of the account is tested, so any stored account of at least one
        // character keeps the stored company.
        if (firma.getAccount().length() < 1) {
            firma = companyRegister.getCompany(0);
        }

        /* Firma **/
        TableRow row = (TableRow) findViewById(R.id.login_company);
        companyRowLabel = (TextView) findViewById(R.id.login_textCompany1);
        companyRowText = (TextView) findViewById(R.id.login_textCompany2);
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The themed wrapper gives the dialog R.style.AlertDialogTheme; the items are the
                // register's names, so the picked index is also the index passed to getCompany.
                new AlertDialog.Builder(new ContextThemeWrapper(Activity_login.this, R.style.AlertDialogTheme))
                        .setTitle(main_app.getSprogText(SPROG_DIALOG_PFX + "Company¤TXT¤Header", "."))
                        .setItems(companyRegister.getAllCompanyName_Array(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // firma follows the pick at once, and it is stored again by
                                // setCompany at login.
                                firma = companyRegister.getCompany(item);
                                // Firmaet gemmes straks, så logoet skifter
                                main_app.setCompany(firma);
                                setTexts();
                            }
                        })
                        .create().show();

            }
        });

        /* Sprog **/
        row = (TableRow) findViewById(R.id.login_sprog);
        sprogRowLabel = (TextView) findViewById(R.id.login_textSprog1);
        sprogRowText = (TextView) findViewById(R.id.login_textSprog2);
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Held final so that the item listener can map the picked index back to the
                // language code that was shown.
                final String[] sprog = main_app.getSprogAvailable();
                new AlertDialog.Builder(new ContextThemeWrapper(Activity_login.this, R.style.AlertDialogTheme))
                        .setTitle(main_app.getSprogText(SPROG_DIALOG_PFX + "Language¤TXT¤Header", "."))
                        .setItems(sprog, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                main_app.setSprogKode(sprog[item]);
                                // Called after setSprogKode and before setTexts, so the labels are
                                // redrawn only after the language database has been set up again.
                                main_app.initSprogDB();
                                setTexts();
                            }
                        })
                        .create().show();

            }
        });

        /* Chaufførnummer **/
        row = (TableRow) findViewById(R.id.login_loennr);
        loennrRowLabel = (TextView) findViewById(R.id.login_textLoennr1);
        loennrRowText = (TextView) findViewById(R.id.login_textLoennr2);
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), DialogKeyTal.class);
                // The keyboard dialog is titled with the label currently shown, so the title
                // follows the chosen language.
                intent.putExtra(KeyboardActivityBase.TITLE, loennrRowLabel.getText());
                startActivityForResult(intent, DIALOG_INTENT_LOENNR);

            }
        });

        but_login = (Button) findViewById(R.id.login_but_login);
        but_login.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Any number with at least one character passes this check.
                if (edit_loennr.length() < 1) {

                    Toast.makeText(getApplicationContext(), main_app.getSprogText(SPROG_ACT_PFX + "TXT¤Error_driverno_popup", "."), Toast.LENGTH_SHORT).show();

                } else if (!LockOnResume.isLocked(Activity_login.this)) {

                    // Chaufførnummeret gemmes før LOGIN-status, så status bærer nummeret
                    SharedPreferences.Editor ed = main_app.getTmsPrefs().edit();
                    ed.putString(Consts.KEY_LOENNR, edit_loennr);
                    // apply writes to disk asynchronously, but the value is visible in the
                    // in-memory preferences at once.
                    ed.apply();

                    main_app.setCompany(firma);
                    main_app.setLogged_in(true);
                    main_app.sendStatus("LOGIN");

                    // Trackeren kræver lokationstilladelserne
                    if (ContextCompat.checkSelfPermission(Activity_login.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(Activity_login.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        main_app.startTracker();
                        videre();
                    } else {
                        // The answer arrives in onRequestPermissionsResult with REQUEST_LOKATION,
                        // which continues to videre whatever the answer is.
                        ActivityCompat.requestPermissions(Activity_login.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOKATION);
                    }

                }

            }
        });

    }

    /**
     * Baggrundsarbejde og videre til vogndata
     */
    private void videre() {

        main_app.startBackGroundWorker();
        Background.resetDataInterval();

        startActivity(new Intent(this, Activity_vehicle.class));
        // finish takes the login screen off the back stack, so Back from Activity_vehicle does not
        // return here.
        finish();

    }

    /**
     * Sætter tekster og logo; kaldes igen når sprog eller firma skiftes.
     */
    private void setTexts() {

        // Every label is read again from getSprogText on each call, so a change of language shows
        // without recreating the activity.
        companyRowLabel.setText(main_app.getSprogText(SPROG_ACT_PFX + "Button¤Company", "."));
        sprogRowLabel.setText(main_app.getSprogText(SPROG_ACT_PFX + "Button¤Language", "."));
        loennrRowLabel.setText(main_app.getSprogText(SPROG_ACT_PFX + "Button¤Driverno", "."));
        but_login.setText(main_app.getSprogText(SPROG_ACT_PFX + "Button¤Login", "."));

        companyRowText.setText(firma.getCompanyname());
        sprogRowText.setText(main_app.getSprogKode());
        loennrRowText.setText(edit_loennr);

        logo.setImageBitmap(main_app.getBm_logo_large());

    }

    @Override
    protected void onResume() {

        super.onResume();
        LogToFile.log(TAG, "onResume");

        // Lukket allerede i onCreate (logget ind): intet at vise
        if (isFinishing()) {
            return;
        }

        // The update check runs on every resume, not only the first, and it runs before the texts
        // are drawn.
        if (main_app.getUpdaterRequired()) {
            UpdateDialog.check_and_show(this, main_app.getTmsPrefs());
        }

        setTexts();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogToFile.log(TAG, "onRequestPermissionsResult " + requestCode);

        if (requestCode != REQUEST_LOKATION) {
            return;
        }

        // Counts as granted only if at least one result came back and every result is
        // PERMISSION_GRANTED; an empty array, as returned when the request is interrupted, counts
        // as refused, and e.g. GRANTED plus DENIED gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        // Uden tilladelser startes trackeren ikke
        if (granted) {
            main_app.startTracker();
        }
        // videre runs in both cases, so a refused permission does not block the way to
        // Activity_vehicle.
        videre();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        LogToFile.log(TAG, "onActivityResult " + requestCode);

        // A cancelled keyboard dialog leaves the previous number in place.
        if (resultCode == RESULT_OK && requestCode == DIALOG_INTENT_LOENNR) {

            // Stored in edit_loennr so that setTexts and the login button use it later.
            edit_loennr = data.getStringExtra(KeyboardActivityBase.RETURN_TEXT);
            loennrRowText.setText(edit_loennr);
            LogToFile.log(TAG, "text:" + edit_loennr);

        }

    }

}
