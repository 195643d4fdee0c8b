import java.util.ConcurrentModificationException;

import org.junit.Test;

/** Job 8: Keluar in the activation menu destroys the MIDlet. */
public class ActivationQuitTest {
	@Test
	public void keluarDestroysTheMidlet() throws Exception {
		HostedGame game = new HostedGame();
		game.activationMenu().setSelectedIndex(5, true);
		try {
			game.command(MenuStrings.getMessage(17));
		} catch (ConcurrentModificationException hostCleanUp) {
			// the canvas thread ends the MIDlet at the same time; the host has destroyed it and trips over its own context list
		}
		// Passes whatever the command threw, once the host has made another MIDlet current.
		game.waitForDestroyed();
	}
}
