/*
 * Manual image check: test calls ImageUtil.resizeImage on a fixed JPEG in the app's tmp folder
 * with a 1440 by 900 target and quality 90, then builds a file model naming the resized copy.
 */
package com.fl.and.test;

import com.fl.and.data.MessageFileModel;
import com.fl.util.ImageUtil;

public class Test_Image {

	public static void test() {

		testResize();
		testSlice();
		
	}
	
	private static void testResize() {

		String filein = "/data/data/com.fl.android/files/tmp/IMAG0007.jpg";
		String fileout = "/data/data/com.fl.android/files/tmp/IMAG0007_.jpg";
		int width=1440, height=900;
		int qwuality=90;
		
		ImageUtil.resizeImage(filein, fileout, width, height, qwuality);
		
	}
	
	private static void testSlice() {

		MessageFileModel mfm = new MessageFileModel();
		
		mfm.path = "/data/data/com.fl.android/files/tmp/";
		mfm.file = "IMAG0007_.jpg";
		
	}
	
	
}
