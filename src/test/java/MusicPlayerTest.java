import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The volume rules the music rests on, with the MIDlet started as GameTest starts it
public class MusicPlayerTest {

	@Test
	public void volumeIsCutTo100AndZeroSwitchesTheSoundOff() {
		GameTest.startGame();
		MusicPlayer.setVolume((byte) 120);
		assertEquals(100, MusicPlayer.volume);

		MusicPlayer.stop();
		MusicPlayer.setVolume((byte) 0);
		MusicPlayer.play(0);
		assertEquals(-1, MusicPlayer.playingTrack);

		MusicPlayer.setVolume((byte) 50);
		MusicPlayer.play(0);
		assertEquals(0, MusicPlayer.playingTrack);
	}
}
