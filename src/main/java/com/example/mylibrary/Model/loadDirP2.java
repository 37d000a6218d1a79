package com.example.mylibrary.Model;

public class loadDirP2 {

    public String JsonStr;//dir.p text
}
