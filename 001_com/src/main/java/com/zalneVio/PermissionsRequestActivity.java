/*
 * Handles the install-unknown-apps permission before ApkExecuteFunction.doInstall runs. onCreate
 * immediately opens the system settings screen for this package with request code 11186. When that
 * screen returns, onActivityResult calls doInstall. A permission result under code 11185 calls
 * doInstall at once if granted; otherwise it reopens the same settings screen. The lifecycle
 * overrides only print trace lines.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class PermissionsRequestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("pra onCreate");

        Uri packageURI = Uri.parse("package:" + getBaseContext().getPackageName());
        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageURI);
        // onActivityResult matches this request code, so both must change together.
        startActivityForResult(intent,11186);
    }

    @Override
    protected void onDestroy() {
        System.out.println("pra onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        System.out.println("pra onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        System.out.println("pra onResume");
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11185: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first grant result is checked.
                    ApkExecuteFunction.doInstall();
                } else {
                    final Uri packageURI = Uri.parse("package:" + getBaseContext().getPackageName());
                    System.out.println("PermissionsResult:"+requestCode +" "+ java.util.Arrays.toString(grantResults));
                    Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageURI);
                    startActivityForResult(intent,11186);
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult:"+requestCode);
        switch (requestCode){
            case 11186:
                // doInstall runs whatever resultCode the settings screen returns, including a
                // cancel.
                ApkExecuteFunction.doInstall();
                break;
        }
    }
}
