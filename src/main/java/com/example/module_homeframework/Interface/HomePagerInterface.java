/*
 * Callback contract that passes a new page index with its title.
 */
package com.example.module_homeframework.Interface;

public interface HomePagerInterface {
    public  void changeindex(int index,String title);
}
