/*
 * Reads an XML file into one string and turns it into a list of maps, one for each ej element in
 * document order. Key 0 holds the ej text, and key 1 holds the text of the cj element at the same
 * index. parser returns null when the file cannot be opened or read. If parsing fails, xmlParser
 * returns the entries built so far, which is an empty list for malformed XML.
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

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GetAbbDataUTils {
    static String TAG = "GetAndParserXmlUTils";
    /**
     * Reads the whole file, logs it at error level, and passes it to xmlParser. Returns null on
     * any file error.
     */
    public static List<Map<Integer,String>> parser(String filepath){
        File file = new File(filepath);
        try (FileInputStream fileinput = new FileInputStream(file)) {
            StringBuffer sb = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(fileinput));
            String str;
            // readLine drops line breaks and the lines are joined with nothing between them, so
            // text that spans lines runs together; for example, "<ej>a" then "b</ej>" becomes
            // "ab".
            while ((str=br.readLine())!=null){
                sb.append(str);
            }
            Log.e(TAG, "parser: "+sb.toString());
            return xmlParser(sb.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Elements are matched by position, so the document needs at least as many cj elements as ej
     * elements; any extra cj elements are ignored.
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
                // The cj element is fetched with the same index i as the ej element, which pairs,
                // for example, the third ej with the third cj.
                String content_cj = nodes_cj.item(i).getTextContent();
                map.put(0,content);
                map.put(1,content_cj);
                list.add(map);
            }
        } catch (ParserConfigurationException | IOException | SAXException e) {
            e.printStackTrace();
        }
        return list;
    }
}
