/*
 * Runs the network jobs of mmm and MMMBrowser: login with its licence check, friend lists over
 * every network or from the page shown, rows filled from profiles, a profile window, friend
 * requests with band exclusion and the demo cap, comments, and options pushed into the browser.
 * Both tabs are emptied before each test; add fills a tab, brings it to front and selects all its
 * rows, which the jobs act on. jobEnCours is set before each job, and a job that cannot run is
 * expected to clear it before returning.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The network jobs against the stand-in: connect, friend lists, details, profiles, requests, comments, options.
 */
@ExtendWith(Window.class)
class NetworkTest {
	static TabFriends friends;
	static TabFriends working;

	@BeforeAll
	static void tables() {
		friends = Window.tabfriends[0];
		working = Window.tabfriends[1];
	}

	@BeforeEach
	void clean() {
		friends.cleanTabFriends();
		working.cleanTabFriends();
	}

	static void add(TabFriends table, Friend... list) {
		for (Friend friend : list) table.addFriend(friend);
		Window.tabFolder.setSelection(table == friends ? 0 : 1);
		table.selectAll();
	}

	@Test
	void connectLogsInWithTheOptionsAccountAndRunsInDemoWithoutLicence() {
		// pushParameters copies the options into the browser's account table and this value makes
		// the login fail; connect then returns its literal "", which assertSame matches because
		// Java interns string literals.
		mmm.parametres[3 * 2 + 1][0] = "wrong";
		mmm.pushParameters(mmm.parametres, Window.browser);
		assertSame("", Window.browser.connect("YouTube"));
		assertEquals("Connexion failed!", Window.label.getText());
		// the jobs that can't log in end at once
		add(working, new Friend("YouTube", "cara"));
		// Neither job can log in, so each is expected to end at once and clear jobEnCours without
		// any waitJob.
		mmm.jobEnCours = true;
		mmm.retrieveFriends(Window.tabfriends, Window.tabFolder, Window.display, Window.label, Window.browser, "YouTube", "");
		assertFalse(mmm.jobEnCours);
		mmm.jobEnCours = true;
		mmm.addToFriends(Window.tabfriends, Window.tabFolder, "Hello", Window.browser, Window.label, Window.display);
		assertFalse(mmm.jobEnCours);
		Window.accounts();
		mmm.pushParameters(mmm.parametres, Window.browser);
		// With the accounts reset the login gives the own id alice; YouTube is row 3 of
		// accountTab, so its column 3 now holds it, and the failed licence check sets demo and the
		// label.
		assertEquals("alice", Window.browser.connect("YouTube"));
		assertEquals("No license for account alice. Switching to demo mode\u0085", Window.label.getText());
		assertTrue(Window.browser.isDemo());
		assertEquals("alice", Window.browser.getAccountTab()[3][3]);
	}

	@Test
	void updateMyFriendsListReadsEveryPageOfEachNetwork() {
		Window.tabFolder.setSelection(0);
		// Each network's job and its row updates are awaited before the next network starts.
		for (String network : new String[] {"Myspace", "Facebook", "YouTube", "Twitter"}) {
			mmm.jobEnCours = true;
			mmm.retrieveFriends(Window.tabfriends, Window.tabFolder, Window.display, Window.label, Window.browser, network, "");
			Window.waitJob();
			Window.waitUpdates(friends);
		}
		List<String> ids = Window.column(friends, 2);
		assertEquals(31, ids.size());
		// Equal size and distinct count mean no id appears twice over the four networks' pages.
		assertEquals(31, ids.stream().distinct().count());
		List<String> names = Window.column(friends, 3);
		List<String> addresses = Window.column(friends, 4);
		// Rows are found by id, since their order isn't checked; column 4 is the city alone when
		// the country is empty.
		assertEquals("Carol Diaz", names.get(ids.indexOf("carol")));
		assertEquals("Seville, Spain", addresses.get(ids.indexOf("carol")));
		assertEquals("Chloe Dupont", names.get(ids.indexOf("chloe")));
		assertEquals("Madrid, Spain", addresses.get(ids.indexOf("cara")));
		assertEquals("Nantes", addresses.get(ids.indexOf("celia")));
	}

