/*
 * Builds the same header and item rows as the full course list, but only for the group ids listed,
 * dot-separated, in /tmp.f on the SD cards, in that file's order. Item ids per group come from the
 * "canlist" JSON, and names come from kn.txt plus an optional XML string. A listed id that is not
 * a canlist key becomes a one-item group whose single item is that id itself. Without /tmp.f every
 * list and map is left empty, not null.
 */
package com.example.module_homeframework.bean;

import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BuyedCoursebean {
    int titleKey = 0;
    int titleValue = 0;
    int countKey = 0;
    /**
     * Group ids read from /tmp.f; stays null when the file is not found.
     */
    public String[] temp = null;
    public ArrayList<String> temptitle = new ArrayList<>();
    public ArrayList<KndetailBean> detailbean = null;
    public HashMap<Integer, Integer> titlemap = null;
    public HashMap<Integer, Integer> countmap = null;

    public BuyedCoursebean(String payxml) {
        String cjtempath = canshu.CheckFilePath("/tmp.f", SingleInstance.getInstance().getSdCardsList());
        // Created before the file check so callers get empty collections rather than null when
        // nothing is loaded.
        detailbean = new ArrayList<>();
        titlemap = new HashMap();
        countmap = new HashMap();
        // An empty path means /tmp.f was not found on any listed card.
        if (cjtempath.length() > 0) {
            String cjtemp = FileUtils.readfromFile(cjtempath);
            String KNStr = getStringFromfile("kn.txt");
            JSONArray array = parseXml(payxml, KNStr);
            String canlist = getStringFromfile("canlist");
            try {
                JSONObject canJson = new JSONObject(canlist);
                temp = cjtemp.split("\\.");
                for (int i = 0; i < temp.length; i++) {
                    String tempItem = temp[i];

                    try {
                        // Throws JSONException when this id is not a key of canlist, sending
                        // control to the fallback below before any row is added.
                        String listStr = canJson.getString(tempItem);
                        String[] tempStr = listStr.split("\\.");
                        KndetailBean kndetailBean = new KndetailBean();
                        kndetailBean.id = "";
                        String title = getNameFromKey(temp[i], array);
                        temptitle.add(title);
                        kndetailBean.name = title;
                        kndetailBean.type = "0";
                        kndetailBean.count = "" + tempStr.length;
                        detailbean.add(kndetailBean);
                        // The header gets the count of headers before it; titleValue then steps,
                        // so its items get the count up to and including this group.
                        titlemap.put(titleKey++, titleValue++);
                        countmap.put(countKey++, tempStr.length);
                        for (int j = 0; j < tempStr.length; j++) {
                            // This local temp shadows the field array only inside the inner loop,
                            // so temp[i] outside it still means the group id.
                            String temp = tempStr[j];
                            new KnBean(array, temp);
                        }
                    } catch (Exception e) {
                        // Fallback for an id missing from canlist: a header counted as 1 and, if
                        // the names hold that id, an item row for it. E.g. /tmp.f "g1.x9" with
                        // only g1 in canlist as "a.b" gives rows g1,a,b, then a header and an item
                        // for x9, and countmap {0:2,1:1}, if every id is named.
                        try {
                            KndetailBean kndetailBean = new KndetailBean();
                            kndetailBean.id = "";
                            String title = getNameFromKey(temp[i], array);
                            temptitle.add(title);
                            kndetailBean.name = title;
                            kndetailBean.type = "0";
                            kndetailBean.count = "1";
                            detailbean.add(kndetailBean);
                            titlemap.put(titleKey++, titleValue++);
                            countmap.put(countKey++, 1);
                            new KnBean(array, tempItem);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }

                }


            } catch (JSONException e) {
                // Reached only when canlist itself is not valid JSON, since each id's failures are
                // caught inside the loop; the lists then stay empty.
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads /home/db.tmp/<filename> from the SD cards when found, else the bundled asset at that
     * path.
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
     * Returns the first matching id's name, with kn.txt entries ahead of XML ones, or the key
     * itself when nothing matches.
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
     * Combined {id, name} list: the "kn" array of jsonStr, then the XML root's child elements by
     * their id and name attributes. XML of 100 characters or fewer is skipped.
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
                        // Text nodes between elements fail this cast and are skipped by the inner
                        // catch.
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
                e.printStackTrace();
            }
        }
        return entries;
    }


    /**
     * Header rows have type "0", id "" and the count of ids in the group, which is 1 in the
     * fallback; item rows have type "1" and count "1".
     */
    public class KndetailBean {
        public String id;
        public String type;
        public String count;
        public String name;
    }

    /**
     * Appends at most one item row, for the first entry whose id equals key, together with its
     * titlemap entry.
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
