package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * Menu screen: rows (Widgets) stacked from top to bottom, one focused row, scrolling, and two soft
 * keys. The rows are painted centred on the view's middle when they fit; longer content scrolls.
 */
public class Scene {
    /**
     * The current row's rectangle and middle, set before each row's paint.
     */
    public static int originX;
    public static int originY;
    public static int innerWidth;
    public static int innerHeight;
    public static int centerY;
    /**
     * Top of the last slider row painted, kept by Slider.
     */
    public static int lastOriginY;
    /**
     * Height of the soft-key bar at the bottom (and of the same margin at the top), and the side
     * margin of the rows; set by start().
     */
    private static int barHeight = 0;
    private static int margin = 0;

    /**
     * Per-scene look: styles 5 to 7 draw text in colour 12, style 45 centres option rows,
     * SlideControl draws its arrows without shadow in styles 3 to 7.
     */
    public int style;
    /**
     * The argument the scene's pages are built with; showPage hands it on from page to page.
     */
    public int pageArg;
    /**
     * Only the first widgetCount entries are rows; addItem doubles the array when it is full.
     */
    public Widget[] widgets = new Widget[8];
    public int widgetCount = 0;
    public int left;
    public int width;
    public int right;
    public int top;
    public int height;
    /**
     * Content y shown at the middle of the view.
     */
    public int scroll = 0;
    public int viewStart;
    public int viewEnd;
    /**
     * Soft-key command ids (-1 for none) and the text ids of their labels (-999 for the text whose
     * id is the command id).
     */
    public int leftCommandId = -1;
    public int leftCommandLabel = -999;
    public int rightCommandId = -1;
    public int rightCommandLabel = -999;
    /**
     * -1 until update picks the first focusable visible row; onShow and showPage set it back to
     * -1.
     */
    private int focusIndex = -1;
    /**
     * Row a pointer press landed on, followed by drags until the release; -1 for none.
     */
    private int pressIndex = -1;
    private int contentHeight = 0;

    public Scene(byte style) {
        this.style = style;
    }

    /**
     * Run once after the sheets load.
     */
    public static void start() {
        // Needs the fonts loaded first, since spacing reads them; the bar is at least 32 pixels
        // even with a small font.
        barHeight = Math.max(Sprites.spacing(0), 32);
        // Rows keep clear of the page arrows that SlideControl draws at both sides.
        margin = Math.max(Sprites.widthOf(26), 32);
    }

    /**
     * Run after each load: lays the open scene out again for the current screen size.
     */
    public static void relayout() {
        Object screen = HG.getCurrentScreen();
        if (screen instanceof Scene) {
            ((Scene) screen).update();
        }
    }

    public final void addItem(Widget widget) {
        // The array is never empty here (it starts at 8), so doubling always grows it: 8 becomes
        // 16.
        if (this.widgetCount == this.widgets.length) {
            Widget[] grown = new Widget[this.widgetCount * 2];
            System.arraycopy(this.widgets, 0, grown, 0, this.widgetCount);
            this.widgets = grown;
        }
        // The row learns its scene before it is stored.
        widget.owner = this;
        this.widgets[this.widgetCount++] = widget;
    }

    public final Widget focused() {
        if (this.focusIndex == -1) return null;
        return this.widgets[this.focusIndex];
    }

    /**
     * Lays the scene out: the rows' x range and the view from the screen size, then each row's
     * height (TextLines wraps to width here, so width comes first), the focus and the scroll.
     */
    public void update() {
        // On a 240x320 screen with margin and bar of 32: rows are 176 wide and the view runs from
        // 32 to 288.
        this.left = margin;
        this.width = Sprites.screenWidth - 2 * margin;
        this.right = this.left + this.width;
        this.top = barHeight;
        this.height = Sprites.screenHeight - 2 * barHeight;
        this.viewStart = this.top;
        this.viewEnd = this.top + this.height;
        this.contentHeight = 0;
        for (int index = 0; index < this.widgetCount; index++) {
            Widget widget = this.widgets[index];
            // Each row must update before its height is summed, since wrapping sets that height.
            widget.update();
            this.contentHeight += widget.height;
            // The focus is taken only when none is set, so a relayout keeps the focused row.
            if (this.focusIndex == -1 && widget.focusable && widget.visible) {
                this.focusIndex = index;
            }
        }
        // Runs after all heights are known; the current scroll is clamped again for the new size.
        this.scrollTo(this.scroll, true);
        this.updateTarget();
    }

    /**
     * Called at the end of each layout, after the rows have changed.
     */
    public void updateTarget() {
    }

