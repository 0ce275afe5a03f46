import javax.microedition.lcdui.Graphics;

// Game, the class driven by the game loop of GameCanvas
public final class Game {

	// Flag set while the game is on pause
	private static boolean paused;

	// Start the game, called from the game thread
	public static void init() {

		// init runs before the music data is loaded
		MusicPlayer.init();
		MusicPlayer.loadMusicData();

		// the player starts with the sound off
		MusicPlayer.setSoundEnabled(true);

		// play the title music
		MusicPlayer.play(0);
	}

	// Update the game state, keys is the bitmask of the keys held
	public static void update(int delta, int keys) {

		// the right soft key leaves the game, paused or not
		if ((keys & 0x2000) != 0) GameCanvas.stopLoop();

		// while on pause any key resumes the game
		else if (paused) {

			if (keys != 0) {

				// the key acts only once
				GameCanvas.resetKeys();
				paused = false;
				MusicPlayer.play(0);
			}
		}

		// the pause key
		else if ((keys & 0x400) != 0) {

			GameCanvas.clearPauseFlag(0x400);
			MusicPlayer.stop();
			pause();
		}
	}

	// Paint the game, its art is not in this repository so a blank screen stands in for it
	public static void paint(Graphics g) {

		g.setColor(0x0060a0);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
	}

	// Put the game on pause
	public static void pause() { paused = true; }

	// Stop the music and free the loaded pack
	public static void shutdown() {

		MusicPlayer.stop();
		ResourceLoader.unloadPack();
	}
}
