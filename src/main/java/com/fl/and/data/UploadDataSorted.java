/*
 * Scans the outbox folder and claims each file in a static list shared by all instances, so
 * overlapping scans skip files that are already claimed. Each file becomes a MessageFileModel, and
 * the models go to the text or binary uploader in a fixed order. A name with two underscores is a
 * data-interface message whose type is the text between them; any other file is binary, and a
 * binary file over 50 KiB is first split into parts on disk for a later scan to send. The wrapped
 * callbacks release the claim, delete the file on success and record failures in error_list. The
 * constructor starts the shared request queue.
 */
package com.fl.and.data;

import android.text.format.DateUtils;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.fl.android.MainApplication;
import com.fl.tmsdata.client.TmsBeskedDAO;
import com.fl.util.DataUtil;
import com.fl.util.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class UploadDataSorted {

    private static final String TAG = "UploadDataSorted";
    /**
     * Holds one entry per instance and is never cleared here; file names listed in it are skipped
     * by later scans of the same instance.
     */
    private final HashSet<String> error_list;
    private final UploadData_BIN uploadData_bin;
    private final UploadData_TXT uploadData_txt;
    /**
     * 50*1024 = 51200 bytes is both the size above which a binary file is split and the largest
     * size of any part.
     */
    private static final int max_filesize = 50*1024;
    /**
     * GPS messages older than this are discarded; the cutoff is taken from the time of each call.
     */
    private static final long max_age = DateUtils.DAY_IN_MILLIS;
    /**
     * Static, so every instance shares the claims. It is read and changed only under
     * queuedFilesLock, which keeps each check-then-add in a scan atomic.
     */
    private static final ArrayList<String> queuedFiles = new ArrayList<>();
    private static final Object queuedFilesLock = new Object();

    /**
     * The ordinals set the upload order: BARCODE (0) goes first and GPS (5) last. A type that is
     * not listed gets 1000 from findEnumValue and sorts after all of them.
     */
    private enum MessageTypes { BARCODE, STATUS, BESKED, EVENT, BIN, GPS }

    public UploadDataSorted(File cacheDir)
    {
        // A 50 MiB disk cache under cacheDir. One queue serves both uploaders, and start()
        // launches its dispatcher threads; requests added to a queue that has not been started are
        // not processed.
        Cache cache = new DiskBasedCache(cacheDir, 50*1024*1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();

        uploadData_bin = new UploadData_BIN(requestQueue);
        uploadData_txt = new UploadData_TXT(requestQueue);
        error_list = new HashSet<>();
    }

    public void upload_All(RequestCallback callback)
    {
        // we ignore folders as well as files, marked as hidden
        File outbox = new File(MainApplication.getOUTBOX_PATH());
        // listFiles returns null when the outbox is missing or unreadable, and then this line
        // throws NullPointerException, so the folder must exist before upload_All is called.
        List<File> files = new ArrayList<>(Arrays.asList(outbox.listFiles()));
        // Claims each file under the lock so that overlapping calls do not upload the same file
        // twice; removeIf also drops files already claimed, folders and hidden files.
        files.removeIf(file -> {
            if (file.isDirectory() || file.isHidden()) return true;
            synchronized (queuedFilesLock) {
                boolean contains = queuedFiles.contains(file.getName());
                Log.d(TAG, "Files.filter: " + file.getName() + " already queued " + contains);
                if (contains) return true;
                Log.d(TAG, "UploadFile add to queuedFiles: " + file.getName());
                queuedFiles.add(file.getName());
                return false;

            }
        });

        ArrayList<MessageFileModel> messages = new ArrayList<>();
        for (File file : files){
            String filename = file.getName();
            // Example: for "AB_GPS_12", first is 2 and second is 6, so the type is "GPS". "AB_GPS"
            // has no second underscore, so second is -1 and the file takes the binary branch.
            int first  = filename.indexOf("_");
            int second = filename.indexOf("_", first + 1);
            // A file recorded by an earlier failure on this instance is not uploaded again.
            if (error_list.contains(filename)) { continue; } // this error has already been seen

            if ( first > - 1 && second > -1 ) {
                String message_type = filename.substring(first + 1, second);
                int enum_id = findEnumValue(message_type);
                // GPS messages older than max_age are discarded
                if (message_type.equals("GPS") && file.lastModified() < System.currentTimeMillis() - max_age) {
                    if (MainApplication.localTest) {
                        moveFileInTest(file);
                        LogToFile.log(TAG,"delete " + file.getName());
                    }
                    else
                        file.delete();
                    // The file no longer exists, so its claim is released at once instead of
                    // waiting for a callback.
                    synchronized (queuedFilesLock) { queuedFiles.remove(file.getName()); }
                }
                else {
                    MessageFileModel message = new MessageFileModel();
                    // enum_id can be 1000 for an unknown type; such a file is still uploaded as
                    // text, only last in the order.
                    message.isDataInterface = true;
                    message.type = enum_id;
                    message.time = file.lastModified();
                    message.file = file.getName();
                    message.path = MainApplication.getOUTBOX_PATH();
                    messages.add(message);
                }
            }
            else{
                MessageFileModel message = new MessageFileModel();
                message.isDataInterface = false;
                // Binary files sort with events.
                message.type = MessageTypes.EVENT.ordinal();
                message.time = file.lastModified();
                message.file = file.getName();
                message.path = MainApplication.getOUTBOX_PATH();
                // Example: a 120000-byte file is written as parts -0 (51200 bytes), -1 (51200) and
                // -2-end (17600). The part names add no underscore, so a later scan treats them as
                // binary too, and none of them exceeds the limit.
                if (file.length() > max_filesize)
                {
                    /// need to split the file
                    split(message);
                    // The original has been moved or deleted by split, so its claim is released.
                    synchronized (queuedFilesLock) { queuedFiles.remove(message.file); }
                    message.file = ""; // signal to not send this file
                }
                messages.add(message);
            }
        }

        messages.sort(new Comparator<MessageFileModel>() {
            @Override
            public int compare(MessageFileModel left, MessageFileModel right) {
                // Sorts by type ascending and, within one type, newest first. Example: two STATUS
                // files with times 200 and 100 come out as 200 then 100. time is compared with
                // equals for ties and unboxed for the ordering.
                return  (left.type == right.type  && left.time.equals(right.time))  ? 0 :
                        (left.type  < right.type  || (left.type == right.type && left.time > right.time)) ? -1 : 1;
            }
        });

        // The sort fixes only the order in which requests are added to the queue; their responses
        // can arrive in any order.
        for (final MessageFileModel fileModel : messages) {
            if (fileModel.file.length() > 0)
                UploadFile(fileModel, callback);
        }
    }

    /**
     * Claims the file again, and for a text file whose JSON has a BESKED object it puts that
     * message's external reference into TmsBeskedDAO.blockedMessagesRef while the upload runs. It
     * then wraps the caller's callback so that both success and failure release the claim and the
     * reference before passing the result on, and finally hands the file to the text or binary
     * uploader according to isDataInterface.
     */
    private void UploadFile(final MessageFileModel fileModel, RequestCallback callback)
    {
        LogToFile.log(TAG, "Uploading " + fileModel.getFilename());
        final RequestCallback requestCallback;
        long blockedRef;

        synchronized (queuedFilesLock) {
            if (!queuedFiles.contains(fileModel.file))
                queuedFiles.add(fileModel.getFilename());

            if (fileModel.isDataInterface)
            {
                String tms_besked_result = new DataUtil().LoadToString(new File(fileModel.getFilename()));

                // -1 stands for no blocked reference; it is also what the callbacks remove when
                // nothing was added.
                blockedRef = -1;

                try {
                    // If the file is not valid JSON, or its BESKED content cannot be read, the
                    // JSONException is logged and the upload goes ahead with no reference blocked.
                    JSONObject txt = new JSONObject(tms_besked_result);
                    if (txt.has("BESKED")) {
                        Tms_beskedDTO msg = new Tms_beskedDTO(txt.getJSONObject("BESKED"));
                        Log.d(TAG, "UploadFile: Adding " + msg.getEksternRef() + " to blocked list");
                        blockedRef = msg.getEksternRef();
                        TmsBeskedDAO.blockedMessagesRef.add(blockedRef);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "UploadFile: Failed adding TMS-besked to blocked list: " + tms_besked_result);
                    e.printStackTrace();
                }
            } else
                blockedRef = -1;

            // Copied into a final local so the anonymous callback below can capture it.
            final long finalBlockedRef = blockedRef;

            requestCallback = new RequestCallback() {
                @Override
                public void OnNewMessage() {
                    if (callback != null) {
                        Log.d(TAG, "OnNewMessage: Calling callback");
                        callback.OnNewMessage();
                    }
                    else
                        Log.d(TAG, "OnNewMessage");
                }

                @Override
                public void OnSuccess() {
                    // Takes the same lock as the scan, so a concurrent scan sees the claim either
                    // held or released, never half-updated.
                    synchronized (queuedFilesLock) {
                        Log.d(TAG, fileModel.file + " OnSuccess");
                        queuedFiles.remove(fileModel.file);
                        TmsBeskedDAO.blockedMessagesRef.remove(finalBlockedRef);
                    }

                    // upload succeeded, so delete the uploaded file
                    if ((new File(fileModel.getFilename()).delete()))
                        Log.d(TAG, "OnSuccess: Deleting file");
                    else
                        Log.e(TAG, "OnSuccess: Deleting file FAILED");
                    if (callback != null)
                        callback.OnSuccess();
                }

                @Override
                public void OnFailure(String msg) {
                    synchronized (queuedFilesLock) {
                        Log.d(TAG, fileModel.file + " OnFailure: " + msg);
                        queuedFiles.remove(fileModel.file);
                        TmsBeskedDAO.blockedMessagesRef.remove(finalBlockedRef);
                    }
                    // Recording the failure stops this instance from retrying the file on later
                    // scans.
                    error_list.add(fileModel.getFilename());
                    if (callback != null)
                        callback.OnFailure(msg);
                }
            };
        }

        // If the file cannot be read here, OnFailure releases its claim and its blocked reference.
        try {
            if ( fileModel.isDataInterface ) {
                uploadData_txt.Execute(fileModel.getFilename(), requestCallback);
            }
            else {
                uploadData_bin.Execute(fileModel.getFilename(), requestCallback);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Sends read errors through the same failure path as network errors.
            requestCallback.OnFailure(e.toString());
        }
    }

    /**
     * Reads the file in chunks of max_filesize. Each chunk is written to a hidden ".name-N" file
     * and then renamed to "name-N", so a scan, which skips hidden files, never sees a half-written
     * part. A chunk shorter than the limit gets the "-end" suffix. When the size is an exact
     * multiple, such as 102400, the parts are -0 and -1 and none of them carries "-end".
     */
    public void split(MessageFileModel messageFileModel) {
        FileInputStream in = null;
        try {
            File inf = new File(messageFileModel.getFilename());
            in = new FileInputStream(inf);

            int n, nr = 0;
            byte[] buffer = new byte[max_filesize];

            // each part is written to a hidden file first and renamed when complete
            while((n = in.read(buffer, 0, max_filesize)) != -1) {
                String file_part = n < max_filesize ? "-end" : "";
                String outfile = messageFileModel.path + File.separator + messageFileModel.file + "-" + nr + file_part;
                File outn = new File(messageFileModel.path, "." + messageFileModel.file + "-" + nr + file_part);
                File outz = new File(outfile);
                FileOutputStream out = new FileOutputStream(outn);
                out.write(buffer, 0, n);
                out.flush();
                out.close();
                // Each part keeps the source's modification time, so it sorts where the original
                // would have.
                outn.setLastModified(inf.lastModified());
                outn.renameTo(outz);
                nr++;
            }

            // The original is removed only after every part has been written; after an IOException
            // it stays in place. In local test mode it is moved aside instead of deleted.
            if (MainApplication.localTest)
                moveFileInTest(inf);
            else if (!inf.delete())
                Log.e(TAG, "split: Deleting file failed: " + messageFileModel.getFilename());
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (in != null)
                try { in.close(); } catch (IOException e) { e.printStackTrace(); }
        }
    }

    /**
     * Moves the file into an outbox/tmp folder, creating the folder if it is missing; scans skip
     * directories, so the file is not picked up again.
     */
    private void moveFileInTest(File file) {
        File tmp_Dir = new File(MainApplication.getOUTBOX_PATH() + File.separator + "tmp");
        if(!tmp_Dir.exists())
            tmp_Dir.mkdirs();
        File file_dest = new File(tmp_Dir, file.getName());
        file.renameTo(file_dest);
    }

    /**
     * valueOf is case-sensitive and throws IllegalArgumentException for a name that is not a
     * constant, which leaves the default of 1000. For example, "STATUS" gives 1, while "gps" gives
     * 1000.
     */
    private int findEnumValue (String message_type) {
        int enum_id=1000;

        try {
            for ( MessageTypes type : MessageTypes.values() ) {
                if ( MessageTypes.valueOf(message_type).equals(type) ) {
                    enum_id = type.ordinal();
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            // unknown message type
        }
        return enum_id;
    }

}
