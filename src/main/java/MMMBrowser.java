import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The embedded browser: logs into the networks, pages through friend lists, sends requests and comments.
 */
public class MMMBrowser {
	Browser browser;
	Label label;
	Text location;
	// Tags already read on the page shown, shared with page; cleared whenever a page loads
	ArrayList<String[]> listOfTagsCache = new ArrayList<String[]>();
	PageHTML page = new PageHTML();
	// network, account, password, own friend id when connected
	String[][] accountTab = {{"Myspace", "", "", ""}, {"CQFD", "", "", ""}, {"Facebook", "", "", ""},
			{"YouTube", "", "", ""}, {"Twitter", "", "", ""}, {"", "", "", ""}, {"", "", "", ""}};
	boolean displayAllCaptcha = false;
	boolean demo = true; // until a licence check passes
	int compteurDemo = 0;
	boolean loaded = false;
	boolean stopped = false;

	// Each row: network, command, address (ID: the friend id, PAGE: the page number) or marker
	static String[][] navTab = {
		{"Myspace", "login", "http://www.myspace.com/login"},
		{"Myspace", "logout", "http://www.myspace.com/logout"},
		{"Myspace", "profile", "http://www.myspace.com/ID"},
		{"Myspace", "friends", "http://www.myspace.com/ID/friends?page=PAGE"},
		{"Myspace", "friendLink", "href=\"http://www.myspace.com/"},
		{"Myspace", "add", "http://www.myspace.com/ID/addfriend"},
		{"Myspace", "comment", "http://www.myspace.com/ID/comment"},
		{"Facebook", "login", "http://www.facebook.com/login"},
		{"Facebook", "logout", "http://www.facebook.com/logout"},
		{"Facebook", "profile", "http://www.facebook.com/profile.php?id=ID"},
		{"Facebook", "friends", "http://www.facebook.com/ID/friends?page=PAGE"},
		{"Facebook", "friendLink", "href=\"http://www.facebook.com/profile.php?id="},
		{"Facebook", "add", "http://www.facebook.com/ID/addfriend"},
		{"Facebook", "comment", "http://www.facebook.com/ID/comment"},
		{"YouTube", "login", "http://www.youtube.com/login"},
		{"YouTube", "logout", "http://www.youtube.com/logout"},
		{"YouTube", "profile", "http://www.youtube.com/user/ID"},
		{"YouTube", "friends", "http://www.youtube.com/ID/friends?page=PAGE"},
		{"YouTube", "friendLink", "href=\"http://www.youtube.com/user/"},
		{"YouTube", "add", "http://www.youtube.com/ID/addfriend"},
		{"YouTube", "comment", "http://www.youtube.com/ID/comment"},
		{"Twitter", "login", "http://www.twitter.com/login"},
		{"Twitter", "logout", "http://www.twitter.com/logout"},
		{"Twitter", "profile", "http://www.twitter.com/ID"},
		{"Twitter", "friends", "http://www.twitter.com/ID/friends?page=PAGE"},
		{"Twitter", "friendLink", "href=\"http://www.twitter.com/"},
		{"Twitter", "add", "http://www.twitter.com/ID/addfriend"},
		{"Twitter", "comment", "http://www.twitter.com/ID/comment"},
	};

	// Answers of the request and comment pages: marker, status
	static String[][] answerTab = {
		{"requestSent", "Requested"},
		{"alreadySent", "Already Sent"},
		{"requestRefused", "Refused"},
		{"invalidFriend", "Invalid FriendID!"},
		{"four-oh-four", "Invalid FriendID!"},
		{"commentPosted", "Commented"},
		{"notFriend", "Not your friend!"},
		{"noHtml", "No HTML"},
	};

	public MMMBrowser(Shell shell, Label label) {
		this.label = label;
		// The page and the browser share one list, so the listeners' clear() also empties the
		// page's tag cache.
		page.listOfTags = listOfTagsCache;
		browser = new Browser(shell, SWT.NONE);
		browser.addProgressListener(new ProgressAdapter() {
			public void completed(ProgressEvent event) {
				// A finished load drops the tags of the previous page and releases waitLoad.
				listOfTagsCache.clear();
				loaded = true;
			}
		});
		browser.addLocationListener(new LocationAdapter() {
			public void changed(LocationEvent event) {
				listOfTagsCache.clear();
				// Only top-level navigations reach the address bar, not frames.
				if (event.top && location != null) location.setText(event.location);
			}
		});
		label.setText(Util.translate("MMM Browser ready."));
	}

