/*
 * Plays the main menu of the booted game as a player after entering a name, sending keys through
 * HostedGame. It checks the menu selection and texts, the game-loop state each entry reaches, and
 * what GameSettings and HighScoreTable write to and read from the record store. The last test
 * swaps the host's RecordStoreManager for a proxy whose openRecordStore always fails. It restores
 * the real manager in finally, so the shared host keeps its storage for later tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStoreException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

/** Jobs 9, 10, 13-17 and 23: the name form, the main menu and its screens, what is saved. */
public class MainMenuTest {
	private static HostedGame game;

	@BeforeClass
	public static void boot() {
		game = new HostedGame();
	}

	private int selected() throws Exception {
		return ((Integer) HostedGame.field(HostedGame.field(game.screen, "mainMenu"), "selectedIndex")).intValue();
	}

	@Test
	public void emptyNameBecomesPlayerAndLeadsToMainMenu() throws Exception {
		// An empty name is kept on the form as "Player".
		game.toMainMenu("");
		PlayerNameForm form = (PlayerNameForm) HostedGame.field(game.screen, "nameForm");
		assertEquals("Player", form.getPlayerName());
	}

	@Test
	public void menuWrapsWithoutResumeWhenNoLevelIsUnderWay() throws Exception {
		game.toMainMenu("Ana");
		// The selection starts on entry 1. Key 50 moves it to 8 and key 56 brings it back to 1, so
		// entry 0 is never reached while no level is under way.
		assertEquals(1, selected());
		game.key(50);
		assertEquals(8, selected());
		game.key(56);
		assertEquals(1, selected());
	}

	@Test
	public void musicAndSoundTogglesFlipAndAreSaved() throws Exception {
		game.toMainMenu("Ana");
		// The starting values are read first, so the check holds whichever way earlier tests left
		// the toggles.
		boolean musicOn = game.screen.settings.musicOn;
		boolean soundOn = game.screen.settings.soundOn;
		game.choose("mainMenu", 2);
		game.choose("mainMenu", 3);
		assertEquals(!musicOn, game.screen.settings.musicOn);
		assertEquals(!soundOn, game.screen.settings.soundOn);
		// A new GameSettings reads the store again, which shows the toggles were saved and not
		// only changed in memory.
		GameSettings saved = new GameSettings();
		assertEquals(!musicOn, saved.musicOn);
		assertEquals(!soundOn, saved.soundOn);
		String[] items = (String[]) HostedGame.field(game.screen, "mainMenuItems");
		// The item text follows the flag: text 32 when music was on before the toggle, text 31
		// otherwise.
		assertEquals(GameTexts.getText(musicOn ? 32 : 31), items[2]);
		assertEquals(GameTexts.getText(soundOn ? 34 : 33), items[3]);
	}

	@Test
	public void highScoresControlsAndCreditsReturnOnFive() throws Exception {
		game.toMainMenu("Ana");
		// Each entry is paired with the game-loop state it must reach, and key 53 must bring the
		// loop back to state 4 before the next entry is chosen.
		int[] entries = {4, 5, 7};
		int[] states = {12, 10, 11};
		for (int i = 0; i < entries.length; i++) {
			game.choose("mainMenu", entries[i]);
			game.waitForState(states[i]);
			game.key(53);
			game.waitForState(4);
		}
	}

	@Test
	public void howToPlayShowsItsText() throws Exception {
		game.toMainMenu("Ana");
		game.choose("mainMenu", 6);
		assertEquals(GameTexts.getText(38), ((Alert) game.shown(Alert.class)).getString());
	}

	@Test
	public void settingsAndScoresAreReadBackAndTheDeviceNumberDrawnOnce() throws Exception {
		game.toMainMenu("Ana");
		int device = game.screen.settings.hintCount;
		// The stored number must lie from 100 up to below 10000000. A fresh read giving the same
		// number shows it was saved and not drawn again on load.
		assertTrue(device >= 100 && device < 10000000);
		assertEquals(device, new GameSettings().hintCount);

		PlayerNameForm names = (PlayerNameForm) HostedGame.field(game.screen, "nameForm");
		HighScoreTable scores = new HighScoreTable(names, 240, 320, Font.getDefaultFont());
		// 50000 must top the table. After saving, a new table that reads the store must find the
		// current player at index 0.
		scores.submitScore(50000);
		scores.saveScores();
		HighScoreTable readBack = new HighScoreTable(names, 240, 320, Font.getDefaultFont());
		assertEquals(0, readBack.findPlayerIndex());
	}

	@Test
	public void settingsAndScoresKeepTheirDefaultsWhenTheStoreCannotBeOpened() throws Exception {
		game.toMainMenu("Ana");
		Common host = (Common) MIDletBridge.getMicroEmulator();
		final RecordStoreManager stores = host.getRecordStoreManager();
		// Every call except openRecordStore is forwarded to the real manager.
		// InvocationTargetException is unwrapped, so callers get the real manager's own exception.
		host.setRecordStoreManager((RecordStoreManager) Proxy.newProxyInstance(RecordStoreManager.class.getClassLoader(),
				new Class[] {RecordStoreManager.class}, new InvocationHandler() {
			public Object invoke(Object aProxy, Method aMethod, Object[] anArgs) throws Throwable {
				if (aMethod.getName().equals("openRecordStore")) {
					throw new RecordStoreException("no room");
				}
				try {
					return aMethod.invoke(stores, anArgs);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}));
		try {
			GameSettings settings = new GameSettings();
			// With the store unopenable, settings keep hintCount 0 and music on. The table finds
			// no line for the player, and neither save may throw.
			assertEquals(0, settings.hintCount);
			assertTrue(settings.musicOn);
			settings.save();
			PlayerNameForm names = (PlayerNameForm) HostedGame.field(game.screen, "nameForm");
			HighScoreTable scores = new HighScoreTable(names, 240, 320, Font.getDefaultFont());
			assertEquals(-1, scores.findPlayerIndex());
			scores.saveScores();
		} finally {
			host.setRecordStoreManager(stores);
		}
	}
}
