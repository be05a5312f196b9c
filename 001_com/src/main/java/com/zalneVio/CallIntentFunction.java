package com.zalneVio;

import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Starts the activity for the intent action in args[0], with the data URI in args[1] when given.
 */
public class CallIntentFunction implements FREFunction {

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject result = null;
		try {
			result = FREObject.newObject("ok");
			Intent intent = new Intent(args[0].getAsString());
			if (args.length > 1) {
				intent.setData(Uri.parse(args[1].getAsString()));
			}
			ctx.getActivity().startActivity(intent);
		} catch (Exception ex) {
			try {
				result = FREObject.newObject("ERR");
			} catch (Exception err) {
			}
		}
		return result;
	}

}
