package com.example.mylibrary.Pay;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses the pay XML (/product.pay): each child element of the root is a product with the
 * attributes id, name, price and info. Ids keep the file's order.
 */
public class getProductXML {

    public HashMap<String, ProINFO> payInfo = new HashMap<String, ProINFO>();
    public ArrayList<String> pay_id = new ArrayList<String>();

    public static class ProINFO {
        public String id;
        public String name;
        public String price;
        public String info;
    }

    public getProductXML(String xml) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
            NodeList nodeList = root.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                if (nodeList.item(i).getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element e = (Element) nodeList.item(i);
                ProINFO pro = new ProINFO();
                pro.id = e.getAttribute("id");
                pro.name = e.getAttribute("name");
                pro.price = e.getAttribute("price");
                pro.info = e.getAttribute("info");
                payInfo.put(pro.id, pro);
                pay_id.add(pro.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
