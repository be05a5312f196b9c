/*
 * Runs one command string, taken from the first argument, through ExecuteAsRoot and hands its
 * result back to ActionScript; if the argument is missing or any step throws, the caller receives
 * null.
 */
package com.zalneVio;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.ArrayList;

public class RootExecuteFunction implements FREFunction{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		FREObject result=null;
		try{
			ExecuteAsRoot executeAsRoot=new ExecuteAsRoot();
			ArrayList<String> list=new ArrayList<String>();
			list.add(arg1[0].getAsString());
			executeAsRoot.setCommands(list);
			result=FREObject.newObject(executeAsRoot.execute());
		}catch (Exception e) {
			
		}
		return result;
	}

}
