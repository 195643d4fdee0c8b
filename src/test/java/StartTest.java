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
		boolean blink = ((Boolean) HostedGame.field(game.screen, "blinkOn")).booleanValue();
		Thread.sleep(600);
		assertTrue(blink != ((Boolean) HostedGame.field(game.screen, "blinkOn")).booleanValue());
	}
}
