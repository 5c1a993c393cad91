/*
 * Enemy guard whose behaviour is delegated to seven GameState objects owned by each instance, plus
 * an int state id that the draw methods and DespawnState read. Each frame, start() may force the
 * attack state when the pet is close, then runs the current state's update and move().
 * setState(int) applies damage, and tick() begins despawning. The tuning values are static, shared
 * by every guard and replaced by loadConfig. Package-level static helpers let the state classes
 * read and write the private fields.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Runner extends Mover {

	// guard enemy; its behaviour is split into GameState objects
	// that are switched through setState().

	private int stateStart = 0;      // when current state started

	   /**
	    * While this is true, start() tests pet distance every frame. AlertState and DespawnState
	    * clear it, and AlertState.leave sets it again.
	    */
	   private boolean active = true;
	   /**
	    * Holds an absolute HG.clock deadline, not a count; ChaseState sets it to now plus a random
	    * respawn delay, and IdleState and PatrolState compare HG.clock against it.
	    */
	   private int nextSearchTime = 0;
	   
	   /**
	    * These hold the tile centre and cell index claimed by pickSpawnTile. A value of -1 means
	    * no target, which is how SearchState knows it must keep searching.
	    */
	   private int targetX = -1;
	   private int targetY = -1;
	   private int targetTile = -1;
	   
	    /**
	     * The default 64*64*16 equals 65536, which is 256 squared. loadConfig stores alertRange
	     * squared, so start() can compare squared distances.
	     */
	    private static int alertRangeSq = 64 * 64 * 16;
	    private static int alarmTime = 1000;
	    private static int attackDelay = 500;
	    private static int minRespawn = 2000;
	    private static int maxRespawn = 8000;
	    private static int baseSpeed = 20;
	    private static int maxHits = 5;

	    /**
	     * maxHits and baseSpeed are copied into a guard only by its constructor, so guards built
	     * before this call keep the old values.
	     */
	    public static void loadConfig(GameSettings settings) {
	        maxHits = settings.maxHits;
	        baseSpeed = settings.baseSpeed;
	        alertRangeSq = settings.alertRange * settings.alertRange;
	        alarmTime = settings.alarmTime;
	        maxRespawn = settings.maxRespawn;
	        minRespawn = settings.minRespawn;
	        attackDelay = settings.attackDelay;

	    }
	    
	    private int hits = 3;
	    
	    private final Vector waypoints = new Vector();

	    private int waitStart = 0;
	    
	    private final GameState idleState = new IdleState(this);
	    private final GameState searchState = new SearchState(this);
	    private final GameState chaseState = new ChaseState(this);
	    private final GameState attackState = new AttackState(this);
	    private final GameState alertState = new AlertState(this);
	    private final GameState patrolState = new PatrolState(this);
	    private final GameState despawnState = new DespawnState(this);
	    
	    /**
	     * The guard starts in this state without enter() ever being run for it.
	     */
	    private GameState currentState = idleState;
	    
	    /**
	     * leave() runs before enter(), and currentState still holds the old state while
	     * next.enter() runs. Switching to the current state again still leaves it and re-enters
	     * it.
	     */
	    private void setState(GameState next) {
	        currentState.leave(next);
	        next.enter();
	        currentState = next;
	    }
	    
	    /**
	     * raw holds tile column,row pairs. The first pair places the guard at that tile's corner.
	     * Every pair becomes a waypoint at its tile centre, so column 3, row 2 gives (224, 140). A
	     * trailing odd value is ignored.
	     */
	    public Runner(int[] raw) {
	        x = raw[0] << 6;
	        y = raw[1] * 56;
	        maxSpeed = baseSpeed;
	        hits = maxHits;
	        width = 64;
	        height = 56;
	        for (int i = 0; i < raw.length / 2; i++) {
	            waypoints.addElement(new Position(
	                (raw[(i << 1)] << 6) + 32,
	                (raw[(i << 1) + 1]) * 56 + 28
	            ));
	        }
	    }

	    private int hitTime = 0;
	    /**
	     * No code in this class sets alive back to true; only setTarget clears it.
	     */
	    private boolean alive = true;
	    
	    /**
	     * AlertState sets id 1 and its leave() sets 0. DespawnState sets 2 on entry and 3 after
	     * 1000 ms.
	     */
	    private static final int normalState = 0;
	    private static final int alarmState = 1;
	    private static final int flashingState = 2;
	    private static final int despawningState = 3;
	    
	    private int state = normalState;

	    // also called from setState(int) once the hits run out
	    public final void tick() {
	    	// Zeroing velocity and step stops the guard in place. Calling this again re-enters
	    	// DespawnState, which restarts its 20000 ms timer.
	    	TargetPicker.consider(this, 0x1A);
	        velY = velX = 0;
	        dy = dx = 0;
	        setState(despawnState);
	    }
	    
	    /**
	     * Only predicts: hits is left unchanged, but isIdle reports false if this much damage
	     * would finish the guard.
	     */
	    public final void setTarget(int hitPoints) {
	    	if(hits - hitPoints <= 0) alive = false;
	    }

	    public final void setState(int damage) {
	        // hitTime drives the 100 ms hit flash in paintOverlay.
	        hitTime = HG.clock;
	        // For example, hits 2 and damage 2 leave 0, so the guard is scored and despawned and
	        // the method returns early. With hits 4 the guard keeps 2 hits and is sent to attack
	        // unless it is already alerted or attacking.
	        hits -= damage;

	        if(hits <= 0) {
	        	HG.scoreBoard.collect(this);
	            tick();
	            return;
	        }
	        if (currentState != alertState && currentState != attackState) {
	            setState(attackState);
	        }

	        TargetPicker.consider(HG.pet, 0x13);
	        // the random value is drawn but not used
	        int minOffset = -Sprites.widthOf(129) / 2;
	        int maxOffset = Sprites.widthOf(129) / 2;
	        Sprites.random(minOffset, maxOffset);

	    }

	    public final void stop() {
	        tile = -1;
	        tile = HG.tileMap.slideObject(this, x, y);
	    }

	    public final void start() {
	        // The order each frame is the pet test, then update(), then move().
	        if(active) {
	        int dx = HG.pet.x - (HG.pet.width / 2)  - (x - width / 2);
	        int dy = HG.pet.y - (HG.pet.height / 2) - (y - height / 2);

	        	// dx and dy compare both actors after each is shifted back by half its size. With
	        	// alertRange 256, dx = dy = 200 passes the box test, but 80000 exceeds 65536, so
	        	// no attack starts.
	        	if(Math.abs(dx) < HG.gameStageConfig.alertRange && Math.abs(dy) < HG.gameStageConfig.alertRange
	        			&& dx * dx + dy * dy < alertRangeSq) {
	        	setState(attackState);
	        	}
	        }
	        currentState.update();
	        move();
	    }

	    public final void attack(Actor other) {
	    }

	    public final void paint(Graphics g, int x, int y) {
	    	if(state == despawningState) {
	    		Sprites.drawFrame(g, x, y, 0x9E, 0, 40);
	    		return;
	    	}
	        Sprites.drawFrame(g, x - 12, y - 10, 0x86, 0, 40);
	    }
	    
	    public final void drawOverlay(Graphics g, int x, int y) {
	        if (state == alarmState) {
	            int elapsed = HG.clock - stateStart;
	            if (elapsed > alarmTime) elapsed = alarmTime;

	            // fillWidth grows to half of sprite 0x84's width. For example, width 80 and
	            // elapsed 500 of 1000 give 40 * 500 / 1000 = 20, centred on barCenterX.
	            int fillWidth = Sprites.widthOf(0x84) / 2 * elapsed / alarmTime;
	            int barCenterX = x - Sprites.widthOf(0x84) / 2;
	            int barStartX = barCenterX - fillWidth / 2;

	            int savedClipX = g.getClipX();
	            int savedClipY = g.getClipY();
	            int savedClipW = g.getClipWidth();
	            int savedClipH = g.getClipHeight();

	            // The clip is narrowed to the filled span so the repeated 0x8F tiles stop at its
	            // edges, and then it is restored.
	            g.setClip(barStartX, savedClipY, fillWidth, savedClipH);
	            int tileW = Sprites.widthOf(0x8F);
	            for (int cx = barCenterX - fillWidth / 2; cx < barCenterX + fillWidth / 2; cx += tileW) {
	                Sprites.drawFrame(g, cx, y, 0x8F, 0, 36);
	            }
	            g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);

	            Sprites.drawFrame(g, barCenterX - fillWidth / 2, y, 0x90, 0, 40);
	            Sprites.drawFrame(g, barCenterX + fillWidth / 2, y, 0x91, 0, 36);

	            // This strip runs from 0x54 plus half of 0x84's height above y down to 0x8F's
	            // height above y. Side frames are tiled down it, and then it is filled.
	            int barY = y - 0x54 - Sprites.spriteHeight(0x84) / 2;
	            int segH = 0x54 + Sprites.spriteHeight(0x84) / 2 - Sprites.spriteHeight(0x8F);
	            int capH = Sprites.spriteHeight(0x92);

	            g.setClip(savedClipX, barY, savedClipW, segH);
	            for (int cy = barY; cy < barY + segH; cy += capH) {
	                Sprites.drawFrame(g, barCenterX - fillWidth / 2, cy, 0x92, 0, 24);
	                Sprites.drawFrame(g, barCenterX + fillWidth / 2, cy, 0x93, 0, 20);
	            }
	            g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);

	            g.setColor(Sprites.color(0x26));
	            g.fillRect(barCenterX - fillWidth / 2, barY, fillWidth, segH);

	            // end caps cycle through frames 0-4 every 100ms
	            short animPow = Sprites.frame((HG.clock / 100) % 5, 0);
	            // Because elapsed is clamped, dotTile runs from 0 to 9. For example, 500 of 1000
	            // gives 4.
	            int dotTile = elapsed * 9 / alarmTime;
	            Sprites.drawFrame(g, barCenterX, y, 0x96, Sprites.frame(0, dotTile), 33);
	            Sprites.drawFrame(g, barCenterX - fillWidth / 2, y, 0x94, animPow, 40);
	            Sprites.drawFrame(g, barCenterX + fillWidth / 2, y, 0x95, animPow, 36);
	        }
	    }

	    public final void paintOverlay(Graphics g, int x, int y) {
	    	if(state == despawningState) return;
	    	if(state == flashingState) {
	    		// rise starts at 84 and falls linearly, reaching 42 at age 500. The 0x9B frame
	    		// sinks toward y over the 1000 ms before id 3, while 0x9C cycles frames 0 to 2.
	    		int flashAge = HG.clock - stateStart;
	    		int rise = 0x54 * (1000 - flashAge) / 1000;
	    		Sprites.drawFrame(g, x, y - rise, 0x9B, 0, 40);
	    		Sprites.drawFrame(g, x + 0x22, y - rise - 31, 0x9C, flashAge / 100 % 3, 40);
	    		return;
	    	}
	    	
	        y -= 0x54;
	        int age = HG.clock - hitTime;
	        int f = 0;
	        // Frame 1 shows for ages 0 to 99 after a hit, and frame 0 from age 100 on.
	        if (age <= 100) {
	            f = (age / 100) % 2 == 0 ? 1 : 0;
	        }
	        Sprites.drawFrame(g, x, y, 0x84, f, 40);
	        if (hits > 0) {
	            // barW is always 9. The bar is shifted 4 px right and is 30 px tall.
	            int barW = Math.max(4, 9);
	            x += barW / 2;
	            y -= 30;
	            g.setColor(Sprites.color(0x22));
	            g.fillRect(x, y, barW, 30);
	            g.setColor(Sprites.color(0x21));
	            // For example, hits 1 of 5 gives 6. Hits 1 of 40 gives 0, which is raised to 1 so
	            // a living guard always shows some fill.
	            int fillH = 30 * hits / maxHits;
	            if (fillH < 1) {
	                fillH = 1;
	            }

	            g.fillRect(x, y + 30 - fillH, barW, fillH);
	            g.setColor(Sprites.color(0x23));
	            g.drawRect(x, y, barW, 30);
	        }
	    }
	    
	    public final void draw(Graphics g, int x, int y) {
	        if (state == despawningState) {
	            int age = HG.clock - stateStart;
	            // For the first 1000 ms of id 3, 0x9D plays frames 0 to 6, centred by sprite
	            // 0x9E's size.
	            if (age < 1000) {
	                Sprites.drawFrame(g,
	                    x - Sprites.widthOf(0x9E) / 2,
	                    y - Sprites.spriteHeight(0x9E) / 2,
	                    0x9D, age * 7 / 1000, 3);
	            }
	        }
	    }

	    /**
	     * False both while despawning and after setTarget has predicted a kill.
	     */
	    public final boolean isIdle() {
	        return currentState != despawnState && alive;
	    }
	    
	    // factory, and static helpers for the state classes
	    public static final BoundsProvider createFactory(int[] data) {
	        return new RunnerFactory(data);
	    }

	    /**
	     * Each setter below returns the value it assigned.
	     */
	    static boolean setActive(Runner target, boolean active){
	    	return target.active = active;
	    }
	    static int getNextSearchTime(Runner target){
	    	return target.nextSearchTime;
	    }
	    static GameState getSearchState(Runner target){
	    	return target.searchState;
	    }
	    static void changeState(Runner target, GameState state){
	    	target.setState(state);
	    }
	    static GameState getPatrolState(Runner target){
	    	return target.patrolState;
	    }
	    static int clearTargetX(Runner target){
	    	return target.targetX = -1;
	    }
	    static int clearTargetY(Runner target){
	    	return target.targetY = -1;
	    }
	    static int clearTargetTile(Runner target){
	    	return target.targetTile = -1;
	    }
	    static int getTargetX(Runner target){
	    	return target.targetX;
	    }
	    static GameState getChaseState(Runner target){
	    	return target.chaseState;
	    }
	    /**
	     * Tries up to 10 random tiles within spawnRadius / 2 of the guard's tile. For example,
	     * tile (5,4) with radius 3 gives columns 4 to 6 and rows 3 to 5. Radius 1 allows only the
	     * guard's own tile unless the bounds are clamped.
	     */
	    static void pickSpawnTile(Runner target, int spawnRadius) {
	        // find a random walkable tile near enemy position
	    	int tx = target.x / 64;
	        int ty = target.y / 56;

	        int minX, maxX, minY, maxY;
	          // The bounds are clamped between 1 and columns - 2 or rows - 2 so the pick stays off
	          // the outermost tiles.
	          if ((minX = tx - spawnRadius / 2) <= 0) {
	              minX = 1;
	          }

	          if ((maxX = tx + spawnRadius / 2) > HG.tileMap.width - 2) {
	              maxX = HG.tileMap.width - 2;
	          }

	          if ((minY = ty - spawnRadius / 2) <= 0) {
	              minY = 1;
	          }

	          if ((maxY = ty + spawnRadius / 2) > HG.tileMap.height - 2) {
	              maxY = HG.tileMap.height - 2;
	          }

	          for (int attempts = 0; attempts < 10; attempts++) {
	              int rx = Sprites.random(minX, maxX);
	              int ry = Sprites.random(minY, maxY);
	            int pixelX = (rx << 6) + 32;
	            int pixelY = ry * 56 + 28;
	            int tile = HG.tileMap.cellIndex(pixelX, pixelY);

	            // A tile counts only if its cost is above 0 and tryLock succeeds. If all 10
	            // attempts fail, the targets keep their values and SearchState calls again on its
	            // next update.
	            if (HG.tileMap.costAt(tile) > 0 && HG.tileMap.tryLock(tile)) {
	            	target.targetX = pixelX;
	            	target.targetY = pixelY;
	            	target.targetTile = tile;
	                return;
	            }
	        }
	      }
	    
	    static int setStateId(Runner target, int state){
	    	return target.state = state;
	    }
	    static int getTargetY(Runner target){
	    	return target.targetY;
	    }
	    static int getStateId(Runner target){
	    	return target.state;
	    }
	    static int setStateStart(Runner target, int start){
	    	return target.stateStart = start;
	    }
	    static int getAttackDelay(){
	    	return attackDelay;
	    }
	    static int getTargetTile(Runner target){
	    	return target.targetTile;
	    }
	    static int setNextSearchTime(Runner target, int time){
	    	return target.nextSearchTime = time;
	    }
	    static int getMinRespawn(){
	    	return minRespawn;
	    }
	    static int getMaxRespawn(){
	    	return maxRespawn;
	    }
	    static GameState getIdleState(Runner target){
	    	return target.idleState;
	    }
	    static int getAlertRangeSq(){
	    	return alertRangeSq;
	    }
	    static GameState getAlertState(Runner target){
	    	return target.alertState;
	    }
	    static int setWaitStart(Runner target, int start){
	    	return target.waitStart = start;
	    }
	    static int getWaitStart(Runner target){
	    	return target.waitStart;
	    }
	    static int getAlarmTime(){
	    	return alarmTime;
	    }
	    static GameState getAttackState(Runner target){
	    	return target.attackState;
	    }
	    static Vector getWaypoints(Runner target){
	    	return target.waypoints;
	    }
	}
