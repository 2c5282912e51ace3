package com.assaabloy.mobilekeys.common.tools;

import java.util.Arrays;

public final class ArrayUtils
{
	/** A copy of the array; null stays null. */
	public static byte[] copy(byte[] array)
	{
		return array == null ? null : Arrays.copyOf(array, array.length);
	}
}
