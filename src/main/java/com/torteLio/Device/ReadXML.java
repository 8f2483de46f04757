/*
 * Parses device records and local settings from XML with the JDK DOM parser, DOCTYPE declarations
 * turned off where the parser allows it. ReadoutXML builds one DeviceInfo per Record element,
 * copying known child elements into the record and falling back per field when an element is
 * empty. ReadLocalConfig pulls the ptzStep integer from LocalConfig elements. Both methods close
 * the stream they are handed, in a finally block, whether they succeed or fail.
 */
package com.torteLio.Device;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadXML {
	/**
	 * Records parsed before an exception are kept and returned; inStream is closed here either way.
	 */
	public static ArrayList<DeviceInfo> ReadoutXML(FileInputStream inStream) {
		ArrayList<DeviceInfo> records = new ArrayList<DeviceInfo>();
		try {
			// 实例化一个文档构建器工厂
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE，防止外部实体注入；解析器不支持时忽略
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
			}
			// 通过文档构建器工厂获取一个文档构建器
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 通过文档通过文档构建器构建一个文档实例
			Document dom = builder.parse(inStream);
			// 获取这个文档根元素
			Element root = dom.getDocumentElement();

			// 获取Record节点集合
			NodeList items = root.getElementsByTagName("Record");
			// 逐条解析设备记录
			for (int i = 0; i < items.getLength(); i++) {
				// Each record starts from DeviceInfo defaults, so an absent element keeps "0",
				// "4", "0" and so on.
				DeviceInfo record = new DeviceInfo();
				Element recordNode = (Element) items.item(i);
				// 获取Record的子节点
				NodeList childNodes = recordNode.getChildNodes();
				for (int j = 0; j < childNodes.getLength(); j++) {
					Node node = childNodes.item(j);
					// Skips the whitespace text nodes between elements.
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element childNode = (Element) node;
						if ("Series".equals(childNode.getNodeName())) {
							try {
								// An empty element like <Series/> has no first child, so the
								// NullPointerException is caught and the field set to "".
								record.setSeries ( childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								record.setSeries("");
							}
						}else if ("ShowIndex".equals(childNode.getNodeName())) {
							try {
							// A bad or empty ShowIndex leaves showIndex at 0 or its earlier value.
							record.showIndex=Integer.parseInt( childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
							}
						}else if ("Port".equals(childNode.getNodeName())) {
							try {
							record.setPort ( childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								record.setPort("");
							}
						}else if ("FrvoriteName".equals(childNode.getNodeName())) {
							try {
							record.setFavoriteName( childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								record.setFavoriteName("");
							}
						}	else if ("ShowName".equals(childNode.getNodeName())) {
							try {
							record.setShowName ( childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								record.setShowName("");
							}
						}  else if ("UserName".equals(childNode.getNodeName())) {
							try {
							record.setUserName ( childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								record.setUserName("");
							}
							}else if ("Password".equals(childNode.getNodeName())) {
							try {
							record.setPassword ( childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								record.setPassword("");
							}
							}else if ("MaxChannel".equals(childNode.getNodeName())) {
							try {
							// The print reads the first child before the setter, so an empty
							// <MaxChannel/> falls to "16", while a missing MaxChannel element
							// keeps the constructor's "4".
							System.out.println("childNode.getFirstChild().getNodeValue()"+childNode.getFirstChild().getNodeValue());
							record.setMaxChannel ( childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								record.setMaxChannel("16");
							}
							}else if ("CurrentChannel".equals(childNode.getNodeName())) {
							try {
							record.setCurrentC ( childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								record.setCurrentC("0");
							}
							}else if ("NAT".equals(childNode.getNodeName())) {
								try {
									// Only the exact lowercase text "true" sets the flag; "TRUE"
									// or "1" give false.
									if (childNode.getFirstChild().getNodeValue().equals("true")) {
										record.isNAT =true;
									}else {
										record.isNAT =false;
									}
									
								} catch (Exception e) {
									record.isNAT =false;
								}
							}else if ("IsCustom".equals(childNode.getNodeName())) {
								try {
									if (childNode.getFirstChild().getNodeValue().equals("true")) {
										record.isCustom =true;
									}else {
										record.isCustom =false;
									}
								} catch (Exception e) {
									record.isCustom =false;
								}
							}
						else if ("Channels".equals(childNode.getNodeName())) {
							// Only direct children named Channel are read; text nodes fail the
							// name test.
							NodeList nodes = childNode.getChildNodes();
							for (int k = 0; k < nodes.getLength(); k++) {
								  Node nodeChannels = nodes.item(k);
				                    if("Channel".equals(nodeChannels.getNodeName())){
				                		try {
											if (record.channels==null) {
												record.channels = new ArrayList<String>();
											}
											// Names are appended in document order, so the k-th
											// Channel names channel k+1.
											record.channels.add(nodeChannels.getFirstChild().getNodeValue());
											
										} catch (Exception e) {
											if (record.channels==null) {
												record.channels = new ArrayList<String>();
											}
											// An empty <Channel/> still adds "" so later names
											// keep their positions.
											record.channels.add("");
										}
				                    
				                    }
							}
				         }
					}
				}
				// Added even when no known child was found.
				records.add(record);
				
			}
			// Returning inside try still runs finally, so the stream is closed on success too.
			return records;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
			}
		}
		return records;
	}
	
	/**
	 * 读取本地配置表的配置参数，如遥控器遥控速率
	 */
	public static int ReadLocalConfig(FileInputStream inStream) {
		try {
			// Stays 5 when no LocalConfig or ptzStep element exists.
			int ptzSpeed = 5;
			// 实例化一个文档构建器工厂
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE，防止外部实体注入；解析器不支持时忽略
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
			}
			// 通过文档构建器工厂获取一个文档构建器
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 通过文档通过文档构建器构建一个文档实例
			Document dom = builder.parse(inStream);

			// 获取LocalConfig节点集合
			NodeList items = dom.getElementsByTagName("LocalConfig");
			// With several ptzStep values the last valid one wins.
			for (int i = 0; i < items.getLength(); i++) {
				Element recordNode = (Element) items.item(i);
				NodeList childNodes = recordNode.getChildNodes();
				for (int j = 0; j < childNodes.getLength(); j++) {
					Node node = childNodes.item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element childNode = (Element) node;
						if ("ptzStep".equals(childNode.getNodeName())) {
							try {
								// e.g. "fast" or an empty element returns 5 immediately,
								// discarding any ptzStep parsed earlier.
								ptzSpeed =Integer.parseInt( childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								// A bad ptzStep returns here; finally closes inStream.
								return 5;
							}
						}
					}
				}
			}
			return ptzSpeed;
		} catch (Exception ex) {
			// Any parse or DOM failure, such as an empty file, gives the default 5.
			return 5;
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
			}
		}
	}
}
