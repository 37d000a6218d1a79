/*
 * Holds three public static string constants, each equal to its own field name.
 */
package com.example.module_homeframework.tools;

public class Mask {
    public static  String publictask = "publictask";
    public static  String privatetask = "privatetask";
    public static  String protecttask = "protecttask";

}
