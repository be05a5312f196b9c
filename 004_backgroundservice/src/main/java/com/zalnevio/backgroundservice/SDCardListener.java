/*
 * Watches one directory and turns file changes there into actions. Changes to the QR flag or QR
 * image send a refresh broadcast to the home screen. Changes to any of the desk icon files reload
 * the app list stored in BackgroundService.standArr.
 */
package com.zalnevio.backgroundservice;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.util.Log;

public class SDCardListener extends FileObserver {

    public Context context;
    public String basePath = "";
    
    public SDCardListener(String path, Context pContext) {  
        super(path);
        context = pContext;
    }  
    @Override  
    public void onEvent(int event, String path) {  
    	// Only the five listed event values reach doOper. Any other value falls to default and is
    	// ignored.
    	switch (event) {
		case FileObserver.ATTRIB:
			Log.i(Mytools.TAG , event + " --- ATTRIB --- path: " + path);
			doOper(path);
			break;
		case FileObserver.MODIFY:
			Log.i("BackgroundService" , event + " --- MODIFY --- path: " + path);
			doOper(path);
			break;
		case FileObserver.DELETE:
			Log.i("BackgroundService" , event + " --- DELETE --- path: " + path);
			doOper(path);
			break;
		case FileObserver.MOVED_TO:
			Log.i("BackgroundService" , event + " --- MOVED_TO --- path: " + path);
			doOper(path);
			break;
		case FileObserver.DELETE_SELF:
			Log.i(Mytools.TAG , event + " --- DELETE_SELF --- path: " + path);
			doOper(path);
			break;
		default:
			break;
		}
    }  
    
    /**
     * The path is the bare file name relative to the watched folder, so it is matched by exact
     * name. Any name outside the two groups leaves operType at 0, which is only logged.
     */
    public void doOper(String path)
    {
    	if (path == null) return;	// DELETE_SELF: the watched folder itself, no file name
    	int operType = 0;
    	// For example, a MODIFY on eduQRImg.jpg gives operType 1, and a DELETE on BDeskIcon.edu
    	// gives operType 2.
    	if(path.equals("eduQRflag.edu") || path.equals("eduQRImg.jpg"))
    	{
    		operType = 1;    		
    	}
    	else if(path.equals("ADeskIcon.edu") || path.equals("BDeskIcon.edu") || path.equals("CDeskIcon.edu") || path.equals("ExtDeskIcon.edu"))
    	{
    		operType = 2;
    	}

    	Log.i(Mytools.TAG , " --- doOper --- path: " + path + "||" + operType); 
    	switch(operType)
    	{
    	
    	case 1:
			// Receivers of EDU_HOME_BRODCAST read the oper extra to learn that the QR image must
			// be reloaded.
			Intent intent = new Intent(Mytools.EDU_HOME_BRODCAST);
		    intent.putExtra("oper", "refreQRImg");
		    context.sendBroadcast(intent);
			break;
		case 2:
    		// This rebuilds the shared app list from disk and replaces the static array that the
    		// background service reads.
    		BackgroundService.standArr = Mytools.getStandAppList(context); 
    		break;
    	}
    }
}
