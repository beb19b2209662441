/*
 * Collects the values for registering one user: phone, verify code, name, company, city, labels,
 * password, a numeric type and three image fields. Each is a public field with a matching getter
 * and setter, and none is checked.
 */
package com.caldefen.app.model.bean;

public class UserRegisterInfoBean {
    public String phone;
    /**
     * As a String, the code keeps any leading zeros.
     */
    public String verify_code;
    public String user_name;
    public String company;
    public String city;
    /**
     * labels is one String, not a list.
     */
    public String labels;
    /**
     * The password is held as a plain String with no processing in this class.
     */
    public String password;
    /**
     * type is an int and reads 0 if never set; the String fields read null.
     */
    public int type;
    /**
     * The three image fields hold String values, not image bytes.
     */
    public String business_f_img;
    public String business_z_img;
    public String reporter_img;

    public String getBusiness_f_img() {
        return business_f_img;
    }

    public String getBusiness_z_img() {
        return business_z_img;
    }

    public String getCity() {
        return city;
    }

    public String getCompany() {
        return company;
    }

    public String getLabels() {
        return labels;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getReporter_img() {
        return reporter_img;
    }

    public int getType() {
        return type;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setBusiness_f_img(String business_f_img) {
        this.business_f_img = business_f_img;
    }

    public void setBusiness_z_img(String business_z_img) {
        this.business_z_img = business_z_img;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReporter_img(String reporter_img) {
        this.reporter_img = reporter_img;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }
}
