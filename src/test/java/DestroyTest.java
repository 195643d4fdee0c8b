/*
 * Ends the MIDlet through MicroEmulator's MIDlet access, as the host would. It checks that the
 * canvas clears its thread field, that the old thread finishes within two seconds, and that the
 * MIDlet is no longer current.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 24: the host ends the MIDlet; the canvas thread stops. */
public class DestroyTest {
	@Test
	public void hostDestroyStopsTheCanvasThread() throws Exception {
		HostedGame game = new HostedGame();
		Thread loop = (Thread) HostedGame.field(game.screen, "thread");
		MIDletBridge.getMIDletAccess(game.midlet).destroyApp(true);
		assertNull(HostedGame.field(game.screen, "thread"));
		loop.join(2000);
		assertFalse(loop.isAlive());
		assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