    /**
     * Content that fits is centred in the view; longer content scrolls between its top and bottom
     * edges, and with showFocus the focused row is brought into the view.
     */
    private void scrollTo(int target, boolean showFocus) {
        int half = this.height / 2;
        Widget focus = this.focused();
        if (showFocus && focus != null) {
            int rowTop = 0;
            for (int index = 0; index < this.focusIndex; index++) {
                rowTop += this.widgets[index].height;
            }
            // Example: a view of 256 gives half 128; a focused row at 300, 20 high, with target
            // 128 ends below 256, so the target becomes 192.
            if (rowTop < target - half) {
                target = rowTop + half;
            }
            if (rowTop + focus.height > target + half) {
                target = rowTop + focus.height - half;
            }
        }
        // Content that fits is centred whatever the target; otherwise the target stays between
        // half and contentHeight - half.
        if (this.contentHeight <= this.height) {
            target = this.contentHeight / 2;
        } else {
            target = Math.max(half, Math.min(target, this.contentHeight - half));
        }
        this.scroll = target;
    }

    /**
     * Replaces the rows with page `page`: HG.buildPage adds that page's rows to the current screen,
     * which is this scene, and lays it out.
     */
    public final void showPage(int page, int arg, boolean refresh) {
        // A new array, not a cleared one, and every index reset before buildPage adds the new rows
        // through addItem.
        this.widgets = new Widget[8];
        this.widgetCount = 0;
        this.focusIndex = -1;
        this.pressIndex = -1;
        this.scroll = 0;
        this.pageArg = arg;
        HG.buildPage(page);
        if (refresh) {
            HG.getCanvas().refresh();
        }
    }

    /**
     * Paints the whole scene: background, rows and the soft-key labels in the bottom corners.
     */
    public void paint(Graphics graphics) {
        // Full-screen clip first, because paintRows leaves the clip narrowed to the last row it
        // painted.
        graphics.setClip(0, 0, Sprites.screenWidth, Sprites.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, Sprites.screenWidth, Sprites.screenHeight);
        this.paintRows(graphics);
        graphics.setClip(0, 0, Sprites.screenWidth, Sprites.screenHeight);
        // Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT; with a bar of 32 and spacing 16 the
        // labels' bottom is 312, centred in the bar.
        int labelY = Sprites.screenHeight - (barHeight - Sprites.spacing(0)) / 2;
        int command = this.getLeftCommand();
        if (command != -1) {
            // -999 means the command id is also the label's text id.
            String label = Sprites.prepareText(Sprites.getText(this.leftCommandLabel == -999 ? command : this.leftCommandLabel));
            Sprites.drawText(graphics, 2, labelY, label, 0, 36, 0, Sprites.color(13), 0);
        }
        command = this.getRightCommand();
        if (command != -1) {
            String label = Sprites.prepareText(Sprites.getText(this.rightCommandLabel == -999 ? command : this.rightCommandLabel));
            Sprites.drawText(graphics, Sprites.screenWidth - 2, labelY, label, 0, 40, 0, Sprites.color(13), 0);
        }
    }

    /**
     * Paints the rows in the view, each clipped to its own rectangle.
     */
    public void paintRows(Graphics graphics) {
        // Puts content y = scroll at the view's middle: top 32, height 256, scroll 128 put the
        // first row at 32.
        int rowY = this.top + this.height / 2 - this.scroll;
        for (int index = 0; index < this.widgetCount; index++) {
            Widget widget = this.widgets[index];
            // Rows of height 0 or wholly outside the view are skipped, but rowY still advances
            // past them.
            if (widget.height > 0 && rowY + widget.height > this.viewStart && rowY < this.viewEnd) {
                originX = this.left;
                originY = rowY;
                innerWidth = this.width;
                innerHeight = widget.height;
                centerY = rowY + widget.height / 2;
                graphics.setClip(this.left, rowY, this.width, widget.height);
                // Narrows the row's clip to the view so a half-shown row never paints over the
                // bars.
                graphics.clipRect(0, this.viewStart, Sprites.screenWidth, this.viewEnd - this.viewStart);
                widget.paint(graphics);
            }
            rowY += widget.height;
        }
    }

    /**
     * Draws lines of text from the row's top, one font spacing apart; align bit 1 centres them in
     * the row, bit 8 sets them against its right edge, otherwise they start at its left.
     */
    public final void paintLines(Graphics graphics, String[] lines, byte font, byte align, int color) {
        int x = originX;
        if ((align & 1) != 0) {
            x += innerWidth / 2;
        } else if ((align & 8) != 0) {
            x += innerWidth;
        }
        for (int line = 0; line < lines.length; line++) {
            // align & 13 keeps HCENTER, LEFT and RIGHT and drops VCENTER, which drawString does
            // not accept; 16 adds TOP.
            Sprites.drawText(graphics, x, originY + line * Sprites.spacing(font), lines[line], font, align & 13 | 16, 0, color, 0);
        }
    }

