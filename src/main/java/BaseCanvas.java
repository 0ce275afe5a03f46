import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Base of the game canvas, the host's paint hands on to paintFrame
public abstract class BaseCanvas extends Canvas {

	protected void paint(Graphics g) { paintFrame(g); }

	public abstract void paintFrame(Graphics g);
}
