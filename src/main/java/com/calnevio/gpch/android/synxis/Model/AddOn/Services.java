/*
 * Wraps the list of Service entries that OTA_HotelAvailRS exposes; the list is stored without
 * copying.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

import java.util.List;

public class Services {

    public List<Service> Service;

    public void setService(List<Service> Service) {
        this.Service = Service;
    }

    public List<Service> getService() {
        return this.Service;
    }

}
