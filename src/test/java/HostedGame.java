import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The real MIDlet booted in MicroEmulator's headless host, with the keys and soft keys
 * a player uses. One per test JVM: the host keeps one MIDlet at a time.
 */
final class HostedGame {
	final StackMatchMIDlet midlet;
	final GameCanvas screen;

	HostedGame() {
		// The system class loader lets the tests and the game share classes and statics; the
		// manifest gives the MIDlet's properties.
		Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
				"StackMatchMIDlet", "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF"});
		// The tests rely on the booted MIDlet being current as soon as main returns.
		midlet = (StackMatchMIDlet) MIDletBridge.getCurrentMIDlet();
		screen = midlet.screen;
	}

	/** Waits up to five seconds for a screen of that type to be shown. */
	Displayable shown(Class aType) throws InterruptedException {
		Display display = Display.getDisplay(midlet);
		// 100 × 50 ms gives five seconds; the screen is read again before throwing, as it may
		// change between reads.
		for (int i = 0; i < 100 && !aType.isInstance(display.getCurrent()); i++) {
			Thread.sleep(50);
		}
		if (!aType.isInstance(display.getCurrent())) {
			throw new AssertionError(display.getCurrent() + " shown, expected " + aType.getName());
		}
		return display.getCurrent();
	}

	/** Presses and releases a key, each held over a few frames of the game loop, after a whole frame in the state reached. */
	void key(int aKeyCode) throws Exception {
		// A whole frame passes first, so the press lands in a frame begun in the state already
		// reached.
		frames(0);
		screen.keyPressed(aKeyCode);
		// Each edge is held at least 100 ms and two frames so the loop sees it.
		frames(100);
		screen.keyReleased(aKeyCode);
		frames(100);
	}

	/** Waits that long and until the game loop has begun two more frames (a second more at most: the loop may have ended). */
	private void frames(long aWait) throws Exception {
		// lastTime changes when a frame begins, so two changes mean one whole frame ran.
		long last = ((Long) field(screen, "lastTime")).longValue();
		Thread.sleep(aWait);
		for (int changes = 0, i = 0; changes < 2 && i < 200; i++) {
			long now = ((Long) field(screen, "lastTime")).longValue();
			if (now != last) {
				changes++;
				last = now;
			} else {
				Thread.sleep(5);
			}
		}
	}

	/** Chooses the soft key of that label on the screen shown, as the host does. */
	void command(String aLabel) throws Exception {
		Displayable shown = Display.getDisplay(midlet).getCurrent();
		// Commands and listener are read from Displayable's private methods by reflection, so this
		// depends on the host's lcdui classes having them.
		Vector commands = (Vector) call(Displayable.class, shown, "getCommands");
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.elementAt(i);
			if (command.getLabel().equals(aLabel)) {
				((CommandListener) call(Displayable.class, shown, "getCommandListener")).commandAction(command, shown);
				return;
			}
		}
		throw new AssertionError("no command " + aLabel + " on " + shown);
	}

	int state() throws Exception {
		return ((Integer) field(screen, "state")).intValue();
	}

	/** Waits up to ten seconds for the game loop to reach the state. */
	void waitForState(int aState) throws Exception {
		// 200 × 50 ms gives ten seconds.
		for (int i = 0; i < 200 && state() != aState; i++) {
			Thread.sleep(50);
		}
		if (state() != aState) {
			throw new AssertionError("state " + state() + ", expected " + aState);
		}
	}

	/** Waits up to five seconds for the host to have destroyed the MIDlet (its launcher is current then). */
	void waitForDestroyed() throws InterruptedException {
		for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(100);
		}
		if (MIDletBridge.getCurrentMIDlet() == midlet) {
			throw new AssertionError("the MIDlet is still current");
		}
	}

	/** Starts behind the activation check: the name form, the name, OK and the main menu. */
	void toMainMenu(String aName) throws Exception {
		screen.showNameForm();
		((TextField) ((Form) shown(PlayerNameForm.class)).get(0)).setString(aName);
		command("OK");
		// State 4, the main menu, drawn on the canvas.
		waitForState(4);
		shown(GameCanvas.class);
	}

	/** From the title, 5: the activation menu of a game that is not activated. */
	MainMenu activationMenu() throws Exception {
		// State 3 is the title; 53 is the 5 key.
		waitForState(3);
		key(53);
		return (MainMenu) shown(MainMenu.class);
	}

	/** Moves the selection of the main menu (or the Continue menu) to the entry and chooses it. */
	void choose(String aMenu, int anEntry) throws Exception {
		Object menu = field(screen, aMenu);
		// 56 is the 8 key, one entry down; an entry the menu cannot reach makes this loop never
		// end.
		while (((Integer) field(menu, "selectedIndex")).intValue() != anEntry) {
			key(56);
		}
		key(53);
	}

	static Object field(Object anObject, String aName) throws Exception {
		// getDeclaredField sees only fields of the object's own class, not inherited ones.
		Field field = anObject.getClass().getDeclaredField(aName);
		field.setAccessible(true);
		return field.get(anObject);
	}

	static void setField(Object anObject, String aName, Object aValue) throws Exception {
		Field field = anObject.getClass().getDeclaredField(aName);
		field.setAccessible(true);
		field.set(anObject, aValue);
	}

	static Object call(Class aClass, Object anObject, String aName) throws Exception {
		// The class is given since the method may be declared above the object's own class.
		Method method = aClass.getDeclaredMethod(aName, new Class[0]);
		method.setAccessible(true);
		return method.invoke(anObject, new Object[0]);
	}

	/** The board's tile kinds, -1 for removed tiles: tests set them to deal a known board. */
	static int[] kinds(Board aBoard) throws Exception {
		return (int[]) field(aBoard, "tileKind");
	}

	static int boardCall(Board aBoard, String aName, int aTile) throws Exception {
		Method method = Board.class.getDeclaredMethod(aName, new Class[] {int.class});
		method.setAccessible(true);
		Object result = method.invoke(aBoard, new Object[] {Integer.valueOf(aTile)});
		// Boolean results become 1 or 0, so one helper serves isFree and the int methods.
		return result instanceof Boolean ? (((Boolean) result).booleanValue() ? 1 : 0) : ((Integer) result).intValue();
	}

	/** The tile at that place of the stack (positions in half tiles). */
	static int tile(Board aBoard, int aLayer, int aColumn, int aRow) throws Exception {
		// Tiles are parallel arrays indexed by tile number.
		int[] layers = (int[]) field(aBoard, "tileLayer");
		int[] columns = (int[]) field(aBoard, "tileColumn");
		int[] rows = (int[]) field(aBoard, "tileRow");
		for (int i = 0; i < layers.length; i++) {
			if (layers[i] == aLayer && columns[i] == aColumn && rows[i] == aRow) {
				return i;
			}
		}
		throw new AssertionError("no tile there");
	}

	/** A point of the screen where the tile shows on top. */
	static int[] point(Board aBoard, int aTile) throws Exception {
		Method tileAt = Board.class.getDeclaredMethod("tileAt", new Class[] {int.class, int.class});
		tileAt.setAccessible(true);
		int x = boardCall(aBoard, "tileX", aTile);
		int y = boardCall(aBoard, "tileY", aTile);
		// Scans a 22 × 28 box from the tile's corner; tileAt gives the top tile at a point, so
		// only a point where this tile is on top is returned.
		for (int dy = 0; dy < 28; dy++) {
			for (int dx = 0; dx < 22; dx++) {
				if (((Integer) tileAt.invoke(aBoard, new Object[] {Integer.valueOf(x + dx), Integer.valueOf(y + dy)})).intValue() == aTile) {
					return new int[] {x + dx, y + dy};
				}
			}
		}
		throw new AssertionError("tile " + aTile + " hidden");
	}

	/** Stands in for a sound of the game and counts how often it is played. */
	static final class CountingSound implements InvocationHandler {
		int plays;
		/**
		 * The proxy implements only Player; every call but start does nothing.
		 */
		final Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class}, this);

		public Object invoke(Object aProxy, Method aMethod, Object[] anArgs) {
			if (aMethod.getName().equals("start")) {
				plays++;
			}
			// long methods get 0, since a proxy cannot return null where a primitive is expected.
			return aMethod.getReturnType() == long.class ? Long.valueOf(0) : null;
		}
	}
}
