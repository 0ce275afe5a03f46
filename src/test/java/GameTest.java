import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The game, run in MicroEmulator's headless host; leaving the game comes last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	private static boolean started;

	// Start the MIDlet once in this JVM, in its class loader
	static synchronized void startGame() {
		if (!started) {
			started = true;
			System.setProperty("java.awt.headless", "true");
			org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "GameMIDlet" });
			waitFor(() -> MusicPlayer.playingTrack == 0);
		}
	}

	// Wait up to 15 s for the game loop to reach a state
	static void waitFor(BooleanSupplier state) {
		for (int i = 0; i < 200 && !state.getAsBoolean(); i++) frames(1);
	}

	// Let the game loop run a few frames of 76 ms
	static void frames(int n) {
		try { Thread.sleep(76 * n); } catch (InterruptedException e) { }
	}

	private static void press(int key) {
		GameMIDlet.canvas.keyPressed(key);
		frames(3);
		GameMIDlet.canvas.keyReleased(key);
	}

	@Test
	public void launchShowsTheCanvasAndPlaysTheTitle() {
		startGame();
		assertSame(GameMIDlet.canvas, Display.getDisplay(GameMIDlet.instance).getCurrent());
		assertEquals(0, MusicPlayer.playingTrack);
	}

	@Test
	public void pauseKeyStopsTheMusicAndAnotherKeyResumes() {
		startGame();
		press(117);
		frames(3);
		assertEquals(-1, MusicPlayer.playingTrack);

		// key 106 maps to no key, so the game stays paused
		press(106);
		frames(3);
		assertEquals(-1, MusicPlayer.playingTrack);

		press(116);
		waitFor(() -> MusicPlayer.playingTrack == 0);
		assertEquals(0, MusicPlayer.playingTrack);
	}

	@Test
	public void pauseAppPausesUntilAKeyIsPressed() {
		startGame();
		GameMIDlet.instance.pauseApp();
		frames(3);
		assertEquals(-1, MusicPlayer.playingTrack);

		// startApp again does not resume the game
		GameMIDlet.instance.startApp();
		frames(3);
		assertEquals(-1, MusicPlayer.playingTrack);

		press(-5);
		waitFor(() -> MusicPlayer.playingTrack == 0);
		assertEquals(0, MusicPlayer.playingTrack);
	}

	@Test
	public void rightSoftKeyOrTheSystemLeavesTheGame() {
		startGame();
		// the game holds the pack as it does while it runs
		ResourceLoader.loadPack(1);
		press(-7);
		assertLeft();

		// started anew, the game leaves too when the phone destroys it
		GameMIDlet.instance = null;
		started = false;
		startGame();
		ResourceLoader.loadPack(1);
		GameMIDlet.instance.destroyApp(true);
		assertLeft();
	}

	private static void assertLeft() {
		waitFor(() -> !loopRunning());
		assertFalse(loopRunning());
		assertEquals(-1, MusicPlayer.playingTrack);
		assertEquals(-1, ResourceLoader.findResource("title".hashCode()));
	}

	private static boolean loopRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().equals("GameCanvas") && e.getMethodName().equals("run")) return true;
		return false;
	}
}
