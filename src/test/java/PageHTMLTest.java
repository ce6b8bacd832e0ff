/*
 * Runs PageHTML against the local networks server that Window.startStub launches once for the
 * class. It checks the arrays autoNav returns for each network, how getField and getListOfField
 * cut tags out of text given to setHtmltext, and the false results of the version and licence
 * checks. Each test builds its own PageHTML, except the Facebook case, which calls navigateTo
 * before autoNav on the same object.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Profile pages read by PageHTML.autoNav for each network, the version check and the licence check.
 */
class PageHTMLTest {

	@BeforeAll
	static void stub() throws Exception {
		// No CAPTCHA period is passed. startStub returns at once when a server already runs in
		// this JVM, so whichever test class starts it first fixes the period for all the others.
		Window.startStub();
	}

	@Test
	void autoNavReadsEachNetworksProfile() {
		// The array order follows the profile page: name, city, country, type, info, then the
		// friend count, which the server prints as the size of the member's friend list.
		assertArrayEquals(new String[] {"Carol Diaz", "Seville", "Spain", "Female", "25", "3"},
				new PageHTML().autoNav("Myspace", "getInfo", "carol"));
		assertArrayEquals(new String[] {"The Kites", "Manchester", "United Kingdom", "Band", "Indie / Rock", "3"},
				new PageHTML().autoNav("Myspace", "getInfo", "thekites"));
		// YouTube pages carry no friend count, and Twitter pages show only name and city, so the
		// fields they lack come back as empty strings.
		assertArrayEquals(new String[] {"Cara Lopez", "Madrid", "Spain", "Female", "24", ""},
				new PageHTML().autoNav("YouTube", "getInfo", "cara"));
		assertArrayEquals(new String[] {"Celia Moreau", "Nantes", "", "", "", ""},
				new PageHTML().autoNav("Twitter", "getInfo", "celia"));
		// For an unknown id the server answers with its not-found page, and autoNav puts the
		// message in the first slot.
		assertEquals("Invalid FriendID!", new PageHTML().autoNav("Twitter", "getInfo", "nobody")[0]);
		// a page in UTF-8
		assertEquals("Diego Sim\u00f5es", new PageHTML().autoNav("YouTube", "getInfo", "diego")[0]);
		// Facebook reads the page already loaded
		PageHTML page = new PageHTML();
		page.navigateTo("http://www.facebook.com/profile.php?id=daniel");
		assertEquals("Daniel Roth", page.autoNav("Facebook", "getInfo", "daniel")[0]);
		// the next page is read, not the tags of the first
		page.navigateTo("http://www.facebook.com/profile.php?id=chloe");
		assertEquals("Chloe Dupont", page.autoNav("Facebook", "getInfo", "chloe")[0]);
	}

	@Test
	void aTagWithoutClosingTagOrTextAfterItEndsAtItsOwnEnd() {
		PageHTML page = new PageHTML();
		page.setHtmltext("<p>Ann</p><input name=\"id\" value=\"7\">");
		assertEquals("<input name=\"id\" value=\"7\">", page.getField("input", "id", "html"));
		assertEquals("", page.getField("input", "id", "text"));
		page.setHtmltext("<lastversion 321></lastversion>");
		// assertTimeoutPreemptively fails the test after ten seconds, so a loop that never finds
		// its end marker shows up as a failure instead of a hang.
		assertEquals("321", assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> page.getListOfField("lastversion", "lastversion", "lastversion ", ">")[0]));
	}

	@Test
	void versionIsUpToDateAndLicenceIsRefused() {
		assertFalse(new PageHTML().checkForNewVersion());
		assertFalse(new PageHTML().checkLicense("alice"));
	}
}
