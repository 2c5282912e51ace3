/*
 * Describes one cancellation rule: a policy code, a Deadline whose AbsoluteDeadline string gives
 * the cutoff, a PenaltyDescription with the wording, and an AmountPercent with the charge. It is
 * held by CancelPenalties or CancelPolicies.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class CancelPenalty{

   public String PolicyCode;
   /**
    * The deadline stays a string, and no date parsing happens here.
    */
   public Deadline Deadline;
   public PenaltyDescription PenaltyDescription;
   public AmountPercent AmountPercent;

    public void setDeadline(Deadline Deadline) {
        this.Deadline = Deadline;
    }
    public Deadline getDeadline() {
        return Deadline;
    }

    public void setAmountPercent(AmountPercent AmountPercent) {
        this.AmountPercent = AmountPercent;
    }
    public AmountPercent getAmountPercent() {
        return AmountPercent;
    }

    public void setPenaltyDescription(PenaltyDescription PenaltyDescription) {
        this.PenaltyDescription = PenaltyDescription;
    }
    public PenaltyDescription getPenaltyDescription() {
        return PenaltyDescription;
    }

    public void setPolicyCode(String PolicyCode) {
        this.PolicyCode = PolicyCode;
    }
    public String getPolicyCode() {
        return PolicyCode;
    }

}
