/*
 * Checks Util.translate, whose output depends on the user.language property at the time of the
 * call, and Util.cleanString for entity decoding, trimming, dropping of semicolons and the cut at
 * the first newline.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Translation of the user texts and cleaning of the texts read from the pages.
 */
class UtilTest {

	@Test
	void translateGivesFrenchOnlyOnAFrenchSystem() {
		assertEquals("Already Sent", Util.translate("Already Sent"));
		System.setProperty("user.language", "fr");
		try {
			assertEquals("D\u00e9j\u00e0 Envoy\u00e9", Util.translate("Already Sent"));
			assertEquals("Friend Id Invalide !", Util.translate("Invalid FriendID!"));
			// A text that has no translation comes back unchanged.
			assertEquals("Unknown text", Util.translate("Unknown text"));
		} finally {
			// The property is reset in finally, so later tests in the same JVM still get English
			// texts.
			System.setProperty("user.language", "en");
		}
	}

	@Test
	void cleanStringKeepsTheFirstLineDecodedWithoutSemicolons() {
		assertEquals("Rock & Roll <Band> d'or", Util.cleanString("  Rock &amp; Roll &lt;Band&gt;; d&#39;or \nsecond line"));
		assertEquals("", Util.cleanString(""));
		assertEquals("\u201cHi\u201d it\u2019s \u201aus\u201e MMM\u2122 \u2018a", Util.cleanString("&ldquo;Hi&rdquo; it&rsquo;s &sbquo;us&bdquo; MMM&trade; &lsquo;a"));
	}
}
