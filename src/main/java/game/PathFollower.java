/*
 * Base for actors that walk a grid path and run their own GameState. stepToward asks PathFinder
 * for up to eight waypoints, turns them into step offsets and moves the actor along them over
 * time, letting the tile map accept or refuse each position. switchState clears the path so the
 * new state replans. checkPlayerHit and checkCollision test how near the pet is and whether the
 * current heading points at it, leaving the squared distance in targetDistSq.
 */
package game;

import unnamed.HG;

public abstract class PathFollower extends Actor {

   protected final Animator steering = new Animator();
   protected int speed = 2;
   private int radius = 10;
   private int radiusSq;
   /**
    * Rows hold x offsets, y offsets and step lengths. Column 0 holds the absolute position of the
    * last reached waypoint; columns 1 to pathLength-1 hold the steps after it.
    */
   private final int[][] pathBuffer;
   /**
    * Step being walked; stepToward replans once this reaches pathLength or 8.
    */
   private int pathIndex;
   int pathLength;
   private int lastStepTime;
   /**
    * Refused moves since the tile last changed; passed to PathFinder.findPath.
    */
   private int blockedCount;
   private GameState idleState;
   protected int stateStart;
   protected GameState state;
   protected int targetDistSq;
   /**
    * 0 for negative dy, 2 for positive dx, 4 for positive dy, 6 for negative dx, with the odd
    * values as the diagonals between them, as directionOf computes.
    */
   protected int direction;


   public PathFollower(int x, int y) {
      this.radiusSq = this.radius * this.radius;
      this.pathBuffer = new int[3][8];
      this.pathIndex = 0;
      this.pathLength = 0;
      this.lastStepTime = 0;
      this.blockedCount = 0;
      this.idleState = new NullState();
      this.stateStart = 0;
      this.state = this.idleState;
      this.targetDistSq = Integer.MAX_VALUE;
      this.direction = 4;
      this.x = x;
      this.y = y;
      // -1 means not yet placed on the tile map; stepToward then moves without the map's approval.
      this.tile = -1;
   }

   protected final void setRadius(int radius) {
      this.radius = radius;
      this.radiusSq = radius * radius;
   }

   protected final void setDirection(int newDirection) {
      if(newDirection != this.direction) {
         this.direction = newDirection;
         this.steering.setHeading(newDirection);
      }

   }

   protected final void switchState(GameState next) {
      this.state.leave(next);
      this.stateStart = HG.clock;
      // A zero pathLength makes the next stepToward replan from the current position.
      this.pathLength = 0;
      this.state = next;
      next.enter();
   }

   protected void onStep() {}

   /**
    * Picks a diagonal when the smaller component is within a third of the larger one. dx 9, dy 7
    * gives 2 < 3, so 3; dx 9, dy 5 gives 4, so 2. Small equal values such as 1,1 give 0 < 0, which
    * is false, and fall to the vertical axis (4).
    */
   protected final int directionOf(int dx, int dy) {
      if(dx == 0 && dy == 0) {
         return this.direction;
      } else if(Math.abs(dx) > Math.abs(dy)) {
         return Math.abs(dx) - Math.abs(dy) < Math.abs(dx) / 3?quadrantOf(dx, dy):(dx < 0?6:2);
      } else {
         return Math.abs(dy) - Math.abs(dx) < Math.abs(dy) / 3?quadrantOf(dx, dy):(dy < 0?0:4);
      }
   }

   private static int quadrantOf(int dx, int dy) {
      return dx < 0?(dy < 0?7:5):(dy < 0?1:3);
   }

