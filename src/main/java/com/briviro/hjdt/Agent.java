/*
 * Runs every fighting actor in the game on top of MovingObject's movement and animation: the local
 * player, skirmish and campaign bots, ordinary enemies and bosses. Each frame tick() sets the team
 * clock and handles respawns, scripted tracking and special-mode timers, then asks ai_main() for a
 * key mask. That mask comes from player input, a bot strategy (bot_deathmatch, bot_domination,
 * bot_ctf, bot_teamate) steered by ai_moveAStar, the table-driven enemy rules in ai_changeState,
 * or boss_ai. tick() turns the mask into speed and moves the agent, then hands the same mask to
 * tickWeapon(), which fires through shoot() and doTheShoot(), and to changeState(), which picks
 * the animation action. The AI masks use 8 for moving toward smaller x, 0x10 toward larger x, 0x20
 * for fire and 0x4000 for jump. Static fields such as ai_sensors, the HUD snapshot, the boss part
 * arrays and bossIndex are shared by all agents, and positions are fixed point with 1024 units per
 * pixel.
 */
package com.briviro.hjdt;

import javax.microedition.lcdui.Graphics;

public class Agent
extends MovingObject
{
	/**
	 * Snapshot of the HUD values from the previous additionalDraw of the local player; any
	 * difference sets updateHud. Starting at -1 makes the first draw always count as a change.
	 */
	public static long	prevScore	= -1L;
	public static int	prevLife	= -1;
	public static int	prevWeapon	= -1;

	public static int	prevLifes	= -1;
	
	/**
	 * Score step for bonus lives: whenever score / addLifeScore grows, one life is added. For
	 * example, going from 119000 to 121000 points moves the quotient from 0 to 1 and grants one
	 * life.
	 */
	public static long	addLifeScore	= 120000L;

	/**
	 * When false, additionalDraw skips the weapon sprite; the flying enemy types clear it in the
	 * constructor.
	 */
	public boolean showWeapon = true;
	/**
	 * While true, ai_main scans this agent's own container for the nearest other agent. The agent
	 * it finds gets false plus the shared result, so a pair of neighbours costs one scan instead
	 * of two.
	 */
	public boolean		ai_closer_friend_test	= true;

	public static final int	HUD_COLOUR	= 0x111A44;
	/**
	 * Set by additionalDraw whenever a watched HUD value changed; nothing in this class clears it.
	 */
	public static boolean updateHud = false;
	
	/**
	 * One flag array shared by all agents. ai_changeState refills it and reads it within the same
	 * call, so its contents only mean something during that call.
	 */
	public static final boolean[] ai_sensors = new boolean[35];

	public static int	amountOfState	= 16;
	/**
	 * changeState replaces this array with a fresh one on every call, so no flag survives from one
	 * call to the next.
	 */
	public static boolean[] act_sensors = new boolean[amountOfState];

	/**
	 * Flipped on every doTheShoot; with weapon 1 it alternates the muzzle offset by 2 pixels so
	 * consecutive bullets do not overlap.
	 */
	public boolean		bulletAnchor;

	/**
	 * Parts of boss types 12 and 13, filled by the constructor through bossIndex. boss_ai sums
	 * their life for the boss bar and kills them all once every part is dead.
	 */
	public static Agent[] boss1Atts = new Agent[3];
	/**
	 * Reinforcement slots for the type 12/13 boss: two per map side, refilled only when empty or
	 * dead.
	 */
	public static Agent[] boss1Enemys = new Agent[4];
	
	/**
	 * Parts of boss type 14, filled by the constructor through the same bossIndex; their life is
	 * summed for the boss bar.
	 */
	public static Agent[] boss2Atts = new Agent[5];
	
	/**
	 * Next free slot in boss1Atts or boss2Atts, shared by both arrays. It is reset to 0 only when
	 * the whole boss1 group dies, so a level must not register more parts than the array in use
	 * holds.
	 */
	public static int  bossIndex = 0;
	
	/**
	 * Builds a player-controlled agent on team A; player_initPlayer loads the sprite, life, walker
	 * state and list membership.
	 */
	public Agent(byte type_, int posX, int posY, OObject container, byte playerFrame) {
		type = type_;
		TEAM = TEAM_A;
		player_initPlayer(MO_TYPE_PLAYER, posX, posY, container, playerFrame);
	}

	/**
	 * Builds a skirmish bot on the team chosen by teamA and registers it in that team's list.
	 */
	public Agent(int posX, int posY, byte playerFrame, boolean teamA) {
		type = PLAYER_TYPE_BOT;
		if (teamA) {
			TEAM = TEAM_A;
			player_initPlayer(MO_TYPE_PLAYER, posX, posY, game.team_a, playerFrame);
		} else {
			TEAM = TEAM_B;
			player_initPlayer(MO_TYPE_PLAYER, posX, posY, game.team_b, playerFrame);
		}
		// Overrides the 24-pixel search range set by player_initPlayer, so the bot notices enemies
		// at any distance.
		ai_searchDistance = Integer.MAX_VALUE;
		ai_closer_friend_test = true;
	}

	public static final long	BLOCK_FIX_DELAY	= 15000L;
	/**
	 * While set, tick drives the agent toward track_targetX instead of running the AI, and queues
	 * track_event on arrival.
	 */
	public boolean		tracked;
	public int			track_targetX;
	public byte			track_event;
	/**
	 * Control point this agent targets in domination; bot_domination chooses it, and tick updates
	 * it for the local player.
	 */
	public MovingObject skirmish_dom_ctrlPt;
	/**
	 * Active special mode, with SPECIAL_MODE_NONE for none. The specialMode_* timers are set by
	 * sm_set and advanced by tick.
	 */
	public byte			specialMode;
	public long			specialMode_initTime;
	public long			specialMode_lastTime1;
	public long			specialMode_lastTime2;
	public byte			specialMode_startFrame;
	public short		specialMode_angle;
	public byte			specialMode_radius;
	public byte			stationary_nextMode;
	public long			stationary_last_move;
	public byte			bot_behaviour;
	/**
	 * bot_enemy1 and bot_enemy2 are the two opponents of a skirmish bot; bot_assign_enemy decides
	 * which one is assigned and which is the other.
	 */
	public Agent		bot_assigned_enemy;
	public Agent		bot_other_enemy;
	public MovingObject bot_assigned_bonus;
	public Agent		bot_enemy1;
	public Agent		bot_enemy2;
	public OObject		bot_OOtarget;
	public int			skirmish_playerNumber;
	public Agent		bot_teamate;
	public boolean		bot_gotFlag;
	/**
	 * bot_domination commits to bot_fixedDecision for bot_fixedTimer further calls, reusing the
	 * fire mask stored in bot_fixedFire.
	 */
	public MovingObject bot_fixedDecision;
	public byte			bot_fixedTimer;
	public long			enemy_last_add_y;
	public long			enemy_weapon_time;
	public int			enemy_add_y_dir			= -1;
	public byte			special_mode;
	public int			oldState;
	public int			curState				= 0;
	public boolean		useWalker;
	public MovingObject walker_object;
	/**
	 * Fire gate for skirmish bots, updated by ai_main each call. A value of zero or more allows
	 * firing, and a negative value blocks it while counting back up to 0.
	 */
	public int			skirmish_protect_tempo;
	public long			weapon_delay_pre;
	public long			weapon_delay_fire;
	public long			weapon_delay_post;
	public long			weapon_delay_pause;
	public byte[]		weapon_frames_pre;
	public byte[]		weapon_frames_fire;
	public byte[]		weapon_frames_post;
	public byte[]		weapon_frames_cur;
	public DeviceImage[] weapon_images;
	/**
	 * Jumps still available; ai_moveAStar only requests a jump while this is positive, and tick
	 * restores it to 1 on the ground.
	 */
	public int			jumpsLeft				= 1;
	public byte			weapon_status			= 0;
	public long			weapon_att_curTime;
	/**
	 * Shots per trigger pull; newWeapon sets it to 1, and tickWeapon copies it into
	 * weapon_shoot_current when firing starts.
	 */
	public long			weapon_shoot_amount		= 1L;
	public long			weapon_delay_curTime;
	public boolean		weapon_auto;
	public long			weapon_shoot_current;
	/**
	 * Set after a shot from a non-automatic weapon, and cleared by tickWeapon once the fire input
	 * is gone and the weapon is no longer firing. It forces one trigger pull per shot.
	 */
	public boolean		weapon_must_wait;
	public boolean		weapon_shake			= true;
	public boolean		weapon_createParticle;
	public boolean		weapon_make_smoke;
	public boolean		noCell = false;
	public byte type = 0;
	/**
	 * Weapon index, with -1 for no weapon. curAmmo of -1 means unlimited, because shoot() only
	 * counts down ammo that is not -1.
	 */
	public byte			curWeapon				= 0;
	public byte			oldWeapon				= 0;
	public int			curAmmo					= -1;
	public int			oldAmmo					= -1;
	public int			weapon_shake_amplitudeX;
	public int			weapon_shake_amplitudeY;
	/**
	 * Frame of the enemy weapon's firing animation, with -1 when it is not playing. tickWeapon
	 * advances it every 100 time units and stops after 4 frames, or after SATELLITE_SHOT.length
	 * frames for weapon 23.
	 */
	public int			enemy_weapon_frame		= -1;
	public int			weapon_shake_offsX;
	public int			weapon_shake_offsY;
	public long			curShakeDelay;
	/**
	 * Minimum time, in OObjectTime units, from entering WEAPON_STATUS_FIRE to the shot. The enemy
	 * constructor indexes actFiredelays with the raw enemy type, and initPlayer divides the entry
	 * for the player frame by 3.
	 */
	public long			actFiredelay			= 10L;
	public long[]		actFiredelays			= {180L, 180L, 190L, 180L, 180L, 500L, 300L, 200L, 500L, 500L, 500L, 300L, 500L, 300L,
			300L, 100L, 300L, 500L, 500L, 500L, 500L, 500L, 500L};
	
	/**
	 * Amount this agent adds to playerRenzhi the first time renzhiCol is set; ai_main then zeroes
	 * it so it only counts once.
	 */
	public byte			renzhiCount = 1;
	int					renzhiKey				= 0;
	int					birthPosY				= 0;
	/**
	 * Detour x position that ai_changeState walks to when the enemy is on another plane, with -1
	 * for none. Walls and arrival reset it.
	 */
	int					calculate_posx			= -1;
	int					calculate_posy			= -1;
	public int count = -1;
	public boolean isRandom = true;
	boolean isShoot = true;
	private long		blocked_fix_timer		= 0L;
	/**
	 * Last time boss type 16 reconsidered its weapon, checked every 3000 units.
	 */
	public long			timeTemp				= 0L;
	/**
	 * Weapon that newWeapon remembers when a temporary weapon (19, 6 or 5) is equipped; ai_main
	 * switches back to it with nextAmmo.
	 */
	byte nextWeapon;
	
	int		nextAmmo;

	/**
	 * Remaining lives; respawn in tick counts it down, and additionalDraw adds bonus lives.
	 */
	public int			lives;
	public int			kills;
	public int			hitPointsLost;
	public int			hitPointsTaken;
	
	// Enemy agent constructor
	public Agent(OObject spawner, OObject enemyObject, byte enemy_type, byte behaviour, int posX_, int posY_, OObject container_) {
		type = PLAYER_TYPE_ENEMY;
		mo_type = MO_TYPE_ENEMY;
		// The raw enemy_type is still used here, before 5 is subtracted, so the low indices of
		// actFiredelays are shared with the player frames that initPlayer reads.
		actFiredelay = actFiredelays[enemy_type];
		// After subtracting 5, agent_type indexes the pre_enemy_* tables. The animation name table
		// and act_transitions use agent_type + 5, so their first rows belong to player frames. For
		// example, enemy_type 10 becomes agent_type 5 and uses animation and action row 10.
		enemy_type -= 5;
		System.out.println("enemy_type-----------------11-----"+enemy_type+"____"+behaviour);
		
		// Difficulty decides how long ai_main keeps a stale enemy position before resampling it.
		ai_searchTime = InGame.getAiSearchTimeByGrade();
		
		agent_type = enemy_type;
		agent_behaviour = behaviour;
		agent_spawner = spawner;
		agent_enemyObject = enemyObject;
		container = container_;
		// Joining the list makes the agent visible to the enemy and friend scans in ai_main, which
		// walk a team list node by node.
		container_.addElementBefore(this, null);
		
		TEAM = TEAM_B;
		deadMusic = 11;
		
		// Types 12 and above are bosses: they use boss_ai instead of the enemy rules and set
		// boss_activated, which ai_main and tick read for campaign bots and team B enemies.
		if(agent_type >= 12){
			type = PLAYER_TYPE_BOSS;
			game.boss_activated = true;
			switch(agent_type){
				case 12:
				case 13:
					// Boss 1 parts are immune to gravity, face right unless behaviour 2 sets left,
					// and register in boss1Atts for the shared boss bar.
					gangtie = true;
					facing = 5;
					isGravityApplicable = false;
					if(behaviour == 2){
						facing = 2;
					}
					boss1Atts[bossIndex] = this;
					bossIndex++;
					deadMusic = 14;
					break;
				case 15:
					facing = 2;
					break;
				case 16:
					// Boss 16 has fixed stats: 3000 life, a 230-unit hit delay and bot_fixedFire
					// 2, which boss_ai also uses as its facing. It becomes game.boss_toilet.
					isAnimated = false;
					gangtie = true;
					isGravityApplicable = false;
					showWeapon = true;
					hitDelay = 230;
					anime_delay = 70;
					bot_fixedFire = 2;
					maxLife = 3000;
					life = 3000;
					GRAVITY_USED = 1000;
					boss_fires_remaining = -1;
					game.boss_toilet = this;
					deadMusic =14;
					break;
			}
		}
		// The table entry shifted right by one must equal 1, so only entries 2 and 3 turn smoke
		// on.
		createSmoke = (pre_enemy_createSmokeShadow[enemy_type] >> 1) == 1;
		getNodes = true;
			birthPosY = posY_;
			// init receives whole pixels, so the fixed-point spawn position is shifted down by 10
			// bits.
			init(mo_type, posX_ >> 10, posY_ >> 10, 0, 0, false);
			isAnimated = false;
			// enemy_anchor holds one x,y byte pair per enemy type, in pixels from the sprite
			// origin.
			weapon_anchor_x = enemy_anchor[enemy_type * 2];
			weapon_anchor_y = enemy_anchor[enemy_type * 2 + 1];
			
			
			// Byte row per type and behaviour: [0] weapon, [1] x move and [2] y move in pixels
			// (shifted to fixed point), [3] node-only checking, [4] the AI rule row used by
			// ai_changeState.
			player_xMove = (pre_enemy_byteChars[enemy_type][behaviour][1] << 10);
			player_yMove = (pre_enemy_byteChars[enemy_type][behaviour][2] << 10);

			// When set, enemy scans also use vertical distance and skip agents on other nodes.
			ai_checkOnlyOnNode = pre_enemy_byteChars[enemy_type][behaviour][3] == 1;

			

			// Short row per type and behaviour: [0] search and [1] fire distance in pixels, [2]
			// firing window and [3] pause between volleys in time units, [4] life.
			ai_searchDistance = (pre_enemy_shortChars[enemy_type][behaviour][0] << 10);

			ai_fireDistance = (pre_enemy_shortChars[enemy_type][behaviour][1] << 10);

			ai_fire_delay_firing = ((pre_enemy_shortChars[enemy_type][behaviour][2]));

			ai_fire_delay_between = ((pre_enemy_shortChars[enemy_type][behaviour][3]));

			life = maxLife = ((pre_enemy_shortChars[enemy_type][behaviour][4]));

			// Ammo -1 gives the enemy unlimited shots.
			newWeapon(pre_enemy_byteChars[enemy_type][behaviour][0], -1);
			
			// Only the sign of speedX matters here; it points the first step toward the local
			// player when one exists.
			if(game.localPlayer != null){
				if(posX < game.localPlayer.posX){
					speedX = 1;
				}else{
					speedX = -1;
				}
			}
			
			isUseAni = true;
			ani = DeviceImage.res_ani_get(DeviceImage.ANI_SORT_NAME[enemy_type + 5]);
			// Size comes from the first collision box of the animation in pixels and is then
			// converted to fixed point; width2 is half the width and is used as the centre offset
			// throughout.
			width = ani.cBoxR[0][2] - ani.cBoxR[0][0];
			height = ani.cBoxR[0][3] - ani.cBoxR[0][1];
			width <<= 10;
			height <<= 10;
			width2 = (width >> 1);
			// Per-type adjustments applied after the table values, which they may override.
			switch (agent_type) {
			case 0:
				gangtie = false;
				deadMusic = -1;
				break;
			case 3:
				actID = 1;
				deadMusic = -1;
				break;
			case 4:
				actID = 2;
				gangtie = true;
				break;
			// Type 8 falls through into 6 and 10, so it gets three-shot bursts from bulletCnt plus
			// their gangtie flag and death sound.
			case 8:
				bulletCnt = 3;
			case 6:
			case 10:
				
				gangtie = true;

				deadMusic = 14;
				break;
			case 17:
			// Flying types: gravity off, hidden weapon sprite, no particles. Vertical speed is
			// scaled by 20/1024, so a 5-pixel table move of 5120 becomes 100 units. Type 17 also
			// never moves vertically and has no weapon.
			case 7:
				gangtie = true;
				GRAVITY_USED = 200;
				isGravityApplicable = false;
				initFrames((byte) 8);
				showWeapon = false;
				hitDelay = 250;
				deadMusic = 14;
				addOffsetY = -12;
				weapon_createParticle = false;
				weapon_make_smoke = false;
				// The same scale also applies to type 17 before it is zeroed just below.
				player_yMove = player_yMove * 20 >> 10;
				if(agent_type == 17){
					player_yMove = 0;
					curWeapon = -1;
				}
				bullet_speedY = -7;
				bullet_facing = 6;
				break;
			case 11:
				deadMusic = 12;
				break;
			// Type 14 is a boss 2 part: it registers in boss2Atts, moves one pixel faster than its
			// table value, ignores gravity and shoots upward with bullet_facing 6.
			case 14:
				boss2Atts[bossIndex] = this;
				bossIndex++;
				player_xMove += 1024;
				gangtie = true;
				deadMusic = 14;
				facing = 2;
				isGravityApplicable = false;
				bullet_speedY = -7;
				bullet_facing = 6;
				break;
			}
		// Boss 1 parts keep the facing chosen above; every other type faces the local player's
		// side, or left when there is no local player.
		if (agent_type != 12 && agent_type!=13){
				if (game.localPlayer != null && posX_ < game.localPlayer.posX)
					facing = 5;
				else 
					facing = 2;
		}
		// Type 3 starts through changeState with key 1024, which raises action sensor 9 so its
		// action table can choose a special entry; every other type starts directly on actID.
		if (agent_type == 3){
			changeState(1024);
		}else setAction(actID, facing, true, true);
	}

	/**
	 * Enters special mode newMode, where 0 ends it. Bullet time is disabled first. When
	 * SPECIAL_TIME_INVINCIBILITY equals SPECIAL_TIME_INVINCIBILITY_SPE the call does nothing.
	 */
	public void sm_set(byte newMode) {
		if (SPECIAL_TIME_INVINCIBILITY == SPECIAL_TIME_INVINCIBILITY_SPE)
			return;
		game.bulletTime_disable();
		specialMode = newMode;
		// The three timers are backdated by 100 units, so tick's 30-unit angle and radius step
		// runs on the next tick. The 100-unit frame step first fires one tick later, when more
		// than 100 have passed.
		long time = InGame.playingTime - 100;
		specialMode_lastTime2 = time;
		specialMode_lastTime1 = time;
		specialMode_initTime = time;
		// Radius restarts at 1 and grows by one per step in tick up to 20 during the first half of
		// the mode.
		specialMode_startFrame = 0;
		specialMode_radius = 1;
		// Mode 2 on the local player returns it to its previous position offset by
		// (viewHeight/2 - 40) pixels in Y, shifts it 3 pixels toward its previous facing, and
		// pulls it 5 pixels back if that lands on or past a camera edge.
		if (newMode == 2 && this == game.localPlayer) {
			game.localPlayer.posX = game.localPlayer.prevPosX;
			game.localPlayer.posY = game.localPlayer.prevPosY+(((game.viewHeight>>1)-40)<<10);
			System.out.println(game.localPlayer.posY);
			noCell = true;
			if (game.localPlayer.prevFacing == 2)
				game.localPlayer.posX += (3 << 10);
			else
				game.localPlayer.posX -= (3 << 10);
			if (game.localPlayer.posX >= game.camera_right)
				game.localPlayer.posX -= (5 << 10);
			else if (game.localPlayer.posX <= game.camera_left)
				game.localPlayer.posX += (5 << 10);

			game.localPlayer.facing = game.localPlayer.prevFacing;
		}
		
		
	}

	/**
	 * Fills ai_sensors from level geometry, the spotted enemy, the camera and a nearby friend. It
	 * then evaluates every transition of the behaviour row, and each match adds votes for left,
	 * right, stay and jump. The winning votes become the key mask. It returns 0 when dead or above
	 * the map top, -1 when the row is -1 (tick then idles the agent), and 16 or 8 directly while
	 * walking to a detour target.
	 */
	public int ai_changeState() {

		int keys = 0;
		// Dead agents press nothing, so ai_sensors is not refreshed for them.
		if (life <= 0)
			return keys;
		int sensorLeft = 0;
		int sensorRight = 0;
		int sensorStay = 0;
		int sensorJump = 0;
		ensureLevelNode();
		// Get infos about the level
		int nodeCellLeft = levelNode.posX;
		// A node spans static_life cells starting at cell posX, so the rightmost cell is start +
		// length - 1; a node at cell 10 with length 6 ends at cell 15.
		int nodeCellRight = levelNode.static_life + nodeCellLeft - 1;
		// Both edge cells are taken from the body centre, so cellXL and cellXR are equal.
		int cellXL = (posX + width2) / DIV_X;
		int cellXR = (posX + width2) / DIV_X;
		int cellX = posX / DIV_X;
		int cellBottom = (posY / DIV_Y);

		// Above the map top the row index would be negative, so nothing that reads currentMap
		// runs.
		if (posY < 0)
			return keys;
		// If no node (flying levels)
		if (levelNode.hash == 0) {
			// Use ground datas instead !
			nodeCellLeft = game.ground_leftSides[cellX];
			nodeCellRight = game.ground_rightSides[cellX];
			if (nodeCellLeft < 0)
				nodeCellLeft = 0;
		}
	
		// Compute sensors
		ai_sensors[1] = (speedX < 0); // Is moving to left
		ai_sensors[2] = (speedX > 0); // Is moving to right
		ai_sensors[3] = (speedX == 0); // Is not moving
		ai_sensors[4] = isAiring; // Is in the air
		ai_sensors[5] = (abs(cellXL - nodeCellLeft) < 1); // Can fall on
																// the left side
		ai_sensors[6] = (abs(cellXR - nodeCellRight) < 1); // Can fall on
																// the right
																// side
		ai_sensors[7] = (cellXL == nodeCellLeft); // Is touching the node by
													// left side
		ai_sensors[8] = (cellXR == nodeCellRight); // Is touching the node by
													// right side
		ai_sensors[9] = (life < 30); // Has low life
		ai_sensors[10] = isHit;
		ai_sensors[11] = (levelNode.hash == 0); // Is flying level
		ai_sensors[12] = ai_canFire; // Can shoot an enemy
		ai_sensors[13] = ai_enemySpotted; // Enemy is spotted
		// Enemy about current movingobject
		if (ai_enemySpotted) {
			Agent e = ai_best_enemy;
			int ex = ai_best_enemy_x;
			int ey = ai_best_enemy_y;
			int ed = ai_best_enemy_dist;
			// Spotted enemy about current agent
			ai_sensors[14] = (e.life < 30); // Spotted enemy has low life
			// These two compare the enemy's absolute x with zero, not with this agent's position.
			ai_sensors[15] = (e.posX < 0);
			ai_sensors[16] = (e.posX > 0);
			ai_sensors[17] = (e.weapon_status == WEAPON_STATUS_FIRE); // Spotted enemy weapon is
														// firing
			ai_sensors[18] = (e.isAiring); // Spotted enemy is airing
			ai_sensors[19] = (e.isHit); // Spotted enemy is hit
			ai_sensors[20] = (ex <= posX); // Spotted enemy is at left
			ai_sensors[21] = (ex >= posX); // Spotted enemy is at right
			ai_sensors[22] = (ey > posY);
			ai_sensors[23] = (ey < posY);
			ai_sensors[24] = (e.levelNode.hash == levelNode.hash && !e.isOnSpirit); // Is
																					// on
																					// same
																					// plane
			ai_sensors[25] = (ed < ai_fireDistance);
			
			ai_sensors[26] = (ed < (ai_fireDistance >> 1)); // Spotted enemy is
															// near
			if (pre_enemy_byteChars[agent_type][agent_behaviour][4] != 3) {
				if (ai_sensors[21]
						&& abs(cellXL - nodeCellLeft) <= 1
						|| ai_sensors[20]
						&& abs(cellXR - nodeCellRight) <= 1
						|| game.localPlayer.life <= 0)
					ai_sensors[26] = false;
			} else {
				// Rule row 3 instead drops the near-enemy sensor while the local player rides a
				// walker.
				if (game.localPlayer.useWalker)
					ai_sensors[26] = false;
			}
			ai_sensors[27] = (e.levelNode.hash == 0); // Spotted enemy is on
														// flying level
		} else {
			for (int i = 14; i <= 27; i++) {
				ai_sensors[i] = false;
			}
		}
		// Facing
		ai_sensors[28] = (facing == 2); // Is facing to left
		ai_sensors[29] = (facing == 5); // Is facing to right
		// Top offs
		int adderLeft = 0;
		int adderRight = 0;
		if(ai_sensors[28] && ai_sensors[20]){
			adderLeft = 20000;
		}else if(ai_sensors[29] && ai_sensors[21]){
			adderRight = 20000;
		}
		// Sensor 30 means past the right camera edge; sensor 31 means the whole body is left of
		// the left camera edge.
		ai_sensors[30] = (posX > this.game.camera_right - adderLeft);
		ai_sensors[31] = (posX + width < this.game.camera_left + adderRight);
		ai_sensors[32] = false;
		// Sensor 32 reads the tile under the agent, or the next column in the facing direction
		// when that tile is empty or does not block. It is set for angles 4 to 6 when facing left
		// and 1 to 3 when facing right.
		if (isOnGround) {
			int cellIndex = game.currentMap[cellX][cellBottom];
			if (cellIndex == -1 || !game.tiles_isBlockable[cellIndex]) {
				int indexX = cellX + (ai_sensors[28] ? -1 : 1);
				if (indexX < 0)
					indexX = 0;
				cellIndex = game.currentMap[indexX][cellBottom];
			}
			if (cellIndex != -1 && game.tiles_isBlockable[cellIndex]) {
				if (ai_sensors[28]) {
					cellIndex = game.tiles_angle[cellIndex];
					ai_sensors[32] = (cellIndex >= 4 && cellIndex <= 6);
				} else {
					cellIndex = game.tiles_angle[cellIndex];
					ai_sensors[32] = (cellIndex >= 1 && cellIndex <= 3);
				}
			}
		}
		// Collision left right
		int i;
		// Sensors 33 and 34 describe overlap with the nearest friend and are cleared first because
		// the test below sets at most one of them.
		for (i = 34; i >= 33; i--) {
			ai_sensors[i] = false;
		}
		// A friend within half a body width that faces the same way counts. Sensor 33 is set when
		// this agent is behind the friend along the facing direction, and 34 when it is level or
		// ahead.
		if (ai_closer_friend != null
				&& ai_closer_friend_dist <= width2
				&& ai_closer_friend.facing == this.facing) {
			if (facing == 2) {
				if (posX > ai_closer_friend.posX)
					ai_sensors[33] = true;
				else
					ai_sensors[34] = true;
			} else {
				if (posX < ai_closer_friend.posX)
					ai_sensors[33] = true;
				else
					ai_sensors[34] = true;
			}
		}
		// Wall check
		if (cellX + 1 < game.currentMap.length) {
			int cellIndex = game.currentMap[cellX + 1][cellBottom];
			if (cellIndex != -1) {
				if (game.tiles_isNonPassable[cellIndex]) {
					ai_sensors[26] = false;
					ai_sensors[32] = true;
					calculate_posx = -1;
				}
			}
			if (cellX + 2 < game.currentMap.length) {
				cellIndex = game.currentMap[cellX + 2][cellBottom];
				if (cellIndex != -1) {
					if (game.tiles_isNonPassable[cellIndex]) {
						ai_sensors[26] = false;
					}
				}
			}
		}
		// The same test runs on the left; the two-column check needs cellX - 2 above 0, so column
		// 0 is never examined.
		if (cellX - 1 >= 0) {
			int cellIndex = game.currentMap[cellX - 1][cellBottom];
			if (cellIndex != -1) {
				if (game.tiles_isNonPassable[cellIndex]) {
					ai_sensors[26] = false;
					ai_sensors[32] = true;
					calculate_posx = -1;
				}
			}
			// Strictly greater than 0, so a blocking tile in column 0 does not cancel the
			// near-enemy sensor.
			if (cellX - 2 > 0) {
				cellIndex = game.currentMap[cellX - 2][cellBottom];
				if (cellIndex != -1) {
					if (game.tiles_isNonPassable[cellIndex]) {
						ai_sensors[26] = false;
					}
				}
			}
		}

		
		// While a detour target is more than 16 pixels away and hitBottom is false, the method
		// moves straight toward it and skips the rule table. A target 20 pixels to the right
		// (20480 units) returns 16, and reaching it or hitting bottom clears the target.
		if(calculate_posx != -1){
			if(calculate_posx - posX > 16 << 10 && !hitBottom){
				return 16;
			}else if(posX - calculate_posx > 16 << 10&& !hitBottom){
				return 8;
			}else{
				calculate_posx = -1;
			}
		}
		
		// Near the camera edge on the side away from the enemy, the agent stops treating the enemy
		// as near.
		if( ai_sensors[20] && posX + width2 + (24 << 10) >= game.camera_right
				|| ai_sensors[21] && posX <= game.camera_left){
			
			ai_sensors[26] = false;
		}
		// Column 4 of the type row chooses the rule set; -1 means the agent has no movement rules.
		int behaviour = pre_enemy_byteChars[agent_type][agent_behaviour][4];
		if(behaviour == -1){
			return -1;
		}
		byte[][] transitions =	ai_transitions[behaviour];
		short[][] commands = ai_commands[behaviour];
		boolean canDoCommand;
		int nbTransitions = transitions.length;
		for(i = 0 ; i < nbTransitions; i++){
			canDoCommand = true;
			// A positive entry requires that sensor to be true and a negative entry requires it to
			// be false; a null transition always matches. An entry of 0 tests not ai_sensors[0],
			// which nothing here sets, so it always passes.
			if (transitions[i] != null) {
				int nbSensorRequired = transitions[i].length;
				for (int j = 0; j < nbSensorRequired	&& canDoCommand; j++) {
					int sensor = transitions[i][j];
					if (sensor > 0) {
						canDoCommand &= ai_sensors[sensor];
					} else {
						canDoCommand &= !ai_sensors[-sensor];
					}
				}
			}
			// Every matching row adds its four votes; a 1 in column 4 also cancels firing for this
			// call.
			if(canDoCommand){
				sensorLeft += commands[i][0];
				sensorRight += commands[i][1];
				sensorStay += commands[i][2];
				sensorJump += commands[i][3];
				int globalModif = commands[i][4];
				if (globalModif == 1) {
					ai_sensors[12] = false;
					ai_canFire = false;
				}
			}
		}
		keys = 0;
		 
		// Firing is decided before movement so the movement bits below can be OR-ed in.
		if(ai_canFire)
			keys = 32;
		if(game.localPlayer.life > 0 ){
			// When the enemy is on another plane, no detour is pending, and the agent is blocked
			// or mostly voted to stay while the enemy is within half the fire range horizontally,
			// it picks a spot one fire range beyond the enemy. With the enemy at 100000 and a
			// range of 40960, the target is 59040 when the enemy is to the left; a spot outside
			// this node is discarded.
			if(!ai_sensors[24] && calculate_posx == -1 &&(ai_sensors[32] || sensorStay >= sensorLeft && sensorStay >= sensorRight)
					&& abs(ai_best_enemy_x - posX) < (ai_fireDistance >> 1)){
				if(ai_sensors[20]){
					calculate_posx = ai_best_enemy_x - ai_fireDistance;
					int ncellXL = (calculate_posx + width2) / DIV_X;
					if(nodeCellLeft > ncellXL){
						calculate_posx = -1;
					}
				}else{
					calculate_posx = ai_best_enemy_x + ai_fireDistance;
					int ncellXR = (calculate_posx + width2) / DIV_X;
					if(ncellXR > nodeCellRight){
						calculate_posx = -1;
					}
					
				}
			}
			// A positive jump vote presses jump (0x4000); a negative one presses bit 4 instead.
			if(sensorJump  > 0){
				keys |= 0x4000;
			}else if(sensorJump  < 0){
				keys |= 4;
			}
			
			// The stronger side must also beat the stay vote to press a direction; a tie between
			// left and right is judged on the left branch.
			if(sensorLeft < sensorRight){
				if(sensorRight > sensorStay){
					keys |= 0x10;
				}
			}else{
				if(sensorLeft > sensorStay){
					keys |= 8;
				}
			}
			
			// For rule row 3 on the same plane, a move away from the enemy is cancelled, so the
			// agent does not turn its back.
			if (behaviour == 3 && ai_sensors[24]) {
				if (sensorLeft < sensorRight && ai_best_enemy_x <= posX)
					keys &= (~0x10);
				else if (sensorLeft > sensorRight && ai_best_enemy_x >= posX)
					keys &= (~8);
			}
			// A drop on the left side cancels the left key; only otherwise is the right drop
			// checked, so when both sensors are set only left is blocked.
			if (ai_sensors[5]) {
				keys &= (~8);
			}else if(ai_sensors[6]){
				keys &= (~0x10);
			}
		}
		return keys;
	}

	/**
	 * With null the bot takes bot_enemy1, unless the teammate already chases bot_enemy1 and
	 * bot_enemy2 exists, in which case it takes bot_enemy2. bot_other_enemy always becomes
	 * whichever of the two was not assigned.
	 */
	public void bot_assign_enemy(Agent enemy) {
		Agent alreadyAssignedEnemy = null;
		if (bot_teamate != null)
			alreadyAssignedEnemy = bot_teamate.bot_assigned_enemy;
		if (enemy == null) {
			if (alreadyAssignedEnemy == bot_enemy2 || bot_enemy2 == null)
				bot_assigned_enemy = bot_enemy1;
			else
				bot_assigned_enemy = bot_enemy2;
		} else
			bot_assigned_enemy = enemy;
		if (bot_assigned_enemy == bot_enemy1)
			bot_other_enemy = bot_enemy2;
		else
			bot_other_enemy = bot_enemy1;
	}

	/**
	 * Finds the nearest opposing agent on the same node within BOT_MIN_DISTANCE_TO_FIRE (130
	 * pixels). Its distance is left in ai_best_enemy_dist, or Integer.MAX_VALUE when there is none.
	 */
	public MovingObject bot_findCloserEnemy() {
		MovingObject bestAgent = null;
		OObject curNode;
		Agent curAgent;
		ensureLevelNode();
		int node = levelNode.hash;
		int dX;
		int dY;
		int curDist;
		// The opposing list is whichever team list this agent's container is not.
		curNode = ((container == game.team_a) ? game.team_b : game.team_a).next;
		ai_best_enemy_dist = Integer.MAX_VALUE;
		while (curNode != null) {

			curAgent = ((Agent) curNode.data);

			curNode = curNode.next;
			// Enemies on another node are skipped; curAgent.levelNode must be set for every listed
			// agent.
			if (curAgent.levelNode.hash != node)
				continue;

			dX = curAgent.posX - posX;
			dY = curAgent.posY - posY;
			curDist = dApprox_optim(dX, dY);
			// A candidate must be nearer than the best so far and within the firing limit;
			// otherwise bestAgent stays null.
			if (curDist < ai_best_enemy_dist && curDist <= BOT_MIN_DISTANCE_TO_FIRE) {
				ai_best_enemy_dist = curDist;
				bestAgent = curAgent;
			}
		}
		return bestAgent;
	}

	/**
	 * Returns the nearest bonus the bot should pick up, or null, leaving good pickups to the
	 * teammate. Frames 5 and above are skipped while this bot is invincible and the teammate is
	 * not. For frames below 5, the mapped weapon is skipped when the teammate's weapon is lower
	 * than the best weapon found so far and the bonus would beat the teammate's.
	 */
	public MovingObject ai_findBestBonus() {
		int ai_closer_bonus_dist;
		OObject curNode;
		MovingObject curBonus;
		MovingObject ai_closer_bonus;
		boolean isInvincible;
		boolean isTeamateInvincible;
		byte curType;
		byte curTypeTeamate;
		curType = curWeapon;
		if (specialMode == SPECIAL_TIME_INVINCIBILITY)
			isInvincible = true;
		else
			isInvincible = false;
		// With no teammate the teammate weapon acts as 15 and the teammate counts as invincible,
		// so neither skip rule applies unless this bot's weapon exceeds 15.
		curTypeTeamate = 15;
		isTeamateInvincible = true;
		if (bot_teamate != null) {
			curTypeTeamate = bot_teamate.curWeapon;
			if (bot_teamate.specialMode == SPECIAL_TIME_INVINCIBILITY)
				isTeamateInvincible = true;
			else
				isTeamateInvincible = false;
		}
		int dX;
		int dY;
		int curDist;
		byte bonusFrame;
		curNode = game.bonuses.next;
		ai_closer_bonus = null;
		ai_closer_bonus_dist = Integer.MAX_VALUE;
		while (curNode != null) {
			curBonus = ((MovingObject) curNode.data);
			curNode = curNode.next;
			dX = curBonus.posX - posX;
			dY = curBonus.posY - posY;
			curDist = dApprox_optim(dX, dY);
			bonusFrame = curBonus.static_frame;
			// Bonuses with life -2 are ignored.
			if (curBonus.life == -2)
				continue;
			if (curDist < ai_closer_bonus_dist) {

				if (bonusFrame >= 5) {
					if (isInvincible && !isTeamateInvincible)
						continue;
				} else {
					// Weapon bonus frames are converted to weapon numbers so they compare directly
					// with curWeapon values.
					bonusFrame = bonusFrame_to_weapon[bonusFrame];
					if (curTypeTeamate < curType
							&& bonusFrame > curTypeTeamate) {
						continue;
					}
				}
				ai_closer_bonus = curBonus;
				ai_closer_bonus_dist = curDist;
				// The chosen bonus raises curType, so later weapon bonuses are compared against
				// it.
				curType = bonusFrame;
			}
		}
		// A bonus without a level node cannot be pathed to by ai_moveAStar, so it is dropped.
		if (ai_closer_bonus != null && ai_closer_bonus.levelNode == null)
			ai_closer_bonus = null;
		return ai_closer_bonus;
	}

	/**
	 * Capture-the-flag bot. In order of priority it recovers a dropped flag, chases or shoots a
	 * flag carrier, carries the enemy flag home, or heads for the enemy base or a bonus. When none
	 * of these apply it falls back to bot_deathmatch. bot_enemy1 must be set, because its flag
	 * state is read unconditionally.
	 */
	public int bot_ctf(boolean allowFire) {
		ensureLevelNode();
		MovingObject bestBonus = ai_findBestBonus();
		if (bestBonus != null)
			bestBonus.ensureLevelNode();
		Agent closerEnemy = (Agent) bot_findCloserEnemy();
		int distanceToBestEnemy = Integer.MAX_VALUE;
		if (closerEnemy != null) {
			distanceToBestEnemy = getDistanceTo(this, closerEnemy);
			closerEnemy.ensureLevelNode();
		}
		// With no enemy the distance stays at Integer.MAX_VALUE, so the first comparison fails and
		// closerEnemy is never dereferenced.
		boolean can_fire = (distanceToBestEnemy < BOT_MIN_DISTANCE_TO_FIRE)
				&& (levelNode.hash == closerEnemy.levelNode.hash)
				&& (!closerEnemy.isOnGround || posY >= closerEnemy.posY);
		can_fire &= allowFire;
		boolean facingEnemy = false;
		if (can_fire) {
			boolean enemyOnRight = posX < closerEnemy.posX;
			if (enemyOnRight && facing == 5 || !enemyOnRight && facing == 2) {
				facingEnemy = true;
			} else
				facingEnemy = false;
		}
		if (weapon_must_wait && !weapon_auto)
			facingEnemy = false;
		// Fire is pressed only when facing the enemy and the weapon does not require releasing the
		// trigger first.
		int mask = facingEnemy && (!weapon_must_wait || weapon_auto) ? 32 : 0;
		// A bot counts as dying below a quarter of its maximum life; with 255 that is 63 or less.
		boolean isDying = life < maxLife / 4;
		boolean myTeamGotFlag = bot_gotFlag || bot_teamate != null && bot_teamate.bot_gotFlag;
		// bot_enemy2 may be null in one-enemy games; only bot_enemy1 is required.
		boolean otherTeamGotFlag = bot_enemy1.bot_gotFlag || bot_enemy2 != null && bot_enemy2.bot_gotFlag;
		
		MovingObject myMovingFlag = (TEAM == TEAM_A) ? game.skirmish_flag_moving_a : game.skirmish_flag_moving_b;
		boolean myFlagIsDropped = myMovingFlag != null;
		MovingObject myBase = (TEAM == TEAM_A) ? game.skirmish_flag_a : game.skirmish_flag_b;
		MovingObject otherBase = (TEAM == TEAM_A) ? game.skirmish_flag_b : game.skirmish_flag_a;
		
		
		// This team's own dropped flag has top priority.
		if (myFlagIsDropped) {
			mask |= ai_moveAStar(myMovingFlag, false);
		} else {
			myMovingFlag = (TEAM == TEAM_A) ? game.skirmish_flag_moving_b : game.skirmish_flag_moving_a;
			myFlagIsDropped = myMovingFlag != null;
			// Otherwise the other team's dropped flag is taken only when this bot is nearer to it
			// than its teammate, or has none.
			if (myFlagIsDropped && (bot_teamate == null || getDistanceTo(this, myMovingFlag) < getDistanceTo(bot_teamate, myMovingFlag))) {
				mask |= ai_moveAStar(myMovingFlag, false);
			} else if (otherTeamGotFlag) {
				MovingObject target;
				if(bot_enemy1.bot_gotFlag){
					target = bot_enemy1;
				}else{
					target = bot_enemy2;
				}
				// A carrier that can fire and is healthy faces the enemy and stays, jumping when
				// hit. Otherwise it goes for a bonus that is nearer than the enemy carrier, or
				// chases the carrier while keeping distance.
				if (bot_gotFlag) {
					if (can_fire && !isDying) {
						int diffX = posX - closerEnemy.posX;
						if(isHit)
							mask |= 0x4000;
						// A dead zone of 2000 units (about 2 pixels) stops the facing from
						// flipping when the bots overlap.
						if(diffX < -2000){
							facing = 5;
						}else if(diffX > 2000){
							facing = 2;
						}
					} else {
						if (bestBonus != null && getDistanceTo(this, bestBonus) < getDistanceTo(this, target))
							mask |= ai_moveAStar(bestBonus, false);
						else
							mask |= ai_moveAStar(target, true);
					}
				} else {
					if (bot_teamate != null) {
						mask |= ai_moveAStar(target, true);
					} else
						mask |= ai_moveAStar(otherBase, false);
				}
			} else if (myTeamGotFlag) {
				myMovingFlag = (TEAM == TEAM_A) ? game.skirmish_flag_moving_b : game.skirmish_flag_moving_a;
				if (bot_gotFlag) {
					if(isHit)
						mask |= 0x4000;
					if (can_fire && curWeapon > closerEnemy.curWeapon && !isDying){
						int diffX = posX - closerEnemy.posX;
						if(diffX < -2000){
							facing = 5;
						}else if(diffX > 2000){
							facing = 2;
						}
						// Assigning 32 replaces the mask, so the carrier stands still and fires
						// instead of moving.
						mask = 32;
					}else
						mask |= ai_moveAStar(myBase, false);
				} else {
					if(bot_teamate != null && bot_teamate.isHit){
						mask |= ai_moveAStar(bot_teamate, true);
					}else{
						mask = bot_deathmatch(allowFire);
					}
				}
			} else {
				// Nobody holds a flag: the bot nearer to the enemy base attacks it or takes a
				// closer bonus, and the other plays deathmatch.
				if (bot_teamate == null || getDistanceTo(this, otherBase) < getDistanceTo(bot_teamate, otherBase)) {
					if (bestBonus != null && getDistanceTo(this, bestBonus) < getDistanceTo(this, otherBase)) {
						if(isHit)
							mask |= 0x4000;
						mask |= ai_moveAStar(bestBonus, false);
					} else {
						if (!isDying) {
							if(isHit)
								mask |= 0x4000;
							if (can_fire && curWeapon > closerEnemy.curWeapon){
								int diffX = posX - closerEnemy.posX;
								if(diffX < -2000){
									facing = 5;
								}else if(diffX > 2000){
									facing = 2;
								}
								// Returning here skips the movement entirely, so the bot stands
								// and fires.
								return 32;
							}else
								mask |= ai_moveAStar(otherBase, false);
						}else
							mask = bot_deathmatch(allowFire);
					}
				}else
					mask = bot_deathmatch(allowFire);
			}
		}
		return mask;
	}

	/**
	 * Domination bot: claims the nearest control point not held by its team, keeping off the
	 * teammate's point unless that teammate is dying. It commits to a move for 15 calls, and once
	 * its point is held, or while it is dying, it plays deathmatch.
	 */
	public int bot_domination(boolean allowFire) {
		int mask;
		// During the commitment the stored target and fire mask are replayed without re-evaluating
		// anything.
		if (bot_fixedTimer != 0) {
			bot_fixedTimer--;
			mask = ai_moveAStar(bot_fixedDecision, false) | bot_fixedFire;
			return mask;
		}
		ensureLevelNode();
		MovingObject bestBonus = ai_findBestBonus();
		int distanceToBonus = Integer.MAX_VALUE;
		if (bestBonus != null) {
			bestBonus.ensureLevelNode();
			distanceToBonus = getDistanceTo(this, bestBonus);
		}
		Agent closerEnemy = (Agent) bot_findCloserEnemy();
		int distanceToBestEnemy = Integer.MAX_VALUE;
		if (closerEnemy != null) {
			distanceToBestEnemy = getDistanceTo(this, closerEnemy);
			closerEnemy.ensureLevelNode();
		}
		boolean can_fire = distanceToBestEnemy < BOT_MIN_DISTANCE_TO_FIRE
				&& levelNode.hash == closerEnemy.levelNode.hash
				&& (!closerEnemy.isOnGround || posY >= closerEnemy.posY);
		can_fire &= allowFire;
		boolean facingEnemy = false;
		if (can_fire) {
			boolean enemyOnRight = posX < closerEnemy.posX;
			if (enemyOnRight && facing == 5 || !enemyOnRight && facing == 2) {
				facingEnemy = true;
			} else
				facingEnemy = false;
		}
		if (weapon_must_wait && !weapon_auto)
			facingEnemy = false;
		mask = facingEnemy ? 32 : 0;
		boolean isDying = life < maxLife / 4;

		// Decide which control point should be captured
		MovingObject bestMo = skirmish_dom_ctrlPt;
		MovingObject mo;
		int curDist;
		int closer_ctrl_dist = Integer.MAX_VALUE;
		boolean assign;
		// The current point is kept unless a strictly nearer point not held by this team is found.
		// With a preset point the running distance starts at Integer.MAX_VALUE, so the first
		// eligible point replaces it.
		for (int i = 0; i < (game.skirmish_ctrls_mo).length; i++) {
			mo = game.skirmish_ctrls_mo[i];
			curDist = getDistanceTo(this, mo);
			assign = false;
			if(bestMo == null){
				bestMo = mo;
				closer_ctrl_dist = curDist;
			}
			if (game.skirmish_ctrls_assignedTeams[i] != TEAM) {
				if (bot_teamate != null) {
					if (bot_teamate.skirmish_dom_ctrlPt != mo && curDist < closer_ctrl_dist)
						assign = true;
					if (bot_teamate.skirmish_dom_ctrlPt == mo && bot_teamate.life < bot_teamate.maxLife / 4)
						assign = true;
				} else if (curDist < closer_ctrl_dist)
					assign = true;
			}
			if (assign) {
				bestMo = mo;
				closer_ctrl_dist = curDist;
			}
		}
		skirmish_dom_ctrlPt = bestMo;
		// anim_offs_y_dir_skirmish_index identifies the control point within
		// skirmish_ctrls_assignedTeams.
		byte currentCtrlPt = skirmish_dom_ctrlPt.anim_offs_y_dir_skirmish_index;
		int distanceToCtrlPt = getDistanceTo(this, skirmish_dom_ctrlPt);
		// Only a healthy bot whose point is not yet held attacks; otherwise it plays deathmatch.
		if (game.skirmish_ctrls_assignedTeams[currentCtrlPt] != TEAM && !isDying) {
			int diffX;
			if (can_fire) {
				
				diffX = posX - closerEnemy.posX;
				if(diffX < -2000){
					facing = 5;
				}else if(diffX > 2000){
					facing = 2;
				}
				
			}
			// The fire mask and a 15-call timer are stored before moving so the following calls
			// repeat this decision.
			bot_fixedFire = mask;
			bot_fixedTimer = (byte) 15;
			// Without a weapon the bot fetches a bonus that is nearer than its control point
			// before going to the point.
			if (curWeapon == 0) {
				if (bestBonus != null && distanceToBonus < distanceToCtrlPt)
					mask |= ai_moveAStar(bot_fixedDecision = bestBonus, false);
				else
					mask |= ai_moveAStar(bot_fixedDecision = skirmish_dom_ctrlPt, false);
			} else {
				// It chases the enemy when its own point is more than 20000 units farther than the
				// enemy and the enemy stands within 40000 of the enemy's point.
				if (closerEnemy != null && (distanceToCtrlPt > getDistanceTo(this,closerEnemy) + 20000) && getDistanceTo(closerEnemy, closerEnemy.skirmish_dom_ctrlPt) < 40000) {
					mask = ai_moveAStar(bot_fixedDecision = closerEnemy, true) | (can_fire ? 32 : 0);

				} else {
					mask = ai_moveAStar(bot_fixedDecision = skirmish_dom_ctrlPt, false) | (can_fire ? 32 : 0);
				}
			}
		} else
			mask = bot_deathmatch(allowFire);
		return mask;
	}

	/**
	 * Deathmatch bot: shoots its assigned enemy when possible, switches targets sensibly, roams
	 * between random skirmish points, and when dying fetches a bonus the teammate has not claimed.
	 * bot_assigned_enemy must be set before the first call.
	 */
	public int bot_deathmatch(boolean allowFire) {
		MovingObject bestBonus = ai_findBestBonus();
		MovingObject otherBonus = null;
		Agent alreadyAssignedEnemy = null;
		if (bot_teamate != null) {
			alreadyAssignedEnemy = bot_teamate.bot_assigned_enemy;
			otherBonus = bot_teamate.bot_assigned_bonus;
		}
		// bot_assigned_enemy is dereferenced here and below without a null check.
		int distanceToBestEnemy = getDistanceTo(this, bot_assigned_enemy);
		int distanceToOtherEnemy = Integer.MAX_VALUE;
		if (bot_other_enemy != null)
			distanceToOtherEnemy = getDistanceTo(this, bot_other_enemy);
		boolean can_fire = distanceToBestEnemy < BOT_MIN_DISTANCE_TO_FIRE
				&& levelNode.hash == bot_assigned_enemy.levelNode.hash
				&& (!bot_assigned_enemy.isOnGround || posY >= bot_assigned_enemy.posY);
		can_fire &= allowFire;
		if (can_fire) {
			// The bot does not shoot an invincible enemy, unless it is invincible itself and holds
			// a weapon above 0.
			if (bot_assigned_enemy.specialMode == SPECIAL_MODE_INVINCIBILITY)
				can_fire = false;
			if (specialMode == SPECIAL_MODE_INVINCIBILITY && curWeapon > 0)
				can_fire = true;
		}
		boolean isDying = life < maxLife / 4;
		// Only a dying bot that can fire and sees a bonus unclaimed by its teammate goes for the
		// bonus; every other case fights or roams.
		if (!can_fire || !isDying || bestBonus == null || bestBonus == otherBonus) {
			if (!can_fire) {
				// Switch targets when the other enemy is within BOT_MIN_DISTANCE_TO_CHANGE (500
				// pixels), or when both bots chase the same enemy and the other one is closer.
				if (distanceToOtherEnemy < BOT_MIN_DISTANCE_TO_CHANGE)
					bot_assign_enemy(bot_other_enemy);
				else if (alreadyAssignedEnemy == bot_assigned_enemy
						&& distanceToOtherEnemy < distanceToBestEnemy)
					bot_assign_enemy(bot_other_enemy);
			} else {
				// Reaching here means the bot can fire, so it turns to the enemy and fires; the
				// first shot of a volley records ai_lastFireTime for the idle timers below.
				if (can_fire) {
					if (distanceToBestEnemy < BOT_MIN_DISTANCE_TO_FIRE) {
						if (!ai_isFiring) {
							ai_isFiring = true;
							ai_lastFireTime = OObjectTime;
						}
						boolean enemyOnRight = posX < bot_assigned_enemy.posX;
						if(enemyOnRight){
							facing = 5;
						}else {
							facing = 2;
						}
						return (weapon_must_wait && !weapon_auto)
								? 0
								: 32;
					}
					if (distanceToBestEnemy > BOT_MIN_DISTANCE_CLOSE)
						return ai_moveAStar(bot_assigned_enemy, true);
				}
			}
			// A new roam point is drawn when none is set or the bot is within 13000 units (about
			// 12.7 pixels) of it; skirmish_random.hash holds the number of entries.
			if (bot_OOtarget == null
					|| dApprox_optim(
							posX - bot_OOtarget.posX,
							posY - bot_OOtarget.posY) < 13000) {
				int n = game.skirmish_random.hash;
				if (n > 0) {
					n = randAbs(n);
					OObject node = game.skirmish_random.next;
					// The do-while always advances at least once, so a draw of 0 and a draw of 1
					// both land on the first entry.
					do {
						n--;
						bot_OOtarget = ((OObject) node.data);
						node = node.next;
					} while (n > 0);
				}
			}
			// After 5000 units without shooting the bot heads for its stored bonus. After 10000 it
			// chases the enemy and restarts the timer, so the chase repeats every 10000 units.
			if (OObjectTime - ai_lastFireTime > 5000L) {
				if (OObjectTime - ai_lastFireTime > 10000L) {
					ai_lastFireTime = OObjectTime;
					return ai_moveAStar(bot_assigned_enemy, true);
				} else if (bot_assigned_bonus != null)
					return ai_moveAStar(bot_assigned_bonus, false);
			}
			// A temporary object carries the roam point's position and node so ai_moveAStar can
			// treat it like any target.
			MovingObject tmp = new MovingObject();
			tmp.posX = bot_OOtarget.posX;
			tmp.posY = bot_OOtarget.posY;
			tmp.levelNode = game.level_getNode(tmp.posX, tmp.posY);
			return ai_moveAStar(tmp, false);
		}
		// The chosen bonus is stored so the teammate's next search can avoid it.
		return ai_moveAStar(bot_assigned_bonus = bestBonus, false);
	}

	/**
	 * Returns movement keys toward target. On the same node it closes to the target centre; on
	 * another node it follows the precomputed route table game.astar to the next node. stayFar
	 * keeps a 20-pixel gap on each side.
	 */
	public int ai_moveAStar(MovingObject target, boolean stayFar) {
		ensureLevelNode();
		target.ensureLevelNode();
		int keys = 0;
		boolean goLeft = false, goRight = false, goUp = false;
		int srcHash = levelNode.hash, dstHash = target.levelNode.hash;
		// Cells are counted from the body centre, and the node's right edge cell is start + length
		// - 1.
		int nodeLeft, nodeRight, cellX = (posX + width2) / DIV_X;
			nodeLeft = levelNode.posX;
			nodeRight = nodeLeft + levelNode.static_life - 1;
		// The goal band is the target centre ± 5 pixels, widened by 20 pixels on each side when
		// staying far.
		if (srcHash == dstHash) {
			int leftCorner = target.posX + target.width2 - (5 << 10);
			int rightCorner = target.posX + target.width2 + (5 << 10);
			if (stayFar) {
				leftCorner -= 20 << 10;
				rightCorner += 20 << 10;
			}
			if (posX < leftCorner)
				goRight = true;
			else if (posX > rightCorner)
				goLeft = true;
			else if (stayFar) {
				// Deep inside the wide band the bot walks out toward the nearer band edge. With a
				// band from 0 to 51200 and posX 40960, the left term 46080 beats the right term
				// 5120, so it goes right.
				if (posX > leftCorner + (5 << 10) && posX < rightCorner - (5 << 10)) {
					if (posX - leftCorner + (5 << 10) > rightCorner - (5 << 10) - posX)
						goRight = true;
					else
						goLeft = true;
				}
			}
			// Read as: at the node's left cell, or at its right cell while the target is airborne;
			// a jump is then requested only if target.speedY is positive.
			if (cellX == nodeLeft || cellX == nodeRight && !target.isOnGround) {
				if (target.speedY > 0)
					goUp = true;
			}
		} else {
			// game.astar[src][dst] gives the next node to reach in [0] and how to reach it in [1].
			// The next node's left and right cells bound the approach.
			byte[] astar = game.astar[srcHash][dstHash];
			int targetNode = astar[0];
			byte mode = astar[1];
			int targetLeft, targetRight;

				targetLeft = game.allNodes[targetNode].posX;
				targetRight = targetLeft + game.allNodes[targetNode].static_life - 1;
			// Next node 0 sends the bot toward the nearer edge of its current node, since there is
			// no next node to aim at.
			if (targetNode==0) {

				if ((cellX-nodeLeft )>((nodeRight-cellX ))		)
					goRight = true;
				else
					goLeft = true;

			} else
				switch (mode) {
					// Mode 0 heads for the next node's left cell, and mode 1 for its right cell.
					case 0 :
						
							if (cellX > targetLeft)
								goLeft = true;
							else
								goRight = true;
						
						break;
					// Mode 1 goes right until the right cell of the next node is reached.
					case 1 :
						
							if (cellX < targetRight)
								goRight = true;
							else
								goLeft = true;
						
						break;
					// Modes 2 and 3 walk left or right and jump at the matching edge cell of the
					// current node.
					case 2 :
						goLeft = true;
						
							if (cellX == nodeLeft)
								goUp = true;
						
						break;
					case 3 :
						goRight = true;
						
							if (cellX == nodeRight)
								goUp = true;
						
						
						break;
					// Mode 4 walks under the next node's span and jumps once inside it. From the
					// no-node area it jumps only when the node's row lies at most 4 cell heights
					// from posY, and otherwise keeps walking in its facing direction.
					case 4 :
						
							if (cellX > targetLeft) {
								if (cellX < targetRight) {
									if (srcHash == 0) {
										
											// Node posY is a row index, so multiplying by DIV_Y
											// gives the same fixed-point units as posY.
											if (game.allNodes[targetNode].posY * DIV_Y - posY <= DIV_Y * 4)
												goUp = true;
											else {
												if (facing == 2)
													goLeft = true;
												else
													goRight = true;
											}
										
									} else
										goUp = true;
								} else
									goLeft = true;
							} else
								goRight = true;
						
						// A step that would cross the current node's edge becomes a jump, so the
						// bot does not walk off.
						if (goLeft) {
							int posX_ = posX + width2 - player_xMove;
							if (posX_ <= DIV_X * nodeLeft)
								goUp = true;
						} else if (goRight) {
							int posX_ = posX + width2 + player_xMove;
							if (posX_ >= DIV_X * nodeRight)
								goUp = true;
						}
						break;
				}
		}
		if (goLeft)
			keys |= 8;
		if (goRight)
			keys |= 0x10;
		// Jump is requested only while a jump remains, so a bot in mid-air does not keep pressing
		// it.
		if (goUp && jumpsLeft > 0)
			keys |= 0x4000;
		return keys;
	}

	/**
	 * Campaign helper bot: follows the local player and stays within BOT_TEAMATE_MIN_DISTANCE. It
	 * fires at the enemy ai_main spotted, and with nothing to fire at it shoots the nearest static
	 * object on its node at the same height. It returns 0 until the player, its node and the route
	 * table exist.
	 */
	public int bot_teamate() {
		ensureLevelNode();
		int mask;
		Agent player = game.localPlayer;
		// Without the player, its node or the route table, the bot stands still rather than path
		// anywhere.
		if (player == null || player.levelNode == null || game.astar == null)
			return 0;
		if (ai_canFire)
			mask = 32;
		else
			mask = 0;
		if (weapon_must_wait && !weapon_auto)
			mask = 0;
		// It catches up when the player is on another node, too far away, or hit.
		if (player.levelNode.hash != levelNode.hash 
				|| getDistanceTo(this, player) > BOT_TEAMATE_MIN_DISTANCE || player.isHit)
			mask |= ai_moveAStar(player, false);
		else {
			if (ai_canFire) {
				if(ai_best_enemy_x < posX){
					facing = 2;
				}else{
					facing = 5;
				}
				// An enemy with y not greater than posY is shot without jumping.
				if (ai_best_enemy_y <= posY)
					return mask;
				// Against an enemy without gravity, or while hit itself, the bot jumps while
				// firing.
				if (!ai_best_enemy.isGravityApplicable || isHit) {
					mask |= 0x4000;
					return mask;
				}
			}
			// Static objects are lazily given a node; those that still lack one, or sit on another
			// node, are ignored.
			OObject nodes = game.staticObjects.next;
			MovingObject closerStatic = null;
			int closerDistance = Integer.MAX_VALUE;
			MovingObject currentStatic;
			int dX;
			int dY;
			int curDist;
			while (nodes != null) {
				currentStatic = ((MovingObject) nodes.data);
				nodes = nodes.next;
				// ensureLevelNode may still leave the node null, so the next check tests it again.
				if (currentStatic.levelNode == null)
					currentStatic.ensureLevelNode();
				if (currentStatic.levelNode != null
						&& currentStatic.levelNode.hash == levelNode.hash) {
					dX = currentStatic.posX - posX;
					dY = currentStatic.posY - posY;
					curDist = dApprox_optim(dX, dY);
					if (curDist < closerDistance && curDist <= ai_searchDistance) {
						closerDistance = curDist;
						closerStatic = currentStatic;
					}
				}
			}
			// Only an object at exactly the same posY is engaged: it is shot when within fire
			// range and otherwise approached while keeping distance.
			if (closerStatic != null && closerStatic.posY == posY) {
				if (closerDistance < ai_fireDistance ) {
					if (closerStatic.posX < posX)
						facing = 2;
					else
						facing = 5;
					if(weapon_must_wait && !weapon_auto)
						mask = 0;
					else
						mask = 32;
				} else {
					if(weapon_must_wait && !weapon_auto)
						mask = ai_moveAStar(closerStatic, true);
					else
						mask = ai_moveAStar(closerStatic, true) | 0x20;
				}
			} else
				mask = 0;
		}
		return mask;
	}

	// Boss behaviours (each one depends on the current agent type)
	public byte boss_pattern;
	// used to store temporary values related to current boss pattern
	public int boss_param1;
	/**
	 * Shared time of the last reinforcement wave of the type 12/13 boss; waves come every 20000
	 * units.
	 */
	public static long	boss1time				= 0L;

	long timeActTemp;
	
	/**
	 * Enemy table index, equal to enemy_type - 5; boss_ai and ai_main branch on it.
	 */
	public byte		agent_type;

	public byte agent_behaviour;
	public OObject agent_spawner;
	public OObject agent_enemyObject;

	public static byte			a_stand					= 0;
	public static byte			a_up					= 1;
	public static byte			a_down					= 2;
	/**
	 * One row per player frame, holding four weapon anchor x,y pairs in pixels for standing, up,
	 * down and up+down (index a_up + a_down = 3).
	 */
	public static byte[][]		playerAnchors			= new byte[][] {new byte[] {27, 30, 7, 60, 27, 18, 7, 60},
		new byte[] {27, 20, 6, 60, 32, 10, 3, 60},
		new byte[] {27, 30, 3, 60, 30, 14, 3, 40},
		new byte[] {3, 20, -10 - 8, 40, 10, 18, -10 - 8, 40},};

	/**
	 * Time of the last rest tick in the generic boss branch, with 0 meaning not started; minions
	 * are spawned then.
	 */
	public long last_maite_normalTime;
	public byte weapon_anchor_x;
	public byte weapon_anchor_y;
	
	// Kills and deaths statistics
	public int deaths;
	/**
	 * Per-tick walk speed in fixed-point units, applied by tick; flying enemies and bosses also
	 * use it as an accelerated velocity.
	 */
	public int player_xMove;
	public int player_yMove;
	
	public boolean ai_checkOnlyOnNode;
	public int ai_searchDistance;
	public int ai_fireDistance;
	/**
	 * Length of a firing window and of the pause between windows, in OObjectTime units.
	 */
	public int ai_fire_delay_firing;
	public int ai_fire_delay_between;
	public boolean ai_isFiring;
	/**
	 * Enemy position and distance last sampled by ai_main or boss_ai; ai_main may keep a stale
	 * position for up to ai_searchTime.
	 */
	public int ai_best_enemy_x;
	public int ai_best_enemy_y;
	public int ai_best_enemy_dist;
	public long ai_lastFireTime;
	public long ai_lastWaitTime;
	public Agent ai_best_enemy;
	public boolean ai_canFire;
	public boolean ai_enemySpotted;
	public int ai_closer_friend_dist;
	public Agent ai_closer_friend;
	long ai_time;
	long ai_searchTime;
	
	/**
	 * Shared by two uses: the fire mask that bot_domination replays, and for bosses the facing (2
	 * or 5) copied into facing each tick.
	 */
	public int bot_fixedFire;
	/**
	 * Shots or steps left in the current boss pattern; -1 asks the pattern to draw a new count.
	 */
	public byte boss_fires_remaining;

	/**
	 * Boss and flying-boss AI. It first samples the local player and runs the firing window, then
	 * branches on agent_type. Each branch steers the boss, switches weapons and patterns, updates
	 * the shared boss bar values, and returns a key mask. Bots are redirected to bot_teamate.
	 */
	public int boss_ai() {
		int accelY = 0;
		int offsY = 0;
		int offsX = Integer.MAX_VALUE;
		int minX = 0;
		int minY = 0;
		int usedAccelX = 75;
		int usedAccelY = 50;
		boolean do_fire = false;
		int fireRange = 48000;
		int usedMaxSpeedX = 2048;
		int usedMaxSpeedY = 200;
		Agent player = game.localPlayer;
		if (player == null)
			return 0;
		int keys = 0;
		ai_enemySpotted = false;
		ai_canFire = false;
		long curTime = OObjectTime;
		// Only the local player is considered; vertical distance counts only when
		// ai_checkOnlyOnNode is set.
		if (life != 0) {
			Agent curAgent = game.localPlayer;
			ai_best_enemy_dist = Integer.MAX_VALUE;
			if (curAgent.life > 0) {
				int dX = curAgent.posX - posX;
				int dY = 0;
				if (ai_checkOnlyOnNode)
					dY = curAgent.posY - posY;
				int curDist = dApprox_optim(dX, dY);
				if (curDist < ai_best_enemy_dist && curDist <= ai_searchDistance) {
					ai_best_enemy_dist = curDist;
					ai_best_enemy_x = curAgent.posX;
					ai_best_enemy_y = curAgent.posY;
					ai_best_enemy = curAgent;
					ai_best_enemy_dist = curDist;
					ai_enemySpotted = true;
				}
			}
			boolean possibleFire = ai_enemySpotted && ai_best_enemy_dist < ai_fireDistance;
			// Campaign bots use the spotting result but steer through bot_teamate.
			if (type == PLAYER_TYPE_BOT) {
				ai_canFire = possibleFire;
				return bot_teamate();
			}
			// Firing alternates between windows of ai_fire_delay_firing and pauses of
			// ai_fire_delay_between. With 1000 and 2000, the boss may fire for 1000 units and then
			// waits 2000, and a new window opens only if the enemy is in range at that moment.
			if (ai_isFiring) {
				if (curTime - ai_lastFireTime > ai_fire_delay_firing) {
					ai_isFiring = false;
					ai_lastWaitTime = curTime;
				} else if (possibleFire)
					ai_canFire = true;
			} else if (curTime - ai_lastWaitTime > ai_fire_delay_between) {
				ai_lastFireTime = curTime;
				ai_isFiring = possibleFire;
				ai_canFire = possibleFire;
			}
		}
		if (agent_type == 12 || agent_type == 13) {
			int i;
			// Periodically send reinforcements on both map sides
			if (OObjectTime - boss1time > 20000L) {
				// A draw of 14 becomes 13, so weapon 14 is never dropped by this wave.
				byte num = (byte) getRandom(13, 15);
				if (num == 14)
					num = 13;
				byte num1 = (byte) getRandom(0, 1);
				byte num2 = (byte) getRandom(0, 1);
				System.out.println("\u6d3e\u51fa\u5c0f\u5175\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002"
						+ num + "_" + num1 + "_" + num2);
				for (i = 0; i < 2; i++) {
					// i = 0 spawns on the left at 16 pixels into slots 0 and 1; i = 1 spawns at
					// mapWidth - 16 pixels into slots 2 and 3.
					int ynum = 0;
					int xnum = 16384;
					int j = 0;
					if (i == 1) {
						// The shift binds looser than the subtraction, so this is (mapWidth - 16)
						// << 10.
						xnum = game.mapWidth - 16 << 10;
						j = 2;
					}
					// Each slot gets a new enemy only when empty or dead: type 10 at the player's
					// height, then type 14 40 pixels lower on the y axis, because ynum changes
					// only after the first spawn.
					if (boss1Enemys[j] == null || boss1Enemys[j].life <= 0)
						boss1Enemys[j] = new Agent(null, null, (byte) 10, (byte) 4, xnum,
								game.localPlayer.posY + ynum, game.team_b);
					ynum = 40960;
					if (boss1Enemys[j + 1] == null || boss1Enemys[j + 1].life <= 0)
						boss1Enemys[j + 1] = new Agent(null, null, (byte) 14, (byte) 0, xnum,
								game.localPlayer.posY + ynum, game.team_b);
					// num1 picks the side and num2 picks which of its two enemies carries the
					// weapon drop.
					if (num1 == i) {
						switch (num2) {
							case 0:
								boss1Enemys[j].todoBossDropWeapon = num;
								break;
							case 1:
								boss1Enemys[j + 1].todoBossDropWeapon = num;
								break;
						}
					}
				}
				boss1time = OObjectTime;
			}
			// The boss bar shows the sum over all parts: every part's maximum, and only living
			// parts' life.
			game.boss_maxLife = 0;
			game.boss_life = 0;
			for (i = 0; i < boss1Atts.length; i++) {
				Agent a = boss1Atts[i];
				if (a != null) {
					game.boss_maxLife += a.maxLife;
					if (a.life > 0)
						game.boss_life += a.life;
				}
			}
			// A dead part returns early. When all parts are dead it kills them all, frees the
			// slots and resets bossIndex so another boss can register.
			if (life <= 0) {
				boolean isDead = true;
				for (i = 0; i < boss1Atts.length; i++) {
					Agent a = boss1Atts[i];
					if (a != null && a.life > 0) {
						isDead = false;
						break;
					}
				}
				// boss1 is a field of the base class, not this array; it is switched to action 1
				// here.
				if (isDead) {
					for (i = 0; i < boss1Atts.length; i++) {
						Agent a = boss1Atts[i];
						if (a != null)
							a.askToKill();
						boss1Atts[i] = null;
					}
					bossIndex = 0;
					boss1.setAction(1, boss1.facing, false, false);
				}
				// Bit 0x8000 is read by changeState as the fail sensor, and gangtie is dropped
				// once the death action ends.
				if (deadAct && isActionOver) {
					gangtie = false;
					keys |= 0x8000;
				}
				return keys;
			}
			// Boss 1 parts only fire in range and aim by side; bullet_facing follows the player,
			// not the sprite.
			int tmp = posX - player.posX;
			if (ai_canFire && Math.abs(tmp) < ai_fireDistance)
				keys |= 0x20;
			if (tmp > 0)
				bullet_facing = 2;
			else
				bullet_facing = 5;
			// Clearing the wait flag lets the next fire window shoot without releasing the
			// trigger.
			weapon_must_wait = false;
			return keys;
		}
		if (isActionOver && deadAct)
			askToKill();
		// Type 24 never moves or fires here; only the death check above applies to it.
		if (agent_type == 24)
			return 0;
		int accelX;
		// Type 14 patrols between the camera edges at 3000 units per tick horizontally and 300
		// vertically, turning at each edge, and switches to weapon 16 below half life.
		if (agent_type == 14) {
			game.boss_maxLife = 0;
			game.boss_life = 0;
			for (int i = 0; i < boss2Atts.length; i++) {
				Agent a = boss2Atts[i];
				if (a != null) {
					game.boss_maxLife += a.maxLife;
					if (a.life > 0)
						game.boss_life += a.life;
				}
			}
			int stepX = 3000;
			int stepY = 300;
			// diaX is half the camera span, a width rather than a screen position, and posX is
			// compared with it directly.
			int diaX = game.camera_right - game.camera_left >> 1;
			if (facing == 2) {
				if (posX <= game.camera_left) {
					facing = 5;
					accelX = stepX;
					accelY = stepY;
				} else {
					accelX = -stepX;
					accelY = -stepY;
				}
			} else if (posX >= game.camera_right) {
				facing = 2;
				accelX = -stepX;
				accelY = -stepY;
			} else {
				accelX = stepX;
				accelY = stepY;
			}
			player_xMove = accelX;
			// Whatever the sign of accelY, player_yMove ends at -300 when posX is at least diaX
			// and at +300 otherwise.
			if (posX >= diaX) {
				player_yMove = accelY;
				if (accelY > 0)
					player_yMove = -accelY;
			} else {
				player_yMove = -accelY;
				if (accelY > 0)
					player_yMove = accelY;
			}
			tick(player_xMove, player_yMove);
			// Checking curWeapon first avoids re-equipping, which would reset the weapon state
			// every tick.
			if (life < maxLife >> 1 && curWeapon != 16)
				newWeapon((byte) 16, -1);
			if (ai_canFire)
				keys |= 0x20;
			if (facing == 2) {
				keys |= 8;
				return keys;
			}
			keys |= 0x10;
			return keys;
		}
		if (agent_type == 14) {
			game.boss_maxLife = 0;
			game.boss_life = 0;
			int i;
			for (i = 0; i < boss2Atts.length; i++) {
				Agent a = boss2Atts[i];
				if (a != null) {
					game.boss_maxLife += a.maxLife;
					if (a.life > 0)
						game.boss_life += a.life;
				}
			}
			accelX = 0;
			accelY = 0;
			if (ai_enemySpotted) {
				// Aims at a point 153600 units (150 pixels) away on the y axis from the enemy's
				// feet, accelerating by 100 toward it and by 150 horizontally toward the enemy.
				int targetY = ai_best_enemy.posY + ai_best_enemy.height;
				offsY = posY - targetY;
				int enemyOffsX = posX + width2 - (ai_best_enemy_x + ai_best_enemy.width2);
				int min_dy = 153600;
				if (getDistanceTo(this, ai_best_enemy) > 10000 || offsY != min_dy) {
					if (offsY < min_dy)
						accelY = 100;
					else if (offsY > min_dy)
						accelY = -100;
					if (posX < ai_best_enemy.posX) {
						accelX = 150;
						facing = 5;
					} else {
						accelX = -150;
						facing = 2;
					}
				}
			}
			// Another part within 16 pixels horizontally and at most 16 pixels on the decreasing-y
			// side pushes this one by 100 in y and 300 forward, to keep the parts apart.
			for (i = 0; i < boss2Atts.length; i++) {
				if (boss2Atts[i] != null && boss2Atts[i] != this && abs(boss2Atts[i].posX - posX) < 16384) {
					int disy = boss2Atts[i].posY - posY;
					if (disy <= 0 && abs(disy) <= 16384) {
						accelY = 100;
						if (facing == 2) {
							accelX = -300;
							break;
						}
						accelX = 300;
						break;
					}
				}
			}
			player_xMove += accelX;
			if (player_xMove < -2048)
				player_xMove = -2048;
			if (player_xMove > 2048)
				player_xMove = 2048;
			player_yMove += accelY;
			if (player_yMove < -200)
				player_yMove = -200;
			if (player_yMove > 200)
				player_yMove = 200;
			isOnGround = true;
			jumpsLeft = 1;
			tick(player_xMove, player_yMove);
			if (life < maxLife >> 1 && curWeapon != 16)
				newWeapon((byte) 16, -1);
			if (ai_canFire)
				keys |= 0x20;
			if (player_xMove > 0) {
				keys |= 0x10;
				return keys;
			}
			if (player_xMove < 0)
				keys |= 8;
			return keys;
		}
		// Type 15 uses its ground rules above half life. Below half life it switches to rule row 3
		// and jumps when the enemy is within half the fire range but more than 24 pixels away.
		if (agent_type == 15) {
			game.boss_maxLife = maxLife;
			game.boss_life = life;
			if (life > maxLife >> 1) {
				keys = ai_changeState();
			} else {
				// This writes into the shared table, so every agent of this type and behaviour
				// uses row 3 from now on.
				pre_enemy_byteChars[agent_type][agent_behaviour][4] = 3;
				keys = ai_changeState();
				if (ai_best_enemy_dist <= ai_fireDistance / 2 && ai_best_enemy_dist >> 10 > 24)
					keys |= 0x4000;
			}
			System.out.println(ai_best_enemy_dist >> 10);
			// Within 36 pixels on the same node while grounded it switches to weapon 19 and fires;
			// otherwise it keeps weapon 1.
			if (ai_best_enemy_dist >> 10 <= 36 && isOnGround && ai_best_enemy.levelNode.hash == levelNode.hash) {
				keys |= 0x20;
				if (curWeapon != 19)
					newWeapon((byte) 19, -1);
			} else {
				if (curWeapon != 1)
					newWeapon((byte) 1, -1);
				// It reads the raw input buffer and, while bit 4 is held and the player is on its
				// node, walks in its facing direction.
				boolean down = (DeviceUtils.inputBuffer & 4) != 0;
				if (down && ai_best_enemy != null && ai_best_enemy.levelNode.hash == levelNode.hash) {
					if (facing == 2)
						keys |= 8;
					else
						keys |= 0x10;
				}
			}
			if (ai_canFire && ai_best_enemy.levelNode.hash != levelNode.hash)
				keys |= 0x20;
			// Firing overrides every other key
			if ((keys & 0x20) != 0)
				keys = 0x20;
			return keys;
		}
		// agent_type -1 cycles three patterns. 0 hovers at a random horizontal gap of 20000 to
		// 40000 from the player, firing until its shot count runs out. 1 fires a short series from
		// a position tied to the camera. 2 sweeps past the player and leaves the screen, then
		// resumes pattern 0 on the other side with a new weapon and side.
		if (agent_type == -1) {
			game.boss_maxLife = maxLife;
			game.boss_life = life;
			int border_left = game.camera_left + 20000;
			int border_right = game.camera_right - 20000 - width;
			boolean out_left = posX < border_left;
			boolean out_right = posX > border_right;
			// Pattern 2 moves twice as fast. Once its shots are spent it exits past a border, and
			// each exit flips bot_fixedFire, picks 5 or more shots and restarts pattern 0 in the
			// same call.
			if (boss_pattern == 2) {
				offsY = posY + (height >> 1) - player.posY + 15000;
				usedAccelX *= 2;
				usedAccelY *= 2;
				// With no shots left it holds near the far border at least 10000 in; otherwise it
				// keeps going past the border.
				if (boss_fires_remaining == 0) {
					if (bot_fixedFire == 2) {
						offsX = posX - (border_right - 40000 + width);
						minX = 10000;
					} else {
						offsX = posX + width - (40000 + border_left);
						minX = -10000;
					}
				} else {
					usedAccelX *= 2;
					usedMaxSpeedX *= 2;
					if (bot_fixedFire == 2) {
						offsX = posX - (border_left - width * 2 - 40000);
						minX = 10000;
					} else {
						offsX = posX + width - (width * 2 + border_right + 40000);
						minX = -10000;
					}
					// Fully past the left border, about twice its width beyond, it turns to face 5
					// with weapon 16; past the right it faces 2 with weapon 15.
					if (posX + width * 2 < border_left) {
						bot_fixedFire = 5;
						boss_pattern = 0;
						boss_fires_remaining = (byte) (randAbs(10) + 5);
						newWeapon((byte) 16, -1);
						return boss_ai();
					}
					if (posX - width * 2 > border_right) {
						bot_fixedFire = 2;
						boss_pattern = 0;
						boss_fires_remaining = (byte) (randAbs(10) + 5);
						newWeapon((byte) 15, -1);
						return boss_ai();
					}
				}
				minY = 49152;
				if (abs(offsY) < minY)
					boss_fires_remaining = -1;
				do_fire = true;
			} else if (boss_pattern == 1) {
				// Pattern 1 ends when its shots reach 0, moving on to pattern 2 with weapon 16 in
				// the same call.
				if (boss_fires_remaining == 0) {
					newWeapon((byte) 16, -1);
					boss_pattern = 2;
					return boss_ai();
				}
				offsY = posY - game.camera_real_pos_y * 2;
				if (bot_fixedFire == 2) {
					offsX = posX - (border_right - 40000 + width);
					minX = 10000;
				} else {
					offsX = posX + width - (40000 + border_left);
					minX = -10000;
				}
				minY = 49152;
				if (ai_canFire)
					do_fire = true;
			} else if (boss_pattern == 0) {
				// -1 means a fresh pattern 0: it draws a shot count and the hovering gap
				// boss_param1.
				if (boss_fires_remaining == -1) {
					boss_fires_remaining = (byte) (randAbs(10) + 5);
					boss_param1 = randAbs(20000) + 20000;
				}
				// Pattern 0 hands over to pattern 1 with a new count of 3 or more shots.
				if (boss_fires_remaining == 0) {
					boss_pattern = 1;
					boss_fires_remaining = (byte) (randAbs(3) + 3);
					return boss_ai();
				}
				offsY = posY - player.posY;
				if (bot_fixedFire == 2) {
					offsX = posX - (player.posX + player.width);
					minX = boss_param1;
				} else {
					offsX = posX + width - player.posX;
					minX = -boss_param1;
				}
				minY = 49152;
				// Outside the allowed band the offset is replaced by a value just beyond the gap,
				// so steering pushes it back in.
				if (out_left)
					offsX = -boss_param1 - 5000;
				if (out_right)
					offsX = boss_param1 + 5000;
				if (ai_canFire)
					do_fire = true;
			}
			// Steering accelerates toward the target offsets minX and minY by usedAccelX and
			// usedAccelY each tick. Horizontally it never rests: at or above minX it accelerates
			// negatively.
			if (offsY < minY)
				accelY = usedAccelY;
			else if (offsY > minY)
				accelY = -usedAccelY;
			if (offsX < minX)
				accelX = usedAccelX;
			else
				accelX = -usedAccelX;
			// Acceleration and the speed cap double when the player already lies on the side the
			// boss accelerates toward.
			if (accelX > 0 && player.posX > posX + width) {
				accelX *= 2;
				usedMaxSpeedX *= 2;
			}
			if (accelX < 0 && player.posX + player.width < posX) {
				accelX *= 2;
				usedMaxSpeedX *= 2;
			}
			// Speeds are clamped to the current caps, 2048 horizontally and 200 vertically before
			// doubling.
			player_xMove += accelX;
			if (player_xMove < -usedMaxSpeedX)
				player_xMove = -usedMaxSpeedX;
			if (player_xMove > usedMaxSpeedX)
				player_xMove = usedMaxSpeedX;
			player_yMove += accelY;
			if (player_yMove < -usedMaxSpeedY)
				player_yMove = -usedMaxSpeedY;
			if (player_yMove > usedMaxSpeedY)
				player_yMove = usedMaxSpeedY;
			isOnGround = true;
			jumpsLeft = 1;
			tick(player_xMove, player_yMove);
			// Frame 0 is idle, 1 firing, and 2 hit until hitDelay has passed; facing 5 adds 3 to
			// reach the mirrored frames.
			if (isHit && OObjectTime - last_hitTime > hitDelay) {
				isHit = false;
				static_frame = 0;
			} else if (isHit)
				static_frame = 2;
			else if (weapon_status != WEAPON_STATUS_FIRE && weapon_status != WEAPON_STATUS_POST)
				static_frame = 0;
			else
				static_frame = 1;
			// Red explosion particles are emitted behind the boss every tick, at a side chosen by
			// the facing.
			if (bot_fixedFire == 5) {
				static_frame += 3;
				createArtfact(game, ARTEFACT_EXPLOSION_RED, posX - 7000, posY + 10000, -3024, 2000, 2, 2, randAbs(254) + 1);
			} else
				createArtfact(game, ARTEFACT_EXPLOSION_RED, posX + width - 7000, posY + 10000, 3024, 2000, 2, 2,
						randAbs(254) + 1);
			// ai_canFire for the next call comes from the steering offsets being under 48000
			// units, not from the spotting above.
			ai_canFire = dApprox_optim(offsX, offsY) < fireRange;
			// bot_fixedFire stores the boss side (2 or 5), which becomes its facing.
			facing = (byte) bot_fixedFire;
			if (do_fire) {
				lastAnimeTime = OObjectTime;
				return 32;
			}
			if (player_xMove > 0)
				return 16;
			if (player_xMove < 0)
				return 8;
			return 0;
		}
		// Type 16 above half life uses weapon 15 and parks at the screen edge farther from the
		// player. Below half life it runs across the whole map, bouncing at its ends, and every
		// 3000 units may fire a weapon 15 volley or switch to weapon 17.
		if (agent_type == 16) {
			game.boss_maxLife = maxLife;
			game.boss_life = life;
			if (ai_canFire)
				keys |= 0x20;
			// The width is refreshed from the current frame's collision box, because the frames
			// differ in size.
			width = getColBox(2) - getColBox(0) << 10;
			int border_left = game.camera_left + 20000;
			int border_right = game.camera_right - 20000;
			isOnGround = true;
			int playerPosX = game.localPlayer.posX;
			// count 4 is set only on switching to weapon 15.
			if (life > maxLife >> 1) {
				if (curWeapon != 15) {
					count = 4;
					newWeapon((byte) 15, -1);
				}
				// Move to the screen side farther from the player
				if (abs(border_left - playerPosX) > abs(border_right - playerPosX)) {
					if (abs(posX - border_right) > width >> 1)
						keys |= 0x10;
					return keys;
				}
				if (abs(posX - border_left) > width >> 1)
					keys |= 8;
				return keys;
			}
			// The volley is fired immediately through shoot(); otherwise weapon 17 is kept
			// equipped.
			if (OObjectTime - timeTemp > 3000L) {
				timeTemp = OObjectTime;
				if (randAbs(5) < 2) {
					newWeapon((byte) 15, -1);
					shoot();
				} else if (curWeapon != 17)
					newWeapon((byte) 17, -1);
			}
			// The running phase uses the whole map as its borders at a fixed 5020 units (about 4.9
			// pixels) per tick.
			border_left = 0;
			border_right = game.mapWidth << 10;
			player_xMove = 5020;
			speedX = 5020;
			if (facing == 2) {
				if (posX > (width >> 1) + border_left) {
					keys |= 8;
					return keys;
				}
				facing = 5;
				keys |= 0x10;
				return keys;
			}
			if (border_right - (width >> 1) > posX) {
				keys |= 0x10;
				return keys;
			}
			facing = 2;
			keys |= 8;
			return keys;
		}
		// Type 20 follows patterns 0 and 2 like type -1. Its pattern 1 centres the boss on screen
		// with weapon 6 and, once within 10000 of the centre, drops bullets onto the ground across
		// the screen. Sweeps end in pattern 0 with weapon 22.
		if (agent_type == 20) {
			game.boss_maxLife = maxLife;
			game.boss_life = life;
			int border_left = game.camera_left + 20000;
			int border_right = game.camera_right - 20000 - width;
			boolean out_left = posX < border_left;
			boolean out_right = posX > border_right;
			// Pattern 2 first fires from the camera-tied position while more than 3 shots remain,
			// then sweeps like type -1.
			if (boss_pattern == 2) {
				if (boss_fires_remaining > 3) {
					offsY = posY - game.camera_real_pos_y * 2;
					if (bot_fixedFire == 2) {
						offsX = posX - (border_right - 40000 + width);
						minX = 10000;
					} else {
						offsX = posX + width - (40000 + border_left);
						minX = -10000;
					}
					minY = 49152;
					do_fire = true;
				} else {
					offsY = posY + (height >> 1) - player.posY + 15000;
					usedAccelX *= 2;
					usedAccelY *= 2;
					if (boss_fires_remaining == 0) {
						if (bot_fixedFire == 2) {
							offsX = posX - (border_right - 40000 + width);
							minX = 10000;
						} else {
							offsX = posX + width - (40000 + border_left);
							minX = -10000;
						}
					} else {
						usedAccelX *= 2;
						usedMaxSpeedX *= 2;
						if (bot_fixedFire == 2) {
							offsX = posX - (border_left - width * 2 - 40000);
							minX = 10000;
						} else {
							offsX = posX + width - (width * 2 + border_right + 40000);
							minX = -10000;
						}
						if (posX + width * 2 < border_left) {
							bot_fixedFire = 5;
							boss_pattern = 0;
							boss_fires_remaining = -1;
							newWeapon((byte) 22, -1);
							return boss_ai();
						}
						if (posX - width > border_right) {
							bot_fixedFire = 2;
							boss_pattern = 0;
							boss_fires_remaining = -1;
							newWeapon((byte) 22, -1);
							return boss_ai();
						}
					}
					minY = 49152;
					if (abs(offsY) < minY)
						boss_fires_remaining = -1;
					do_fire = true;
				}
				weapon_must_wait = false;
			} else if (boss_pattern == 1) {
				// At 0 shots pattern 1 ends: weapon 18, 5 or more shots for pattern 2, and the
				// ground barrage is reset.
				if (boss_fires_remaining == 0) {
					newWeapon((byte) 18, -1);
					boss_pattern = 2;
					boss_fires_remaining = (byte) (randAbs(3) + 5);
					game.boss_startfire = false;
					return boss_ai();
				}
				// The horizontal target is half the view width past the camera left edge, so the
				// boss heads for the screen centre; vertical movement is frozen.
				if (bot_fixedFire == 2) {
					offsX = posX - width2;
					minX = game.camera_left + (game.viewWidth >> 1 << 10);
				} else {
					offsX = posX + width;
					minX = game.camera_left + (game.viewWidth >> 1 << 10);
				}
				offsY = minY;
				player_yMove = 0;
				accelY = 0;
				if (abs(offsX - minX) < 10000)
					game.boss_startfire = true;
				// boss_startfire stays true until pattern 1 ends.
				if (game.boss_startfire) {
					// Each bullet x steps 16 pixels per two remaining shots from the camera left
					// edge; 30 remaining gives 240 pixels. The column is clamped to the last map
					// column, and the bullet starts one cell below that column's ground row.
					int cellXL = (game.camera_left + ((boss_fires_remaining >> 1) * 16 << 10)) / DIV_X;
					if (cellXL >= game.numCellsX)
						cellXL = game.numCellsX - 1;
					int creaty = (groundCells[cellXL] + 1) * DIV_Y;
					createBullet(this, game, curWeapon,
							game.camera_left + ((boss_fires_remaining >> 1) * 16 << 10) >> 10, creaty >> 10, 0);
				}
			} else if (boss_pattern == 0) {
				// Pattern 0 re-evaluates the side each call, facing the player's centre.
				if (posX + width2 < player.posX + player.width2)
					bot_fixedFire = 5;
				else
					bot_fixedFire = 2;
				if (boss_fires_remaining == -1) {
					boss_fires_remaining = (byte) (randAbs(10) + 5);
					boss_param1 = randAbs(20000) + 20000;
				}
				// Pattern 0 hands over to pattern 1 with weapon 6 and 30 or more barrage steps.
				if (boss_fires_remaining == 0) {
					boss_pattern = 1;
					newWeapon((byte) 6, -1);
					boss_fires_remaining = (byte) (randAbs(3) + 30);
					return boss_ai();
				}
				offsY = posY - player.posY;
				if (bot_fixedFire == 2) {
					offsX = posX - (player.posX + player.width);
					minX = boss_param1;
				} else {
					offsX = posX + width - player.posX;
					minX = -boss_param1;
				}
				minY = 49152;
				if (out_left)
					offsX = -boss_param1 - 5000;
				if (out_right)
					offsX = boss_param1 + 5000;
				if (ai_canFire)
					do_fire = true;
			}
			if (offsY < minY)
				accelY = usedAccelY;
			else if (offsY > minY)
				accelY = -usedAccelY;
			if (offsX < minX)
				accelX = usedAccelX;
			else
				accelX = -usedAccelX;
			if (accelX > 0 && player.posX > posX + width) {
				accelX *= 2;
				usedMaxSpeedX *= 2;
			}
			if (accelX < 0 && player.posX + player.width < posX) {
				accelX *= 2;
				usedMaxSpeedX *= 2;
			}
			player_xMove += accelX;
			if (player_xMove < -usedMaxSpeedX)
				player_xMove = -usedMaxSpeedX;
			if (player_xMove > usedMaxSpeedX)
				player_xMove = usedMaxSpeedX;
			player_yMove += accelY;
			if (player_yMove < -usedMaxSpeedY)
				player_yMove = -usedMaxSpeedY;
			if (player_yMove > usedMaxSpeedY)
				player_yMove = usedMaxSpeedY;
			isOnGround = true;
			jumpsLeft = 1;
			tick(player_xMove, player_yMove);
			// Frames: 0 idle, 1 firing in pattern 0, 3 or 4 in pattern 1, 7 in pattern 2 and 8
			// when hit. Facing 5 adds 9 to reach the mirrored frames.
			static_frame = 0;
			if (isHit && OObjectTime - last_hitTime > hitDelay) {
				isHit = false;
				if (boss_pattern == 0)
					static_frame = 0;
				else if (boss_pattern == 1)
					static_frame = 3;
			} else if (isHit)
				static_frame = 8;
			else if (boss_pattern == 2)
				static_frame = 7;
			else if (weapon_status != WEAPON_STATUS_FIRE && weapon_status != WEAPON_STATUS_POST) {
				if (boss_pattern == 0)
					static_frame = 0;
				else if (boss_pattern == 1) {
					static_frame = 3;
					if (game.boss_startfire)
						static_frame = 4;
				}
			} else if (boss_pattern == 0)
				static_frame = 1;
			else if (boss_pattern == 1)
				static_frame = 4;
			// The explosion particle is emitted at a position fixed relative to the boss centre
			// for each facing.
			if (bot_fixedFire == 5) {
				static_frame += 9;
				createArtfact(game, ARTEFACT_EXPLOSION_RED, posX + width2 - 30000, posY + 17000, -3024, 2000, 2, 2,
						randAbs(254) + 1);
			} else
				createArtfact(game, ARTEFACT_EXPLOSION_RED, posX + width2, posY + 17000, 3024, 2000, 2, 2, randAbs(254) + 1);
			ai_canFire = dApprox_optim(offsX, offsY) < fireRange;
			facing = (byte) bot_fixedFire;
			if (getDistanceTo(this, player) < 20000 && OObjectTime - curShakeDelay > 100L)
				curShakeDelay = OObjectTime;
			if (do_fire) {
				lastAnimeTime = OObjectTime;
				return 32;
			}
			return 0;
		}
		// Type 21 uses patterns 0 and 2 like type -1 with weapons 8 and 17. In pattern 0 it fires
		// its own bullets: one shifted by count steps, or a fan of five when count is 3. Pattern 1
		// is cut short unless count is 0 or 3, or life falls to a third.
		if (agent_type == 21) {
			game.boss_maxLife = maxLife;
			game.boss_life = life;
			int border_left = game.camera_left + 20000;
			int border_right = game.camera_right - 20000 - width;
			boolean out_left = posX < border_left;
			boolean out_right = posX > border_right;
			if (boss_pattern == 2) {
				usedAccelX *= 2;
				usedAccelY *= 2;
				// Here a count of zero or more holds near the far border, and a negative count
				// sweeps off screen; each exit restores weapon 8 and a fresh random count.
				if (boss_fires_remaining >= 0) {
					if (bot_fixedFire == 2) {
						offsX = posX - (border_right - 40000 + width);
						minX = 10000;
					} else {
						offsX = posX + width - (40000 + border_left);
						minX = -10000;
					}
				} else {
					usedAccelX *= 2;
					usedMaxSpeedX *= 2;
					if (bot_fixedFire == 2) {
						offsX = posX - (border_left - width * 2 - 40000);
						minX = 10000;
					} else {
						offsX = posX + width - (width * 2 + border_right + 40000);
						minX = -10000;
					}
					// The exit test uses twice the half width, so it triggers one full width past
					// a border.
					if (posX + width2 * 2 < border_left) {
						bot_fixedFire = 5;
						boss_pattern = 0;
						newWeapon((byte) 8, -1);
						isRandom = true;
						return boss_ai();
					}
					if (posX - width2 * 2 > border_right) {
						bot_fixedFire = 2;
						boss_pattern = 0;
						newWeapon((byte) 8, -1);
						isRandom = true;
						return boss_ai();
					}
				}
				minY = 49152;
				do_fire = true;
			} else if (boss_pattern == 1) {
				// The stored count is read as a remaining counter; zero or below moves on to
				// pattern 2 with weapon 17.
				if (boss_fires_remaining <= 0) {
					newWeapon((byte) 17, -1);
					boss_pattern = 2;
					boss_fires_remaining = (byte) randAbs(2);
					return boss_ai();
				}
				offsY = posY - game.camera_real_pos_y * 2;
				if (bot_fixedFire == 2) {
					offsX = posX - (border_right - 40000 + width);
					minX = 10000;
				} else {
					offsX = posX + width - (40000 + border_left);
					minX = -10000;
				}
				minY = 49152;
				if (ai_canFire)
					do_fire = true;
				// With count not 0 or 3 while above a third of life, pattern 1 ends on the next
				// call.
				if (count != 0 && count != 3 && life > maxLife / 3)
					boss_fires_remaining = 0;
			} else if (boss_pattern == 0) {
				// Each fresh pattern 0 allows 1 or more volleys and a new hovering gap.
				if (boss_fires_remaining == -1) {
					boss_fires_remaining = (byte) (randAbs(2) + 1);
					boss_param1 = randAbs(20000) + 20000;
				}
				if (boss_fires_remaining <= 0) {
					boss_fires_remaining = (byte) (randAbs(2) + 1);
					boss_pattern = 1;
					newWeapon((byte) 17, -1);
					isRandom = false;
					return boss_ai();
				}
				offsY = posY - player.posY;
				if (bot_fixedFire == 2) {
					offsX = posX - (player.posX + player.width);
					minX = boss_param1;
				} else {
					offsX = posX + width - player.posX;
					minX = -boss_param1;
				}
				minY = 49152;
				if (out_left)
					offsX = -boss_param1 - 5000;
				if (out_right)
					offsX = boss_param1 + 5000;
				if (ai_canFire) {
					// count is drawn once per pattern 0 entry. Above a third of life it is a
					// random offset; below it is 3, which selects the fan.
					if (isRandom) {
						if (life > maxLife / 3)
							count = randAbs(6) - 2;
						else
							count = 3;
						isRandom = false;
					}
					// A single bullet is shifted count × 20 pixels horizontally and count × 10
					// vertically from the anchor; count 1 gives +20 and +10.
					if (count != 3) {
						int totalOffsX = weapon_shake_offsX + weapon_anchor_x;
						int totalOffsY = weapon_shake_offsY + weapon_anchor_y;
						int orientation;
						if (facing == 2) {
							totalOffsX = -totalOffsX;
							orientation = 1;
						} else {
							totalOffsX += width >> 10;
							orientation = 0;
						}
						totalOffsX += (posX + width2 >> 10) + count * 20;
						totalOffsY += (posY >> 10) + count * 10;
						createBullet(this, game, curWeapon, totalOffsX, totalOffsY, orientation);
					} else {
						// Low life: fire a whole fan of bullets
						for (int i = -2; i < count; i++) {
							int totalOffsX = weapon_shake_offsX + weapon_anchor_x;
							int totalOffsY = weapon_shake_offsY + weapon_anchor_y;
							int orientation;
							if (facing == 2) {
								totalOffsX = -totalOffsX;
								orientation = 1;
							} else {
								totalOffsX += width >> 10;
								orientation = 0;
							}
							totalOffsX += (posX + width2 >> 10) + i * 20;
							totalOffsY += (posY >> 10) + i * 10;
							createBullet(this, game, curWeapon, totalOffsX, totalOffsY, orientation);
						}
					}
					return 0;
				}
			}
			if (offsX < minX)
				accelX = usedAccelX;
			else
				accelX = -usedAccelX;
			if (accelX > 0 && player.posX > posX + width) {
				accelX *= 2;
				usedMaxSpeedX *= 2;
			}
			if (accelX < 0 && player.posX + player.width < posX) {
				accelX *= 2;
				usedMaxSpeedX *= 2;
			}
			player_xMove += accelX;
			if (player_xMove < -usedMaxSpeedX)
				player_xMove = -usedMaxSpeedX;
			if (player_xMove > usedMaxSpeedX)
				player_xMove = usedMaxSpeedX;
			// Vertical speed is pinned to 200 every tick instead of being steered.
			player_yMove = usedMaxSpeedY;
			isOnGround = true;
			jumpsLeft = 1;
			tick(player_xMove, player_yMove);
			ai_canFire = dApprox_optim(offsX, offsY) < fireRange;
			facing = (byte) bot_fixedFire;
			if (getDistanceTo(this, player) < 20000 && OObjectTime - curShakeDelay > 100L)
				curShakeDelay = OObjectTime;
			if (do_fire) {
				lastAnimeTime = OObjectTime;
				return 32;
			}
			return 0;
		}
		// Covers the remaining boss types. Pattern changes need life at or below 70 percent.
		// Otherwise the boss rests one tick every 3000 time units, and spawns a minion then while
		// in pattern 0 and while fewer than four exist.
		game.boss_maxLife = maxLife;
		game.boss_life = life;
		facing = 2;
		// During hitDelay after a hit the frame is 3, or 4 in pattern 2; afterwards 0, or 5 in
		// pattern 2.
		if (isHit && OObjectTime - last_hitTime < hitDelay) {
			if (boss_pattern == 2)
				static_frame = 4;
			else
				static_frame = 3;
		} else {
			if (OObjectTime - last_hitTime > hitDelay)
				isHit = false;
			if (boss_pattern == 2)
				static_frame = 5;
			else
				static_frame = 0;
		}
		boolean must_change = false;
		// A change is due once boss_param1 units have passed since lastAnimeTime, plus a
		// one-in-a-hundred chance on any tick.
		if (OObjectTime - lastAnimeTime > boss_param1 || randAbs(100) == 50) {
			lastAnimeTime = OObjectTime;
			must_change = true;
		}
		// No change happens above 70 percent of life; with 3000 maximum life, changes start at
		// 2100 or less.
		if (life > maxLife * 0.7)
			must_change = false;
		// When the player is within 16000 units behind the boss x on the smaller-x side, or past
		// it, boss_nextLeftAttack is reset to 0.
		if (game.localPlayer.posX >= posX - 16000)
			game.boss_nextLeftAttack = 0L;
		// Each change toggles between pattern 0 and pattern 2 with weapon 18 and sets boss_param1
		// to 6000 for the next interval.
		if (must_change) {
			boss_fires_remaining = 1;
			if (boss_pattern == 0) {
				boss_pattern = 2;
				newWeapon((byte) 18, -1);
			} else
				boss_pattern = 0;
			boss_param1 = 6000;
		} else if (OObjectTime - last_maite_normalTime > 3000L || last_maite_normalTime == 0L) {
			// Spawn small minions, one of them possibly carrying a weapon drop
			if (boss_pattern == 0 && game.boss_little_spider < 4) {
				byte num = (byte) getRandom(13, 25);
				if (num == 14)
					num = 13;
				byte num1 = (byte) getRandom(0, 1);
				for (int i = 0; i < 1; i++) {
					Agent a = new Agent(null, null, (byte) 12, (byte) 4,
							posX + (enemy_anchor[agent_type * 2] << 10) + (i * 10 << 10),
							posY + (enemy_anchor[agent_type * 2 + 1] - 30 << 10), game.team_b);
					a.life += 15;
					// Only draws up to 15 give a drop. The carrier gets 15 extra life on top of
					// the 15 every minion gets.
					if (num1 == i && num <= 15) {
						a.todoBossDropWeapon = num;
						a.life += 15;
						System.out.println("\u4ea7\u751f\u7684\u5c0f\u602a\u6dfb\u52a0\u6389\u843d\u6b66\u5668" + num);
					}
				}
				// boss_little_spider caps the minions at four from this branch.
				game.boss_little_spider++;
			}
			last_maite_normalTime = OObjectTime;
			return 0;
		}
		// While weapon 18 plays its fire action, the boss neither moves nor presses keys.
		if (curWeapon == 18 && fireAct)
			return 0;
		// With weapon 16 or 18 it slides toward the enemy horizontally, stopping within half its
		// width of the camera borders.
		if (curWeapon == 16 || curWeapon == 18) {
			width = getColBox(2) - getColBox(0) << 10;
			int border_left = game.camera_left + 20000;
			int border_right = game.camera_right - 20000;
			accelX = 0;
			if (ai_enemySpotted) {
				int targetY = ai_best_enemy.posY + ai_best_enemy.height;
				offsY = posY - targetY;
				if (getDistanceTo(this, ai_best_enemy) > 10000 || offsY != 49152) {
					if (posX < ai_best_enemy.posX) {
						accelX = 150;
						facing = 5;
					} else {
						accelX = -150;
						facing = 2;
					}
				}
			}
			player_xMove += accelX;
			if (player_xMove < -2048)
				player_xMove = -2048;
			if (player_xMove > 2048)
				player_xMove = 2048;
			isOnGround = true;
			jumpsLeft = 1;
			// Each direction moves only while the matching border is more than half a width away,
			// so the boss cannot leave the view.
			if (abs(posX - border_right) > width >> 1 && player_xMove > 0)
				tick(player_xMove, 0);
			if (abs(posX - border_left) > width >> 1 && player_xMove < 0)
				tick(player_xMove, 0);
			if (ai_canFire)
				keys |= 0x20;
			if (player_xMove > 0 && abs(posX - border_right) > width >> 1) {
				keys |= 0x10;
				return keys;
			}
			if (player_xMove < 0 && abs(posX - border_left) > width >> 1)
				keys |= 8;
			return keys;
		}
		return 0;
	}

	/**
	 * Produces this tick's key mask. Bosses go to boss_ai, skirmish bots to their mode's strategy,
	 * campaign bots become an opponent or are hidden, and the player reads device input with auto
	 * melee and grenade handling. Other enemies run the spotting scan, the firing window and their
	 * per-type logic. It returns -1 while level nodes are missing, which tick treats as idle.
	 */
	public int ai_main() {
		int keys;
		if (type == PLAYER_TYPE_BOSS) {
			// The game's boss_maite bobs vertically with a sum of two sine waves, its angle
			// advancing one degree per call. Each hand is ticked seven times per call while in
			// pattern 2, 3 or 4, and once otherwise.
			if (this == game.boss_maite) {
				if (boss_pattern != -1) {
					game.boss_angle = (short) ((game.boss_angle + 1) % 360);
					int t = game.boss_angle;
					// The offset is (6·sin t + 10·sin 3t) × 7/2 added to boss_startY.
					posY = game.boss_startY + (sin(t) * 6 + sin(t * 3) * 10) * 7 / 2;
				}
				int n1 = 1;
				int n2 = 1;
				if (game.boss_leftHand.boss_pattern == 3 || game.boss_leftHand.boss_pattern == 2
						|| game.boss_leftHand.boss_pattern == 4)
					n1 = 7;
				if (game.boss_rightHand.boss_pattern == 3 || game.boss_rightHand.boss_pattern == 2
						|| game.boss_rightHand.boss_pattern == 4)
					n2 = 7;
				int i;
				for (i = 0; i < n1; i++)
					game.boss_tick(0);
				for (i = 0; i < n2; i++)
					game.boss_tick(1);
			}
			return boss_ai();
		}
		// Without nodes for this agent or the player nothing can be measured; -1 makes tick idle
		// the agent while its node is resolved.
		if (levelNode == null || game.localPlayer == null || game.localPlayer.levelNode == null) {
			ensureLevelNode();
			return -1;
		}
		if (type == PLAYER_TYPE_BOT) {
			if (InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH) {
				if (!game.skirmish_ready)
					return 0;
				// Fire is allowed while the tempo is at least zero; res 0 or 32 means the bot
				// stood still.
				boolean allowFire = skirmish_protect_tempo >= 0;
				int res = 0;
				if (GameStage.SKIRMISH_MODE == GameStage.SKIRMISH_MODE_DEATHMATCH)
					res = bot_deathmatch(allowFire);
				else if (GameStage.SKIRMISH_MODE == GameStage.SKIRMISH_MODE_DOMINATION)
					res = bot_domination(allowFire);
				else if (GameStage.SKIRMISH_MODE == GameStage.SKIRMISH_MODE_CTF)
					res = bot_ctf(allowFire);
				// Negative tempo recovers by 50 per call up to 0. Moving drains 70 toward 0, and
				// standing or firing adds 50 until, past 3000, it flips negative. From 2980 a
				// still bot reaches 3030, becomes -3030, and needs 61 calls before it may fire
				// again.
				if (skirmish_protect_tempo < 0) {
					skirmish_protect_tempo += 50;
					if (skirmish_protect_tempo > 0)
						skirmish_protect_tempo = 0;
				} else if (res != 32 && res != 0) {
					skirmish_protect_tempo -= 70;
					if (skirmish_protect_tempo < 0)
						skirmish_protect_tempo = 0;
				} else {
					skirmish_protect_tempo += 50;
					if (skirmish_protect_tempo > 3000)
						skirmish_protect_tempo = -skirmish_protect_tempo;
				}
				return res;
			}
			// Campaign bots use fixed ranges of 80000 to spot and 60000 to fire, search in all
			// directions and skip the friend scan.
			ai_searchDistance = 80000;
			ai_fireDistance = 60000;
			ai_checkOnlyOnNode = false;
			ai_closer_friend_test = false;
			// A team B bot exists only during a boss fight. While the player's teammate bot is at
			// full life it sets that bot to 1 life, fires, kills it and returns. After that, the
			// first call makes it a 500-life deathmatch opponent of the local player.
			if (TEAM == TEAM_B) {
				if (game.boss_activated) {
					if (game.myTeamate.life == game.myTeamate.maxLife) {
						game.myTeamate.life = 1;
						doTheShoot();
						killBOT(game.myTeamate);
						return 0;
					}
					// skirmish_players is built once, which also marks the setup as done; the bot
					// shows its life on the boss bar.
					if (game.skirmish_players == null) {
						game.skirmish_players = new Agent[4];
						game.skirmish_players[0] = game.localPlayer;
						game.skirmish_players[2] = this;
						game.skirmish_players[2].skirmish_playerNumber = 2;
						bot_assigned_enemy = bot_enemy1 = game.localPlayer;
						newWeapon((byte) 1, -1);
						maxLife = 500;
						life = 500;
					}
					game.boss_maxLife = maxLife;
					game.boss_life = life;
					return bot_deathmatch(true);
				}
				// Outside a boss fight the team B bot is marked with -1 life and does nothing.
				life = -1;
				maxLife = -1;
				return 0;
			}
		}
		ai_enemySpotted = false;
		ai_canFire = false;
		long curTime = OObjectTime;
		int node = levelNode.hash;
		// Scans the opposing team's list for the nearest living enemy within search range,
		// skipping agents without a node.
		OObject curNode = ((container == game.team_a) ? game.team_b : game.team_a).next;
		ai_best_enemy_dist = Integer.MAX_VALUE;
		int dY;
		while (curNode != null) {
			Agent curAgent = (Agent) curNode.data;
			curNode = curNode.next;
			// The player ignores gangtie enemies. Distance is horizontal only unless
			// ai_checkOnlyOnNode is set.
			if (type == PLAYER_TYPE_PLAYER && curAgent.gangtie || curAgent.levelNode == null
					|| ai_checkOnlyOnNode && curAgent.levelNode.hash != node || curAgent.life <= 0)
				continue;
			int dX = curAgent.posX - posX;
			dY = 0;
			if (ai_checkOnlyOnNode)
				dY = curAgent.posY - posY;
			int curDist = dApprox_optim(dX, dY);
			if (curDist < ai_best_enemy_dist && curDist <= ai_searchDistance) {
				ai_best_enemy = curAgent;
				// Keep the last known enemy position until the search time elapsed
				if (ai_time != 0L && OObjectTime - ai_time < ai_searchTime) {
					ai_best_enemy_dist = abs(ai_best_enemy_x - posX);
				} else {
					ai_time = OObjectTime;
					ai_best_enemy_x = curAgent.posX;
					ai_best_enemy_y = curAgent.posY;
					ai_best_enemy_dist = curDist;
				}
				ai_enemySpotted = true;
			}
			// For enemies and bots the best distance is kept. For the player it only signals
			// range: the first enemy within fire range on both axes sets it to fireDistance - 10
			// and ends the scan, and otherwise it is reset after each enemy. With the 24-pixel
			// range that is 24566.
			if (type != PLAYER_TYPE_PLAYER)
				continue;
			dY = curAgent.posY - posY;
			int x = dApprox_optim(dX, 0);
			int y = dApprox_optim(0, dY);
			if (x < ai_fireDistance && y < ai_fireDistance) {
				ai_best_enemy_dist = ai_fireDistance - 10;
				break;
			}
			ai_best_enemy_dist = Integer.MAX_VALUE;
		}
		// Player input: hit state expires, a dead player's input is wiped, and bits 9 and 7 are
		// cleared before the buffer is read.
		if (type == PLAYER_TYPE_PLAYER) {
			if (isHit && OObjectTime - last_hitTime > hitDelay)
				isHit = false;
			if (life <= 0)
				DeviceUtils.inputBuffer = 0;
			// The 9 and 7 key bits are removed from the player's input every tick.
			DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_9;
			DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_7;
			keys = DeviceUtils.inputBuffer;
			boolean down = (keys & DeviceUtils.FF_KEY_DOWN) != 0;
			// A temporary weapon (19, 6 or 5) is swapped back to nextWeapon when a key without
			// star is pressed. Weapon 6 is kept while down is held without fire or while grenade
			// is held, and no swap happens in mid-fire.
			if (keys != 0 && (keys & DeviceUtils.FF_KEY_STAR) == 0
					&& (curWeapon == 19 || curWeapon == 6 && (!down || (keys & DeviceUtils.FF_KEY_FIRE) != 0) || curWeapon == 5)
					&& ((keys & DeviceUtils.FF_KEY_BULLET_SKIP) == 0 || curWeapon != 6) && weapon_status != WEAPON_STATUS_FIRE)
				newWeapon(nextWeapon, nextAmmo);
			// Star, when not riding a walker, or fire with an enemy in range and frame other than
			// 3, means melee. Without star the game forces fire, equips weapon 19 and drops the
			// pound bit.
			if ((keys & DeviceUtils.FF_KEY_STAR) != 0 && !useWalker
					|| ai_best_enemy_dist < ai_fireDistance && (keys & DeviceUtils.FF_KEY_FIRE) != 0 && frame != 3) {
				if ((keys & DeviceUtils.FF_KEY_STAR) == 0) {
					keys |= DeviceUtils.FF_KEY_FIRE;
					if (curWeapon != 19)
						newWeapon((byte) 19, -1);
					keys &= ~DeviceUtils.FF_KEY_POUND;
				}
			} else if ((keys & DeviceUtils.FF_KEY_BULLET_SKIP) != 0) {
				keys = (keys | DeviceUtils.FF_KEY_FIRE) & ~DeviceUtils.FF_KEY_LEFT & ~DeviceUtils.FF_KEY_RIGHT;
				if (playerMineAmmo <= 0) {
					game.tipStr = "\u624b\u96f7\u4e0d\u8db3!";
					game.tipLastTime = OObjectTime;
				}
				if (useWalker) {
					DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_DOWN;
					keys &= ~DeviceUtils.FF_KEY_DOWN;
					if (playerMineAmmo == 0)
						return 0;
				}
				System.out.println("\u624b\u96f7\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
				// Frame 3 throws weapon 5 and other frames weapon 6; the current ammo is carried
				// over.
				byte weapon;
				if (frame == 3)
					weapon = 5;
				else
					weapon = 6;
				if (curWeapon != weapon)
					newWeapon(weapon, curAmmo);
			}
			// Pound adds fire, after the melee check has had a chance to remove it.
			if ((keys & DeviceUtils.FF_KEY_POUND) != 0)
				keys |= DeviceUtils.FF_KEY_FIRE;
			if (game.gameStatus == InGame.GAME_STATUS_WINMENU)
				keys = 0;
			return keys;
		}
		// The nearest friend is found in this agent's own list, then told about this agent so that
		// it skips its own scan this tick.
		if (ai_closer_friend_test) {
			curNode = container.next;
			ai_closer_friend = null;
			ai_closer_friend_dist = Integer.MAX_VALUE;
			while (curNode != null) {
				Agent curAgent = (Agent) curNode.data;
				curNode = curNode.next;
				if (curAgent != this) {
					int dX = curAgent.posX - posX;
					dY = curAgent.posY - posY;
					int curDist = dApprox_optim(dX, dY);
					if (curDist < ai_closer_friend_dist) {
						ai_closer_friend_dist = curDist;
						ai_closer_friend = curAgent;
					}
				}
			}
			// The pairing is one-sided only in the flag; the friend's distance is copied as well.
			if (ai_closer_friend != null) {
				ai_closer_friend.ai_closer_friend_test = false;
				ai_closer_friend.ai_closer_friend = this;
				ai_closer_friend.ai_closer_friend_dist = ai_closer_friend_dist;
			}
		}
		boolean possibleFire = ai_enemySpotted && ai_best_enemy_dist < ai_fireDistance;
		if (type == PLAYER_TYPE_BOT) {
			ai_canFire = possibleFire;
			return bot_teamate();
		}
		// The same firing window as in boss_ai: fire for ai_fire_delay_firing, then pause for
		// ai_fire_delay_between.
		if (ai_isFiring) {
			if (curTime - ai_lastFireTime > ai_fire_delay_firing) {
				ai_isFiring = false;
				ai_lastWaitTime = curTime;
			} else if (possibleFire)
				ai_canFire = true;
		} else if (curTime - ai_lastWaitTime > ai_fire_delay_between) {
			ai_lastFireTime = curTime;
			ai_isFiring = possibleFire;
			ai_canFire = possibleFire;
		}
		if (isActionOver && deadAct)
			askToKill();
		keys = 0;
		switch (agent_type) {
			// Type 0 may not fire while airborne.
			case 0:
				keys = ai_changeState();
				if (!isOnGround)
					keys &= ~0x20;
				return keys;
			// Type 4 follows a scripted action sequence. Leaving the map view during action 0 or 1
			// kills it, and while renzhi is set it walks toward the player on the same node.
			// Within 40 pixels it sets renzhiCol, which adds renzhiCount to playerRenzhi once. At
			// the end of action 6 it moves its spawner and enemy objects to itself, steps them,
			// and turns toward the nearer view edge.
			case 4: {
				ensureLevelNode();
				int ex = ai_best_enemy_x;
				// game.map positions are in pixels, so posX and posY are shifted down before
				// comparing.
				if ((getActionID() == 0 || getActionID() == 1) && (posX >> 10 < game.map.mapStartX
						|| posX >> 10 > game.map.mapStartX + game.map.viewWidth
						|| posY >> 10 < game.map.mapStartY)) {
					askToKill();
					System.out.println("/////////////////--------\u4eba\u8d28\u6b7b\u4ea1");
				}
				if (getActionID() == 4)
					keys = 8;
				// A different node makes it keep walking in its facing direction.
				if (renzhi && getActionID() == 0) {
					if (game.localPlayer.levelNode.hash == levelNode.hash) {
						if (ex <= posX) {
							keys = 8;
							facing = 2;
						} else {
							keys = 16;
							facing = 5;
						}
						if (abs(posX - ex) <= 40960)
							renzhiCol = true;
					} else if (facing == 2)
						keys = 8;
					else
						keys = 16;
				}
				// Action 2 then fires with a sound, and action 0 presses 2048 (action sensor 10).
				if (renzhiCol) {
					if (renzhiCount > 0) {
						playerRenzhi += renzhiCount;
						renzhiCount = 0;
					}
					System.out.println(playerRenzhi + "_____________playerRenzhi");
					if (getActionID() == 2) {
						if (GameStage.is_music) {
							GameStage.deviceScreen.yxmusics.playSound(10, 0, 0, BriviroActivity.instance);
						}
						keys = 32;
					} else if (getActionID() == 0)
						keys = 2048;
					renzhiCol = false;
					renzhi = true;
				}
				// The enemy object spawns 30 pixels to the smaller-x side when facing 2, at mid
				// height; its static_life and the spawner's are each reduced by one.
				if (getActionID() == 6 && isActionOver) {
					if (agent_enemyObject != null) {
						agent_enemyObject.spawnX = posX;
						if (facing == 2)
							agent_enemyObject.spawnX = posX - 30000;
						agent_enemyObject.spawnY = posY + height / 2;
						agent_enemyObject.static_life--;
						agent_enemyObject.fireNextAction();
					} else if (agent_spawner != null) {
						agent_spawner.spawnX = posX;
						agent_spawner.spawnY = posY + height / 2;
					}
					if (agent_spawner != null) {
						agent_spawner.static_life--;
						agent_spawner.fireNextAction();
					}
					keys = 1024;
					// It faces 2 when its distance from the view's left edge is smaller than its
					// distance from the right edge.
					if ((posX >> 10) - game.map.mapStartX
							< game.map.mapStartX + game.map.viewWidth - (posX >> 10))
						facing = 2;
					else
						facing = 5;
				} else if (getActionID() == 6)
					keys = 2048;
				if (getActionID() == 1)
					keys = 1024;
				return keys;
			}
			// Type 6 adds point-blank fire within 24 pixels on top of its rules.
			case 6:
				keys = ai_changeState();
				if (ai_best_enemy_dist <= 24576)
					keys |= 0x20;
				return keys;
			// Type 7 hovers toward 48 pixels (49152) away on the y axis from the enemy's feet,
			// capped at 2048 horizontally and -200 to 500 vertically.
			case 7: {
				int accelX = 0;
				int accelY = 0;
				int offsY = 0;
				if (ai_enemySpotted) {
					int targetY = ai_best_enemy.posY + ai_best_enemy.height;
					offsY = posY - targetY;
					if (getDistanceTo(this, ai_best_enemy) > 10000 || offsY != 49152) {
						if (offsY < 49152)
							accelY = 100;
						else if (offsY > 49152)
							accelY = -100;
						if (posX < ai_best_enemy.posX) {
							accelX = 150;
							facing = 5;
						} else {
							accelX = -150;
							facing = 2;
						}
					}
				}
				player_xMove += accelX;
				if (player_xMove < -2048)
					player_xMove = -2048;
				if (player_xMove > 2048)
					player_xMove = 2048;
				player_yMove += accelY;
				if (player_yMove < -200)
					player_yMove = -200;
				if (player_yMove > 500)
					player_yMove = 500;
				isOnGround = true;
				jumpsLeft = 1;
				tick(player_xMove, player_yMove);
				// It fires only when offsY exceeds 49152 and the firing window allows.
				if (offsY > 49152 && ai_canFire)
					return 32;
				return 0;
			}
			// Types 8 and 10 fire whenever noPass is set. Beyond 40000 units inside their fire
			// range they add jump shots while allowed to fire, or while a burst continues, using
			// isYshoot to carry the burst.
			case 8:
			case 10:
				keys = ai_changeState();
				if (noPass)
					keys |= 0x20;
				if (ai_best_enemy_dist < ai_fireDistance - 40000) {
					isYshoot = false;
					return keys;
				}
				// Outside the firing window a started jump burst continues while bullets remain.
				if (!ai_canFire && (bulletNum <= 0 || !isYshoot))
					return keys;
				keys |= 0x4000;
				isYshoot = true;
				return keys;
			default:
				return ai_changeState();
		}
	}
	
	/**
	 * Initial setup for player and bot agents. The sprite frame comes from
	 * MovingObject.playerFrame, and life carries over when both stored values are positive;
	 * otherwise it comes from the grade table. The walker is attached or released, and the agent
	 * joins container_.
	 */
	public void player_initPlayer(byte mo_type_, int posX, int posY, OObject container_, byte playerFrame) {
		container = container_;
		// frame is read from the static MovingObject.playerFrame.
		frame = (byte) MovingObject.playerFrame;
		takeFrame = frame;
		isUseAni = true;
		ani = DeviceImage.res_ani_get(DeviceImage.ANI_SORT_NAME[frame]);
		this.setAction(0, this.facing, true, true);
		
		lives = GameStage.PLAYER_LIVES;
		
		createSmoke = true;
		getNodes = true;
		init(mo_type_, posX, posY, 0, 0, false);
		// maxLife still holds what init set; only when both it and the stored playerMaxLife are
		// positive are the stored values restored.
		if (playerMaxLife > 0 && maxLife > 0) {
			maxLife = playerMaxLife;
			life = playerLife;
		} else
			maxLife = life = InGame.getCurNumByGrade(players_characteristics[frame * 4 + 0]);
		bot_behaviour = 0;
		useWalker = playerUseWalker;
		walker_object = playerWalker;
		// The walker object joins the particle list so it is ticked and drawn, and walker_init
		// then switches the agent to frame 3.
		if (useWalker) {
			// add walker to OObject list
			playerWalker.container = game.particles;
			playerWalker.container.addElementBefore(playerWalker, null);
			walker_init();
		} else
			walker_free();
		isAnimated = true;
		bullet_facing = 1;
		container_.addElementBefore(this, null);
		facing = 5;
		// Players start with 24-pixel search and fire ranges; the bot constructor widens the
		// search afterwards.
		ai_searchDistance = 24 << 10;
		ai_fireDistance = 24 << 10;
	}

	/**
	 * Per-frame update. It resets timers and special modes, handles respawn and end-of-life
	 * states, gets keys from ai_main or the tracking move, then turns keys into velocity, moves,
	 * fires and picks the animation action, in that order.
	 */
	public void tick() {

		if(game == null){
			return;
		}
		// While a gangtie agent plays its death, the death sound alternates between two players on
		// successive calls.
		if (gangtie && deadAct) {
			soundPlayerToggle %= 2;
			if (soundPlayerToggle == 1)
			{
					if (GameStage.is_music) {
						GameStage.deviceScreen.yxmusics.playSound(deadMusic, 0, 0,
								BriviroActivity.instance);
					}
			} else {
					if (GameStage.is_music) {
						GameStage.deviceScreen.yxmusics0.playSound(deadMusic, 0, 0,
								BriviroActivity.instance);
					}
			}
			soundPlayerToggle++;
		}
		if (isByHit && OObjectTime - byHitTime > 100L ) {
			isByHit = false;
		}

		// Touching the ground restores the single jump.
		if (jumpsLeft == 0 && isOnGround)
			jumpsLeft = 1;

		// A flag carrier moves at 30/32 of its speed: 5120 becomes 4800.
		int player_xMove_used = player_xMove;
		if (bot_gotFlag) {
			player_xMove_used = (player_xMove_used * 30) / 32;
		}
			
		// If skirmish mode and domination mode
		if (game != null && game.localPlayer != null && this == game.localPlayer
				&& InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH && GameStage.SKIRMISH_MODE == GameStage.SKIRMISH_MODE_DOMINATION) {
			MovingObject mo;
			int curDist;
			int closer_ctrl_dist = Integer.MAX_VALUE;
			for (int i = 0; i < (game.skirmish_ctrls_mo).length; i++) {
				mo = game.skirmish_ctrls_mo[i];
				curDist = getDistanceTo(this, mo);
				if (curDist < closer_ctrl_dist) {
					skirmish_dom_ctrlPt = mo;
					closer_ctrl_dist = curDist;
				}
			}
		}
		// Bought invincibility expires after buy_nvincibleTime_2 × buy_nvincibleTime_3
		// milliseconds of wall-clock time, measured from the first tick that sees it.
		if (GameStage.buy_nvincibleTime > 0) {
			if (GameStage.buy_nvincibleTime_k == 0) {
				GameStage.buy_nvincibleTime_k = 1;
				GameStage.buy_nvincibleTime_1 = System.currentTimeMillis();
			}
			if (System.currentTimeMillis() - GameStage.buy_nvincibleTime_1 >= GameStage.buy_nvincibleTime_2
					* GameStage.buy_nvincibleTime_3) {
				GameStage.buy_nvincibleTime = 0;
				GameStage.buy_nvincibleTime_k = 0;
				GameStage.buy_nvincibleTime_1 = 0;
				GameStage.buy_nvincibleTime_3 = 0;
			}
		}
		if (specialMode != SPECIAL_MODE_NONE) {
			long diff = InGame.playingTime - specialMode_initTime;
			long anim1 = InGame.playingTime - specialMode_lastTime1;
			long anim2 = InGame.playingTime - specialMode_lastTime2;
			// SPECIAL_MODE_QUADDAMAGE lasts SPECIAL_TIME_QUAD; other modes last
			// SPECIAL_TIME_INVINCIBILITY.
			long modeDuration = SPECIAL_TIME_INVINCIBILITY;
			if (specialMode == SPECIAL_MODE_QUADDAMAGE)
				modeDuration = SPECIAL_TIME_QUAD;
			// The radius grows by one per 30-unit step to 20 during the first half, then shrinks
			// in proportion to the time left. With a duration of 10000 and 7500 elapsed, it is
			// (2500 × 20) / 5000 = 10.
			long middle = modeDuration >> 1;
			if (anim2 > 100) {
				specialMode_lastTime2 = InGame.playingTime;
				specialMode_startFrame++;
			}
			if (anim1 > 30) {
				specialMode_lastTime1 = InGame.playingTime;
				specialMode_angle = (short) ((specialMode_angle + 10) % 360);
				if (diff <= middle) {
					specialMode_radius++;
					if (specialMode_radius > 20)
						specialMode_radius = 20;
				} else
					specialMode_radius = (byte) (((modeDuration - diff) * 20) / middle);
			}
			if (diff > modeDuration)
				sm_set(SPECIAL_MODE_NONE);
		}
		// Each team runs on its own clock, so bullet time can slow one team; OObjectTime is static
		// and is taken from this agent's team here.
		if (TEAM == TEAM_A)
			OObjectTime = game.curTime_a;
		else
			OObjectTime = game.curTime_b;
		// Hide agent if is using BOT behaviour in campaign
		if (game.story_mode && !tracked) {
			if (game.gameStatus == InGame.GAME_STATUS_WINMENU) {
				tickWeapon(0);
				tick(0, 0);
			}
			changeState(0);
			return;
		}
		// Non-enemy agents with a behaviour other than 0 run a respawn sequence: 3 falls until
		// grounded, 1 falls and then waits as 2, and 2 respawns after 1000 units.
		if (type != PLAYER_TYPE_ENEMY && type != PLAYER_TYPE_BOSS) {
			if (agent_behaviour != 0) {
				// Behaviour 3 moves under current speed and returns to normal play on landing.
				if (agent_behaviour == 3) {
					tick(speedX, speedY);
					if (isOnGround)
						agent_behaviour = 0;
				}
				// Behaviour 1 lands into frame 1 and starts the 1000-unit wait.
				if (agent_behaviour == 1) {
					tick(speedX, speedY);
					changeState(0);
					if (isOnGround) {
						agent_behaviour = 2;
						curFrame = 1;
						static_frame = 1;
						ai_lastWaitTime = OObjectTime;
					}
					return;
				}
				// Re-init of agent
				if (agent_behaviour == 2 && OObjectTime - ai_lastWaitTime > 1000L) {
					// If player is dead
					if (lives == 0 && InGame.LEVEL_MODE != InGame.LEVEL_MODE_SKIRMISH) {
						// With no lives outside skirmish, the local player takes one of two paths
						// depending on SMS.is_BBX, and the second runs only while GameStage.isShow
						// is set. Other agents just wait.
						if (this == game.localPlayer && game.gameStatus != InGame.GAME_STATUS_DEAD && game.gameStatus != InGame.GAME_STATUS_PAUSE) {
							if(SMS.is_BBX){
								game.setToDead();
								return;
							}
							System.out.println("到这里了");
							if(GameStage.isShow){
								System.out.println("进这里了么");
								GameStage.isShow = false;
								Main.instance.smsBuy(7);
								return;
							}
						}
						return;
					}
					// In skirmish the agent respawns at its team's spawner, 6 pixels toward
					// smaller x when facing 2, and its node is looked up again.
					if (InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH) {
						this.resetPlayer();
						OObject newSpawner = game.skirmish_getSpawner(this.TEAM == TEAM_A);
						this.posX = newSpawner.posX;
						this.posY = newSpawner.posY;
						if (facing == 2)
							posX -= 6 << 10;
						levelNode = game.level_getNode(posX + width2, posY);
						return;
					}
					if (this == game.myTeamate) {
						agent_behaviour = 4;
						return;
					}
					if (this == game.myEnemy) {
						game.boss_life = life = 0;
						agent_behaviour = 4;
						game.setToEnd();
						return;
					}
					this.resetPlayer();
					// Lives are kept under the unlimited-lives cheat and on level 27; the local
					// player also updates the stored life count.
					if (!InGame.CHEATMODE_UNLIMITEDLIVES
							&& InGame.selectedLevel != 27) {
						lives--;
						if (this == game.localPlayer)
							GameStage.PLAYER_LIVES--;
					}
					game.setToReady();
				}
				return;
			}
		} else if (TEAM == TEAM_B && game.boss_activated && game.boss_life <= 0
				&& game.boss_maxLife != 0)
			life = 0;
		boolean canTick;
		// Players and bots think only while playing and untracked; enemies also keep thinking on
		// the dead and win screens. Nothing thinks while the local player is tracked.
		if(type != PLAYER_TYPE_ENEMY && type != PLAYER_TYPE_BOSS){
			canTick = !tracked && game.gameStatus == InGame.GAME_STATUS_PLAYING;
		}else{
			canTick = game.gameStatus == InGame.GAME_STATUS_DEAD || game.gameStatus == InGame.GAME_STATUS_PLAYING
					|| game.gameStatus == InGame.GAME_STATUS_WINMENU;
		}
		if(game.localPlayer != null && game.localPlayer.tracked){
			canTick = false;
		}
		int keys = 0;
		// Up-left and up-right last one tick unless InGame.ISUPLEFT keeps them for this one;
		// landing clears a touch counter still at 1.
		if (InGame.ISUPLEFT) {
			InGame.ISUPLEFT = false;
		} else {
			DeviceUtils.inputBuffer &= (~DeviceUtils.FF_KEY_UPRIGHT);
			DeviceUtils.inputBuffer &= (~DeviceUtils.FF_KEY_UPLEFT);
			if (isOnGround && this == game.localPlayer && DeviceUtils.pointL1 == 1) {
					DeviceUtils.pointL1 = 0;
			}
			if (isOnGround && this == game.localPlayer && DeviceUtils.pointL2 == 1) {
					DeviceUtils.pointL2 = 0;
			}
		}
		// Touch counters above 1 inject up-right or up-left for the grounded local player.
		if (DeviceUtils.pointL1 > 1 && isOnGround&& this == game.localPlayer) {
				DeviceUtils.inputBuffer |= DeviceUtils.FF_KEY_UPRIGHT;
				DeviceUtils.pointL1 = 0;
		}
		if (DeviceUtils.pointL2 > 1 && isOnGround&& this == game.localPlayer) {
				DeviceUtils.inputBuffer |= DeviceUtils.FF_KEY_UPLEFT;
				DeviceUtils.pointL2 = 0;
		}	
		if(canTick){
			keys = ai_main();
			
		}
		// Move a tracked agent towards its target position
		else if (tracked && game.gameStatus != InGame.GAME_STATUS_READY) {
			int speed = player_xMove_used;
			boolean finished = false;
			// The move is finished when the next step reaches or passes the target. From 100
			// pixels toward 90 at 5 pixels per step, that happens once posX is at most 95 pixels.
			if (posX > track_targetX) {
				speed = -player_xMove_used;
				if (posX + speed <= track_targetX)
					finished = true;
			} else {
				if (posX + speed >= track_targetX)
					finished = true;
			}
			if (speed > 0)
				keys = 16;
			else
				keys = 8;
			if (finished) {
				tracked = false;
				game.queueEvent(track_event);
				track_event = -1;
			}
		}

		actionOverDown();
		// Win and later statuses freeze input, and a type 3 enemy in action 1 ignores keys.
		if (game.gameStatus >= InGame.GAME_STATUS_WIN)
			keys = 0;
		if(agent_type == 3){
			if(getActionID() == 1){
				keys = 0;
			}
		}

		// -1 from ai_main idles the agent: the weapon settles, the action is refreshed and it
		// moves with zero speed.
		if (keys == -1) {
			tickWeapon(0);
			changeState( 0);
			tick(0, 0);
		} else {
			// Leave the walker
			if (useWalker && OObjectTime - zhancheTime > 2000&& (keys & DeviceUtils.FF_KEY_STAR) != 0) {
				this.walker_object.addOffsetY = 0;
				walker_free();
				System.out.println("tick .......useWalker........." + game.walker_oldWeapon + "___"
						+ game.walker_oldAmmo + "___" + game.oldFrame);
				newWeapon(game.walker_oldWeapon, game.walker_oldAmmo);
				keys |= DeviceUtils.FF_KEY_UP;
				initPlayer(game.oldFrame);
				this.frame = game.oldFrame;
				walker_object.isUseAni = true;
				if (walker_object.life <= 0) {
					walker_object.setAction(17, this.facing, false, false);
					walker_object.deadAct = true;

					walker_object.egg_cannotCreateEnemy = true;
					walker_object.isGravityApplicable = true;
				} else {
					walker_object.setAction(5, this.facing, false, false);
					walker_object.isGravityApplicable = true;
				}
				walker_object.lastAnimeTime = OObjectTime;
			}
			// Up-left and up-right count both as jump and as a direction.
			boolean jump = (keys & (DeviceUtils.FF_KEY_UP | DeviceUtils.FF_KEY_UPLEFT | DeviceUtils.FF_KEY_UPRIGHT)) != 0;
			boolean left = (keys & (DeviceUtils.FF_KEY_UPLEFT | DeviceUtils.FF_KEY_LEFT)) != 0;
			boolean right = (keys & (DeviceUtils.FF_KEY_UPRIGHT | DeviceUtils.FF_KEY_RIGHT)) != 0;
			// A wrecked walker ignores movement keys.
			if(useWalker && walker_object.life <= 0){
				jump = left = right = false;
			}
			// Melee weapon 19 roots the agent while it is on the ground.
			if (isOnGround && curWeapon == 19) {
				right = false;
				left = right;
			}
			// Type 4 with key 1024 runs in its facing direction at 7 pixels per tick, overriding
			// its table speed.
			if (agent_type == 4) {
				if ((keys & 0x400) != 0) {
					if (facing == 2)
						left = true;
					else
						left = false;
					if (left)
						right = false;
					else
						right = true;
					player_xMove_used = 7 << 10;
					player_xMove = 7 << 10;
				}
			}

			// On the ground speed is set outright, and a jump uses player_yMove as the initial
			// vertical speed.
			if (isOnGround) {
				speedY = 0;

				if (left)
					speedX = -player_xMove_used;
				else if (right)
					speedX = player_xMove_used;
				else speedX = 0;

				if (jump) {
					speedY = player_yMove;
				} else {

					jumpsLeft = 1;
					speedY = 0;
				}

			} else {
				// In the air
				if (left) {
					// In the air each key adds AIR_STEP_X up to a cap of AIR_STEP_X, so air
					// control cannot speed beyond it.
					if (speedX > -AIR_STEP_X) {
						speedX -= AIR_STEP_X;
						if (speedX < -AIR_STEP_X)
							speedX = -AIR_STEP_X;
					}
				} else if (right)
				{
					if (speedX < AIR_STEP_X) {
						speedX += AIR_STEP_X;
						if (speedX > AIR_STEP_X)
							speedX = AIR_STEP_X;
					}
				}
			}
			// A non-automatic weapon whose fire action is running holds the agent in place while
			// it is on the ground.
			if (!weapon_auto && fireAct && isOnGround)
				tick(0, 0);
			else
				tick(speedX, speedY);
			// The walker shadows the rider and stops animating itself while ridden.
			if (this.useWalker) {
				this.walker_object.posX = this.posX;
				this.walker_object.posY = this.posY;
				this.walker_object.isUseAni = false;
			}
			tickWeapon(keys);
				changeState(keys);
		}

	}
	int actID = 0;
	boolean actStop = true;
	boolean actInterruptible = true;
	boolean isFire = false;
	/**
	 * Maps the key mask to action sensors and runs the action transition table for this agent: row
	 * agent_type + 5, or the frame for the local player. Each matching transition overwrites the
	 * action, hold, loop and interruptible values, so the last match wins. A running action that
	 * cannot be interrupted is kept.
	 */
	public void changeState(int keys) {
		boolean jump = (keys & (DeviceUtils.FF_KEY_UP | DeviceUtils.FF_KEY_UPLEFT | DeviceUtils.FF_KEY_UPRIGHT)) != 0;
		boolean left = (keys & (DeviceUtils.FF_KEY_UPLEFT | DeviceUtils.FF_KEY_LEFT)) != 0;
		boolean right = (keys & (DeviceUtils.FF_KEY_UPRIGHT | DeviceUtils.FF_KEY_RIGHT)) != 0;
		boolean num0 = (keys & DeviceUtils.FF_KEY_BULLET_SKIP) != 0;
		boolean fire = (DeviceUtils.FF_KEY_FIRE & keys) != 0;
		
		boolean down = (DeviceUtils.FF_KEY_DOWN & keys) != 0;
		boolean up = (DeviceUtils.FF_KEY_POUND & keys) != 0;
		boolean star =false;
		boolean skill = (0x800 & keys) != 0;
		boolean skill1 = (0x400 & keys) != 0;
		boolean fail = (0x8000 & keys) != 0;
		
		
		
		// For non-automatic weapons the fire sensor follows the isFire latch set by tickWeapon
		// when a shot starts, so holding fire plays one fire action per shot.
		if (fireAct && !weapon_auto) {
			isFire = false;
		}
		// The latch is consumed here so it raises the fire sensor only once.
		if (curWeapon != -1) {
			if (!weapon_auto)
				fire = isFire;
				if (num0)
					num0 = isFire;
				if (isFire)
					isFire = false;
		}
		// Melee-type weapons 19, 17 and 18 use the star sensor instead of fire.
		if (fire && (curWeapon == 19 || curWeapon == 17
				|| curWeapon == 18)) {
			star = true;
			fire = false;
		}

		// The local player shoots vertically while pound is held and horizontally otherwise, and
		// the weapon anchor follows the stand, up, down or up+down pose.
		if (this == game.localPlayer) {
			if (up) {
				bullet_speedY = 10 << 10;
				bullet_speedX = 0;
			} else {
				bullet_speedX = 10 << 10;
				bullet_speedY = 0;
			}
			if (down) {
				weapon_anchor_x = playerAnchors[frame][a_down * 2];
				weapon_anchor_y = playerAnchors[frame][(a_down) * 2 + 1];
			} else if (up) {
				weapon_anchor_x = playerAnchors[frame][a_up * 2];
				weapon_anchor_y = playerAnchors[frame][(a_up) * 2 + 1];
			}
			if (down && up) {
				weapon_anchor_x = playerAnchors[frame][(a_up + a_down) * 2];
				weapon_anchor_y = playerAnchors[frame][(a_up + a_down) * 2 + 1];
			}
			if (!down && !up) {
				weapon_anchor_x = playerAnchors[frame][a_stand * 2];
				weapon_anchor_y = playerAnchors[frame][a_stand * 2 + 1];
			}
		}
		// Keys only turn the agent when player_xMove is 0; agents with a non-zero walk speed keep
		// the facing set elsewhere.
		if (player_xMove == 0) {
			if (left)
				facing = 2;
			else if (right)
				facing = 5;
		}
		// Sensor numbers below are columns of act_transitions.
		act_sensors = new boolean[amountOfState];
		// A dead agent, or one on a wrecked walker, raises either the fail sensor or the death
		// sensor, which also marks deadAct.
		if (((life > 0)) &&(!useWalker || walker_object.life >= 0)) {
			act_sensors[0] = isOnGround;
			act_sensors[1] = (left || right);
			act_sensors[2] = up;
			act_sensors[3] = down;
			act_sensors[4] = !isOnGround;
			act_sensors[5] = fire;
			act_sensors[6] = star;
			act_sensors[7] = num0;
			act_sensors[8] = jump && isOnGround;
			act_sensors[10] = skill;
			act_sensors[9] = skill1;
			act_sensors[12] = fail;
			
			if(isByHit || (useWalker && walker_object.isByHit)){
				act_sensors[14] = true;
			}

		} else {
		
			// The fail bit 0x8000 comes from boss_ai when a boss 1 part's death action ends.
			if (fail) {
				act_sensors[12] = true;
			} else {
				act_sensors[13] = true;
				deadAct = true;
			}

			fire = false;
		}
	
		boolean canholdact = false;
		boolean needloop = true;
		// Enemies use row agent_type + 5, which matches the animation row chosen in the
		// constructor.
		int actRow = this.agent_type+5;
		if(this == game.localPlayer){
			actRow = frame;
		}
		if (act_transitions != null&&actRow < act_transitions.length) {
			boolean canDoCommand;
			int nbSensorRequired;
			int nbTransitions = act_transitions[actRow].length;
			byte[][] transitions=	act_transitions[actRow];
			short[][] commands = act_commands[actRow];
			
			// A transition entry of 0 or more requires that sensor true, and a negative entry
			// requires it false.
			for (int i = 0; i < nbTransitions; i++) {
				canDoCommand = true;
				if (transitions[i] != null) {
					nbSensorRequired = transitions[i].length;
					// Check for all transitions sensors
					for (int j = 0; j < nbSensorRequired && canDoCommand; j++) {
						int sensor = transitions[i][j];
						if (sensor >= 0) {
							canDoCommand &= act_sensors[sensor];
						} else {
							canDoCommand &= !act_sensors[-sensor];
						}
					}
				}
				// Check for command
				if (canDoCommand) {
					// Command columns: [0] action id, [1] hold flag, [2] loop flag, [3] whether
					// the action may be interrupted.
					actID = commands[i][0];
					if (commands[i][1] == 1) {
						canholdact = true;
					}else 
						canholdact = false;
					
					if (commands[i][2] == 1) {
						needloop = true;
					}else 
						needloop = false;
					
					
					actStop = commands[i][3]==1;
				}
			}
			
			// Below half life boss 16 idles in action 2 instead of 0.
			if(agent_type == 16 && life < maxLife >> 1 && actID == 0){
				actID = 2;
			}
			// When the fire action ends, fireAct is cleared, and a type 0 enemy takes 10000
			// damage.
			if (fireAct && this.isActionOver) {
				fireAct = false;
				if (type == PLAYER_TYPE_ENEMY && agent_type == 0) {
					addLife(-10000, true, null);
				}
			}
			
			// The current action is kept while it runs, cannot be cut (actInterruptible false), the agent
			// is alive, and neither up nor a different down action is requested.
			if (!up&&(!down || getActionID() == actID) && !actInterruptible && !isActionOver
								&& life > 0)
			{

				return;
			}
			
				// The action restarts when it changes, and on every call with weapons 19 and 6.
				if (getActionID() != actID|| curWeapon == 19 || curWeapon == 6) {
					setAction(actID, this.facing, canholdact, needloop);
				}
				actInterruptible = actStop;
			// fireAct marks that a fire or star action is playing; for other agents a plain fire
			// also counts.
			if (!star && (this == game.localPlayer || !fire)) {
				fireAct = false;
			} else {
				fireAct = true;
			}
			
			
		}
	}

	public void actionOverDown() {

	}

	/**
	 * Revives the agent at full 255 life with brief invincibility, facing away from the hit side.
	 * Frame 2 reverts to oldFrame, the walker is released, and a bot picks a new enemy.
	 */
	public void resetPlayer() {
		facing = (hit_facing == 2) ? (byte) 5 : (byte) 2;
		
		resetSmallLevelPlayerInfo();
		isAnimated = true;
		agent_behaviour = 0;
		maxLife = 255;
		life = 255;
		isHittable = true;
		// Frame 2 is not kept across a respawn.
		if (frame == 2)
			frame =oldFrame;
		ani = DeviceImage.res_ani_get(DeviceImage.ANI_SORT_NAME[frame]);
		System.out.println("resetPlayer -----  "+curAmmo+"__"+oldAmmo+"__"+frame);
		speedY = 0;
		speedX = 0;
		walker_free();
		
		// sm_set also disables bullet time.
		sm_set(SPECIAL_MODE_INVINCIBILITY);
		if (this == game.localPlayer)
			game.bullet_time_a = 0;
		if (type == PLAYER_TYPE_BOT) {
			bot_assign_enemy(null);
		}
	}

	/**
	 * Saves the stored weapon, ammo and frame in game, so leaving the walker can restore them,
	 * then equips weapon 1 and switches to frame 3.
	 */
	public void walker_init() {
		this.useWalker = true;
		game.walker_oldWeapon = playerWeaponType;
		game.walker_oldAmmo = playerAmmo;
		
		game.oldFrame = frame;
		newWeapon((byte) 1, -1);
			initPlayer(3);
	}

	/**
	 * Switches the player sprite frame and reloads its life, speeds, fire delay, weapon anchor and
	 * collision size. It does nothing when the frame is already taken or weapon 19 is equipped.
	 */
	public void initPlayer(int frame_){
		System.out.println("////initPlayer "+takeFrame +"__"+frame_);
		// Checking takeFrame prevents reloading on every newWeapon call with the same frame.
		if(takeFrame == frame_|| curWeapon == 19){
			return;
		}
		// Frame 2 resets the player's weapon before its stats are loaded.
		if(frame_ == 2)
			resetPlayerWeapon(this);
		maxLife = InGame.getCurNumByGrade(players_characteristics[frame_ * 4 + 0]);
		// Players fire three times faster than the table delay for their frame: 180 becomes 60.
		actFiredelay = actFiredelays[frame_]/3;	
		System.out.println("////initPlayer//////"+frame_);
		type = PLAYER_TYPE_PLAYER;
		this.frame = (byte) frame_;
		takeFrame =(byte) frame_;
		player_xMove = players_characteristics[frame_ * 4 + 1];
		// Jump speed gets 6144 units (6 pixels) on top of the table value.
		player_yMove = players_characteristics[frame_ * 4 + 2] + 6144;
		ani = DeviceImage.res_ani_get(DeviceImage.ANI_SORT_NAME[frame_]);
		this.setAction(0, this.facing, true, true);
		weapon_anchor_x = playerAnchors[frame_][0];
		weapon_anchor_y = playerAnchors[frame_][1];
		width = ani.cBoxR[0][2] - ani.cBoxR[0][0];
		height = ani.cBoxR[0][3] - ani.cBoxR[0][1];
		width <<= 10;
		height <<= 10;
		width2 = (width >> 1);
	}

	/**
	 * Leaves walker mode. It re-equips the stored weapon, or weapon 0 when InGame.BUY_WEAPON is
	 * set, and restores the frame's speeds, head offsets, animation delay, anchor and collision
	 * size.
	 */
	public void walker_free() {
		useWalker = false;

		// With BUY_WEAPON at -1 the stored player weapon and ammo come back.
		if(InGame.BUY_WEAPON == -1){
			System.out.println("walker_free >>  weapon:"+ playerWeaponType+"  ammo:"+ playerAmmo);
			newWeapon(playerWeaponType, playerAmmo);
		}
		else {
			newWeapon((byte)0, -1);
		}

		player_xMove = players_characteristics[frame * 4 + 1];
		player_yMove = players_characteristics[frame * 4 + 2] + 6144;
		width2 = (width >> 1);
		System.out.println(player_yMove+"__player_yMove_"+( player_yMove >> 10)+" frame:"+frame);
		// Frame 2 uses its own head offsets.
		head_offsets = player_head_offsets_1;
		switch (frame) {
			case 2:
				head_offsets = player_head_offsets_3;
				break;
		}
		frm_head = null;
		map_head = player_map_head;
		curFrame = 0;
		anime_delay = 70;
		weapon_anchor_x = playerAnchors[frame][0];
		weapon_anchor_y = playerAnchors[frame][1];
		width = ani.cBoxR[0][2] - ani.cBoxR[0][0];
		height = ani.cBoxR[0][3] - ani.cBoxR[0][1];
		width <<= 10;
		height <<= 10;
		width2 = (width >> 1);
		addOffsetY = 0;
	}

	/**
	 * Box overlap test between this agent and theObject. Separated boxes count as no collision,
	 * except against boss 16, whose box is shifted by twice its anchor before a second test. A
	 * zero-width box on theObject also counts as separated.
	 */
	public boolean col_hasCollidedWithObject(MovingObject theObject) {
		boolean collided = true;

		if (theObject.col_sX >= col_eX || theObject.col_eX <= col_sX
				|| theObject.col_sY >= col_eY || theObject.col_eY <= col_sY
				|| theObject.col_sX == theObject.col_eX)
			if(theObject.mo_type == MO_TYPE_ENEMY || theObject.mo_type == MO_TYPE_BOSS){
				Agent agent = (Agent) theObject;
				// This boss collides with a box shifted by its weapon anchor
				if(agent.agent_type == 16){
					// The shift is twice the anchor x in pixels, converted to fixed point and
					// negated when the boss faces 5; with an anchor of 20 it moves the box 40
					// pixels.
					int anchorShiftX = enemy_anchor[agent.agent_type * 2] * 2<<10;
					
					if(agent.facing == 5){
						anchorShiftX = -anchorShiftX;
					}
					if (col_sX >= theObject.col_eX + anchorShiftX|| col_eX <= theObject.col_sX + anchorShiftX
							|| col_sY >= theObject.col_eY || col_eY <= theObject.col_sY
							|| col_sX == col_eX)
						collided = false;
				}else
					collided = false;
			}else
			collided = false;
		return collided;
	}

	public void preDraw(Graphics g, int x, int y) {
		 if(mo_type == MO_TYPE_PLAYER && InGame.SKIRMISH_MODE == GameStage.SKIRMISH_MODE_CTF){
			 if(bot_gotFlag){
				byte flagIndex = 0;
				if(TEAM == TEAM_B){
					flagIndex = 1;
				}
				byte flagFrame = (byte) ((facing == 5) ? flagIndex + 2 : flagIndex);
				byte curFrameImage = (byte) cur_frm[curFrame];
			 }
		 }else if(mo_type == MO_TYPE_BOSS && agent_type == 23){
			// Boss type 23 draws a white vertical line from the top of the screen down to half its
			// body height above its draw position, through the body centre.
			g.setColor(0xffffff);
			g.drawLine(frm_body[0].width/2+x, 0, frm_body[0].width/2+x, y - frm_body[0].height/2);
		}
	}
	
	/**
	 * Draws the held weapon over the sprite. For the local player it also detects HUD changes and
	 * grants a bonus life each time the score crosses a multiple of addLifeScore.
	 */
	public void additionalDraw(Graphics g, int x, int y) {
		
			// The level's running score is included only for game statuses below 4 other than 3.
			long score = totalScore+((game.gameStatus < 4&&game.gameStatus!=3)?playerScore:0);
			// Life is scaled to 0..255 for the HUD, so 100 of 200 becomes 127.
			int curLife = life * 255 / maxLife;
			if(this == game.localPlayer){
				// The score snapshot updates only when a life is granted, so the next draw
				// compares against the score at the last bonus.
				if(prevScore != score  || prevLife != curLife || prevLifes != lives || prevWeapon != curWeapon){
					updateHud = true;
					// Extra life for every addLifeScore points
					if(score/addLifeScore > prevScore/addLifeScore){
						game.localPlayer.lives++;
						GameStage.PLAYER_LIVES++;
						createStrnum((posX + width2), (posY + (60 << 10)), 1,-10);
						System.out.println("生命+1.......................加生命");
						prevScore = score;
					}
				}
				
				prevWeapon = curWeapon;
				prevLife = curLife;
				prevLifes = lives;
			}
		
			if((curWeapon >= 6 && curWeapon <= 22)|| curWeapon == 23){
				 
				if(enemy_weapon_frame != -1){
					int totalOffsX = weapon_anchor_x;
					int totalOffsY = weapon_shake_offsY - weapon_anchor_y + y;
					newIndex = enemy_weapon_frame;
					if (facing == 2) {
						totalOffsX = x - totalOffsX;
					} else {
						totalOffsX += (width >> 10) + x;
						newIndex+=4;
					}
				}
					
				
			}else if (showWeapon && weapon_status != WEAPON_STATUS_IDLE && weapon_frames_cur!= null) {
				
				
				// The sprite is anchored beside the body: mirrored to the left edge when facing 2,
				// and at the right edge otherwise.
				int totalOffsX = weapon_shake_offsX + weapon_anchor_x;
				int totalOffsY = weapon_shake_offsY - weapon_anchor_y + y;
				byte flip;
				if (facing == 2) {
					flip = 1;
					totalOffsX = x - totalOffsX;
				} else {
					flip = 0;
					totalOffsX += (width >> 10) + x;
				}
				// weapon_frames_cur holds one image index per facing, with [1] the mirrored one.
				DeviceImage theImage = weapon_images[weapon_frames_cur[flip]];
				// A mirrored image is shifted left by its own width so it ends at the anchor, and
				// it is centred vertically on the anchor.
				if (flip == 1) {
					totalOffsX -= theImage.width;
				}
				
				theImage.drawImage(g, totalOffsX, totalOffsY - (theImage.height >> 1));
				
			}
	}

	/**
	 * Weapon state machine. It animates enemy weapons, toggles bullet time, and moves between idle
	 * and fire states, calling shoot() once the fire delay passes. Dead agents skip it.
	 */
	public void tickWeapon(int input) {
		if(life <= 0){
			return ;
		}
		long time = OObjectTime;
		// Enemy weapons 6 to 23 advance a firing animation every 100 units until it ends.
		if ((curWeapon >= 6 && curWeapon <= 22)|| curWeapon == 23) {
			if (enemy_weapon_frame != -1) {
				if (time - enemy_weapon_time > 100) {
					enemy_weapon_time = time;
					enemy_weapon_frame++;
					if(curWeapon == 23){
						if (enemy_weapon_frame >= SATELLITE_SHOT.length)
							enemy_weapon_frame = -1;
					}else{
						if (enemy_weapon_frame >= 4)
							enemy_weapon_frame = -1;
					}
					
				}
			}
		}
		
		// If bullet time global button is pressed and game is not in skirmish
		// mode
		if ((input & DeviceUtils.FF_KEY_BULLET_SKIP) != 0 && InGame.LEVEL_MODE != InGame.LEVEL_MODE_SKIRMISH) {
			DeviceUtils.inputBuffer &= (~DeviceUtils.FF_KEY_BULLET_SKIP);
			if (game.bullettime_nonAffectedTeam == -1) {
				if (TEAM == TEAM_A && game.bullet_time_a >= BULLET_TIME_MIN_VALUE_TO_ACTIVATE) {
					sm_set(SPECIAL_MODE_NONE);
					game.bullettime_nonAffectedTeam = this.TEAM;
					game.bullet_time_activated_a = true;
				} else
					game.bullettime_nonAffectedTeam = -1;
			} else if (game.bullettime_nonAffectedTeam == this.TEAM)
				game.bulletTime_disable();
		}
		// If player is not firing
		if ((input & DeviceUtils.FF_KEY_FIRE) == 0) {
			// Without fire input and outside the fire state, the trigger counts as released.
			if (weapon_status != WEAPON_STATUS_FIRE) {
				weapon_must_wait = false;
				return;
			}
		} else {
			// Every fire press restarts the burst counter; boss part type 14 also ignores the
			// release rule.
			bulletNum = bulletCnt;
			if (agent_type == 14) {
				weapon_must_wait = false;
			}
		}
		if (!weapon_must_wait) {
			switch (curWeapon) {
				case 15:
				{
					// Can't fire another bullet when last was not destroyed
					if (bulletLife) {
						// Weapon 15 allows one live bullet at a time.
						return;
					}
						break;
				}
			}
			// Check for weapon status
			switch (weapon_status) {
				// Refiring needs weapon_delay_pause (ten times
				// the table delay), or only 900 while a burst still has bullets.
				case WEAPON_STATUS_IDLE: // can fire
					// In a burst the next shot may come after 900 units; otherwise after
					// weapon_delay_pause, ten times the table delay. A table delay of 50 gives
					// 500.
					if ((bulletCnt > 1 && bulletNum > 0 && time - weapon_delay_curTime > 900L)
							|| time - weapon_delay_curTime > weapon_delay_pause)
						{
						// A non-automatic weapon whose fire action still plays waits.
						if (fireAct && !weapon_auto)
							break;

						weapon_delay_curTime = time;
						weapon_att_curTime = time;
						if (curWeapon == 19) {
							if(((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_DOWN) != 0)){ 
								DeviceUtils.inputBuffer = 0;
								DeviceUtils.inputBuffer |= DeviceUtils.FF_KEY_DOWN;
							}
						}
						// With ammo, the shot count is loaded and the fire state starts. Empty
						// ammo swaps to the previous weapon, or reloads the current one with
						// unlimited ammo when no previous ammo is stored.
						if (curAmmo != 0) {
							weapon_shoot_current = weapon_shoot_amount;
							isFire = true;
							weapon_status = WEAPON_STATUS_FIRE;
						} else {
							System.out.println(oldAmmo+"");
							if (oldAmmo == 0)
								newWeapon(curWeapon, -1);
							else
								newWeapon(oldWeapon, oldAmmo);
						}
					}
					break;
				case WEAPON_STATUS_FIRE:
					// The shot happens once actFiredelay has passed since fire started,
					// immediately within a burst, and immediately for automatic weapons.
					if ((bulletCnt > 1 && bulletNum > 0 )
							||	time - weapon_delay_curTime > actFiredelay
							|| weapon_auto) {
						
						if (shoot()) {
							bulletNum--;
							bulletLife = true;

							weapon_status = WEAPON_STATUS_IDLE;

							weapon_delay_curTime = time;
							weapon_att_curTime = time;
							weapon_frames_cur = weapon_frames_pre;
							// Non-automatic weapons need a trigger release before the next shot.
							if (!weapon_auto) {
								weapon_must_wait = true;
							}
						} else
							isFire = false;
					} else
						isFire = false;
					break;
			}
		}
	}

	/**
	 * Spends one shot, decrementing ammo that is not -1 and the local player's grenades for
	 * weapons 5 and 6, then creates the bullet or bullets. It returns true even when the grenade
	 * count just ran out, in which case no bullet is made.
	 */
	public boolean shoot() {
		
		boolean fired = false;
		
			if (weapon_shoot_current != 0) {
				
				// Ammo never goes below 0, and the local player's stored ammo is kept in step.
				if (curAmmo != -1) {
					curAmmo--;

					if (curAmmo < 0)
						curAmmo = 0;
					if (this == game.localPlayer)
						playerAmmo = curAmmo;
				}
				// Running out of grenades returns success without firing, so the weapon still
				// cycles.
				if (this == game.localPlayer && (curWeapon == 6||curWeapon==5)) {
					if (playerMineAmmo != -1) {
						playerMineAmmo--;
						if (playerMineAmmo < 0) {
							playerMineAmmo = 0;
							return true;
						}
					}
				}
				weapon_shoot_current--;
				// Boss 16 with weapon 15 fires one bullet per pair in boss4_anchor when no bullet
				// of its own is alive; weapon_anchor keeps the last pair afterwards.
				if (agent_type == 16 && curWeapon == 15) {
					
					if (!bulletLife) {
						for (int i = 0; i < boss4_anchor.length>>1; i++) {
							weapon_anchor_x = boss4_anchor[i*2];
							weapon_anchor_y = boss4_anchor[i*2+1];
							doTheShoot();
						}
						
					}
				} else
					doTheShoot();
				fired = true;
			}
		
		return fired;
	}
	
	/**
	 * Creates one bullet at the weapon anchor in pixels. Weapon-specific offsets are applied, x is
	 * mirrored when facing 2, and the agent's pixel position is added.
	 */
	public void doTheShoot(){
		int totalOffsX = 0;
		int totalOffsY = 0;
		
		totalOffsX += weapon_anchor_x;
		totalOffsY += weapon_anchor_y;

		bulletAnchor = !bulletAnchor;
		// Weapon 1 alternates a 2-pixel offset across the firing axis on every other shot.
		if (curWeapon == 1) {
			if (bullet_speedY != 0) {
				totalOffsX += ((bulletAnchor) ? 0 : -2);
			} else
				totalOffsY += ((bulletAnchor) ? 0 : 2);
		}
		// Weapon 5 fires from the standing anchor plus (10, 8) pixels.
		if (curWeapon == 5) {
			totalOffsX = playerAnchors[frame][a_stand * 2];
			totalOffsY = playerAnchors[frame][a_stand * 2 + 1];
			totalOffsX += 10;
			totalOffsY += 8;
		}

		if (mo_type == MO_TYPE_PLAYER && curWeapon == 6) {
			totalOffsX -= 15;
			totalOffsY -= 8;
		}
		// Direction 1 marks a bullet fired while facing 2.
		byte direction = 0;
		if (facing == 2) {
			direction = 1;
			totalOffsX = -totalOffsX;
		}
		// Fixed-point positions are shifted to pixels to match the anchor offsets.
		totalOffsX += posX>>10;
		totalOffsY += posY>>10;
		createBullet(this, game, curWeapon, totalOffsX, totalOffsY, direction);
		
		
		
		isShoot = true;
	}
	
	/**
	 * Equips weapon_type with curAmmo_ (-1 meaning unlimited). It records the weapon to return to,
	 * switches the team A sprite frame to match the weapon, and resets the weapon timing. The
	 * local player in frame 2 cannot take weapon 19.
	 */
	public void newWeapon(byte weapon_type, int curAmmo_) {

		// Refusing here keeps frame 2's weapon when melee would be triggered.
		if(this == game.localPlayer && game.localPlayer.frame == 2 && weapon_type == 19){
			return;
		}
		if(curAmmo_ > 0){
			isShoot = false;
		}
		oldWeapon = 0;
		oldAmmo = -1;
		// Ordinary weapons become the local player's stored weapon unless a walker is ridden;
		// temporary weapons instead remember the current weapon for the switch back.
		if (weapon_type != 19 && weapon_type != 6 && weapon_type != 5) {
			if (this == game.localPlayer && !useWalker) {
				playerWeaponType = weapon_type;
				playerAmmo = curAmmo_;
			}
		} else {
			// Remember the weapon to switch back to
			nextWeapon = curWeapon;
			nextAmmo = curAmmo;
		}
		// Changing weapon cancels a pending shot by returning to idle.
		if (curWeapon != weapon_type)
			weapon_status = WEAPON_STATUS_IDLE;
		curWeapon = weapon_type;
		curAmmo = curAmmo_;
		System.out.println(curWeapon+" ----------------curWeapon --- "+curAmmo_+"___frame:"+frame+"__"+weapon_type);
		// Weapon -1 only clears the weapon; its timing tables are not read.
		if (weapon_type != -1) {
			if(TEAM == TEAM_A && curWeapon != 6 && this.frame != 2){
				if (curWeapon == 0) {
					initPlayer(0);
				} else {
					if (useWalker)
						initPlayer(3);
					else
						initPlayer(1);
				}
			}
			weapon_shake_offsY = 0;
			weapon_shake_offsX = 0;

			// Every weapon fires one shot per pull, with the pause between pulls ten times its
			// table delay.
			weapon_delay_pre = 1l;
			weapon_delay_fire = b_weapon_delay[weapon_type];
			weapon_delay_post = 1l;
			// Grenade weapon 6 of the local player uses a fixed 300-unit pause.
			weapon_delay_pause = b_weapon_delay[weapon_type] * 10l;
			if(this == game.localPlayer && curWeapon == 6){
				weapon_delay_pause = 300l;
			}
			weapon_shoot_amount = 1l;
			weapon_auto = b_weapon_auto[weapon_type];
			// weapon_delay_pre is 1 here, so one shot is loaded.
			weapon_shoot_current = weapon_delay_pre;
			weapon_must_wait = false;
		}
	}
}
