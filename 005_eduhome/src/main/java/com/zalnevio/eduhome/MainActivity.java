/*
 * Provides a home-screen launcher whose grid lists only the launchable apps named in three
 * package-name lists, with the third list added only in developer mode. When a flag file exists it
 * hands off to an installer package and exits. Otherwise it builds the UI, binds a background AIDL
 * service to restore the game timer and developer-mode state, and registers two receivers and a
 * file observer; each of these ends in chgDevModel, which rebuilds the grid. Developer mode opens
 * when the user types a six-character code built by MD5 from a configured password, a license-file
 * id and a random string. It closes by button, by broadcast, or through a polling runnable after
 * ten minutes. Static fields and the handler are touched from main-thread callbacks.
 */
package com.zalnevio.eduhome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnevio.aidlservice.GameInfo;
import com.zalnevio.aidlservice.IBgService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.http.util.EncodingUtils;

public class MainActivity extends Activity {

    /**
     * Package-name lists filled by readIconConfig. Each refresh assigns a new list to them rather
     * than clearing the old one.
     */
    public static ArrayList<String> aArr = new ArrayList<String>();
    public static ArrayList<String> bArr = new ArrayList<String>();
    public static ArrayList<String> cArr = new ArrayList<String>();
    /**
     * A single extra package name that is appended to the grid when it is non-empty. It is set by
     * the addGameIcon broadcast or from the service's GameInfo. Being static, it outlives an
     * activity instance within the same process.
     */
    private static String gameStr = "";
    private GridView mGrid;
    private AppsAdapter appAdapter;
    /**
     * Paths on external storage are checked first; when a file is absent, the same relative name
     * is read through Mytools.getListByAppPath instead.
     */
    private String eduAFile = Mytools.LOCAL_EDU + "eduDesktop/ADeskIcon.edu";
    private String eduBFile = Mytools.LOCAL_EDU + "eduDesktop/BDeskIcon.edu";
    private String eduCFile = Mytools.LOCAL_EDU + "eduDesktop/CDeskIcon.edu";

    /**
     * This exact list object is handed to AppsAdapter once in bindData, so refreshes clear and
     * refill it in place rather than replacing it.
     */
    private List<ResolveInfo> showApps = new ArrayList<ResolveInfo>();
    /**
     * Every launcher activity on the device, queried again on each refresh so newly installed or
     * removed apps are matched.
     */
    private List<ResolveInfo> mApps;

    private Button devBtn = null;
    /**
     * Always assigned a non-null value, so auto-unboxing in the if-tests cannot fail.
     */
    private Boolean isDevModel = false;
    private Button infBtn = null;
    private Button pckBtn = null;
    private Button desktopBtn = null;
    private Button viewRightBtn = null;

    /**
     * Static views set in onCreate; the receiver and the service callback pass countTF to
     * GameControlShow, and chgDevModel dereferences devModelTF.
     */
    public static TextView countTF = null;
    public static TextView devModelTF = null;

    private EduHomeReceiver eduHomeReceiver = new EduHomeReceiver();
    private FileObserver questObserver;
    private MediaMountedReceiver mounted = new MediaMountedReceiver();

    /**
     * DESKeySpec reads only the first 8 bytes of key.getBytes() and throws InvalidKeyException if
     * fewer are available.
     */
    String key = "PLACEHOLDER_DES_KEY";

