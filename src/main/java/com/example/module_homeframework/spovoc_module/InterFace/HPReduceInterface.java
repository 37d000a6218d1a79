package com.example.module_homeframework.spovoc_module.InterFace;

/**
 * Callback that tells the listener to go to the next step, passing whether the answer passed.
 */
public interface HPReduceInterface {
    void NextStep(boolean passed);
}
