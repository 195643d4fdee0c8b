import org.junit.Test;

/** Job 8: Keluar in the activation menu destroys the MIDlet. */
public class ActivationQuitTest {
	@Test
	public void keluarDestroysTheMidlet() throws Exception {
		HostedGame game = new HostedGame();
		game.activationMenu().setSelectedIndex(5, true);
		game.command(MenuStrings.getMessage(17));
		game.waitForDestroyed();
	}
}
