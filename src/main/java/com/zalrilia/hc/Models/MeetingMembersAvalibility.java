/*
 * One member entry in a Meeting's member list; its field names are the JSON keys that are sent.
 */
package com.zalrilia.hc.Models;

public class MeetingMembersAvalibility {
    /**
     * Boxed, so an unset id stays null and default Gson leaves it out of the JSON.
     */
    private Integer FKMemberID;
    private String Name;
    private String ContectNo;

    public void setFKMemberID(Integer FKMemberID) {
        this.FKMemberID = FKMemberID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setContectNo(String contectNo) {
        ContectNo = contectNo;
    }
}