    /**
     * Polling task created when developer mode is entered; it stays null until the first
     * successful password entry.
     */
    private Runnable runnable;
    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread. Any
     * message, whatever its what value, leaves developer mode, rebuilds the grid and broadcasts
     * oper=start.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            isDevModel = false;
            chgDevModel(isDevModel);
            Intent intent = new Intent(Mytools.EDU_BACKGROUND_BRODCAST);
            EduRecord.write("EduHome", "Exit Dev Model");
            intent.putExtra("oper", "start");
            sendBroadcast(intent);
        }
    };
    /**
     * Set when developer mode opens; the runnable measures the ten-minute limit from this value.
     */
    long devOpenTime;
    long passwordTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // When this flag file exists, super.onCreate is never reached: the installer is launched
        // if it has a launcher entry, and the process is ended at once.
        File file = new File(Mytools.LOCAL_EDU + "nord.edu");
		if(file.exists()){
            //存在，启动installer
            if(hadInstallerApp()){
                Intent act = getPackageManager().getLaunchIntentForPackage("com.zalnevio.eduinstaller");
                startActivity(act);
            }
            System.exit(0);
        }else{
            //不存在，正常启动
            super.onCreate(savedInstanceState);
            // Must come before setContentView; the platform throws if a window feature is
            // requested after content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_main);
            setWallPaper();
            Log.d("EduHome", "开始桌面测试");
            EduRecord.write("EduHome", "Edu Home Start-------------");
            // Started before the UI is wired, so the helper packages begin launching even if later
            // steps fail.
            startBackground();

            //设置按钮
            devBtn = (Button) findViewById(R.id.devBtn);
            devBtn.setOnClickListener(new devBtnHandle());

            infBtn = (Button) findViewById(R.id.infBtn);
            infBtn.setOnClickListener(new infBtnHandle());

            pckBtn = (Button) findViewById(R.id.pckManaBtn);
            pckBtn.setOnClickListener(new pckBtnHandle());

            desktopBtn = (Button) findViewById(R.id.desktopBtn);
            desktopBtn.setOnClickListener(new desktopBtnHandle());

            viewRightBtn = (Button) findViewById(R.id.viewRightBtn);
            viewRightBtn.setOnClickListener(new viewRightBtnHandle());

            //设置计时器
            countTF = (TextView) findViewById(R.id.countTF);
            devModelTF = (TextView) findViewById(R.id.devModelTF);

            //通过aidl绑定后台服务
            Intent intent = new Intent();
            intent.setAction("com.zalnevio.backgroundservice.IBgService");
            intent.setPackage("com.zalnevio.backgroundservice");
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);

            // 设置默认是普通模式
            isDevModel = false;
            chgDevModel(isDevModel);

            //二维码图片显示
            refreQRImg();

            //注册广播
            IntentFilter filter = new IntentFilter(Mytools.EDU_HOME_BRODCAST);
            // Only senders that hold EDU_BRODCAST_PERMISSION can reach this receiver.
            registerReceiver(eduHomeReceiver, filter, Mytools.EDU_BRODCAST_PERMISSION, null);
            IntentFilter sdfilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            sdfilter.addAction(Intent.ACTION_MEDIA_EJECT);
            // Media mount and eject broadcasts carry a file: data URI, so the filter would never
            // match without this scheme.
            sdfilter.addDataScheme("file");
            registerReceiver(mounted, sdfilter);

            //观察文件的变化
            questObserver = new FileObserver(Environment.getExternalStorageDirectory().getPath()+"/edu/eduDesktop") {
                @Override
                public void onEvent(int event, final String path) {
                    switch(event){
                        case FileObserver.MODIFY:
                        case FileObserver.MOVED_TO:
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    chgDevModel(false);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            };
            // The observer is kept in a field because a FileObserver stops delivering events once
            // it is garbage collected.
            questObserver.startWatching();
        }
    }

    /**
     * Launches the background package's entry activity when one exists, then the Edu_SERVICE
     * package if Mytools.isAppExit reports it present. The two launches are independent of each
     * other.
     */
    private void startBackground(){
        //启动eduOnline专用Background的服务
        Intent act = getPackageManager().getLaunchIntentForPackage("com.zalnevio.backgroundservice");
        if(act != null){
            act.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(act);
            EduRecord.write("EduHome", "start service");
        }

        if(Mytools.isAppExit(this, Mytools.Edu_SERVICE)){
            //启动服务
            Log.d("EduHome", "启动eduservice，执行命令");
            EduRecord.write("EduHome", "Start Eduservice Success, Execute Commands-------------");
            PackageManager pm = getPackageManager();
            act = pm.getLaunchIntentForPackage(Mytools.Edu_SERVICE);
            startActivity(act);
        }else{
            Log.d("EduHome", "eduservice未安装，启动失败");
            EduRecord.write("EduHome", "Start Eduservice Fail, Execute Commands-------------");
        }
    }

    private void setDefaultDestop(){
        // getLauncherPackageName returns null when no default home is chosen, so an unset default
        // also takes this branch.
        if(!getPackageName().equals(getLauncherPackageName(getBaseContext()))){
            PackageManager packageManager = getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            // Resolves HOME again, this time with MATCH_DEFAULT_ONLY; if this package already
            // answers, the user is only told it is set.
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName.equals("com.zalnevio.eduhome")) {
                Mytools.AlertDialogShow(this, "温馨提示", "已经设好了", false, null, null, "确定");
            }

            else if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT_WATCH){
                Intent resolverIntent;
                if (Rom.isEmui()){
                    resolverIntent = new Intent("android.intent.action.MAIN");
                    resolverIntent.setComponent(new ComponentName("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwResolverActivity"));
                    resolverIntent.addCategory("android.intent.category.DEFAULT");
                    resolverIntent.addCategory("android.intent.category.HOME");
                }
                else{
                    resolverIntent = new Intent("android.intent.action.MAIN");
                    resolverIntent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
                    resolverIntent.addCategory("android.intent.category.DEFAULT");
                    resolverIntent.addCategory("android.intent.category.HOME");
                }
                startActivity(resolverIntent);
            }

            else{
                // On older releases the chooser cannot be opened this way, so the dialog tells the
                // user to press the home key and pick this app with "always".
                Mytools.AlertDialogShow(this, "操作提示", "点home键(桌面键)，选择eduhome，始终", true, null, null, "好的");
            }
        }else{
            Mytools.AlertDialogShow(MainActivity.this, "温馨提示", "已经是桌面了", false, null, null, "确定");
        }
    }

    /**
     * Resolves the HOME intent the way the system would if home were pressed now, and returns the
     * package name of the result.
     */
    public static String getLauncherPackageName(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
        if (res.activityInfo == null) {
            return null;
        }
        // When several home apps exist and none is the default, the resolve result belongs to the
        // system package "android", which here means that no launcher is the default.
        if (res.activityInfo.packageName.equals("android")) {
            return null;
        } else {
            return res.activityInfo.packageName;
        }

    }

    /**
     * Returns true only if the installer package has at least one launcher activity; the loop
     * stops at the first match.
     */
    private Boolean hadInstallerApp(){
        Boolean res = false;
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> mApps = getPackageManager().queryIntentActivities(mainIntent, 0);
        for(ResolveInfo inf:mApps){
            if(inf.activityInfo.packageName.equals("com.zalnevio.eduinstaller")){
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Enables the MockHome component, fires a HOME intent, then returns the component to its
     * manifest default state. startActivity only queues the request, so the reset happens right
     * after queuing rather than after the chooser appears.
     */
    private void removeDefaultHome(Context cont){
        Log.d("EduHome", "清除默认桌面");
        ComponentName mhCN = new ComponentName(MainActivity.class.getPackage().getName(), MockHome.class.getName());
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(mhCN, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        startActivity(selector);

        pm.setComponentEnabledSetting(mhCN, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        Log.d("EduHome", "清除默认桌面--成功");
    }

    /**
     * Same sequence as removeDefaultHome, but using the MockSetting component and the system
     * settings intent.
     */
    private void removeDefaultSetting(Context cont){
        Log.d("EduHome", "清除默认设置");
        ComponentName mhCN = new ComponentName(MainActivity.class.getPackage().getName(), MockSetting.class.getName());
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(mhCN, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent selector = new Intent(Settings.ACTION_SETTINGS);
        startActivity(selector);

        pm.setComponentEnabledSetting(mhCN, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        Log.d("EduHome", "清除默认桌面--成功");
    }

    /**
     * The order is required: showApps is emptied before readIconConfig appends to it, and loadApps
     * must refresh mApps before matching. The indicator follows the isDevModel field, while
     * showDev decides only whether cArr is included.
     */
    private void chgDevModel(Boolean showDev) {
        if(showApps != null){
            showApps.clear();
        }
        if (isDevModel) {
            devModelTF.setVisibility(View.VISIBLE);
        } else {
            devModelTF.setVisibility(View.INVISIBLE);
        }

        loadApps();
        readIconConfig(showDev);
        bindData();
    }

    private void loadApps() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mApps = getPackageManager().queryIntentActivities(mainIntent, 0);
    }

    /**
     * The grid follows list order, not package-manager order. For example, aArr=[p1,p2], bArr=[p3]
     * and installed p3,p1 give showApps=[p1,p3]; p2 is skipped. A name listed twice shows twice.
     */
    private void readIconConfig(Boolean needDev){
        if((new File(eduAFile)).exists()){
            aArr = Mytools.getListByLocalPath(eduAFile);
        }else{
            aArr = Mytools.getListByAppPath(this, "eduDesktop/ADeskIcon.edu");
        }

        if((new File(eduBFile)).exists()){
            bArr = Mytools.getListByLocalPath(eduBFile);
        }else{
            bArr = Mytools.getListByAppPath(this, "eduDesktop/BDeskIcon.edu");
        }

        if((new File(eduCFile)).exists()){
            cArr = Mytools.getListByLocalPath(eduCFile);
        }else{
            cArr = Mytools.getListByAppPath(this, "eduDesktop/CDeskIcon.edu");
        }

        ArrayList<String> abArr = new ArrayList<String>();
        abArr.addAll(aArr);
        abArr.addAll(bArr);
        if(needDev){
            abArr.addAll(cArr);
        }

        // The empty string means there is no game icon; this is also the initial value.
        if(!gameStr.equals("")){
            abArr.add(gameStr);
        }

        for(String tmp:abArr){
            // The break keeps only the first launcher activity of a package, so a package with
            // several entries still adds one icon per listed name.
            for(final ResolveInfo app:mApps){
                if(tmp.equals(app.activityInfo.packageName)){
                    showApps.add(app);
                    break;
                }
            }
        }
    }

    /**
     * The first call creates the adapter over showApps and installs the click listener; later
     * calls only notify it, because the list was changed in place.
     */
    private void bindData() {
        if (mGrid == null) {
            mGrid = (GridView) findViewById(R.id.homeGridView);
        }
        if (mGrid.getAdapter() == null) {
            appAdapter = new AppsAdapter(this, showApps);
            mGrid.setAdapter(appAdapter);
            mGrid.setOnItemClickListener(listener);

        } else {
            appAdapter.notifyDataSetChanged();
            mGrid.invalidateViews();
        }
    }

    /**
     * Only the first line of the flag file matters. An empty list, "" or "0" hides the image, and
     * any other value shows it.
     */
    private void refreQRImg(){
        ArrayList<String> sArr = Mytools.getListByLocalPath(Mytools.EDU_QR_FLAG);
        String flag = "";
        if(sArr.size()!=0){
            flag = sArr.get(0);
        }
        ImageView qrimg = (ImageView) findViewById(R.id.eduQRImg);
        if(flag.equals("")||flag.equals("0")){
            Log.d("EduHome", "隐藏二维码-----" + flag);
            EduRecord.write("EduHome", "隐藏二维码-----"+flag);
            qrimg.setVisibility(View.INVISIBLE);
        }else{
            Log.d("EduHome", "显示二维码-----" + flag);
            EduRecord.write("EduHome", "显示二维码-----" + flag);
            qrimg.setVisibility(View.VISIBLE);

            // If the image file is missing, the view is made visible but keeps whatever drawable
            // it already had.
            if((new File(Mytools.EDU_QR_IMG)).exists()){
                qrimg.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeFile(Mytools.EDU_QR_IMG)));
            }else{
                Log.d("EduHome", "二维码文件不存在!");
                EduRecord.write("EduHome", "二维码文件不存在!");
            }
        }
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position i indexes showApps, the same list the adapter renders, so the two stay
            // aligned as long as both are changed only on the UI thread.
            final ResolveInfo info = showApps.get(i);
            EduRecord.write("EduHome", "Start App : "+info.activityInfo.packageName);
            PackageManager pm = getPackageManager();
            // Launching by package opens that package's main entry, which may differ from the
            // specific activity in the ResolveInfo.
            Intent intent = pm.getLaunchIntentForPackage(info.activityInfo.packageName);
            startActivity(intent);
        }
    };

    /**
     * Dispatches on the "oper" extra. Each check is a separate if, and "param" means something
     * different for each operation. Registered without a handler, so onReceive runs on the main
     * thread.
     */
    public class EduHomeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String oper = intent.getStringExtra("oper");
            String param = intent.getStringExtra("param");
            Log.d("EduHome", "Home 收到广播" + oper);
            if(oper.equals("addGameIcon")){
                Log.d("EduHome", "增加游戏图标：" + param);
                gameStr = param;
                chgDevModel(isDevModel);
            }

            if(oper.equals("startCount")){
                Log.d("BackgroundService", "开始计时刷新：" + param);
                // The previous counter is destroyed first so that only one GameControlShow drives
                // countTF; param must parse as an int.
                if(Mytools.gameConShow != null){
                    Mytools.gameConShow.destroy();
                    Mytools.gameConShow = null;
                }
                GameControlShow gameShow = new GameControlShow(context, countTF, Integer.parseInt(param));
                gameShow.startCount();
                Mytools.gameConShow = gameShow;
            }

            if(oper.equals("exitDev")){
                Log.d("EduHome", "还原至普通模式");
                EduRecord.write("EduHome", "Reset to Normal Model");
                isDevModel = false;
                chgDevModel(isDevModel);
            }

            if(oper.equals("updateWallPaper")){
                Log.d("EduHome", "刷新壁纸");
                EduRecord.write("EduHome", "Update Wall Paper");
                setWallPaper();
            }

            // Both operations briefly enable a helper component so the system offers a chooser
            // again.
            if(oper.equals("isHomeLun")){
                removeDefaultHome(MainActivity.this);
            }

            if(oper.equals("isSetting")){
                removeDefaultSetting(MainActivity.this);
            }

            if(oper.equals("refreIcon")){
                chgDevModel(isDevModel);
            }

            if(oper.equals("refreQRImg")){
                refreQRImg();
            }
        }
    }

    /**
     * Wallpaper, icon lists and the QR flag are all read from external storage, so all three are
     * reloaded once media mounts.
     */
    private class MediaMountedReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
                Log.d("EduHome", "SDCard挂载成功，重新刷新图标、二维码、壁纸");
                EduRecord.write("EduHome", "Mounted SDcard...Success");
                setWallPaper();
                chgDevModel(isDevModel);
                refreQRImg();
            }else if(action.equals(Intent.ACTION_MEDIA_EJECT)){
                Log.d("EduHome", "SDCard卸载");
                EduRecord.write("EduHome", "UnMounted SDcard...");
            }
        }
    }

    /**
     * Stays null until onServiceConnected; hasAccessRight treats null as having no access.
     */
    private IBgService bgService = null;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("EduHome", "连接上Background服务.....");
            EduRecord.write("EduHome", "Bind BackgroundAIDLService Success...");
            bgService = IBgService.Stub.asInterface(service);
            try {
                // The timer is restored only when both a game name and a non-zero time are
                // present; gameStr is set before chgDevModel so the grid includes it.
                GameInfo inf = bgService.getGameInfo();
                System.out.println("hasAccessRight:"+hasAccessRight());

                Log.i("EduHome", "取得到数据....."+inf.getGameStr()+"||"+inf.getGameTime());
                EduRecord.write("EduHome", "Get BackgroundService GameInfo -------------"+inf.getGameStr()+"||"+inf.getGameTime());
                if(!inf.getGameStr().equals("") && inf.getGameTime() != 0){
                    gameStr = inf.getGameStr();
                    GameControlShow gameShow = new GameControlShow(MainActivity.this, countTF, inf.getGameTime());
                    gameShow.startCount();
                    Mytools.gameConShow = gameShow;
                }
                // The service's developer-mode flag overrides the normal mode set in onCreate. A
                // RemoteException partway through leaves whatever was already applied.
                isDevModel = bgService.getDevModel();
                chgDevModel(isDevModel);
                if(isDevModel){
                    devModelTF.setVisibility(View.VISIBLE);
                }
            } catch (RemoteException e) {
                Log.i("EduHome", "取得到数据失败.....");
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("EduHome","断开Background服务.....");
            System.out.println("断开Background服务.....");
        }
    };

    /**
     * The positive button of the dialog opens the usage-access settings screen so the user can
     * grant the background service's permission.
     */
    private class viewRightBtnHandle implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(hasAccessRight()){
                Mytools.AlertDialogShow(MainActivity.this, "温馨提示", "已经设置好了", false, null, null, "好的");
            }else{
                DialogInterface.OnClickListener clickHandle = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivity(intent);
                    }
                };
                Mytools.AlertDialogShow(MainActivity.this, "操作提示", "请打开eduBackgroundService有权查看应用使用情况权限", true, clickHandle, null, "确定");
            }
        }
    }

    /**
     * True only when the service is bound and returns a front package name that is neither null
     * nor the literal "NULL". Before binding completes, it always returns false.
     */
    private boolean hasAccessRight() {
        boolean res = false;
        try {
            if(bgService != null){
                String f = bgService.getFrontPackageName();
                if(f != null && !f.equals("NULL")){
                    res = true;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Calls the hidden StatusBarManager through reflection. The method name differs from API 17
     * on, and any failure is printed and ignored.
     */
    public static final void collapseStatusBar(Context ctx){
        Object sbservice = ctx.getSystemService("statusbar");
        try {
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method collapse;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                collapse = statusbarManager.getMethod("collapsePanels");
            else
                collapse = statusbarManager.getMethod("collapse");

            collapse.invoke(sbservice);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void expandStatusBar(Context ctx){
        Object sbservice = ctx.getSystemService("statusbar");
        try {
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method expand;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                expand = statusbarManager.getMethod("expandNotificationsPanel");
            else
                expand = statusbarManager.getMethod("expand");

            // setAccessible lets invoke proceed even if the resolved method is not publicly
            // accessible.
            expand.setAccessible(true);
            expand.invoke(sbservice);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class desktopBtnHandle implements View.OnClickListener{
        @Override
        public void onClick(View v) {
        setDefaultDestop();
        }
    }

    /**
     * One handler instance holds the fields for the dialog it opened. Each open overwrites macid
     * and randomStr, and the confirm closure reads them when it is clicked.
     */
    private class devBtnHandle implements View.OnClickListener {

        EditText devInput;
        TextView devTips;
        String macid;
        String randomStr;//随机数
        @Override
        public void onClick(View v) {
            // A single intent per click is shared by the confirm and exit closures, which add
            // their own extras before broadcasting.
            final Intent intent = new Intent(Mytools.EDU_BACKGROUND_BRODCAST);
            if (!isDevModel) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialogview, null);
                dialog.setView(layout);

                File file = new File(Environment.getExternalStorageDirectory(), "EDU_820_License.properties");
                // The first license name is preferred, with the second as a fallback. Without
                // either, macid is "000".
                if(!file.exists()){
                    file = new File(Environment.getExternalStorageDirectory(), "EDU_4112_License.properties");
                }
                if(file.exists()){
                    try {
                        FileInputStream fis = new FileInputStream(file);
                        byte[] buffer = new byte[fis.available()];
                        fis.read(buffer);
                        fis.close();
                        String res= EncodingUtils.getString(buffer, "UTF-8");
                        // split drops trailing empty strings, so a file of only newlines gives
                        // length 0 and "000", while an empty file gives [""] and macid "".
                        String [] resArr = res.split("\n");
                        if(resArr.length>0){
                            macid = resArr[0];
                        }else{
                            macid = "000";
                        }
                    }
                    catch (FileNotFoundException e) {
                        macid = "000";
                    }
                    catch (IOException e){
                        macid = "000";
                        e.printStackTrace();
                    }
                }else{
                    macid = "000";
                }

                devTips = (TextView) layout.findViewById(R.id.tips);
                // There are 36^6 = 2176782336 possible values. Reopening the dialog draws a new
                // one, which invalidates a code issued for the old request string.
                randomStr = getRandomString(6);
                devTips.setText("申请码:"+macid+randomStr+"\n"+"请不要关闭窗口，关闭后申请码失效"+"\n"+"版本:"+Mytools.getConfig("ver"));

                devInput = (EditText) layout.findViewById(R.id.devInput);

                EduRecord.write("EduHome", "Apply Into Dev Model");
                dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Builder buttons dismiss the dialog after this runs, so a wrong entry
                        // closes it and a later attempt gets a new random string.
                        String psw = devInput.getText().toString();
                        Log.d("EduHome", "已输入密码");
                        String cofPsw = Mytools.getConfig("homepsw");
                        String oldPsw = Mytools.getConfig("edupsw");

                        String dePsw = "";
                        // If decryption throws, dePsw stays empty and the raw homepsw text remains
                        // the password. The same happens if the decrypted text lacks the 123/321
                        // frame.
                        if(!cofPsw.equals("")){
                            try {
                                dePsw = deCrypto(cofPsw, key);
                            } catch (InvalidKeyException | InvalidKeySpecException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
                            }
                            // 解密后的格式为 "123" + 密码 + "321"
                            if(dePsw.length() >= 6 && dePsw.startsWith("123") && dePsw.endsWith("321")){
                                // For "123ab321" this yields "ab". The length check allows
                                // "123321", which yields "" and then falls through to the built-in
                                // default.
                                cofPsw = dePsw.substring(3, dePsw.length()-3);
                            }
                        }else{
                            cofPsw = oldPsw;
                        }

                        if(cofPsw.equals("")){
                            cofPsw="010101";
                        }

                        // Password, device id and random string are concatenated in this fixed
                        // order; getBytes uses the platform default charset, UTF-8 on Android.
                        String original=cofPsw+macid+randomStr;
                        MessageDigest md;
                        try {
                            md = MessageDigest.getInstance("MD5");
                            md.update(original.getBytes());
                            byte[] digest = md.digest();
                            StringBuffer sb = new StringBuffer();

                            for (byte b : digest) {
                                sb.append(String.format("%02x", b & 0xff));
                            }
                            // Each byte becomes two lowercase hex digits, giving 32 characters;
                            // the first six cover the first three digest bytes. If MD5 is
                            // unavailable, cofPsw keeps the plain password.
                            cofPsw=sb.toString().substring(0, 6);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }

                        // Case-insensitive, so an uppercase entry of the hex code also matches.
                        if (psw.equalsIgnoreCase(cofPsw)) {
                            EduRecord.write("EduHome", "Enter Dev Model");
                            passwordTime = System.currentTimeMillis();
                            // Tells the background side to stop, and gives the first-entry marker
                            // as its param.
                            intent.putExtra("oper", "stop");
                            intent.putExtra("param", "第一次");
                            sendBroadcast(intent);
                            isDevModel = true;
                            chgDevModel(isDevModel);

                            devOpenTime = System.currentTimeMillis();
                            // 开发者模式十分钟后自动退出
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if((System.currentTimeMillis()-devOpenTime)>10*60*1000){
                                        handler.sendEmptyMessage(0);
                                    }else{
                                        handler.postDelayed(runnable, 2000);
                                    }
                                }
                            };
                            handler.postDelayed(runnable, 2000);


                            devModelTF.setVisibility(View.VISIBLE);
                            // Brings up the home chooser right after entering developer mode.
                            removeDefaultHome(MainActivity.this);
                            dialog.cancel();
                        } else {
                            Mytools.AlertDialogShow(MainActivity.this, "操作提示", "密码错误！", false, null, null, "确定");
                        }
                    }
                });
                dialog.setNegativeButton("取消", null);
                dialog.show();
            } else {
                // Reverses the entry steps: broadcasts start, rebuilds the grid without cArr, and
                // stops the ten-minute poll.
                DialogInterface.OnClickListener clickHandle = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        EduRecord.write("EduHome", "Exit Dev Model");
                        intent.putExtra("oper", "start");
                        sendBroadcast(intent);
                        isDevModel = false;
                        chgDevModel(isDevModel);
                        if(runnable != null){
                            handler.removeCallbacks(runnable);
                        }
                        devModelTF.setVisibility(View.INVISIBLE);
                        dialogInterface.cancel();
                    }
                };
                Mytools.AlertDialogShow(MainActivity.this, "操作提示", "是否退出 \"开发者\" 模式？", true, clickHandle, null, "确定");
            }
        }
    }

    private class infBtnHandle implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo;
            String versionCode_air="";
            String versionCode_studymate="";
            // Both lookups share one try, so if the first package is missing the second lookup is
            // skipped and both values stay "".
            try {
                packageInfo = pm.getPackageInfo("com.adobe.air", 0);
                versionCode_air = String.valueOf(packageInfo.versionCode);
                packageInfo = pm.getPackageInfo("air.com.zalneVio", 0);
                versionCode_studymate = String.valueOf(packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Integer division by 1048576 gives whole MiB; for example 5368709120 bytes shows as
            // 5120.
            String restIn = ""+(Mytools.getAvailableInternalMemorySize()/(1024*1024));
            String restSD = ""+(Mytools.getAvailableExternalMemorySize()/(1024*1024));
            String inf = "Air 版本"+"\t\t\t\t\t\t\t\t\t"+versionCode_air+
                    "\n\n《在线教育》版本"+"\t\t\t\t"+versionCode_studymate+
                    "\n\n磁盘剩余"+"\t\t\t\t\t\t\t\t\t"+restSD+
                    "\n\n内部存储"+"\t\t\t\t\t\t\t\t\t"+restIn+
                    "\n\nPswVer"+"\t\t\t\t\t\t\t\t\t" + Mytools.getConfig("ver")+
                    "\n\nRegistId"+"\t\t\t\t\t\t\t\t\t" + Mytools.getRegistId(MainActivity.this);
            DialogInterface.OnClickListener fixHandle = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    EduRecord.write("EduHome", "Fix 820 Regist File");
                    // Joins the bundled lines with "\n" between them and no trailing newline;
                    // three lines give two separators.
                    ArrayList<String> sArr = Mytools.getListByAppPath(MainActivity.this, "eduDesktop/EDU_820_License.properties");
                    String sStr = "";
                    for(int i1=0;i1<sArr.size();i1++){
                        if(i1!=sArr.size()-1){
                            sStr+=sArr.get(i1)+"\n";
                        }else{
                            sStr+=sArr.get(i1);
                        }
                    }
                    File tFile = new File(Environment.getExternalStorageDirectory().getPath() + "/EDU_820_License.properties");
                    try {
                        // append=false truncates the existing license file before the bundled
                        // content is written.
                        FileOutputStream outStream = new FileOutputStream(tFile, false);
                        byte[] bytes = sStr.getBytes();
                        outStream.write(bytes);
                        outStream.close();
                        EduRecord.write("EduHome", "Fix 820 Regist File-----success");
                        Mytools.AlertDialogShow(MainActivity.this, "修复注册文件", "修复成功！", false, null, null, "确定");
                    } catch (Exception e) {
                        e.printStackTrace();
                        EduRecord.write("EduHome", "Fix 820 Regist File-----fail");
                        Mytools.AlertDialogShow(MainActivity.this, "修复注册文件", "修复失败！", false, null, null, "确定");
                    }
                }
            };
            Mytools.AlertDialogShow(MainActivity.this, "设备信息", inf, true, fixHandle, null, "修复注册文件");
        }
    }

    private class pckBtnHandle implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this, PckManageActivity.class);
            // setFlags replaces all flags. CLEAR_TOP reuses an existing PckManageActivity in the
            // task and removes the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }



    public static String getRandomString(int length) {
        // 36-symbol alphabet of digits and lowercase letters; each position is chosen
        // independently with equal weight.
        StringBuffer buffer = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyz");
        StringBuffer sb = new StringBuffer();
        Random r = new Random();
        int range = buffer.length();
        for (int i = 0; i < length; i ++) {
            sb.append(buffer.charAt(r.nextInt(range)));
        }
        return sb.toString();
    }

    /**
     * 加密
     */
    public static String enCrypto(String txt, String key)
            throws InvalidKeySpecException, InvalidKeyException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException
    {
        StringBuffer sb = new StringBuffer();
        // Uses the DES provider's default mode and padding; the same defaults must be used by
        // deCrypto to read the result.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
        SecretKeyFactory skeyFactory = null;
        Cipher cipher = null;
        try {
            skeyFactory = SecretKeyFactory.getInstance("DES");
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        SecretKey deskey = skeyFactory.generateSecret(desKeySpec);
        cipher.init(Cipher.ENCRYPT_MODE, deskey);
        byte[] cipherText = cipher.doFinal(txt.getBytes());

        // Each byte is masked to 0 to 255 and left-padded to two hex digits, so 0x0A becomes "0a"
        // rather than "a".
        for (int n = 0; n < cipherText.length; n++) {
            String stmp = Integer.toHexString(cipherText[n] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
        }

        // The uppercase output is still accepted by deCrypto, because parseInt with radix 16 reads
        // both cases.
        return sb.toString().toUpperCase();
    }

    /**
     * 解密
     */
    public static String deCrypto(String txt, String key)
            throws InvalidKeyException, InvalidKeySpecException,
            NoSuchPaddingException, IllegalBlockSizeException,
            BadPaddingException
    {
        // Same key derivation and default cipher as enCrypto, applied in reverse.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());

        SecretKeyFactory skeyFactory = null;
        Cipher cipher = null;
        try {
            skeyFactory = SecretKeyFactory.getInstance("DES");
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        SecretKey deskey = skeyFactory.generateSecret(desKeySpec);
        cipher.init(Cipher.DECRYPT_MODE, deskey);
        // txt must be even-length hex. For example, "0AFF" becomes the bytes {0x0A, (byte)0xFF}.
        byte[] btxts = new byte[txt.length()/2];
        for(int i = 0, count = txt.length(); i < count; i+=2) {
            btxts[i/2] = (byte) Integer.parseInt(txt.substring(i, i+2), 16);
        }
        // The plaintext bytes are decoded with the platform default charset, matching the getBytes
        // call in enCrypto.
        return new String(cipher.doFinal(btxts));
    }

    /**
     * A wallpaper file on storage takes priority; otherwise the bundled default drawable is used.
     * Called at start, on the updateWallPaper broadcast and on media mount.
     */
    public void setWallPaper(){
        if((new File(Mytools.WALL_PAPER)).exists()){
            MainActivity.this.getWindow().setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(Mytools.WALL_PAPER)));
        }else{
            MainActivity.this.getWindow().setBackgroundDrawableResource(R.drawable.default_bg);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        Log.d("EduHome", "监听到点击");
        // Only logged; apps do not normally receive the home key here.
        if(keyCode == KeyEvent.KEYCODE_HOME){
            Log.d("EduHome", "Home键点击");
        }
        // Returning true consumes the back key, so the user cannot leave this home screen with
        // back.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // 点击返回键的响应事件,不退出当前程序
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Reverses each registration made in onCreate: the service binding, both receivers, the
        // file observer and any pending poll.
        super.onDestroy();
        Log.i("EduHome","断开连接.....");
        unbindService(serviceConnection);
        unregisterReceiver(eduHomeReceiver);
        unregisterReceiver(mounted);
        questObserver.stopWatching();
        handler.removeCallbacks(runnable);
    }
}
