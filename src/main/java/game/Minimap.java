/*
 * Draws a 65 by 65 overview of the tile grid into an offscreen image once, at construction. It
 * then paints that image at the screen's right edge inside a frame sprite, with a square for each
 * tileMap marker group and a blinking square for the pet. renderImage chooses a sampling step
 * (scale) and a pixel size per cell (dot) and centers the map with offsetX and offsetY; paint
 * reuses those values to place the live markers. Phase 1 slides the panel in from the right over
 * 750 clock units and then settles in phase 3, phase 2 slides it out and ends in phase 0, and
 * phase 0 paints nothing.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.HG;

public final class Minimap implements Layer2 {
    private final Image image;

    private int offsetX;

    private int offsetY;

    /**
     * The number of grid cells stepped per minimap cell along each axis; it stays 1 unless the map
     * is wider or taller than 65 cells.
     */
    private int scale;

    /**
     * Pixel size of one minimap cell: 2 when the whole map fits at double size, otherwise 1.
     */
    private int dot;

    private int phase = 0;

    private int phaseStart = 0;

    public Minimap() {
        image = Image.createImage(65, 65);
        renderImage();
        if (phase == 0) {
            phase = 1;
            phaseStart = HG.clock;
        }
    }

    private void renderImage() {
        Graphics g = image.getGraphics();
        scale = 1;
        dot = 1;
        // Example: a 30 by 20 map gets dot 2 and scale 1, filling 60 by 40 pixels with offsets 2
        // and 12. A 130 by 40 map gets scale 1 + max(2, 0) = 3, dot 1 and offsetX (65 - 43) / 2 =
        // 11.
        if (65 >= 2 * HG.mapWidth && 65 >= 2 * HG.mapHeight) {
            dot = 2;
        }
        if (65 < HG.mapWidth || 65 < HG.mapHeight) {
            scale = 1 + Math.max(HG.mapWidth / 65, HG.mapHeight / 65);
        }
        offsetX = (65 - HG.mapWidth / scale * dot) / 2;
        offsetY = (65 - HG.mapHeight / scale * dot) / 2;
        g.setColor(Sprites.color(48));
        g.fillRect(0, 0, 65, 65);
        for (int row = 0; row < HG.mapHeight; row += scale) {
            int rowStart = row * HG.mapWidth;
            for (int col = 0; col < HG.mapWidth; col += scale) {
                int color;
                // Grid values 0, 1 and 768 each have their own palette entry, and every other
                // value shares color 49; type 1 uses the same color as the background fill.
                switch (HG.gridTypes[rowStart + col]) {
                    case 0:
                        color = Sprites.color(47);
                        break;
                    case 1:
                        color = Sprites.color(48);
                        break;
                    case 768:
                        color = Sprites.color(52);
                        break;
                    default:
                        color = Sprites.color(49);
                        break;
                }
                g.setColor(color);
                g.fillRect(offsetX + col / scale * dot, offsetY + row / scale * dot, dot, dot);
            }
        }
    }

    public final boolean isActive() {
        return true;
    }

    public final void dispose() {
    }

    public final int getLayer() {
        return 9;
    }

    public final void paint(Graphics g) {
        int slide = 0;
        if (phase == 0) {
            return;
        }
        if (phase == 1 || phase == 2) {
            int elapsed;
            // Once 750 units have passed, the slide ends: phase 1 becomes phase 3 and phase 2
            // becomes phase 0, and that frame is painted with no offset.
            if ((elapsed = HG.clock - phaseStart) >= 750) {
                if (phase == 1) {
                    phase = 3;
                } else {
                    phase = 0;
                }
            } else {
                // While sliding, the panel is pushed right by part of sprite 267's width; e.g. at
                // elapsed 375 in phase 1 the push is half that width.
                slide = Sprites.widthOf(267);
                if (phase == 1) {
                    slide = slide * (750 - elapsed) / 750;
                } else {
                    slide = slide * elapsed / 750;
                }
            }
        }
        Group group = null;
        int screenRight = Sprites.screenWidth;
        int frameX = slide + screenRight;
        g.drawImage(image, frameX - 6, 38, 24);
        Sprites.drawFrame(g, frameX, 30, 267, 0, 24);
        // The image is drawn with its right edge at frameX - 6 using the Graphics TOP|RIGHT anchor
        // (24), so its left edge is 65 pixels further left. mapTop is the image's top, 30 + 8 =
        // 38, plus the centering offset.
        int mapLeft = frameX + offsetX - 6 - 65;
        int mapTop = 30 + offsetY + 8;
        g.setColor(Sprites.color(53));
        Vector groups;
        for (int index = (groups = HG.tileMap.markers).size() - 1; index >= 0; --index) {
            int cellX = (group = (Group) groups.elementAt(index)).tile % HG.mapWidth;
            int cellY = group.tile / HG.mapWidth;
            // Each marker is a square of dot + 3 pixels, shifted up and left by 2 + dot / 2 from
            // its scaled cell position, which roughly centers it on the cell.
            g.fillRect(mapLeft + cellX / scale * dot - 2 - dot / 2, mapTop + cellY / scale * dot - 2 - dot / 2, dot + 3, dot + 3);
        }
        // Player marker blinks between two colors
        if ((HG.clock / 200) % 2 == 0) {
            g.setColor(Sprites.color(50));
        } else {
            g.setColor(Sprites.color(51));
        }
        // The pet's world position is divided by 64 and 56 to give the grid cell that the marker
        // is placed on.
        int playerX = HG.pet.x / 64;
        int playerY = HG.pet.y / 56;
        g.fillRect(mapLeft + playerX / scale * dot - 2 - dot / 2, mapTop + playerY / scale * dot - 2 - dot / 2, dot + 3, dot + 3);
        // Sprite 260 is drawn last at the unshifted screen edge, so the slide does not move it.
        Sprites.drawFrame(g, screenRight, 30, 260, 0, 24);
    }

}
