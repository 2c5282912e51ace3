/*
 * Aggregates one reservation: creator and modifier IDs, creation and modification timestamps as
 * strings, and nested objects for global info, guests, point of sale, unique ID, room stays,
 * extensions and services. Each field is public and is also exposed through a getter and setter
 * that simply read or assign it, with no validation. CompletedReservationInfoDialog multiplies the
 * rate total by the number of these objects in its list and hands that list to the price breakdown
 * dialog.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class HotelReservation {

    public String LastModifierID;
    /**
     * Timestamps are kept as unparsed strings, so comparing or ordering them requires parsing them
     * first.
     */
    public String CreateDateTime;
    public ResGlobalInfo ResGlobalInfo;
    public String LastModifyDateTime;
    public String CreatorID;
    public ResGuests ResGuests;
    public POS POS;
    public UniqueID UniqueID;
    /**
     * Fields left unset stay null, so callers walking nested objects such as RoomStays or Services
     * need to check for null first.
     */
    public RoomStays RoomStays;
    public TPA_Extensions TPA_Extensions;
    public Services Services;
    public void setLastModifierID(String LastModifierID){
        this.LastModifierID = LastModifierID;
    }
    public String getLastModifierID(){
        return this.LastModifierID;
    }
    public void setCreateDateTime(String CreateDateTime){
        this.CreateDateTime = CreateDateTime;
    }
    public String getCreateDateTime(){
        return this.CreateDateTime;
    }
    public void setResGlobalInfo(ResGlobalInfo ResGlobalInfo){
        this.ResGlobalInfo = ResGlobalInfo;
    }
    public ResGlobalInfo getResGlobalInfo(){
        return this.ResGlobalInfo;
    }
    public void setLastModifyDateTime(String LastModifyDateTime){
        this.LastModifyDateTime = LastModifyDateTime;
    }
    public String getLastModifyDateTime(){
        return this.LastModifyDateTime;
    }
    public void setCreatorID(String CreatorID){
        this.CreatorID = CreatorID;
    }
    public String getCreatorID(){
        return this.CreatorID;
    }
    public void setResGuests(ResGuests ResGuests){
        this.ResGuests = ResGuests;
    }
    public ResGuests getResGuests(){
        return this.ResGuests;
    }
    public void setPOS(POS POS){
        this.POS = POS;
    }
    public POS getPOS(){
        return this.POS;
    }
    public void setUniqueID(UniqueID UniqueID){
        this.UniqueID = UniqueID;
    }
    public UniqueID getUniqueID(){
        return this.UniqueID;
    }
    public void setRoomStays(RoomStays RoomStays){
        this.RoomStays = RoomStays;
    }
    public RoomStays getRoomStays(){
        return this.RoomStays;
    }
    public void setTPA_Extensions(com.calnevio.gpch.android.synxis.Model.JsonForReservation.TPA_Extensions TPA_Extensions){
        this.TPA_Extensions = TPA_Extensions;
    }
    public TPA_Extensions getTPA_Extensions(){
        return this.TPA_Extensions;
    }
    public void setServices(Services Services){
        this.Services = Services;
    }
    public Services getServices(){
        return this.Services;
    }
}
