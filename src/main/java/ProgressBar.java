/*
 * Draws a horizontal bar whose filled length is value/maxValue of its width, with a two-tone
 * frame. The constructor sets the size to 50 by 5, the maximum to 50 and the colours to fixed
 * values. setValue clamps its input into the range 0 to maxValue.
 */
import javax.microedition.lcdui.Graphics;

public final class ProgressBar
{
    private int x;
    private int y;
    private int barWidth;
    private int barHeight;
    private int maxValue;
    private int value;
    private int borderRed;
    private int borderGreen;
    private int borderBlue;
    private int fillRed;
    private int fillGreen;
    private int fillBlue;
    private boolean visible;
    
    public ProgressBar(final int x, final int y, final int barWidth, final int barHeight, final int borderRed, final int borderGreen, final int borderBlue, final int fillRed, final int fillGreen, final int fillBlue, final int maxValue) {
        this.x = x;
        this.y = y;
        this.barWidth = 50;
        this.barHeight = 5;
        this.maxValue = 50;
        this.value = this.maxValue;
        this.borderRed = 255;
        this.borderGreen = 255;
        this.borderBlue = 255;
        this.fillRed = 255;
        this.fillGreen = 34;
        this.fillBlue = 145;
        this.visible = true;
    }
    
    public final void setValue(final int value) {
        this.value = value;
        // With maxValue 50, a value of -3 is stored as 0 and a value of 80 as 50.
        if (this.value < 0) {
            this.value = 0;
        }
        if (this.value > this.maxValue) {
            this.value = this.maxValue;
        }
    }
    
    public final void paint(final Graphics graphics) {
        if (!this.visible) {
            return;
        }
        graphics.setColor(this.fillRed, this.fillGreen, this.fillBlue);
        // Multiplying before dividing keeps precision. For example, a value of 25 gives a fill 25
        // * 50 / 50 = 25 pixels wide.
        graphics.fillRect(this.x + 1, this.y + 1, this.value * this.barWidth / this.maxValue, this.barHeight);
        // The shadow lines along the top and left edges use half the border brightness and sit one
        // pixel outside the frame.
        graphics.setColor(this.borderRed / 2, this.borderGreen / 2, this.borderBlue / 2);
        graphics.drawLine(this.x, this.y, this.x + this.barWidth, this.y);
        graphics.drawLine(this.x, this.y, this.x, this.y + this.barHeight);
        graphics.setColor(this.borderRed, this.borderGreen, this.borderBlue);
        // The frame is drawn after the fill, so it stays visible over the filled part.
        graphics.drawRect(this.x + 1, this.y + 1, this.barWidth, this.barHeight);
    }
}
