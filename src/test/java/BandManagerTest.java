/*
 * Runs the Band Manager on one instruction string that chains a FRIENDS step on a friend list
 * address, a FILTER step on a network and a COMMENT step, then checks the final label and both
 * tabs.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * A Band Manager run with FRIENDS, FILTER and COMMENT instructions.
 */
@ExtendWith(Window.class)
class BandManagerTest {

	@Test
	void bandManagerAddsCommentsThenUpdatesOwnList() {
		// carol is kept as an object so the COMMENT step's result can be read straight from it
		// after the run.
		Friend carol = new Friend("Myspace", "carol");
		Window.tabfriends[0].addFriend(carol);
		mmm.parametres[14][0] = "Great show!";
		mmm.bandManager("FRIENDShttp://www.myspace.com/erin/friendsMMMFILTERMyspaceMMMCOMMENTmyspace", Window.display,
				Window.label, Window.browser, Window.tabFolder, Window.tabfriends, Window.shell);
		assertEquals("Band Manager completed !", Window.label.getText());
		assertEquals(Arrays.asList("heidi", "grace", "frank", "alice"), Window.column(Window.tabfriends[1], 2));
		assertEquals(Arrays.asList("Requested", "Refused", "Refused", "Refused"), Window.column(Window.tabfriends[1], 0));
		assertEquals("Commented", carol.getStatus());
		assertEquals(8, Window.tabfriends[0].getItemCount());
	}
}
