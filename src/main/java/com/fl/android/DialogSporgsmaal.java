/*
 * Shows the questions of one message as a full-width dialog and collects an answer for each.
 * SporgsmaalModel.getSporgsmaalList turns the message into question models, and LinieAdapter draws
 * them. Each model's i_type picks the row layout and the activity or dialog that a tap starts.
 * Every started activity gets the row's list position as its request code, so onActivityResult can
 * find the model again, store the answer and redraw the list. Send checks all models, writes the
 * combined answer text and attachment names into the message, copies the attachments to the outbox
 * and returns the message. Cancel returns RESULT_CANCELED.
 */
package com.fl.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fl.and.data.SporgsmaalModel;
import com.fl.and.data.Tms_beskedDTO;
import com.fl.and.extern.LockOnResume;
import com.fl.and.keyboard.DialogKeyAlfaNumerisk;
import com.fl.and.keyboard.DialogKeyDato;
import com.fl.and.keyboard.DialogKeyDecimal;
import com.fl.and.keyboard.DialogKeyTal;
import com.fl.and.keyboard.DialogKeyTid;
import com.fl.util.DataUtil;
import com.fl.util.ImageUtil;
import com.fl.util.LogToFile;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The message, the question list and the adapter live as long as the activity. Every row handler
 * and onActivityResult read and change the same sporgsmaal_list entries.
 */
public class DialogSporgsmaal extends Activity {
    private final static String TAG = "DialogSporgsmaal";

    /**
     * The index in this list is also the request code of every activity started from a row. The
     * list order must therefore stay fixed while a result is pending, or the answer lands on the
     * wrong question.
     */
    private List<SporgsmaalModel> sporgsmaal_list;
    private LinieAdapter linieAdapter;
    /**
     * This is the message read from the "Tms_besked" extra. Send writes the answer text and
     * attachment names into it and returns it under the same key.
     */
    private Tms_beskedDTO edit_besked;

    private MainApplication main_app;

    /**
     * Resized camera pictures and their thumbnails are written here. getView reads thumbnails from
     * here, and Send copies attachments from here to the outbox.
     */
    private final String image_path = MainApplication.getTMP_PATH();
    private final String image_extension = ".jpg";
    /**
     * The suffix goes in before the extension, so the picture "abc.jpg" has the thumbnail
     * "abc_thumb.jpg" in image_path.
     */
    private final String image_thumb_pfx = "_thumb";
    /**
     * The camera always writes to tmp_tms.jpg in the app's external pictures directory. The camera
     * click handler and onActivityResult build this same path separately, so both must change
     * together.
     */
    private final String tmp_image_name = "tmp_tms";
    /**
     * This holds the row position of the last barcode scan so a result that arrives with
     * IntentIntegrator.REQUEST_CODE can be mapped back to its row. Because it is static, all
     * instances share it.
     */
    private static int scan_position;

    private Uri tmp_imageUri;

