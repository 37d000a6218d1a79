/*
 * Callback interface whose single method hands its listener a String of words.
 */
package com.example.module_homeframework.spovoc_module.InterFace;

public interface ReciteItemClickInterface {
    void itemClick(String words);
}
