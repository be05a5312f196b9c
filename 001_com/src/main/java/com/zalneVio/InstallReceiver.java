/*
 * Relays package install, removal and force-stop broadcasts to the AIR side as INSTALL_COMPLETE
 * status events. Each event carries "success;", "false;" or "forceStop;" followed by the package
 * name. Installs and removals are also appended to a text file on external storage; force-stops
 * are only dispatched. Every dispatch goes through the FREContext passed to the constructor.
 */
package com.zalneVio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;

import java.io.FileOutputStream;

public class InstallReceiver extends BroadcastReceiver{
  public static final String INSTALL_RECEIVER_ACTION = "com.zalneVio.InstallReceiver";

  /**
   * The path is built once, when the class loads. Each record is appended exactly as given, with
   * no newline added between records.
   */
  private static String writeFile = Environment.getExternalStorageDirectory().getPath() + "/edu/command/aneText.txt";
    private FREContext context ;

    public InstallReceiver(FREContext context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //安装
        if(action.equals(Intent.ACTION_PACKAGE_ADDED)){
            // The data string has the form "package:<name>"; substring(8) drops the
            // eight-character prefix, so "package:com.a.b" becomes "com.a.b".
            String packageName = intent.getDataString().substring(8);
            Log.d("ANE", "监听到安装: " + packageName);
            writeFile("success;" + packageName);
            this.context.dispatchStatusEventAsync("INSTALL_COMPLETE", "success;" + packageName);
        }else if(action.equals(Intent.ACTION_PACKAGE_REMOVED)){
            //卸载
            String packageName = intent.getDataString().substring(8);
            Log.d("ANE", "监听到卸载: " + packageName);
            writeFile("false;" + packageName);
            // Removal writes and dispatches "false;<name>".
            this.context.dispatchStatusEventAsync("INSTALL_COMPLETE","false;" + packageName);
        }else if(action.equals(Intent.ACTION_PACKAGE_RESTARTED)){
            // 强制结束目标APP
            String pck = intent.getDataString().substring(8);
            Log.d("ANE","监听到强制关闭: " + pck);

            this.context.dispatchStatusEventAsync("INSTALL_COMPLETE", "forceStop;" + pck);
        }else {
            Log.d("ANE", "a监听消息： " + action);
        }
    }

  private void writeFile(String cmd) {
      try {
          // Opens the file in append mode. Any failure, such as a missing directory, is printed
          // and otherwise ignored.
          FileOutputStream fileout = new FileOutputStream(writeFile,true);
          byte [] bytes = cmd.getBytes();
          fileout.write(bytes);
          fileout.close();
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

}
