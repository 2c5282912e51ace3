/*
 * Describes one hotel: chain and hotel names, numeric hotel and chain codes, brand code and name,
 * and the nested Address, Position and ContactNumbers objects. Each setter stores its argument as
 * given, without checks or copies, and each getter returns that same reference. So a change made
 * to a returned Address is seen by every later reader of this object.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class BasicPropertyInfo {
        public String ChainName;
        public String HotelName;
        /**
         * Kept as an int, so leading zeros or letters in a code cannot be kept, and an unset code
         * reads 0.
         */
        public int HotelCode;
        public int ChainCode;
        public Address Address;
        public Position Position;
        public ContactNumbers ContactNumbers;
        /**
         * Unlike HotelCode and ChainCode, the brand code is a String, so it keeps whatever text it
         * is given.
         */
        public String BrandCode;
        public String BrandName;


        public void setChainName(String ChainName) {
            this.ChainName = ChainName;
        }

        public String getChainName() {
            return ChainName;
        }

        public void setHotelName(String HotelName) {
            this.HotelName = HotelName;
        }

        public String getHotelName() {
            return HotelName;
        }

        public void setHotelCode(int HotelCode) {
            this.HotelCode = HotelCode;
        }

        public int getHotelCode() {
            return HotelCode;
        }

        public void setChainCode(int ChainCode) {
            this.ChainCode = ChainCode;
        }

        public int getChainCode() {
            return ChainCode;
        }

        public void setAddress(Address Address) {
            this.Address = Address;
        }

        public Address getAddress() {
            return Address;
        }

        public void setPosition(Position Position) {
            this.Position = Position;
        }

        public Position getPosition() {
            return Position;
        }

        public void setContactNumbers(ContactNumbers ContactNumbers) {
            this.ContactNumbers = ContactNumbers;
        }

        public ContactNumbers getContactNumbers() {
            return ContactNumbers;
        }

        public void setBrandCode(String BrandCode) {
            this.BrandCode = BrandCode;
        }

        public String getBrandCode() {
            return BrandCode;
        }

        public void setBrandName(String BrandName) {
            this.BrandName = BrandName;
        }

        public String getBrandName() {
            return BrandName;
        }

}
