/*
 * Carries a single attendance setting id string, readable and writable through a getter and setter
 * or directly within the package.
 */
package com.zalralix.ckg.ui.html.wifi;

public class GetAttendanceSettingIDBean {

    String attendance_setting_id;

    public String getAttendance_setting_id() {
        return attendance_setting_id;
    }

    public void setAttendance_setting_id(String attendance_setting_id) {
        this.attendance_setting_id = attendance_setting_id;
    }
}
