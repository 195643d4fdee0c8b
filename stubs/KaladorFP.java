import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for KaladorFP, the outside start/exit wrapper that the MIDlet asks
 * before it starts and when it ends. The real one can't be had; this one lets
 * the game start and end as a plain MIDlet.
 */
public final class KaladorFP {
	private static MIDlet started = null;

	private KaladorFP() {
	}

	/** 0: build the game and start it (first call); 2: start it again. */
	public static int fp_startApp(MIDlet aMidlet) {
		if (started == aMidlet) {
			return 2;
		}
		started = aMidlet;
		return 0;
	}

	/** false: let the MIDlet be destroyed. */
	public static boolean fp_destroyApp(boolean aUnconditional) {
		return false;
	}

	/** false: the MIDlet tells the host itself. */
	public static boolean fp_notifyDestroyed() {
		return false;
	}
}