	@Test
	void retrieveFriendsFromCurrentPageReadsTheNetworkFromTheAddress() {
		Window.browser.connect("Twitter");
		Window.browser.navigateTo("http://www.twitter.com/hans/friends?page=1");
		Window.tabFolder.setSelection(1);
		mmm.jobEnCours = true;
		// With an empty network and current, the network is expected to come from the address
		// shown, here the Twitter one.
		mmm.retrieveFriends(Window.tabfriends, Window.tabFolder, Window.display, Window.label, Window.browser, "", "current");
		Window.waitJob();
		assertEquals(Arrays.asList("redlanterns", "franz", "alice"), Window.column(working, 2));
		assertEquals("Twitter", working.getItem(0).getText(1));
		// another site
		Window.browser.navigateTo("http://www.app-vendor.example/mmmhome.html");
		// An address matching no network is expected to raise a dialog, answered by pressEnter,
		// and end the job with no row added.
		Window.pressEnter(() -> true);
		mmm.jobEnCours = true;
		mmm.retrieveFriends(Window.tabfriends, Window.tabFolder, Window.display, Window.label, Window.browser, "", "current");
		assertEquals(3, working.getItemCount());
		assertFalse(mmm.jobEnCours);
	}

	@Test
	void updateDetailedInfoFillsTheRowFromTheProfile() {
		Friend facebook = new Friend("Facebook", "daniel");
		Friend band = new Friend("Myspace", "moonriders");
		add(working, facebook, band);
		// update(browser) loads the profile in the logged-in browser and update() reads it with a
		// new PageHTML; neither calls setStatus, so the status and timestamp cells stay empty.
		facebook.update(Window.browser);
		band.update();
		working.updateFriend(facebook);
		working.updateFriend(band);
		assertEquals("Daniel Roth", working.getItem(0).getText(3));
		assertEquals(Arrays.asList("", "", "Moon Riders", "Austin, United States", "Band", "Country / Folk", "2", ""),
				Arrays.asList(working.getItem(1).getText(0), working.getItem(1).getText(8), working.getItem(1).getText(3),
						working.getItem(1).getText(4), working.getItem(1).getText(5), working.getItem(1).getText(6),
						working.getItem(1).getText(7), working.getItem(0).getText(4)));
	}

	@Test
	void openProfileShowsTheProfileInABrowserWindow() {
		new Friend("YouTube", "cara").openProfile();
		// The profile window is taken as the newest shell, and its page loads after openProfile
		// returns.
		Shell window = Window.display.getShells()[Window.display.getShells().length - 1];
		Browser browser = Window.find(window, Browser.class, null);
		assertEquals("MMM Browser", window.getText());
		assertTrue(Window.waitFor(() -> browser.getText().contains("Cara Lopez"), 20000));
		assertEquals("http://www.youtube.com/user/cara", browser.getUrl());
		window.dispose();
	}

	@Test
	void addToFriendsSetsEachStatusAndStopsAtTheDemoLimit() {
		// addToFriend skips a friend only when this option is exactly "1" and the type is exactly
		// Band, giving Band excluded with no page sent.
		mmm.parametres[20][0] = "1"; // Exclude bands
		Friend heidi = new Friend("Myspace", "heidi");
		Friend[] list = {heidi, new Friend("Myspace", "carol"), new Friend("Myspace", "nobody"),
				new Friend(new String[] {"Myspace", "thekites", "The Kites", "", "", "Band"})};
		add(working, list);
		mmm.jobEnCours = true;
		mmm.addToFriends(Window.tabfriends, Window.tabFolder, "Hello", Window.browser, Window.label, Window.display);
		Window.waitJob();
		// Each status is the answerTab text of the marker div found after sending, so nobody gets
		// Invalid FriendID! and carol Refused.
		assertEquals(Arrays.asList("Requested", "Refused", "Invalid FriendID!", "Band excluded"), Window.column(working, 0));
		assertTrue(heidi.getTimestamp().endsWith(Util.getDate().substring(6)));
		// Only heidi is selected now, and her second request finds the alreadySent marker.
		working.setSelection(0);
		mmm.jobEnCours = true;
		mmm.addToFriends(Window.tabfriends, Window.tabFolder, "Hello", Window.browser, Window.label, Window.display);
		Window.waitJob();
		assertEquals("Already Sent", heidi.getStatus());
		// demo: 20 requests at a time
		working.cleanTabFriends();
		ArrayList<Friend> many = new ArrayList<Friend>();
		// The 22 ids run from nobodya to nobodyv, 'a' plus 0 to 21.
		for (int i = 0; i < 22; i++) many.add(new Friend("Myspace", "nobody" + (char) ('a' + i)));
		add(working, many.toArray(new Friend[0]));
		// pressEnter's condition waits for index 20 to have a status; the asserts expect it
		// answered, index 21 never sent, and the label back at Ready.
		Window.pressEnter(() -> !many.get(20).getStatus().isEmpty());
		mmm.jobEnCours = true;
		mmm.addToFriends(Window.tabfriends, Window.tabFolder, "Hello", Window.browser, Window.label, Window.display);
		Window.waitJob();
		assertEquals("Invalid FriendID!", many.get(20).getStatus());
		assertEquals("", many.get(21).getStatus());
		assertEquals("Ready.", Window.label.getText());
	}

