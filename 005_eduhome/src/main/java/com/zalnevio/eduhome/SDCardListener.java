package com.zalnevio.eduhome;

import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;

public class SDCardListener extends FileObserver {

    /**
     * Watches edu/eduDesktop under external storage. Events arrive only after startWatching is
     * called.
     */
    public SDCardListener() {
        super(Environment.getExternalStorageDirectory().getPath() + "/edu/eduDesktop");
    }

    @Override
    public void onEvent(int event, String path) {
        Intent it;
        switch (event) {
            case FileObserver.ALL_EVENTS:// 如果SD中的文件发生变化
                it = new Intent(Mytools.EDU_HOME_BRODCAST).putExtra("oper", "refreIcon");
        	    break;
        }

    }

}
