/*
 * Accepts an EditText's text only when it parses as a double lying between the int bounds min and
 * max, both inclusive.
 */
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

public class FloatNumericRangeValidator extends Validator
{
  public int max;
  public int min;

  public FloatNumericRangeValidator(String paramString, int paramInt1, int paramInt2)
  {
    super(paramString);
    this.min = paramInt1;
    this.max = paramInt2;
  }

  @Override
  public boolean isValid(EditText paramEditText)
  {
    boolean valid = false;
    try
    {
      double d = Double.parseDouble(paramEditText.getText().toString());
      // With min 1 and max 5, "5" and "1.0" pass while "5.01" fails; empty or non-numeric text
      // throws and stays invalid.
      if ((d >= this.min) && (d <= this.max)) {
        valid = true;
      }
    }
    catch (NumberFormatException localNumberFormatException)
    {
      // not a number: invalid
    }
    return valid;
  }
}
