package com.zalnevio.backgroundservice;

import android.content.Context;

/**
 * Holds two observers, one for the system file directory and one for the desktop directory. Both
 * share the same event handling.
 */
public class SysFileListener {

    private SDCardListener SysFileListenr;
    private SDCardListener EduDesktopListenr;
    private Context context;
    
    /**
     * Observers are created but report nothing until startListen is called.
     */
    public SysFileListener(Context pContext)
    {
    	context = pContext;
    	setListener();
    }
    
    public void setListener(){
    	SysFileListenr = new SDCardListener(Mytools.SYSTEM_FILE_PATH, context);
    	SysFileListenr.basePath = Mytools.SYSTEM_FILE_PATH;
        
        EduDesktopListenr = new SDCardListener(Mytools.EDU_DESKTOP_PATH, context);
    	EduDesktopListenr.basePath = Mytools.EDU_DESKTOP_PATH;
	}
    
    public void startListen(){
    	SysFileListenr.startWatching();
    	EduDesktopListenr.startWatching();
	}
    
    public void stopListen(){
    	SysFileListenr.stopWatching();
    	EduDesktopListenr.stopWatching();
	}
}
