package com.zalrilia.hc.Models;

/** A designation that a meeting member can hold. */
public class member {
    private Integer Id;
    private String Name;

    public Integer getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
