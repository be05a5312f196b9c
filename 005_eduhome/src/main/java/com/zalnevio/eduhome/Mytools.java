/*
 * Static helpers and shared constants used by the other classes. The broadcast, package and path
 * strings tie the receiver, the event log and the config reader to the same names. All paths grow
 * from one external-storage root. The file readers return lists of non-empty lines with every
 * space removed. getConfig reads config.edu. The storage helpers compute byte sizes from StatFs
 * block counts.
 */
package com.zalnevio.eduhome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds only statics and is never instantiated; the public static fields are non-final and are
 * read by other classes at their own load time.
 */
public class Mytools {

	//广播相关
	public static String EDU_BACKGROUND_BRODCAST = "EDU_BACKGROUND_BRODCAST";	//后台APP的广播
	/**
	 * PackageReceiver sends its refresh requests on this action, with an "oper" extra naming the
	 * request.
	 */
	public static String EDU_HOME_BRODCAST = "EDU_HOME_BRODCAST";			//自己也能发广播
	public static String EDU_BRODCAST_PERMISSION = "com.zalnevio.permission.EDU_BRODCAST";	//只收本套件（同签名）发来的广播
	
	//包名相关
	public static String BACKGROUND_APP = "com.zalnevio.backgroundservice";//后台APP包名
	public static String Edu_SERVICE = "com.zalnevio.service";				//服务包名
	
	//路径相关
	public static String LOCAL_EDU = Environment.getExternalStorageDirectory().getPath() + "/edu/";                                  //路径
	
	/**
	 * These are built from LOCAL_EDU, which is computed when this class first loads, so they point
	 * at whatever external storage path was current then.
	 */
	public static String EDU_RECORD_PATH = LOCAL_EDU + "eduDesktop/records/";									 //事件记录文件路径
	public static String EDU_RECORD = EDU_RECORD_PATH + "eduRecord.txt";									 //事件记录文件
	
	/**
	 * getConfig parses this file as XML and looks only at the direct child elements of its root.
	 */
	public static String EDU_CONFIG = LOCAL_EDU + "systemFile/config.edu";                                           //配置文件
	public static String WALL_PAPER = LOCAL_EDU + "appman/bk_pic.jpg";	  													 //壁纸路径
	
	public static String EDU_QR_FLAG = LOCAL_EDU + "systemFile/eduQRflag.edu";												 //开启亲二维码给APP的标识
	public static String EDU_QR_IMG = LOCAL_EDU + "eduDesktop/eduQRImg.jpg";	 				//要解码的二维码图片（本地）
	
	//恢复密码
	public static String BACKUP_PSW = "BACKUP_PSW_PLACEHOLDER";															//恢复密码
	
	//游戏时间
	public static GameControlShow gameConShow = null;														//时间控制类
	
