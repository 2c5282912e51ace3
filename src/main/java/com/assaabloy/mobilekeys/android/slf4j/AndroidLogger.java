/*
 * Adapts the SLF4J logger API to android.util.Log. Each trace, debug, info, warn and error
 * overload ends in the private log(LogLevel, String, Throwable). It gets there either directly or
 * after MessageFormatter turns a format and its arguments into a FormattingTuple, which the
 * two-argument log unpacks. That method checks isLevelEnabled, appends any stack trace, and prints
 * at the level's Android priority under a tag cut from the logger name.
 */
package com.assaabloy.mobilekeys.android.slf4j;

import java.util.regex.Pattern;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

public class AndroidLogger
  extends MarkerIgnoringBase
{
	private static final StackTraceElement EMPTY_STACK_ELEMENT = new StackTraceElement("", "", "", 0);
	private final Pattern anonymousClassPattern;

	public AndroidLogger(String name)
	{
		// name is the protected field inherited from the SLF4J base class; tag() derives the
		// Android tag from it on every write.
		this.name = name;
		this.anonymousClassPattern = Pattern.compile(this.name + "(\\$+.*)?");
	}

	/**
	 * androidLevel holds the android.util.Log priority for each level, with TRACE mapped to
	 * VERBOSE (2) since Android has no trace priority.
	 */
	public enum LogLevel
	{
		TRACE(2),
		DEBUG(3),
		INFO(4),
		WARN(5),
		ERROR(6);

		final int androidLevel;

		LogLevel(int androidLevel)
		{
			this.androidLevel = androidLevel;
		}
	}

	@Override
	public boolean isDebugEnabled()
	{
		return isLevelEnabled(LogLevel.DEBUG);
	}

	/**
	 * Always true and final, so every is*Enabled method reports true and log never drops a message
	 * at any level.
	 */
	public final boolean isLevelEnabled(LogLevel logLevel)
	{
		return true;
	}

	@Override
	public boolean isTraceEnabled()
	{
		return isLevelEnabled(LogLevel.TRACE);
	}

	@Override
	public void trace(String msg)
	{
		// Passing null as the throwable makes log print the message alone, with no stack trace.
		log(LogLevel.TRACE, msg, null);
	}

	@Override
	public void trace(String format, Object arg)
	{
		log(LogLevel.TRACE, MessageFormatter.format(format, arg));
	}

	@Override
	public void trace(String format, Object arg1, Object arg2)
	{
		log(LogLevel.TRACE, MessageFormatter.format(format, arg1, arg2));
	}

	@Override
	public void trace(String format, Object... arguments)
	{
		// arrayFormat fills each {} placeholder from the arguments in order; the tuple's message
		// and throwable are then forwarded as a pair.
		log(LogLevel.TRACE, MessageFormatter.arrayFormat(format, arguments));
	}

	@Override
	public void trace(String msg, Throwable t)
	{
		log(LogLevel.TRACE, msg, t);
	}

	@Override
	public void debug(String msg)
	{
		log(LogLevel.DEBUG, msg, null);
	}

	@Override
	public void debug(String format, Object arg)
	{
		log(LogLevel.DEBUG, MessageFormatter.format(format, arg));
	}

	@Override
	public void debug(String format, Object arg1, Object arg2)
	{
		log(LogLevel.DEBUG, MessageFormatter.format(format, arg1, arg2));
	}

	@Override
	public void debug(String format, Object... arguments)
	{
		log(LogLevel.DEBUG, MessageFormatter.arrayFormat(format, arguments));
	}

	@Override
	public void debug(String msg, Throwable t)
	{
		log(LogLevel.DEBUG, msg, t);
	}

	@Override
	public boolean isInfoEnabled()
	{
		return isLevelEnabled(LogLevel.INFO);
	}

	@Override
	public void info(String msg)
	{
		log(LogLevel.INFO, msg, null);
	}

	@Override
	public void info(String format, Object arg)
	{
		log(LogLevel.INFO, MessageFormatter.format(format, arg));
	}

	@Override
	public void info(String format, Object arg1, Object arg2)
	{
		log(LogLevel.INFO, MessageFormatter.format(format, arg1, arg2));
	}

	@Override
	public void info(String format, Object... arguments)
	{
		log(LogLevel.INFO, MessageFormatter.arrayFormat(format, arguments));
	}

	@Override
	public void info(String msg, Throwable t)
	{
		log(LogLevel.INFO, msg, t);
	}

	@Override
	public boolean isWarnEnabled()
	{
		return isLevelEnabled(LogLevel.WARN);
	}

	@Override
	public void warn(String msg)
	{
		log(LogLevel.WARN, msg, null);
	}

	@Override
	public void warn(String format, Object arg)
	{
		log(LogLevel.WARN, MessageFormatter.format(format, arg));
	}

	@Override
	public void warn(String format, Object arg1, Object arg2)
	{
		log(LogLevel.WARN, MessageFormatter.format(format, arg1, arg2));
	}

	@Override
	public void warn(String format, Object... arguments)
	{
		log(LogLevel.WARN, MessageFormatter.arrayFormat(format, arguments));
	}

	@Override
	public void warn(String msg, Throwable t)
	{
		log(LogLevel.WARN, msg, t);
	}

	@Override
	public boolean isErrorEnabled()
	{
		return isLevelEnabled(LogLevel.ERROR);
	}

	@Override
	public void error(String msg)
	{
		log(LogLevel.ERROR, msg, null);
	}

	@Override
	public void error(String format, Object arg)
	{
		log(LogLevel.ERROR, MessageFormatter.format(format, arg));
	}

	@Override
	public void error(String format, Object arg1, Object arg2)
	{
		log(LogLevel.ERROR, MessageFormatter.format(format, arg1, arg2));
	}

	@Override
	public void error(String format, Object... arguments)
	{
		log(LogLevel.ERROR, MessageFormatter.arrayFormat(format, arguments));
	}

	@Override
	public void error(String msg, Throwable t)
	{
		log(LogLevel.ERROR, msg, t);
	}

	private void log(LogLevel logLevel, FormattingTuple tuple)
	{
		log(logLevel, tuple.getMessage(), tuple.getThrowable());
	}

	/**
	 * Writes to the Android log under the logger's simple class name, with the throwable's stack
	 * trace appended.
	 */
	private void log(LogLevel logLevel, String message, Throwable throwable)
	{
		// This is the single level gate, so making isLevelEnabled selective would filter every
		// overload at once.
		if (!isLevelEnabled(logLevel)) {
			return;
		}
		// For message "failed" and an exception, the text is "failed", a newline, then the full
		// stack trace; a null message becomes the string "null" through concatenation.
		String text = throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable);
		Log.println(logLevel.androidLevel, tag(), text);
	}

	private String tag()
	{
		// lastIndexOf gives -1 when there is no dot, so the +1 keeps the whole name;
		// "com.example.Foo" yields "Foo".
		String tag = name.substring(name.lastIndexOf('.') + 1);
		// Longer names are cut to their first 23 characters, so a 30-character simple name loses
		// its last 7.
		return tag.length() > 23 ? tag.substring(0, 23) : tag;
	}
}
