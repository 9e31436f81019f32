/*
 * Date-time axis arithmetic, reached through one lazily created instance. It measures the span
 * between two Calendar values, picks a unit type for that span, and converts the span into a count
 * of units. It also rounds a raw tick step to a 1, 5 or 2 step of its order of magnitude, and maps
 * unit types and pattern letters to field numbers and Calendar values. Several methods read the
 * static XAxis.skipFlag on entry; while it is set, their unit switches fall through toward the
 * last case. getNiceStep can flip that flag, so the order of calls changes later results.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;

import java.util.Calendar;

public class DateTimeAxisHelper 
{
	
	/**
	 * Created on the first call to getInstance and returned by every later call.
	 */
	private static DateTimeAxisHelper instance = null;
	
	private static String[] encodedStrings = new String[] { decode(toChars("")), 
		decode(toChars("")) };
	
	public static DateTimeAxisHelper getInstance()
	{
		if (instance == null)
			instance = new DateTimeAxisHelper();
		return instance;
	}
	
	/**
	 * XORs each char in place with a key that cycles through five values by index, then returns
	 * the interned string; the array passed in is changed.
	 */
	private static String decode(char[] chars)
    {
		int count = chars.length;
		for (int i = 0; count > i; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0: 
					key = 91; break;
				case 1: 
					key = 76; break;
				case 2: 
					key = 21; break;
				case 3: 
					key = 99; break;
				default: 
					key = 49; break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
    }

	/**
	 * Returns the chars of the argument; a single-char input gets one extra XOR before decode
	 * applies its cycling keys.
	 */
	private static char[] toChars(String ciphertext)
    {
		char[] chars = ciphertext.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x31;
		return chars;
    }

	/**
	 * Converts the millisecond difference end minus start into a count of units as a double, so
	 * partial units survive; e.g. 172,800,000 ms with unit value 2 gives 172800000 / 86400000 =
	 * 2.0. A start after end gives a negative count, and UNDEFINED or an unmatched value gives
	 * 0.0.
	 */
	public double getElapsedUnits(Calendar end, Calendar start, DateTimeType unitType)
	{
		boolean flag1 = XAxis.skipFlag;

		if (unitType == DateTimeType.UNDEFINED)
			return 0.0D;

		// while the flag is set, each case falls through to the next one
		switch (unitType.getValue())
		{
			// Value 0 divides by a 365-day year (31,536,000,000 ms) and value 1 by a 30-day month
			// (2,592,000,000 ms); with the flag set every case ends at value 5, so the result is
			// in seconds.
			case 0: 
				if (!flag1)
					return (end.getTimeInMillis() - start.getTimeInMillis()) / 31536000000.0D;
			case 1:
			{
				double millis = end.getTimeInMillis();
				millis -= start.getTimeInMillis();
				if (!flag1)
					return millis / 2592000000.0D;
			}
			case 2: 
				if (!flag1)
					return (end.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0D;
			case 3: 
				if (!flag1)
					return (end.getTimeInMillis() - start.getTimeInMillis()) / 3600000.0D;
			case 4: 
				if (!flag1)
					return (end.getTimeInMillis() - start.getTimeInMillis()) / 60000.0D;
			case 5: 
				return (end.getTimeInMillis() - start.getTimeInMillis()) / 1000.0D;
		}
		return 0.0D;
	}

	/**
	 * Takes n as the digit count of the rounded step and picks the candidate among 10^(n-1),
	 * 5·10^(n-2) and 2·10^(n-2) whose ratio step/candidate lies closest to 10, giving about ten
	 * ticks. With the flag clear, step 37 gives n = 2 and remainders |3.7-10| = 6.3, |7.4-10| =
	 * 2.6 and |18.5-10| = 8.5, so it returns 5.
	 */
	public float getNiceStep(float step)
	{
		boolean flag1 = XAxis.skipFlag;
		float newStep = 0.0F;
		float scaledStep = step;

		// steps between 0 and 1 are scaled up to whole numbers first
		if ((step > 0.0F) && (step < 1.0F))
		{
			// The digits after the decimal point set the scale: 0.25 prints as "0.25", has 2
			// decimals and is multiplied by 100 to give 25.
			String stepText = String.valueOf(step);
			int decimalPlaces = stepText.length() - (stepText.indexOf('.') + 1);
			decimalPlaces = (int)Math.pow(10.0D, decimalPlaces);
			scaledStep = decimalPlaces * step;
		}

		// A zero or negative step leaves the digit count at 0, so the candidates become 0.1, 0.05
		// and 0.02; for step 0 all three remainders equal 10 and 0.1 is returned.
		int stepIntLength = 0;
		if (scaledStep > 0.0F)
			stepIntLength = String.valueOf(Math.round(scaledStep)).length();

		float orderStep = (float)Math.pow(10, stepIntLength - 1);
		float orderStep0_5 = 5 * (float)Math.pow(10, stepIntLength - 2);
		float orderStep0_2 = 2 * (float)Math.pow(10, stepIntLength - 2);

		float orderStepRemainder = Math.abs((scaledStep / orderStep - 10));
		float orderStep0_5Remainder = Math.abs(scaledStep / orderStep0_5 - 10);
		float orderStep0_2Remainder = Math.abs(scaledStep / orderStep0_2 - 10);

		float minRemainder = Math.min(Math.min(orderStepRemainder, orderStep0_5Remainder), orderStep0_2Remainder);
		newStep = orderStep;
		// With the flag clear, ties keep 10^(n-1) and then prefer 5 over 2; with the flag set the
		// later checks overwrite, so on a tie 2 beats 5 and 5 beats 10^(n-1).
		if (minRemainder != orderStepRemainder)
			newStep = 0.0F;
		// while the flag is set, the later candidates are checked as well
		if ((minRemainder != orderStepRemainder) || flag1)
		{
			if (minRemainder == orderStep0_5Remainder)
				newStep = orderStep0_5;
			if ((minRemainder == orderStep0_2Remainder) && (flag1 || (minRemainder != orderStep0_5Remainder)))
				newStep = orderStep0_2;
		}

		// Undoes the scale-up: 0.25 scaled to 25 has remainders 7.5, 5 and 2.5, so it picks 2, and
		// 2 / 100 returns 0.02.
		if ((step > 0.0F) && (step < 1.0F))
			newStep /= (float)Math.pow(10.0D, String.valueOf(step).substring(String.valueOf(step).indexOf('.') + 1).length());
        // When Resource.checkFlag is nonzero, each call flips the shared XAxis.skipFlag, which
        // changes the path that every flag-reading method takes on its next call.
        if (Resource.checkFlag != 0)
			XAxis.skipFlag = (flag1 ? false : true);
        
		return newStep;
	}
	
	/**
	 * Maps unit values 1 to 5 to the fixed steps 2, 5, 10, 12 and 13; UNDEFINED, value 0 and any
	 * other value give 1.
	 */
	public int getTickStep(DateTimeType unitType)
	{
		if (unitType == DateTimeType.UNDEFINED)
			return 1;

		switch (unitType.getValue())
		{
			case 1: 
				return 2;
			case 2: 
				return 5;
			case 3: 
				return 10;
			case 4: 
				return 12;
			case 5: 
				return 13;
		}
		return 1;
	}

	/**
	 * Returns a field number per unit value: -1, 1, 2, 5, the hour field chosen from
	 * dateTimeFormat, or 12. A null unitType or an unmatched value gives 0, and with the flag set
	 * every case ends at 12.
	 */
	public int getFieldForType(DateTimeType unitType, String dateTimeFormat)
	{
		boolean flag1 = XAxis.skipFlag;
		
		if (unitType != null)
		{
			// while the flag is set, each case falls through to the next one
			switch (unitType.getValue()) {
				case 0: 
					if (!flag1)
						return -1;
				case 1: 
					if (!flag1)
						return 1;
				case 2: 
					if (!flag1)
						return 2;
				case 3: 
					if (!flag1)
						return 5;
				case 4: 
					if (!flag1)
						return getHourPatternField(dateTimeFormat);
				case 5: 
					return 12;
			}
			return 0;
		}
		return 0;
	}
	
	/**
	 * Reads one field of value through Calendar.get, choosing the field by unit value; for value 3
	 * the field comes from valueFormat via getHourPatternField. With the flag set every case
	 * reaches get(13), and UNDEFINED or an unmatched value returns 0.
	 */
	public int getFieldValue(DateTimeType unitType, Calendar value, String valueFormat)
	{
		boolean flag1 = XAxis.skipFlag;
		
		if (unitType != DateTimeType.UNDEFINED)
		{
			// while the flag is set, each case falls through to the next one
			switch (unitType.getValue())
			{
				case 0: 
					if (!flag1)
						return value.get(1);
				case 1: 
					if (!flag1)
						return value.get(2);
				case 2: 
					if (!flag1)
						return value.get(5);
				case 3: 
					if (!flag1)
						return value.get(getHourPatternField(valueFormat));
				case 4: 
					if (!flag1)
						return value.get(12);
				case 5: 
					return value.get(13);
			}
			return 0;
		}
		return 0;
	}
	
	/**
	 * Maps the first pattern letter W, w, D, d, F or E to 4, 3, 6, 5, 8 or 7; any other letter or
	 * a null pattern gives 5, and an empty pattern throws from charAt(0).
	 */
	int getFieldFromPattern(String pattern)
	{
		if (pattern != null)
		{
			switch (pattern.charAt(0))
			{
				case 'W':
					return 4;
				case 'w':
					return 3;
				case 'D':
					return 6;
				case 'd':
					return 5;
				case 'F':
					return 8;
				case 'E':
					return 7;
			}
		}
		else
			pattern = encodedStrings[1];
		return 5;
	}
	
	/**
	 * Classifies a pattern letter by the unit it formats; letters not listed return null rather
	 * than UNDEFINED.
	 */
	DateTimeType getTypeFromPattern(char firstCharInPattern)
	{
		DateTimeType type = null;
		switch (firstCharInPattern)
		{
			case 'W':
			case 'd':
			case 'w':
			case 'F':
			case 'D':
			case 'E':
				type = DateTimeType.DAY;
				break;
			case 'h':
			case 'K':
			case 'k':
			case 'H':
				type = DateTimeType.HOUR;
				break;
			case 'M':
				type = DateTimeType.MONTH;
				break;
			case 'm':
				type = DateTimeType.MINUTE;
				break;
			case 's':
				type = DateTimeType.SECOND;
				break;
			case 'y':
				type = DateTimeType.YEAR;
		}

		return type;
	}
	
	/**
	 * Returns the largest unit whose threshold the span end minus start reaches, checked from the
	 * 365-day year down to one second; e.g. 90,000,000 ms (25 hours) reaches the day threshold
	 * 86,400,000 but not the 30-day month, so the result is DAY. Spans under 1,000 ms, negative
	 * ones included, stay UNDEFINED. With the flag set every threshold reached overwrites the
	 * last, so any span of a second or more ends as SECOND.
	 */
	public DateTimeType getSpanType(Calendar end, Calendar start)
	{
		boolean flag1 = XAxis.skipFlag;
		long millis = end.getTimeInMillis() - start.getTimeInMillis();
		DateTimeType unitType = DateTimeType.UNDEFINED;
		if (millis >= 31536000000L)
		{
			unitType = DateTimeType.YEAR;
			if (!flag1)
				return unitType;
		}

		if (millis >= 2592000000L)
		{
			unitType = DateTimeType.MONTH;
			if (!flag1)
				return unitType;
		}
		if (millis >= 86400000L)
		{
			unitType = DateTimeType.DAY;
			if (!flag1)
				return unitType;
		}
		
		if (millis >= 3600000L)
		{
			unitType = DateTimeType.HOUR;
			if (!flag1)
				return unitType;
		}
		
		if (millis >= 60000L)
		{
			unitType = DateTimeType.MINUTE;
			if (!flag1)
				return unitType;
		}
		
		if (millis >= 1000L)
			unitType = DateTimeType.SECOND;
		return unitType;
	}

	/**
	 * Chooses between hour fields 11 and 10 from the pattern's prefix for getFieldForType and
	 * getFieldValue; a null pattern returns 11.
	 */
	int getHourPatternField(String pattern)
	{
		if (pattern != null)
		{
			if (pattern.startsWith("") || pattern.startsWith(""))
				return 11;
			if (pattern.startsWith("") || (pattern
					.startsWith("")))
			{
				return 10;
			}
		} else {
		pattern = encodedStrings[0];
		}
		return 11;
	}
}
