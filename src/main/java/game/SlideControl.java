/*
 * A scene that pages between slides. The first Spacer widget gives the previous and next slide
 * indices, which are opened with keys 3 and 4, a tap on the side arrows or a horizontal swipe
 * through showPage. A press outside the arrows that the base scene does not take starts swipe
 * tracking in dragStart, dragMin and dragMax. handleDrag cancels tracking when the pointer turns
 * back, and handlePointerRelease turns the page if tracking survived. paintRows stacks the widgets
 * vertically around the view's center, records the last IconLabel's draw position in static
 * fields, and overlays an arrow for each target that exists.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class SlideControl extends Scene {

    /**
     * Slide index opened by key 4, or -1 when there is none; taken from Spacer.nextSlide.
     */
    private int nextTarget = -1;

    /**
     * Slide index opened by key 3, or -1 when there is none; taken from Spacer.previousSlide.
     */
    private int previousTarget = -1;

    /**
     * The x where the tracked swipe began, or -1 when no swipe is being tracked.
     */
    private int dragStart = -1;

    /**
     * The leftmost x seen during the swipe; dragMax holds the rightmost. While a swipe is live,
     * one of the two still equals dragStart.
     */
    private int dragMin = -1;

    private int dragMax = -1;

    /**
     * The draw position of the last IconLabel visited by paintRows, shared by all instances.
     */
    public static int lastIconX = 0;

    public static int lastIconY = 0;

    public SlideControl() {
        super((byte) 0);
    }

    /**
     * Takes the targets from the first Spacer only; with no Spacer present, the earlier targets
     * stay in place.
     */
    public final void updateTarget() {
        super.updateTarget();
        Spacer spacer = null;
        int count = (this.widgets).length;
        for (int index = 0; index < count; index++) {
            Widget widget;
            if ((widget = this.widgets[index]) instanceof Spacer) {
                spacer = (Spacer) widget;
                break;
            }
        }
        if (spacer != null) {
            this.nextTarget = spacer.nextSlide;
            this.previousTarget = spacer.previousSlide;
        }
    }

    /**
     * Keys 3 and 4 are consumed only when their target exists, otherwise they pass to the base
     * scene; a key still held turns no further page.
     */
    public final boolean handleKey(int keyCode, boolean held, boolean repeated) {
        switch (keyCode) {
            case 3:
            {
                if (this.previousTarget != -1 && !held) {
                    // pageArg is passed through unchanged, and refresh repaints the canvas after
                    // the switch.
                    showPage(this.previousTarget, this.pageArg, false);
                    HG.getCanvas().refresh();
                    return true;
                }
                break;
            }
            case 4:
            {
                if (this.nextTarget != -1 && !held) {
                    showPage(this.nextTarget, this.pageArg, false);
                    HG.getCanvas().refresh();
                    return true;
                }
                break;
            }
        }
        return super.handleKey(keyCode, held, repeated);
    }

    public final boolean handlePointerPress(int px, int py, boolean activate, boolean held) {
        boolean handled = false;
        int direction = 0;
        // The arrow hit areas are bands centered vertically at each side of the screen, at least
        // 32 pixels tall and wide; e.g. on a 320-pixel-tall screen with a 32-pixel arrow they span
        // y 144 to 176.
        int arrowHeight = Math.max(Sprites.spriteHeight(26), 32);
        int arrowTop = (Sprites.screenHeight - arrowHeight) / 2;
        int arrowBottom = (Sprites.screenHeight + arrowHeight) / 2;
        int arrowWidth = Math.max(Sprites.widthOf(26), 32);
        // A tap on the left or right arrow area switches slides
        if (arrowTop <= py && py <= arrowBottom) {
            // The left arrow leads to previousTarget and the right arrow to nextTarget, matching
            // the sides where paintRows draws them.
            if (px <= arrowWidth) {
                if (this.previousTarget != -1) {
                    direction = -1;
                }
            } else if (px >= Sprites.screenWidth - arrowWidth && this.nextTarget != -1) {
                direction = 1;
            }
        }
        if (direction == 0) {
            // The base scene gets the press first. If it consumes the press, no swipe is tracked;
            // otherwise all three swipe markers start at px.
            if (super.handlePointerPress(px, py, activate, held)) {
                this.dragMin = this.dragMax = this.dragStart = -1;
                return true;
            }
            this.dragStart = this.dragMax = this.dragMin = px;
            return false;
        }
        // An arrow press ends the last swipe, so its release does not turn the page again. With
        // activate false an arrow tap is swallowed without switching and reports false.
        this.dragMin = this.dragMax = this.dragStart = -1;
        if (activate) {
            if (direction == -1) {
                handled = handleKey(3, held, false);
            } else {
                handled = handleKey(4, held, false);
            }
        }
        return handled;
    }

    public final boolean handleDrag(int px, int py, int deltaX, int deltaY) {
        if (this.dragStart != -1) {
            // The swipe threshold is 20 pixels, and movement within 20 of dragStart changes
            // nothing. Moving left extends dragMin, but turning back 20 or more from it cancels
            // the swipe; e.g. with dragStart 100 and dragMin 50, px 75 cancels. A move past the
            // other threshold after the swipe already went the opposite way cancels it too.
            if (px < this.dragStart - 20) {
                if (this.dragStart == this.dragMax) {
                    if (this.dragMin + 20 > px) {
                        this.dragMin = Math.min(this.dragMin, px);
                    } else {
                        this.dragStart = -1;
                    }
                } else {
                    this.dragStart = -1;
                }
            } else if (px > this.dragStart + 20) {
                if (this.dragStart == this.dragMin) {
                    if (this.dragMax - 20 < px) {
                        this.dragMax = Math.max(this.dragMax, px);
                    } else {
                        this.dragStart = -1;
                    }
                } else {
                    this.dragStart = -1;
                }
            }
        }
        // The drag always passes on to the base scene, whether or not a swipe is being tracked.
        return super.handleDrag(px, py, deltaX, deltaY);
    }

    public final void handlePointerRelease(int px, int py) {
        super.handlePointerRelease(px, py);
        // A surviving leftward swipe (dragMin below dragStart) opens nextTarget through key 4, and
        // a rightward one opens previousTarget through key 3. A tap that never passed 20 pixels
        // leaves both markers equal to dragStart and does nothing.
        if (this.dragStart != -1) {
            if (this.dragMin < this.dragStart) {
                handleKey(4, false, false);
                return;
            }
            if (this.dragMax > this.dragStart) {
                handleKey(3, false, false);
            }
        }
    }

    public final void paintRows(Graphics g) {
        // Rows start at the view's vertical center minus scroll, so with scroll 0 the first
        // widget's top sits at the middle of the view.
        int slotY = top + (height / 2 - scroll);
        Widget widget = null;
        for (int index = 0; index < widgetCount; index++) {
            int slotHeight = (widget = widgets[index]).height;
            // A widget is painted only when its bottom lies below viewStart. Before it paints, the
            // inherited slot fields are set to its row, and the clip keeps its horizontal range
            // but is limited to the rows from top to top + height.
            if (slotY + slotHeight > viewStart) {
                innerWidth = width;
                originY = slotY;
                centerY = slotY + slotHeight / 2;
                originX = left;
                innerHeight = slotHeight;
                g.setClip(g.getClipX(), top, g.getClipWidth(), height);
                widget.paint(g);
            }
            if (widget instanceof IconLabel) {
                lastIconX = ((IconLabel) widget).drawX;
                lastIconY = ((IconLabel) widget).drawY;
            }
            slotY += slotHeight;
            // The loop continues past viewEnd only when the widget just placed is a TileIcon or an
            // IconLabel, so a following IconLabel can still update lastIconX and lastIconY.
            if (slotY > viewEnd && !(widget instanceof TileIcon) && !(widget instanceof IconLabel)) {
                break;
            }
        }
        boolean showShadow = true;
        // Styles 3 to 7 draw the arrows without their shadow sprite 27.
        switch (style) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                showShadow = false;
                break;
            default:
                showShadow = true;
                break;
        }
        // The left arrow uses frame 0 at x 0 and the right arrow uses frame 1 at the right screen
        // edge, both at the view's vertical middle, with any shadow drawn 4 pixels lower.
        if (previousTarget != -1) {
            int centerY = top + height / 2;
            if (showShadow) {
                Sprites.drawFrame(g, 0, centerY + 4, 27, 0, 6);
            }
            Sprites.drawFrame(g, 0, centerY, 26, 0, 6);
        }
        if (nextTarget != -1) {
            int right = Sprites.screenWidth;
            int centerY = top + height / 2;
            if (showShadow) {
                Sprites.drawFrame(g, right, centerY + 4, 27, 1, 10);
            }
            Sprites.drawFrame(g, right, centerY, 26, 1, 10);
        }
    }

}
