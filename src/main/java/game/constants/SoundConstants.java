package game.constants;

// Music tracks: resource id (pack id in the high 16 bits, index in the low 16 bits, -1 for no
// data) and format (0 wav, 1 midi, 2 amr)
public interface SoundConstants {

	int[][] SOUNDS = {
		{ 0x00010000, 1 },  // 0: title music, entry 0 of pack 1
	};
}
