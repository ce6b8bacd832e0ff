/*
 * Drives the main window as a user would: connects through the Connect menu item, loads a friend
 * list page in the embedded browser, presses the button that adds that page's friends, and checks
 * the ids and request statuses in the working tab.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

/**
 * Through mmm.main: the button Add To Friends From Current Page, after MMM > Myspace > Connect.
 */
class AddFromPageTest {

	@Test
	void addFromCurrentPageRetrievesIntoWorkingThenSendsRequests() throws Throwable {
		Window.accounts();
		Window.runMain(Window.mmmFile(), main -> {
			Browser browser = Window.find(main, Browser.class, null);
			Window.select(main.getMenuBar(), "Connect");
			browser.setUrl("http://www.myspace.com/erin/friends?page=1");
			// setUrl returns before the page loads, so the test polls the page text for up to 20
			// seconds before pressing the button.
			assertTrue(Window.waitFor(() -> browser.getText().contains("Grace Hall"), 20000));
			Window.find(main, Button.class, "Add To Friends From Current Page").notifyListeners(SWT.Selection, new Event());
			TabFriends working = Window.mainTables(main)[1];
			assertEquals(Arrays.asList("heidi", "grace", "frank", "alice"), Window.column(working, 2));
			assertEquals(Arrays.asList("Requested", "Refused", "Refused", "Refused"), Window.column(working, 0));
		});
	}
}