	// The address or marker of the table for this network, "" when the network has none
	static String getAddress(String network, String command, String friendid, int pageNumber) {
		for (String[] row : navTab) {
			if (row[0].contentEquals(network) && row[1].contentEquals(command))
				return row[2].replace("ID", friendid).replace("PAGE", "" + pageNumber);
		}
		return "";
	}

	// Friend ids listed on a friend list page
	static String[] friendIds(PageHTML page, String network) {
		// Uses the network's friendLink marker, with ID replaced by ""; a network without one gets
		// "" as marker.
		return page.getListOfField("a", "friendLink", getAddress(network, "friendLink", "", 0), "\"");
	}

	// Address of the next friend list page, "" on the last one
	static String nextPage(PageHTML page) {
		String[] next = page.getListOfField("a", "nextPage", "href=\"", "\"");
		// Only the first nextPage link counts.
		return (next.length == 0) ? "" : next[0];
	}

	// The page shown, read through the shared cache
	PageHTML getPage() {
		// Returns the same object on every call with its text overwritten, so an earlier result
		// also shows the latest page.
		page.htmltext = browser.getText();
		return page;
	}

	private String[] getAccount(String network) {
		for (String[] account : accountTab) {
			if (account[0].contentEquals(network)) return account;
		}
		// null for a network not in accountTab; callers check it.
		return null;
	}

	public String[][] getAccountTab() {
		return accountTab;
	}

	public void setAccountTab(String[][] accountTab) {
		this.accountTab = accountTab;
	}

	public void setDisplayAllCaptcha(boolean displayAllCaptcha) {
		this.displayAllCaptcha = displayAllCaptcha;
	}

	public String getFriendId(String network) {
		String[] account = getAccount(network);
		return (account == null) ? "" : account[3];
	}

	public boolean isDemo() {
		return demo;
	}

	public int getCompteurDemo() {
		return compteurDemo;
	}

	public void setCompteurDemo(int compteurDemo) {
		this.compteurDemo = compteurDemo;
	}

	// Logs in with the account of the options; returns the own friend id, or "" when it fails
	public String connect(String network) {
		String[] account = getAccount(network);
		if (account == null) return "";
		// Already connected: the stored id is returned without logging in again.
		if (!account[3].isEmpty()) return account[3];
		label.setText(Util.translate("Connecting to ") + network + "...");
		String login = getAddress(network, "login", "", 0);
		String friendid = "";
		if (!login.isEmpty()) {
			navigateTo(login);
			// Account and password go through jsString, so quotes or backslashes in them can't end
			// the script string.
			browser.execute("document.getElementById('email').value=" + jsString(account[1])
					+ ";document.getElementById('password').value=" + jsString(account[2]) + ";");
			submit("loginForm");
			// The own id is read from the page after login; if it is absent, the login failed.
			friendid = getPage().getField("span", "ownFriendId", "text");
		}
		if (friendid.isEmpty()) {
			label.setText(Util.translate("Connexion failed!"));
			return "";
		}
		// Stored only on success, so a failed connect leaves the account disconnected.
		account[3] = friendid;
		label.setText(Util.translate("Ready."));
		// Licence of the account
		PageHTML licence = new PageHTML();
		if (!licence.checkLicense(account[1])) {
			demo = true;
			label.setText(Util.translate("No license for account ") + account[1] + Util.translate(". Switching to demo mode\u0085"));
		} else {
			int remaining = licence.whenLicenseExpires(account[1]);
			// A negative value means expired. Values from 0 to 99 only warn, and demo stays false.
			demo = remaining < 0;
			if (demo) {
				label.setText(Util.translate("License expired for account ") + account[1] + Util.translate(". Switching to demo mode\u0085"));
			} else if (remaining < 100) {
				label.setText(Util.translate("Your license account ") + account[1]
						+ Util.translate(" is about to expire within one month... Please renew your support if you want to use future versions of MMM."));
			}
		}
		return account[3];
	}

	public void disconnect(String network) {
		String[] account = getAccount(network);
		String logout = getAddress(network, "logout", "", 0);
		// Nothing happens for an unknown network or one without a logout address, and the id stays
		// set.
		if (account == null || logout.isEmpty()) return;
		navigateTo(logout);
		account[3] = "";
	}

	public void disconnectAll() {
		for (String[] account : accountTab) {
			if (!account[3].isEmpty()) disconnect(account[0]);
		}
	}

	// Opens a page of the friend list of friendid ("" = own list)
	public void browseNav(String network, String friendid, int pageNumber) {
		// An empty id means the own list, taken from the connected account.
		if (friendid.isEmpty()) friendid = getFriendId(network);
		navigateTo(getAddress(network, "friends", friendid, pageNumber));
	}

