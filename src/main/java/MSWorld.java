/*
 * MIDlet entry point. On its first start it records itself and the display in static fields and
 * runs a GameEngine on a new thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MSWorld
		extends MIDlet {
	public static MSWorld instance = null;
	public static Display display;
	
	protected final void startApp()
			throws MIDletStateChangeException {
		// Later startApp calls, such as after a pause, find instance set and start no second
		// engine.
		if (instance == null) {
			instance = this;
			MSWorld.display = Display.getDisplay(this);
			final GameEngine engine = new GameEngine(MSWorld.display);
			new Thread(engine).start();
		}
	}
	
	protected final void pauseApp() {
		this.notifyPaused();
	}
	
	protected final void destroyApp(final boolean b) {
		MSWorld.display.setCurrent(null);
		this.notifyDestroyed();
	}
}
