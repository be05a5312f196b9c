/*
 * Parses the first argument as an intent URI and starts the activity it describes, returning "ok"
 * on success and null if parsing or launching throws.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SendURIFunction implements FREFunction {

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {

		FREObject result = null;
		try {
			Activity activity = ctx.getActivity();
			String uri = args[0].getAsString();
			Intent intent = Intent.parseUri(uri,Intent.URI_INTENT_SCHEME);
			// Requiring the browsable category and clearing any component named in the URI leave
			// the target to normal intent resolution; setFlags replaces any flags the URI carried.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setFlags(1024
				);
			activity.startActivity(intent);
			result = FREObject.newObject("ok");
		} catch (Exception err) {
			err.printStackTrace();
	
		}

		return result;
	}

}
