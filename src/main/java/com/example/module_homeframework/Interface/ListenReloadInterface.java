/*
 * Callback contract for reloading lyric text and reporting a progress string.
 */
package com.example.module_homeframework.Interface;

public interface ListenReloadInterface {

    void reloadLyric(String fileName,String lyric,int next_position);

    void loadProgress(String progress);
}
