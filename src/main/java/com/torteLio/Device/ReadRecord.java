/*
 * Loads saved device lists and local settings from XML files by path. A missing file is created
 * empty and the caller gets defaults; an existing file is parsed through ReadXML.
 * readHistoryRecord also copies the first record's connection details into StreamData globals.
 */
package com.torteLio.Device;

import com.torteLio.StreamData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadRecord {
	//读取配置
	public static ArrayList<DeviceInfo> readHistoryRecord(String path)
	{   

		ArrayList<DeviceInfo> records =new ArrayList<DeviceInfo>();
		try {   
			File xmlFile = new File(path);
			//如果不存在重新建立
			   if(!xmlFile.exists()){
				   // Creates an empty file; the next call parses it, the parse fails inside
				   // ReadoutXML, and an empty list comes back.
				   xmlFile.createNewFile();
			   }else{
				   FileInputStream inStream = new FileInputStream(xmlFile); 
				   records=ReadXML.ReadoutXML(inStream);
				   if (records.size()>0) {
					   // The first record becomes the current connection in StreamData; with no
					   // records the globals keep their previous values.
					   StreamData.ADDRESS = records.get(0).getSeries();
					   StreamData.PORT =records.get(0).getPort();
					   StreamData.USERID =records.get(0).getUserName();
					   StreamData.PASSWORD =records.get(0).getPassword();
					   StreamData.SHOWNAME = records.get(0).getShowName();
					   StreamData.MaxChannel = records.get(0).getMaxChannel();
					   // A non-numeric CurrentC throws NumberFormatException, which is not caught
					   // here and reaches the caller.
					   StreamData.CurrentChannel = Integer.parseInt(records.get(0).getCurrentC());
				}
			   }
		}   catch (IOException e)   
		{   
			// On IOException the list returned is whatever was assigned before the failure,
			// usually empty.
			e.printStackTrace();   
		}   
		return records;
	}

	public static List<DeviceInfo> readRecord(String path)
	{   
		ArrayList<DeviceInfo> records =new ArrayList<DeviceInfo>();
		try {   
			//数据初始化
			File xmlFile = new File(path);
			if(!xmlFile.exists()){
				xmlFile.createNewFile();
			}else{
				FileInputStream inStream = new FileInputStream(xmlFile); 
				records=ReadXML.ReadoutXML(inStream);

			}
		}   catch (IOException e)   
		{   
			e.printStackTrace();   
		}   
		return records;
	}
	/**
	 * 读取本地配置表
	 * @param path 配置文件路径
	 * @return 云台步长，读取失败时为5
	 */
	public static int readLocalConfig(String path){
		// Default step used for a new file, an unreadable file or an invalid value.
		int ptzSpeed=5;
		try {   
			//数据初始化
			File xmlFile = new File(path);
			if(!xmlFile.exists()){
				xmlFile.createNewFile();
			}else{
				FileInputStream inStream = new FileInputStream(xmlFile); 
				// ReadXML also falls back to 5 on its own parse errors and closes the stream.
				ptzSpeed = ReadXML.ReadLocalConfig(inStream);
			}
		}   catch (IOException e)   
		{   
			// Creation or open failures also yield the default 5.
			return 5;
		}   
		return ptzSpeed;
	
	}
	
}
