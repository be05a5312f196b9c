/*
 * Reports to the AIR caller whether root commands can be run, answering with the string "success"
 * or the string "false" rather than a boolean.
 */
package com.zalneVio;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class RootAvailableFunction implements FREFunction{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		 FREObject result = null;
		 try {
			 Boolean currentAvailable=ExecuteAsRoot.canRunRootCommands();
			 // Callers must compare against these exact strings, not a true or false value.
			 if(currentAvailable){
				 result = FREObject.newObject("success");
			 }else{
				 result = FREObject.newObject("false");
			 }
			 Log.d("ANE","第一次："+currentAvailable);
		} catch (Exception e) {
		}
		 Log.d("ANE","第二次："+result.toString());
		return result;
	}

}
