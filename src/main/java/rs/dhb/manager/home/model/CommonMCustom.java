/*
 * Carries one client's identity, contact details and default staff assignment as nullable Strings,
 * each with a matching getter and setter. Every field starts as null. The two-argument constructor
 * fills only base_client_id and client_id, and the rest stay null until they are set one by one.
 */
package rs.dhb.manager.home.model;

import java.io.Serializable;

/**
 * A client as the manager screens pass it around (Intent extras, online cart, order edit).
 */
public class CommonMCustom implements Serializable {
    private String base_client_id;
    private String client_id;
    private String client_name;
    private String contact;
    private String mobile;
    private String type_name;
    /**
     * default_staff_id and default_staff_name are separate fields, and nothing in this class keeps
     * them in step.
     */
    private String default_staff_id;
    private String default_staff_name;

    /**
     * Leaves every field null, for code that fills the object through the setters.
     */
    public CommonMCustom() {
    }

    /**
     * Sets only the two ids, so name, contact, mobile, type and staff fields stay null; screens
     * that show them must cope with null.
     */
    public CommonMCustom(String base_client_id, String client_id) {
        this.base_client_id = base_client_id;
        this.client_id = client_id;
    }

    public String getBase_client_id() {
        return base_client_id;
    }

    public void setBase_client_id(String base_client_id) {
        this.base_client_id = base_client_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getDefault_staff_id() {
        return default_staff_id;
    }

    public void setDefault_staff_id(String default_staff_id) {
        this.default_staff_id = default_staff_id;
    }

    public String getDefault_staff_name() {
        return default_staff_name;
    }

    public void setDefault_staff_name(String default_staff_name) {
        this.default_staff_name = default_staff_name;
    }
}
