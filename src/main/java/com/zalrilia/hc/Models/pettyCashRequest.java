/*
 * The JSON body posted by server_hub.SavePettyOrder.
 */
package com.zalrilia.hc.Models;

public class pettyCashRequest {
    private String Description;
    /**
     * An int, so an unset cost is sent as 0.
     */
    private int Cost;

    public void setDescription(String description) {
        Description = description;
    }

    public void setCost(int cost) {
        Cost = cost;
    }
}
