/*
 * Checks Friend.addToFriend and commentFriend against a server that puts a CAPTCHA on every
 * request form. The window is opened once for all the tests and disposed at the end. With CAPTCHA
 * display off the request ends as ignored; with it on, a display timer acts as the user and types
 * the word. The second test ends the site session first, then uses a network name the program
 * answers with Not Supported.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The request rules that Add To Friends rests on: CAPTCHAs, a session ended by the site, an unsupported network.
 */
class RequestTest {

	@BeforeAll
	static void open() throws Exception {
		// The period 1 puts a CAPTCHA on every form, since formsServed % 1 is always 0.
		Window.startStub("1"); // a CAPTCHA on every request form
		Window.open();
	}

	@AfterAll
	static void close() {
		Window.close();
	}

	@Test
	void captchaIsIgnoredOrWaitedForAsTheOptionSays() {
		Window.browser.connect("Myspace");
		Window.browser.setDisplayAllCaptcha(false);
		Friend bob = new Friend("Myspace", "bob");
		bob.addToFriend(Window.browser, "Hi", "0");
		assertEquals("Captcha Ignored", bob.getStatus());

		Window.browser.setDisplayAllCaptcha(true);
		String[] status = new String[1];
		// the user types the word shown and sends the form
		Window.display.timerExec(500, new Runnable() {
			public void run() {
				Matcher word = Pattern.compile("Type the word (\\w+)").matcher(Window.browser.browser.getText());
				if (!word.find()) {
					Window.display.timerExec(300, this);
					return;
				}
				// The status label is read before the form is sent, while it still shows the
				// waiting text.
				status[0] = Window.label.getText();
				Window.browser.browser.execute("document.getElementById('captcha').value='" + word.group(1)
						+ "';document.getElementById('sendForm').submit();");
			}
		});
		Friend heidi = new Friend("Myspace", "heidi");
		heidi.addToFriend(Window.browser, "Hi", "0");
		assertEquals("Waiting for CAPTCHA!", status[0]);
		assertEquals("Requested", heidi.getStatus());
	}

	@Test
	void requestsNeedTheSiteSessionAndASupportedNetwork() {
		Window.browser.connect("Twitter");
		// Logging out removes the server session, so the next request page shows the login form
		// instead of the request form.
		Window.browser.navigateTo("http://www.twitter.com/logout");
		Friend bob = new Friend("Twitter", "bob");
		bob.addToFriend(Window.browser, "Hi", "0");
		assertEquals("Disconnected", bob.getStatus());
		assertEquals("", Window.browser.getFriendId("Twitter"));
		Friend other = new Friend("CQFD", "bob");
		other.commentFriend(Window.browser, "Hi");
		assertEquals("Not Supported", other.getStatus());
	}
}
