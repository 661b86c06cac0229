/*
 * Serializable company profile with six String fields kept behind getters and setters. It can be
 * built empty and filled later through setters, or in one call through the six-argument
 * constructor. toString prints every field in declaration order.
 */
package com.quadevo.common.bean.account;

import java.io.Serializable;

public class CompanyInfoInPersonBean implements Serializable {

    private String company_id;
    private String company_name;
    private String company_avatar;
    private String company_website;
    private String company_introduce;
    private String company_service;

    /**
     * Leaves all six fields null.
     */
    public CompanyInfoInPersonBean() {
    }

    /**
     * Assigns the parameters in declaration order. All six are Strings, so swapping two of them,
     * such as name and avatar, compiles and stores wrong values.
     */
    public CompanyInfoInPersonBean(String company_id, String company_name,
                                   String company_avatar, String company_website,
                                   String company_introduce, String company_service) {
        super();
        this.company_id = company_id;
        this.company_name = company_name;
        this.company_avatar = company_avatar;
        this.company_website = company_website;
        this.company_introduce = company_introduce;
        this.company_service = company_service;
    }

    /**
     * A null field prints as the word null rather than being skipped.
     */
    @Override
    public String toString() {
        return "CompanyInfoInPersonBean [company_id=" + company_id
                + ", company_name=" + company_name + ", company_avatar="
                + company_avatar + ", company_website=" + company_website
                + ", company_introduce=" + company_introduce
                + ", company_service=" + company_service + "]";
    }

    /**
     * Getters and setters read and write the fields directly, with no copying or validation.
     */
    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_avatar() {
        return company_avatar;
    }

    public void setCompany_avatar(String company_avatar) {
        this.company_avatar = company_avatar;
    }

    public String getCompany_website() {
        return company_website;
    }

    public void setCompany_website(String company_website) {
        this.company_website = company_website;
    }

    public String getCompany_introduce() {
        return company_introduce;
    }

    public void setCompany_introduce(String company_introduce) {
        this.company_introduce = company_introduce;
    }

    public String getCompany_service() {
        return company_service;
    }

    public void setCompany_service(String company_service) {
        this.company_service = company_service;
    }

}
