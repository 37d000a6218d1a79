/*
 * Builds a flat list of header rows and item rows for every group in the "canlist" JSON, whose
 * values are dot-separated item ids. Names come from kn.txt plus an optional XML string. Each
 * group yields one type "0" header, then a type "1" row for each of its ids that has a name entry.
 * The inner KnBean constructor appends to this object's list, map and counters, so it has to run
 * right after its group's header for the indexes to line up.
 */
package com.example.module_homeframework.bean;

import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AllCourseBean {
    /**
     * titleKey is the next row index, titleValue counts the headers added so far, and countKey is
     * the next group index for countmap.
     */
    int titleKey = 0;
    int titleValue = 0;
    int countKey = 0;
    public ArrayList<String> temptitle = new ArrayList<>();
    public ArrayList<KndetailBean> detailbean = new ArrayList<>();
    /**
     * Maps row index to group number: a header gets the number of headers before it, and an item
     * gets the number up to and including its own. E.g. {"a":"x.y","b":"z"} with every id named
     * gives rows a,x,y,b,z, titlemap {0:0,1:1,2:1,3:1,4:2} and countmap {0:2,1:1}.
     */
    public HashMap<Integer, Integer> titlemap = new HashMap<>();
    /**
     * Maps group index to the number of ids listed, which exceeds that group's item rows when an
     * id has no name entry.
     */
    public HashMap<Integer, Integer> countmap = new HashMap<>();

    public AllCourseBean(String payxml) {
        String canlist = getStringFromfile("canlist");
        String KNStr = getStringFromfile("kn.txt");
        // Names are loaded before canlist is walked because both the header titles and the item
        // rows look them up.
        JSONArray array = parseXml(payxml, KNStr);
        try {
            JSONObject canJson = new JSONObject(canlist);
            Iterator<String> keys = canJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String listStr = canJson.getString(key);
                // An empty value splits into one empty id, giving a count of 1 and no item row
                // unless an entry has id "".
                String[] tempStr = listStr.split("\\.");
                KndetailBean kndetailBean = new KndetailBean();
                kndetailBean.id = "";
                String title = getNameFromKey(key, array);
                temptitle.add(title);
                kndetailBean.name = title;
                kndetailBean.type = "0";
                kndetailBean.count = "" + tempStr.length;
                detailbean.add(kndetailBean);
                titlemap.put(titleKey++, titleValue++);
                countmap.put(countKey++, tempStr.length);
                for (int j = 0; j < tempStr.length; j++) {
                    String temp = tempStr[j];
                    new KnBean(array, temp);
                }
            }


        } catch (JSONException e) {
            // A JSONException stops the walk here, keeping the groups already added.
            e.printStackTrace();
        }

    }

    /**
     * Linear search returning the name of the first entry with this id. The kn.txt entries come
     * before the XML ones, so they win on duplicate ids. Falls back to the key itself when no
     * entry matches.
     */
    private String getNameFromKey(String key, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                if (object.getString("id").equals(key)) {
                    return object.getString("name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return key;
    }

    /**
     * Prefers /home/db.tmp/<filename> found on the listed SD cards and otherwise reads the bundled
     * asset at the same relative path.
     */
    public String getStringFromfile(String filename) {
        String inPath = canshu.CheckFilePath("/home/db.tmp/" + filename, SingleInstance.getInstance().getSdCardsList());
        String content;
        if (inPath == "") {
            content = FileUtils.readfromAssert("home/db.tmp/" + filename);
        } else {
            content = FileUtils.readfromFile(inPath);
        }
        return content;
    }

    /**
     * Returns {id, name} objects: first every entry of the "kn" array in jsonStr, then one per
     * child element of the XML root. XML of 100 characters or fewer is ignored.
     */
    public JSONArray parseXml(String xml, String jsonStr) {

        JSONArray entries = new JSONArray();
        if (jsonStr != null && jsonStr.length() > 0) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonStr);
                JSONArray jsonArray = jsonObject.getJSONArray("kn");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject kn = jsonArray.getJSONObject(i);
                    JSONObject entry = new JSONObject();
                    entry.put("id", kn.getString("id"));
                    entry.put("name", kn.getString("name"));
                    entries.put(entry);
                }
            } catch (JSONException e) {
                // A JSONException partway through the array keeps the entries already added and
                // still goes on to the XML.
                e.printStackTrace();
            }
        }
        if (xml != null && xml.length() > 100) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); //创建一个DocumentBuilderFactory对象
            // Do not resolve external entities where the parser supports it
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }

            try {
                InputStream in_withcode = new ByteArrayInputStream(xml.getBytes("UTF-8"));
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(in_withcode);
                Element root = document.getDocumentElement();
                NodeList nodeList = root.getChildNodes();
                //遍历每个节点
                for (int i = 0; i < nodeList.getLength(); i++) {
                    try {
                        // Child nodes that are not elements, such as whitespace text, fail this
                        // cast and are skipped; a missing attribute yields an empty string.
                        Element element = (Element) nodeList.item(i);
                        JSONObject entry = new JSONObject();
                        entry.put("id", element.getAttribute("id"));
                        entry.put("name", element.getAttribute("name"));
                        entries.put(entry);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // A parse failure leaves just the JSON entries.
                e.printStackTrace();
            }
        }
        return entries;
    }



    /**
     * Header rows have type "0", id "" and a count equal to the number of listed ids; item rows
     * have type "1" and count "1".
     */
    public class KndetailBean {
        public String id;
        public String type;
        public String count;
        public String name;
    }

    /**
     * Adds one item row for the first entry whose id equals key, or nothing if none matches; it is
     * used only for this side effect.
     */
    public class KnBean {
        public KnBean(JSONArray jsonArray, String key) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject entry = jsonArray.getJSONObject(i);
                    if (entry.getString("id").equals(key)) {
                        KndetailBean kndetailBean = new KndetailBean();
                        kndetailBean.id = entry.getString("id");
                        kndetailBean.name = entry.getString("name");
                        kndetailBean.type = "1";
                        kndetailBean.count = "1";
                        detailbean.add(kndetailBean);
                        titlemap.put(titleKey++, titleValue);
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
