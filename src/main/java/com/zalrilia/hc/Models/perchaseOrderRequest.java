/*
 * The body posted by server_hub.SavePerchaseOrder: the order head, its item lines and its staff
 * salary rows, each under its field name in the JSON.
 */
package com.zalrilia.hc.Models;

import java.util.List;

public class perchaseOrderRequest {
    private mast Mast;
    private List<itemListServer> ItemList;
    /**
     * Stays null when not set, and is then absent from the JSON.
     */
    private List<StaffSalary> StaffSalery;

    public void setStaffSalery(List<StaffSalary> staffSalery) {
        StaffSalery = staffSalery;
    }

    public void setMast(mast mast) {
        Mast = mast;
    }

    public void setItemList(List<itemListServer> itemList) {
        ItemList = itemList;
    }
}
