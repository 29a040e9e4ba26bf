package com.zalrilia.hc.Models;

public class UpdateStatus {
    private Integer Id;
    /** "R" for received, "P" for paid. */
    private String Action;

    public void setId(Integer id) {
        Id = id;
    }

    public void setAction(String action) {
        Action = action;
    }
}