	/**
	 * 点对点读取文件，返回List
	* @方法名：getListByLocalPath
	* @功能描述：点对点读取文件，返回List
	* @输入参数 @param path  绝对文件路径
	* @返回类型 ArrayList<String>
	 */
	public static ArrayList<String> getListByLocalPath(String path){
		
		// If the file does not exist, this list is returned empty without any error.
		ArrayList<String> result = new ArrayList<String>();
		Boolean isFile = new File(path).exists();
		
    	try {
			if(isFile){
            	
				RandomAccessFile read = new RandomAccessFile(path, "r");
            	String tmpStr = null;
				try {
					// RandomAccessFile.readLine turns each byte into one char, so multi-byte UTF-8
					// text comes back garbled; single-byte ASCII reads correctly.
					while((tmpStr = read.readLine())!=null){
						if(!tmpStr.equals("")){
							// Every space is removed, not just the leading and trailing ones: "a b
							// c" is stored as "abc". Blank lines are skipped.
							result.add(tmpStr.replace(" ", ""));
						}
					}
					read.close();
				} catch (IOException e) {
						e.printStackTrace();
				}
            	
            }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return result;
	}
	
	/**
	 * 根据APP的路径读取文件，返回List
	* @方法名：getListByAppPath
	* <p>功能描述：根据APP的路径读取文件，返回List</p>
	* @输入参数  @param context
	* @输入参数  @param path 基于APP的文件路径 例：appTab/zfwhjyyyx/zfwhjyyyx.txt
	* @返回类型 ArrayList<String>
	 */
	public static ArrayList<String> getListByAppPath(Context context, String path) {
		
		// On any exception the lines read so far are returned, so a partial list is possible.
		ArrayList<String> result = new ArrayList<String>();
		String tmpStr = null;
		
		try {
			
			// The path is relative to the APK assets folder, not to the filesystem. The reader
			// uses the platform default charset.
			InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(path));
			BufferedReader bufReader = new BufferedReader(inputReader);  
			
			while((tmpStr = bufReader.readLine())!=null){
				if(!tmpStr.equals("")){
					result.add(tmpStr.replace(" ", ""));
				}
			}
			
			inputReader.close();
			bufReader.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}  
		
		return result;
	}
	
    /**
     * 判断APP是否存在
    * @方法名：isAppExit
    * @功能描述：判断APP是否存在
    * @输入参数 @param context
    * @输入参数 @param pck  包名
    * @返回类型 Boolean
     */
    public static Boolean isAppExit(Context context, String pck) {
    	
		// Only packages with a MAIN/LAUNCHER activity are listed, so an installed package without
		// a launcher icon makes this return false.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN,null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> modeList = context.getPackageManager().queryIntentActivities(mainIntent, 0);
		for(ResolveInfo inf : modeList){
			if(inf.activityInfo.packageName.equals(pck)) {
				return true;
			}
		}
		
		return false;
	}
    
    /**
     * Shows a dialog with one or two buttons. When hadNegative is false, posHandle and NegaHandle
     * are ignored and the single button only dismisses the dialog.
     */
    public static void AlertDialogShow(Context context, String title,

    		String text, Boolean hadNegative, DialogInterface.OnClickListener posHandle, 
    		DialogInterface.OnClickListener NegaHandle,String posText) {

    	if(!hadNegative){
    		new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(posText, null)
            .show();
    		
    	}else {
    		new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(posText, posHandle)
            .setNegativeButton("取消", NegaHandle)
            .show();
		}	
    }
	
    /**
     * 根据config.edu的关键字，返回对应的值
    * @方法名：getConfig
    * @功能描述：根据config.edu的关键字，返回对应的值，找不到或读取失败时返回空字符串
    * @输入参数 @param param
    * @输入参数 @return
    * @返回类型 String
     */
    public static String getConfig(String param) {
    	
    	// Stays empty if the file is missing, cannot be parsed, or has no matching child element.
    	String value = "";
    	
    	try {
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
    		// 禁止DOCTYPE，防止外部实体注入；不支持该特性的解析器忽略
    		try {
    			// Rejecting DOCTYPE means the config cannot declare entities. Parsers that do not
    			// know this feature throw here, the error is caught, and parsing goes on without
    			// the setting.
    			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    		} catch (ParserConfigurationException e) {
    		}
    		factory.setExpandEntityReferences(false);
    		DocumentBuilder builder = factory.newDocumentBuilder();  
    		Document document = builder.parse(new File(Mytools.EDU_CONFIG)); 
    		Element rootEle = document.getDocumentElement();
    		NodeList itemNodes = rootEle.getChildNodes();
    		for (int j = 0; j < itemNodes.getLength(); j++) {
    			Node node = itemNodes.item(j);
    			// Only the first direct child element whose tag name equals param counts. For
    			// example, with root <c><id>7</id></c>, getConfig("id") returns "7". Deeper
    			// elements are never matched.
    			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(param)) {
    				// getTextContent joins all nested text, so surrounding whitespace inside the
    				// element is returned as is.
    				value = node.getTextContent();
    				break;
    			}
    		}
    		
    	} catch (ParserConfigurationException e) {
        } catch (SAXException e) {
        } catch (Exception e) {
        }

