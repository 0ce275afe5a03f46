import javax.microedition.lcdui.Graphics;

// Game canvas, this canvas manages all input from the user and draw the application
public final class GameCanvas extends BaseCanvas implements Runnable {

	// Screen width and height
	public static int width, height, halfWidth, halfHeight;     

	// Bitmask of the keys pressed by the user
	private static int keyState;

	// Event that must be processed
	private static int pendingEvent;      

	// Game loop flag
	private static boolean running;

	// Flag set while the frame is being painted, prevents reentrant painting
	private static boolean painting;        

	// Thread with the game loop
	private static Thread gameThread;

	// Constructor
	public GameCanvas() {

		// Get the screen dimension
		width = getWidth();
		height = getHeight();

		// compute the half of the screen
		halfWidth = width >> 1;
		halfHeight = height >> 1;

		// request a new drawing
		requestRepaint();

		running = true;

		// instance and start the game thread with the highest 
		// possible priority
		gameThread = new Thread(this);
		gameThread.setPriority(Thread.MAX_PRIORITY);
		gameThread.start();
	}

	// Method called when the canvas is presented to the user
	public final void showNotify() { 
		// Only one event is held, so a newer post overwrites one not yet processed. Event 2 has no
		// case in the loop.
		postEvent(2); 
	}

	// Method called when the canvas is hiden from the user
	public final void hideNotify() { 
		// Event 8 is handled like 4 and 16: the game pauses.
		postEvent(8); 
	}    

	// An auxialiary method to paint the screen, used to prevent
	// multithread conflicts
	public final void paintFrame(Graphics g) {

		// While the flag is set, a nested call does nothing and requestRepaint skips the repaint.
		if (!painting) {          

			painting = true;    
			Game.paint(g);
			painting = false;
		}
	}

	// Method called when the game thread starts
	public final void run() {

		long oldTime, currentTime, lastSafeUpdate, sleepTime;  // auxiliary timers
		int delta;                          // elapsed time since the last frame
		boolean alreadyDrawed;              // flag informing that the screen was painted
		int event;

		// oldTime starts at 0, so the first delta is clamped to 80. Every delta stays within 10 to
		// 80 ms, so a 500 ms stall advances the game by only 80.
		oldTime = 0;
		currentTime = 0;
		lastSafeUpdate = 0;
		alreadyDrawed = false;

		// Start the game
		Game.init();

		// run until need stop
		while (running) {

			// compute the delta time
			if ( (delta = (int) ((currentTime = System.currentTimeMillis()) - oldTime)) > 80) 
				delta = 80;
			else if (delta < 10) 
				delta = 10;            
			oldTime = currentTime;

			// Check if exists an event to be processed
			if (pendingEvent != 0) {

				// collect the event and reset the pending event, under the lock of postEvent so
				// that no post falls between the two
				synchronized (GameCanvas.class) {
					event = pendingEvent;
					// Cleared before handling, so an event posted during the switch is processed
					// on the next frame.
					pendingEvent = 0;
				}

				// Process the event
				switch (event) {

				// All three events pause the game. Clearing keyState keeps a key held at pause
				// time from still acting as held afterwards.
				case 8:
				case 4:
				case 16:

					// stop all sounds
					MusicPlayer.stop();

					// put the game on pause
					Game.pause();

					// clear key pressed
					keyState = 0;
					break;              
				}
			}

			// A failed update leaves alreadyDrawed false, so lastSafeUpdate is not advanced and
			// the next frame sleeps less.
			try {
				// update the game state   
				Game.update(delta, keyState);

				// request a new drawing
				requestRepaint();    

				// mark that the screen was updated
				alreadyDrawed = true;
			}

			// if an error happen, discard the update
			catch (Exception e) {}
			catch (OutOfMemoryError e) {}

			// remaining time of the 76 ms frame
			sleepTime = 76 - (System.currentTimeMillis() - lastSafeUpdate);

			// wait for the rest of the frame
			if (sleepTime > 0) {

				// The 76 ms frame counts from the last successful update, so after 30 ms of work
				// the thread sleeps 46 ms.
				try { 
					Thread.sleep(sleepTime); 
				} 
				catch (Exception e) {}
			} 

			// there are no time to rest, force a sceduler swap
			else Thread.yield();

			// if an update is done then reset the timer to compute
			// the next update
			if (alreadyDrawed) {

				lastSafeUpdate = System.currentTimeMillis();                
			}
			alreadyDrawed = false;
		}

		gameThread = null;

		// Reached only after stopLoop, and quit() then ends the MIDlet.
		Game.shutdown();
		GameMIDlet.instance.quit();
	}

	// Method called by the game, send an event to the game loop
	public static synchronized void postEvent(int event) { 
		pendingEvent = event; 
	}

	// Repaint the screen immediately, unless a paint is in progress
	public final void requestRepaint() {
		if (!painting) {
			repaint();
			// serviceRepaints blocks until the pending paint has finished.
			serviceRepaints();
		}
	}

	/*################################# KEY INPUT METHODS #################################*/
	public final void keyPressed(int key) { keyState |= mapKey(key); }

	public final void keyReleased(int key) { keyState &= ~mapKey(key); }

	// Touchscreen events are ignored
	protected final void pointerPressed(int x, int y) { }

	protected final void pointerReleased(int x, int y) { }

	// Method used to map the key and return the correspondent internal key
	private int mapKey(int key) {

		// Soft keys -7 and -6 give 8192 and 4096 before any game-action lookup. The last switch
		// overrides earlier results and forces 106, 110 and 118 to 0.
		int k = 0;
		switch (key) {

		case -7: return 8192;
		case -6: return 4096;

        default:
			int action;
			// getGameAction throws IllegalArgumentException for an invalid key code, and that case
			// counts as no action.
			try { action = getGameAction(key); }
			catch (Exception e) { action = 0; }

			if (action != 0) {
				
				switch (action) {

				case UP:    	k = 1;  			break;
				case DOWN:      k = 2;              break;
				case LEFT:      k = 4;              break;
				case RIGHT:		k = 8;              break;
				case FIRE:      k = 16;      	    break;
				}			
			}

			// in case of fail using Canvas.getGameAction()
			// map the key code manually
			if (action == 0 || k == 0) {

				switch (key) {

					case 116:       k = 1;           	break;
					case 109:       k = 512;            break;
					case 106:       k = 2048;           break;
					case 117:       k = 1024;           break;
					case 114:       k = 32;             break;
					case 110:       k = 256;            break;
					case 103:       k = 16;             break;
					case 118:       k = 128;            break;
					case 98:        k = 2;              break;
					case 121:       k = 64;             break;
					case 104:       k = 8;              break;
					case 102:       k = 4;			    break;
					case -7:        k = 8192;           break;
					case -6:        k = 4096;           break;
				}
			}

			// these key codes always use this mapping
			switch (key) {

				case 8:         k = 8192;           break;
				case 10:        k = 4096;           break;
				case 116:       k = 1;           	break;
				case 109:       k = 512;            break;
				case 106:       k = 0;              break;
				case 117:       k = 1024;           break;
				case 114:       k = 32;             break;
				case 110:       k = 0;              break;
				case 103:       k = 16;             break;
				case 118:       k = 0;              break;
				case 98:        k = 2;              break;
				case 121:       k = 64;             break;
				case 104:       k = 8;              break;
				case 102:       k = 4;			    break;
			}
			break;
		}
		return k;
	}

	public static void resetKeys() { keyState = 0; }

	public static void clearPauseFlag(int key) { keyState &= ~0x400; }

	public static void stopLoop() { running = false; }
}
