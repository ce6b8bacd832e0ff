/**
 * A friend of a network: its details, its status in MMM, and the actions sent to it.
 */
public class Friend {
	// Fields in the order of a .mmm or csv line
	String network = "";
	String friendid = "";
	String name = "";
	String city = "";
	String country = "";
	String type = "";
	String info = "";
	String friends = "";
	String status = "";
	String timestamp = "";
	boolean visible = true;
	int error = 0; // number of retries after "No response"

	// Takes network, friendid, name, city, country, type, info, friends, status, timestamp (a csv line stops at status)
	public Friend(String[] tab) {
		// Pads to ten fields with "", so a short array (a csv line, or just network and id) leaves
		// the rest empty; extra entries are ignored.
		String[] fields = new String[10];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = (i < tab.length) ? tab[i] : "";
		}
		network = fields[0]; friendid = fields[1]; name = fields[2]; city = fields[3]; country = fields[4];
		type = fields[5]; info = fields[6]; friends = fields[7]; status = fields[8]; timestamp = fields[9];
	}

	public Friend(String network, String friendid) {
		// Goes through the array form, so every other field is "" rather than null.
		this(new String[] {network, friendid});
	}

	// Edit > Insert: asks the network and the friend id; an empty answer leaves a blank id, which is never added
	public Friend() {
		network = Util.openDialog(Util.translate("Network") + " ?", "Myspace");
		if (!network.isEmpty()) {
			friendid = Util.openDialog(Util.translate("Friend Id") + " ?");
		}
	}

	public String getNetwork() { return network; }
	public String getFriendid() { return friendid; }
	public String getName() { return name; }
	public String getCity() { return city; }
	public String getCountry() { return country; }
	public String getType() { return type; }
	public String getInfo() { return info; }
	public String getFriends() { return friends; }
	public String getStatus() { return status; }
	public String getTimestamp() { return timestamp; }
	public boolean isVisible() { return visible; }
	public int getError() { return error; }

	public void setName(String name) { this.name = name; }
	public void setVisible(boolean visible) { this.visible = visible; }
	public void setError(int error) { this.error = error; }

	public void setStatus(String status) {
		this.status = status;
		// Every status change restamps the time, even a change to "".
		timestamp = Util.getDate();
	}

	// True when one of the columns contains the text, ignoring case
	public boolean matchFilter(String filtre) {
		// An empty filter matches every friend, since any text contains "".
		String text = filtre.toLowerCase();
		String[] columns = {status, network, friendid, name, city, country, type, info, friends, timestamp};
		for (String column : columns) {
			if (column.toLowerCase().contains(text)) return true;
		}
		return false;
	}

	// Details from the profile page: name, city, country, type, info, friends. Runs on worker threads: no SWT call.
	public void update() {
		// A new PageHTML on each call, so nothing is shared with the browser's page or its tag
		// cache.
		setInfos(new PageHTML().autoNav(network, "getInfo", friendid));
	}

	// Details from the profile page opened in the logged-in browser
	public void update(MMMBrowser browser) {
		browser.navigateTo(MMMBrowser.getAddress(network, "profile", friendid, 0));
		setInfos(browser.getPage().autoNav(network, "getInfo", friendid));
	}

	// Only the name, from the page already shown
	public void updateFast(MMMBrowser browser) {
		// Only entry 0 is read; the other details keep their values.
		name = Util.cleanString(browser.getPage().autoNav(network, "getInfo", friendid)[0]);
	}

	/**
	 * result needs at least six entries, in the order name, city, country, type, info, friends.
	 */
	private void setInfos(String[] result) {
		// cleanString keeps the first line and drops any ";"
		name = Util.cleanString(result[0]);
		city = Util.cleanString(result[1]);
		country = Util.cleanString(result[2]);
		type = Util.cleanString(result[3]);
		info = Util.cleanString(result[4]);
		friends = Util.cleanString(result[5]);
	}

	public void addToFriend(MMMBrowser browser, String message, String excludeBands) {
		// Both checks are exact and case-sensitive: only "1" and only "Band". An excluded friend
		// is sent nothing.
		if (excludeBands.contentEquals("1") && type.contentEquals("Band")) {
			setStatus(Util.translate("Band excluded"));
			return;
		}
		setStatus(browser.send(network, "add", friendid, message));
	}

	public void commentFriend(MMMBrowser browser, String comment) {
		setStatus(browser.send(network, "comment", friendid, comment));
	}

	public void openProfile() {
		Util.openBrowser(MMMBrowser.getAddress(network, "profile", friendid, 0));
	}
}
