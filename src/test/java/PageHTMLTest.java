import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Profile pages read by PageHTML.autoNav for each network, the version check and the licence check.
 */
class PageHTMLTest {

	@BeforeAll
	static void stub() throws Exception {
		Window.startStub();
	}

	@Test
	void autoNavReadsEachNetworksProfile() {
		assertArrayEquals(new String[] {"Carol Diaz", "Seville", "Spain", "Female", "25", "3"},
				new PageHTML().autoNav("Myspace", "getInfo", "carol"));
		assertArrayEquals(new String[] {"The Kites", "Manchester", "United Kingdom", "Band", "Indie / Rock", "3"},
				new PageHTML().autoNav("Myspace", "getInfo", "thekites"));
		assertArrayEquals(new String[] {"Cara Lopez", "Madrid", "Spain", "Female", "24", ""},
				new PageHTML().autoNav("YouTube", "getInfo", "cara"));
		assertArrayEquals(new String[] {"Celia Moreau", "Nantes", "", "", "", ""},
				new PageHTML().autoNav("Twitter", "getInfo", "celia"));
		assertEquals("Invalid FriendID!", new PageHTML().autoNav("Twitter", "getInfo", "nobody")[0]);
		// Facebook reads the page already loaded
		PageHTML page = new PageHTML();
		page.navigateTo("http://www.facebook.com/profile.php?id=daniel");
		assertEquals("Daniel Roth", page.autoNav("Facebook", "getInfo", "daniel")[0]);
	}

	@Test
	void versionIsUpToDateAndLicenceIsRefused() {
		assertFalse(new PageHTML().checkForNewVersion());
		assertFalse(new PageHTML().checkLicense("alice"));
	}
}
