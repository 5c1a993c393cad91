package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * A gathering point that holds creatures and a charge; the class-wide member limit and charge
 * capacity come from configure.
 */
public final class Group extends Sprite {
    private static int chargeCapacity = 20;
    private static int memberLimit = 3;

    private final Vector members = new Vector();
    public int charge = 0;

    public static void configure(GameSettings settings) {
        memberLimit = settings.groupLimit;
        chargeCapacity = settings.groupCapacity;
    }

    public Group(int x, int y) {
        this.x = x;
        this.y = y;
        this.tile = HG.tileMap.cellIndex(this.x, this.y);
        this.width = 64;
        this.height = 56;
    }

    public final boolean isCharged() {
        // Charged only when strictly above chargeCapacity.
        return charge > chargeCapacity;
    }

    public final boolean hasRoom() {
        // Membership is capped at memberLimit.
        return members.size() < memberLimit;
    }

    public final void addCharge(int amount) {
        charge += amount;
    }

    /**
     * Takes up to amount, never more than the current charge. With charge 5 and amount 8, this
     * returns 5 and leaves 0.
     */
    public final int drain(int amount) {
        int taken;
        if ((taken = this.charge) > amount) {
            taken = amount;
        }
        this.charge -= taken;
        return taken;
    }

    public final void decay() {
        charge -= 2;
        // Clamps at zero, so decay never drives the charge negative.
        charge = Math.max(0, charge);
    }

    public final void addMember(Creature creature) {
        // Ignores duplicates, so a creature is listed at most once.
        if (members.contains(creature)) return;
        members.addElement(creature);
        creature.group = this;
    }

    public final void removeMember(Creature creature) {
        members.removeElement(creature);
    }

    /**
     * Removes this group from the map's markers and hands each member to the least-filled
     * remaining group.
     */
    public final void dissolve() {
        HG.tileMap.markers.removeElement(this);
        Group smallest = null;
        Group second = null;
        // Starts above any real member count, so the first group scanned always replaces it.
        int smallestSize = 1073741823;
        int secondSize = 1073741823;
        Vector groups;
        for (int i = (groups = HG.tileMap.markers).size() - 1; i >= 0; i--) {
            Group group;
            // Only a strictly smaller size is recorded, so among equal sizes the one at the highest
            // index (scanned first) wins.
            if ((group = (Group) groups.elementAt(i)).members.size() < smallestSize) {
                secondSize = smallestSize;
                second = smallest;
                smallestSize = group.members.size();
                smallest = group;
            } else if (group.members.size() < secondSize) {
                secondSize = group.members.size();
                second = group;
            }
        }
        for (int i = members.size() - 1; i >= 0; i--) {
            Creature creature = (Creature) members.elementAt(i);
            // The smallest group is filled until it catches up with the second; after that,
            // members go to the second.
            if (smallest != null && smallestSize < secondSize) {
                smallest.addMember(creature);
                smallestSize++;
                continue;
            }
            if (second != null) {
                second.addMember(creature);
                secondSize++;
                continue;
            }
            // When no other group exists, the creature is left without a group.
            creature.group = null;
        }
        members.removeAllElements();
    }

    public final void draw(Graphics g, int x, int y) {
    }

    public final void drawOverlay(Graphics g, int x, int y) {
        if (charge > 0) {
            // The charge is scaled to frames 0 to 3. With chargeCapacity 20 and charge 12, this
            // gives 48/20 = 2.
            Sprites.drawFrame(g, x, y, 128, Sprites.frame(Math.min(3, (charge << 2) / chargeCapacity), 0));
        }
    }
}
