/*
 * Describes a room type by code, with its name, occupancy limit, amenities, extra details and unit
 * count held in separate fields.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class RoomType {
	public Amenities Amenities;
	public String RoomTypeCode;
	public AdditionalDetails AdditionalDetails;
	/**
	 * Reads 0 until set; it is separate from RoomRate's own NumberOfUnits, and nothing keeps them
	 * equal.
	 */
	public int NumberOfUnits;
	public RoomDescription RoomDescription;
	/**
	 * The maximum guest count sits one level down in Occupancy, so reading it needs a null check
	 * here first.
	 */
	public Occupancy Occupancy;

	public void setNumberOfUnits(int NumberOfUnits) {
		this.NumberOfUnits = NumberOfUnits;
	}

	public int getNumberOfUnits() {
		return NumberOfUnits;
	}

	public void setRoomDescription(RoomDescription RoomDescription) {
		this.RoomDescription = RoomDescription;
	}

	public RoomDescription getRoomDescription() {
		return RoomDescription;
	}

	public void setAdditionalDetails(AdditionalDetails AdditionalDetails) {
		this.AdditionalDetails = AdditionalDetails;
	}

	public AdditionalDetails getAdditionalDetails() {
		return AdditionalDetails;
	}

	public void setOccupancy(Occupancy Occupancy) {
		this.Occupancy = Occupancy;
	}

	public Occupancy getOccupancy() {
		return Occupancy;
	}

	public void setAmenities(Amenities Amenities) {
		this.Amenities = Amenities;
	}

	public Amenities getAmenities() {
		return Amenities;
	}

	public void setRoomTypeCode(String RoomTypeCode) {
		this.RoomTypeCode = RoomTypeCode;
	}

	public String getRoomTypeCode() {
		return RoomTypeCode;
	}

}
