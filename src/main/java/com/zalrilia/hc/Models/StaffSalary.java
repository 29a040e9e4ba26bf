/*
 * One salary row in a purchase order's StaffSalery list. Gson sends each field that has been set
 * under a JSON key of the same name.
 */
package com.zalrilia.hc.Models;

public class StaffSalary {
    private String EmpName;
    private String EmpFatherName;
    /**
     * Boxed, so a salary that was never set stays null and is left out of the JSON.
     */
    private Integer EmpSalery;
    private String Month;

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    public void setEmpFatherName(String empFatherName) {
        EmpFatherName = empFatherName;
    }

    public void setEmpSalery(Integer empSalery) {
        EmpSalery = empSalery;
    }

    public void setMonth(String month) {
        Month = month;
    }
}
