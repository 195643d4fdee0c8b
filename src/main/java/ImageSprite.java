/*
 * Draws one image inside a 240 by 320 area that starts at the canvas's offsetX and offsetY; the
 * constructor centres the image there, and move clamps each step so the whole image stays inside.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite {
	private int x;
	private int y;
	private GameCanvas viewport;
	private Image image;
	private int imageWidth;
	private int imageHeight;
	
	public ImageSprite(GameCanvas aViewport, Image anImage) {
		viewport = aViewport;
		setImage(anImage);
		x = viewport.offsetX + (240 - imageWidth) / 2; // view width
		y = viewport.offsetY + (320 - imageHeight) / 2; // view height
	}	
	
	public final void setImage(Image anImage) {
		image = anImage;
		imageWidth = image.getWidth();
		imageHeight = image.getHeight();
	}
	
	public final int getX() {
		// getX and getY report a point 3 pixels right of and 1 pixel below the drawn corner.
		return x + 3;
	}
	
	public final int getY() {
		return y + 1;
	}
	
	public final void move(int deltaX, int deltaY) {
		// For example, with offsetX 0 and a 40-pixel-wide image, x is kept between 0 and 200.
		int OffsetXMax = viewport.offsetX + (240 - imageWidth); // view width
		int OffsetYMax = viewport.offsetY + (320 - imageHeight); // view height
		
		x += deltaX;
		y += deltaY;
		
		if (x < viewport.offsetX) x = viewport.offsetX;
		if (x > OffsetXMax) x = OffsetXMax;
		if (y < viewport.offsetY) y = viewport.offsetY;
		if (y > OffsetYMax) y = OffsetYMax;
	}
	
	public final void draw(Graphics g) {
		g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
	}
}
