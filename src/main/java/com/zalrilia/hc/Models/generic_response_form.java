package com.zalrilia.hc.Models;

public class generic_response_form {
    /** "N" on success, else the error text. */
    private String Err;

    public String getErr() {
        return Err;
    }
}
