/*
 * Serves as the general AIR context of the extension: getFunctions maps the name strings below to
 * new function objects, and ActionScript reaches each native function by passing the exact string
 * to call. All 26 function names are mapped once each; INSTALL_COMPLETE is a message name and is
 * not in the map.
 */
package com.zalneVio;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.zalneVio.method.RunANRWatchDogFunction;

import java.util.HashMap;
import java.util.Map;

public class StudyMateExecuteContext extends FREContext {

	/*
	 * Function name list.
	 */
	public static final String APK_EXECUTE_FUNCTION = "apk_execute_function";
	/**
	 * Each value is the name ActionScript uses, so changing a value, even only its case as in
	 * "sendURIfunction", breaks every caller that still uses the old string; the constant names
	 * matter only on the Java side.
	 */
	public static final String APK_VERSION_FUNCTION = "apk_version_function";
	public static final String ROOT_EXECUTE_FUNCTION = "root_execute_function";
	public static final String GET_PID_FUNCTION = "get_pid_function";
	public static final String LAUNCH_APP_FUNCTION = "launch_app_function";
	public static final String ACTIVITY_MANAGER_FUNCTION = "activity_manager_function";
	public static final String GET_INSTALLED_PACKAGES_FUNCTION = "get_installed_packages_function";
	public static final String GET_RUNNING_TASK_FUNCTION = "get_running_task_function";
	public static final String FINISH_ACTIVITY_FUNCTION = "finish_activity_function";
	public static final String PACKAGE_VERSION_FUNCTION = "package_version_function";
	public static final String GET_BUILD_MODEL_FUNCTION = "get_build_model_function";
	public static final String SEND_URI_FUNCTION = "sendURIfunction";
	public static final String APK_NAME_FUNCTION = "apk_name_function";
	public static final String REGISTER_RECEIVER_FUNCTION = "register_receiver_function";
	public static final String ROOT_AVAILABLE_FUNCTION = "root_available_function";
	public static final String RUN_ANR_WATCH_DOG_FUNCTION = "run_anr_watch_dog_function";
	public static final String GET_MEMORY_SIZE_FUNCTION = "get_memory_size_function";
	public static final String STOP_APP_FUNCTION = "stop_app_function";
	public static final String GET_APP_ICON_FUNCTION = "get_app_icon_function";
	public static final String START_SERVICE_FUNCTION = "start_service_function";
	public static final String SEND_EDU_BRODCAST="send_edu_brodcast";
	public static final String GET_ENABLE_INSTALLED_FUNCTION="get_enable_installed_function";
	public static final String APK_UNINSTALL_FUNCTION="apk_uninstall_function";
	public static final String PLAY_SOUND_BY_SPEAKER_FUNCTION="play_sound_by_speaker_function";
	public static final String STOP_SOUND_SPEAKER_FUNCTION="stop_sound_speaker_function";
	public static final String CALL_INTENT="call_intent"; 
	
	/*
	 * Message name list.
	 */
	public static final String INSTALL_COMPLETE = "INSTALL_COMPLETE";

	/**
	 * Holds no resources of its own, so there is nothing to release;
	 * StudyMateExecuteExtension.dispose still calls it.
	 */
	@Override
	public void dispose() {

	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A fresh map and fresh function instances are built on every call, so no function object
		// is shared between contexts; if two constants ever held the same string, the later put
		// would silently replace the earlier entry.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put(APK_EXECUTE_FUNCTION, new ApkExecuteFunction());
		functionMap.put(APK_VERSION_FUNCTION, new ApkVersionFunction());
		functionMap.put(ROOT_EXECUTE_FUNCTION, new RootExecuteFunction());
		functionMap.put(GET_PID_FUNCTION, new GetPIDFunction());
		functionMap.put(LAUNCH_APP_FUNCTION, new LaunchAppFunction());
		functionMap.put(GET_INSTALLED_PACKAGES_FUNCTION, new GetInstalledPackagesFunction());
		functionMap.put(GET_RUNNING_TASK_FUNCTION, new GetRunningTaskFunction());
		functionMap.put(FINISH_ACTIVITY_FUNCTION, new FinishActivityFunction());
		functionMap.put(PACKAGE_VERSION_FUNCTION, new PackageVersionFunction());
		functionMap.put(GET_BUILD_MODEL_FUNCTION, new GetBuildModelFunction());
		functionMap.put(SEND_URI_FUNCTION, new SendURIFunction());
		functionMap.put(APK_NAME_FUNCTION, new ApkNameFunction());
		functionMap.put(REGISTER_RECEIVER_FUNCTION, new RegisterReceiverFunction());
		functionMap.put(ROOT_AVAILABLE_FUNCTION, new RootAvailableFunction());
		// This class is imported from the method subpackage; every other class named here is in
		// this package.
		functionMap.put(RUN_ANR_WATCH_DOG_FUNCTION, new RunANRWatchDogFunction());
		functionMap.put(GET_MEMORY_SIZE_FUNCTION, new GetMemorySizeFunction());
		functionMap.put(STOP_APP_FUNCTION, new StopAppFunction());
		// ACTIVITY_MANAGER_FUNCTION is declared sixth but registered here; the order of puts does
		// not matter for a HashMap.
		functionMap.put(ACTIVITY_MANAGER_FUNCTION, new ActivityManagerFunction());
		functionMap.put(GET_APP_ICON_FUNCTION, new GetAppIconFunction());
		functionMap.put(START_SERVICE_FUNCTION, new StartServiceFunction());
		functionMap.put(SEND_EDU_BRODCAST, new SendEduBrodcastFunction());
		functionMap.put(GET_ENABLE_INSTALLED_FUNCTION, new GetEnableInstalledFunction());
		functionMap.put(APK_UNINSTALL_FUNCTION, new ApkUnintallFunction());
		functionMap.put(PLAY_SOUND_BY_SPEAKER_FUNCTION, new PlaySoundBySpeakerFunction());
		functionMap.put(STOP_SOUND_SPEAKER_FUNCTION, new StopSoundSpeakerFunction());
		functionMap.put(CALL_INTENT, new CallIntentFunction());
		// A name that is not put in this map cannot be called from ActionScript.
		return functionMap;
	}

}
