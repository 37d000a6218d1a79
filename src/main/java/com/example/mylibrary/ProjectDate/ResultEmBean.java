package com.example.mylibrary.ProjectDate;

public class ResultEmBean {

    private int status;
    private Data data = new Data();

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
