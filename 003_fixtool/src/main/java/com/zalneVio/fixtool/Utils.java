/*
 * Static helpers read the tool's data: fixed paths under an edu folder on external storage,
 * ';'-separated lists from assets or files, single values from an XML config file, and whole text
 * files. Each reader swallows failures and returns an empty list or an empty string, which the
 * callers treat as a cue to use their fallback.
 */
package com.zalneVio.fixtool;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.util.EncodingUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Utils {
	public static String LOGTAG = "FixTool";
	public static final String ENCODING = "UTF-8";
	public static String BASEDIR = Environment.getExternalStorageDirectory().getPath() + "/edu/";
	public static String delfile = BASEDIR+"systemFile/delfile";
	public static String supack = BASEDIR+"systemFile/supack";
	public static String conFile = BASEDIR+"systemFile/config.edu";
	public static String guideFile = BASEDIR+"systemFile/fixguide.edu";
	
	public static List<String> getFileList(Context context,String fileName)
	{
		List<String> result = new ArrayList<String>();
    	String content=new String();
		try {
			// The buffer is sized by available() and filled by one read call. An IOException
			// leaves content empty, so the result is an empty list.
			InputStream in = context.getResources().getAssets().open(fileName);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			content = EncodingUtils.getString(buffer, ENCODING);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(!content.equals(""))
		{
			// split drops trailing empty strings, so "a;b;" gives a and b. "a;;b" keeps an empty
			// middle entry, and whitespace around entries is kept.
			String ss[] = content.split(";");
			for (String string : ss) {
				result.add(string);
			}
			return result;
		}
		return result;
	}
	
	public static List<String> readFileList(String filePath)
	{
		List<String> result = new ArrayList<String>();
    	String content=new String();
    	if(new File(filePath).exists())
    	{
    		try {
				RandomAccessFile file = new RandomAccessFile(filePath, "r"); 
				try {
					long fileLength = file.length();
					// The whole file goes into one buffer sized by its length. A missing file
					// returns an empty list without any read.
					byte[] buffer = new byte[(int) fileLength]; 
					file.read(buffer);
					file.close();
					content = EncodingUtils.getString(buffer, ENCODING);
				} catch (IOException e) {
					e.printStackTrace();
				} 
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} 
    		if(!content.equals(""))
    		{
    			String ss[] = content.split(";");
    			for (String string : ss) {
    				result.add(string);
    			}
    		}
    	}
		return result;
	}
	
	/**
	 * The config file is parsed again on every call. The result is the text of the first direct
	 * child of the root whose element name equals param. For example, a parpsw child holding 9
	 * gives "9". Any exception gives an empty string.
	 */
	public static String getConfig(String param) {
		String result = "";
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
			DocumentBuilder builder = factory.newDocumentBuilder();  
			Document xmlDoc =  builder.parse(new File(conFile));  
			
			Element rootEle = xmlDoc.getDocumentElement();
			
			NodeList itemNodes = rootEle.getChildNodes();
			for (int i = 0; i < itemNodes.getLength(); i++) {
				Node node = itemNodes.item(i);
				// Only element children are compared. Text and comment nodes are skipped, and
				// nested elements are not searched.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = node.getNodeName();
					if(nodeName.equals(param)) {
						result = node.getTextContent();
						break;
					}
				}
			}
			
		} catch (ParserConfigurationException e) {
		} catch (SAXException e) {
		} catch (Exception e) {
		} finally {
		}
		return result;
	}
	
	public static String getStrFromFile(String path)
	{
		String result = "";
		if(new File(path).exists())
		{
			try {
				RandomAccessFile file = new RandomAccessFile(path , "r");
				try {
					long fileLength = file.length();
					byte[] buffer = new byte[(int) fileLength]; 
					file.read(buffer);
					file.close();
					result = EncodingUtils.getString(buffer, ENCODING);
				} catch (IOException e) {
					e.printStackTrace();
				} 
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
