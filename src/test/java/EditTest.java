/*
 * Exercises TabFriends on the first tab: inserting through the network and id dialogs, the
 * network, text and empty-status filters, selection in a filtered view, status edits, removal, and
 * the retry of rows whose name is No response. The shared table is emptied before each test, so
 * row indexes start from 0.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Edit > Insert, Delete, Set status, Clean status and the filters; the table rules they rest on.
 */
@ExtendWith(Window.class)
class EditTest {
	static TabFriends table;

	@BeforeAll
	static void tables() {
		table = Window.tabfriends[0];
	}

	@BeforeEach
	void clean() {
		table.cleanTabFriends();
	}

	@Test
	void insertAsksNetworkAndIdAndAddsNothingForAnEmptyId() {
		Window.answerDialogs("Facebook", "chloe");
		table.addFriend();
		// An empty id answer makes Friend() leave the id blank, and such a friend is not added.
		Window.answerDialogs("Myspace", "");
		table.addFriend();
		// The same network and id again must not add a second row, so the count stays 1.
		Window.answerDialogs("Facebook", "chloe");
		table.addFriend();
		assertEquals(1, table.getItemCount());
		assertEquals("Facebook", table.getItem(0).getText(1));
		assertEquals("chloe", table.getItem(0).getText(2));
	}

	@Test
	void deleteAndStatusWorkOnTheSelectedRowsOfAFilteredTable() {
		Friend a = new Friend(new String[] {"Myspace", "carol", "Carol Diaz", "", "", "", "", "", "Requested"});
		Friend b = new Friend(new String[] {"Facebook", "chloe", "Chloe Dupont"});
		Friend c = new Friend(new String[] {"Myspace", "dave", "Dave Evans"});
		for (Friend friend : new Friend[] {a, b, c}) table.addFriend(friend);
		table.applyFilterNetwork("Myspace");
		// With only the Myspace rows shown, index 1 is dave, not chloe.
		table.setSelection(1);
		assertArrayEquals(new Friend[] {c}, table.getSelectedFriends());
		// setStatus also stamps the timestamp with Util.getDate(), and updateFriend copies both
		// into the row; only the date from index 6 on is compared.
		c.setStatus("Met at the concert");
		table.updateFriend(c);
		assertEquals("Met at the concert", table.getItem(1).getText(0));
		assertTrue(table.getItem(1).getText(8).endsWith(Util.getDate().substring(6)));
		a.setStatus("");
		table.removeFriend(c);
		// a's blank status is never pushed with updateFriend, so the empty cell in row 0 means the
		// rows are rebuilt from the friends when the filter goes.
		table.removeFilter();
		assertEquals(Arrays.asList("carol", "chloe"), Window.column(table, 2));
		assertEquals("", table.getItem(0).getText(0));
	}

	@Test
	void filtersKeepTheMatchingRowsUntilRemoved() {
		table.addFriend(new Friend(new String[] {"Myspace", "carol", "Carol Diaz", "Seville", "Spain", "Female", "25", "3", "Requested"}));
		table.addFriend(new Friend(new String[] {"Twitter", "celia", "Celia Moreau", "Nantes"}));
		table.addFriend(new Friend(new String[] {"Myspace", "thekites", "The Kites", "Manchester", "", "Band", "Indie / Rock"}));
		table.applyFilter("ROCK");
		assertEquals(Arrays.asList("thekites"), Window.column(table, 2));
		table.removeFilter();
		// The filters stack: carol drops out for its status, thekites for its network, leaving
		// celia.
		table.filterEmptyStatus();
		table.applyFilterNetwork("Twitter");
		assertEquals(Arrays.asList("celia"), Window.column(table, 2));
		table.removeFilter();
		table.applyFilter("seville");
		assertEquals(Arrays.asList("carol"), Window.column(table, 2));
		table.removeFilter();
		assertEquals(Arrays.asList("carol", "celia", "thekites"), Window.column(table, 2));
	}

	@Test
	void noResponseRowsOfAFilteredTableAreRetriedUpToMaxError() throws Exception {
		Window.startStub();
		// The third value is the name, so No response sits in column 3.
		Friend carol = new Friend(new String[] {"Myspace", "carol", "No response"});
		Friend dave = new Friend(new String[] {"Myspace", "dave", "No response"});
		// With 5 errors already, dave is expected to stay untouched while carol's count goes from
		// 0 to 1.
		dave.setError(5);
		table.addFriend(new Friend(new String[] {"Facebook", "chloe", "Chloe Dupont"}));
		table.addFriend(carol);
		table.addFriend(dave);
		// the rows are those of the visible friends
		table.applyFilterNetwork("Myspace");
		table.setUpdating(1);
		table.updateUpdatingFriends();
		assertEquals(1, carol.getError());
		assertEquals(Arrays.asList("Updating...", "No response"), Window.column(table, 3));
		Window.waitUpdates(table);
		assertEquals(Arrays.asList("Carol Diaz", "No response"), Window.column(table, 3));
		assertEquals("Seville, Spain", table.getItem(0).getText(4));
	}
}
