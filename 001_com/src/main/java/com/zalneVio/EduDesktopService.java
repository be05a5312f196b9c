/*
 * Keeps a foreground service alive whose worker thread logs a line once a second until the service
 * is destroyed. onCreate starts the worker unless one already exists and is still flagged to run.
 * onStartCommand promotes the service to the foreground with a notification. onDestroy opens the
 * launcher activity of a named package if it is installed, then clears isRun, which ends the
 * worker loop after its current sleep. isRun is the only state the service and its worker share.
 */
package com.zalneVio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

// 前台service
public class EduDesktopService extends Service {
  private Thread mthr;
  private int mCount = 0;
  private EduDesktopService service;
  /**
   * Read by the worker before each one-second sleep; onDestroy sets it to false to end that loop.
   */
  private Boolean isRun = true;

  @Override
  public void onCreate() {
    super.onCreate();

    if (mthr == null || isRun == false) {
      this.isRun = true;
      this.mthr = new Thread(null, new ServiceWorker(), "BackgroundSercie");
      this.mthr.start();
    }
  }

  // 启动为前台服务,避免手机系统自动把服务关掉
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Notification notification = new Notification();
    // From Android 8 a foreground notification needs a channel and a small icon.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel("EduDesktopService", "EduDesktopService", NotificationManager.IMPORTANCE_LOW);
      ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
      notification = new Notification.Builder(this, channel.getId()).setSmallIcon(R.mipmap.icon).build();
    }
    // Notification id 1; below Android 8 the bare Notification built above is used unchanged.
    startForeground(1, notification);
    Log.v("EduDesktopService", "startCommand");
    return super.onStartCommand(intent, START_STICKY, startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not offered; a null binder means clients cannot bind to this service.
    return null;
  }

  @Override
  public void onDestroy() {
    // Launches the package named here as the service is destroyed, where it is installed.
    Intent intent = getPackageManager()
        .getLaunchIntentForPackage("air.com.eduDesktop.debug");
    if (intent != null) {
      startActivity(intent);
    }
    Log.v("EduDesktopService", "over1");
    super.onDestroy();
    isRun = false;
    Log.v("EduDesktopService", "over2");
  }

  //多线程测试
  class ServiceWorker implements Runnable {
    @Override
    public void run() {
      // An interrupt is logged and the loop goes on, so the loop ends only when isRun becomes
      // false.
      while (isRun) {
        try {
          Thread.sleep(1000);
          Log.d("EduDesktopService", "runnable" + mCount);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

  }
}
