/*
 * Wraps one CancelPenalty rather than a list, so only a single penalty policy can be held at a
 * time.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

    public class CancelPenalties{
        public CancelPenalty CancelPenalty;
        public void setCancelPenalty(CancelPenalty CancelPenalty){
            this.CancelPenalty = CancelPenalty;
        }
        public CancelPenalty getCancelPenalty(){
            return CancelPenalty;
        }

    }
