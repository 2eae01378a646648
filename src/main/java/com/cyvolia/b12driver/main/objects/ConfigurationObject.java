/*
 * Gson model holding two MSISDN strings read from the keys LogisticsOfficerMSISDN and
 * SchoolManagementMSISDN. Nothing is validated or formatted here, and a missing key leaves its
 * getter returning null.
 */
package com.cyvolia.b12driver.main.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationObject {

    @SerializedName("LogisticsOfficerMSISDN")
    @Expose
    private String logisticsOfficerMSISDN;

    @SerializedName("SchoolManagementMSISDN")
    @Expose
    private String schoolManagementMSISDN;

    public String getLogisticsOfficerMSISDN() {
        return logisticsOfficerMSISDN;
    }

    public void setLogisticsOfficerMSISDN(String logisticsOfficerMSISDN) {
        this.logisticsOfficerMSISDN = logisticsOfficerMSISDN;
    }

    public String getSchoolManagementMSISDN() {
        return schoolManagementMSISDN;
    }

    public void setSchoolManagementMSISDN(String schoolManagementMSISDN) {
        this.schoolManagementMSISDN = schoolManagementMSISDN;
    }
}
