/*
 * Starts the game and checks that the canvas is shown at once and passes states 1, 2 and 3 in
 * order. It then checks that the menu music is playing and that blinkOn changes.
 */
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: splash, "Presents", the blinking title and the menu music. */
public class StartTest {
	@Test
	public void startShowsSplashPresentsAndTitle() throws Exception {
		HostedGame game = new HostedGame();
		assertSame(game.screen, game.shown(GameCanvas.class));
		game.waitForState(1);
		game.waitForState(2);
		game.waitForState(3);
		assertTrue(((Boolean) HostedGame.field(HostedGame.field(game.screen, "music"), "isPlaying")).booleanValue());
		Object blink = HostedGame.field(game.screen, "blinkOn");
		// Polls up to 60 times at 20 ms, about 1.2 s, for blinkOn to differ from its first value.
		for (int i = 0; i < 60 && blink.equals(HostedGame.field(game.screen, "blinkOn")); i++) {
			Thread.sleep(20);
		}
		assertTrue(!blink.equals(HostedGame.field(game.screen, "blinkOn")));
	}
}
