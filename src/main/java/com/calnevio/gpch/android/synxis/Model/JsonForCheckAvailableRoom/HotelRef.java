/*
 * Identifies a hotel by int code, name, brand code and brand name. It is reached through Criteria
 * and Criterion, and BasicPropertyInfo repeats these four fields.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class HotelRef{

    public String BrandName;
    public String HotelName;
    public String BrandCode;
    /**
     * As an int, an unset code reads 0, and a code with leading zeros loses them.
     */
    public int HotelCode;

    public void setBrandName(String BrandName) {
        this.BrandName = BrandName;
    }
    public String getBrandName() {
        return BrandName;
    }

    public void setHotelName(String HotelName) {
        this.HotelName = HotelName;
    }
    public String getHotelName() {
        return HotelName;
    }

    public void setBrandCode(String BrandCode) {
        this.BrandCode = BrandCode;
    }
    public String getBrandCode() {
        return BrandCode;
    }

    public void setHotelCode(int HotelCode) {
        this.HotelCode = HotelCode;
    }
    public int getHotelCode() {
        return HotelCode;
    }

}
