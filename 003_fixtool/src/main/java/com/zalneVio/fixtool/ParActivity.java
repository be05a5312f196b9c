/*
 * Runs a second password-gated screen, opened from FixActivity. onCreate resolves once which
 * launcher activity the subtn button will open, then wires the password field. Entering the parpsw
 * config value, or the default string, advances the ViewSwitcher. Tapping empty space clears the
 * field's focus, and the focus listener then hides the soft keyboard.
 */
package com.zalneVio.fixtool;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ViewSwitcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParActivity extends Activity {
	
	private ResolveInfo suInfo;
	
	@SuppressWarnings("deprecation")
	private ViewSwitcher lay;
	private Button enbtn;
	private Button outbtn;
	private EditText passEdt;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_par);
		
		suInfo = search4SuInfo();
		
		lay = (ViewSwitcher)findViewById(R.id.parLayout);
		// The screen always starts on the first child, whatever the layout sets.
		lay.setDisplayedChild(0);
		passEdt = (EditText) findViewById(R.id.passEdt);
		passEdt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				checkPwd();
				return false;
			}
		});
		passEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);    
					imm.hideSoftInputFromWindow(passEdt.getWindowToken(), 0);
				}
			}
		});
		enbtn = (Button) findViewById(R.id.enbtn);
		OnClickListener enListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPwd();
			}
		};
		enbtn.setOnClickListener(enListener);
		
		outbtn = (Button) findViewById(R.id.subtn);
		OnClickListener outListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no listed package has a launcher activity, the button does nothing.
				// Otherwise an explicit component intent opens that exact activity.
				if(suInfo != null) {
					ComponentName component = new ComponentName(suInfo.activityInfo.packageName, suInfo.activityInfo.name);
					Intent i = new Intent();
					i.setComponent(component);
					startActivity(i);
					return;
				}
			}
		};
		outbtn.setOnClickListener(outListener);

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes arrive here. Dropping focus fires the focus listener
		// above, which hides the keyboard.
		passEdt.clearFocus();
		return super.onTouchEvent(event);
	}
	
	@SuppressWarnings("deprecation")
	protected void checkPwd() {
		if(passEdt.getText().toString().equals(""))
			passEdt.setError("口令不能为空!");
		else if(passEdt.getText().toString().equals(getPassword())) {
			passEdt.setText("");
			lay.showNext();
		}
		else {
			passEdt.setError("口令错误!");
			passEdt.setText("");
		}
	}

	/**
	 * This uses the same fallback as FixActivity but reads the parpsw element, so the two screens
	 * can have separate passwords while sharing one default.
	 */
	private String getPassword() {
		String result = getString(R.string.default_psw);
		String tmp = Utils.getConfig("parpsw");
		if(!tmp.equals(""))
			result = tmp;
		return result;
	}
	
	/**
	 * Candidate packages come from the on-device supack file, or from the supack asset when that
	 * file is missing or empty. The outer loop follows list order, so earlier entries win. For the
	 * list "a;b" with both installed, a's launcher activity is returned. Null means nothing
	 * matched.
	 */
	private ResolveInfo search4SuInfo() {
		ResolveInfo result = null;
		List<String> suList = new ArrayList<String>();
		if(new File(Utils.supack).exists())
			suList = Utils.readFileList(Utils.supack);
		if(suList.size()<=0)
			suList = Utils.getFileList(this, "supack");
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);   
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);   
		PackageManager manager = getPackageManager();   
		List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0); 
		Iterator<ResolveInfo> appIter ; 
		for(String su : suList) {
			appIter = apps.iterator(); 
			while(appIter.hasNext()) { 
				ResolveInfo app = appIter.next();  
				if(app.activityInfo.packageName.equals(su)) {
					result = app;
					return result;
				}
			}
		}
		return result;
	}
}
