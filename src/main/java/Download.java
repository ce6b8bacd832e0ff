import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads the friend list of a friend, page after page, into a table.
 */
public class Download {
	private TabFriends table;
	private Friend friend;

	public Download(TabFriends table, Friend friend) {
		this.table = table;
		this.friend = friend;
	}

	// Adds each friend id not yet in the table; stops when the monitor is cancelled
	public void getDownLoadList(IProgressMonitor monitor) {
		String network = friend.getNetwork();
		String url = MMMBrowser.getAddress(network, "friends", friend.getFriendid(), 1);
		monitor.beginTask(Util.translate("Retrieving friends..."), IProgressMonitor.UNKNOWN);
		// Ends on an empty address: the network has no friends row, or nextPage found no next link
		// on the last page.
		while (!url.isEmpty() && !monitor.isCanceled()) {
			PageHTML page = new PageHTML();
			// A page that fails to load ends the list.
			if (!page.navigateTo(url)) break;
			for (String friendid : MMMBrowser.friendIds(page, network)) {
				if (!table.containsFriendId(network, friendid)) {
					table.addFriend(new Friend(network, friendid));
				}
				// Counts every id read, duplicates included.
				monitor.worked(1);
			}
			url = MMMBrowser.nextPage(page);
		}
		monitor.done();
	}
}
