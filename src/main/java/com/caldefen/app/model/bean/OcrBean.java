/*
 * Holds one contact record: a success flag, a single name, and a list of strings for each of
 * title, department, company, address, cell phone, work phone and email. Every field is public and
 * also has a plain getter and setter, so either path reads the same value.
 */
package com.caldefen.app.model.bean;

import java.util.ArrayList;

public class OcrBean {

    public boolean success;
    public String name;
    /**
     * Every list field starts null and stays null until set, so callers must check before
     * iterating; getters hand back the stored list itself, so changes made through a returned list
     * show up in this bean.
     */
    public ArrayList<String> title;
    public ArrayList<String> department;
    public ArrayList<String> company;
    public ArrayList<String> addr;
    public ArrayList<String> tel_cell;
    public ArrayList<String> tel_work;
    public ArrayList<String> email;

    public ArrayList<String> getAddr() {
        return addr;
    }

    public ArrayList<String> getCompany() {
        return company;
    }

    public ArrayList<String> getDepartment() {
        return department;
    }

    public ArrayList<String> getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getTel_cell() {
        return tel_cell;
    }

    public ArrayList<String> getTel_work() {
        return tel_work;
    }

    public ArrayList<String> getTitle() {
        return title;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAddr(ArrayList<String> addr) {
        this.addr = addr;
    }

    public void setCompany(ArrayList<String> company) {
        this.company = company;
    }

    public void setDepartment(ArrayList<String> department) {
        this.department = department;
    }

    public void setEmail(ArrayList<String> email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTel_cell(ArrayList<String> tel_cell) {
        this.tel_cell = tel_cell;
    }

    public void setTel_work(ArrayList<String> tel_work) {
        this.tel_work = tel_work;
    }

    public void setTitle(ArrayList<String> title) {
        this.title = title;
    }
}
