/*
 * End-to-end checks of the date boxes on the example page at localhost:8080, run in headless
 * Chromium. One browser is opened before the first test and closed after the last, and every test
 * reloads the page first. The tests type or pick jalali dates and read back the label, which pairs
 * the jalali text with its Gregorian ISO date, and the error box. One test also opens the
 * Gregorian box's popup.
 */
package ir.bralano.persiandatebox;

import static org.junit.Assert.*;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.*;
import org.openqa.selenium.*;
import org.openqa.selenium.chrome.*;
import org.openqa.selenium.support.ui.*;

/**
 * Drives the example page, served by the build, in Debian's headless Chromium.
 */
public class PersianDateboxPageTest {
	/**
	 * Static so that every test of the class shares one browser session, created in start and quit
	 * in stop.
	 */
	private static WebDriver driver;

	@BeforeClass
	public static void start() {
		System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
		ChromeOptions options = new ChromeOptions().setBinary("/usr/bin/chromium");
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-background-networking");
		driver = new ChromeDriver(options);
	}

	@AfterClass
	public static void stop() {
		driver.quit();
	}

	@Before
	public void open() {
		driver.get("http://localhost:8080/");
		// Waiting for the input here means each test starts only after the box has rendered, not
		// as soon as get returns.
		find(".z-persiandatebox-input");
	}

	private WebElement find(String css) {
		// Returns the first visible match within ten seconds, otherwise the wait throws and the
		// test fails.
		return new WebDriverWait(driver, Duration.ofSeconds(10))
				.until(ExpectedConditions.visibilityOfElementLocated(By.cssSelector(css)));
	}

	private void waitForLabel(String text) {
		// textToBe needs an exact match of the first .z-label, so later assertions run only after
		// the label has changed.
		new WebDriverWait(driver, Duration.ofSeconds(10))
				.until(ExpectedConditions.textToBe(By.cssSelector(".z-label"), text));
	}

	@Test
	public void pickedDayReachesTheServer() {
		find(".z-persiandatebox-input").sendKeys("1402/01/01");
		find(".z-persiandatebox-button").click();
		// The cell is found by its data-d text, so 1402/01/10 must be in the month the popup opens
		// on after 1402/01/01 was typed.
		find("td[data-d='1402/01/10']").click();
		waitForLabel("1402/01/10 = 2023-03-30");
		assertEquals("1402/01/10", find(".z-persiandatebox-input").getAttribute("value"));
	}

	@Test
	public void typedDateIsChecked() {
		WebElement input = find(".z-persiandatebox-input");
		// TAB moves focus out of the box so the typed text is taken; 1403 is a leap year, so month
		// 12 has a 30th day.
		input.sendKeys("1403/12/30", Keys.TAB);
		waitForLabel("1403/12/30 = 2025-03-20");
		input.clear();
		// Month 13 is out of range, so the label must keep the last valid pair, as the final
		// assertion checks.
		input.sendKeys("1402/13/01", Keys.TAB);
		assertEquals(PersianDatebox.ERROR_MESSAGE, find(".z-errorbox-content").getText());
		assertEquals("1403/12/30 = 2025-03-20", find(".z-label").getText());
	}

	@Test
	public void georgianBoxShowsEnglishMonths() {
		// Index 1 is the second box's button, which this test takes to be the Gregorian one.
		driver.findElements(By.cssSelector(".z-persiandatebox-button")).get(1).click();
		String month = LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
		// The :not([style*=none]) filter skips hidden popups, so only the opened one is read.
		assertTrue(find(".z-persiandatebox-popup:not([style*=none])").getText().contains(month));
	}
}
