/*
 * One order as api/orders returns it, read by Gson into these fields by name. The class has
 * getters only, and the boxed numbers stay null when the answer leaves them out.
 */
package com.zalrilia.hc.Models;

public class recieveOrder {
    private Integer Id;
    private String PName;
    private String Description;
    private Integer Items;
    private Integer OrderAmount;
    /** Null until the order is marked paid or received. */
    private String IsPaid;
    /**
     * Read under the same rules as IsPaid.
     */
    private String IsRecived;

    public Integer getId() {
        return Id;
    }

    public String getPName() {
        return PName;
    }

    public String getDescription() {
        return Description;
    }

    public Integer getItems() {
        return Items;
    }

    public Integer getOrderAmount() {
        return OrderAmount;
    }

    public String getIsPaid() {
        return IsPaid;
    }

    public String getIsRecived() {
        return IsRecived;
    }
}