    	return value;
	}
    
    /**
     * 获取设备的唯一标识
    * @方法名：getRegistId
    * @功能描述：读取RegistID.txt的第一行
    * @输入参数 @param context
    * @输入参数 @return
    * @返回类型 String
     */
    public static String getRegistId(Context context) {
    	
    	String sStr = "";
    	
    	// Through getListByLocalPath the value is the first non-empty line with its spaces
    	// removed, or "" when the file is missing or empty.
    	ArrayList<String> sArr = getListByLocalPath(LOCAL_EDU + "systemFile/RegistID.txt");
		if(sArr.size()!=0){
			sStr = sArr.get(0);
		}
    	
    	return sStr;
    }
    
    /**
     * 是否有外部储存卡
    * @方法名：externalMemoryAvailable
    * @输入参数 @return
    * @返回类型 boolean
     */
    public static boolean externalMemoryAvailable() {
        	// True only when the state is exactly MEDIA_MOUNTED; a read-only mount counts as
        	// unavailable.
        	return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

     /**
      * 获取手机内部剩余存储空间
     * @方法名：getAvailableInternalMemorySize
     * @输入参数 @return
     * @返回类型 long
      */
     public static long getAvailableInternalMemorySize() {
        	File path = Environment.getDataDirectory();
        	StatFs stat = new StatFs(path.getPath());
        	long blockSize = stat.getBlockSize();//block.
        	long availableBlocks = stat.getAvailableBlocks();//available of number block.
        	// Both factors are long, so the product does not overflow int. For example, 1000
        	// blocks of 4096 bytes give 4096000.
        	return availableBlocks * blockSize;//size in bytes of available of blocks 
     }

     /**
      * 获取手机内部总的存储空间
     * @方法名：getTotalInternalMemorySize
     * @输入参数 @return
     * @返回类型 long
      */
     public static long getTotalInternalMemorySize() {
        	File path = Environment.getDataDirectory();
        	StatFs stat = new StatFs(path.getPath());
        	long blockSize = stat.getBlockSize();//block.
        	long totalBlocks = stat.getBlockCount();//total of number block.
        	return totalBlocks * blockSize;//size in bytes for all of blocks
     }

     /**
      * 获取外部存储器剩余存储空间，无外部存储时返回-1
     * @方法名：getAvailableExternalMemorySize
     * @输入参数 @return
     * @返回类型 long
      */
     public static long getAvailableExternalMemorySize() {
        	// Guarded by externalMemoryAvailable, so StatFs is never built for unmounted storage;
        	// callers must handle the -1 sentinel.
        	if(externalMemoryAvailable()) {
            		File path = Environment.getExternalStorageDirectory();
            		StatFs stat = new StatFs(path.getPath());
            		long blockSize = stat.getBlockSize();//block.
            		long availableBlocks = stat.getAvailableBlocks();//available of number block.
            		return availableBlocks * blockSize;//size in bytes of available of blocks 
        	}else {
            		return -1;
        	}

     }

     /**
      * 获取外部存储器总的存储空间，无外部存储时返回-1
     * @方法名：getTotalExternalMemorySize
     * @输入参数 @return
     * @返回类型 long
      */
     public static long getTotalExternalMemorySize() {
        	if(externalMemoryAvailable()){
            		File path = Environment.getExternalStorageDirectory();
            		StatFs stat = new StatFs(path.getPath());
            		long blockSize = stat.getBlockSize();//block.
            		long totalBlocks = stat.getBlockCount();//total of number block.
            		return totalBlocks * blockSize;//size in bytes for all of blocks
        	}else{
            		return -1;
        	}
     }
	
}
