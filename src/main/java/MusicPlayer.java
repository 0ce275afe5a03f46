import game.constants.Constants;
import game.constants.SoundConstants;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements SoundConstants, Constants, PlayerListener {
 
    public static byte volume;
    private static boolean soundEnabled;
    public static boolean vibrationEnabled;
 
    private static byte[][] musicData; // all musics data
    private static int lastTrack;
    public static int playingTrack = -1;
 
    // list of players for each music
    private static Player[] players; 
    // current music player
    private static Player currentPlayer;
 
    public static final void setSoundEnabled(boolean s) {
        // 0x32 is 50, the middle of the 0 to 100 volume range.
        if (s) volume = 0x32;
        else volume = 0;
        soundEnabled = s;
    }
 
    /**
     * Must run before loadMusicData or playTrack, because both arrays are indexed by SOUNDS
     * position.
     */
    public static final void init() {
        volume = 0x32;
        musicData = new byte[SOUNDS.length][];
        players = new Player[SOUNDS.length];
    }
 
    public static final void loadMusicData() { 
        // check all musics
        for (int i=0; i<SOUNDS.length; i++) {
            // -1 in column 0 marks a track with no data, and playTrack treats such a track as
            // absent.
            if (SOUNDS[i][0] != -1)
                // load music data
                musicData[i] = ResourceLoader.getResourceBytes(SOUNDS[i][0]);
        }
    }
 
    public static final void play(int track) {
        playTrack(track, 1);
    }
 
    /**
     * The lower index wins: while a track plays, a request for a higher index is ignored, and an
     * equal or lower one restarts playback from the start.
     */
    public static final void playTrack(int track, int loops) {
 
        // check if track exists and sound is enabled
        if (SOUNDS[track][0] == -1 || !soundEnabled) return;
 
        // if a track is playing and the new one has a higher index, keep the current one
        if (currentPlayer != null && track>lastTrack 
                && currentPlayer.getState() == Player.STARTED) 
            return;
 
        // stop all musics
        stop();
 
        lastTrack = track;
 
        // Any failure is swallowed and the track stays silent. This includes a format code other
        // than 0, 1 or 2, which leaves no player.
        try {

            // If is first time for the song
            if (players[track] == null) {
 
                // load data
                ByteArrayInputStream bis = new ByteArrayInputStream(musicData[track]);
 
                currentPlayer = null;
 
                // check sound type
                if (SOUNDS[track][1] == 1) // midi
                    currentPlayer = Manager.createPlayer(bis, "audio/midi");
                else if (SOUNDS[track][1] == 0) // wav
                    currentPlayer = Manager.createPlayer(bis, "audio/x-wav");
                else if (SOUNDS[track][1] == 2) // amr
                    currentPlayer = Manager.createPlayer(bis, "audio/amr");
 
 
                bis.close();
                // Realized and prefetched only once, then cached in players, so a replay only
                // rewinds and starts.
                currentPlayer.realize();
                currentPlayer.prefetch();                
 
                // keep the player for the next time
                players[track] = currentPlayer;
            } else { // if already exists the player
                currentPlayer = players[track];
            }
 
            // set the volume
            VolumeControl vc = (VolumeControl) currentPlayer.getControl("VolumeControl");
            if (vc != null) vc.setLevel(volume);
 
            // play music
            currentPlayer.setMediaTime(0);
            currentPlayer.setLoopCount(loops);
            currentPlayer.start();
			
            // Set only after start() has succeeded.
            playingTrack = track;
        } catch (Exception ex) {
            // a new player that failed before it was kept is closed, not left open
            if (currentPlayer != null && currentPlayer != players[track]) currentPlayer.close();
        }
    }
 
    public final void playerUpdate(Player p, String s, Object o) { }
 
    public static final void stop() {
        // stop all players
        if (players != null)
            for (int i=0; i<players.length; i++) {
                if (players[i] != null)
                    try {
                        players[i].stop();
                    } catch (Exception e) { }
            }
 
        // stop current player
        if (currentPlayer != null) {
            try {
                currentPlayer.stop();
                // Left unchanged if stop() throws, but currentPlayer is cleared either way.
                playingTrack = -1;
            } catch (Exception ex) { }
            currentPlayer = null;
        }
    }

    // Set the volume, a value of zero or less disables the sound
    public static void setVolume(byte v) {
	    volume = v;
	    if (v <= 0) soundEnabled = false;
	    else {
	        soundEnabled = true;
	        // A byte allows up to 127, so values from 101 to 127 are cut to 100.
	        if (volume > 100) volume = 100;
	    }
	}

	public static void setVibration(boolean vibeEnabled) {
	    vibrationEnabled = vibeEnabled;
	}

	public static final void vibrate() {
		if (MusicPlayer.vibrationEnabled) {
			Display.getDisplay(GameMIDlet.instance).vibrate(500);
		}
   	}
}
