package com.example.module_homeframework.spovoc_module.InterFace;

/**
 * Two callbacks: one passes the screen location and type of a star to fly, the other passes the
 * stars earned when the reading is finished.
 */
public interface ReadPeruseCallBackInterface {
    void animation(int[] location, int type);
    void bottomclick(int starCount);
}