   protected final int checkPlayerHit(PetSprite pet) {
      int petX = pet.x - pet.width / 2;
      int petY = pet.y - pet.height / 2;
      // The finer test runs only when the pet is within 640 by 560 of this actor, with both
      // measured from x - width/2 and y - height/2; otherwise targetDistSq keeps its old value.
      if(Math.abs(petX - (this.x - this.width / 2)) <= 640 && Math.abs(petY - (this.y - this.height / 2)) <= 560) {
         int leadX = 0;
         int leadY = 0;
         // Leads the target by twice tickRate along the axis given by HG.pet.kind 2 to 5; other
         // kinds lead by zero.
         switch(HG.pet.kind) {
         case 2:
            leadY = -PetSprite.tickRate << 1;
            break;
         case 3:
            leadX = -(PetSprite.tickRate << 1);
            break;
         case 4:
            leadX = PetSprite.tickRate << 1;
            break;
         case 5:
            leadY = PetSprite.tickRate << 1;
         }

         return this.checkCollision(leadX, petX, leadY, petY);
      } else {
         return 0;
      }
   }

   /**
    * Returns 1 for near contact, 3 when the current heading points at the target within the
    * radius, otherwise 0. Always updates targetDistSq.
    */
   protected final int checkCollision(int leadX, int targetX, int leadY, int targetY) {
      int selfX = this.x - this.width / 2;
      int selfY = this.y - this.height / 2;
      int dx = targetX - selfX;
      int dy = targetY - selfY;
      this.targetDistSq = dx * dx + dy * dy;
      if(this.targetDistSq < PetSprite.viewRangeSq) {
         return 1;
      } else {
         int aheadX = targetX + leadX - selfX;
         int aheadY = targetY + leadY - selfY;
         // viewRangeSq / 4 is half the view range, squared, so the led point must lie within half
         // that range.
         if(aheadX * aheadX + aheadY * aheadY < PetSprite.viewRangeSq / 4) {
            return 1;
         } else if(this.targetDistSq < this.radiusSq) {
            int headingX;
            int headingY;
            // The heading is the step now being walked, a fixed (±64, ±56) vector from direction
            // when the path has one entry, or else the first stored step.
            if(this.pathIndex != 0 && this.pathIndex < this.pathLength) {
               headingX = this.pathBuffer[0][this.pathIndex];
               headingY = this.pathBuffer[1][this.pathIndex];
            } else if(this.pathLength == 1) {
               int signX = 0;
               int signY = 0;
               if(this.direction != 1 && this.direction != 2 && this.direction != 3) {
                  if(this.direction == 7 || this.direction == 6 || this.direction == 5) {
                     signX = -1;
                  }
               } else {
                  signX = 1;
               }

               if(this.direction == 5 || this.direction == 4 || this.direction == 3) {
                  signY = 1;
               } else if(this.direction == 7 || this.direction == 0 || this.direction == 1) {
                  signY = -1;
               }

               headingX = signX << 6;
               headingY = signY * 56;
            } else {
               headingX = this.pathBuffer[0][1];
               headingY = this.pathBuffer[1][1];
            }

            // project the current heading to the target's distance and test whether it lands near the target
            int headingLenSq;
            // The +1 keeps headingLen nonzero for a (0,0) heading, since it divides below.
            int headingLen = MathUtil.sqrt(MathUtil.toFixed(headingLenSq = headingX * headingX + headingY * headingY + 1));
            int fixedX = MathUtil.toFixed(headingX);
            int fixedY = MathUtil.toFixed(headingY);
            int distance = MathUtil.sqrt(MathUtil.toFixed(this.targetDistSq));
            int projectedX = MathUtil.toInt(MathUtil.mulDiv(fixedX, distance, headingLen));
            int projectedY = MathUtil.toInt(MathUtil.mulDiv(fixedY, distance, headingLen));
            int offsetX = projectedX - aheadX;
            int offsetY = projectedY - aheadY;
            // A hit is a projected point within one heading length of the led point. E.g. with
            // radius above 100, heading (64,0) and offset (100,10) project to about (100,0); the
            // miss is 10² = 100 < 4097, so the result is 3.
            if(offsetX * offsetX + offsetY * offsetY < headingLenSq) {
               return 3;
            }
         }

         return 0;
      }
   }

