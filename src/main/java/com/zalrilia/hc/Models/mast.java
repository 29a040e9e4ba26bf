/*
 * Filled through setters and then placed in a perchaseOrderRequest. Gson sends each field under
 * its own name, and fields never set stay null and are left out.
 */
package com.zalrilia.hc.Models;

/** The head of a purchase order. */
public class mast {
    /**
     * Ids are held as strings here, so they go out as JSON strings and not as numbers.
     */
    private String FKMeetingRef;
    private String FKCatID;
    private String Reference;
    private String Description;
    private String VendorName;
    private String VendorNTN;
    private String VendorPhone;
    /**
     * Carried as text; this class neither checks nor formats the date.
     */
    private String ApprovalDate;

    public void setFKMeetingRef(String FKMeetingRef) {
        this.FKMeetingRef = FKMeetingRef;
    }

    public void setFKCatID(String FKCatID) {
        this.FKCatID = FKCatID;
    }

    public void setReference(String reference) {
        Reference = reference;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setVendorName(String vendorName) {
        VendorName = vendorName;
    }

    public void setVendorNTN(String vendorNTN) {
        VendorNTN = vendorNTN;
    }

    public void setVendorPhone(String vendorPhone) {
        VendorPhone = vendorPhone;
    }

    public void setApprovalDate(String approvalDate) {
        ApprovalDate = approvalDate;
    }
}
