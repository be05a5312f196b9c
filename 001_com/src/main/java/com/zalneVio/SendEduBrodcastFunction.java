/*
 * Sends a broadcast whose action is the first argument. The second argument goes in the "oper"
 * extra, and an optional third goes in "param", which defaults to an empty string. The caller gets
 * "ok", or "ERR" when reading the arguments or sending fails.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SendEduBrodcastFunction implements FREFunction{

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject result = null;
		try {
			result = FREObject.newObject("ok");
			Activity activity = ctx.getActivity();
			String itemName= args[0].getAsString();
			String oper= args[1].getAsString();
			String param = "";
			if(args.length>2){
				param= args[2].getAsString();
			}
			Log.d("EduHome", "ANE操作============"+itemName);
			Intent browserIntent = new Intent(itemName);
			
			browserIntent.putExtra("oper", oper);
			browserIntent.putExtra("param", param);
			
			activity.sendBroadcast(browserIntent);
			Log.d("EduHome", "ANE操作============完成");
		} catch (Exception ex) {
			try {
				result = FREObject.newObject("ERR");
			} catch (Exception err) {
			}
		}
		return result;
	}

}
