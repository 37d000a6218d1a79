/*
 * Callback interface whose single method hands its listener an int position.
 */
package com.example.module_homeframework.spovoc_module.InterFace;

public interface SummaryInterface {
    void summary(int position);
}
