/*
 * Body of a meeting to be saved, filled only through setters. With default Gson the field names,
 * spelling included, become the JSON keys that are sent.
 */
package com.zalrilia.hc.Models;

import java.util.List;

public class Meeting {
    private String Titel;
    private String MeetingDate;
    private String Agenda;
    private String Description;
    private String Aprovals;
    /**
     * Sent as a JSON array under this field name; it stays null and is left out if never set.
     */
    private List<MeetingMembersAvalibility> MeetingMembersAvalibilities;

    public void setDescription(String description) {
        Description = description;
    }

    public void setAgenda(String agenda) {
        Agenda = agenda;
    }

    public void setMeetingDate(String meetingDate) {
        MeetingDate = meetingDate;
    }

    public void setAprovals(String aprovals) {
        Aprovals = aprovals;
    }

    public void setTitel(String titel) {
        Titel = titel;
    }

    public void setMeetingMembersAvalibilities(List<MeetingMembersAvalibility> meetingMembersAvalibilities) {
        MeetingMembersAvalibilities = meetingMembersAvalibilities;
    }
}