	// Friend ids on the page shown
	public String[] browse(String network) {
		return friendIds(getPage(), network);
	}

	// Goes to the next page of the list, the background rows of the table updated while waiting
	public void browseNext(String network, TabFriends table) {
		String next = nextPage(getPage());
		if (next.isEmpty()) return;
		// Waits here rather than in navigateTo, so the table's background rows are updated inside
		// the wait loop.
		navigateTo(next, true);
		waitLoad(30000, table);
	}

	// Sends a friend request ("add") or a comment ("comment") with its text; returns the status
	String send(String network, String command, String friendid, String text) {
		String url = getAddress(network, command, friendid, 0);
		if (url.isEmpty()) return Util.translate("Not Supported");
		navigateTo(url);
		// The page may already answer before any form is filled, for example a request sent before
		// or an invalid id.
		String status = answer();
		if (status != null) return status;
		// No own id on the page means the session has ended. Clearing it makes the next connect
		// log in again.
		if (!getPage().isInPage("span", "ownFriendId")) {
			getAccount(network)[3] = "";
			return Util.translate("Disconnected");
		}
		browser.execute("document.getElementById('message').value=" + jsString(text) + ";");
		if (getPage().isInPage("div", "captcha")) {
			// With CAPTCHAs not displayed, the message is left unsent.
			if (!displayAllCaptcha) return Util.translate("Captcha Ignored");
			label.setText(Util.translate("Waiting for CAPTCHA!"));
			// The form isn't submitted here. The loop only waits until the captcha is gone or
			// stop() is called.
			while (!stopped && getPage().isInPage("div", "captcha")) {
				waitSleep(500);
			}
		} else {
			submit("sendForm");
		}
		status = answer();
		if (status != null) return status;
		// No known answer on the page, so it is reported as not sent.
		return Util.translate(command.contentEquals("add") ? "Not Requested" : "Not Commented");
	}

	// Status given by the page shown, null when it gives none
	private String answer() {
		for (String[] row : answerTab) {
			// The first marker found wins, so the order of answerTab decides between two markers
			// on one page.
			if (getPage().isInPage("div", row[0])) return Util.translate(row[1]);
		}
		return null;
	}

	private void submit(String form) {
		// Reset before the submit, so the completed event of the page already shown isn't taken
		// for the new one.
		loaded = false;
		browser.execute("document.getElementById('" + form + "').submit();");
		waitLoad(30000, null);
	}

	private static String jsString(String text) {
		// Backslashes are doubled first; otherwise the ones added for quotes and newlines would be
		// doubled too. Example: it's gives 'it\'s'.
		return "'" + text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "") + "'";
	}

	// Opens the address and waits until the page is loaded
	public void navigateTo(String url) {
		navigateTo(url, false);
		waitLoad(30000, null);
	}

	// Opens the address without waiting (address bar)
	public void navigateTo(String url, boolean noWait) {
		// Reset before setUrl, for the same reason as in submit.
		loaded = false;
		browser.setUrl(url);
	}

	public void waitSleep(int ms) {
		// Clears an earlier stop(), so only a stop() during this wait ends it early.
		stopped = false;
		long end = System.currentTimeMillis() + ms;
		Display display = browser.getDisplay();
		// The empty timer wakes display.sleep() at the deadline when no other event comes.
		display.timerExec(ms, new Runnable() {
			public void run() {
			}
		});
		while (!stopped && System.currentTimeMillis() < end) {
			// Events are dispatched while waiting, so the browser's listeners and stop() can run.
			if (!display.readAndDispatch()) display.sleep();
		}
	}

	// Waits until the page is loaded, the background rows of the table (if any) updated meanwhile
	private void waitLoad(int ms, TabFriends table) {
		stopped = false;
		long end = System.currentTimeMillis() + ms;
		// Ends on load, on stop() or after ms, whichever comes first. A timeout isn't reported.
		while (!loaded && !stopped && System.currentTimeMillis() < end) {
			if (table != null) table.updateUpdatingFriends();
			waitSleep(100);
		}
	}

	public void stop() {
		// Ends waitSleep and waitLoad as well as the load.
		stopped = true;
		browser.stop();
	}

	public void refresh() {
		browser.refresh();
	}

	public void setLocation(Text location) {
		this.location = location;
	}

	public void setLayoutData(Object layoutData) {
		browser.setLayoutData(layoutData);
	}
}
