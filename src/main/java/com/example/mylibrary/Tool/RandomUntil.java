/*
 * Returns a random int in [0, bound); a non-positive bound throws IllegalArgumentException.
 */
package com.example.mylibrary.Tool;

import java.util.Random;

public class RandomUntil {

    public static int getNum(int bound) {
        return new Random().nextInt(bound);
    }
}
