/*
 * Builds OSS object keys for the home package and for numbered packages; the lazily created
 * singleton holds no state.
 */
package com.example.mylibrary.Tool;

//OSS上的资源包名称
public class IndexUtils {

    private static IndexUtils instance = null;

    public static IndexUtils getInstance() {
        if (instance == null) {
            instance = new IndexUtils();
        }
        return instance;
    }

    public String getHomeName() {
        return "Pridero/home/home.zip";
    }

    public String getTaoCanName(String taoid) {
        // Example: taoid "12" gives "Pridero/taocan/12.zip".
        return "Pridero/taocan/" + taoid + ".zip";
    }
}
