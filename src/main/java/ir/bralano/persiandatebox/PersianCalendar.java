package ir.bralano.persiandatebox;

import java.time.LocalDate;

/**
 * Converts yyyy/MM/dd text between the jalali and the Gregorian calendar; jalali leap years
 * follow the 33 year cycle.
 */
public class PersianCalendar {
	// Epoch day of 1/01/01 jalali.
	private static final long JALALI_EPOCH = LocalDate.of(622, 3, 21).toEpochDay();

	/**
	 * Returns the Gregorian text of a jalali text; throws IllegalArgumentException when the text
	 * is not three numbers split by / or its month or day is out of range.
	 */
	public String SolarToGregorian(String text) {
		int[] parts = parse(text);
		int year = parts[0], month = parts[1], day = parts[2];
		if (month < 1 || month > 12 || day < 1 || day > 31) {
			throw new IllegalArgumentException(text);
		}
		int dayOfYear = month <= 7 ? 31 * (month - 1) : 30 * (month - 1) + 6;
		LocalDate date = LocalDate.ofEpochDay(JALALI_EPOCH + daysBefore(year) + dayOfYear + day - 1);
		return format(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
	}

	/**
	 * Returns the jalali text of a Gregorian text.
	 */
	public String GregorianToSolar(String text) {
		int[] parts = parse(text);
		long days = LocalDate.of(parts[0], parts[1], parts[2]).toEpochDay() - JALALI_EPOCH;
		int year = (int) Math.floorDiv(33 * days, 12053) + 1;
		while (daysBefore(year + 1) <= days) {
			year++;
		}
		while (daysBefore(year) > days) {
			year--;
		}
		int dayOfYear = (int) (days - daysBefore(year));
		if (dayOfYear < 186) {
			return format(year, dayOfYear / 31 + 1, dayOfYear % 31 + 1);
		}
		return format(year, (dayOfYear - 6) / 30 + 1, (dayOfYear - 6) % 30 + 1);
	}

	// Days from 1/01/01 to the first day of the year; a year is leap when (25 * year + 11) % 33 < 8.
	private static long daysBefore(int year) {
		return 365L * (year - 1) + Math.floorDiv(8L * year + 21, 33);
	}

	// Year, month and day of yyyy/MM/dd text.
	private static int[] parse(String text) {
		String[] parts = text.split("/");
		if (parts.length != 3) {
			throw new IllegalArgumentException(text);
		}
		return new int[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
	}

	private static String format(int year, int month, int day) {
		return String.format("%04d/%02d/%02d", year, month, day);
	}
}
