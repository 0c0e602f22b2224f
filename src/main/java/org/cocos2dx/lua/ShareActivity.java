/*
 * Activity that, on creation, publishes itself through a static instance and passes its launch
 * intent's share extras straight to shareFb; closeShare finishes it.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;

public class ShareActivity extends Activity {

	/**
	 * Holds the most recently created instance; it is null until the first onCreate.
	 */
	public static ShareActivity instance;
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    instance = this;
	    // getStringExtra yields null for any missing extra, so shareFb can receive nulls; url
	    // arrives as the message parameter.
	    shareFb(getIntent().getStringExtra("imagePath"), getIntent().getStringExtra("videoPath"),
		    		getIntent().getStringExtra("url"), getIntent().getStringExtra("title"), 
		    		getIntent().getStringExtra("desc"));
	}
	
	public static ShareActivity getInstance() {
		return instance;
	}
	
	public void closeShare() {
		finish();
	}
	
	/**
	 * The same copy loop as in PlatformTool: 1024-byte chunks, true on completion, false after
	 * printing any exception.
	 */
	private boolean writeToLocal(String destination, InputStream input)
    {
        int bytesRead;
        try {
             byte[] bytes = new byte[1024];
             FileOutputStream downloadFile = new FileOutputStream(destination);
             while ((bytesRead = input.read(bytes)) != -1) 
             {
                    downloadFile.write(bytes, 0, bytesRead);
                    downloadFile.flush();
             }
             downloadFile.close();
             input.close();
             return true;
       } catch (Exception e){
        e.printStackTrace();
        return false;
       }
    }
	
	public void shareFb(final String imagePath, final String videoPath, final String message, final String title, String desc)
	{
	}
}
