package com.example.mylibrary.ProjectDate;

public class ResultQueryBean {

    private int status;
    private String ordern;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getOrdern() {
        return ordern;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String time;//unix seconds
        private String classname;
        private String price;

        public String getTime() {
            return time;
        }

        public String getClassname() {
            return classname;
        }

        public String getPrice() {
            return price;
        }
    }
}