    /**
     * Draws one font-1 label in the row: align bits 1 and 8 as in paintLines, bit 2 centres it on
     * the row's middle. style (0 disabled, 1 focused, 2 normal) is the text effect.
     */
    public final void paintText(Graphics graphics, String text, int align, int style, int textColor, int outlineColor, boolean selected) {
        int x = originX;
        if ((align & 1) != 0) {
            x += innerWidth / 2;
        } else if ((align & 8) != 0) {
            x += innerWidth;
        }
        int y = originY;
        if ((align & 2) != 0) {
            // Puts the font-1 line's top half a line above the row's middle.
            y = centerY - Sprites.spacing(1) / 2;
        }
        Sprites.drawText(graphics, x, y, text, 1, align & 13 | 16, style, textColor, outlineColor);
    }

    /**
     * Up (2) and down (5) move the focus to the previous or next focusable row, or scroll a line
     * where there is none; fire (6) activates the focused row; the soft keys (7, 8) send their
     * command to HG; other actions go to the focused row. A held key (sent again while it stays
     * down) moves the focus only when its repeat is due.
     */
    public boolean handleKey(int action, boolean held, boolean repeated) {
        Widget focus = this.focused();
        switch (action) {
            case 2:
            case 5: {
                // A held key with no repeat due is left unhandled.
                if (held && !repeated) return false;
                int step = action == 2 ? -1 : 1;
                int index = this.focusIndex;
                // With no focus, index stays -1 and the key scrolls a line instead.
                if (index != -1) {
                    do {
                        index += step;
                    } while (index >= 0 && index < this.widgetCount && !(this.widgets[index].focusable && this.widgets[index].visible));
                }
                if (index >= 0 && index < this.widgetCount) {
                    this.focusIndex = index;
                    this.scrollTo(this.scroll, true);
                } else {
                    // Past the last focusable row in that direction, the key scrolls one font-1
                    // line; scrollTo clamps it.
                    this.scrollTo(this.scroll + step * Sprites.spacing(1), false);
                }
                return true;
            }
            case 6: {
                if (held || focus == null) return false;
                // Fire activates the row: TextButton reports its id and code to HG there.
                return focus.activate();
            }
            case 7:
            case 8: {
                int command = action == 7 ? this.getLeftCommand() : this.getRightCommand();
                // Held soft keys and keys without a command are left unhandled.
                if (held || command == -1) return false;
                HG.onButton(command, 0);
                return true;
            }
        }
        if (focus == null) return false;
        return focus.onKey(action, held);
    }

    /**
     * A press gives x to the row under y; a focusable row takes the focus and, with activate, is
     * activated as by fire. Reports false when no focusable row was hit.
     */
    public boolean handlePointerPress(int x, int y, boolean activate, boolean held) {
        this.pressIndex = -1;
        // A press outside the view hits no row; pressIndex was already cleared.
        if (y < this.viewStart || y >= this.viewEnd) return false;
        int rowY = this.top + this.height / 2 - this.scroll;
        for (int index = 0; index < this.widgetCount; index++) {
            Widget widget = this.widgets[index];
            if (y >= rowY && y < rowY + widget.height) {
                boolean used = widget.onPress(x, activate);
                // A row that cannot take the focus still gets the press, and its own result is
                // returned.
                if (!widget.focusable || !widget.visible) return used;
                // pressIndex sends the following drags to this row until the release.
                this.focusIndex = this.pressIndex = index;
                if (activate && !held) {
                    widget.activate();
                }
                return true;
            }
            rowY += widget.height;
        }
        return false;
    }

    /**
     * A drag from a pressed row moves along it (a Slider follows x); elsewhere it scrolls the rows
     * by dy.
     */
    public boolean handleDrag(int x, int y, int dx, int dy) {
        if (this.pressIndex != -1) {
            // Drags go to the pressed row even after the pointer has left it.
            return this.widgets[this.pressIndex].onPointer(x);
        }
        // Dragging down (positive dy) brings earlier content into view, so scroll decreases.
        this.scrollTo(this.scroll - dy, false);
        return true;
    }

    public void handlePointerRelease(int x, int y) {
        this.pressIndex = -1;
    }

    public int getLeftCommand() {
        return this.leftCommandId;
    }

    public int getRightCommand() {
        return this.rightCommandId;
    }

    /**
     * Run by HG when the scene comes on top: it starts again from its first focusable row, at the
     * top.
     */
    public void onShow() {
        // With focusIndex -1 the next update picks the first focusable row again.
        this.focusIndex = -1;
        this.scroll = 0;
    }

    /**
     * Run by HG when the scene stops being on top: a press in progress ends there.
     */
    public void onHide() {
        this.pressIndex = -1;
    }

    public boolean isActive() {
        return HG.getCurrentScreen() == this;
    }
}
