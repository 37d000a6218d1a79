/*
 * Callback with a single no-argument method that signals success.
 */
package com.example.module_homeframework.listen_module.interfac;

public interface StudyIndexmp3Callback {
    public void SuccessCallback();
}
