/*
 * Draws two sprites, left then right, in a scene row, and style decides where the second goes
 * relative to the first. update stacks the two heights, or for style 5 takes the taller, because
 * there the sprites sit side by side. paint works out a base anchor from the flag bits, then lets
 * the style draw a backdrop or shift the anchor. It draws the left sprite, applies a
 * style-specific step, and draws the right sprite with the same frame and flags.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class DecorRow
extends Widget {
    private int left;
    private int right;
    private int imageFrame;
    private int style;
    private byte flags;

    public DecorRow() {
    }

    public DecorRow(int left, int right, int style, int imageFrame, int flags) {
        this.left = left;
        this.right = right;
        this.imageFrame = imageFrame;
        this.style = style;
        this.flags = (byte)flags;
    }

    public final void update() {
        this.height = Sprites.spriteHeight(this.left) + Sprites.spriteHeight(this.right);
        if (this.style != 5) return;
        this.height = Math.max(Sprites.spriteHeight(this.left), Sprites.spriteHeight(this.right));
    }

    public final void paint(Graphics graphics) {
        int x;
        int y = Scene.originY;
        if ((this.flags & 8) != 0) {
            x = this.owner.right;
        } else {
            if ((this.flags & 1) != 0) {
                x = this.owner.left + this.owner.width / 2;
            } else {
                x = this.owner.left;
            }
        }
        if ((this.flags & 32) != 0) {
            y += Scene.innerHeight;
        } else {
            if ((this.flags & 2) != 0) {
                y += Scene.innerHeight / 2;
            }
        }
        if (this.style != 0) {
            switch (this.style) {
                case 1: {
                    // Styles 1 and 2 overwrite the stored flags with 40 (bits 8 and 32). This
                    // paint's anchor is already fixed, but every later paint anchors at
                    // owner.right and the row bottom.
                    this.flags = 40;
                    // The backdrop sprite 160 is drawn at the owner's centre plus half its own
                    // width, and that point becomes the base for both sprites.
                    int frameX = this.owner.left + this.owner.width / 2 + Sprites.widthOf(160) / 2;
                    Sprites.drawFrame(graphics, frameX, y, 160, 0, this.flags);
                    // The left sprite id's distance from 162, halved and taken modulo 8, picks one
                    // of 8 offset pairs. For example, left 168 gives 6 / 2 % 8 = 3, so entries 6
                    // and 7 of xOffsets and yOffsets are used.
                    int offset = this.left - 162;
                    int frame = offset / 2 % 8;
                    // The left sprite goes at the first entry of the pair.
                    x = frameX + Creature.xOffsets[frame << 1];
                    y += Creature.yOffsets[frame << 1];
                    break;
                }
                case 2: {
                    this.flags = 40;
                    int frameX = this.owner.left + this.owner.width / 2 + Sprites.widthOf(214) / 2;
                    Sprites.drawFrame(graphics, frameX, y, 214, 0, this.flags);
                    int offset = this.left - 215;
                    int frame = offset / 2 % 8;
                    x = frameX + Enemy.frameOffsetX[frame << 1];
                    y += Enemy.frameOffsetY[frame << 1];
                    break;
                }
                case 3: {
                    // Styles 3 and 4 raise both sprites by Sprites.lookup of sprite 84 or 74 with
                    // argument 6.
                    y -= Sprites.lookup(84, 6);
                    break;
                }
                case 4: {
                    y -= Sprites.lookup(74, 6);
                    break;
                }
                case 5: {
                    // Centres the pair of sprites 255 and 257 on x. If they are 20 and 30 wide, x
                    // moves back by 25 and then forward by 10, ending 15 left of the anchor.
                    x -= (Sprites.widthOf(255) + Sprites.widthOf(257)) / 2;
                    x += Sprites.widthOf(255) / 2;
                }
            }
        }
        Sprites.drawFrame(graphics, x, y, this.left, this.imageFrame, this.flags);
        if (this.style != 0) {
            switch (this.style) {
                case 1: {
                    int offset = this.left - 162;
                    int frame = offset / 2 % 8;
                    // Moves from the pair's first entry to its second, so the right sprite lands
                    // at entry 2 * frame + 1.
                    x += Creature.xOffsets[(frame << 1) + 1] - Creature.xOffsets[frame << 1];
                    y += Creature.yOffsets[(frame << 1) + 1] - Creature.yOffsets[frame << 1];
                    break;
                }
                case 2: {
                    int offset = this.left - 215;
                    int frame = offset / 2 % 8;
                    x += Enemy.frameOffsetX[(frame << 1) + 1] - Enemy.frameOffsetX[frame << 1];
                    y += Enemy.frameOffsetY[(frame << 1) + 1] - Enemy.frameOffsetY[frame << 1];
                    break;
                }
                case 5: {
                    // Moves on by half the combined width. In the 20/30 example, x goes from
                    // anchor - 15 to anchor + 10.
                    x += (Sprites.widthOf(255) + Sprites.widthOf(257)) / 2;
                }
            }
        }
        // The right sprite reuses imageFrame and flags, including the 40 forced by styles 1 and 2.
        Sprites.drawFrame(graphics, x, y, this.right, this.imageFrame, this.flags);
    }
}