   /**
    * Returns 0 while moving, 1 on reaching the exact target, and 2 when no path step exists or the
    * map refuses the move.
    */
   protected final int stepToward(int targetX, int targetY) {
      if(this.pathIndex >= this.pathBuffer[0].length || this.pathIndex >= this.pathLength) {
         this.pathLength = PathFinder.findPath(this.pathBuffer, this.x, this.y, targetX, targetY, this.blockedCount);
         // Clamped so pathIndex never runs past the 8 buffer columns.
         this.pathLength = Math.min(this.pathLength, this.pathBuffer[0].length);
         int prevX = this.pathBuffer[0][0];
         int prevY = this.pathBuffer[1][0];

         // turn the waypoints into per-step offsets and store each step's length
         for(int step = 1; step < this.pathLength; ++step) {
            int dx = this.pathBuffer[0][step] - prevX;
            prevX = this.pathBuffer[0][step];
            this.pathBuffer[0][step] = dx;
            int dy = this.pathBuffer[1][step] - prevY;
            prevY = this.pathBuffer[1][step];
            this.pathBuffer[1][step] = dy;
            // Row 2 gets 1 plus Sprites.distance of the squared step, the length used as a divisor
            // in the timing below.
            this.pathBuffer[2][step] = 1 + Sprites.distance(dx * dx + dy * dy);
         }

         this.pathIndex = 1;
         this.lastStepTime = HG.clock;
         if(this.pathLength <= 1) {
            return 2;
         }

         this.setDirection(this.directionOf(this.pathBuffer[0][this.pathIndex], this.pathBuffer[1][this.pathIndex]));
      }

      int nextX;
      int nextY;
      int progress;
      // A step takes length * 100 / speed ms: length 11 at speed 2 finishes after 550 ms.
      if((progress = (HG.clock - this.lastStepTime) * this.speed) >= this.pathBuffer[2][this.pathIndex] * 100) {
         nextX = this.pathBuffer[0][0] + this.pathBuffer[0][this.pathIndex];
         nextY = this.pathBuffer[1][0] + this.pathBuffer[1][this.pathIndex];
         ++this.pathIndex;
         this.lastStepTime = HG.clock;
         this.pathBuffer[0][0] = nextX;
         this.pathBuffer[1][0] = nextY;
         if(this.pathIndex < this.pathLength) {
            this.setDirection(this.directionOf(this.pathBuffer[0][this.pathIndex], this.pathBuffer[1][this.pathIndex]));
         }
      } else {
         // Linear interpolation from the last waypoint, by progress out of length * 100.
         nextX = this.pathBuffer[0][0] + this.pathBuffer[0][this.pathIndex] * progress / (this.pathBuffer[2][this.pathIndex] * 100);
         nextY = this.pathBuffer[1][0] + this.pathBuffer[1][this.pathIndex] * progress / (this.pathBuffer[2][this.pathIndex] * 100);
      }

      int oldTile = this.tile;
      int newTile;
      if((newTile = HG.tileMap.moveObject(this, nextX, nextY)) != -1) {
         // Moves that stay in the same tile do not reset blockedCount.
         if(oldTile != newTile) {
            this.blockedCount = 0;
         }

         this.x = nextX;
         this.y = nextY;
         this.tile = newTile;
         if(nextX == targetX && nextY == targetY) {
            this.pathLength = 0;
            this.steering.setState(0);
            return 1;
         } else {
            return 0;
         }
      } else if(oldTile == -1) {
         this.x = nextX;
         this.y = nextY;
         return 0;
      } else {
         // Refused move: the path is dropped so the next call replans with the higher
         // blockedCount, after the onStep hook runs.
         this.pathLength = 0;
         this.steering.setState(0);
         this.onStep();
         ++this.blockedCount;
         return 2;
      }
   }
}
