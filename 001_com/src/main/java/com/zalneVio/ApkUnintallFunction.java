/*
 * Opens the system uninstall prompt, through a package: URI with ACTION_DELETE, for the package
 * named in the first argument. The ok result comes back as soon as the prompt starts, before the
 * user answers it.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ApkUnintallFunction implements FREFunction {

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		FREObject result = null;

		try {
			// "ok <name>" is built first; a failure to open the uninstall prompt turns it into "ERR".
			result = FREObject.newObject("ok " + arg1[0].getAsString());
			Activity activity = arg0.getActivity();
			 Uri packageURI = Uri.parse("package:"+arg1[0].getAsString());    
			 Intent uninstall = new Intent(Intent.ACTION_DELETE, packageURI);   
			 activity.startActivity(uninstall);
		}
		catch (Exception e) {
			try {
				result = FREObject.newObject("ERR");
			} catch (Exception err) {
			}
		}
	    return result;
	}

	
	 
}
