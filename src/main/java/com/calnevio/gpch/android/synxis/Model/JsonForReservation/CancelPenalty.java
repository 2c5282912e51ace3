/*
 * Describes one cancellation policy: a Deadline, the AmountPercent charged, a PenaltyDescription
 * and a policy code. The accessors only store and return references, so the nested objects are
 * shared with whoever set them.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

    public class CancelPenalty{
        public Deadline Deadline;
        public AmountPercent AmountPercent;
        public PenaltyDescription PenaltyDescription;
        /**
         * The only text field here. The other three are nested objects, each null until its setter
         * is called.
         */
        public String PolicyCode;
        public void setDeadline(Deadline Deadline){
            this.Deadline = Deadline;
        }
        public Deadline getDeadline(){
            return Deadline;
        }

        public void setAmountPercent(AmountPercent AmountPercent){
            this.AmountPercent = AmountPercent;
        }
        public AmountPercent getAmountPercent(){
            return AmountPercent;
        }

        public void setPenaltyDescription(PenaltyDescription PenaltyDescription){
            this.PenaltyDescription = PenaltyDescription;
        }
        public PenaltyDescription getPenaltyDescription(){
            return PenaltyDescription;
        }

        public void setPolicyCode(String PolicyCode){
            this.PolicyCode = PolicyCode;
        }
        public String getPolicyCode(){
            return PolicyCode;
        }

    }
