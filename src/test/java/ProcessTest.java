/*
 * Drives Process.run directly on a table of the window that the Window extension opens before
 * these tests and disposes after them. The first test imports the same friend list twice, and the
 * second cancels the monitor before the run starts.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * A friend's friend list into a table through Process and Download.
 */
@ExtendWith(Window.class)
class ProcessTest {

	@Test
	void processReadsEveryPageOnceEach() throws Exception {
		TabFriends table = Window.tabfriends[1];
		table.cleanTabFriends();
		Friend alice = new Friend("Myspace", "alice");
		new Process(table, alice).run(new NullProgressMonitor());
		new Process(table, alice).run(new NullProgressMonitor());
		// The server pages friend lists three links at a time, so these eight ids need three
		// pages. The second run adding no row shows that friends already in the table are not
		// added again.
		assertEquals(Arrays.asList("carol", "dave", "erin", "frank", "grace", "thekites", "moonriders", "oscar"),
				Window.column(table, 2));
		assertEquals("Myspace", table.getItem(7).getText(1));
	}

	@Test
	void cancelledMonitorStopsTheDownload() throws Exception {
		TabFriends table = Window.tabfriends[0];
		table.cleanTabFriends();
		NullProgressMonitor monitor = new NullProgressMonitor();
		monitor.setCanceled(true);
		new Process(table, new Friend("Myspace", "alice")).run(monitor);
		// A monitor cancelled before run starts leaves the cleaned table with no rows.
		assertEquals(0, table.getItemCount());
	}
}
