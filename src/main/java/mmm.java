import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class mmm {
	private static int buttonSize = 100;
	static int compteur = 0; // index of the friend being processed
	private static int compteurAdd = 0; // number of add requests sent
	static int compteurMax = 0; // number of friends retrieved
	static int pageMax = 0; // number of pages retrieved
	static String currentFile; // Current MMM file
	static Runnable job; // job scheluded
	static boolean continuer = true; // Gloval var for loops
	static String[] tabFriendId = null; // list of friendid
	private static String filename=""; // MMM file name to be opened
	static boolean friendAdded=false; // Are friends added on page?
	static String ancienURL=""; // url of previous page
	static String[] OldTabFriendId = null; // previous list of friendid
	static String[] OldTabFriendId2 = null; // before previous list of friendid
	static boolean jobEnCours = false;
	private static boolean interrupted = false;
	private static String html="";

	// init parameters
	static String[][] parametres=	{{"","Myspace account","text"},
			{"","Myspace password","text"},
			{"","","text"},
			{"","","text"},
			{"","Facebook account","text"},
			{"","Facebook password","text"},
			{"","YouTube account","text"},
			{"","YouTube password","text"},
			{"","Twitter account","text"},
			{"","Twitter password","text"},
			{"","","text"},
			{"","","text"},
			{"","","text"},
			{"","","text"},
			{"","Default comment","html"},
			{"","Default add message","html"},
			{"1","Auto retrieve friends info","bool"},
			{"0","Display all CAPTCHAs","bool"},
			{"","","" },
			{"0","Auto add friends","bool"},
			{"0","Exclude bands","bool"},
			{"","Band Manager","html"},
			{"0","Auto start Band Manager","bool"},
			{"0","Auto Exit from MMM after Band Manager","bool"},
			{"","","text"},
			{"","","text"},
			{"","","text"},
			{"","","text"},
			{"","","text"},
			{"","","text"},
			{"","","text"},
	} ;


	// Push parameters to browser
	public static void pushParameters(String[][] parametres,MMMBrowser browser) {
		String [][] tab = { {"Myspace", parametres[0][0], parametres[1][0], browser.getAccountTab()[0][3]},
				{"CQFD", parametres[2][0], parametres[3][0], browser.getAccountTab()[1][3]},
				{"Facebook", parametres[4][0], parametres[5][0], browser.getAccountTab()[2][3]},
				{"YouTube", parametres[6][0], parametres[7][0], browser.getAccountTab()[3][3]},
				{"Twitter", parametres[8][0], parametres[9][0], browser.getAccountTab()[4][3]},
				{"","","",""},
				{"","","",""}} ;
		browser.setAccountTab(tab);
		if (parametres[17][0].contentEquals("1")) {
			browser.setDisplayAllCaptcha(true);
		} else {
			browser.setDisplayAllCaptcha(false);
		}
	}

	// update parameters
	public static void updateParameters(String[][] parametres,MMMBrowser browser) {
		String [][] tab = browser.getAccountTab();
		parametres[0][0] = tab[0][1];
		parametres[1][0] = tab[0][2];
		parametres[2][0] = tab[1][1];
		parametres[3][0] = tab[1][2];
		parametres[4][0] = tab[2][1];
		parametres[5][0] = tab[2][2];
		parametres[6][0] = tab[3][1];
		parametres[7][0] = tab[3][2];
		parametres[8][0] = tab[4][1];
		parametres[9][0] = tab[4][2];
		parametres[10][0] = tab[5][1];
		parametres[11][0] = tab[5][2];
		parametres[12][0] = tab[6][1];
		parametres[13][0] = tab[6][2];
	}

	// Write file data
	public static void saveFile(String filename,Label label,MMMBrowser browser,TabFriends[] tabfriends ) {
		if (filename == null) return;
		File f = new File(filename);
		if(!f.exists()){
			try {
				if (f.createNewFile() == false) {
					return;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try {
			label.setText(Util.translate("Saving..."));

			// Get parameters
			updateParameters(parametres,browser);
			FileWriter fw;
			fw = new FileWriter(filename);

			// write parameters
			for (int j=0; j < parametres.length; j++) {
				fw.write("Param");
				fw.write(";");
				fw.write(parametres[j][0].replace(";", "MMMpv"));
				fw.write("\n");
			}
			for (int j=0; j < tabfriends.length; j++) {
				String curFolderName = tabfriends[j].getTabName();
				ArrayList<Friend> list = null;
				list = tabfriends[j].getFriendList();
				for (int i = 0; i < list.size(); i++) {
					Friend friend = list.get(i);
					fw.write(curFolderName);
					fw.write(";");
					fw.write(friend.getNetwork().replace(";", "MMMpv"));
					fw.write(";");
					fw.write(friend.getFriendid().replace(";", "MMMpv"));
					fw.write(";");
					fw.write(friend.getName().replace(";", "MMMpv"));
					fw.write(";");
					fw.write(friend.getCity().replace(";", "MMMpv"));
					fw.write(";");
					fw.write(friend.getCountry().replace(";", "MMMpv"));
					fw.write(";");
					fw.write(friend.getType().replace(";", "MMMpv"));
					fw.write(";");
					fw.write(friend.getInfo().replace(";", "MMMpv"));
					fw.write(";");
					fw.write(friend.getFriends().replace(";", "MMMpv"));
					fw.write(";");
					fw.write(friend.getStatus().replace(";", "MMMpv"));
					fw.write(";");
					fw.write(friend.getTimestamp().replace(";", "MMMpv"));
					fw.write("\n");
				}
			}
			fw.close();
			for (int j=0; j < tabfriends.length; j++) {
				tabfriends[j].setChanged(false);
			}
			label.setText(Util.translate("Ready."));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public static void openFile(String filename,Label label,MMMBrowser browser,TabFolder tabFolder,TabFriends[] tabfriends, Display display, Shell shell) {
		// Check if the file exist
		File f = new File(filename);
		if(!f.exists()){
			return;
		}
		try {
			label.setText(Util.translate("Opening file..."));
			FileReader fr;
			fr = new FileReader(filename);
			BufferedReader br = new BufferedReader(fr);
			String curLine = br.readLine();
			tabfriends[0].cleanTabFriends();
			tabfriends[1].cleanTabFriends();
			int paramcount = 0;
			int compteur = 0;
			while (curLine != null) {
				String[] tab = curLine.split(";",11);
				String[] tab2 = new String[tab.length-1];
				for (int i=0; i < tab.length-1; i++) {
					tab2[i] = tab[i+1].replace("MMMpv", ";");
				}
				if (tab[0].contentEquals("Friends")) {
					Friend friend = new Friend(tab2);
					tabfriends[0].addFriend(friend);
				} else if (tab[0].contentEquals("Working")) {
					Friend friend = new Friend(tab2);
					tabfriends[1].addFriend(friend);
				} else if (tab[0].contentEquals("Param")) {
					parametres[paramcount][0]= tab[1].replace("MMMpv", ";");
					paramcount++;
				} else {
					// continuation line of a multi-line parameter
					parametres[paramcount-1][0]= parametres[paramcount-1][0] + "\n" + tab[0].replace("MMMpv", ";");
				}
				curLine = br.readLine();
				compteur++;
				if (compteur % 1000 == 0) display.update();
			}
			// Init tabfriends
			tabfriends[0].setUpdating(0);
			tabfriends[1].setUpdating(0);
			fr.close();
			currentFile = filename;
			shell.setText(currentFile);
			// Logoff everything
			browser.disconnectAll();

			// Push parameters
			pushParameters(parametres,browser);

			// set that folders are not changed
			for (int j=0; j < tabFolder.getItemCount(); j++) {
				tabfriends[j].setChanged(false);
			}

			label.setText(Util.translate("Ready."));
			// Start band manager if wanted
			if (parametres[22][0].contentEquals("1")) {
				continuer = true;
				for (int i = 10 ; i > 0 ; i--) {
					label.setText(Util.translate("Starting Band Manager in " + i + "s..."));
					Util.attente(display, 1000);
					if (! continuer) {
						continuer = true;
						return;
					}
				}
				bandManager(parametres[21][0],display,label,browser,tabFolder,tabfriends,shell);
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	// Retrieve the list of friends on the current URL
	public static void retrieveFriends(TabFriends[] tabfriends,TabFolder tabFolder,Display display,Label label,MMMBrowser browser,String network,String friendid) {
		retrieveFriends(tabfriends,tabFolder,display,label,browser,network,friendid,0);
	}
	public static void retrieveFriends(TabFriends[] tabfriends,TabFolder tabFolder,Display display,Label label,MMMBrowser browser,String network,String friendid, int maxReq) {
		compteurMax=0;
		pageMax = 0;
		continuer = true;
		tabFriendId = null;
		final String network2;
		final TabFriends table = tabfriends[tabFolder.getSelectionIndex()];
		if (network =="") {
				if (browser.browser.getUrl().contains("myspace.com/")) {
					network="Myspace";
				} else {
					if (browser.browser.getUrl().contains("facebook.com/")) {
						network="Facebook";
					} else {
						if (browser.browser.getUrl().contains("youtube.com/")) {
							network="YouTube";
						} else {
							if (browser.browser.getUrl().contains("twitter.com/")) {
								network="Twitter";
							} else {
								Util.msgBox(Util.translate("This network is not supported (yet)"));
								jobEnCours = false;
								return;
							}
						}
					}
				}
		}
		network2 = network;
		// check if connected
		if (browser.connect(network) == "") {
			jobEnCours = false;
			return;
		}
		// immediately remove filter
		table.removeFilter();
		label.setText(Util.translate("Retrieving friends..."));
		// Move to first page
		if (! friendid.contentEquals("current")) {
			browser.browseNav(network, friendid, 1);
		}
		compteur=0;	ancienURL = browser.browser.getUrl();
		// Run browser job
		job =  new Runnable() {
			@Override
			public void run() {
				jobEnCours = true;
				boolean friendAdded2=false;
				label.setText(Util.translate("Retrieving friends..."));
				if (tabFriendId == null || tabFriendId.length==0) {
					tabFriendId = browser.browse(network2);					
				}
				OldTabFriendId=tabFriendId;
				if (tabFriendId != null && tabFriendId.length > 0) {
					if (compteur < tabFriendId.length && table.containsFriendId(network2, tabFriendId[compteur])==false && tabFriendId[compteur].contains(";")==false) {
						Util.trace("mmm.retrieveFriends:Add friend " + tabFriendId[compteur]);
						final Friend newFriend = new Friend(network2, tabFriendId[compteur]);
						// Update friend info if activated
						if (parametres[16][0].contentEquals("1") && tabFriendId[compteur] != "") {							
							if (parametres[19][0].contentEquals("1") && table.getTabName().contentEquals("Working")) {
								newFriend.update();
							} else {
								newFriend.setName("Updating...");
								if (newFriend.getNetwork().contentEquals("Facebook")) {
									newFriend.updateFast(browser);
								}
								final Runnable jobFriend =  new Runnable() {
									@Override
									public void run() {
										if (! newFriend.getNetwork().contentEquals("Facebook")) {
											newFriend.update();
										}
									}
								};
								// update friends
								while (table.updating > 4) {
									table.updateUpdatingFriends();
									if (! display.readAndDispatch()) {
										display.sleep();
									}												
								}
								Thread worker = new Thread(jobFriend);
								worker.start();
							}
						}
						table.addFriend(newFriend,true,true);
						compteurMax++;
						table.updateUpdatingFriends();
						friendAdded2 = true;
						// Auto add to friends if activated
						if (parametres[19][0].contentEquals("1") && table.getTabName().contentEquals("Friends")==false) {
							newFriend.addToFriend(browser,parametres[15][0],parametres[20][0]);
							table.updateFriend(newFriend);
							mmm.friendAdded=true;
						}
						// Demo stop
						if (browser.isDemo()) {
							browser.setCompteurDemo(browser.getCompteurDemo() + 1);
							if (browser.getCompteurDemo() > 50) {
								Util.msgBox(Util.translate("Demo version is limited to 50 friends retrieval at a time."));
								label.setText(Util.translate("Ready."));
								jobEnCours = false;
								browser.setCompteurDemo(0);
								return;
							}
						}
						// End demo stop
					}
					// Stop if maxRequest
					if (maxReq > 1 && compteurMax >= maxReq) {
						continuer = false;
					}
					// Increment friend loop
					compteur++;
					// move to next page
					if (compteur >= tabFriendId.length) {
						Util.trace("mmm.RetrieveFriend:Fin de tableau.");
						compteur = 0;
						// at least 1 friend added to friends on this page
						if (mmm.friendAdded) {
							browser.navigateTo(ancienURL);
							browser.waitSleep(2000);
							mmm.friendAdded = false;
						}
						browser.browseNext(network2,table);
						pageMax++;
						if (maxReq > 0 && pageMax > 10 || maxReq==1) {
							continuer=false;
						}
						// save File
						if (friendAdded2) {
							saveFile(currentFile,label,browser,tabfriends);
							friendAdded2 = false;
						}
						tabFriendId = null;
						ancienURL = browser.browser.getUrl();
						if (Arrays.equals(OldTabFriendId, browser.browse(network2)) || Arrays.equals(OldTabFriendId2, browser.browse(network2))) {
							// List did not change ant the end ?
							// retry moving to next page
							browser.waitSleep(1000);
							browser.listOfTagsCache.clear();
							if (Arrays.equals(OldTabFriendId, browser.browse(network2)) || Arrays.equals(OldTabFriendId2, browser.browse(network2))) {
								browser.waitSleep(5000);
								browser.listOfTagsCache.clear();
								if (Arrays.equals(OldTabFriendId, browser.browse(network2)) || Arrays.equals(OldTabFriendId2, browser.browse(network2))) {
									Util.trace("mmm.RetrieveFriends: arrêt page identique");
									continuer=false;
								}
							}
						}
						browser.listOfTagsCache.clear();
						OldTabFriendId2=OldTabFriendId;
						if (continuer) {
							display.timerExec(100, job);
						} else {
							continuer=true;
							table.updateUpdatingFriends();
							label.setText(Util.translate("Ready."));
							jobEnCours = false;
						}
						// loop in current page
					} else {
						if (continuer) {
							display.timerExec(10, job);
						} else {
							label.setText(Util.translate("Ready."));
							// Save MMM FIle
							saveFile(currentFile,label,browser,tabfriends);
							table.updateUpdatingFriends();
							continuer = true;
							jobEnCours = false; // end of the process
						}
					}
				} else {
					Util.trace("mmm.RetrieveFriend:Tableau vide");
					continuer = true;
					table.updateUpdatingFriends();
					label.setText(Util.translate("Ready."));
					// Save MMM FIle
					saveFile(currentFile,label,browser,tabfriends);
					jobEnCours = false;
				}
			}
		};
		if (continuer) {
			display.timerExec(100, job);
		} else {
			continuer=true;
			jobEnCours = false;
		}
	}

	public static void addToFriends(TabFriends[] tabfriends,TabFolder tabFolder,String message,MMMBrowser browser,Label label,Display display) {
		addToFriends( tabfriends, tabFolder, parametres[15][0], browser, label, display, 1000);
	}

	public static void addToFriends(TabFriends[] tabfriends,TabFolder tabFolder,String message,MMMBrowser browser,Label label,Display display,int max) {
		Friend[] friendTab = tabfriends[tabFolder.getSelectionIndex()].getSelectedFriends();
		continuer = true;
		if (friendTab.length < 1) {
			Util.msgBox(Util.translate("No Friend Selected! Select all the friends you want to add first."));
		} else {
			compteur = 0;
			if (browser.connect(friendTab[compteur].getNetwork()) != "" && compteurAdd < max) {
				job = new Runnable() {
					@Override
					public void run() {
						jobEnCours = true;
						int compteurBis = compteur + 1;
						label.setText(Util.translate("Processing friend ") + compteurBis + "/" + friendTab.length + "...");
						Friend friend = friendTab[compteur];
						friend.setStatus(Util.translate("Processing..."));
						tabfriends[tabFolder.getSelectionIndex()].updateFriend(friendTab[compteur]);
						friend.addToFriend(browser,message,parametres[20][0]);
						if (friend.getStatus().contentEquals(Util.translate("Requested"))) {
							compteurAdd++;
						}
						if (friend.getStatus().contentEquals(Util.translate("Disconnected"))) {
							continuer = false;
							interrupted = true;
							Util.msgBox(Util.translate("You have been disconnected !"));
						}
						tabfriends[tabFolder.getSelectionIndex()].updateFriend(friend);
						compteur++;
						// Demo stop
						if (browser.isDemo() && compteur > 20) {
							Util.msgBox(Util.translate("Demo version is limited to 20 user add requests at a time."));
							label.setText(Util.translate("Ready."));
							jobEnCours = false;
							return;
						}
						// End demo stop
						// Max user add reached
						if (compteurAdd >= max) {
							Util.trace("mmm.addToFriend:max atteint");
							label.setText(Util.translate("Ready."));
							jobEnCours = false;
							return;
						}
						if (compteur < friendTab.length) {
							if (continuer) {
								if (compteurAdd % 5 == 0) {
									int tempo = 5;
									if (compteurAdd % 89 == 0 && compteurAdd !=0) {
										tempo = 900;
									}
									// Save File
									saveFile(currentFile,label,browser,tabfriends);
									// Wait tempo seconds
									Util.trace("mmm.addToFriend : temporisation");
									for (int i = tempo ; i > 0 ; i--) {
										label.setText(Util.translate("Delay...") + "(" + i + "s)");
										Util.attente(display, 1000);
										if (continuer == false) {
											continuer = true;
											return;
										}
									}
								}
								display.timerExec(10, job);
							} else {
								continuer = true;
								label.setText(Util.translate("Ready."));
								jobEnCours = false;
							}

						} else {
							label.setText(Util.translate("Ready."));
							jobEnCours = false;
						}
					}
				};
				display.timerExec(10, job);
			} else {
				jobEnCours = false;
			}
		}
	}

	// Comment current friend
	public static void commentFriends(TabFriends[] tabfriends,TabFolder tabFolder,String message,MMMBrowser browser,Label label,Display display) {
		commentFriends( tabfriends, tabFolder, parametres[15][0], browser, label, display, 1000);
	}
	public static void commentFriends(TabFriends[] tabfriends,TabFolder tabFolder,String message,MMMBrowser browser,Label label,Display display,int max) {
		Friend[] friendTab = tabfriends[tabFolder.getSelectionIndex()].getSelectedFriends();
		continuer = true;
		if (friendTab.length < 1) {
			Util.msgBox(Util.translate("No Friend Selected! Select all the friends you want to comment first."));
		} else {
			compteur = 0;
			String commentaire = parametres[14][0];
			if (commentaire.isEmpty()) {
				commentaire = Util.openDialog(Util.translate("Enter the comment you want to send"), parametres[14][0]);
			}
			final String comment = commentaire;
			if (! comment.isEmpty()) {
				job = new Runnable() {
					@Override
					public void run() {
						jobEnCours = true;
						if (compteur < friendTab.length) {
							Friend friend = friendTab[compteur];
							if (browser.connect(friendTab[compteur].getNetwork()) != "") {
								int compteurBis = compteur + 1;
								label.setText(Util.translate("Processing friend ") + compteurBis + "/" + friendTab.length + "...");
								friend.setStatus(Util.translate("Processing..."));
								tabfriends[tabFolder.getSelectionIndex()].updateFriend(friend);
								friend.commentFriend(browser,comment);
								tabfriends[tabFolder.getSelectionIndex()].updateFriend(friend);
								compteur++;
								if (compteur % 5 == 0) {
									// Save File
									saveFile(currentFile,label,browser,tabfriends);
								}
								// Demo stop
								if (browser.isDemo() && compteur > 20) {
									Util.msgBox(Util.translate("Demo version is limited to 20 comments a time."));
									label.setText(Util.translate("Ready."));
									jobEnCours = false;
									return;
								}
								// End demo stop
								if (compteur >= max) {
									Util.trace("mmm.commentFriend:max atteint");
									label.setText(Util.translate("Ready."));
									jobEnCours = false;
									return;
								}
								if (compteur < friendTab.length) {
									if (continuer) {
										display.timerExec(10, job);
									} else {
										continuer = true;
										Util.trace("mmm.commentFriend: compteur < friendTab.length : continuer");
										label.setText(Util.translate("Ready."));
										jobEnCours = false;
									}
								} else {
									label.setText(Util.translate("Ready."));
									Util.trace("mmm.commentFriend: compteur < friendTab.length");
									jobEnCours = false;
								}
							} else {
								label.setText(Util.translate("Ready."));
								Util.trace("mmm.commentFriend:non connecté");
								jobEnCours = false;
							}
						} else {
							label.setText(Util.translate("Ready."));
							Util.trace("mmm.commentFriend:compteur < friendTab.length 1");
							jobEnCours = false;
						}
					}
				};
				display.timerExec(10, job);
			} else {
				jobEnCours = false;
			}
		}
	}

	//Bandmanager : parse and run the instructions
	public static void bandManager(String instructions,Display display,Label label,MMMBrowser browser,TabFolder tabFolder,TabFriends[] tabfriends,Shell shell) {
		String network="";
		boolean isMyspace=false,isFacebook=false, isYoutube=false,isTwitter=false;
		int maxReq = 100;
		int myspaceCompteurAdd=0,facebookCompteurAdd=0,youtubeCompteurAdd=0,twitterCompteurAdd=0;
		interrupted = false;
		if (instructions.contains("MMM")) {
			String[] tab = instructions.split("MMM");
			for (int i = 0 ; i< tab.length; i++) {
				if (interrupted) break;
				if (tab[i].startsWith("FRIENDS")) {
					label.setText(Util.translate("Running Band Manager..."));
					String url = tab[i].replace("FRIENDS", "");
					tabFolder.setSelection(1);
					tabfriends[tabFolder.getSelectionIndex()].setUpdating(0);
					if (tab[i].contains("myspace.com/")) {
						network="Myspace"; maxReq=85; isMyspace=true;
						compteurAdd = myspaceCompteurAdd;
					}
					if (tab[i].contains("facebook.com/")) {
						network="Facebook"; maxReq=10; isFacebook=true;
						compteurAdd = facebookCompteurAdd;
					}
					if (tab[i].contains("youtube.com")) {
						network="YouTube"; maxReq=10; isYoutube=true;
						compteurAdd = youtubeCompteurAdd;
					}
					if (tab[i].contains("twitter.com")) {
						network="Twitter"; maxReq=30;  isTwitter=true;
						compteurAdd = twitterCompteurAdd;
					}
					browser.connect(network);
					browser.connect(network);
					label.setText(Util.translate("Running Band Manager..."));					
					browser.navigateTo(url);
					Util.attente(display, 5000);
					jobEnCours = true;
					tabfriends[tabFolder.getSelectionIndex()].setUpdating(0);
					retrieveFriends(tabfriends, tabFolder, display, label, browser, network, "current", maxReq);
					while (jobEnCours == true) {
						if (! display.readAndDispatch())
							display.sleep();												
					}
					if (interrupted) return;
					// Filter the newly retrieved friends
					tabfriends[tabFolder.getSelectionIndex()].filterEmptyStatus();
					tabfriends[tabFolder.getSelectionIndex()].applyFilterNetwork(network);
					tabfriends[tabFolder.getSelectionIndex()].selectAll();
					if (tabfriends[tabFolder.getSelectionIndex()].getSelectedFriends().length >= 1) {
						jobEnCours = true;
						addToFriends(tabfriends,tabFolder,parametres[15][0],browser,label,display,maxReq);
						while (jobEnCours == true) {
							if (! display.readAndDispatch())
								display.sleep();												
						}
					}
					// monitor compteuradd per network and reload them
					if (network.contentEquals("Myspace")) myspaceCompteurAdd = compteurAdd;
					if (network.contentEquals("Facebook")) facebookCompteurAdd = compteurAdd;
					if (network.contentEquals("YouTube")) youtubeCompteurAdd = compteurAdd;
					if (network.contentEquals("Twitter")) twitterCompteurAdd = compteurAdd;
					tabfriends[tabFolder.getSelectionIndex()].removeFilter();
				}
				if (tab[i].startsWith("FILTER")) {
					String filter = tab[i].replace("FILTER", "");
					tabFolder.setSelection(0);
					tabfriends[tabFolder.getSelectionIndex()].applyFilter(filter);
				}
				if (tab[i].startsWith("COMMENT")) {
					String commentNetwork = tab[i].replace("COMMENT", "").trim().toLowerCase();
					if (commentNetwork.contains("myspace")) {
						network="Myspace"; maxReq=75; isMyspace=true;
					}
					if (commentNetwork.contains("facebook")) {
						network="Facebook"; maxReq=1; isFacebook=true;
					}
					if (commentNetwork.contains("youtube")) {
						network="YouTube"; maxReq=3; isYoutube=true;
					}
					if (commentNetwork.contains("twitter")) {
						network="Twitter"; maxReq=1;  isTwitter=true;
					}
					tabFolder.setSelection(0);
					tabfriends[tabFolder.getSelectionIndex()].setUpdating(0);
					tabfriends[tabFolder.getSelectionIndex()].filterEmptyStatus();
					tabfriends[tabFolder.getSelectionIndex()].applyFilterNetwork(network);
					tabfriends[tabFolder.getSelectionIndex()].select(0,maxReq - 1);
					if (tabfriends[tabFolder.getSelectionIndex()].getSelectedFriends().length >= 1) {
						jobEnCours = true;
						commentFriends(tabfriends,tabFolder,parametres[15][0],browser,label,display,maxReq);
						while (jobEnCours == true) {
							if (! display.readAndDispatch())
								display.sleep();												
						}
					}
					// remove filter
					tabfriends[tabFolder.getSelectionIndex()].removeFilter();
				}
				// Save content
				saveFile(currentFile,label,browser,tabfriends);
			}
			// Band manager aborted
			if (interrupted) return;
			// Update myspace friends
			if (isMyspace) {
				tabFolder.setSelection(0);
				label.setText(Util.translate("Updating my friends..."));
				browser.navigateTo("http://www.myspace.com/" + browser.getFriendId("Myspace") + "" + "/friends/new");
				jobEnCours = true;
				retrieveFriends(tabfriends, tabFolder, display, label, browser, "Myspace", "current", 100);
				while (jobEnCours == true) {
					if (! display.readAndDispatch())
						display.sleep();												
				}
			}
			// Band manager aborted
			if (interrupted) return;
			// Update facebook friends
			if (isFacebook) {
				tabFolder.setSelection(0);
				label.setText(Util.translate("Updating my friends..."));
				jobEnCours = true;
				retrieveFriends(tabfriends, tabFolder, display, label, browser, "Facebook", "");
				while (jobEnCours == true) {
					if (! display.readAndDispatch())
						display.sleep();												
				}
			}
			// Band manager aborted
			if (interrupted) return;
			// Update youtube friends
			if (isYoutube) {
				tabFolder.setSelection(0);
				label.setText(Util.translate("Updating my friends..."));
				jobEnCours = true;
				retrieveFriends(tabfriends, tabFolder, display, label, browser, "YouTube", "");
				while (jobEnCours == true) {
					if (! display.readAndDispatch())
						display.sleep();												
				}
			}
			// Band manager aborted
			if (interrupted) return;
			// Update twitter friends
			if (isTwitter) {
				tabFolder.setSelection(0);
				label.setText(Util.translate("Updating my friends..."));
				jobEnCours = true;
				retrieveFriends(tabfriends, tabFolder, display, label, browser, "Twitter", "");
				while (jobEnCours == true) {
					if (! display.readAndDispatch())
						display.sleep();												
				}
			}
			// Band manager aborted
			if (interrupted) return;
			// Save content
			saveFile(currentFile,label,browser,tabfriends);
			label.setText(Util.translate("Band Manager completed !"));
			// Stop application if wanted
			if (parametres[23][0].contentEquals("1")) {
				continuer = true;
				for (int i = 10 ; i > 0 ; i--) {
					label.setText(Util.translate("Exiting MMM in " + i + "s..."));
					Util.attente(display, 1000);
					if (! continuer) {
						return;
					}
				}
				browser.stop();
				shell.close();
			}
			
			
			
		} else {
			Util.msgBox(Util.translate("No instruction found for Band Manager !"));
		}
	}



	public static void main(String[] args) {
		Display display = new Display();
		final Shell shell = new Shell(display);
		shell.setText("Myspace Marketing Manager v3");
		shell.setLayout(new FormLayout());
		TabFolder tabFolder = new TabFolder(shell,  SWT.BORDER);
		TabItem friendsTab = new TabItem (tabFolder, SWT.NONE);
		TabItem workingTab = new TabItem (tabFolder, SWT.NONE);
		final TabFriends[] tabfriends =	{new TabFriends(tabFolder,  SWT.MULTI|SWT.BORDER|SWT.FULL_SELECTION,"Friends"),
				new TabFriends(tabFolder,  SWT.MULTI|SWT.BORDER|SWT.FULL_SELECTION,"Working")};
		friendsTab.setControl(tabfriends[0]);
		friendsTab.setText(tabfriends[0].getTabName());
		workingTab.setControl(tabfriends[1]);
		workingTab.setText(tabfriends[1].getTabName());
		final Sash sash = new Sash(shell, SWT.VERTICAL);	    
		final Label label = new Label(shell,  SWT.BORDER);
		label.setText(Util.translate("Welcome to MMM."));
		label.update();
		tabfriends[0].addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// update status line
				label.setText(tabfriends[0].getSelectionCount() + Util.translate(" friend(s) selected"));
			}
		});

		// Manage select event
		tabfriends[1].addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// update status line
				label.setText(tabfriends[1].getSelectionCount() + Util.translate(" friend(s) selected"));
			}
		});
		final MMMBrowser browser = new MMMBrowser(shell,label);
		// Page HTML de mise à jour
		final PageHTML page = new PageHTML();


		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				// test if all folder are saved
				for (int j=0; j < tabFolder.getItemCount(); j++) {
					if (tabfriends[j].isChanged() == true) {
						if (Util.yesBox(Util.translate("You have unsaved modifications! Still want to exit?")) == true) {
							event.doit=true;
							return;
						} else {
							event.doit=false;
						}
					}
				}
			}
		});





		// =========================== menu ===================************************************
		// =========================== menu ===================************************************
		// =========================== menu ===================************************************
		// =========================== menu ===================************************************
		final Menu bar = new Menu (shell, SWT.BAR);
		shell.setMenuBar (bar);

		// fileItem contains the FILE submenu
		final MenuItem fileItem = new MenuItem (bar, SWT.CASCADE);
		fileItem.setText (Util.translate("&File"));
		Menu FileSubmenu = new Menu (shell, SWT.DROP_DOWN);
		fileItem.setMenu (FileSubmenu);

		MenuItem FileOpen = new MenuItem (FileSubmenu, SWT.PUSH);
		FileOpen.setText (Util.translate("Open"));
		FileOpen.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {				 
				FileDialog dialog = new FileDialog (shell, SWT.OPEN);
				dialog.setFilterExtensions (new String [] {"*.mmm"});
				dialog.setText (Util.translate("Open"));
				String filename = dialog.open();
				if (filename == null) return;
				openFile(filename,label,browser,tabFolder,tabfriends,display,shell);					
			}
		});

		MenuItem FileSave = new MenuItem (FileSubmenu, SWT.PUSH);
		FileSave.setText (Util.translate("Save"));
		FileSave.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				String filename=currentFile;
				saveFile(filename,label,browser,tabfriends);
			}
		});

		MenuItem FileSaveAs = new MenuItem (FileSubmenu, SWT.PUSH);
		FileSaveAs.setText (Util.translate("Save As"));
		FileSaveAs.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				FileDialog dialog = new FileDialog (shell, SWT.SAVE);
				dialog.setFilterExtensions (new String [] {"*.mmm"});
				dialog.setText (Util.translate("Save As"));
				String filename = dialog.open();
				if (filename == null) return;
				saveFile(filename,label,browser,tabfriends);
				currentFile=filename;
				shell.setText(currentFile);
			}
		});

		MenuItem FileExport = new MenuItem (FileSubmenu, SWT.PUSH);
		FileExport.setText (Util.translate("Export current tab to csv/Excel"));
		FileExport.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				FileDialog dialog = new FileDialog (shell, SWT.SAVE);
				dialog.setFilterExtensions (new String [] {"*.csv"});
				dialog.setText (Util.translate("Export"));
				String filename = dialog.open();
				if (filename == null) return;
				File f = new File(filename);
				if(!f.exists()){
					try {
						if (f.createNewFile() == false) {
							return;
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				try {
					label.setText(Util.translate("Exporting..."));
					FileWriter fw;
					fw = new FileWriter(filename);
					ArrayList<Friend> list = null;
					// Save folder content
					list = tabfriends[tabFolder.getSelectionIndex()].getFriendList();
					for (int i = 0; i < list.size(); i++) {
						Friend friend = list.get(i);
						fw.write(friend.getNetwork());
						fw.write(";");
						fw.write(friend.getFriendid());
						fw.write(";");
						fw.write(friend.getName());
						fw.write(";");
						fw.write(friend.getCity());
						fw.write(";");
						fw.write(friend.getCountry());
						fw.write(";");
						fw.write(friend.getType());
						fw.write(";");
						fw.write(friend.getInfo());
						fw.write(";");
						fw.write(friend.getFriends());
						fw.write(";");
						fw.write(friend.getStatus());
						fw.write("\n");
					}
					fw.close();
					label.setText(Util.translate("Ready."));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		MenuItem FileImport = new MenuItem (FileSubmenu, SWT.PUSH);
		FileImport.setText (Util.translate("Import into current tab from csv/Excel"));
		FileImport.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				FileDialog dialog = new FileDialog (shell, SWT.OPEN);
				dialog.setFilterExtensions (new String [] {"*.csv"});
				dialog.setText (Util.translate("Import"));
				String filename = dialog.open();
				if (filename == null) return;
				File f = new File(filename);
				if(!f.exists()){
					return;
				}
				try {
					label.setText(Util.translate("Importing..."));
					FileReader fr;
					fr = new FileReader(filename);
					BufferedReader br = new BufferedReader(fr);
					String curLine = br.readLine();
					tabfriends[tabFolder.getSelectionIndex()].cleanTabFriends();
					while (curLine != null) {
						String[] tab = curLine.split(";",9);
						Friend friend = new Friend(tab);
						tabfriends[tabFolder.getSelectionIndex()].addFriend(friend);
						curLine = br.readLine();
					}
					fr.close();
					label.setText(Util.translate("Ready."));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});


		MenuItem FileExit = new MenuItem (FileSubmenu, SWT.PUSH);
		FileExit.setText (Util.translate("Exit"));
		FileExit.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				shell.close();
			}
		});


		// mennu edit
		MenuItem EditItem = new MenuItem (bar, SWT.CASCADE);
		EditItem.setText (Util.translate("&Edit"));
		Menu EditSubmenu = new Menu (shell, SWT.DROP_DOWN);
		EditItem.setMenu (EditSubmenu);
		MenuItem EditInsert = new MenuItem (EditSubmenu, SWT.PUSH);
		EditInsert.setText (Util.translate("Insert"));
		EditInsert.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				tabfriends[tabFolder.getSelectionIndex()].addFriend();
			}
		});

		MenuItem EditDelete = new MenuItem (EditSubmenu, SWT.PUSH);
		EditDelete.setText (Util.translate("Delete"));
		EditDelete.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				// remove selected friends
				Friend[] friendTab = tabfriends[tabFolder.getSelectionIndex()].getSelectedFriends();
				for (int i = 0; i < friendTab.length; i++) {
					tabfriends[tabFolder.getSelectionIndex()].removeFriend(friendTab[i]);
				}
			}
		});



		MenuItem EditFilter = new MenuItem (EditSubmenu, SWT.CASCADE);
		EditFilter.setText (Util.translate("Filters"));
		Menu FilterSubMenu = new Menu (EditFilter);
		EditFilter.setMenu (FilterSubMenu);
		MenuItem FilterText = new MenuItem (FilterSubMenu, SWT.PUSH);
		FilterText.setText (Util.translate("Filter"));
		FilterText.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				// ask for the filter
				String filtre = Util.openDialog(Util.translate("Filter") + " ?");
				if (filtre != "") {
					tabfriends[tabFolder.getSelectionIndex()].applyFilter(filtre);
				}
			}
		});
		MenuItem FilterEmptyStatus = new MenuItem (FilterSubMenu, SWT.PUSH);
		FilterEmptyStatus.setText (Util.translate("Filter empty status"));
		FilterEmptyStatus.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				tabfriends[tabFolder.getSelectionIndex()].filterEmptyStatus();
			}
		});
		MenuItem FilterMyspace = new MenuItem (FilterSubMenu, SWT.PUSH);
		FilterMyspace.setText (Util.translate("Filter Myspace friends"));
		FilterMyspace.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				tabfriends[tabFolder.getSelectionIndex()].applyFilterNetwork("Myspace");
			}
		});
		MenuItem FilterFacebook = new MenuItem (FilterSubMenu, SWT.PUSH);
		FilterFacebook.setText (Util.translate("Filter Facebook friends"));
		FilterFacebook.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				tabfriends[tabFolder.getSelectionIndex()].applyFilterNetwork("Facebook");
			}
		});
		MenuItem FilterYouTube = new MenuItem (FilterSubMenu, SWT.PUSH);
		FilterYouTube.setText (Util.translate("Filter YouTube friends"));
		FilterYouTube.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				tabfriends[tabFolder.getSelectionIndex()].applyFilterNetwork("YouTube");
			}
		});
		MenuItem FilterTwitter = new MenuItem (FilterSubMenu, SWT.PUSH);
		FilterTwitter.setText (Util.translate("Filter Twitter friends"));
		FilterTwitter.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				tabfriends[tabFolder.getSelectionIndex()].applyFilterNetwork("Twitter");
			}
		});
		MenuItem FilterRemove = new MenuItem (FilterSubMenu, SWT.PUSH);
		FilterRemove.setText (Util.translate("Remove filter"));
		FilterRemove.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				tabfriends[tabFolder.getSelectionIndex()].removeFilter();
			}
		});

		MenuItem EditSetStatus = new MenuItem (EditSubmenu, SWT.PUSH);
		EditSetStatus.setText (Util.translate("Set status"));
		EditSetStatus.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				// ask for the status
				String status = Util.openDialog(Util.translate("Status") + " ?");
				// set the status of the selected friends
				Friend[] friendTab = tabfriends[tabFolder.getSelectionIndex()].getSelectedFriends();
				for (int i = 0; i < friendTab.length; i++) {
					friendTab[i].setStatus(status);
					tabfriends[tabFolder.getSelectionIndex()].updateFriend(friendTab[i]);
				}
			}
		});

		MenuItem EditCleanStatus = new MenuItem (EditSubmenu, SWT.PUSH);
		EditCleanStatus.setText (Util.translate("Clean status"));
		EditCleanStatus.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				// clear the status of the selected friends
				Friend[] friendTab = tabfriends[tabFolder.getSelectionIndex()].getSelectedFriends();
				for (int i = 0; i < friendTab.length; i++) {
					if (friendTab[i].getStatus().isEmpty() == false) {
						friendTab[i].setStatus("");
						tabfriends[tabFolder.getSelectionIndex()].updateFriend(friendTab[i]);
					}
				}
			}
		});



		// menu MMM
		MenuItem MMMItem = new MenuItem (bar, SWT.CASCADE);
		MMMItem.setText ("&MMM");
		Menu MMMSubmenu = new Menu (shell, SWT.DROP_DOWN);
		MMMItem.setMenu (MMMSubmenu);

		MenuItem MMMMyspace = new MenuItem (MMMSubmenu, SWT.CASCADE);
		MMMMyspace.setText ("Myspace");
		Menu MyspaceSubMenu = new Menu (MMMSubmenu);
		MMMMyspace.setMenu(MyspaceSubMenu);

		MenuItem MyspaceConnect = new MenuItem (MyspaceSubMenu, SWT.PUSH);
		MyspaceConnect.setText (Util.translate("Connect"));
		MyspaceConnect.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				browser.disconnect("Myspace");
				browser.connect("Myspace");
			}
		});

		MenuItem MyspaceUpdate = new MenuItem (MyspaceSubMenu, SWT.PUSH);
		MyspaceUpdate.setText (Util.translate("Update My Friends List"));
		MyspaceUpdate.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				tabFolder.setSelection(0);
				retrieveFriends(tabfriends,tabFolder,display,label,browser,"Myspace","");
			}
		});

		MenuItem MMMFacebook = new MenuItem (MMMSubmenu, SWT.CASCADE);
		MMMFacebook.setText ("Facebook");
		Menu FacebookSubMenu = new Menu (MMMSubmenu);
		MMMFacebook.setMenu(FacebookSubMenu);

		MenuItem FacebookConnect = new MenuItem (FacebookSubMenu, SWT.PUSH);
		FacebookConnect.setText (Util.translate("Connect"));
		FacebookConnect.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				browser.disconnect("Facebook");
				browser.connect("Facebook");
			}
		});


		MenuItem FacebookUpdate = new MenuItem (FacebookSubMenu, SWT.PUSH);
		FacebookUpdate.setText (Util.translate("Update My Friends List"));
		FacebookUpdate.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				tabFolder.setSelection(0);
				retrieveFriends(tabfriends,tabFolder,display,label,browser,"Facebook","");
			}
		});

		MenuItem MMMYouTube = new MenuItem (MMMSubmenu, SWT.CASCADE);
		MMMYouTube.setText ("YouTube");
		Menu YouTubeSubMenu = new Menu (MMMSubmenu);
		MMMYouTube.setMenu(YouTubeSubMenu);

		MenuItem YouTubeConnect = new MenuItem (YouTubeSubMenu, SWT.PUSH);
		YouTubeConnect.setText (Util.translate("Connect"));
		YouTubeConnect.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				browser.disconnect("YouTube");
				browser.connect("YouTube");
			}
		});
		MenuItem YouTubeUpdate = new MenuItem (YouTubeSubMenu, SWT.PUSH);
		YouTubeUpdate.setText (Util.translate("Update My Friends List"));
		YouTubeUpdate.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				tabFolder.setSelection(0);
				retrieveFriends(tabfriends,tabFolder,display,label,browser,"YouTube","");
			}
		});

		MenuItem MMMTwitter = new MenuItem (MMMSubmenu, SWT.CASCADE);
		MMMTwitter.setText ("Twitter");
		Menu TwitterSubMenu = new Menu (MMMSubmenu);
		MMMTwitter.setMenu(TwitterSubMenu);

		MenuItem TwitterConnect = new MenuItem (TwitterSubMenu, SWT.PUSH);
		TwitterConnect.setText (Util.translate("Connect"));
		TwitterConnect.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				browser.disconnect("Twitter");
				browser.connect("Twitter");
			}
		});

		MenuItem TwitterUpdate = new MenuItem (TwitterSubMenu, SWT.PUSH);
		TwitterUpdate.setText (Util.translate("Update My Friends List"));
		TwitterUpdate.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				tabFolder.setSelection(0);
				retrieveFriends(tabfriends,tabFolder,display,label,browser,"Twitter","");
			}
		});

		MenuItem MMMUpdateInfo = new MenuItem (MMMSubmenu, SWT.PUSH);
		MMMUpdateInfo.setText (Util.translate("Update Detailed Friends info"));
		MMMUpdateInfo.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				final Friend[] friendTab = tabfriends[tabFolder.getSelectionIndex()].getSelectedFriends();
				if (friendTab.length > 0) {
					label.setText(Util.translate("Updating Friends infos..."));
					compteur = 0;
					job =  new Runnable() {
						@Override
						public void run() {
							if (compteur < friendTab.length) {		
								label.setText(Util.translate("Updating Friends info for ") + friendTab[compteur].getFriendid() + "...");
								if (friendTab[compteur].getNetwork().contentEquals("Facebook")) {
									// update friend from the page
									friendTab[compteur].update(browser);
								} else {		
									// update friend
									friendTab[compteur].update();	
								}
								tabfriends[tabFolder.getSelectionIndex()].updateFriend(friendTab[compteur]);
								compteur++;
								// Demo stop
								if (browser.isDemo() && compteur > 50) {
									Util.msgBox(Util.translate("Demo version is limited to 50 friends updates at a time."));
									label.setText(Util.translate("Ready."));
									return;
								}
								if (compteur < friendTab.length) {
									if (continuer)
										display.timerExec(10, job);
									else
										continuer = true;
								} else {
									label.setText(Util.translate("Ready."));
								}
							} else {
								label.setText(Util.translate("Ready."));
							}
						}
					};
					display.timerExec(500, job);
					label.setText(Util.translate("Ready."));
				}
			}
		});

		MenuItem MMMOpenProfiles = new MenuItem (MMMSubmenu, SWT.PUSH);
		MMMOpenProfiles.setText (Util.translate("Open Profiles"));
		MMMOpenProfiles.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				// open the profiles of the selected friends
				Friend[] friendTab = tabfriends[tabFolder.getSelectionIndex()].getSelectedFriends();
				for (int i = 0; i < friendTab.length; i++) {
					friendTab[i].openProfile();
				}
			}
		});

		MenuItem MMMAddToFriends = new MenuItem (MMMSubmenu, SWT.PUSH);
		MMMAddToFriends.setText (Util.translate("Add To Friends"));
		MMMAddToFriends.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				addToFriends(tabfriends,tabFolder,parametres[15][0],browser,label,display);
			}
		});

		MenuItem MMMCommentFriends = new MenuItem (MMMSubmenu, SWT.PUSH);
		MMMCommentFriends.setText (Util.translate("Comment Friends") );
		MMMCommentFriends.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				commentFriends(tabfriends,tabFolder,parametres[15][0],browser,label,display);
			}
		});

		MenuItem MMMRetrieveFriends = new MenuItem (MMMSubmenu, SWT.PUSH);
		MMMRetrieveFriends.setText (Util.translate("Retrieve Friends From Current Browser Page"));
		MMMRetrieveFriends.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				retrieveFriends(tabfriends,tabFolder,display,label,browser,"","current");
			}
		});
		MenuItem MMMNewUser = new MenuItem (MMMSubmenu, SWT.PUSH);
		MMMNewUser.setText (Util.translate("Update My Friends List (New user start here!)"));
		MMMNewUser.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				tabFolder.setSelection(0);
				retrieveFriends(tabfriends,tabFolder,display,label,browser,"Myspace","");
			}
		});


		// Band manager menu
		MenuItem BMItem = new MenuItem (bar, SWT.CASCADE);
		BMItem.setText (Util.translate("&Band Manager"));
		Menu BMSubmenu = new Menu (shell, SWT.DROP_DOWN);
		BMItem.setMenu (BMSubmenu);

		MenuItem BMStart = new MenuItem (BMSubmenu, SWT.PUSH);
		BMStart.setText (Util.translate("Start"));
		BMStart.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				bandManager(parametres[21][0],display,label,browser,tabFolder,tabfriends,shell);
			}
		});

		MenuItem BMConfigure = new MenuItem (BMSubmenu, SWT.PUSH);
		BMConfigure.setText (Util.translate("Configure"));
		BMConfigure.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				updateParameters(parametres,browser);
				parametres = Util.askParam(parametres);
				pushParameters(parametres,browser);
			}
		});


		// Tools menu
		MenuItem ToolsItem = new MenuItem (bar, SWT.CASCADE);
		ToolsItem.setText (Util.translate("&Tools"));
		Menu ToolsSubmenu = new Menu (shell, SWT.DROP_DOWN);
		ToolsItem.setMenu (ToolsSubmenu);

		MenuItem ToolsOptions = new MenuItem (ToolsSubmenu, SWT.PUSH);
		ToolsOptions.setText (Util.translate("Options"));
		ToolsOptions.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				updateParameters(parametres,browser);
				parametres = Util.askParam(parametres);
				pushParameters(parametres,browser);
			}
		});

		MenuItem ToolsCheckVersion = new MenuItem (ToolsSubmenu, SWT.PUSH);
		ToolsCheckVersion.setText (Util.translate("Check for new version"));
		ToolsCheckVersion.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				if (page.checkForNewVersion() == true) {
					if (Util.yesBox(Util.translate("A new version is available ! Would you like to install it ?")) == true) {
						browser.navigateTo("http://www.app-vendor.example/download.php");
					}
				} else {
					Util.msgBox(Util.translate("Your version is up to date"));
				}
			}
		});
		MenuItem ToolsHelp = new MenuItem (ToolsSubmenu, SWT.PUSH);
		ToolsHelp.setText (Util.translate("Help"));
		ToolsHelp.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				if (System.getProperty("user.language").contentEquals("fr") ) {
					browser.navigateTo("http://www.app-vendor.example/faq_fr.php");
				} else {
					browser.navigateTo("http://www.app-vendor.example/faq.php");
				}
			}
		});
		MenuItem ToolsAbout = new MenuItem (ToolsSubmenu, SWT.PUSH);
		ToolsAbout.setText (Util.translate("About") );
		ToolsAbout.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				Util.msgBox("Myspace Marketing Manager v" + page.getVersion());

			}
		});

		// ******************************************************************************
		// ******************************************************************************
		// ******************************************************************************
		// ******************************************************************************
		// Our buttons

		final Button stopButton = new Button(shell, SWT.PUSH);
		stopButton.setText(Util.translate("Cancel Operations"));
		stopButton.addListener(SWT.Selection, new Listener() { public void handleEvent(Event event) {

			browser.stop();
			continuer = false; jobEnCours = false;
			interrupted = true;
			label.setText(Util.translate("Ready."));
			tabfriends[tabFolder.getSelectionIndex()].updateUpdatingFriends();
		};
		});
		stopButton.pack();
		stopButton.redraw();

		final Button browseButton = new Button(shell, SWT.PUSH);
		browseButton.setText(Util.translate("Retrieve Friends From Current Page"));
		browseButton.addListener(SWT.Selection, new Listener() { public void handleEvent(Event event) {

			retrieveFriends(tabfriends,tabFolder,display,label,browser,"","current");
		};
		});

		final Button addButton = new Button (shell, SWT.PUSH | SWT.WRAP);
		addButton.setText(Util.translate("Add To Friends From Current Page"));
		addButton.addListener(SWT.Selection, new Listener() { public void handleEvent(Event event) {
			tabFolder.setSelection(1);
			jobEnCours = true;
			tabfriends[tabFolder.getSelectionIndex()].setUpdating(0);
			retrieveFriends(tabfriends, tabFolder, display, label, browser, "", "current", 20);
			while (jobEnCours == true) {
				if (! display.readAndDispatch())
					display.sleep();												
			}
			// Filter the newly retrieved friends
			tabfriends[tabFolder.getSelectionIndex()].filterEmptyStatus();
			tabfriends[tabFolder.getSelectionIndex()].selectAll();
			if (tabfriends[tabFolder.getSelectionIndex()].getSelectedFriends().length >= 1) {
				jobEnCours = true;
				addToFriends(tabfriends,tabFolder,parametres[15][0],browser,label,display);
				while (jobEnCours == true) {
					if (! display.readAndDispatch())
						display.sleep();												
				}
			}
			tabfriends[tabFolder.getSelectionIndex()].removeFilter();
		};
		});

		// Browser address location
		final Label labelAddress = new Label(shell, SWT.NONE);
		labelAddress.setText(Util.translate("Address"));
		final Text location = new Text(shell, SWT.BORDER);
		browser.setLocation(location);
		location.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event e) {
				browser.navigateTo(location.getText(), true);
			}
		});

		// browser toolbar
		final ToolBar browserToolbar = new ToolBar(shell, SWT.NONE);
		final ToolItem itemBack = new ToolItem(browserToolbar, SWT.PUSH);
		itemBack.setText(Util.translate("Back"));
		final ToolItem itemForward = new ToolItem(browserToolbar, SWT.PUSH);
		itemForward.setText(Util.translate("Forward"));
		final ToolItem itemStop = new ToolItem(browserToolbar, SWT.PUSH);
		itemStop.setText(Util.translate("Stop"));
		final ToolItem itemRefresh = new ToolItem(browserToolbar, SWT.PUSH);
		itemRefresh.setText(Util.translate("Reload"));
		final ToolItem itemGo = new ToolItem(browserToolbar, SWT.PUSH);
		itemGo.setText(Util.translate("Go"));


		// browser toolbar listener
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				ToolItem item = (ToolItem)event.widget;
				String string = item.getText();
				if (string.equals(Util.translate("Back"))) {
					browser.browser.back();
				}
				else if (string.equals(Util.translate("Forward"))) {
					browser.browser.forward();
				}
				else if (string.equals(Util.translate("Stop"))) {
					browser.stop();
				}
				else if (string.equals(Util.translate("Reload"))) {
					browser.refresh();
				}
				else if (string.equals(Util.translate("Go"))) {
					browser.navigateTo(location.getText(), true);
				}
			}
		};

		itemBack.addListener(SWT.Selection, listener);
		itemForward.addListener(SWT.Selection, listener);
		itemStop.addListener(SWT.Selection, listener);
		itemRefresh.addListener(SWT.Selection, listener);
		itemGo.addListener(SWT.Selection, listener);


		// Table Layout
		FormData tabFolderData = new FormData();
		tabFolderData.left = new FormAttachment(0, 0);
		tabFolderData.right = new FormAttachment (sash, 0);
		tabFolderData.top = new FormAttachment(0, 0);
		tabFolderData.bottom = new FormAttachment(label, 0);
		tabFolder.setLayoutData(tabFolderData);

		// Sash Layout
		final int limit = 20, percent = 50;
		final FormData sashData = new FormData();
		sashData.left = new FormAttachment(percent, 0);
		sashData.top = new FormAttachment(0, 0);
		sashData.bottom = new FormAttachment(100, 0);
		sash.setLayoutData(sashData);
		sash.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				Rectangle sashRect = sash.getBounds();
				Rectangle shellRect = shell.getClientArea();
				int right = shellRect.width - sashRect.width - limit;
				e.x = Math.max(Math.min(e.x, right), limit);
				if (e.x != sashRect.x)  {
					sashData.left = new FormAttachment(0, e.x);
					shell.layout();
				}
			}
		});


		// Browser Toolbar Layout
		FormData browserToolbarData = new FormData();
		browserToolbarData.left = new FormAttachment(sash, 5);
		browserToolbarData.top = new FormAttachment(0, 2);
		browserToolbar.setLayoutData(browserToolbarData);

		// Location Layout
		final FormData locationData = new FormData();
		locationData.left = new FormAttachment (browserToolbar, 5);
		locationData.top = new FormAttachment(0, 4);
		locationData.right = new FormAttachment(100, -19);
		locationData.height = 16;
		location.setLayoutData(locationData);

		// Browser Layout
		final FormData browserData = new FormData();
		browserData.left = new FormAttachment(sash, 0);
		browserData.right = new FormAttachment(100, 0);
		browserData.top = new FormAttachment(location, 1);
		browserData.bottom = new FormAttachment(stopButton, 0);
		browser.setLayoutData(browserData);

		// Label Layout
		final FormData labelData = new FormData();
		labelData.left = new FormAttachment(0, 0);
		labelData.height = 15;
		labelData.right = new FormAttachment(sash, 0);
		labelData.bottom = new FormAttachment(100, 0);
		label.setLayoutData(labelData);

		// stop Button Layout
		final FormData stopButtonData = new FormData();
		stopButtonData.left = new FormAttachment(sash, 0);
		stopButtonData.bottom = new FormAttachment(100, 0);
		stopButtonData.height = 50;
		stopButtonData.width = 210;
		stopButton.setLayoutData(stopButtonData);

		// retrieve button Layout
		final FormData browseButtonData = new FormData();
		browseButtonData.left = new FormAttachment(stopButton, 0);
		browseButtonData.bottom = new FormAttachment(100, 0);
		browseButtonData.height = 50;
		browseButtonData.width = 210;
		browseButton.setLayoutData(browseButtonData);

		// add button Layout
		final FormData addButtonData = new FormData();
		addButtonData.left = new FormAttachment(browseButton, 0);
		addButtonData.bottom = new FormAttachment(100, 0);
		addButtonData.height = 50;
		addButtonData.width = 200;
		addButton.setLayoutData(addButtonData);

		shell.setSize(1260, 700);
		shell.redraw();
		shell.open();

		// Init browser -> opening MMM site info page
		if (System.getProperty("user.language").contentEquals("fr") ) {
			browser.navigateTo("http://www.app-vendor.example/mmmhome_fr.html");
		} else {
			browser.navigateTo("http://www.app-vendor.example/mmmhome.html");
		}

		if (page.checkForNewVersion() == true) {
			if (Util.yesBox(Util.translate("A new version is available ! Would you like to install it ?")) == true) {
				browser.navigateTo("http://www.app-vendor.example/download.php");
			}
		}    


		// if file name as argument
		if (args.length > 0) {
			filename=args[0];
			if (filename == null) return;
			openFile(filename, label, browser, tabFolder, tabfriends, display, shell);			
		}





		// Event loop
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		display.dispose();
	}

}
