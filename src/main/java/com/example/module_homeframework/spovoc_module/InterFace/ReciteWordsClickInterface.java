/*
 * Listener with three callbacks: one takes a word String, two take nothing.
 */
package com.example.module_homeframework.spovoc_module.InterFace;

public interface ReciteWordsClickInterface {
    void itemClick(String words);
    void bottomClick();
    void sendData();
}
