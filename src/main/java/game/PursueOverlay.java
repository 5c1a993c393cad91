/*
 * A drawing layer for a pursuing creature's beam: a thick line, converted to screen coordinates by
 * the camera, from the creature's marker offset to its current target point. It draws only while
 * the creature is in its pursue state with targetX set, the same test isActive reports. Colours
 * swap every 100 ms, shifted per state by flickerPhase. After 400 ms in the state, an animation is
 * also drawn at the beam's end.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

final class PursueOverlay implements Layer2 {
    private final PursueState owner;

    PursueOverlay(PursueState owner) {
        this.owner = owner;
    }

    public final int getLayer() {
        return 0;
    }

    public final boolean isActive() {
        return (Creature.getTargetX(this.owner.owner) != -1) && owner.owner.state == Creature.getPursueState(this.owner.owner);
    }

    public final void paint(Graphics g) {
        if ((Creature.getTargetX(this.owner.owner) != -1) && owner.owner.state == Creature.getPursueState(this.owner.owner)) {
            Camera camera = HG.getCamera();
            int frame = this.owner.owner.steering.headingOffset / 2;
            int startX = camera.toScreenX(this.owner.owner.x) + Creature.getMarkerXOffsets()[frame];
            int startY = camera.toScreenY(this.owner.owner.y) + Creature.getMarkerYOffsets()[frame];
            int endX = camera.toScreenX(Creature.getTargetX(this.owner.owner));
            int endY = camera.toScreenY(Creature.getTargetY(this.owner.owner));
            int innerColor = Sprites.color(39);
            int outerColor = Sprites.color(40);
            if ((HG.clock / 100 + this.owner.flickerPhase) % 2 == 0) {
                innerColor = Sprites.color(41);
                outerColor = Sprites.color(42);
            }

            // Four copies shifted one pixel around the centre line, in the outer colour, form a
            // border about three pixels wide. The centre is then redrawn in the inner colour.
            g.setColor(outerColor);
            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX + 1, startY, endX + 1, endY);
            g.drawLine(startX - 1, startY, endX - 1, endY);
            g.drawLine(startX, startY + 1, endX, endY + 1);
            g.drawLine(startX, startY - 1, endX, endY - 1);
            g.setColor(innerColor);
            g.drawLine(startX, startY, endX, endY);
            if (HG.clock - this.owner.owner.stateStart > 400) {
                Sprites.drawFrame(g, endX, endY, 151, HG.clock / 100 % 6);
            }
        }

    }

    public final void dispose() {
    }
}
