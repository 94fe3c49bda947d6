/*
 * Unit tests of PersianDatebox without a browser. They cover jalali and Gregorian text turned into
 * a Date, null for empty or null text, and a WrongValueException carrying ERROR_MESSAGE for bad
 * text. They also cover setDate followed by getValue and getDate, and that a clone's value and
 * type are separate from the original's.
 */
package ir.bralano.persiandatebox;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.zkoss.zk.ui.WrongValueException;

public class PersianDateboxTest {
	private static Date day(int year, int month, int day) {
		// GregorianCalendar months are zero based, hence month - 1; the time is midnight in the
		// default zone.
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	@Test
	public void getDateConvertsJalaliText() {
		// 1403 is a jalali leap year, so 1403/12/30 exists and falls on 2025-03-20.
		assertEquals(day(2025, 3, 20), new PersianDatebox("1403/12/30").getDate());
		assertEquals(day(2023, 3, 21), new PersianDatebox("1402/01/01").getDate());
		assertEquals(day(1979, 2, 11), new PersianDatebox("1357/11/22").getDate());
	}

	@Test
	public void getDateParsesGeorgianText() {
		PersianDatebox box = new PersianDatebox("2024/12/31");
		box.setDateType(PersianDatebox.GEORGIAN_TYPE);
		assertEquals(day(2024, 12, 31), box.getDate());
	}

	@Test
	public void emptyTextGivesNull() {
		assertNull(new PersianDatebox().getDate());
		assertNull(new PersianDatebox(null).getDate());
	}

	@Test
	public void badTextThrows() {
		// Month 13, day 32, two parts, and no slash at all each fail in a different way, yet every
		// one must give the same exception and message.
		for (String text : new String[] {"1402/13/01", "1402/01/32", "1402/01", "abc"}) {
			try {
				new PersianDatebox(text).getDate();
				fail(text);
			} catch (WrongValueException e) {
				assertEquals(PersianDatebox.ERROR_MESSAGE, e.getMessage());
			}
		}
	}

	@Test
	public void setDateGivesTheDayBack() throws Exception {
		PersianDatebox box = new PersianDatebox();
		// 1402 is not leap, so its last day is 1402/12/29, which is 2024-03-19.
		box.setDate(day(2024, 3, 19));
		assertEquals("1402/12/29", box.getValue());
		assertEquals(day(2024, 3, 19), box.getDate());
		box.setDateType(PersianDatebox.GEORGIAN_TYPE);
		box.setDate(day(2024, 3, 19));
		assertEquals("2024/03/19", box.getValue());
		assertEquals(day(2024, 3, 19), box.getDate());
	}

	@Test
	public void cloneIsIndependent() {
		PersianDatebox box = new PersianDatebox("1402/01/01");
		// Changing the copy's value and type afterwards must leave the original's unchanged.
		PersianDatebox copy = (PersianDatebox) box.clone();
		copy.setValue("1403/01/01");
		copy.setDateType(PersianDatebox.GEORGIAN_TYPE);
		assertEquals("1402/01/01", box.getValue());
		assertEquals(PersianDatebox.JALALI_TYPE, box.getDateType());
		assertEquals("1403/01/01", copy.getValue());
	}
}
