/*
 * Runs a password-gated repair screen. onCreate first copies the bundled installer APK through
 * ApkInstaller, then inflates the layout, loads the guide text and wires the buttons. Two
 * ViewSwitchers hold the screen state: lay flips pages from jumpBtn and the guide buttons, and
 * lay2 advances when checkPwd accepts the entry. The other buttons delete listed files after a
 * confirmation, pass APK files to the system installer, request an uninstall or open ParActivity.
 */
package com.zalneVio.fixtool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FixActivity extends Activity {
	private Button btn;
	private EditText edit;
	private TextView guideTxt;
	@SuppressWarnings("deprecation")
	private ViewSwitcher lay;
	@SuppressWarnings("deprecation")
	private ViewSwitcher lay2;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!ApkInstaller.isInstalled()) {
			// This runs before setContentView, so the asset copy and the chmod wait happen on the
			// main thread before anything is shown.
			ApkInstaller.installApk(getApplicationContext());
		}
		
		setContentView(R.layout.activity_fix);
		
		lay = (ViewSwitcher)findViewById(R.id.fixLayout);
		guideTxt = (TextView)findViewById(R.id.guideTxt);
		setGuideTxt();
		initClick();
		
		lay2 = (ViewSwitcher)findViewById(R.id.fixSwitcher);
		edit = (EditText) findViewById(R.id.passEdt2);
		edit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				checkPwd();
				return false;
			}
		});
		edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);    
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				}
			}
		});
		btn = (Button) findViewById(R.id.enbtn2);
		OnClickListener enListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPwd();
			}
		};
		btn.setOnClickListener(enListener);
	}
	
	/**
	 * Both the keyboard action and the enter button call this. Empty input only sets an error. A
	 * match clears the field and shows lay2's next child. Any other input sets an error and clears
	 * the field.
	 */
	protected void checkPwd() {
		if(edit.getText().toString().equals(""))
			edit.setError("口令不能为空!");
		else if(edit.getText().toString().equals(getPassword())) {
			edit.setText("");
			lay2.showNext();
		}
		else {
			edit.setError("口令错误!");
			edit.setText("");
		}
	}
	
	/**
	 * The delpsw value from the config file wins when it is non-empty. For example, a delpsw
	 * element holding 1234 makes 1234 the password. getConfig returns an empty string for a
	 * missing file, a bad parse or an absent element, so each of these falls back to the
	 * default_psw resource.
	 */
	private String getPassword() {
		String result = getString(R.string.default_psw);
		String tmp = Utils.getConfig("delpsw");
		if(!tmp.equals(""))
			result = tmp;
		return result;
	}

	@SuppressWarnings("deprecation")
	private void initClick() {
		Button jumpBtn = (Button)findViewById(R.id.jumpBtn);
		OnClickListener enListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				lay.showNext();
			}
		};
		jumpBtn.setOnClickListener(enListener);
		
		ImageButton guideBtn = (ImageButton)findViewById(R.id.guidBtn);
		// Both guide buttons share this listener. A ViewSwitcher has two children and showPrevious
		// and showNext wrap around, so each press flips to the other page.
		OnClickListener guideListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				lay.showPrevious();
			}
		};
		guideBtn.setOnClickListener(guideListener);
		ImageButton guideBtn2 = (ImageButton)findViewById(R.id.guidBtn2);
		guideBtn2.setOnClickListener(guideListener);
		
		Button del = (Button) findViewById(R.id.del);
		OnClickListener delListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();				
			}
		};
		del.setOnClickListener(delListener);
		
		Button ins = (Button) findViewById(R.id.ins);
		OnClickListener insListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				installFix();
			}
		};
		ins.setOnClickListener(insListener);

		
		Button air = (Button) findViewById(R.id.air);
		OnClickListener airListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				installAir();
			}
		};
		air.setOnClickListener(airListener);
		
		Button unins = (Button) findViewById(R.id.unintall);
		OnClickListener uninsListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				uninstaller("air.com.zalneVio");
			}
		};
		unins.setOnClickListener(uninsListener);

		Button sty = (Button) findViewById(R.id.sty);
		OnClickListener styListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				installSty();
				
			}
		};
		sty.setOnClickListener(styListener);

		Button par = (Button) findViewById(R.id.par);
		OnClickListener parListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FixActivity.this,ParActivity.class);
				startActivity(intent);
			}
		};
		par.setOnClickListener(parListener);
	}
	
	private void setGuideTxt(){
		// getStrFromFile returns an empty string when the guide file is missing or cannot be read.
		String html = Utils.getStrFromFile(Utils.guideFile);
		if(html!="")
		{
			// Content without the literal tag <html> is shown as plain text. Other content goes
			// through Html.fromHtml, which loads each image source as a local file path.
			if(html.indexOf("<html>")==-1)
				guideTxt.setText(html);
			else
			{
				ImageGetter imgGetter = new Html.ImageGetter() { 
			        public Drawable getDrawable(String source) {
			        	Drawable drawable = Drawable.createFromPath(source);
			        	// The image is drawn at the size given by these bounds, so they are set to
			        	// the drawable's own size. A missing file gives null, which is returned as
			        	// it is.
			        	if (drawable != null)
			        		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			        	return drawable;
			        }
				};
				guideTxt.setText(Html.fromHtml(html, imgGetter, null));
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	protected void confirm() {
		new AlertDialog.Builder(this)				
		.setMessage("确认要删除部分素材吗？\n温馨提示：如果你的系统运行正常，请不要执行删除！")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the confirm button runs delete. Cancel has no listener and just closes the
				// dialog.
				delete();
			}
		}).setNegativeButton("取消", null)
		.show();			
	}

	private void delete() {
		// The on-device list file comes first. When it is absent or gives no entries, the delfile
		// asset is read. Entries are split on ';' without trimming, so each one must be an exact
		// path.
		List<String> files = new ArrayList<String>();
		if(new File(Utils.delfile).exists())
			files = Utils.readFileList(Utils.delfile);
		if(files.size()<=0)
			files = Utils.getFileList(this, "delfile");
		for(String f:files)
		{
			File file = new File(f); 
			if(file.exists()) 
			{
				// Paths that do not exist are skipped, and failed deletions are only logged, so
				// the toast below is shown whatever the outcome.
				if(!file.delete()) 
					Log.e(Utils.LOGTAG, "File(" + f + ") delete FAILED.");
			}
		}
		Toast.makeText(this, "部分素材删除完成，可安装修复系统进入修复!", Toast.LENGTH_SHORT).show();
	}

	private void installFix(){
		String fileName = ApkInstaller.apkPath;
		installer(fileName);
	}

	private void installAir(){
		// These two APKs are read from a fixed external storage path, not from Utils.BASEDIR.
		String fileName = "/mnt/sdcard/edu/AdobeAIR.apk";
		installer(fileName);
	}

	protected void installSty(){
		String fileName = "/mnt/sdcard/edu/StudyMate.apk";
		installer(fileName);
	}

	private void installer(String fileName) {
		// ACTION_VIEW with the APK MIME type hands the file to the system package installer. The
		// file is not checked for existence first.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void uninstaller(String packageName){
		Uri packageURI = Uri.parse("package:"+packageName); 
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
		startActivity(uninstallIntent);
	}
}
