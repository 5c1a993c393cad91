/*
 * Beam attack a creature aims at the player, with auto mode off. Each frame it registers its
 * PursueOverlay, made once per creature, with the tile map. It aims at a point on the player's box
 * chosen from the direction toward the player. By time in state, the beam grows for 400 ms, feeds
 * the player every 400 ms until 4400 ms, and then hands back to decide. Leaving range ends it
 * early, and so does a hit result of 1 when strafe was rolled on entry.
 */
package game;

import unnamed.HG;

final class PursueState implements GameState {
    private boolean strafe;
    private int nextFeedTime;
    final Creature owner;
    /**
     * Random per-state offset, so overlays of different creatures flicker out of step.
     */
    final int flickerPhase;

    PursueState(Creature owner) {
        this.owner = owner;
        this.flickerPhase = Sprites.random(3533);
        this.nextFeedTime = -1;
        this.strafe = false;
    }

    public final void enter() {
        Creature.setTargetX(this.owner, -1);
        Creature.setAutoMode(this.owner, false);
        // The first feed can happen once the clock passes entry plus 400, which is where the
        // feeding window starts.
        this.nextFeedTime = HG.clock + 400;
        this.owner.steering.idlePose = 2;
        this.owner.steering.setState(0);
        TargetPicker.considerWithScore(this.owner, 14, 4);
        this.strafe = Sprites.flipCoin();
    }

    public final void leave(GameState next) {
        Creature.setTargetX(this.owner, -1);
        Creature.setAutoMode(this.owner, true);
        this.owner.steering.idlePose = 1;
    }

    public final void update() {
        if (Creature.getPathRenderer(this.owner) == null) {
            Creature.setPathRenderer(this.owner, new PursueOverlay(this));
        }
        HG.tileMap.addAnimation(Creature.getPathRenderer(this.owner));
        int elapsed = HG.clock - this.owner.stateStart;
        PetSprite player = HG.pet;
        int frame = this.owner.steering.headingOffset / 2;
        int startX = this.owner.x + Creature.getMarkerXOffsets()[frame];
        int startY = this.owner.y + Creature.getMarkerYOffsets()[frame];
        int aimX = player.x - player.width / 2;
        int aimY = player.y - player.height / 2;
        this.owner.setDirection(this.owner.directionOf(player.x - this.owner.x, player.y - this.owner.y));
        // The aim starts at the player position less half its size. Each direction replaces one or
        // both coordinates with an edge of the player's box: player.x or player.x - width, and
        // player.y or player.y - height.
        switch(this.owner.direction) {
            case 0:
                aimY = player.y;
                break;
            case 1:
                aimX = player.x - player.width;
                aimY = player.y;
                break;
            case 2:
                aimX = player.x - player.width;
                break;
            case 3:
                aimX = player.x - player.width;
                aimY = player.y - player.height;
                break;
            case 4:
                aimY = player.y - player.height;
                break;
            case 5:
                aimX = player.x;
                aimY = player.y - player.height;
                break;
            case 6:
                aimX = player.x;
                break;
            case 7:
                aimX = player.x;
                aimY = player.y;
        }

        int deltaX = aimX - startX;
        int deltaY = aimY - startY;
        int hit = this.owner.checkPlayerHit(player);
        if (this.owner.targetDistSq > Creature.getMaxRangeSq()) {
            this.owner.switchState(Creature.getDecideState(this.owner));
        } else {
            if (hit == 1 && this.strafe) {
                this.owner.switchState(Creature.getFleeState(this.owner));
            } else {
                if (elapsed < 400) {
                    // the beam extends towards the player during the first moments
                    Creature.setTargetX(this.owner, startX + deltaX * (elapsed + 50) / 450);
                    Creature.setTargetY(this.owner, startY + deltaY * (elapsed + 50) / 450);
                } else if (elapsed < 4400) {
                    Creature.setTargetX(this.owner, aimX);
                    Creature.setTargetY(this.owner, aimY);
                    // From 400 to 4400 ms the player is fed every 400 ms; adding to nextFeedTime,
                    // not resetting it, keeps steady steps after a late frame.
                    if (HG.clock > this.nextFeedTime) {
                        player.feed(Creature.getSpawnInterval());
                        this.nextFeedTime += 400;
                    }
                } else {
                    this.owner.switchState(Creature.getDecideState(this.owner));
                }
            }
        }
    }
}
