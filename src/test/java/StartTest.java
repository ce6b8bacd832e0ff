/*
 * Runs the whole program through Window.runMain with a .mmm file that holds the parameters and
 * three friend lines. On the main shell it checks how the lines fill the tabs, the start page, the
 * selection count on the status line, three Tools entries and the question on exit. Boxes opened
 * by these steps are closed by Window.pressEnter, which posts Enter from another thread 2.5
 * seconds after its condition holds.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.jupiter.api.Test;

/**
 * The start, the question on exit, the status line and Tools > Help, Check for new version and About, through mmm.main.
 */
class StartTest {

	@Test
	void startOpensTheFileAndAsksBeforeClosingWithUnsavedChanges() throws Throwable {
		Window.accounts();
		// The first field names the tab and the third the id, so carol and celia land in Friends
		// and cara in Working. The Requested field shows up in column 0 of the Working table.
		File file = Window.mmmFile("Friends;Myspace;carol;Carol Diaz;Seville;Spain;Female;25;3;;",
				"Friends;Twitter;celia;Celia Moreau;Nantes;;;;;;", "Working;YouTube;cara;Cara Lopez;Madrid;Spain;Female;24;;Requested;");
		Window.runMain(file, main -> {
			TabFolder folder = Window.find(main, TabFolder.class, null);
			TabFriends[] tables = Window.mainTables(main);
			Browser browser = Window.find(main, Browser.class, null);
			assertEquals("Friends", folder.getItem(0).getText());
			assertEquals("Working", folder.getItem(1).getText());
			assertEquals(Arrays.asList("carol", "celia"), Window.column(tables[0], 2));
			assertEquals("Requested", tables[1].getItem(0).getText(0));
			assertEquals("http://www.app-vendor.example/mmmhome.html", browser.getUrl());
			// The status line counts the selected rows
			tables[0].selectAll();
			// selectAll raises no selection event, so the listener that updates the status line
			// has to be fired by hand.
			tables[0].notifyListeners(SWT.Selection, new Event());
			assertTrue(Arrays.stream(main.getChildren()).anyMatch(c -> c instanceof Label
					&& ((Label) c).getText().equals("2 friend(s) selected")));
			// Tools > Help, Check for new version, About
			Window.select(main.getMenuBar(), "Help");
			assertTrue(Window.waitFor(() -> browser.getUrl().endsWith("/faq.php"), 20000));
			Window.pressEnter(() -> true);
			Window.select(main.getMenuBar(), "Check for new version");
			Window.pressEnter(() -> true);
			Window.select(main.getMenuBar(), "About");
			// Unsaved changes, "No" keeps the window
			tables[0].setChanged(true);
			Window.pressEnter(() -> true);
			main.close();
			assertFalse(main.isDisposed());
		});
	}
}
