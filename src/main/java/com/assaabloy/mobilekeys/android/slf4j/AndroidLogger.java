package com.assaabloy.mobilekeys.android.slf4j;

import java.util.regex.Pattern;

import org.slf4j.helpers.MarkerIgnoringBase;

public class AndroidLogger
  extends MarkerIgnoringBase
{
	private static final StackTraceElement EMPTY_STACK_ELEMENT = new StackTraceElement("", "", "", 0);
	private final Pattern anonymousClassPattern;

	public AndroidLogger(String name)
	{
		this.name = name;
		// Matches the logger name alone, or the name followed by '$' and any suffix, so nested and
		// anonymous classes also match.
		this.anonymousClassPattern = Pattern.compile(this.name + "(\\$+.*)?");
	}

	public enum LogLevel
	{
		TRACE(2),
		DEBUG(3),
		INFO(4),
		WARN(5),
		ERROR(6);

		LogLevel(int androidLevel)
		{
		}
	}

	@Override
	public boolean isDebugEnabled()
	{
		return isLevelEnabled(LogLevel.DEBUG);
	}

	/**
	 * Returns true for every level.
	 */
	public final boolean isLevelEnabled(LogLevel logLevel)
	{
		return true;
	}
}
