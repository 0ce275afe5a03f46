import game.constants.Constants;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Constants {

	/**
	 * instance doubles as the first-start flag: only the first startApp builds the canvas, and
	 * later calls post event 1.
	 */
	public static GameMIDlet instance;     // Instance of the MIDlet
	public static GameCanvas canvas;  // Game canvas

	// Method called when the MIDlet is started or resumed
	public void startApp() {

		// Check if is the first time
		if (instance == null) {        
			// save the MIDlet instance
			instance = this;	

			// create the graphics canvas
			canvas = new GameCanvas();

			// place the canvas on the display
			Display.getDisplay(this).setCurrent(canvas);                
		} else {
			// if already exists a canvas then post a resume event
			if (canvas != null) GameCanvas.postEvent(1);            
		}
	}

	// Method called when the game is put on pause
	public void pauseApp() {
		// Event 4 makes the game loop stop all sounds, pause the game and clear the keys.
		if (canvas != null) GameCanvas.postEvent(4);            
	}

	// Method called to destroy the game
	public void destroyApp(boolean unconditional) { GameCanvas.stopLoop(); }

	// Exit the game
	public final void quit() {

		GameCanvas.stopLoop();	
		destroyApp(false);
		notifyDestroyed();            
	}
}
