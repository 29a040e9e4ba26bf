/*
 * One item line of a purchase order, which Gson writes into the order's ItemList. The short
 * constructor sets only name, unit price and quantity, and the long one adds type, GST settings
 * and amounts.
 */
package com.zalrilia.hc.Models;

public class itemListServer {
    private String ItemName;
    private String Type;
    private String PricePerUnit;
    private String Quantity;
    private String CustomGST;
    private String ExcludeGST;
    /**
     * These are primitive ints, so unlike the string fields they are never left out: an item built
     * with the short constructor sends 0 for all three.
     */
    private int Total;
    private int Tax;
    private int NetTotal;

    public itemListServer(String itemName, String pricePerUnit, String quantity) {
        ItemName = itemName;
        PricePerUnit = pricePerUnit;
        Quantity = quantity;
    }

    public itemListServer(String itemName, String type, String pricePerUnit, String quantity, String customGST,
                          String excludeGST, int total, int tax, int netTotal) {
        // Delegates the three shared fields so both constructors fill them the same way.
        this(itemName, pricePerUnit, quantity);
        Type = type;
        CustomGST = customGST;
        ExcludeGST = excludeGST;
        Total = total;
        Tax = tax;
        NetTotal = netTotal;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getPricePerUnit() {
        return PricePerUnit;
    }

    public String getQuantity() {
        return Quantity;
    }
}
