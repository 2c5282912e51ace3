/*
 * Unchecked exception for Seos parsing and crypto failures, with an optional cause.
 */
package com.assaabloy.seos.access.util;

public class SeosException extends RuntimeException
{
	public SeosException(String message)
	{
		super(message);
	}

	public SeosException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
