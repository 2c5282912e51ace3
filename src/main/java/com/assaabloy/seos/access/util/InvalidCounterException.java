package com.assaabloy.seos.access.util;

/**
 * The card answered for another authentication counter than the reader expected; carries the
 * card's counter so the reader can resynchronise.
 */
public class InvalidCounterException extends SeosException
{
	public final short counter;

	public InvalidCounterException(short counter)
	{
		super("Invalid authentication counter, card counter: " + counter);
		this.counter = counter;
	}

	public short getCounter()
	{
		return counter;
	}
}
