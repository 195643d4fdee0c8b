/*
 * Draws a vertically centred text menu with ImageFont and moves its highlight using the canvas's
 * key flags. The selected entry is drawn with a palette added at construction. When startAtZero is
 * false, entry 0 is neither drawn nor selectable, and the index runs from 1 to itemCount-1 with
 * wrap-around. Key flags 4, 5 and 6 move up, move down and confirm. Each flag is cleared when
 * read, so one press acts once, and confirm reports actionId and the index through onMenuAction.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SelectionMenu
{
    private String[] items;
    private int itemCount;
    private int selectedIndex;
    private Countdown bounds;
    private int drawY;
    private int actionId;
    public boolean startAtZero;
    private ImageFont font;
    private int selectedColor;
    
    public SelectionMenu(final int actionId, final String[] items, final int itemCount, final Countdown bounds, final Font font) {
        this.selectedIndex = 0;
        this.actionId = 0;
        this.startAtZero = false;
        this.font = new ImageFont("/small.cff");
        // The returned palette slot is kept so paint can draw the selected entry in that colour.
        this.selectedColor = this.font.addPalette(-16776961);
        this.actionId = actionId;
        this.items = items;
        this.itemCount = itemCount;
        this.bounds = bounds;
        this.startAtZero = false;
        this.layoutItems();
        this.reset();
    }
    
    /**
     * After changing startAtZero, call this method so the selected index and layout match the new
     * mode.
     */
    public final void reset() {
        if (this.startAtZero) {
            this.selectedIndex = 0;
        }
        else {
            this.selectedIndex = 1;
        }
        this.layoutItems();
    }
    
    private void layoutItems() {
        if (this.startAtZero) {
            // The menu block is centred in the bounds' height, and the 0 terms add no spacing
            // between lines. For example, with a height of 200, a line height of 12 and 5 entries
            // with entry 0 hidden, the first line starts at (200 - 48) / 2 = 76, plus top, plus 9.
            this.drawY = (this.bounds.height() - (this.font.getLineHeight() * this.itemCount + 0 * (this.itemCount - 1))) / 2;
        }
        else {
            this.drawY = (this.bounds.height() - (this.font.getLineHeight() * (this.itemCount - 1) + 0 * (this.itemCount - 2))) / 2;
        }
        this.drawY += this.bounds.top;
        this.drawY += 9;
    }
    
    public final void handleInput(final GameCanvas gameCanvas) {
        if (this.startAtZero) {
            if (gameCanvas.keyUpFlags[4]) {
                gameCanvas.keyUpFlags[4] = false;
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.itemCount - 1;
                }
            }
            if (gameCanvas.keyUpFlags[5]) {
                gameCanvas.keyUpFlags[5] = false;
                ++this.selectedIndex;
                if (this.selectedIndex >= this.itemCount) {
                    this.selectedIndex = 0;
                }
            }
            if (gameCanvas.keyUpFlags[6]) {
                gameCanvas.keyUpFlags[6] = false;
                gameCanvas.onMenuAction(this.actionId, this.selectedIndex);
            }
        }
        else {
            if (gameCanvas.keyUpFlags[4]) {
                gameCanvas.keyUpFlags[4] = false;
                --this.selectedIndex;
                // In this mode, moving up from entry 1 wraps to the last entry and skips entry 0.
                if (this.selectedIndex < 1) {
                    this.selectedIndex = this.itemCount - 1;
                }
            }
            if (gameCanvas.keyUpFlags[5]) {
                gameCanvas.keyUpFlags[5] = false;
                ++this.selectedIndex;
                if (this.selectedIndex >= this.itemCount) {
                    this.selectedIndex = 1;
                }
            }
            if (gameCanvas.keyUpFlags[6]) {
                gameCanvas.keyUpFlags[6] = false;
                gameCanvas.onMenuAction(this.actionId, this.selectedIndex);
            }
        }
    }
    
    public final void paint(final Graphics graphics) {
        int n = this.drawY;
        int n2;
        if (this.startAtZero) {
            n2 = 0;
        }
        else {
            n2 = 1;
        }
        int x;
        for (; n2 < this.itemCount; ++n2) {
            // Each entry is centred on the horizontal middle of the bounds.
            x = this.bounds.left + (this.bounds.right - this.bounds.left) / 2;
            if (n2 == this.selectedIndex) {
                this.font.drawStringWithPalette(graphics, x, n, this.items[n2], ImageFont.ALIGN_HCENTER, ImageFont.ALIGN_TOP, this.selectedColor);
            }
            else {
                this.font.drawString(graphics, x, n, this.items[n2], ImageFont.ALIGN_HCENTER, ImageFont.ALIGN_TOP);
            }
            n += this.font.getLineHeight();
        }
    }
}
