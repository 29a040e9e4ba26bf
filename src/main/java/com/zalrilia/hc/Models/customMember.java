package com.zalrilia.hc.Models;

/** A member as the meeting form lists it: designation (its name, or its id as text), name and contact. */
public class customMember {
    private String designation;
    private String name;
    private String contact;

    public customMember(String designation, String name, String contact) {
        this.designation = designation;
        this.name = name;
        this.contact = contact;
    }

    public String getDesignation() {
        return designation;
    }

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }
}
