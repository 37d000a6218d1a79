package com.example.mylibrary.Model;

public class BindingPhoeEmBean {

    private int status;
    private String buys;
    private String uid;

    public int getStatus() {
        return status;
    }

    public String getBuys() {
        return buys;
    }

    public String getUid() {
        return uid;
    }
}
