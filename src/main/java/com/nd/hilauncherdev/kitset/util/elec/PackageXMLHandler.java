/*
 * SAX handler that builds a map from package name to the component names listed under that
 * package's disabled-components element, each marked false. The map is created in startDocument,
 * so getPkgInfos returns null until parsing has begun.
 */
package com.nd.hilauncherdev.kitset.util.elec;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 包信息xml的处理程序，收集各包被禁用的组件
 *
 */
public class PackageXMLHandler extends DefaultHandler{
	
	private Map<String,Map<String,Boolean>> data = null;    //<包名，<类名，是否关闭>>
	private Map<String,Boolean> componentData = null;     //临时存储类的名称,true为保留，false为删除
    StringBuffer buf = new StringBuffer();
    private String currentPkg = "";
    private boolean hasDisableItem = false;  //是否有组件禁用
    
    
    public Map<String,Map<String,Boolean>> getPkgInfos(){
    	return data;
    }

	@Override
	public void startDocument() throws SAXException {
		data = new HashMap<String, Map<String,Boolean>>();  //初始化data对象
	}

	/**
	 * Text content is ignored; only element names and the name attribute are read.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals("package")) {  //解析到package节点，则获取package的名字
			currentPkg = atts.getValue("name");
		}else if (localName.equals("disabled-components")){   //是否关闭disabled-components项，即是否关闭某组件
			hasDisableItem = true;
			componentData = new HashMap<String, Boolean>();
		}else if (localName.equals("item")&&hasDisableItem){    //处理子节点item
			componentData.put(atts.getValue("name"),false);   //item节点中有name属性，将它放在临时类中
		} 
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("package")) {  //xml解析完package节点，将临时包变量设为空串
			currentPkg = "";
		}else if (localName.equals("disabled-components")){
			// A second disabled-components block for the same package replaces the first map. A
			// block outside any package is stored under the empty-string key.
			data.put(currentPkg, componentData);  //xml解析完disabled-components子节点,则存数据
			hasDisableItem = false;
		}
	}
}
