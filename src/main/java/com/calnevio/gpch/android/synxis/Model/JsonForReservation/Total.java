/*
 * Holds a before-tax and an after-tax amount with one currency code covering both.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Total {
	/**
	 * Amounts are binary doubles; the tax itself is not stored or derived, though the caller can
	 * take AmountAfterTax minus AmountBeforeTax. For example, 100.0 and 110.0 give 10.0.
	 */
	public double AmountBeforeTax;
	public double AmountAfterTax;
	public String CurrencyCode;

	public void setCurrencyCode(String CurrencyCode) {
		this.CurrencyCode = CurrencyCode;
	}

	public String getCurrencyCode() {
		return this.CurrencyCode;
	}

	public void setAmountBeforeTax(double AmountBeforeTax) {
		this.AmountBeforeTax = AmountBeforeTax;
	}

	public double getAmountBeforeTax() {
		return this.AmountBeforeTax;
	}

	public void setAmountAfterTax(double AmountAfterTax) {
		this.AmountAfterTax = AmountAfterTax;
	}

	public double getAmountAfterTax() {
		return this.AmountAfterTax;
	}

}
