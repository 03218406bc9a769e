package com.rentarix.icall.consult.util;

import android.util.Xml;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * @ClassName ResolveXmlUtil
 * @Descripation A utility class that analyzes XML labels by their key and
 * saves the resolved contents in the given entity object.
 * This tool class needs to pass five parameters, and the analysis XML
 *               				depends on the format of the XML, as
 *                      	    described below
 *                      	    format: The first layer of the XML is a single label, and the second layer is a list of the set of tags.
 */

public class ResolveXmlUtil {

	
	/**
	 * When using this tool class, you need to pass five parameters, and the analysis XML depends on 
	 * the format, as described below format: XML is in the first level of the single label, the second
     * layer is in the form of a list of sets of labels  
	 * @param xmlStr		要解析的XML字符串
	 * @param oClass		第一层所要保存的集合类
	 * @param oChildClass	第二层所要保存的集合类
	 * @param Root			要解析的第一层XML标签的标签名
	 * @param Child			要解析的第二层XML标签的标签名
	 * @return				返回自定义的类包含List
	 * @throws Exception
	 */
	public static Object ResolveXml(String xmlStr, Class oClass,
			Class oChildClass, String []Root, String []Child) throws Exception {
		// Fields and setters for both levels are looked up on oClass and oChildClass
		// themselves.
		Class<?> c = oClass;
		Object cObject = oClass.newInstance();
		Field[] allField = c.getDeclaredFields();

		Class<?> cChildClass = oChildClass;
		// A new child instance is created for each entry added to subList.
		Object oChild = oChildClass.newInstance();
		Field[] allChildField = cChildClass.getDeclaredFields();

		Map<String, Object> rootParams = new HashMap<String, Object>();

		String FLAG;
		XmlPullParser parser = Xml.newPullParser();
		StringReader read = new StringReader(
				SCParser.deleteXMLVersion(xmlStr));
		parser.setInput(read);
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {

			case XmlPullParser.START_TAG:
				FLAG = parser.getName();
				// For every start tag, the pull parser requires that tag to be the current event.
				parser.require(XmlPullParser.START_TAG, null, FLAG);
				boolean consumedAsList = false;
				for (int i = 0; i < Root.length; i++) {
					if (Root[i].equals(FLAG)) {
						consumedAsList = true;
						List<Map<String, String>> mapTempOneList = new ArrayList<Map<String, String>>();
						// Each direct child of a matching root tag must be named Child[i] at the
						// same index, or require throws.
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							Map<String, String> mapTempTwo = new HashMap<String, String>();

							parser.require(XmlPullParser.START_TAG, null,
									Child[i]);
							while (parser.nextTag() != XmlPullParser.END_TAG) {
								String tagTemp = parser.getName();
								// Each grandchild tag name maps to its text; a repeated tag name
								// keeps only the last value.
								mapTempTwo.put(tagTemp, parser.nextText());
								parser.require(XmlPullParser.END_TAG, null,
										tagTemp);
							}
							mapTempOneList.add(mapTempTwo);
							parser.require(XmlPullParser.END_TAG, null,
									Child[i]);

						}
						// An empty list is not stored, so a root tag with no children leaves no
						// entry.
						if (mapTempOneList != null && mapTempOneList.size() > 0) {
							rootParams.put(Root[i], mapTempOneList);
						}
					}

				}
				// Every start tag not already consumed as a list is then read as a
				// text element and stored under its own name.
				if (!consumedAsList) {
					String ss = parser.nextText();
					rootParams.put(FLAG, ss);
					parser.nextTag();
					parser.require(XmlPullParser.END_TAG, null, FLAG);
				}

				break;
			default:
				break;
			}
			event = parser.next();
		}

		if (rootParams != null && rootParams.size() > 0) {
			// Values are matched to fields by comparing the key with the field's name;
			// setter names are built from that same string.
			for (String str : rootParams.keySet()) {
				for (Field f : allField) {

					String firstFiledWord = f.getName().substring(0, 1)
							.toUpperCase();
					String setMethodName = "set"
							+ firstFiledWord
							+ f.getName().substring(1);
					if (str.equals(f.getName())) {

						// Only a field declared with the List type
						// takes the list path.
						if (List.class.equals(f.getType())) {
							List<Object> subList = new ArrayList<Object>();
							// The List setter is looked up with a List parameter, and the
							// List.class lookup result below is unused.
							Method method = c.getMethod(setMethodName,
									new Class[] { List.class });

							List<Map<String, String>> tempList1 = (List<Map<String, String>>) rootParams
									.get(str);
							for (int l = 0; l < tempList1.size(); l++) {
								Map<String, String> oMap = tempList1.get(l);
								oChild = oChildClass.newInstance();
								for (Field subFieldName : allChildField) {
									String subFirstFiledWord = subFieldName
											.getName().substring(0, 1)
											.toUpperCase();
									String subSetMethodName = "set"
											+ subFirstFiledWord
											+ subFieldName.getName().substring(
													1);
									Method m = cChildClass.getMethod(
											subSetMethodName,
											new Class[] { String.class });
									m.invoke(oChild,
											oMap.get(subFieldName.getName()));

								}
								// The child object is added once per map, not once per
								// child field.
								subList.add(oChild);

							}
							c.getMethod(
									setMethodName,
									new Class[] { List.class });
							method.invoke(cObject, subList);

						} else {
							Method method = c.getMethod(setMethodName,
									new Class[] { String.class });
							method.invoke(cObject, rootParams.get(str));

						}
					}

				}

			}
			return cObject;
		}
		// Returns the new instance even when nothing was parsed, leaving its fields at defaults.
		return cObject;
	}

}
