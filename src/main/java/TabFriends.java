/*
 * Keeps an SWT table in step with a list of Friend objects. friendList holds every friend in
 * order, and the table shows only the visible ones, so row i is the i-th visible friend. Adding,
 * updating and removing write the nine column texts from the friend's getters and change both the
 * rows and the list. Filters hide friends by deleting their rows and clearing their visible flag,
 * and removeFilter rebuilds all rows. Rows named "Updating..." are counted, and each call of
 * updateUpdatingFriends copies finished names into rows and starts worker threads to retry
 * unanswered friends.
 */
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Table with friends.
 * 
 */
public class TabFriends extends Table {
  
  /** columns title **/
  String[] titles = { 
      Util.translate("Status") + "             ", 
      Util.translate("Network") + "       ", 
      Util.translate("Friend Id") + "               ", 
      Util.translate("Name") + "                                             ", 
      Util.translate("Address") + "                                                                 ", 
      Util.translate("Type") + "        ", 
      Util.translate("Age / infos") + "                            ", 
      Util.translate("Friends") + "     ",
      Util.translate("Timestamp") + "              "
      };

  /** list of friends */
  ArrayList<Friend> friendList;
  /**
   * Set by the filter methods; removeFilter rebuilds the rows only while this is true.
   */
  boolean filterOn = false;
  /**
   * Set by top insertion, removal, update, clearing and background refresh; this class clears it
   * only through setChanged.
   */
  boolean changed = false;
  /**
   * Number of rows believed to show the "Updating..." placeholder; updateUpdatingFriends works
   * only while it is above zero.
   */
  int updating = 0;
  ArrayList<Integer> updatingItem;
  /**
   * Retry cap: a friend whose error count has reached 5 is no longer retried.
   */
  int maxError = 5;
  String tabName;
  
  public String getTabName() {
    return tabName;
  }

  public void setTabName(String tabName) {
    this.tabName = tabName;
  }

  public int getUpdating() {
    return updating;
  }

  public void setUpdating(int updating) {
    this.updating = updating;
  }

  public boolean isChanged() {
    return changed;
  }
  
  public void setChanged(boolean changed) {
    this.changed = changed;
  }
  private boolean isFilterOn() {
    return this.filterOn;
  }
  
  private void setFilterOn(boolean filterOn) {
    this.filterOn = filterOn;
  }
  
  /**
   * Counts visible friends through friendList to get each one's row, then puts it in the slot of
   * the selected item on that row. With visible A, B, C and rows 2 and 0 selected in that order,
   * the result is [C, A]. With no selection the array is empty.
   */
  public Friend[] getSelectedFriends() {
    int indice;
    Friend[] friendTab = new Friend[this.getSelectionCount()];
    if (this.getSelectionCount() > 0) {
      int tabIndex = -1;
      TableItem[] item = this.getSelection();
      Iterator<Friend> it = friendList.iterator();
      while (it.hasNext()) {
        Friend curFriend = it.next();
        if (curFriend.isVisible()) {
          tabIndex++;
          for (int i = 0; i < item.length; i++) {
            indice = this.indexOf(item[i]);
            if (indice == tabIndex) {
              friendTab[i] = curFriend;
            }
          }
        }
      }
      return friendTab;
    } else {
      return friendTab;
    }
  }

  public ArrayList<Friend> getFriendList() {
    return friendList;
  }

  /**
   * Adds a friend.
   * 
   * @param friend
   * @param top true=add friend at the top
   * @param withCheck 
   */
  public void addFriend(Friend friend, boolean top, boolean withCheck) {
    // Ids that are blank or only whitespace are ignored.
    if (friend.getFriendid().trim().isEmpty()) { return; }
    if (withCheck == true) {
      // A duplicate is a friend with the same network and friend id, not the same object.
      if (contains(friend) == true) { return; }
    }
    TableItem item;
    // Inserting at row 0 and at list index 0 together keeps the row order the same as the list
    // order.
    if (top == true) {
      item = new TableItem(this, SWT.NONE, 0);
      setChanged(true);
    } else {
      item = new TableItem(this, SWT.NONE);
    }
    item.setText(0, friend.getStatus());
    item.setText(1, friend.getNetwork());
    item.setText(2, friend.getFriendid());
    item.setText(3, friend.getName());
    item.setText(4, Util.buildAddress(friend));
    item.setText(5, friend.getType());
    item.setText(6, friend.getInfo());
    item.setText(7, friend.getFriends());
    item.setText(8, friend.getTimestamp());
    if (top == true) {
      friendList.add(0, friend);
    } else {
      friendList.add(friend);
    }
    // Counted so that updateUpdatingFriends knows a row still waits for its real name.
    if (friend.getName().contentEquals("Updating...") == true ) { 
      updating++;
    }
  }
  
  /**
   * Adds a friend at the end of list.
   * 
   * @param newfriend
   */
  public void addFriend(Friend newfriend) {
    // No trim here, so a whitespace-only id reaches the three-argument method, which rejects it.
    if (!newfriend.getFriendid().isEmpty()) {
      addFriend(newfriend, false, false);
    }
  }
  
