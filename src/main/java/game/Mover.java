/*
 * Smoothed steering for moving actors. States call bounce to turn velocity into a damped reverse
 * of the last step, and push to add bounded force to it. move runs once per tick to blend velocity
 * into the step, cap the step at maxSpeed and try it on the tile map. dx and dy hold the step
 * actually taken, while velX and velY hold the requested velocity.
 */
package game;

import unnamed.HG;

public abstract class Mover extends DrawableActor {
   protected int maxSpeed = 10;
   protected int velX = 0;
   protected int velY = 0;
   protected int dx = 0;
   protected int dy = 0;

   protected final void bounce() {
      // Velocity becomes 70% of the last step reversed, so dx 10 gives velX -7; push then adds
      // steering on top.
      this.velX = -this.dx * 70 / 100;
      this.velY = -this.dy * 70 / 100;
   }

   protected final void move() {
      // The step keeps 70% of itself and takes 30% of velocity, so dx 10 with velX 20 gives 13.
      this.dx = (this.dx * 70 + this.velX * 30) / 100;
      this.dy = (this.dy * 70 + this.velY * 30) / 100;
      if(this.dx != 0 || this.dy != 0) {
         int speedSq = this.dx * this.dx + this.dy * this.dy;
         int limit = this.maxSpeed;
         // The multiply-by-100, divide-by-100 pairs cancel, so the test is squared speed above
         // maxSpeed squared.
         if(speedSq > limit * limit * 100 / 100 * 100 / 100) {
            // normalise the step and scale it to maxSpeed
            int length = MathUtil.sqrt(MathUtil.toFixed(speedSq));
            // Dividing by the fixed-point length gives a unit direction, which is then scaled by
            // maxSpeed and converted back to integers.
            this.dx = MathUtil.div(MathUtil.toFixed(this.dx), length);
            this.dy = MathUtil.div(MathUtil.toFixed(this.dy), length);
            this.dx = MathUtil.mulDiv(this.dx, MathUtil.toFixed(100), MathUtil.toFixed(100));
            this.dy = MathUtil.mulDiv(this.dy, MathUtil.toFixed(100), MathUtil.toFixed(100));
            this.dx = MathUtil.toInt(this.dx * this.maxSpeed);
            this.dy = MathUtil.toInt(this.dy * this.maxSpeed);
         }

         int nextX = this.x + this.dx;
         int nextY = this.y + this.dy;
         int nextTile;
         // slideObject returns -1 when it refuses the spot; the step is then zeroed and the
         // position stays unchanged.
         if((nextTile = HG.tileMap.slideObject(this, nextX, nextY)) != -1) {
            this.x = nextX;
            this.y = nextY;
            this.tile = nextTile;
         } else {
            this.dy = 0;
            this.dx = 0;
         }
      }

   }

   protected final void push(int forceX, int forceY) {
      // Both forces are quartered until each is within 64, which keeps their ratio roughly intact.
      // For example, (300, 40) becomes (75, 10) and then (18, 2).
      while(Math.abs(forceX) > 64 || Math.abs(forceY) > 64) {
         forceX /= 4;
         forceY /= 4;
      }

      this.velX += forceX;
      this.velY += forceY;
      int velSq = this.velX * this.velX + this.velY * this.velY;
      // A velocity longer than 64 (4096 squared) is rescaled to length 64, the shift by 6 being
      // the multiply by 64.
      if(velSq > 4096) {
         int length = MathUtil.sqrt(MathUtil.toFixed(velSq));
         this.velX = MathUtil.div(MathUtil.toFixed(this.velX), length);
         this.velX = MathUtil.mulDiv(this.velX, MathUtil.toFixed(100), MathUtil.toFixed(100));
         this.velX = MathUtil.toInt(this.velX << 6);
         this.velY = MathUtil.div(MathUtil.toFixed(this.velY), length);
         this.velY = MathUtil.mulDiv(this.velY, MathUtil.toFixed(100), MathUtil.toFixed(100));
         this.velY = MathUtil.toInt(this.velY << 6);
      }

   }
}
