/*
 * Carries the discounted and the undiscounted nightly rate as plain strings; each setter stores
 * its argument and each getter returns it.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SecTax;

    public class TPA_Extensions{
        /**
         * Holds text, not an instance of the DiscountedNightlyRate class in this package.
         */
        public String DiscountedNightlyRate;
        public String NightlyRate;
        public void setNightlyRate(String NightlyRate){
            this.NightlyRate = NightlyRate;
        }
        public String getNightlyRate(){
            return NightlyRate;
        }

        public void setDiscountedNightlyRate(String DiscountedNightlyRate){
            this.DiscountedNightlyRate = DiscountedNightlyRate;
        }
        public String getDiscountedNightlyRate(){
            return DiscountedNightlyRate;
        }

    }
