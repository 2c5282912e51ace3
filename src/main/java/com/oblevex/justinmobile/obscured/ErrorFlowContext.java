package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.sdk.exceptions.SaltoException;

/**
 * A state holder that records the error that ends its flow.
 */
public class ErrorFlowContext extends StateHolder {

    public SaltoException error;
}