  /**
   * Adds a friend at the end of list.
   */
  public void addFriend() {
    Friend newfriend = new Friend();
    // Goes through the blank-id check and the duplicate check before a row is made.
    addFriend(newfriend, false, true);
  }
  
  /**
   * Removes a friend.
   * 
   * @param friend
   */
  public void removeFriend(Friend friend) {
    // The row is removed first, because getTabIndex finds the row only while the friend is still
    // in the list.
    remove(this.getTabIndex(friend));
    friendList.remove(friend);
    setChanged(true);
  }
  
  /**
   * Updates a friend.
   * 
   * @param friend
   */
  public void updateFriend(Friend friend) {
    // Expects a visible friend that is in the list. The row is found by object identity through
    // getTabIndex.
    TableItem item = this.getItem(getTabIndex(friend));
    item.setText(0, friend.getStatus());
    item.setText(1, friend.getNetwork());
    item.setText(2, friend.getFriendid());
    item.setText(3, friend.getName());
    item.setText(4, Util.buildAddress(friend));
    item.setText(5, friend.getType());
    item.setText(6, friend.getInfo());
    item.setText(7, friend.getFriends());
    item.setText(8, friend.getTimestamp());
    setChanged(true);
  }

  /**
   * Load friend names in background in table.
   *
   */
  public void updateUpdatingFriends ()  {
    if (updating > 0) {
      boolean findUpdating = false;
      // Only the first 100 rows are scanned, so rows below that are neither refreshed nor retried.
      int maxItem = Math.min(this.getItemCount(), 100);  
      // Row i shows the i-th visible friend: with a filter on, it is not friendList.get(i).
      ArrayList<Friend> visibleList = new ArrayList<Friend>();
      for (Friend curFriend : friendList) {
        if (curFriend.isVisible()) visibleList.add(curFriend);
      }
      Util.trace("TabFriends.updateUpdatingFriends: " + updating + " remaining...");
      for (int i = 0 ; i < maxItem ; i++) {
        TableItem item = this.getItem(i);
        // If a row still shows the placeholder, the friend's current data is copied into it. The
        // counter drops by one and rises again if the friend's name is still the placeholder.
        if (item.getText(3).contentEquals("Updating...") == true) {
          findUpdating = true;
          Friend friend = visibleList.get(i);
          item.setText(0, friend.getStatus());
          item.setText(1, friend.getNetwork());
          item.setText(2, friend.getFriendid());
          item.setText(3, friend.getName());
          item.setText(4, Util.buildAddress(friend));
          item.setText(5, friend.getType());
          item.setText(6, friend.getInfo());
          item.setText(7, friend.getFriends());
          item.setText(8, friend.getTimestamp());
          updating--;
          if (friend.getName().contentEquals("Updating...") == true ) { 
            updating++;
          }
        }
        // New retries start only while fewer than three rows are pending. Each retry raises
        // updating, so one scan stops starting workers once the count reaches three.
        if (updating < 3) {
          if ((item.getText(3).contentEquals("No response") == true) 
              || (item.getText(3).contentEquals("Pas de r\u00e9ponse") == true)) {
            Friend friend = visibleList.get(i);
            if (friend.getError() < maxError) {
              Runnable jobFriend = new Runnable() {
                @Override
                public void run() {
                  friend.update();
                }
              };
              // The placeholder name and the counter increment mark this row so a later call
              // refreshes it when the worker finishes. The name is set before the worker starts,
              // so it cannot overwrite the name the worker sets.
              friend.setName("Updating...");
              Thread worker = new Thread(jobFriend);
              worker.start();
              // Each retry adds one error. After maxError retries the row keeps its no-response
              // text.
              friend.setError(friend.getError() + 1);
              item.setText(3, "Updating...");
              findUpdating = true;
              updating++;
            }
          }
        }
      }
      // If no scanned row showed the placeholder, the counter is reset so that later calls do
      // nothing.
      if (findUpdating == false) {
        updating = 0;
      }
      setChanged(true);
    }
  }
  /**
   * Redraws every row from the friend list.
   */
  public void refresh() {
    // Each updateFriend call searches the list again from the start to find the friend's row.
    for (Friend friend : friendList) {
      if (friend.isVisible()) {
        updateFriend(friend);
      }
    }
  }

  /**
   * Clean table: Removes all friends.
   *
   */
  public void cleanTabFriends() {
    removeAll();
    friendList.clear();
    setChanged(true);
  }

  /**
   * Tells if this friend exists already in the table.
   * 
   * @param friend
   * @return
   */
  public boolean contains(Friend friend) {
    Iterator<Friend> it = friendList.iterator();
    
    while (it.hasNext()) {
      Friend curFriend = it.next();
      // Compares network and friend id by content, the same rule addFriend uses for duplicates.
      if ((friend.getNetwork().contentEquals(curFriend.getNetwork()) == true) 
          && (friend.getFriendid().contentEquals(curFriend.getFriendid()) == true)) {
        return true;
      } 
    }
    return false;
  }
  
