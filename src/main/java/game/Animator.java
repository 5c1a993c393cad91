/*
 * Plays a sprite animation as a state machine over fixed tables indexed by state. update runs once
 * per tick and advances the frame by elapsed HG.clock time. When a cycle ends, it moves to the
 * queued state, or else to the table's follow-on state. setState switches at once instead.
 * setHeading derives headingOffset, which the draw methods add to every image index.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * Table-driven animation: each state has a frame duration, a frame count and a follow-on state;
 * state 0 is idle and drawn by its idle pose.
 */
public final class Animator {
    private static final int[] stateDurations;
    private static final short[] stateFrameCounts;
    /**
     * Added to the frame counter when drawing, so state 5 draws frames 5 to 7 and state 6 draws
     * frames 8 and 9 of the same image.
     */
    private static final short[] stateFrameOffsets;
    /**
     * Only state 0 has -1, so with nothing queued an idle animator just repeats its cycle.
     */
    private static final int[] nextStateTable;
    private static final int[] stateAnimKind;
    private static final int[] activeFramesA;
    private static final int[] activeFramesB;
    /**
     * Assigning it directly leaves headingOffset unchanged until the next setHeading or state
     * change.
     */
    public int idlePose;
    private static final int[] idleFramesB;
    private static final int[] idleFramesA;
    private static final short[] idleTransform;
    private static final short[] idleAnimKind;
    private int lastFrameTime;
    private int currentState;
    private short frameCounter;
    private int heading;
    public int headingOffset;
    private int queuedState;
    public Animator() {
        this.idlePose = 1;
        this.lastFrameTime = HG.clock;
        this.currentState = 0;
        this.frameCounter = 0;
        this.heading = 0;
        this.headingOffset = 0;
        this.queuedState = -1;
    }

    public final void update() {
        if (this.currentState != 0 || this.queuedState != -1) {
            // lastFrameTime is set to the clock rather than advanced by the duration, so a late
            // tick delays all later frames. Example: state 3 runs 8 frames of 150 ms and returns
            // to idle after about 1200 ms.
            if (HG.clock - this.lastFrameTime >= stateDurations[this.currentState]) {
                this.lastFrameTime = HG.clock;
                ++this.frameCounter;
                if (this.frameCounter >= stateFrameCounts[this.currentState]) {
                    this.frameCounter = 0;
                    if (this.queuedState == -1) {
                        this.queuedState = nextStateTable[this.currentState];
                    }

                    if (this.queuedState != -1) {
                        this.currentState = this.queuedState;
                        this.queuedState = -1;
                        // Reapplies heading so headingOffset matches the new state's kind.
                        this.setHeading(this.heading);
                    }
                }

            }
        }
    }

    /**
     * Ignored for the current state. Any other call replaces an earlier queued state, which still
     * waits for the current cycle to end.
     */
    public final void queueState(int state) {
        if (this.currentState == state) {
            return;
        }

        this.queuedState = state;
    }

    /**
     * Entries of -1 mean this layer has no image, and nothing is drawn. Active states pass a frame
     * index, while the idle branch passes the pose's idleTransform value in that slot.
     */
    public final void drawPrimary(Graphics graphics, int x, int y) {
        if (this.currentState != 0) {
            int image;
            if ((image = activeFramesA[this.currentState]) != -1) {
                int frame = this.frameCounter + stateFrameOffsets[this.currentState];
                Sprites.drawFrame(graphics, x, y, image + this.headingOffset, frame, 40);
            }

        } else {
            int image;
            if ((image = idleFramesA[this.idlePose]) != -1) {
                Sprites.drawFrame(graphics, x, y, image + this.headingOffset, idleTransform[this.idlePose], 40);
            }

        }
    }

    /**
     * B-table counterpart of drawPrimary; states 3 and 7 have no B image.
     */
    public final void drawSecondary(Graphics graphics, int x, int y) {
        if (this.currentState != 0) {
            int image;
            if ((image = activeFramesB[this.currentState]) != -1) {
                int frame = this.frameCounter + stateFrameOffsets[this.currentState];
                Sprites.drawFrame(graphics, x, y, image + this.headingOffset, frame, 40);
            }

        } else {
            int image;
            if ((image = idleFramesB[this.idlePose]) != -1) {
                Sprites.drawFrame(graphics, x, y, image + this.headingOffset, idleTransform[this.idlePose], 40);
            }

        }
    }

    /**
     * Restarts at frame 0 without clearing the queued state, which then applies at the end of the
     * new cycle.
     */
    public final void setState(int stateId) {
        this.currentState = stateId;
        this.setHeading(this.heading);
        this.frameCounter = 0;
    }

    /**
     * With kind 8, heading 3 gives offset 6. Kinds other than 1, 4 and 8 keep the old offset,
     * though heading is still stored.
     */
    public final void setHeading(int heading) {
        int kind;
        this.heading = heading;
        if (this.currentState != 0) {
            kind = stateAnimKind[this.currentState];
        } else {
            kind = idleAnimKind[this.idlePose];
        }

        switch(kind) {
            case 1:
                this.headingOffset = 0;
                return;
            case 4:
                // Kind 4 rounds heading down to even and times 2, e.g. heading 5 gives 8; kind 8
                // doubles heading.
                this.headingOffset = heading / 2 << 2;
                return;
            case 8:
                this.headingOffset = heading << 1;
            default:
        }
    }

    static {
        stateDurations = new int[]{100, 200, 100, 150, 200, 200, 200, 100};
        stateFrameCounts = new short[]{4, 4, 4, 8, 4, 3, 2, 10};
        stateFrameOffsets = new short[]{0, 0, 0, 0, 0, 5, 8, 0};
        // Tables are indexed by state 0 to 7; idle pose tables are indexed 0 to 6.
        nextStateTable = new int[]{-1, 1, 2, 0, 4, 5, 5, 0};
        stateAnimKind = new int[]{1, 8, 8, 1, 8, 8, 8, 1};
        activeFramesA = new int[]{-1, 195, 179, 161, 216, 216, 216, 247};
        activeFramesB = new int[]{-1, 194, 178, -1, 215, 215, 215, -1};
        idleFramesB = new int[]{-1, 162, 162, 162, -1, 215, -1};
        idleFramesA = new int[]{-1, 163, 163, 163, 161, 216, 247};
        idleTransform = new short[]{0, 0, 1, 2, 7, 4, 9};
        idleAnimKind = new short[]{1, 8, 8, 8, 1, 8, 1};
    }
}