    @Override
    protected void onDestroy() {
        LogToFile.log(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        LogToFile.log(TAG, "onResume");
        super.onResume();
        // This runs after every resume, including each return from the keyboard, camera and
        // scanner activities started by the rows.
        LockOnResume.isLocked_ToLogin(this);
    }


    @Override
    protected void onStart() {
        LogToFile.log(TAG, "onStart");
        super.onStart();
    }


    @Override
    protected void onPause() {
        LogToFile.log(TAG, "onPause");
        super.onPause();
    }


    @Override
    protected void onRestart() {
        LogToFile.log(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onStop() {
        LogToFile.log(TAG, "onStop");
        super.onStop();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogToFile.log(TAG, "ignore onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object supplies the texts for the buttons and the toast through
        // getSprogText(key, fallback).
        main_app = (MainApplication) getApplication();

        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.besked_sporgsmaal);
        // The layout is set after the content view, so the window spans the screen width and its
        // height follows the list.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Bundle bundle = getIntent().getExtras();
        // The activity must be started with a Serializable "Tms_besked" extra. Every later step
        // reads or changes this object.
        edit_besked = (Tms_beskedDTO) bundle.getSerializable("Tms_besked");

        TextView mtext = (TextView) findViewById(R.id.sporgsmaal_emne);
        mtext.setText(edit_besked.getEmne());

        /******************************************************************************
         * Build list of questions
         *******************************************************************************/
        SporgsmaalModel sporgsmaal = new SporgsmaalModel();
        // The question models are derived from the message itself. Their order here fixes the row
        // positions used as request codes.
        sporgsmaal_list = sporgsmaal.getSporgsmaalList(edit_besked);
        int resourceId = R.layout.besked_sporgsm_row;
        // The adapter gets the same list object. Answers stored into sporgsmaal_list appear on
        // screen once notifyDataSetChanged is called.
        linieAdapter = new LinieAdapter(this, resourceId, sporgsmaal_list);
        ListView listView = (ListView) this.findViewById(R.id.sporgsmaal_listView);
        listView.setAdapter(linieAdapter);

        /******************************************************************************
         * Add sporgsmaal button
         *******************************************************************************/
        Button button = (Button) findViewById(R.id.sporgsmaal_send_button);
        // The fallback text in angle brackets is shown when no translation exists for the key.
        button.setText(main_app.getSprogText("MESSAGE¤Dialog¤New_message¤Button¤Send", "<send>"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop does not stop at the first invalid model, so every model is logged
                // before the decision.
                Boolean isValid = true;
                for (int i = 0; i < sporgsmaal_list.size(); i++) {
                    LogToFile.log(TAG, i + ": " + sporgsmaal_list.get(i).toString());
                    if (!sporgsmaal_list.get(i).isValid())
                        isValid = false;
                }
                if (isValid) {
                    // The answers are joined into the message text only after all models are
                    // valid. An invalid form leaves edit_besked untouched.
                    String beskedsTekstFraSporgsmaal = SporgsmaalModel.buildBeskedTekstFromList(sporgsmaal_list);
                    edit_besked.setTekst(beskedsTekstFraSporgsmaal);
                    LogToFile.log(TAG, "beskedsTekstFraSporgsmaal:" + beskedsTekstFraSporgsmaal);
                    // Attachment names are taken from the built text, so only pictures referenced
                    // by a current answer are attached. A retaken picture's earlier file is not
                    // included.
                    Set<String> lst = SporgsmaalModel.collect_Attachments(beskedsTekstFraSporgsmaal);
                    LogToFile.log(TAG, "SporgsmaalModel.collect_Attachments:" + lst);
                    edit_besked.setAttachments((HashSet<String>) lst);
                    // Each attachment is copied from image_path to the outbox before the result is
                    // returned, so the files are there when the caller handles the message.
                    for (String image_file : lst) {
                        DataUtil.copyFile(image_path + File.separator + image_file, MainApplication.getOUTBOX_PATH() + File.separator + image_file);
                    }

                    // The changed message goes back to the caller under the same "Tms_besked" key
                    // it came in with.
                    Intent intent = new Intent();
                    intent.putExtra("Tms_besked", edit_besked);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // One toast covers all invalid fields. The rows themselves are not marked.
                    String msgtext = (main_app.getSprogText("QUESTION¤Validate¤Input¤Mandatory¤txt", "<felter med * skal udfyldes>"));
                    Toast.makeText(v.getContext(), msgtext, Toast.LENGTH_SHORT).show();
                }
            }
        });

        button = (Button) findViewById(R.id.sporgsmaal_luk_button);
        button.setText(main_app.getSprogText("MESSAGE¤Dialog¤New_message¤Button¤Cancel", "<tilbage>"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data intent is set, so the caller gets nothing back and the answers given
                // here are dropped.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

    }

    private enum ROWTYPE {H, V}

    /**
     * The adapter builds one row per question model. Tap handlers are attached inside getView and
     * capture the row's position and model.
     */
    class LinieAdapter extends ArrayAdapter<SporgsmaalModel> {
        /**
         * This is the list object onCreate stores in sporgsmaal_list, not a copy.
         */
        List<SporgsmaalModel> alist;

        public LinieAdapter(Context context, int textViewResourceId, List<SporgsmaalModel> list) {
            super(context, textViewResourceId, list);
            this.alist = list;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            LogToFile.log(TAG, "notifyDataSetChanged");
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each handled i_type inflates a fresh row, so a recycled convertView is never reused.
            // For an i_type without a case, the convertView passed in is returned unchanged.
            View row = convertView;

            final SporgsmaalModel model = alist.get(position);

            // This title is passed to the input dialogs. For left "Weight" and right "kg" it is
            // "Weight kg"; with an empty left it becomes " kg".
            final String emne = model.left + " " + model.right;     // create subject line from left/right
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ROWTYPE rowTail = ROWTYPE.H;
            // Types 1 to 7 and 11 share one layout rule. They use the vertical layout when the
            // answer text is longer than 5 characters or the left label is empty, and the
            // horizontal row otherwise. For example, with a label, "12.5" stays horizontal and
            // "123456" goes vertical.
            switch(model.i_type) {
                case 0 :
                    row = inflater.inflate(R.layout.besked_sporgsm_row, parent, false);
                    TextView textview_left = (TextView) row.findViewById(R.id.sporgsm_row_textleft);
                    textview_left.setText(model.left);
                    TextView textview_center = (TextView) row.findViewById(R.id.sporgsm_row_textcenter);
                    // Type 0 is a plain label row with no input. The center and right views are
                    // hidden and take no height.
                    textview_center.setVisibility(TextView.INVISIBLE);
                    textview_center.setHeight(0);
                    TextView textview_right = (TextView) row.findViewById(R.id.sporgsm_row_textright);
                    textview_right.setVisibility(TextView.INVISIBLE);
                    textview_right.setText(model.right);
                    textview_right.setHeight(0);

                    // With no left label, the right text is moved into the left view so the row
                    // still shows its text.
                    if (model.left.length() == 0)
                        switchTailHead(textview_left, textview_right);

                    break;

                case 8 :  // image input
                    View text_edt = null;
                    // An answer text longer than 5 characters selects the image layout and makes
                    // its ImageView the tap target. Shorter answers get a text row whose center
                    // TextView is tapped.
                    if (model.toAnswerTxt().length() > 5 ) {
                        rowTail = ROWTYPE.V;
                        row = inflater.inflate(R.layout.besked_sporgsm_row_image, parent, false);
                        text_edt = row.findViewById(R.id.imageView1);

                    } else {

                        if (model.left.length() > 0) {
                            rowTail = ROWTYPE.H;
                            row = inflater.inflate(R.layout.besked_sporgsm_row, parent, false);
                            text_edt = row.findViewById(R.id.sporgsm_row_textcenter);
                        } else {
                            rowTail = ROWTYPE.V;
                            row = inflater.inflate(R.layout.besked_sporgsm_row_vert_text, parent, false);
                            text_edt = row.findViewById(R.id.sporgsm_row_textcenter);
                        }
                    }
                    final TextView textview = (TextView) row.findViewById(R.id.sporgsm_row_textleft);
                    textview.setText(model.left);
                    final TextView pointview = (TextView) row.findViewById(R.id.sporgsm_row_textright);
                    pointview.setText(model.right);
                    if (model.left.length() == 0)
                        switchTailHead(textview, pointview);

                    text_edt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The camera permission is checked on every tap, because it can be
                            // withdrawn while the dialog is open.
                            int permissionCheck = ContextCompat.checkSelfPermission(DialogSporgsmaal.this, Manifest.permission.CAMERA);
                            if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                                // requestPermissions is asynchronous, so the check right after it
                                // normally still sees the permission as denied and this tap ends.
                                // The camera opens on a later tap once the user has granted it.
                                ActivityCompat.requestPermissions(DialogSporgsmaal.this, new String[]{android.Manifest.permission.CAMERA}, position);
                                if (ContextCompat.checkSelfPermission(DialogSporgsmaal.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
                                    return;
                            }

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Location to save the images from the camera
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + tmp_image_name + image_extension);
                                // The authority string must match the FileProvider declared for
                                // the app, or getUriForFile throws.
                                Uri photoUri = FileProvider.getUriForFile(DialogSporgsmaal.this, "com.fl.android.tmsfileprovider", photoFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                intent.putExtra("photoURI", photoUri);
                                // The result comes back in onActivityResult case 8 under this
                                // row's position. That case reads the picture from the same
                                // temporary file.
                                startActivityForResult(intent, position);
                            }
                        }
                    });

                    // A stored answer longer than 5 characters is taken as a picture file name.
                    // Its thumbnail is loaded from image_path.
                    if (model.answer != null && model.answer.length() > 5) {
                        String[] realImageFilename = splitFileExtension(model.answer);
                        // For the answer "3f2a.jpg" the thumbnail path is image_path +
                        // "/3f2a_thumb.jpg".
                        String bmImagePath = image_path + File.separator + realImageFilename[0] + image_thumb_pfx + realImageFilename[1];
                        LogToFile.log(TAG, "Inflate type 8: " + model.answer + " - " + bmImagePath);

                        Bitmap bitmap = BitmapFactory.decodeFile(bmImagePath);
                        // If the thumbnail cannot be decoded, the image stays empty and the answer
                        // text goes in the right text view, as the image row has no answer text.
                        if (bitmap != null) {
                            ImageView imageview = (ImageView) text_edt;
                            imageview.setImageBitmap(bitmap);
                            imageview.setAdjustViewBounds(true);
                            LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // The two gravity flags share no bits, so their sum equals their
                            // bitwise OR, which is Gravity.CENTER.
                            linp.gravity = Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL;
                            imageview.setLayoutParams(linp);
                            // The right text is shrunk to nothing so the thumbnail takes its
                            // place.
                            pointview.setWidth(0);
                            pointview.setHeight(0);
                        } else {
                            pointview.setText(model.toAnswerTxt());
                        }
                    } else
                        ((TextView) text_edt).setText(model.toAnswerTxt());

                    break;

                case 11 :  // alphanumeric input
                    // Type 11 uses the alphanumeric keyboard activity and no answer preset.
                    if ((model.toAnswerTxt().length() > 5) || (model.left.length() == 0)) {
                        row = inflater.inflate(R.layout.besked_sporgsm_row_vert_text, parent, false);
                    } else {
                        row = inflater.inflate(R.layout.besked_sporgsm_row, parent, false);
                    }
                    textview_left = (TextView) row.findViewById(R.id.sporgsm_row_textleft);
                    textview_left.setText(model.left);
                    textview_center = (TextView) row.findViewById(R.id.sporgsm_row_textcenter);
                    textview_right = (TextView) row.findViewById(R.id.sporgsm_row_textright);
                    textview_right.setText(model.right);
                    if (model.left.length() == 0)
                        switchTailHead(textview_left, textview_right);
                    textview_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), DialogKeyAlfaNumerisk.class);
                            intent.putExtra("TITLE", emne);
                            Bundle extras = addParametersToBundle(model, false);
                            // Without a preset, the bundle holds only the parameter keys, so its
                            // size is the next free index. Two parameters fill SUPERVALID_0 and
                            // SUPERVALID_1, and "<=13" goes into SUPERVALID_2; with none it
                            // becomes SUPERVALID_0.
                            extras.putString("SUPERVALID_" + extras.size(), "<=13");
                            intent.putExtras(extras);
                            startActivityForResult(intent, position);
                        }
                    });
                    textview_center.setText(model.toAnswerTxt());
                    break;

                case 1 :  // decimal input
                    if ((model.toAnswerTxt().length() > 5) || (model.left.length() == 0)) {
                        rowTail = ROWTYPE.V;
                        row = inflater.inflate(R.layout.besked_sporgsm_row_vert_text, parent, false);
                    } else {
                        row = inflater.inflate(R.layout.besked_sporgsm_row, parent, false);
                    }
                    textview_left = (TextView) row.findViewById(R.id.sporgsm_row_textleft);
                    textview_left.setText(model.left);
                    textview_center = (TextView) row.findViewById(R.id.sporgsm_row_textcenter);
                    textview_right = (TextView) row.findViewById(R.id.sporgsm_row_textright);
                    textview_right.setText(model.right);
                    if (model.left.length() == 0) switchTailHead(textview_left, textview_right);
                    textview_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), DialogKeyDecimal.class);
                            intent.putExtra("TITLE", emne);
                            // putExtras runs after this line and replaces keys already set. A
                            // model with two or more parameters therefore overwrites this
                            // SUPERVALID_1 with its own second parameter.
                            intent.putExtra("SUPERVALID_1", "<=2000000000");
                            intent.putExtras(addParametersToBundle(model, false));
                            startActivityForResult(intent, position);
                        }
                    });
                    textview_center.setText(model.toAnswerTxt());
                    break;

                case 2 :  // integer input
                    if ((model.toAnswerTxt().length() > 5) || (model.left.length() == 0)) {
                        row = inflater.inflate(R.layout.besked_sporgsm_row_vert_text, parent, false);
                    } else {
                        row = inflater.inflate(R.layout.besked_sporgsm_row, parent, false);
                    }
                    textview_left = (TextView) row.findViewById(R.id.sporgsm_row_textleft);
                    textview_left.setText(model.left);
                    textview_center = (TextView) row.findViewById(R.id.sporgsm_row_textcenter);
                    textview_right = (TextView) row.findViewById(R.id.sporgsm_row_textright);
                    textview_right.setText(model.right);
                    if (model.left.length() == 0)
                        switchTailHead(textview_left, textview_right);
                    textview_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), DialogKeyTal.class);
                            intent.putExtra("TITLE", emne);
                            // The order rule of the decimal row applies here too: a second model
                            // parameter replaces this SUPERVALID_1 value.
                            intent.putExtra("SUPERVALID_1", "<=2000000000");
                            intent.putExtras(addParametersToBundle(model, false));
                            startActivityForResult(intent, position);
                        }
                    });
                    textview_center.setText(model.toAnswerTxt());
                    break;

                // Type 3 is a choice between the entries of model.parameters.
                case 3 :  // choice list
                    if ((model.toAnswerTxt().length() > 5) || (model.left.length() == 0)) {
                        row = inflater.inflate(R.layout.besked_sporgsm_row_vert_text, parent, false);
                    } else {
                        row = inflater.inflate(R.layout.besked_sporgsm_row, parent, false);
                    }
                    textview_left = (TextView) row.findViewById(R.id.sporgsm_row_textleft);
                    textview_left.setText(model.left);
                    final TextView center = (TextView) row.findViewById(R.id.sporgsm_row_textcenter);
                    textview_right = (TextView) row.findViewById(R.id.sporgsm_row_textright);
                    textview_right.setText(model.right);
                    if (model.left.length() == 0)
                        switchTailHead(textview_left, textview_right);
                    center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Up to two choices open DialogInputValgfelt. Its answer returns
                            // through the default branch of onActivityResult as "RETURNTEXT".
                            if (model.parameters.length <= 2) {
                                Intent intent = DialogInputValgfelt.createIntent(getApplicationContext(), emne, model.parameters);
                                startActivityForResult(intent, position);
                            } else {
                                // More than two choices open a list dialog, and the answer is
                                // stored here directly, without onActivityResult.
                                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                                builder.setTitle(emne);
                                builder.setItems(model.parameters, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The answer is the zero-based index of the picked item as
                                        // text, so the third entry is stored as "2".
                                        model.answer = "" + which;
                                        center.setText(model.toAnswerTxt());
                                        // The whole list is redrawn so the row can switch layout
                                        // if the new answer text passes 5 characters.
                                        linieAdapter.notifyDataSetChanged();
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    });
                    center.setText(model.toAnswerTxt());
                    break;


                // Type 4 is free text. The current answer is passed in for editing, and the dialog
                // hands its result back as "TEKST".
                case 4 :  // free text input
                    if ((model.toAnswerTxt().length() > 5) || (model.left.length() == 0)) {
                        row = inflater.inflate(R.layout.besked_sporgsm_row_vert_text, parent, false);
                    } else {
                        row = inflater.inflate(R.layout.besked_sporgsm_row, parent, false);
                    }
                    textview_left = (TextView) row.findViewById(R.id.sporgsm_row_textleft);
                    textview_left.setText(model.left);
                    textview_center = (TextView) row.findViewById(R.id.sporgsm_row_textcenter);
                    textview_right = (TextView) row.findViewById(R.id.sporgsm_row_textright);
                    textview_right.setText(model.right);
                    if (model.left.length() == 0)
                        switchTailHead(textview_left, textview_right);
                    textview_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), DialogInputFritekst.class);
                            intent.putExtra("TITEL", "");
                            intent.putExtra("EMNE", emne);
                            intent.putExtra("TEKST", model.answer);
                            intent.putExtra("NY", false);
                            // The text is limited to 80 characters. Line breaks are turned into
                            // spaces when the result comes back in onActivityResult.
                            intent.putExtra("MAXLENGTH", 80);
                            intent.putExtra("BUTTON_OK", true);
                            intent.putExtras(addParametersToBundle(model, false));
                            startActivityForResult(intent, position);
                        }
                    });
                    textview_center.setText(model.toAnswerTxt());
                    break;

                case 5 : // date input
                    if ((model.toAnswerTxt().length() > 5) || (model.left.length() == 0)) {
                        row = inflater.inflate(R.layout.besked_sporgsm_row_vert_text, parent, false);
                    } else {
                        row = inflater.inflate(R.layout.besked_sporgsm_row, parent, false);
                    }
                    textview_left = (TextView) row.findViewById(R.id.sporgsm_row_textleft);
                    textview_left.setText(model.left);
                    textview_center = (TextView) row.findViewById(R.id.sporgsm_row_textcenter);
                    textview_right = (TextView) row.findViewById(R.id.sporgsm_row_textright);
                    textview_right.setText(model.right);
                    if (model.left.length() == 0)
                        switchTailHead(textview_left, textview_right);
                    textview_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), DialogKeyDato.class);
                            intent.putExtra("TITLE", emne);
                            // For dates, addAnswer is true, so the current answer is preset on the
                            // keyboard, but only when the model has parameters.
                            intent.putExtras(addParametersToBundle(model, true));
                            startActivityForResult(intent, position);
                        }
                    });
                    textview_center.setText(model.toAnswerTxt());
                    break;

                case 6 : // time input
                    if ((model.toAnswerTxt().length() > 5) || (model.left.length() == 0)) {
                        row = inflater.inflate(R.layout.besked_sporgsm_row_vert_text, parent, false);
                    } else {
                        row = inflater.inflate(R.layout.besked_sporgsm_row, parent, false);
                    }
                    textview_left = (TextView) row.findViewById(R.id.sporgsm_row_textleft);
                    textview_left.setText(model.left);
                    textview_center = (TextView) row.findViewById(R.id.sporgsm_row_textcenter);
                    textview_right = (TextView) row.findViewById(R.id.sporgsm_row_textright);
                    textview_right.setText(model.right);
                    if (model.left.length() == 0)
                        switchTailHead(textview_left, textview_right);
                    textview_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), DialogKeyTid.class);
                            intent.putExtra("TITLE", emne);
                            // Time input presets the current answer under the same condition as
                            // the date row.
                            intent.putExtras(addParametersToBundle(model, true));
                            startActivityForResult(intent, position);
                        }
                    });
                    textview_center.setText(model.toAnswerTxt());
                    break;
                // Type 7 reads a barcode or QR code with the ZXing scanner. The code read is
                // returned as "SCAN_RESULT".
                case 7 :  // barcode/qr input
                    if ((model.toAnswerTxt().length() > 5) || (model.left.length() == 0)) {
                        row = inflater.inflate(R.layout.besked_sporgsm_row_vert_text, parent, false);
                    } else {
                        row = inflater.inflate(R.layout.besked_sporgsm_row, parent, false);
                    }
                    textview_left = (TextView) row.findViewById(R.id.sporgsm_row_textleft);
                    textview_left.setText(model.left);
                    textview_center = (TextView) row.findViewById(R.id.sporgsm_row_textcenter);
                    textview_right = (TextView) row.findViewById(R.id.sporgsm_row_textright);
                    textview_right.setText(model.right);
                    if (model.left.length() == 0)
                        switchTailHead(textview_left, textview_right);
                    textview_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity act = (Activity) v.getContext();
                            IntentIntegrator integrator = new IntentIntegrator(act);
                            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                            integrator.setPrompt("TMS Scan");
                            integrator.setCameraId(0);
                            integrator.setBeepEnabled(false);
                            integrator.setBarcodeImageEnabled(false);
                            // This later setDesiredBarcodeFormats call is the one left in effect,
                            // so the scanner is limited to DialogPod.FL_ONE_D_CODE_TYPES rather
                            // than all code types.
                            integrator.setDesiredBarcodeFormats(DialogPod.FL_ONE_D_CODE_TYPES);
                            // The position is stored before starting the scan so onActivityResult
                            // can find the row even when the result carries
                            // IntentIntegrator.REQUEST_CODE.
                            scan_position = position;
                            Intent scan = integrator.createScanIntent();
                            startActivityForResult(scan, position);
                        }
                    });
                    LogToFile.log(TAG, "View model type 7 " + model.toString());
                    textview_center.setText(model.toAnswerTxt());
                    break;
            }

            return row;
        }

    }

    /**
     * The tail text moves into the head view, and the tail view is emptied and flattened. With
     * head "" and tail "kg", the head shows "kg" and the tail takes no space.
     */
    private void switchTailHead(TextView head, TextView tail) {
        head.setText(tail.getText());
        tail.setText("");
        tail.setHeight(0);
    }

    /**
     * Model parameters become SUPERVALID_0, SUPERVALID_1 and so on, in array order, for the input
     * dialogs to check against. A model without parameters gives an empty bundle.
     */
    private Bundle addParametersToBundle(SporgsmaalModel model, boolean addAnswer) {
        Bundle extras = new Bundle();
        if (model.hasParameters && model.parameters != null) {
            for (int i = 0; i < model.parameters.length; i++) {
                extras.putString("SUPERVALID_" + i, model.parameters[i]);
            }
            // The preset sits inside the parameter check, so a model without parameters gets no
            // KEYBOARD_PRESET even when addAnswer is true. The answer must be non-null when the
            // preset is requested.
            if (addAnswer && (model.answer.length() > 0))
                extras.putString("KEYBOARD_PRESET", model.answer);
        }
        return extras;
    }

    /**
     * The name is split at the last dot, and the dot stays with the extension. "a.b.jpg" gives
     * {"a.b", ".jpg"}; "abc" and ".jpg" give null, because the dot must come after position 0.
     */
    private String[] splitFileExtension(String filename) {
        int dotIndex = filename.lastIndexOf(".");
        if (dotIndex > 0) {
            String file = filename.substring(0, dotIndex);
            String ext = filename.substring(dotIndex, filename.length());
            return new String[] {file, ext};
        } else
            return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change no answer and are passed on to the superclass.
        if (resultCode == RESULT_OK) {
            LogToFile.log(TAG, "requestCode(position):" + requestCode + " resultCode:" + resultCode);
            // A scan result carrying the integrator's own request code is mapped back to the row
            // saved in scan_position.
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                requestCode = scan_position;
            }
            // The request code is the list position given to startActivityForResult by the tapped
            // row.
            SporgsmaalModel model = sporgsmaal_list.get(requestCode);
            LogToFile.log(TAG, model.toString());
            switch (model.i_type) {
                case 4:
                    model.answer = data.getStringExtra("TEKST");
                    // The answer becomes one line: "a\nb" is stored as "a b".
                    model.answer = model.answer.replace("\n", " ");
                    break;
                case 8:
                    // The random UUID without hyphens gives a 32-character name, so each picture
                    // gets a distinct file. The stored answer also exceeds the 5-character limit
                    // that getView uses to show it as a picture.
                    UUID uuid = UUID.randomUUID();
                    String uuidStr = uuid.toString().replace("-", "");
                    String scanFile = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + tmp_image_name + image_extension;
                    Log.d(TAG, "onActivityResult: tmp_filename: " + scanFile);
                    String white_background_file = image_path + File.separator + uuidStr + image_extension;
                    String white_background_thumb = image_path + File.separator + uuidStr + image_thumb_pfx + image_extension;
                    // The full image is written first because the thumbnail is made from it, not
                    // from the camera file.
                    ImageUtil.resizeImage(scanFile, white_background_file, 1440, 900, 90);
                    ImageUtil.resizeImage(white_background_file, white_background_thumb, 160, 100, 90);
                    File tmpFile = new File(scanFile);
                    // The camera file is deleted, and the next capture writes a new one at the
                    // same path.
                    boolean deleted = tmpFile.delete();
                    LogToFile.log(TAG, scanFile + " removed = " + deleted);
                    // Only the file name is stored. getView derives the thumbnail name from it,
                    // and Send finds the file in image_path.
                    model.answer = uuidStr + image_extension;
                    break;
                case 7:
                    String answerFromScanner = data.getStringExtra("SCAN_RESULT");
                    LogToFile.log(TAG, "type 7 answer: " + answerFromScanner);
                    model.answer = answerFromScanner;
                    break;
                default:
                    // Types 1, 2, 5, 6 and 11, and type 3 with up to two choices, return their
                    // answer as "RETURNTEXT".
                    model.answer = data.getStringExtra("RETURNTEXT");
            }
            // Redrawing the list lets getView choose each row's layout again from the new answer
            // and load a new thumbnail.
            linieAdapter.notifyDataSetChanged();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

}
