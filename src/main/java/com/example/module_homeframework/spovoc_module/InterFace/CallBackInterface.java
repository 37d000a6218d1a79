/*
 * Callback interface whose single method hands its listener an int item.
 */
package com.example.module_homeframework.spovoc_module.InterFace;

public interface CallBackInterface {
    void call(int item);
}
