/*
 * Downloads one HTTP resource with a GET request and copies its body into a local file, returning
 * that file's path or the string ERROR. Each call builds its own client with a 3 second connect
 * timeout and a 20 second read timeout. The finally block shuts down that client's connection
 * manager, so no connection state is carried from one call to the next.
 */
package com.fl.and.data;

import com.fl.util.LogToFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Download {
	private static final String TAG = "Download";
	

	/**
	 * Save HttpResponse based on content type ( default local android file )
	 *
	 * @param urlroot   server url used if null 'http://10.0.2.212:8085'
	 * @param path      path on server
	 * @param dirPath   path local on phone
	 * @param file_name file name
	 * @return path of the saved file on phone or 'ERROR'
	 */
	public String saveResponseByContentType(String urlroot, String path, String dirPath, String file_name) {
		InputStream in = null;
		OutputStream out = null;
		HttpResponse response = null;

		// When urlroot is null a default server root is used. The path is appended with no
		// separator added, so it must start with "/" unless the root ends with one.
		urlroot = (urlroot != null) ? urlroot : "http://10.0.2.212:8085";
		String url = urlroot + path;

		// Stays ERROR on a non-200 status or on any exception, because it is replaced only after
		// the whole body has been copied.
		String filePath = "ERROR";
		LogToFile.log(TAG, url);

		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);

		HttpGet httpGet = new HttpGet(url);

		try {
			response = httpClient.execute(httpGet);
			int status = response.getStatusLine().getStatusCode();
			LogToFile.log(TAG, "status:" + status);

			if (status == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				// The two strings are joined directly, so dirPath must end with a path separator.
				File file = new File(dirPath + file_name);
				in = new BufferedInputStream(entity.getContent());
				out = new BufferedOutputStream(new FileOutputStream(file));
				// Copies one byte at a time. The buffered wrappers keep each read and write from
				// reaching the socket or the disk.
				for (int b; (b = in.read()) != -1; ) {
					out.write(b);
				}
				in.close();
				out.close();
				filePath = file.toString();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Releases whichever streams an exception left open partway through the copy.
			try {
				if (out != null) out.close();
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();
		}

		return filePath;
	}

}
