/*
 * Row that shows an item icon with an "x" count label and, at the right edge, a bonus number built
 * from digit frames of sprite 268. The constructor picks the icon frame of sprite 4 from the kind.
 * update gives the row zero height when neither count nor bonus is positive, and paint draws
 * nothing in that case.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ItemCount
extends Widget {
    private final int kind;
    private final int count;
    private final int bonus;
    private final int icon;

    public ItemCount(int kind, int count, int bonus) {
        this.kind = kind;
        this.count = count;
        this.bonus = bonus;
        // Kinds 0, 1, 2, 3, 7 and 8 map to frames 1, 3, 4, 0, 5 and 6. Any other kind uses frame
        // 2.
        switch (kind) {
            case 0: {
                this.icon = 1;
                return;
            }
            case 1: {
                this.icon = 3;
                return;
            }
            case 2: {
                this.icon = 4;
                return;
            }
            case 3: {
                this.icon = 0;
                return;
            }
            case 7: {
                this.icon = 5;
                return;
            }
            case 8: {
                this.icon = 6;
                return;
            }
        }
        this.icon = 2;
    }

    public final void update() {
        // Zero height lets the row take no space when there is nothing to show.
        if (this.count <= 0 && this.bonus <= 0) {
            this.height = 0;
            return;
        }
        this.height = Math.max(Sprites.spriteHeight(4), Sprites.spriteHeight(268));
        this.height = Math.max(this.height, Sprites.spacing(1));
    }

    public final void paint(Graphics graphics) {
        if (this.count <= 0) {
            if (this.bonus <= 0) return;
        }
        int x = Scene.originX;
        // With no bonus, the icon and its label are centred together in the inner width; otherwise
        // they start at the left edge.
        if (this.bonus <= 0) {
            String label = new StringBuffer().append("x").append(this.count).toString();
            x = x + Scene.innerWidth / 2 - Sprites.widthOf(4) / 2 - Sprites.getFont(1).stringWidth(label) / 2;
        }
        Sprites.drawFrame(graphics, x, Scene.originY, 4, this.icon, 20);
        if (this.count > 0) {
            String label = new StringBuffer().append("x").append(this.count).toString();
            // The label is placed at the row's bottom edge, 5/4 of the icon's width to the right
            // of the icon's x.
            Sprites.drawText(graphics, x + Sprites.widthOf(4) * 5 / 4, Scene.originY + this.height, label, 1, 0x24, 0, Sprites.color(13), 0);
        } else if (this.kind == 7) {
            String label = Sprites.prepareText(Sprites.getText(160));
            Sprites.drawText(graphics, x + Sprites.widthOf(4) * 5 / 4, Scene.originY + this.height, label, 1, 0x24, 0, Sprites.color(13), 0);
        }
        if (this.bonus <= 0) return;
        // Digits are drawn right to left, starting at the right edge.
        int digitWidth = Sprites.widthOf(268) - 4;
        int digitX = Scene.originX + Scene.innerWidth;
        int place = 1;
        // Each pass takes the next decimal digit. Bonus 305 draws 5, 0 and 3 at the right edge,
        // then one and two digit widths to the left.
        while (this.bonus >= place) {
            int digit = this.bonus / place % 10;
            short frame = Sprites.frame(digit, 0);
            Sprites.drawFrame(graphics, digitX, Scene.originY, 268, frame, 0x18);
            digitX -= digitWidth;
            place *= 10;
        }
    }
}
