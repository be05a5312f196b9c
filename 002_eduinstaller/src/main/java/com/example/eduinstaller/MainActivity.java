/*
 * Runs a one-time setup flow: it copies bundled files to external storage, asks the package
 * installer to install each listed app, and then walks the user through several system settings.
 * The copy thread and ServiceWorker never touch views directly; they post to mHandler (what 0 is
 * the copy result, 1 is progress, 2 is tip text, 3 runs completeHandle). installRunnable polls
 * every two seconds on the main thread until every listed package has a launcher activity and the
 * background service is running or bound. It then hands off to completeHandle. completeHandle
 * checks one setting per call and returns after showing a dialog, so it is re-entered until
 * finalAlert is reached.
 */
package com.example.eduinstaller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnevio.aidlservice.IBgService;
import com.zalnevio.aidlservice.R;
import com.zalnevio.eduhome.Rom;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	private static String TAG = "EduInstaller";
	private Button initAllBtn = null;
	private Button installBtn = null;
	private TextView tipsText = null;
	private ProgressBar copyBar = null;
	
	private ActivityManager am;
	/**
	 * Holds the latest result of am.getRunningTasks(1), written by ServiceWorker on its own
	 * thread.
	 */
	private List<RunningTaskInfo> recentList;
	private Thread mthr;
	/**
	 * Keeps ServiceWorker's loop going; it is cleared once installation is reported complete, and
	 * startInstall sets it again.
	 */
	private Boolean isRun = true;
	private TextView tipsTV = null;
	/**
	 * Package names to copy and install, replaced by readInstallList in onCreate before doInitAll
	 * runs, so the copy worker sees the loaded list.
	 */
	private ArrayList<String> installList = new ArrayList<String>();
	
	/**
	 * Created on the main thread, so runnables posted here run on the UI thread and may touch
	 * views.
	 */
	Handler installHandler = new Handler();
	/**
	 * Polls install progress. Each pass reschedules itself after removing any pending copy, so at
	 * most one instance stays queued.
	 */
	private Runnable installRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			// A package counts as installed only if it exposes an ACTION_MAIN/CATEGORY_LAUNCHER
			// activity, so a listed package without a launcher entry is never counted.
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		    List<ResolveInfo> list =getPackageManager().queryIntentActivities(mainIntent, 0);
		    
		    int installNum = 0;
		    int total = installList.size();
		    for (int i=0; i<installList.size(); i++) {
		            
		        for(ResolveInfo inf : list) {
		                
		            if (inf.activityInfo.packageName.equals(installList.get(i))) {
		            	Log.d(TAG, "已经安装：" + installList.get(i));
		                installNum++;
		                break;
		            };
		        }
		    }
		    // With total 0 both counts match and the flow goes straight to the service-binding
		    // branch.
		    if (total != installNum) {
		    	setTipsText("还有" + (total-installNum) + "应用没有安装.请点击一键安装.");
		    	installHandler.postDelayed(this, 2000);
		    } else {
				setTipsText("启动backgroundservice");
		    	// bgService is set only by onServiceConnected, so null here means the connection
		    	// has not been established yet.
		    	if (bgService == null) {
		    		bindBgService();
		    		// Launching the background app's own activity gives its service a chance to
		    		// start while the bind is pending; the check is retried in two seconds.
		    		Intent intent=getPackageManager().getLaunchIntentForPackage("com.zalnevio.backgroundservice");
		    		if(intent != null) {
		    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    			startActivity(intent);
		    		}                        
			    	installHandler.removeCallbacks(installRunnable);
		    		installHandler.postDelayed(this, 2000);
		    	} else {
		    		if (isWorked("com.zalnevio.backgroundservice.BackgroundService") || binded) {
						setTipsText("安装完成,进行系统设置");
				    	installHandler.removeCallbacks(installRunnable);
						completeHandle(null);
		    		} else {
		    			bindBgService();
				    	installHandler.removeCallbacks(installRunnable);
			    		installHandler.postDelayed(this, 2000);
		    		}
		    	}
		    }
		    // Worked example: with 3 of 4 packages installed, 3/4 as float is 0.75, giving 75.
		    // With an empty list, 0f/0 is NaN and the int cast yields 0.
		    setCopyBar((int)(((float)installNum/total)*100));
		}
	};

    /**
     * Also created on the main thread, so worker threads update the progress bar and tip through
     * messages instead of touching views themselves.
     */
    Handler mHandler=new Handler(){  
        public void handleMessage(android.os.Message msg) {  
            super.handleMessage(msg);  
        	switch (msg.what)  {  
        	case 0:
        		// On success, initialisation is locked and installation unlocked. On failure, both
        		// buttons are re-enabled so the user can retry.
        		if((Boolean)msg.obj) {
        			copyBar.setProgress(100);
        			tipsText.setText("安装apk复制完成...");
        			initAllBtn.setEnabled(false);
        			installBtn.setEnabled(true);
        		} else {
        			copyBar.setProgress(90);
        			tipsText.setText("安装apk复制失败，莫名错误...");
        			Mytools.AlertDialogShow(MainActivity.this, 
        					"莫名错误",
        					"\"安装初始化\"失败，请重新点击\"安装初始化\"，或者重新下载安装包，或者与我们客服联系，十分抱歉！",
        					null, null, null, "哎，太坑爹了");
        			initAllBtn.setEnabled(true);
        			installBtn.setEnabled(true);
        		}
        		break;
        	case 1:
        		// msg.obj arrives as a boxed Integer from setCopyBar; it is turned into a string
        		// and parsed back into an int.
        		copyBar.setProgress(Integer.parseInt(String.valueOf(msg.obj)));
        		break;
        	case 2:
        		tipsText.setText(String.valueOf(msg.obj));
        		break;
        	case 3: {
        		completeHandle(null);
        			break;
        		}
        	}
       }
   };  
   private Thread copyThread = null;
   /**
    * Static, so a connection recorded by one instance is still seen by a later instance in the
    * same process. It is null until the first connection.
    */
   static private Boolean binded;
   boolean studyMateSetting = false;
   private IBgService bgService = null;  
   /**
    * Null until bindBgService runs; onDestroy checks it before unbinding.
    */
   private Boolean binding;
   private ServiceConnection serviceConnection = new ServiceConnection() {  
       @Override  
       public void onServiceConnected(ComponentName name, IBinder service) {  
           // The IBinder is wrapped with the AIDL stub so that hasAccessRight and
           // hasStorePermission can call into the other process.
           binded = true;  
           bgService = IBgService.Stub.asInterface(service);   
       }   
       @Override  
       public void onServiceDisconnected(ComponentName name) {     
           bgService = null;  
       }   
   }; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		Log.d(TAG, "运行EduInstaller...");
		tipsText = (TextView) findViewById(R.id.tipsText);
		// The bar and tip are set before the list is read because readInstallList writes to both
		// directly.
		tipsText.setText("安装初始化...");
		
		initAllBtn = (Button) findViewById(R.id.initAllBtn);
		initAllBtn.setOnClickListener(new initAllHandle());
        
    	installBtn = (Button) findViewById(R.id.installBtn);
    	installBtn.setOnClickListener(new installHandle());
        
    	copyBar = (ProgressBar) findViewById(R.id.copyProgressBar);
    	copyBar.setIndeterminate(false);
    	copyBar.setVisibility(View.VISIBLE);
    	copyBar.setMax(100);
    	copyBar.setProgress(0);
    	
    	tipsTV = (TextView) this.findViewById(R.id.tipsTV);
    	tipsTV.setText("\"设置有权查看使用权限的应用\":EduInstaller、BackgroundService、EduHome");
    	
    	
		// Must run before doInitAll, because the copy worker iterates installList on its own
		// thread.
		readInstallList();
		// Both buttons stay disabled while the copy that doInitAll starts is in progress; mHandler
		// re-enables them from the copy result.
		initAllBtn.setEnabled(false);
		installBtn.setEnabled(false);
        
		am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		
		doInitAll();
	}
	
	@Override
	protected void onDestroy() {
		// only unbind once a bind was requested, otherwise unbindService throws
		if (Boolean.TRUE.equals(binding)) {
			unbindService(serviceConnection); 
		}
		installHandler.removeCallbacks(installRunnable);
		super.onDestroy();
	}
	
	private class installHandle implements OnClickListener {

		@Override
		public void onClick(View v) {

			startInstall();
		}
		
	}
	
	private class initAllHandle implements OnClickListener {

		@Override
		public void onClick(View v) {

			doInitAll();
		}
		
	}
	
	/**
	 * The intent sets an explicit package, which service binding requires on newer Android
	 * versions. BIND_AUTO_CREATE starts the service if it is not already running.
	 */
	private void bindBgService() {
		binding = true;
		Intent intent = new Intent();  
		intent.setAction("com.zalnevio.backgroundservice.IBgService");    
		intent.setPackage("com.zalnevio.backgroundservice"); 
		bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);    
	}
	
	private void readInstallList() {
		
		copyBar.setProgress(10);
		tipsText.setText("读取安装列表...");
		installList = Mytools.getListByAppPath(this, "installList.edu");
	}
	
	/**
	 * Gates the copy on a mounted card with at least 1000 MB free; each failure path shows a
	 * dialog and re-enables the buttons for a retry.
	 */
	private void doInitAll() {
		if (Mytools.externalMemoryAvailable()) {
			// Bytes are converted to whole megabytes: 2,147,483,648 bytes divided by 1,048,576
			// gives 2048, which passes the 1000 check.
			long restSD = Mytools.getAvailableExternalMemorySize()/(1024*1024);
			Log.d(TAG, "SDCARD 挂载成功...判断存储空间剩余:" + restSD);
			copyBar.setProgress(15);
			tipsText.setText("检查磁盘空间...");
			if(restSD >= 1000) {
				//复制 edu.zip 到 sdcard
				//unzip
				//复制 apk包 到 sdcard
				Log.d(TAG, "SDCARD 空间充足，开始初始化环境，拷贝apk文件...");

				initAllBtn.setEnabled(false);
				installBtn.setEnabled(false);
				// An earlier worker is interrupted and its reference dropped before a fresh one
				// starts.
				if (copyThread != null) {
					copyThread.interrupt();
					copyThread = null;
				}
				copyThread = new Thread(null, new copyFileWorker(), "CopyFileThread");
				copyThread.start();
			} else {
				Log.d(TAG, "SDCARD 空间不足，等待清理...");	
				Mytools.AlertDialogShow(
						this, "温馨提示", "Sdcard剩余"+restSD+"Mb，请确保预留至少1000Mb的空间用于安装系统，再点击\"安装初始化\"",
						null, null, null, "好的，我先清理一下");

				initAllBtn.setEnabled(true);
				installBtn.setEnabled(true);
			}
		} else {
			Log.d(TAG, "SDCARD 不存在...");
			Mytools.AlertDialogShow(
					this, "温馨提示", "Sdcard不存在，请先插入Sdcard，再点击\"安装初始化\"",
					null, null, null, "等等，马上弄好");
			initAllBtn.setEnabled(true);
			// The install button stays disabled here because nothing has been copied to storage
			// yet.
			installBtn.setEnabled(false);
		}
		
	}
	
	/**
	 * Runs on CopyFileThread. It copies edu.zip, unzips it to the storage root, and copies each
	 * listed APK. A failed step marks copyResult false but does not stop later steps.
	 */
	class copyFileWorker implements Runnable {

		@Override
		public void run() {

			Boolean copyResult = true;

			//复制 edu.zip
			setTipsText("复制：edu.zip");
			Log.d(TAG, "拷贝edu.zip");
			Boolean exc = Mytools.copyFileFromAssets(MainActivity.this, "edu.zip", Mytools.TMP_EDU_INSTALLER + "edu.zip");
			// copyResult stays true only if every copy returned true and the unzip threw nothing.
			if (exc == false) copyResult = exc;
			setCopyBar(20);
			setTipsText("解压：edu.zip");
			Log.d(TAG, "解压edu.zip到sdcard根目录");
			try {
				Mytools.UnZipFolder(Mytools.TMP_EDU_INSTALLER + "edu.zip", Environment.getExternalStorageDirectory().getPath() + "/");
				Log.d(TAG, "解压edu.zip成功！");
				setTipsText("解压edu.zip成功！");
			} catch (Exception e) {
				Log.d(TAG, "解压edu.zip失败。。");
				setTipsText("解压edu.zip失败。。");
				e.printStackTrace();
				copyResult = false;
			}

			setCopyBar(30);
			int progress = 30;	// counted here: the bar's own value lags behind the queued messages

			//复制 apk包
			for (String file : installList) {
				Log.d(TAG, "拷贝apk：" + file);
				// With three APKs the bar steps through 40, 50 and 60 before being set to 80.
				setCopyBar(progress += 10);
				setTipsText("复制：" + file + ".apk");
				exc = Mytools.copyFileFromAssets(MainActivity.this, "apkfile/"+file+".apk", Mytools.TMP_EDU_INSTALLER+file+".apk");
				if (exc == false) copyResult = exc;
			}

			setCopyBar(80);

			Message msg=new Message();
			msg.what = 0;
			msg.obj = copyResult;
			// mHandler's case 0 turns this result into the final progress (100 or 90) and the
			// button states.
			mHandler.sendMessage(msg);
		}
	}
	
	private void setCopyBar(int val) {
		Message msg=new Message();
		msg.what = 1;
		msg.obj = val;
		mHandler.sendMessage(msg);
	}
	
	private void setTipsText(String str) {
		Message msg=new Message();
		msg.what = 2;
		msg.obj = str;
		mHandler.sendMessage(msg);
	}
	 
	/**
	 * Acts only when mthr is null or isRun is off. It writes a nord.edu marker containing "wait",
	 * schedules the polling runnable, and requests the installs right away.
	 */
	private void startInstall() {
		if (mthr == null || isRun != true) {			
    		isRun = true;
    		copyBar.setProgress(0);
    		tipsText.setText("开始一键安装...");
    		
    		try {
    			// The directory is created first so that FileWriter can create the marker; an
    			// IOException is only printed and the install still proceeds.
    			File root = new File(Mytools.LOCAL_EDU);
    			if (!root.exists())
    			{
    			     root.mkdirs();
    			}
    		    File nordFile = new File(root, "nord.edu");
    		    FileWriter writer = new FileWriter(nordFile);
    		    writer.append("wait");
    		    writer.flush();
    		    writer.close();
    		} catch(IOException e) {
    			e.printStackTrace();
    		}
    		
    		// Any earlier pending poll is dropped so repeated clicks do not stack several polling
    		// loops.
    		installHandler.removeCallbacks(installRunnable);
    		installHandler.postDelayed(installRunnable, 2000);
    		forceInstall();
		}
	}
	
	/**
	 * Checks once a second. While the package installer is the front task it waits, so that
	 * prompts already on screen are not stacked again; otherwise it calls forceInstall.
	 */
	class ServiceWorker implements Runnable {
		 
		@Override
		public void run() {
			while (isRun) {
			    try {
			        Thread.sleep(1000);
			    } catch (InterruptedException e) {
			        e.printStackTrace();
			        continue;
			    }
			    recentList = am.getRunningTasks(1);
			    // getRunningTasks(1) lists the most recent task first, so element 0 is whatever is
			    // currently in front.
			    if (recentList.get(0).topActivity.getPackageName().equals("com.android.packageinstaller")) {
			    	continue;   	
			    } else {
				    Boolean result = forceInstall();
				    // forceInstall returns true on every call, so the first pass that finds
				    // another app in front completes the loop.
				    if (result) {
				    	//退出
				    	Log.d(TAG, "安装完成，退出");
				    	setTipsText("安装完成...");
				    	setCopyBar(100);
				    	isRun = false;
						gotoEduHome();
						Intent intent = new Intent(Mytools.EDU_BACKGROUND_BRODCAST);
    					intent.putExtra("oper", "stop");
    					intent.putExtra("param", "第一次");
    					sendBroadcast(intent);
				    	int taskId = getTaskId();
				    	// Brings this activity's task back in front before message 3 runs
				    	// completeHandle on the UI thread.
				    	am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
				    	mHandler.sendEmptyMessage(3);
				    	break;
				    }
			    }
			}
		}        
	}
	
	private void gotoEduHome() {
		Intent act=this.getPackageManager().getLaunchIntentForPackage("com.zalnevio.eduhome");
		this.startActivity(act);
	}
	
	/**
	 * Starts one installer prompt for each listed package that has no launcher activity, pointing
	 * at the APK that the copy worker placed under TMP_EDU_INSTALLER.
	 */
	private Boolean forceInstall() {
		
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    List<ResolveInfo> list =getPackageManager().queryIntentActivities(mainIntent, 0);
	    
	    for(int i=0; i<installList.size(); i++) {
	        Boolean hadInstalled = false;
	        for(ResolveInfo inf : list) {
	        	if (inf.activityInfo.packageName.equals(installList.get(i))) {
	            	Log.d(TAG, "已经安装：" + installList.get(i));
	                hadInstalled = true;
	                break;
	            };
	        }
	        if (hadInstalled == false) {
		    	Log.d(TAG, "请求安装：" + installList.get(i));
		    	setTipsText("安装：" + installList.get(i) + ".apk");
		    	// Progress is derived from the list index: the entry at index 2 shows 20.
		    	setCopyBar(i*10);
		    	
		    	Uri uri = Uri.fromFile(new File(Mytools.TMP_EDU_INSTALLER + installList.get(i) + ".apk"));
		    	Intent intent = new Intent("android.intent.action.VIEW");
		    	// The package-archive MIME type is what routes this VIEW intent to the system
		    	// package installer.
		    	intent.setDataAndType(uri, "application/vnd.android.package-archive");
		    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	startActivity(intent);
	        }
	    }
		return true;

	}
	
	/**
	 * Each call advances through the checks in order: service bound, usage access, unknown-sources
	 * permission on O and later, storage permission, default launcher. It stops at the first unmet
	 * check after showing a dialog.
	 */
	public void completeHandle(View source) {
		Log.d(TAG,"检查设置");
		if (bgService == null) {
    		bindBgService();
    		Intent intent=getPackageManager().getLaunchIntentForPackage("com.zalnevio.backgroundservice");
    		if(intent != null) {
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intent);
    		} else {
    			// With no background app to launch, clicking the install button restarts the
    			// install flow.
    			installBtn.performClick();
    		}
        	
		} else {
			PackageManager pm= getPackageManager();            
			Intent act=pm.getLaunchIntentForPackage(Mytools.BACKGROUND_APP);       
			startActivity(act);
			
	        //判断是否可以获取应用列表，使用权限
	        if (hasAccessRight() != true) {
	        	DialogInterface.OnClickListener posHandle = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
			        	// Rechecked at click time, so a user who granted access meanwhile sees a
			        	// confirmation instead of the settings screen.
			        	if (hasAccessRight() != true) {			        		
			        	    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
			        	    startActivity(intent);
			        	} else {
							Toast.makeText(MainActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
			        	}
					}
	        	};
	        	Mytools.AlertDialogShow(this, 
	        			"操作提示", 
	        			"请设置eduBackgroundService有权查看权限.",
	        			null, 
	        			posHandle,
	        			null,
	        			"确定");
	        } 
	        else {
	        	boolean viewRightSetting = true;
	        	if (viewRightSetting && !studyMateSetting) {
		            if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O) {
		            	DialogInterface.OnClickListener posHandle = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri packageURI = Uri.parse("package:air.com.zalneVio");
				                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
				                startActivityForResult(intent, 10086+1100);
				                // studyMateSetting is set when the dialog is confirmed, so the
				                // next completeHandle call skips this step.
				                studyMateSetting = true;
							}
			            };
			            Mytools.AlertDialogShow(this, 
			            		"操作提示", 
			            		"请点\"去设置\"，打开允许安装应用，然后点左上角返回",
			            		null, 
			            		posHandle,
			            		null,
			            		"去设置");
			            // Stops here; the next completeHandle call continues with the storage
			            // check.
			            return;
		            } else {
		            	studyMateSetting = true; //below Android O no per-app install permission has to be set
		            }
	        	}
	        	//判断是否可以保存文件，权限
	        	boolean storeSetting = false;
	        	if (studyMateSetting) {
	        		if (hasStorePermission() != true) {
	                	DialogInterface.OnClickListener posHandle = new DialogInterface.OnClickListener() {

    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    			        	if (hasStorePermission() != true) {			        		
    			        	    Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
    			        	    startActivity(intent);
    			        	} else {
    							Toast.makeText(MainActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
    			        	}
    					}
    	        	};
    	        	Mytools.AlertDialogShow(this, 
    	        			"操作提示", 
    	        			"请设置eduBackgroundService存储权限.",
    	        			null, 
    	        			posHandle,
    	        			null,
    	        			"确定");
	        			return;
	        		} else {
	        			storeSetting = true;
	        		}
	        	}
	        	//判断是否默认程序
	        	boolean deskTopSetting = false;
	        	// The launcher check runs only after the storage permission is confirmed, since
	        	// every earlier failure path has already returned.
	        	if (storeSetting) {
	        		if (getLauncherPackageName(this.getBaseContext()) != this.getPackageName()) {
	        	        PackageManager packageManager = this.getPackageManager();
	        	        Intent intent = new Intent("android.intent.action.MAIN");
	        	        intent.addCategory(Intent.CATEGORY_HOME);
	        	        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
	        	        // The package of the resolved default HOME activity decides whether the
	        	        // launcher step is already satisfied.
	        	        String name = resolveInfo.activityInfo.packageName;
	        	        
	        	        if (name.equals("com.zalnevio.eduhome") != true) {
		                	DialogInterface.OnClickListener posHandle = new DialogInterface.OnClickListener() {
	
	        					@Override
	        					public void onClick(DialogInterface dialog, int which) {				
	        				        Intent resolverIntent;
	        				        // When Rom.isEmui() is true, a vendor resolver activity is
	        				        // opened; otherwise the platform's ResolverActivity is used.
	        				        // Both are filtered to HOME so the user can pick the launcher.
	        				        if (Rom.isEmui()) {
	        				            resolverIntent = new Intent("android.intent.action.MAIN");
	        				            resolverIntent.setComponent(new ComponentName("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwResolverActivity"));
	        				            resolverIntent.addCategory(Intent.CATEGORY_DEFAULT);
	        				            resolverIntent.addCategory(Intent.CATEGORY_HOME);
	        				        } else {
	        				            resolverIntent = new Intent("android.intent.action.MAIN");
	        				            resolverIntent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
	        				            resolverIntent.addCategory(Intent.CATEGORY_DEFAULT);
	        				            resolverIntent.addCategory(Intent.CATEGORY_HOME);
	        				        }
	
	        				        startActivity(resolverIntent);
	        				    
	        					}
		        	    	};
		        	    	
		        	    	DialogInterface.OnClickListener noHandle = new DialogInterface.OnClickListener() {
		        	    		
		        				@Override
		        				public void onClick(DialogInterface dialog, int which) {
		        					finalAlert(false);
		        				}
	        	    		};

	        	    		
		                	// From KITKAT_WATCH onward the chooser is opened by a button; on older
		                	// versions the user is told to press the home key instead.
		                	if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT_WATCH) {
			        			Mytools.AlertDialogShow(this, 
			        					"操作提示", 
	            					"点去设置，选择eduhome，始终",
	            					true,
	            					posHandle,
	            					noHandle,
	            					"去设置", "稍后设置");
		                	} else {
			        			Mytools.AlertDialogShow(this, 
			        					"操作提示", 
	            					"点home键(桌面键)，选择eduhome，始终",
	            					true,	            					
	            					null,
			        				noHandle,
           							"好的", "稍后设置");
		                	}
	        	    		// Returns so that finalAlert is not shown twice; choosing "later"
	        	    		// reaches it through noHandle with false.
	        	    		return;

	        	        } else {
	        	        	deskTopSetting = true;
	        	        } //是否为Eduhome
	        		} else { //如果是桌面
	 	        	  	deskTopSetting = true;
	        		}
	        	}
	        	finalAlert(deskTopSetting);
	        }
		}
	}

	/**
	 * deskTopSetting only changes the message, which adds a hint about choosing the launcher when
	 * it is false.
	 */
	private void finalAlert(boolean deskTopSetting ) {

		String finalWord = "";
		if (deskTopSetting) {
			finalWord = "恭喜，你的平板已经变成学习机，点击开始使用";
		} else {
			finalWord = "恭喜，你的平板已经变成学习机，点击开始使用。（如出现桌面请选择EduHome，选总是）";
		}
		
		DialogInterface.OnClickListener posHandle = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {		
				installComplete();
			}
		};
		
		DialogInterface.OnClickListener negaHandle = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {		   
				// Ends the whole process rather than just finishing this activity.
				System.exit(0);
			}
		};
		Mytools.AlertDialogShow(this,
				"",
				finalWord,
				"不控制",
				posHandle,
				negaHandle,
				"开始使用");

	} 
	
	/**
	 * True only when the service is bound and reports a front package that is neither null nor the
	 * literal "NULL"; a RemoteException counts as no right.
	 */
	private boolean hasAccessRight() {
		boolean hasRight = false;
		try {
			if (bgService != null) {
				String frontPackage = bgService.getFrontPackageName();
				if (frontPackage != null && frontPackage.equals("NULL") != true) {
					hasRight = true;
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return hasRight;
	}
	
	/**
	 * Reports the bound service's own storage permission; it is false while unbound or when the
	 * remote call fails.
	 */
	private boolean hasStorePermission() {
		boolean hasPermission = false;
		try {
			if (bgService != null) {
				hasPermission = bgService.hasStorePermission();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return hasPermission;
	}
	
	/**
	 * Deleting nord.edu removes the marker written by startInstall. The broadcast then carries
	 * oper "start", the counterpart of the "stop" sent by ServiceWorker.
	 */
	private void installComplete() {
		//删除 nord.edu
        File rdfile = new File(Mytools.LOCAL_EDU + "nord.edu");
        if(rdfile.exists()) rdfile.delete();
    		
		//home to eduhome
        gotoEduHome();
    	Intent intent = new Intent(Mytools.EDU_BACKGROUND_BRODCAST);
    	intent.putExtra("oper", "start");
    	intent.putExtra("param", "第一次");
    	sendBroadcast(intent);

	}
	
	/**
	 * Returns the package of the default HOME activity, or null when there is no activity info or
	 * when the platform chooser answers.
	 */
	public static String getLauncherPackageName(Context context) {
		Intent intent = new Intent("android.intent.action.MAIN");
	    intent.addCategory("android.intent.category.HOME");

	    ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
	    if (res.activityInfo == null) {
	        // should not happen. A home is always installed, isn't it?
	        return null;
	    }
	    if (res.activityInfo.packageName.equals("android")) {
	        // 有多个桌面程序存在，且未指定默认项时；  
	        return null;
	    } else {
	        return res.activityInfo.packageName;
	    }
	}
	
	@SuppressLint("InlinedApi")
	private boolean isNoOption(){
	    PackageManager packageManager = getApplicationContext().getPackageManager();
	    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
	    List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
	            PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
	}
	 
	/**
	 * True when some activity can handle the home-settings action on this device.
	 */
	private boolean isHomeOption(){
	    PackageManager packageManager = getApplicationContext().getPackageManager();
	    Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
	    List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
	            PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
	}
	 
	/**
	 * queryUsageStats returns an empty list when the calling app lacks usage access, so a
	 * non-empty result over the whole time range indicates access.
	 */
	private boolean isNoSwitch(){
	    long ts = System.currentTimeMillis();
	    UsageStatsManager usageStatsManager = (UsageStatsManager) getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
	    List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
	            0, ts);
	    return queryUsageStats != null && !queryUsageStats.isEmpty();
	}
	 
	/**
	 * Matches on the full service class name, across every running service the system reports.
	 */
	private boolean isWorked(String ServiceName) {
		ActivityManager myManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		myManager.getRunningServices(300);
		List<RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
		for(int i = 0 ; i<runningService.size();i++){
		if(runningService.get(i).service.getClassName().toString().equals(ServiceName)){
		return true;
		}
		}
		return false;
	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Consuming the back key keeps the activity from being finished by the back button during
	    // setup.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
	    	return true;  
	    } 
	    else 
	    { 
	        return super.onKeyDown(keyCode, event);  
	    }  	    
	}
}
