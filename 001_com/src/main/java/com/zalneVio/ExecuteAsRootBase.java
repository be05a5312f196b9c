package com.zalneVio;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs commands through su. Subclasses supply the commands.
 */
public abstract class ExecuteAsRootBase {

	/**
	 * Whether su is there and gives uid 0.
	 */
	public static boolean canRunRootCommands() {
		try {
			Process suProcess = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(suProcess.getOutputStream());
			BufferedReader is = new BufferedReader(new InputStreamReader(suProcess.getInputStream()));
			os.writeBytes("id\n");
			os.writeBytes("exit\n");
			os.flush();
			String currUid = is.readLine();
			suProcess.waitFor();
			return currUid != null && currUid.contains("uid=0");
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Runs every command in one su shell; true when the shell ends with status 0.
	 */
	public final boolean execute() {
		try {
			ArrayList<String> commands = getCommandsToExecute();
			if (commands == null || commands.isEmpty()) {
				return false;
			}
			Process suProcess = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(suProcess.getOutputStream());
			for (String currCommand : commands) {
				os.writeBytes(currCommand + "\n");
			}
			os.writeBytes("exit\n");
			os.flush();
			return suProcess.waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}

	protected abstract ArrayList<String> getCommandsToExecute();
}
