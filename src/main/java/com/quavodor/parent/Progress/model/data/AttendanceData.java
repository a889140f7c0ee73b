/*
 * Holds a student's class attendance counts as strings, with getters and setters and no parsing or
 * checks of its own.
 */
package com.quavodor.parent.Progress.model.data;

import com.quavodor.parent.application.model.data.AppData;

public class AttendanceData extends AppData {
    private String totalClasses;
    private String attendedClasses;
    /**
     * Package-private, unlike the other two fields, so code in the same package can reach it
     * without the getter.
     */
    String TotalClassesTillDate;
    public String getTotalClasses() {
        return totalClasses;
    }

    public void setTotalClasses(String totalClasses) {
        this.totalClasses = totalClasses;
    }

    public String getAttendedClasses() {
        return attendedClasses;
    }

    public void setAttendedClasses(String attendedClasses) {
        this.attendedClasses = attendedClasses;
    }

    public String getTotalClassesTillDate() {
        return TotalClassesTillDate;
    }

    public void setTotalClassesTillDate(String totalClassesTillDate) {
        TotalClassesTillDate = totalClassesTillDate;
    }
}
