/*
 * Watches the edu/eduDesktop folder on external storage. When a file there is created, modified,
 * deleted or moved in, it sends the EduHome broadcast with oper "refreIcon". Events arrive only
 * after startWatching is called.
 */
package com.zalnevio.eduhome;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;

public class SDCardListener extends FileObserver {

    private Context context;

    public SDCardListener(Context context) {
        super(Environment.getExternalStorageDirectory().getPath() + "/edu/eduDesktop");
        this.context = context;
    }

    @Override
    public void onEvent(int event, String path) {
        Intent it;
        // Other event types, such as access or close, fall through without a broadcast.
        switch (event) {
            case FileObserver.CREATE:
            case FileObserver.MODIFY:
            case FileObserver.DELETE:
            case FileObserver.MOVED_TO:// 如果SD中的文件发生变化
                it = new Intent(Mytools.EDU_HOME_BRODCAST).putExtra("oper", "refreIcon");
                context.sendBroadcast(it);
        	    break;
        }

    }

}