  /**
   * Tells if this friend exists already in the table.
   * 
   * @param network
   * @param friendid
   * @return
   */
  public boolean containsFriendId(String network, String friendid) {
    Iterator<Friend> it = friendList.iterator();
    
    while (it.hasNext()) {
      Friend curFriend = it.next();
      if ((curFriend.getNetwork().contentEquals(network) == true) 
          && (curFriend.getFriendid().contentEquals(friendid) == true)) {
        return true;
      } 
    }
    return false;
  }
  
  public TabFriends(Composite parent, int style, String tabName) {
    super(parent, style);
    setTabName(tabName);
    for (int t = 0; t < titles.length; t++) {
      TableColumn column = new TableColumn(this, SWT.NONE);
      column.setText(titles[t]);
      // Packing sizes each column to its title, so the trailing spaces padded onto the titles set
      // the starting widths.
      column.pack();
      column.setMoveable(true);
      column.setResizable(true);
    }
    setLinesVisible(true);
    setHeaderVisible(true);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    setLayoutData(data);
    // The list must exist before any friend is added.
    friendList = new ArrayList<Friend>();
  }

  /**
   * SWT widgets throw on subclassing unless this check is overridden.
   */
  @Override
  protected void checkSubclass() {
    // Disable the check that prevents subclassing of SWT components with parent parameter
  }
  
  public void sortByColumn(int index) {
  }


 /**
  * Apply a filter on the Friend table. Only friends corresponding to the filter are kept in table. 
  * 
  * @param filtre
  */
  public void applyFilter(String filtre) {
    // tabIndex follows the row of the current visible friend. After a removal the rows below move
    // up, so the minus and plus cancel and the index stays the same. With visible A, B, C and B
    // failing, A is at 0 and B is removed at row 1. C then sits at row 1, and the index is still
    // 1.
    int tabIndex = 0;
    Iterator<Friend> it = friendList.iterator();
    while (it.hasNext()) {
      Friend curFriend = it.next();
      // Friends that are already hidden are skipped, so successive filters narrow the table
      // further.
      if (curFriend.isVisible()) {
        if (curFriend.matchFilter(filtre) == false) {
          remove(tabIndex);
          curFriend.setVisible(false);
          tabIndex--;
        }
        tabIndex++;
      }
    }
    setFilterOn(true);
  }

  public void applyFilterNetwork(String network) {
    int tabIndex = 0;
    Iterator<Friend> it = friendList.iterator();
    while (it.hasNext()) {
      Friend curFriend = it.next();
      if (curFriend.isVisible()) {
        // Keeps only friends whose network equals the argument exactly.
        if (curFriend.getNetwork().contentEquals(network) == false) {
          remove(tabIndex);
          curFriend.setVisible(false);
          tabIndex--;
        }
        tabIndex++;
      }
    }
    setFilterOn(true);
  }

  public void filterEmptyStatus() {
    int tabIndex = 0;
    Iterator<Friend> it = friendList.iterator();
    while (it.hasNext()) {
      Friend curFriend = it.next();
      if (curFriend.isVisible()) {
        // Keeps only friends whose status is empty.
        if (curFriend.getStatus().isEmpty() == false) {
          remove(tabIndex);
          curFriend.setVisible(false);
          tabIndex--;
        }
        tabIndex++;
      }
    }
    setFilterOn(true);
  }
  
  /**
   * Remove the filter on the table.
   */
  public void removeFilter() {
    if (isFilterOn()) {
      // All rows are rebuilt in list order, and every friend is made visible again, including
      // friends hidden by several filters.
      removeAll();
      Iterator<Friend> it = friendList.iterator();
      while (it.hasNext()) {
        Friend curFriend = it.next();
        curFriend.setVisible(true);
        TableItem item = new TableItem(this, SWT.NONE);
        item.setText(0, curFriend.getStatus());
        item.setText(1, curFriend.getNetwork());
        item.setText(2, curFriend.getFriendid());
        item.setText(3, curFriend.getName());
        item.setText(4, Util.buildAddress(curFriend));
        item.setText(5, curFriend.getType());
        item.setText(6, curFriend.getInfo());
        item.setText(7, curFriend.getFriends());
        item.setText(8, curFriend.getTimestamp());
      }
      setFilterOn(false);
    }
  }

  /**
   * Gets the index of the friend in list of visible friends.
   * 
   * @param friend
   * @return
   */
  private int getTabIndex(Friend friend) {
    // Counts only visible friends, matching the row numbering. If the friend is not found, it
    // returns the last visible row's index, or -1 when none is visible.
    int tabIndex = -1;
    Iterator<Friend> it = friendList.iterator();
    while (it.hasNext()) {
      Friend curFriend = it.next();
      if (curFriend.isVisible()) {
        tabIndex++;
        if (curFriend == friend) {
          return tabIndex;
        }
      }
    }
    return tabIndex;
  }
}
