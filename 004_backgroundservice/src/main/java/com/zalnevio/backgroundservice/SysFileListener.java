/*
 * Owns two directory watchers, one for the system file folder and one for the desktop folder. The
 * constructor builds both, so startListen can be called right away, and stopListen halts them
 * together. Holding them in fields keeps the observers referenced while they watch.
 */
package com.zalnevio.backgroundservice;

import android.content.Context;

public class SysFileListener {

    private SDCardListener sysFileListener;
    private SDCardListener eduDesktopListener;
    private Context context;
    
    public SysFileListener(Context pContext)
    {
    	context = pContext;
    	setListener();
    }
    
    public void setListener(){
    	sysFileListener = new SDCardListener(Mytools.SYSTEM_FILE_PATH, context);
    	sysFileListener.basePath = Mytools.SYSTEM_FILE_PATH;
        
        eduDesktopListener = new SDCardListener(Mytools.EDU_DESKTOP_PATH, context);
    	eduDesktopListener.basePath = Mytools.EDU_DESKTOP_PATH;
	}
    
    public void startListen(){
    	sysFileListener.startWatching();
    	eduDesktopListener.startWatching();
	}
    
    public void stopListen(){
    	sysFileListener.stopWatching();
    	eduDesktopListener.stopWatching();
	}
}
