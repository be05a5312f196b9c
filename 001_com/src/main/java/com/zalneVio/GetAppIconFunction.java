/*
 * Looks up an installed package by the name in the first argument, loads its application icon and
 * returns it to ActionScript as AIR BitmapData. call scans the installed package list for an exact
 * name match and turns the icon into a Bitmap. getFreBitmapDataFromBitmap then creates a
 * BitmapData of the same size, acquires it, copies the pixels in and releases it. The result is
 * null when no package matches or when a step in call throws.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.util.List;

public class GetAppIconFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Activity activity = context.getActivity();
        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        try {
            Log.d("EDUDESKTOP","取图标");
            // Linear scan that stops at the first exact, case-sensitive match; args[0] is read
            // again on every pass.
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals(args[0].getAsString())){
                    Log.d("EDUDESKTOP","取到"+packageInfo.packageName);
                    Drawable icon = pm.getApplicationIcon(packageInfo.packageName);//应用图标
                    Log.d("EDUDESKTOP","取到1"+icon);
                    Log.d("EDUDESKTOP","取到1"+icon.getIntrinsicHeight());
                    Log.d("EDUDESKTOP","取到1"+icon.getIntrinsicWidth());
                    // An icon that is not a bitmap (adaptive, vector) is drawn onto one of its size.
                    Bitmap bm;
                    if (icon instanceof BitmapDrawable) {
                        bm = ((BitmapDrawable) icon).getBitmap();
                    } else {
                        // A 108x108 adaptive icon yields a 108x108 ARGB_8888 bitmap. The bounds
                        // cover the whole bitmap so the drawable fills it. A drawable with no
                        // intrinsic size (-1) makes createBitmap throw, and the outer catch turns
                        // that into a null result.
                        bm = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        icon.setBounds(0, 0, bm.getWidth(), bm.getHeight());
                        icon.draw(new Canvas(bm));
                    }
                    Log.d("EDUDESKTOP","取到3"+bm);

                    return getFreBitmapDataFromBitmap(bm);
                }
            }
        }
        catch(Exception e) { e.printStackTrace(); }
        // Reached when no package matched or a step above threw.
        Log.d("EDUDESKTOP","取到9");
        return null;
    }

    private FREBitmapData getFreBitmapDataFromBitmap(Bitmap bitmap){
        Log.d("EDUDESKTOP","取到4");
        FREBitmapData bitmapData = null;
        try {
            Log.d("EDUDESKTOP","取到8"+bitmap.getWidth());
            Log.d("EDUDESKTOP","取到9"+bitmap.getHeight());
            // Fill colour for the new BitmapData; the pixel copy below writes over it.
            Byte[] fillcolor={(byte)0, (byte)0, (byte)0, (byte)0};
            bitmapData = FREBitmapData.newBitmapData(bitmap.getWidth(), bitmap.getHeight(), false, fillcolor);
            // getBits is only valid between acquire and release. The copy fills width*height*4
            // bytes, so a 96x96 icon writes 36864 bytes.
            bitmapData.acquire();
            bitmap.copyPixelsToBuffer(bitmapData.getBits());
            bitmapData.release();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (FREASErrorException e) {
            e.printStackTrace();
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
        }
        // Null if newBitmapData threw. If a later step threw, the partly filled object is still
        // returned.
        return bitmapData;
    }
}
