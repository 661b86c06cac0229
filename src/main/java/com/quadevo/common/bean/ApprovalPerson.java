/*
 * Describes one approval participant by id, names, department and a status that starts at 1 for
 * every new instance.
 */
package com.quadevo.common.bean;

public class ApprovalPerson {

    public String user_id;

    public String name;
    public String true_name;

    public int status = 1;
    public String department;

    /**
     * The text form leaves out true_name.
     */
    @Override
    public String toString() {
        return "ApprovalPerson{" +
                "user_id='" + user_id + '\'' +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", department='" + department + '\'' +
                '}';
    }

}
