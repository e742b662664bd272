/*
 * A plain mutable holder, filled field by field through setters from area or category entries.
 * Being Serializable, it can travel as a Serializable extra or in a Bundle.
 */
package com.zenbeno.bizaia_android.mvp.magazine.bean;

import java.io.Serializable;

/**
 * A selectable area or category in the filter popups (app-side, not a response). check is the popup's
 * current state, confirmCheck the state last confirmed.
 */
public class TagEntity implements Serializable {
    private String name;
    private int id;
    /**
     * These two match fields of CountryBean.DataBean; CategoryBean.DataBean has no counterpart for
     * them.
     */
    private String code;
    private String countries_and_regions;
    /**
     * Both flags start false, so a newly built tag is neither selected in the popup nor confirmed.
     */
    private boolean check;
    private boolean confirmCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountries_and_regions() {
        return countries_and_regions;
    }

    public void setCountries_and_regions(String countries_and_regions) {
        this.countries_and_regions = countries_and_regions;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isConfirmCheck() {
        return confirmCheck;
    }

    public void setConfirmCheck(boolean confirmCheck) {
        this.confirmCheck = confirmCheck;
    }
}
