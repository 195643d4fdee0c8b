/*
 * Runs the MIDlet lifecycle, routing each platform call through static hook methods before its own
 * setup and teardown. startApp asks fp_startApp for a code: 0 builds a fresh GameCanvas through
 * old_con and then shows it through old_sa, 2 runs only old_sa, and any other value does nothing.
 * Teardown stops the canvas and calls notifyDestroyed only when fp_notifyDestroyed returns false.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class StackMatchMIDlet extends MIDlet {

	public GameCanvas screen;
	private boolean started = false;
	public boolean paused = false;

	public StackMatchMIDlet() {
	}

	/**
	 * The started flag turns repeat calls into no-ops, so init runs at most once until old_con
	 * resets it; screen must already be set.
	 */
	public void old_sa() {
		if (started) {
			return;
		}

		started = true;
		paused = false;

                Display.getDisplay(this).setCurrent(screen);
		screen.init();
	}

    public void pauseApp() {
    }

	public void old_da(boolean unconditional) {
		if (screen != null) {
			screen.stop();
		}

		notifyDestroyed2();
	}

	public final void setScreen(Displayable d) {
		Display.getDisplay(this).setCurrent(d);
	}

	public static String toHex(int i) {
		try {
			return Integer.toHexString(i ^ 0x524CA3B ^ 0x46BE2C4);
		}
		catch (NumberFormatException e) {
		}
		catch (Exception e) {
		}

		return null;
	}

    public final void showAlert(String title, AlertType type, String text) {
        Alert alert = new Alert(title);
        alert.setTimeout(Alert.FOREVER);
        alert.setString(text);
        alert.setType(type);
        this.setScreen(alert);
    }

	protected static Image loadImage(String aImage) {
		Image image = null;
		try {
			// Names get a leading slash and a .cpf suffix; on IOException null is returned, so
			// callers must check.
			image = Image.createImage("/" + aImage + ".cpf");
		}
		catch (IOException e) {
			System.out.println("Image " + aImage + " could not be loaded.");
		}
		return image;
	}

	public void old_con() {
		screen = null;
		started = false;
		paused = false;
		screen = new GameCanvas(this, Display.getDisplay(this));
	}

    public final void startApp() throws MIDletStateChangeException {
		int retVal = KaladorFP.fp_startApp(this);

		if (retVal == 0) {
			old_con();
			old_sa();
		}
		else if (retVal == 2) {
			old_sa();
		}
    }

    public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		old_da(unconditional);

		// old_da has already run, so the canvas is stopped even when the hook returns true and
		// this exception refuses destruction.
		if (KaladorFP.fp_destroyApp(unconditional)) {
			throw new MIDletStateChangeException();
		}
	}

	public final void destroyApp2(boolean unconditional) {
		old_da(unconditional);
	}

	public final void notifyDestroyed2() {
		if (!KaladorFP.fp_notifyDestroyed()) {
			this.notifyDestroyed();
		}
	}
}
