import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Test helper: starts the networks' stand-in, builds the main window's parts as mmm.main does,
 * runs mmm.main itself with a scenario, and answers dialogs. As an extension, it opens the window for a test class.
 */
class Window implements BeforeAllCallback, AfterAllCallback {
	/**
	 * These fields are static and shared by every test class in one run.
	 */
	static java.lang.Process stub;
	static Display display;
	static Shell shell;
	static TabFolder tabFolder;
	static TabFriends[] tabfriends;
	static Label label;
	static MMMBrowser browser;

	// extra: the stand-in's CAPTCHA period
	static void startStub(String... extra) throws Exception {
		// Only one server is started per run. Later calls reuse it whatever extra they pass.
		if (stub != null) return;
		ArrayList<String> command = new ArrayList<String>(java.util.Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"stubs/Networks.java", System.getProperty("stub.port", "8787"), "stubs/members.txt"));
		command.addAll(java.util.Arrays.asList(extra));
		stub = new ProcessBuilder(command).redirectErrorStream(true).start();
		// The shutdown hook kills the server process when the test run exits.
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
		// This blocks until the server prints its first line. Errors are merged into the output,
		// so a startup error becomes the exception message.
		String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
		if (line == null || !line.contains("listening")) throw new IllegalStateException("stand-in: " + line);
	}

	// The own accounts of the stand-in in the options, as Tools > Options leaves them
	static void accounts() {
		// Each account takes two rows of mmm.parametres: the login at i and the password at i + 1.
		for (int i : new int[] {0, 4, 6, 8}) {
			mmm.parametres[i][0] = "alice";
			mmm.parametres[i + 1][0] = "secret";
		}
	}

	static void open() throws Exception {
		startStub();
		display = new Display();
		shell = new Shell(display);
		shell.setLayout(new org.eclipse.swt.layout.FillLayout());
		tabFolder = new TabFolder(shell, SWT.BORDER);
		// Tests rely on this order: index 0 is Friends and index 1 is Working.
		tabfriends = new TabFriends[] {new TabFriends(tabFolder, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION, "Friends"),
				new TabFriends(tabFolder, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION, "Working")};
		for (TabFriends table : tabfriends) {
			TabItem item = new TabItem(tabFolder, 0);
			item.setControl(table);
			item.setText(table.getTabName());
		}
		label = new Label(shell, SWT.BORDER);
		browser = new MMMBrowser(shell, label);
		shell.setSize(1260, 700);
		shell.open();
		accounts();
		// This runs after accounts() so that the browser receives the logins.
		mmm.pushParameters(mmm.parametres, browser);
	}

	static void close() {
		// Disposing the display also disposes the shell and its widgets. The display is null if
		// open never ran.
		if (display != null) display.dispose();
	}

	public void beforeAll(ExtensionContext context) throws Exception {
		open();
	}

	public void afterAll(ExtensionContext context) {
		close();
	}

	// Dispatches events until the condition holds, for at most ms
	static boolean waitFor(BooleanSupplier condition, int ms) {
		long end = System.currentTimeMillis() + ms;
		Display current = Display.getCurrent();
		Runnable wake = () -> { };
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// The empty timer wakes sleep every 50 ms. Without it, sleep could block past the
			// deadline when no event arrives.
			current.timerExec(50, wake);
			if (!current.readAndDispatch()) current.sleep();
		}
		// The condition is checked again, so the result is true only if it holds at the end.
		return condition.getAsBoolean();
	}

	// Waits for the end of a job started with mmm.jobEnCours = true
	static void waitJob() {
		// A job running longer than 3 minutes is simply left; nothing fails here.
		waitFor(() -> !mmm.jobEnCours, 180000);
	}

	// Fills the "Updating..." rows until none is left, as the program's later calls do
	static void waitUpdates(TabFriends table) {
		waitFor(() -> {
			table.updateUpdatingFriends();
			return table.getUpdating() == 0;
		}, 60000);
	}

	static ArrayList<String> column(TabFriends table, int column) {
		ArrayList<String> texts = new ArrayList<String>();
		for (int i = 0; i < table.getItemCount(); i++) texts.add(table.getItem(i).getText(column));
		return texts;
	}

	// Once ready holds (read on another thread: no SWT call in it), answers the modal box then shown with Enter
	static void pressEnter(BooleanSupplier ready) {
		// The display is captured here because Display.getCurrent is null on the new thread.
		Display target = Display.getCurrent();
		new Thread(() -> {
			try {
				while (!ready.getAsBoolean()) Thread.sleep(100);
				// The fixed 2.5 s delay gives the modal box time to open after ready first holds.
				Thread.sleep(2500);
			} catch (InterruptedException e) {
				return;
			}
			for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
				Event event = new Event();
				event.type = type;
				event.keyCode = SWT.CR;
				// A key down then a key up of Return go to the control that has focus.
				target.post(event);
			}
		}).start();
	}

	// Answers the next Util.openDialog calls, one text each ("" = an empty answer)
	static void answerDialogs(String... answers) {
		Display current = Display.getCurrent();
		ArrayList<Shell> answered = new ArrayList<Shell>();
		// The timer checks every 300 ms until every answer is used. Each dialog is answered once,
		// in the order the answers are given.
		current.timerExec(300, new Runnable() {
			public void run() {
				for (Shell dialog : current.getShells()) {
					Text text = find(dialog, Text.class, null);
					Button ok = find(dialog, Button.class, "OK");
					if (!answered.contains(dialog) && text != null && ok != null && answered.size() < answers.length) {
						answered.add(dialog);
						text.setText(answers[answered.size() - 1]);
						ok.notifyListeners(SWT.Selection, new Event());
					}
				}
				if (answered.size() < answers.length) current.timerExec(300, this);
			}
		});
	}

	@SuppressWarnings("unchecked")
	static <T extends Control> T find(Control control, Class<T> type, String text) {
		// A text may be given only when type is Button or a subclass; with another type, the cast
		// throws ClassCastException.
		if (type.isInstance(control) && (text == null || ((Button) control).getText().equals(text))) return (T) control;
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				T found = find(child, type, text);
				// The search is depth-first: the first match in child order wins.
				if (found != null) return found;
			}
		}
		return null;
	}

	// Selects the menu item with this text, somewhere under the menu
	static boolean select(Menu menu, String text) {
		for (MenuItem item : menu.getItems()) {
			if (item.getText().equals(text)) {
				item.notifyListeners(SWT.Selection, new Event());
				return true;
			}
			// The search goes into submenus; only the first matching item is selected.
			if (item.getMenu() != null && select(item.getMenu(), text)) return true;
		}
		return false;
	}

	// A .mmm file with the parameters of mmm.parametres and the given friend lines
	static File mmmFile(String... friendLines) throws Exception {
		File file = File.createTempFile("test", ".mmm");
		file.deleteOnExit();
		try (FileWriter writer = new FileWriter(file)) {
			// Only the first column of each parameter row is written, as a Param line.
			for (String[] parametre : mmm.parametres) writer.write("Param;" + parametre[0] + "\n");
			for (String line : friendLines) writer.write(line + "\n");
		}
		return file;
	}

	/**
	 * Runs mmm.main on this thread with the file; once the file is open, the scenario gets the main shell, then the
	 * window is closed. A failure of the scenario is thrown here.
	 */
	static void runMain(File file, Consumer<Shell> scenario) throws Throwable {
		startStub();
		Throwable[] failure = new Throwable[1];
		Thread mainThread = Thread.currentThread();
		Runnable step = new Runnable() {
			public void run() {
				Display current = Display.getCurrent();
				Shell main = null;
				for (Shell candidate : current.getShells()) {
					// The main shell is the one with a menu bar; if several have one, the last
					// wins.
					if (candidate.getMenuBar() != null) main = candidate;
				}
				// mmm.main goes on (home page, version check, file) until the title shows the file
				if (main == null || !main.getText().equals(file.getPath())) {
					current.timerExec(200, this);
					return;
				}
				try {
					scenario.accept(main);
				} catch (Throwable e) {
					failure[0] = e;
				}
				// Clearing the changed flags keeps close from asking about unsaved changes. That
				// question would block with nobody to answer it.
				for (TabFriends table : mainTables(main)) table.setChanged(false);
				// The scenario may already have closed the window.
				if (!main.isDisposed()) main.close();
			}
		};
		new Thread(() -> {
			// the display can be found while its constructor still runs: try until it takes the step
			while (true) {
				try {
					Thread.sleep(200);
					// findDisplay can give null, or asyncExec can fail while the display is being
					// built. Both throw RuntimeException, and the loop retries after 200 ms.
					Display.findDisplay(mainThread).asyncExec(step);
					return;
				} catch (InterruptedException e) {
					return;
				} catch (RuntimeException e) {
					// not ready yet
				}
			}
		}).start();
		// mmm.main runs the event loop on this thread and returns once the main window is closed.
		// Only then is the scenario's failure rethrown.
		mmm.main(new String[] {file.getPath()});
		if (failure[0] != null) throw failure[0];
	}

	static TabFriends[] mainTables(Shell main) {
		TabFolder folder = find(main, TabFolder.class, null);
		// Tabs 0 and 1 must hold TabFriends tables, or the cast fails.
		return new TabFriends[] {(TabFriends) folder.getItem(0).getControl(), (TabFriends) folder.getItem(1).getControl()};
	}
}
