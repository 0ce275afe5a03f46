import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

// The rules of the jar and pack resources, read through the started MIDlet
public class ResourceLoaderTest {

	@Test
	public void packIdLoadsThePackAndNamesAreFoundOnlyWhileItIsLoaded() throws IOException {
		GameTest.startGame();
		ResourceLoader.unloadPack();
		assertNull(ResourceLoader.getResource("title"));

		byte[] title = ResourceLoader.getResourceBytes(0x00010000);
		assertEquals("MThd", new String(title, 0, 4));
		assertSame(title, ResourceLoader.getResource("title"));
		// no jar file is named title, so the stream falls back to the pack
		assertEquals('M', ResourceLoader.getResourceAsStream("title").read());

		// index past the pack's end
		assertNull(ResourceLoader.getResourceBytes(0x00010001));
	}

	@Test
	public void packZeroReadsAJarFileLessItsHeader() throws IOException {
		GameTest.startGame();
		assertEquals("pack zero", new String(ResourceLoader.getResourceBytes(7)));
		assertEquals('p', ResourceLoader.getResourceAsStream("7.res").read());
	}

	@Test
	public void resourceIdsComeFromTheTable() {
		assertEquals(2, ResourceLoader.getResourceId("arrow"));
		assertEquals(-1, ResourceLoader.getResourceId("title"));
	}
}
