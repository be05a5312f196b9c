/*
 * Builds a list of launchable apps that are not system apps and are not in MainActivity's aArr,
 * bArr or cArr lists or the no-delete list. It measures each app's storage one package at a time
 * and sorts the rows by size, largest first, in a ListView where each row has an uninstall button.
 * Control runs onCreate, initList, filterSysApp, then getPackSize. PkgSizeObserver calls
 * getPackSize again after each result until getSizeComplete posts to the handler, which attaches
 * the adapter. A "refrePckList" broadcast removes the row of the package named in its "param"
 * extra.
 */
package com.zalnevio.eduhome;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PckManageActivity extends Activity {

	private static String TAG = "EduHome";
	private static int SET_ADAPTER = 1;
	private List<ResolveInfo> sData;

	/**
	 * If this file does not exist, the bundled asset at the same relative path is read instead.
	 */
	private String eduNoDelFile = Mytools.LOCAL_EDU + "eduDesktop/NoDelList.edu";
	private EduHomeReceiver eduHomeReceiver = new EduHomeReceiver();

	private List<pcklistItem> listItem = new ArrayList<pcklistItem>();
	private MyAdapter myadapter = null;
	private ListView pckList = null;

	// 接收从work线程传来的消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // handle message
			if (msg.what == SET_ADAPTER) {
				pckList.setAdapter(myadapter);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pck_manage);

		if (pckList == null) {
			pckList = (ListView) findViewById(R.id.pck_list_view);
		}
		initList();
		// 注册广播
		IntentFilter filter = new IntentFilter(Mytools.EDU_HOME_BRODCAST);
		// Only senders holding EDU_BRODCAST_PERMISSION reach the receiver, and onDestroy
		// unregisters it.
		registerReceiver(eduHomeReceiver, filter, Mytools.EDU_BRODCAST_PERMISSION, null);
	}

	private void initList() {
		// Resetting the cursor and guard makes each call measure sizes from the first row again.
		isGetting = false;
		getIdx = 0;
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager packManager = this.getPackageManager();
		// The result has one ResolveInfo per matching launcher activity, so a package with two
		// launcher activities yields two rows.
		sData = packManager.queryIntentActivities(mainIntent, 0);
		filterSysApp();
		getPackSize();
	}

	private void filterSysApp() {
		if (listItem != null) {
			listItem.clear();
		}
		// Exclusion names are gathered from the three MainActivity lists plus the no-delete list.
		ArrayList<String> abArr = new ArrayList<String>();
		abArr.addAll(MainActivity.aArr);
		abArr.addAll(MainActivity.bArr);
		abArr.addAll(MainActivity.cArr);

		ArrayList<String> nodelStr = new ArrayList<String>();
		File NoDelFile = new File(eduNoDelFile);
		if (NoDelFile.exists()) {
			nodelStr = Mytools.getListByLocalPath(eduNoDelFile);
		} else {
			nodelStr = Mytools.getListByAppPath(this, "eduDesktop/NoDelList.edu");
		}

		abArr.addAll(nodelStr);

		for (ResolveInfo inf : sData) {
			// FLAG_SYSTEM is a single bit, so the masked value is either zero (a user app, kept)
			// or the flag itself.
			if ((inf.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				if (abArr.indexOf(inf.activityInfo.packageName) == -1) {
					pcklistItem item = new pcklistItem();
					item.info = inf;
					listItem.add(item);
				}
			}
		}

	}
	
	private void getSizeComplete() {
		// Sorts in descending order by byte size; for example sizes 10, 300 and 0 become 300, 10,
		// 0. Collections.sort is stable, so rows with equal sizes keep their launcher order.
		Collections.sort(listItem, new Comparator<pcklistItem>() { @Override
	        public int compare(pcklistItem first, pcklistItem second) {
	            return second.size.compareTo(first.size);//降序
	        } });  
		// The adapter is created only after sorting, and setAdapter is handed to the handler
		// rather than called here.
		myadapter = new MyAdapter(this);
		Message msg = new Message();
		msg.what = SET_ADAPTER;
		handler.sendMessage(msg);
	}
	
	/**
	 * Stays true while a size query is pending and is cleared by the callback or by the failure
	 * path.
	 */
	private Boolean isGetting = false;
	/**
	 * Package of the pending query, compared against the name reported back.
	 */
	private String checkPckName = "";
	/**
	 * Index in listItem of the row whose size is being fetched.
	 */
	private int getIdx = 0;
	/**
	 * Scratch values overwritten by every stats callback.
	 */
	private long cachesize;
	private long datasize;
	private long codesize;
	private long totalsize;
	
	/**
	 * Queries one package at a time. The callback stores the size at getIdx, advances it and calls
	 * back here, so isGetting stays true until then. An empty list goes straight to
	 * getSizeComplete.
	 */
	private void getPackSize(){
		// Once getIdx reaches the list size, including at once for an empty list, the else branch
		// finishes.
		if (!isGetting && getIdx < listItem.size()) {//没有开启监听且没有数据处理完毕
			try {
				isGetting = true;
				checkPckName = listItem.get(getIdx).info.activityInfo.packageName;
				queryPackageSize(checkPckName);
			} catch (Exception e) {
				e.printStackTrace();
				listItem.get(getIdx).size = 0l;//始终加到最后去
				Log.i(TAG,"异常！"+checkPckName);
				getIdx ++;
				isGetting = false;
				getPackSize();
			}
		}else{//获取完毕
			getSizeComplete();
		}
	}
		
	/**
	 * Runs once per query. For example, cache 1024, data 2048 and code 4096 give a total of 7168
	 * bytes, which the row shows as 7 KB.
	 */
	public class PkgSizeObserver extends IPackageStatsObserver.Stub { 
        @Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)throws RemoteException {
            if (listItem == null) return;	// the activity was destroyed while the query ran
            cachesize = pStats.cacheSize;  
            datasize = pStats.dataSize;  
            codesize = pStats.codeSize;  
            totalsize = cachesize + datasize + codesize; 
            // A result for a package other than the pending one gets size 0 instead of being
            // stored against the wrong row.
            if(pStats.packageName.equals(checkPckName)){
            	listItem.get(getIdx).size = totalsize;
            	Log.i(TAG,"包名相同："+checkPckName+"||大小："+totalsize);
            }else{
            	listItem.get(getIdx).size = 0l;//始终加到最后去
            	Log.i(TAG,"包名不同："+checkPckName+" || "+pStats.packageName);
            }
            // The next query starts only from here, so sizes are fetched strictly one after
            // another.
            getIdx ++;
            isGetting = false;
            getPackSize();
        }  
	}  
	
	/**
	 * Looks up PackageManager's hidden getPackageSizeInfo(String, IPackageStatsObserver) by
	 * reflection and rethrows any failure so getPackSize's catch handles it.
	 */
	public void queryPackageSize(String pkgName) throws Exception { 
        if (pkgName != null) {  
            //使用放射机制得到PackageManager类的隐藏函数getPackageSizeInfo  
            PackageManager pm = getPackageManager();                  
            try {  
                Method getPackageSizeInfo = pm.getClass().getMethod(  
                        "getPackageSizeInfo", new Class[] { String.class,IPackageStatsObserver.class });  
                getPackageSizeInfo.invoke(pm,new Object[] { pkgName,  
                        new PkgSizeObserver() }); 
            } catch (Exception ex) {  
                Log.e(TAG, "NoSuchMethodException");  
                ex.printStackTrace();
                throw ex;
            }  
        }
	}  
	
	class pcklistItem {
		ResolveInfo info;
		/**
		 * Zero bytes until a size result arrives.
		 */
		Long size = 0l;
	}
	
	public class MyAdapter extends BaseAdapter {
		public MyAdapter(Context context) {
		}

		@Override
		public int getCount() {
			// Reads the live list, so removals made by the receiver appear after
			// notifyDataSetChanged.
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.pck_list_item, parent, false); 
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.pckImg);
			TextView name = (TextView) convertView.findViewById(R.id.pckname);
			TextView size = (TextView) convertView.findViewById(R.id.pcksize);
			Button btn = (Button) convertView.findViewById(R.id.delBtn);
			
			final ResolveInfo info = listItem.get(position).info;
			
			img.setImageDrawable(info.activityInfo.loadIcon(getPackageManager()));
			name.setText(info.loadLabel(getPackageManager()));
			
				NumberFormat nf=NumberFormat.getNumberInstance();
				nf.setMaximumFractionDigits(2);
				// Division is on longs, so the value is whole kilobytes; 7679 bytes shows as "7
				// KB". The locale format may add grouping, such as "1,234".
				long tmpSize = listItem.get(position).size / 1024;
				size.setText("size : " + nf.format(tmpSize) + " KB");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only starts the system uninstall screen; the row is removed when the
					// "refrePckList" broadcast arrives.
					uninstaller(info.activityInfo.packageName);
				}
			});
			
			return convertView;
		}

	}

	// 卸载程序
	private void uninstaller(String packageName) {

		// 通过程序的包名创建URI
		Uri packageURI = Uri.parse("package:" + packageName);

		// 创建Intent意图
		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);

		// 执行卸载程序
		startActivity(intent);
	}

	public void setWallPaper() {
		File wpf = new File(Mytools.WALL_PAPER);
		if (wpf.exists()) {
			// Uses the image file at WALL_PAPER when it exists and falls back to the default_bg
			// resource otherwise.
			getWindow().setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(Mytools.WALL_PAPER)));
		} else {
			getWindow().setBackgroundDrawableResource(R.drawable.default_bg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("EduHome", "监听到点击");
		// The Home key is only logged and then passed on.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Log.d("EduHome", "Home键点击");
		}
		// Back opens MainActivity instead of finishing, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent(PckManageActivity.this, MainActivity.class);
			startActivity(it);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 自定义广播接收程序
	public class EduHomeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String oper = intent.getStringExtra("oper");
			String param = intent.getStringExtra("param");
			// Broadcasts with any other "oper" value are ignored, as is a refresh that arrives
			// before the adapter exists.
			if (oper.equals("refrePckList")) {
				Log.d(TAG, "刷新程序管理列表");
				if (myadapter != null) {
					Log.d(TAG, "卸载了" + param);
					// Only the first matching row is removed, and break stops the loop right after
					// the index shift.
					for (int i = 0; i < listItem.size(); i++) {
						if (listItem.get(i).info.activityInfo.packageName.equals(param)) {
							Log.d(TAG, "找到了，删除行" + i);
							listItem.remove(i);
							break;
						}
					}
					myadapter.notifyDataSetChanged();
					return;
				}
			}

		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling listItem here is what the observer's null check relies on.
		unregisterReceiver(eduHomeReceiver);
		if (sData != null) {
			sData.clear();
			sData = null;
		}
		if (listItem != null) {
			listItem.clear();
			listItem = null;
		}
	}

}
