/*
 * Wraps a Meeting so the posted JSON nests it under a Meeting key.
 */
package com.zalrilia.hc.Models;

public class SaveMeeting {
    private Meeting Meeting;

    public void setMeeting(Meeting meeting) {
        Meeting = meeting;
    }
}
