package com.example.module_homeframework.spovoc_module.InterFace;

/**
 * Two callbacks: one passes an int array plus an index for an animation, the other passes a
 * clicked item.
 */
public interface ReadPeruseCallBackInterface {
    void animation(int[] location, int aniposition);
    void bottomclick(int item);
}
