package com.example.mylibrary.ProjectDate;

public class ResultBean {

    private int status;
    private String data;
    private String money;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public String getMoney() {
        return money;
    }
}
