/*
 * Temporary camera that takes over from another camera, moves to a Sprite, tracks it and then
 * hands back. start installs it as HG's camera and as a kind-7 Scheduler listener; update must
 * then run each frame, and stop restores the previous camera and unregisters it. Key 6 or a
 * pointer release cuts the pan phases short, but not the follow phase.
 */
package game;

import unnamed.HG;

/**
 * Camera that pans from a previous camera to a target (state 1), follows the
 * target with damping (state 2) and pans back (state 3). State 0 is inactive.
 */
public final class SmoothFollower
implements Camera, InputListener {
    public int state = 0;
    private final Sprite target;
    private final Camera previousCamera;
    private int x = -1;
    private int y = -1;
    private int velocityX = 0;
    private int velocityY = 0;
    /**
     * Clock value when the current state began. moveToward measures its one-second pan from it.
     */
    private int startTime = 0;
    /**
     * Set false by start. While it is true, key 6 and pointer release no longer advance the state.
     */
    public boolean finished = false;

    public SmoothFollower(Sprite target, Camera previousCamera) {
        this.target = target;
        this.previousCamera = previousCamera;
        this.x = previousCamera.getX();
        this.y = previousCamera.getY();
        this.state = 1;
        this.startTime = HG.clock;
    }

    /**
     * Does not reset state, so a follower that was stopped and then started again stays in state 0
     * and update does nothing.
     */
    public final void start() {
        HG.stopCameraPan();
        HG.setCamera(this);
        Scheduler.get().add(this);
        this.finished = false;
    }

    /**
     * Leaves finished and startTime as they are.
     */
    public final void stop() {
        HG.setCamera(this.previousCamera);
        this.state = 0;
        Scheduler.get().remove(this);
    }

    public final boolean isActive() {
        return this.state != 0;
    }

    /**
     * State 3 ends through stop, which sets state 0. In every case, including state 0, startTime
     * is reset.
     */
    public final void advance() {
        switch (this.state) {
            case 1: {
                this.state = 2;
                break;
            }
            case 2: {
                this.state = 3;
                break;
            }
            case 3: {
                this.stop();
            }
        }
        this.startTime = HG.clock;
    }

    // Linear pan over one second; afterwards moves on to the next state.
    private void moveToward(int fromX, int fromY, int toX, int toY) {
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        int elapsed = HG.clock - this.startTime;
        // Past one second this call changes no position. The next state begins from the last
        // interpolated x and y.
        if (elapsed > 1000) {
            this.advance();
            return;
        }
        // For example, delta 300 at 250 ms gives from + 75.
        this.x = fromX + deltaX * elapsed / 1000;
        this.y = fromY + deltaY * elapsed / 1000;
    }

    public final void update() {
        switch (this.state) {
            case 0: {
                return;
            }
            case 1: {
                // Both endpoints are re-read each frame, so a moving target or a moving previous
                // camera bends the path.
                this.moveToward(this.previousCamera.getX(), this.previousCamera.getY(), this.target.x, this.target.y);
                return;
            }
            case 2: {
                int targetX = this.target.x;
                int targetY = this.target.y;
                int diffX = targetX - this.x;
                int diffY = targetY - this.y;
                // Damped follow: velocity keeps 90% of itself plus 10% of the remaining distance.
                // From rest with the target 100 away, velocity is 10, then (900 + 900) / 100 = 18.
                // From rest, distances under 10 truncate to no movement.
                this.velocityX = (this.velocityX * 90 + diffX * 10) / 100;
                this.velocityY = (this.velocityY * 90 + diffY * 10) / 100;
                this.x += this.velocityX;
                this.y += this.velocityY;
                return;
            }
            case 3: {
                // Starts from the target's current position rather than x and y, so the first
                // frame of state 3 puts the camera on the target.
                this.moveToward(this.target.x, this.target.y, this.previousCamera.getX(), this.previousCamera.getY());
            }
        }
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    /**
     * Same 6/8 scaling about the screen centre as the other cameras, using this follower's x and
     * y.
     */
    public final int toScreenX(int worldX) {
        return Sprites.screenWidth / 2 + (worldX - this.x) * 6 / 8;
    }

    public final int toScreenY(int worldY) {
        return Sprites.screenHeight / 2 + (worldY - this.y) * 6 / 8;
    }

    public final int fromScreenX(int screenX) {
        return (screenX - Sprites.screenWidth / 2 << 3) / 6 + this.x;
    }

    public final int fromScreenY(int screenY) {
        return (screenY - Sprites.screenHeight / 2 << 3) / 6 + this.y;
    }

    public final int getKind() {
        return 7;
    }

    public final int onKeyPressed(int key) {
        switch (key) {
            case 6: {
                if (this.finished) break;
                // Key 6 advances only in the pan states 1 and 3. In state 0, advance only resets
                // startTime.
                if (this.state == 2) break;
                this.advance();
            }
        }
        return 3;
    }

    public final int onKeyReleased(int key) {
        return 0;
    }

    public final int onPointerPressed(int pointerX, int pointerY) {
        return 3;
    }

    public final int onPointerReleased(int pointerX, int pointerY) {
        if (this.finished) return 3;
        if (this.state == 2) return 3;
        this.advance();
        return 3;
    }

    public final int onPointerDragged(int pointerX, int pointerY) {
        return 3;
    }

    public final int onPointerMoved(int pointerX, int pointerY) {
        return 0;
    }
}
