/*
 * A chaser enemy built on Mover. It owns one instance of each behaviour state and lets the current
 * one steer. start runs once per tick: it may jump to pursuit when the pet is near, then runs the
 * state's update and moves. States reach the panel through the static accessors, sharing its
 * center, animState, stateStartTime and active flag, and loadConfig overwrites the tuning values
 * for all panels. Damage arrives through setState(int), and at zero health tick enters the retreat
 * state, whose animStates 3 and 4 the paint methods draw.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class MenuPanel extends Mover {
   /**
    * Static tuning shared by every panel; these defaults hold until loadConfig replaces them.
    */
   private static int attackRange = 20;
   private static int burstCount = 5;
   public static int runSpeed = 12;
   public static int fastSpeed = 9;
   public static int slowSpeed = 6;
   private static int baseRange = 64;
   private static int outerRange = 96;
   /**
    * Ranges are kept squared so distance checks need no square root; the defaults are 96 squared
    * and 192 squared.
    */
   private static int outerRangeSq = 9216;
   private static int attackRadiusSq = 36864;
   private static int fleeDistance = 448;
   private static int idleTime = 1500;
   private static int waitTime = 1500;
   private static int cooldownTime = 500;
   /**
    * Values drawn here: 1 and 2 are the frame sequences in drawOverlay, 3 is the lift in
    * paintOverlay, and 4 is the end frames in paint and draw. Any other value draws the plain
    * body. stateStartTime is the clock origin for these animations.
    */
   private int animState = 0;
   private int stateStartTime = 0;
   private static int lungeTime = 500;
   private static int hitRadius = 2;
   private static int sightRangeSq = 4096;
   private static int trailLengthSq = 36864;
   private static int shootTime = 4500;
   private Group host = null;
   private int centerX;
   private int centerY;
   /**
    * When false, start skips its pet-proximity check. Most states clear it on enter and set it
    * again on leave.
    */
   private boolean active = true;
   private static int maxHealth = 5;
   private int health;
   private final int tint;
   private final GameState idleState;
   private final GameState approachState;
   private final GameState shootState;
   private final GameState lungeState;
   private final GameState pursueState;
   private final GameState orbitState;
   private final GameState retreatState;
   private GameState currentState;
   private int lastHitTime;
   private boolean alive;

   /**
    * Spawns between baseRange and outerRange from the host's corner on each axis (64 to 96 with
    * the defaults) and fixes the center at the host's middle. OrbitState recomputes that center.
    */
   public MenuPanel(Group host) {
      this.health = maxHealth;
      this.idleState = new ChaseState3(this);
      this.approachState = new ApproachState(this);
      this.shootState = new ShootState(this);
      this.lungeState = new LungeState(this);
      this.pursueState = new PursueState2(this);
      this.orbitState = new OrbitState(this);
      this.retreatState = new RetreatState2(this);
      // currentState is assigned directly, so the idle state's enter is not run for this first
      // stint and maxSpeed keeps Mover's default of 10.
      this.currentState = this.idleState;
      this.lastHitTime = 0;
      this.alive = true;
      this.host = host;
      this.health = maxHealth;
      this.tint = Sprites.random(0, 255);
      super.x = this.host.x + Sprites.random(baseRange, outerRange);
      super.y = this.host.y + Sprites.random(baseRange, outerRange);
      this.centerX = this.host.x + this.host.width / 2;
      this.centerY = this.host.y + this.host.height / 2;
      this.width = 64;
      this.height = 56;
   }

   /**
    * leave runs before enter, so the next state's settings win. For example, leaving ShootState
    * resets animState to 0 and then LungeState.enter sets it to 5.
    */
   private void switchState(GameState next) {
      this.currentState.leave(next);
      next.enter();
      this.currentState = next;
   }

   /**
    * Stops all motion by zeroing velocity and step, dissolves the host, and enters the retreat
    * state. That state's enter clears active, so start no longer jumps to pursuit.
    */
   public final void tick() {
      super.velY = 0;
      this.velX = 0;
      super.dy = 0;
      super.dx = 0;
      this.host.dissolve();
      this.switchState(this.retreatState);
      TargetPicker.consider(this, 26);
   }

   /**
    * Only marks the panel not alive when damage would bring health to zero or below; health itself
    * is left unchanged. isIdle then reports false.
    */
   public final void setTarget(int damage) {
      if(this.health - damage <= 0) {
         this.alive = false;
      }

   }

   /**
    * lastHitTime drives the hit flash in paintOverlay. At zero health the score board collects the
    * panel and tick starts the retreat. Otherwise the panel switches to pursuit unless it is
    * already pursuing, lunging or shooting.
    */
   public final void setState(int damage) {
      this.lastHitTime = HG.clock;
      this.health -= damage;
      if(this.health <= 0) {
         HG.scoreBoard.collect(this);
         this.tick();
      } else {
         if(this.currentState != this.pursueState && this.currentState != this.lungeState && this.currentState != this.shootState) {
            this.switchState(this.pursueState);
         }

         TargetPicker.consider(HG.pet, 19);
         Sprites.random(-Sprites.widthOf(129) / 2, Sprites.widthOf(129) / 2);
      }
   }

   public final void attack(Actor other) {
   }

   /**
    * tile is cleared before the lookup, and it stays -1 if slideObject refuses the current
    * position.
    */
   public final void stop() {
      super.tile = -1;
      super.tile = HG.tileMap.slideObject(this, super.x, super.y);
   }

   public final void start() {
      if(this.active) {
         int petX = HG.pet.x - HG.pet.width / 2;
         int petY = HG.pet.y - HG.pet.height / 2;
         int offsetX = petX - (super.x - this.width / 2);
         int offsetY = petY - (super.y - this.height / 2);
         // The cheap per-axis box is tested before the squared distance. For example, offsets
         // (100, 100) give 20000, inside the default 36864, so the panel switches if the box also
         // allows it.
         if(Math.abs(offsetX) < HG.gameStageConfig.chaserAttackRadius && Math.abs(offsetY) < HG.gameStageConfig.chaserAttackRadius && offsetX * offsetX + offsetY * offsetY < attackRadiusSq) {
            // PursueState2.enter clears active, so this fires once rather than on every tick.
            this.switchState(this.pursueState);
         }
      }

      // update runs before move so the velocity the state sets feeds this tick's step.
      this.currentState.update();
      this.move();
   }

   public final void drawOverlay(Graphics g, int screenX, int screenY) {
      if(this.animState == 1 || this.animState == 2) {
         // Anim 2 counts step from 0 to 3, drawing frames 135 to 138 from 64 down to 16 above
         // screenY. Anim 1 reverses the order. Both repeat every 400 time units, and each frame is
         // centred against frame 139's width.
         int step = (HG.clock - this.stateStartTime) / 100 % 4;
         if(this.animState == 1) {
            step = 3 - step;
         }

         int baseWidth = Sprites.widthOf(139);
         if(step == 3) {
            int frameWidth = Sprites.widthOf(138);
            Sprites.drawFrame(g, screenX - (baseWidth - frameWidth) / 2, screenY - 16, 138, 0, 40);
         }

         if(step == 2) {
            int frameWidth = Sprites.widthOf(137);
            Sprites.drawFrame(g, screenX - (baseWidth - frameWidth) / 2, screenY - 32, 137, 0, 40);
         }

         if(step == 1) {
            int frameWidth = Sprites.widthOf(136);
            Sprites.drawFrame(g, screenX - (baseWidth - frameWidth) / 2, screenY - 48, 136, 0, 40);
         }

         if(step == 0) {
            int frameWidth = Sprites.widthOf(135);
            Sprites.drawFrame(g, screenX - (baseWidth - frameWidth) / 2, screenY - 64, 135, 0, 40);
         }
      }

   }

   public final void paintOverlay(Graphics g, int screenX, int screenY) {
      if(this.animState == 4) {
         return;
      }

      if(this.animState == 3) {
         int elapsed = HG.clock - this.stateStartTime;
         // lift falls linearly from 84 at elapsed 0 to 0 at 1000 (42 at 500), so the body moves
         // down onto screenY. RetreatState2 switches to state 4 once past 1000.
         int lift = (1000 - elapsed) * 84 / 1000;
         int bodyY = screenY - lift;
         Sprites.drawFrame(g, screenX, bodyY, 154, 0, 40);
         Sprites.drawFrame(g, screenX + 31, bodyY - 21, 156, elapsed / 100 % 3, 40);
         return;
      }

      int bodyY = screenY - 84;
      int sinceHit = HG.clock - this.lastHitTime;
      boolean flash = false;
      // sinceHit / 100 is 0 for 0 to 99 and 1 at exactly 100, so frame 1 shows for the first 100
      // time units after a hit.
      if(sinceHit <= 100) {
         flash = sinceHit / 100 % 2 == 0;
      }

      int frame = 0;
      if(flash) {
         frame = 1;
      }

      Sprites.drawFrame(g, screenX, bodyY, 129, frame, 40);
      Sprites.drawFrame(g, screenX, bodyY, 131, HG.clock / 100 % 3, 40);
      if(this.health > 0) {
         // vertical health bar above the body
         int barWidth = Math.max(4, 9 * 5 / 5);
         int barX = screenX + barWidth / 2;
         int barY = bodyY - 30;
         g.setColor(Sprites.color(34));
         g.fillRect(barX, barY, barWidth, 30);
         g.setColor(Sprites.color(33));
         // At least one pixel is filled; health 3 of 5 gives 18 of 30.
         int fill = Math.max(1, 30 * this.health / maxHealth);
         g.fillRect(barX, barY + 30 - fill, barWidth, fill);
         g.setColor(Sprites.color(35));
         g.drawRect(barX, barY, barWidth, 30);
      }

   }

   /**
    * State 4 draws only the end frame. Otherwise base frame 134 is centred against 139 and drawn
    * 10 up, and 139 is added during animStates 1 and 2.
    */
   public final void paint(Graphics g, int screenX, int screenY) {
      if(this.animState == 4) {
         Sprites.drawFrame(g, screenX, screenY, 158, 0, 40);
         return;
      }

      int widthDiff = Sprites.widthOf(139) - Sprites.widthOf(134);
      Sprites.drawFrame(g, screenX - widthDiff / 2, screenY - 10, 134, 0, 40);
      if(this.animState == 1 || this.animState == 2) {
         Sprites.drawFrame(g, screenX, screenY, 139, 0, 40);
      }

   }

   public final void draw(Graphics g, int screenX, int screenY) {
      if(this.animState == 4) {
         int elapsed = HG.clock - this.stateStartTime;
         if(elapsed < 1000) {
            int frameWidth = Sprites.widthOf(158);
            int frameHeight = Sprites.spriteHeight(158);
            // Sheet 157 plays once over the first 1000 of state 4. The index elapsed * 7 / 1000
            // runs from 0 to 6, and the drawing is centred on frame 158's size.
            Sprites.drawFrame(g, screenX - frameWidth / 2, screenY - frameHeight / 2, 157, elapsed * 7 / 1000, 3);
         }
      }
   }

   public final boolean isIdle() {
      // True unless the panel is retreating or setTarget has marked it not alive.
      return this.currentState != this.retreatState && this.alive;
   }

   /**
    * The static accessors give the state classes access to private panel fields; each setter
    * returns the value it assigned.
    */
   static boolean setActive(MenuPanel panel, boolean active) {
      return panel.active = active;
   }

   static int getTint(MenuPanel panel) {
      return panel.tint;
   }

   static int getBaseRange() {
      return baseRange;
   }

   static int getCenterX(MenuPanel panel) {
      return panel.centerX;
   }

   static int getCenterY(MenuPanel panel) {
      return panel.centerY;
   }

   static void setState(MenuPanel panel, GameState state) {
      // Goes through switchState, so the old state's leave and the new state's enter both run.
      panel.switchState(state);
   }

   static int setCenterX(MenuPanel panel, int centerX) {
      return panel.centerX = centerX;
   }

   static int setCenterY(MenuPanel panel, int centerY) {
      return panel.centerY = centerY;
   }

   static Group getHost(MenuPanel panel) {
      return panel.host;
   }

   static GameState getApproachState(MenuPanel panel) {
      return panel.approachState;
   }

   static GameState getShootState(MenuPanel panel) {
      return panel.shootState;
   }

   static GameState getPursueState(MenuPanel panel) {
      return panel.pursueState;
   }

   static GameState getIdleState(MenuPanel panel) {
      return panel.idleState;
   }

   static int setAnimState(MenuPanel panel, int animState) {
      return panel.animState = animState;
   }

   static int getAnimState(MenuPanel panel) {
      return panel.animState;
   }

   static int setStateStartTime(MenuPanel panel, int startTime) {
      return panel.stateStartTime = startTime;
   }

   static int getWaitTime() {
      return waitTime;
   }

   static int getAttackRange() {
      return attackRange;
   }

   static int getBurstCount() {
      return burstCount;
   }

   static int getCooldownTime() {
      return cooldownTime;
   }

   static int getLungeTime() {
      return lungeTime;
   }

   static int getAttackRadiusSq() {
      return attackRadiusSq;
   }

   static GameState getCurrentState(MenuPanel panel) {
      return panel.currentState;
   }

   static GameState getLungeState(MenuPanel panel) {
      return panel.lungeState;
   }

   static GameState getOrbitState(MenuPanel panel) {
      return panel.orbitState;
   }

   static int getTrailLengthSq() {
      return trailLengthSq;
   }

   static int getHitRadius() {
      return hitRadius;
   }

   static int getIdleTime() {
      return idleTime;
   }

   static int getSightRangeSq() {
      return sightRangeSq;
   }

   static int getFleeDistance() {
      return fleeDistance;
   }

   static int getShootTime() {
      return shootTime;
   }

   static int getOuterRangeSq() {
      return outerRangeSq;
   }

   public static BoundsProvider create(int x, int y) {
      // The panel is only built when getBounds is called on the returned factory.
      return new ChaserFactory(x, y);
   }

   /**
    * Speeds derive from chaserSpeed: 12 gives slow 6 and fast 15. outerRange is 1.5 times
    * baseRange, so 64 gives 96 and an outerRangeSq of 9216. Panels that already exist keep their
    * current health; only new ones start at the new maxHealth.
    */
   public static void loadConfig(GameSettings settings) {
      maxHealth = settings.chaserHealth;
      runSpeed = settings.chaserSpeed;
      slowSpeed = settings.chaserSpeed / 2;
      fastSpeed = settings.chaserSpeed * 5 / 4;
      attackRange = settings.chaserAttackRange;
      burstCount = settings.chaserBurstCount;
      attackRadiusSq = settings.chaserAttackRadius * settings.chaserAttackRadius;
      shootTime = settings.chaserShootTime;
      fleeDistance = settings.chaserFleeDistance;
      idleTime = settings.chaserIdleTime;
      waitTime = settings.chaserWaitTime;
      cooldownTime = settings.chaserCooldownTime;
      baseRange = settings.chaserBaseRange;
      outerRange = baseRange * 3 / 2;
      outerRangeSq = outerRange * outerRange;
      lungeTime = settings.chaserLungeTime;
      hitRadius = settings.chaserHitRadius;
      sightRangeSq = settings.chaserSightRange * settings.chaserSightRange;
      trailLengthSq = settings.chaserTrailLength * settings.chaserTrailLength;
      Group.configure(settings);
   }
}
