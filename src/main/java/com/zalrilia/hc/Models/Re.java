package com.zalrilia.hc.Models;

/** An id and a name: a meeting or an order category. */
public class Re {
    private Integer Id;
    private String Name;

    public Integer getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
