package com.example.mylibrary.ProjectDate;

import java.util.List;

public class ResultHbJlu {

    private int status;
    private List<Object> data;//红包记录

    public int getStatus() {
        return status;
    }

    public List<Object> getData() {
        return data;
    }
}
