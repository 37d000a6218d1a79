/*
 * Callback contract that reports the position of a tapped list row.
 */
package com.example.module_homeframework.Interface;

public interface HomeListClickInterface {

    /*列表点击事件的回调*/
    public void clickAction(int position);

}
