/*
 * Runs the program through Window.runMain with a file holding only the parameters. It drives the
 * address bar and the browser toolbar, then starts Update My Friends List and presses Cancel
 * Operations at once. Page checks poll with Window.waitFor, which keeps dispatching events while
 * the browser loads.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;

/**
 * Through mmm.main: the browser's toolbar and address bar, and Cancel Operations.
 */
class ToolbarTest {

	@Test
	void toolbarNavigatesAndCancelStopsARetrieval() throws Throwable {
		Window.accounts();
		Window.runMain(Window.mmmFile(), main -> {
			Browser browser = Window.find(main, Browser.class, null);
			Text location = Window.find(main, Text.class, null);
			ToolBar toolbar = Window.find(main, ToolBar.class, null);
			location.setText("http://www.myspace.com/carol");
			tool(toolbar, "Go");
			assertTrue(Window.waitFor(() -> browser.getText().contains("Carol Diaz"), 20000));
			location.setText("http://www.myspace.com/dave");
			// DefaultSelection is the event Enter raises in a Text, so this step goes through the
			// address bar's own handler instead of the Go button.
			location.notifyListeners(SWT.DefaultSelection, new Event());
			assertTrue(Window.waitFor(() -> browser.getText().contains("Dave Evans"), 20000));
			tool(toolbar, "Back");
			assertTrue(Window.waitFor(() -> location.getText().equals("http://www.myspace.com/carol"), 20000));
			tool(toolbar, "Forward");
			assertTrue(Window.waitFor(() -> location.getText().equals("http://www.myspace.com/dave"), 20000));
			tool(toolbar, "Reload");
			// Reload and Stop are only fired; nothing is checked after them.
			tool(toolbar, "Stop");
			// Cancel Operations right after the retrieval starts
			TabFriends friends = Window.mainTables(main)[0];
			Window.select(main.getMenuBar(), "Update My Friends List");
			Button cancel = Window.find(main, Button.class, "Cancel Operations");
			cancel.notifyListeners(SWT.Selection, new Event());
			// A condition that never holds makes waitFor simply run the event loop for four
			// seconds, which gives the cancelled job time to end.
			Window.waitFor(() -> false, 4000);
			// At most one row may have been added before the cancel took effect.
			assertTrue(friends.getItemCount() <= 1);
			assertTrue(Arrays.stream(main.getChildren()).anyMatch(c -> c instanceof Label && ((Label) c).getText().equals("Ready.")));
		});
	}

	/**
	 * Fires a selection on every item with this text; a text that matches no item does nothing.
	 */
	static void tool(ToolBar toolbar, String text) {
		for (ToolItem item : toolbar.getItems()) {
			if (item.getText().equals(text)) item.notifyListeners(SWT.Selection, new Event());
		}
	}
}
