/*
 * Groups a platform's name and code with the list of agents that serve it.
 */
package com.nortatec.app.message.bean;

import com.nortatec.app.commonapp.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A platform with its customer service agents, as listed by /services.
 */
public class CustomerServicePlatformModel extends BaseBean {

    private String platName;

    private String platCode;

    /**
     * Starts as an empty list, so a newly created platform reports no agents instead of null. The
     * getter hands out this same list, and the setter stores whatever reference it is given, null
     * included.
     */
    private List<CustomerServiceModel> customerServices = new ArrayList<>();

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public String getPlatCode() {
        return platCode;
    }

    public void setPlatCode(String platCode) {
        this.platCode = platCode;
    }

    public List<CustomerServiceModel> getCustomerServices() {
        return customerServices;
    }

    public void setCustomerServices(List<CustomerServiceModel> customerServices) {
        this.customerServices = customerServices;
    }
}
