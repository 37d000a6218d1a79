/*
 * Loads a text file from a path as one string with its line breaks dropped, and turns it into a
 * list of maps keyed 0, 1 and 2. parser and parserTL read XML: each ej element becomes one map,
 * with key 0 its text, key 1 the text of the cj element at the same index, and key 2 its a2
 * attribute. parserJson reads JSON instead, and get returns the raw joined text. File errors give
 * null, and parse errors give whatever list was built before the error.
 */
package com.example.module_homeframework.spovoc_module.Utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GetAndParserXmlUTils {
    static String TAG = "GetAndParserXmlUTils";
    /**
     * Reads the file and hands it to xmlParser; returns null if the file cannot be opened or read.
     */
    public static List<Map<Integer,String>> parser(String filepath){
        File file = new File(filepath);
        try (FileInputStream fileinput = new FileInputStream(file)) {
            StringBuffer sb = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(fileinput));
            String str;
            // readLine removes line endings and the lines are appended back to back, so text split
            // across lines is joined without a space.
            while ((str=br.readLine())!=null){
                sb.append(str);
            }
            return xmlParser(sb.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the file the same way as parser, but hands it to xmlParserTL, which produces the same
     * three-key maps.
     */
    public static List<Map<Integer,String>> parserTL(String filepath){
        File file = new File(filepath);
        try (FileInputStream fileinput = new FileInputStream(file)) {
            StringBuffer sb = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(fileinput));
            String str;
            while ((str=br.readLine())!=null){
                sb.append(str);
            }
            return xmlParserTL(sb.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns the file's content with its line breaks removed. data stays null if the file cannot
     * be opened or read.
     */
    public static String  get(String filepath){
        String data = null;
        File file = new File(filepath);
        try (FileInputStream fileinput = new FileInputStream(file)) {
            StringBuffer sb = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(fileinput));
            String str;
            while ((str=br.readLine())!=null){
                sb.append(str);
            }
            data = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }
    /**
     * Reads the file, logs it at error level, and parses it as JSON through xmlParserJSon; returns
     * null on a file error.
     */
    public static List<Map<Integer,String>> parserJson(String filepath){
        File file = new File(filepath);
        try (FileInputStream fileinput = new FileInputStream(file)) {
            StringBuffer sb = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(fileinput));
            String str;
            while ((str=br.readLine())!=null){
                sb.append(str);
            }
            Log.e(TAG, "parser: "+sb.toString());
            return xmlParserJSon(sb.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Expects a JSON object whose "data" array holds objects, each with a "moduleData" object
     * carrying "e", "c" and "v", which go to keys 0, 1 and 2. A missing key throws JSONException,
     * and the catch then returns what was built so far. For example, if the second of three items
     * lacks "v", the result holds one map.
     */
    static List<Map<Integer,String>> xmlParserJSon(String s){
        List<Map<Integer,String>> list = new ArrayList<Map<Integer, String>>();
        try {
            JSONObject object = new JSONObject(s);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i<array.length();i++){
               JSONObject moduleData =  array.getJSONObject(i).getJSONObject("moduleData");
                    Map<Integer, String> map = new HashMap<Integer, String>();
                    map.put(0,moduleData.getString("e"));
                    map.put(1,moduleData.getString("c"));
                    map.put(2,moduleData.getString("v"));
                    list.add(map);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Each ej element must carry an a2 attribute and have a cj element at the same index. Its text
     * goes to key 0, the paired cj text goes to key 1, and the attribute value goes to key 2.
     */
    static List<Map<Integer,String>> xmlParser(String s){
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        List<Map<Integer,String>> list = new ArrayList<Map<Integer, String>>();
        try {
            Reader reader = new StringReader(s);
            DocumentBuilder db = factory.newDocumentBuilder();
            Document document = db.parse(new InputSource(reader));
            NodeList nodes = document.getElementsByTagName("ej");
            NodeList nodes_cj = document.getElementsByTagName("cj");
            for (int i = 0; i<nodes.getLength();i++){
                Map<Integer,String> map = new HashMap<Integer, String>();
                String content = nodes.item(i).getTextContent();
                // getNamedItem finds the attribute by name; the value stored under key 2 is its
                // raw string.
                String param = nodes.item(i).getAttributes().getNamedItem("a2").getNodeValue();
                String content_cj = nodes_cj.item(i).getTextContent();
                map.put(0,content);
                map.put(1,content_cj);
                map.put(2,param);
                list.add(map);
            }
        } catch (ParserConfigurationException | IOException | SAXException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Builds the same maps as xmlParser, with the same requirements on ej, cj and the a2
     * attribute.
     */
    static  List<Map<Integer,String>> xmlParserTL(String s){
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        List<Map<Integer,String>> list = new ArrayList<Map<Integer, String>>();
        try {
            Reader reader = new StringReader(s);
            DocumentBuilder db = factory.newDocumentBuilder();
            Document document = db.parse(new InputSource(reader));
            NodeList nodes = document.getElementsByTagName("ej");
            NodeList nodes_cj = document.getElementsByTagName("cj");
            for (int i = 0; i<nodes.getLength();i++){
                Map<Integer,String> map = new HashMap<Integer, String>();
                String content = nodes.item(i).getTextContent();
                String param = nodes.item(i).getAttributes().getNamedItem("a2").getNodeValue();
                String content_cj = nodes_cj.item(i).getTextContent();
                map.put(0,content);
                map.put(1,content_cj);
                map.put(2,param);
                list.add(map);
            }
        } catch (ParserConfigurationException | IOException | SAXException e) {
            e.printStackTrace();
        }
        return list;
    }
}
