/*
 * Converts score data between a JSON form
 * {"m":{"c":[{"id","val","u":[{"id","val","inf","start"}]}]}} and an XML form <m><c id val><u id
 * val inf start/></c></m>. parseJson builds the XML text by hand, escaping each attribute value.
 * parseXML reads it back with a DOM parser into the same JSON shape.
 */
package com.example.mylibrary.Tool;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SwitchJsonXml {

    /**
     * 将Json数据转换为XML字符串
     * @param ret 传入的数据
     * @return
     */
    public static String parseJson(String ret){
        // The root element is opened before parsing, so the output always ends with a closing
        // </m>, even when the JSON fails to parse.
        StringBuilder xmlBuilder = new StringBuilder();
        xmlBuilder.append("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>")
                .append("<m>");
        JSONObject jsonObject = null;
        try {
            // A missing key or wrong type throws JSONException, which keeps what was appended so
            // far and stops adding elements.
            jsonObject = new JSONObject(ret);
            JSONObject mObject = jsonObject.getJSONObject("m");

            //c
            JSONArray cArray = mObject.getJSONArray("c");
            for (int j = 0; j < cArray.length(); j++) {
                JSONObject cObject = cArray.getJSONObject(j);
                String cid = cObject.getString("id");
                String cval = cObject.getString("val");
                xmlBuilder.append("<c id=\"" + escapeXml(cid)
                        + "\" val=\"" + escapeXml(cval) + "\">");

                //u
                JSONArray uArray = cObject.getJSONArray("u");
                for (int k = 0; k < uArray.length(); k++) {
                    JSONObject uObject = uArray.getJSONObject(k);
                    String uid = uObject.getString("id");
                    String uval = uObject.getString("val");
                    String uinf = uObject.getString("inf");
                    String ustart = uObject.getString("start");

                    // inf is quoted with apostrophes while the others use double quotes; escapeXml
                    // escapes both characters, so either quoting holds.
                    xmlBuilder.append("<u id=\"" + escapeXml(uid)
                            + "\" val=\"" + escapeXml(uval)
                            + "\" inf='" + escapeXml(uinf)
                            + "' start=\"" + escapeXml(ustart)
                            + "\" />");
                }
                xmlBuilder.append("</c>");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        xmlBuilder.append("</m>");

        return xmlBuilder.toString();
    }

    //转义XML属性值中的特殊字符
    private static String escapeXml(String value) {
        // & is replaced first so the entities added afterwards are not escaped again. For example,
        // "<" becomes "&lt;" and not "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public static String parseXML(String xmlStr){
        //1.创建一个dom文档对象工厂
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        //禁止DTD与外部实体
        try {
            // With this feature a document containing a DOCTYPE fails to parse; a parser without
            // the feature throws here, which is printed, and parsing goes on without it.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        factory.setExpandEntityReferences(false);

        try {
            ByteArrayInputStream in = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
            //2.获取dom 解析器
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            //3.解析文件
            Document document = documentBuilder.parse(in);
            //4.取根节点
            Element root = document.getDocumentElement();
            //5.得到所有的子节点
            NodeList childNodes = root.getChildNodes();

            JSONObject listObject = new JSONObject();
            JSONObject mObject = new JSONObject();
            JSONArray cArray = new JSONArray();

            for (int i = 0; i < childNodes.getLength(); i++) {
                JSONObject cObject = new JSONObject();
                JSONArray uArray = new JSONArray();

                // Each child is cast to Element, so the input must have no text such as whitespace
                // between tags, as parseJson produces; any other node throws and the method
                // returns "".
                Element child = (Element) childNodes.item(i);
                cObject.put("id",child.getAttribute("id"));
                cObject.put("val",child.getAttribute("val"));

                NodeList childNodes2 = child.getChildNodes();
                for (int j = 0; j < childNodes2.getLength(); j++) {
                    JSONObject uObject = new JSONObject();

                    Element child2 = (Element) childNodes2.item(j);
                    uObject.put("id",child2.getAttribute("id"));
                    uObject.put("val",child2.getAttribute("val"));
                    uObject.put("inf",child2.getAttribute("inf"));
                    uObject.put("start",child2.getAttribute("start"));

                    uArray.put(uObject);
                }

                cObject.put("u",uArray);
                cArray.put(cObject);
            }

            mObject.put("c",cArray);
            listObject.put("m",mObject);

            // The result has the shape parseJson reads, so output of one method can be fed to the
            // other.
            return listObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any parse or conversion error yields an empty string instead of an exception.
        return "";
    }

}