	@Test
	void commentFriendsSetsEachStatusAndAsksAnEmptyComment() {
		// The option gives the comment text; with markup in it, the YouTube page answers with the
		// noHtml marker.
		mmm.parametres[14][0] = "Nice <b>song</b>";
		Friend cara = new Friend("YouTube", "cara");
		add(friends, new Friend("Myspace", "carol"), new Friend("Myspace", "heidi"), cara);
		mmm.jobEnCours = true;
		mmm.commentFriends(Window.tabfriends, Window.tabFolder, "", Window.browser, Window.label, Window.display);
		Window.waitJob();
		assertEquals(Arrays.asList("Commented", "Not your friend!", "No HTML"), Window.column(friends, 0));
		mmm.parametres[14][0] = "";
		// The option is now empty, so the comment is asked in a dialog, here for cara alone.
		friends.setSelection(2);
		Window.answerDialogs("Nice song");
		mmm.jobEnCours = true;
		mmm.commentFriends(Window.tabfriends, Window.tabFolder, "", Window.browser, Window.label, Window.display);
		Window.waitJob();
		assertEquals("Commented", cara.getStatus());
		// the comment asked is left empty and OK: nothing is sent
		cara.setStatus("");
		Window.answerDialogs("");
		mmm.jobEnCours = true;
		mmm.commentFriends(Window.tabfriends, Window.tabFolder, "", Window.browser, Window.label, Window.display);
		Window.waitJob();
		assertEquals("", cara.getStatus());
		// the comment asked is cancelled: nothing is sent
		mmm.parametres[14][0] = "";
		// While commentFriends waits on its comment dialog, this timer presses Cancel in any shell
		// that has one, and the job ends at once with jobEnCours cleared.
		Window.display.timerExec(1000, () -> {
			for (Shell dialog : Window.display.getShells()) {
				Button cancel = Window.find(dialog, Button.class, "Cancel");
				if (cancel != null) cancel.notifyListeners(SWT.Selection, new Event());
			}
		});
		mmm.jobEnCours = true;
		mmm.commentFriends(Window.tabfriends, Window.tabFolder, "", Window.browser, Window.label, Window.display);
		assertFalse(mmm.jobEnCours);
	}

	@Test
	void optionsArePushedToTheBrowser() {
		mmm.updateParameters(mmm.parametres, Window.browser);
		// askParam blocks on the options dialog, so the edits and the Save press are scheduled
		// beforehand; pushParameters then puts the Twitter account into row 4, column 1.
		Window.display.timerExec(500, () -> {
			for (Shell dialog : Window.display.getShells()) {
				Button save = Window.find(dialog, Button.class, "Save");
				if (save == null) continue;
				((Text) after(dialog, "Twitter account")).setText("bob");
				((Button) after(dialog, "Display all CAPTCHAs")).setSelection(true);
				save.notifyListeners(SWT.Selection, new Event());
			}
		});
		mmm.parametres = Util.askParam(mmm.parametres);
		mmm.pushParameters(mmm.parametres, Window.browser);
		assertEquals("bob", Window.browser.getAccountTab()[4][1]);
		assertTrue(Window.browser.displayAllCaptcha);
		// The browser is shared with the other tests, so the accounts and option 17 are set again
		// and pushed.
		Window.accounts();
		mmm.parametres[17][0] = "0";
		mmm.pushParameters(mmm.parametres, Window.browser);
	}

	// The option's field: the control created right after its label
	static Control after(Shell dialog, String label) {
		Control[] children = dialog.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Label && ((Label) children[i]).getText().equals(label)) return children[i + 1];
		}
		// Reached when no label in the dialog has this text.
		return null;
	}
}
