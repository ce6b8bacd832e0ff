/*
 * Saves both tabs and the options to a .mmm file, clears what it can, opens the file again and
 * checks that every friend field, the options, the shell title and the label come back. fields
 * lists the ten Friend values in the order Friend(String[]) takes them, so each friend can be
 * compared with the array it was built from.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * A .mmm file keeps every option and both tabs.
 */
@ExtendWith(Window.class)
class FileTest {

	static String[] fields(Friend friend) {
		return new String[] {friend.getNetwork(), friend.getFriendid(), friend.getName(), friend.getCity(), friend.getCountry(),
				friend.getType(), friend.getInfo(), friend.getFriends(), friend.getStatus(), friend.getTimestamp()};
	}

	@Test
	void saveThenOpenKeepsOptionsAndBothTabs() throws Exception {
		String[] carol = {"Myspace", "carol", "Carol Diaz", "Seville", "Spain", "Female", "25", "3", "Met at the gig; nice", "12 Dec 2026 10:00"};
		String[] celia = {"Twitter", "celia", "Celia Moreau", "Nantes", "", "", "", "", "", ""};
		Window.tabfriends[0].addFriend(new Friend(carol));
		Window.tabfriends[1].addFriend(new Friend(celia));
		// The option mixes ";", line breaks and an empty line, all of which must come back
		// unchanged.
		mmm.parametres[14][0] = "Hello; friend\nsee you; soon\n\nbye";
		mmm.parametres[21][0] = "FILTERrock";
		File file = File.createTempFile("save", ".mmm");
		file.deleteOnExit();
		mmm.saveFile(file.getPath(), Window.label, Window.browser, Window.tabfriends);
		// Saving clears the tab's changed flag.
		assertFalse(Window.tabfriends[0].isChanged());

		mmm.parametres[14][0] = "";
		mmm.parametres[21][0] = "";
		Window.tabfriends[0].cleanTabFriends();
		mmm.openFile(file.getPath(), Window.label, Window.browser, Window.tabFolder, Window.tabfriends, Window.display, Window.shell);
		assertEquals("Hello; friend\nsee you; soon\n\nbye", mmm.parametres[14][0]);
		assertEquals("FILTERrock", mmm.parametres[21][0]);
		assertEquals("alice", mmm.parametres[8][0]);
		assertEquals(1, Window.tabfriends[0].getFriendList().size());
		assertArrayEquals(carol, fields(Window.tabfriends[0].getFriendList().get(0)));
		assertArrayEquals(celia, fields(Window.tabfriends[1].getFriendList().get(0)));
		// Column 4 is rebuilt from the loaded friend as city and country joined by a comma.
		assertEquals("Seville, Spain", Window.tabfriends[0].getItem(0).getText(4));
		assertEquals(file.getPath(), Window.shell.getText());
		assertEquals("Ready.", Window.label.getText());
	}
}
