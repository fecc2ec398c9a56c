/*
 * Runs one level of the game as a GameStage. The constructor loads images and the level stream
 * through level_load, queues level objects to fire or files them as position triggers, and leaves
 * the game READY. Each tick advances the clocks (bullet time slows some of them), fires queued
 * objects and events, tests triggers against the local player, runs the story dialog and ticks
 * every list of MovingObjects. paintScreen draws the frame and also moves READY to PLAYING and WIN
 * to the win menu. Touch handlers turn screen positions into DeviceUtils.inputBuffer bits and
 * virtual stick keys, and exitInGame clears the static back-references.
 */
package com.briviro.hjdt;

import android.os.Build;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.briviro.core123.DeviceManager;
import org.briviro.plugin.vd.DefaultVirtualDevice;

/**
 * Game class
 */
public class InGame extends GameStage {
	/**
	 * Milliseconds of curTime between cloud scroll steps in tick. Each step moves bg_posX left by
	 * BG_SPEED pixels, so the clouds drift 2 px every 25 ms of game time.
	 */
	public static final int BG_ANIME_TIME = 25;
	public static final int BG_SPEED = 2;
	/**
	 * Nodes per boss arm chain. boss_pos and boss_vel keep two ints per node, so each arm array
	 * has 20 entries and node 9 (indices 18 and 19) is where the hand sits.
	 */
	public static final byte BOSS_AMOUNT_OF_NODE = 10;
	public static final byte BOSS_DANGLE = 3;
	public static final byte BOSS_MAX_AMPLITUDE_X = 7, BOSS_MAX_AMPLITUDE_Y = 7;
	/**
	 * Limit that boss_tick applies in both directions to each velocity component of a boss arm
	 * node.
	 */
	public static final short BOSS_MAX_SPEED = 1200;
	/**
	 * The rate of the clocks slowed by bullet time.
	 */
	public static final int BULLET_TIME_FACTOR = 3;
	public static final int BULLET_TIME_RECT_HEIGHT = 4;
	public static final int BULLET_TIME_RECT_WIDTH = 40;
	public static final int CAMERA_VIRTUAL_OFFSCREEN = 20000;
	public static final int DIS = 50;
	/**
	 * Values of gameStatus. Their numeric order matters: tick treats every value above
	 * GAME_STATUS_READY (DEAD, WIN, WINMENU, OVER) as a state in which only team_a is ticked.
	 * PAUSE, which is 0, is what switchMenu and switchToShop set while a menu is open.
	 */
	public static final byte GAME_STATUS_DEAD = 3;
	public static final byte GAME_STATUS_OVER = 6;
	public static final byte GAME_STATUS_PAUSE = 0;
	public static final byte GAME_STATUS_PLAYING = 1;
	public static final byte GAME_STATUS_READY = 2;
	public static final byte GAME_STATUS_WIN = 4;
	public static final byte GAME_STATUS_WINMENU = 5;
	/**
	 * Spring constant of the boss arms: boss_tick multiplies the summed pulls of a node's two
	 * neighbours by 51 before adding them to its velocity.
	 */
	public static final short K = 51;
	/**
	 * Environment of the loaded level, copied from the constructor. The two OUTSIDE values turn on
	 * the cloud scroll in tick and the cloud drawing in draw_background.
	 */
	public static byte LEVEL_ENV;
	public static final byte LEVEL_ENV_INSIDE_1 = 2;
	public static final byte LEVEL_ENV_INSIDE_2 = 3;
	public static final byte LEVEL_ENV_OUTSIDE_1 = 0;
	public static final byte LEVEL_ENV_OUTSIDE_2 = 1;
	/**
	 * Story or skirmish, set by the constructor. Skirmish levels load a time limit and domination
	 * points, and send spawners to the per-team spawn lists.
	 */
	public static byte LEVEL_MODE;
	public static final byte LEVEL_MODE_SKIRMISH = 1;
	public static final byte LEVEL_MODE_STORY = 0;
	public static boolean LEVEL_MULTIPLAYER;
	public static byte LEVEL_TEAM;
	public static final byte LEVEL_TEAM_A = 0;
	public static final byte LEVEL_TEAM_B = 1;
	public static final int NUM_TILE_DODGY_NUMBER = 12;
	/**
	 * Domination points that addFragFor takes, through addDomPoints, from the team of a unit that
	 * dies.
	 */
	public static final int POINTS_DOM_FRAG = 100000;
	public static final int POINTS_DOM_TIME = 200;
	public static DeviceImage PlayerPanel;
	/**
	 * Starting value of both per-team timers of every domination control point, set in
	 * skirmish_start.
	 */
	public static final short SKIRMISH_DOMINATION_TIME_TO_OCCUPATE = 1000;
	public static final byte SPAWN_FLASHES_2 = 15;
	public static final int TILE_HEIGHT = 24;
	public static final int TILE_WIDTH = 24;
	public static byte WINNING_TEAM;
	/**
	 * Milliseconds of gameStatusTime after a win before tick hands each frame to menu_tick and
	 * paintScreen draws the win menu. Until then tick clears the input every frame.
	 */
	public static final int WIN_BEFORE_MENU = 2500;
	public static int bcolor;
	public static final long bullet_time_delay = 50;
	public static final short bullet_time_offset = 5;
	/**
	 * The running game. It is set at the end of the constructor and nulled by exitInGame, and the
	 * weapon-card taps in pointerPressed reach the local player through it.
	 */
	public static InGame daGame;
	/**
	 * Raised by exitInGame. The next tick builds the following GameStage and clears it, and while
	 * it is set paintScreen draws through the superclass at full screen height.
	 */
	public static boolean doLoadMenu;
	/**
	 * Starting domination points indexed by SKIRMISH_C1_MODE. Skirmish levels copy the chosen
	 * value into both spoints_team_a and spoints_team_b.
	 */
	public static int[] domination_times;
	/**
	 * Start of the HUD countdown.
	 */
	public static final byte playingMaxTime = 99;
	/**
	 * Playing time
	 */
	public static long playingTime;
	/**
	 * Copy of exitInGame's argument. After the exit, a level that was not finished resets level
	 * statistics and processes high scores only when this is set.
	 */
	public static boolean save;
	/**
	 * Skirmish time limits indexed by SKIRMISH_TIMER_MODE; the constructor copies the chosen one
	 * into skirmish_availableTime.
	 */
	public static long[] skirmish_times;
	/**
	 * Marks a level that ended by finishing, or by the tutorial exit prompt. The tick after
	 * exitInGame then opens the next story level (selectedLevel plus one), or the high score menu
	 * in skirmish mode.
	 */
	public static boolean wasEndLoadGame;
	/**
	 * Start time, in System.currentTimeMillis units, that tick measures its 60000 ms sms_level
	 * check from.
	 */
	public static long tryTime = 0L;
	public static int BUY_WEAPON = -1;
	/**
	 * Raised while the star button is held: pointerPressed sets it on that button and every
	 * pointerReleased clears it.
	 */
	public static boolean is_ustanke = false;
	/**
	 * ISUPRIGHT latches the diagonal jumps. activateKey raises key_leftUp or key_rightUp only
	 * while it is true and then clears it. Any other direction and every release set it back to
	 * true.
	 */
	public static int ISUPRIGHTLEFTK = 0;
	public static boolean ISUPRIGHT = true;
	public static boolean ISUPLEFT = false;
	/**
	 * Pixels taken off the bottom of the screen during play: viewHeight is the screen height less
	 * dis_y, and draw_movingObject subtracts it from its vertical offset.
	 */
	public static int dis_y = 50;
	/**
	 * When is_back is set, the next paintScreen opens the pause menu and clears it. Each paint
	 * that happens while playing outside the guide sets is_back_k.
	 */
	public static boolean is_back = false, is_back_k = false;
	public static int ldk = 0;
	/**
	 * tishik shows the no-weapon-card message and tishit counts the frames painted with it.
	 * paintScreen clears both after the 26th frame.
	 */
	public static boolean tishik = false;
	public static int tishit = 0;

	/**
	 * Six weapon-card HUD images loaded by init_Switch_weapons. Indices 0 to 2 are always drawn
	 * when cards are left; 3 to 5 are overlays chosen by Switch_weapons_k 1 to 3.
	 */
	public Image[] Switch_weapons;
	/**
	 * absDy, absDx, len, sin and cos are scratch values shared by the stick code in pointerPressed
	 * and pointerDragged. They carry no meaning between events.
	 */
	float absDy;
	public byte airStrikeRemaining;
	/**
	 * Every platform node found by level_load, with ground_node first. level_load sets each node's
	 * hash to its index in this array.
	 */
	public OObject allNodes[];
	/**
	 * Path table from the level stream: astar[i][j] holds two bytes per ordered node pair. The
	 * second byte is read only when the first is non-zero, and the diagonal entries stay zero.
	 */
	public byte[][][] astar;
	public byte astar_nodesCnt;
	float absDx;
	public long bg_lastAnime;
	/**
	 * Cloud layer x offset. tick keeps it between minus the cloud width and 0, so draw_background
	 * can tile the clouds from it to the right screen edge.
	 */
	public int bg_posX;
	/**
	 * Parallel tables read by level_load and indexed by bonus pack entries: spawn_bonus takes the
	 * object type from bonuses_type and its ammo from bonuses_ammo.
	 */
	public byte[] bonuses_ammo;
	public byte[] bonuses_type;
	public boolean boss_activated;
	public short boss_angle;
	public boolean boss_armReady;
	public boolean boss_dying;
	public int boss_index;
	public long boss_lastNodeDying;
	public Agent boss_leftHand;
	public int boss_left_targetX;
	public int boss_left_targetY;
	/**
	 * paintScreen draws the boss health bar only while boss_maxLife is positive; setToEnd sets
	 * boss_life to 0.
	 */
	public int boss_life;
	public int boss_little_spider;
	public Agent boss_maite;
	public int boss_maxLife;
	public long boss_nextLeftAttack;
	public long boss_nextRightAttack;
	/**
	 * For each arm (0 left, 1 right), the x and y of every node in object units (pixels shifted
	 * left by 10). Node 0 is pinned to the boss body, and node 9 is tied to the hand.
	 */
	public int boss_pos[][];
	public Agent boss_rightHand;
	public int boss_right_targetX;
	public int boss_right_targetY;
	public int boss_speedX_l;
	public int boss_speedX_r;
	public int boss_speedY_l;
	public int boss_speedY_r;
	public int boss_startX;
	public int boss_startY;
	public boolean boss_startfire;
	public Agent boss_toilet;
	/**
	 * Velocities that match boss_pos entry for entry; boss_tick damps and clamps them.
	 */
	public int boss_vel[][];
	/**
	 * Bullet time gauge of team A. tick caps it at 255 and, while the gauge is active, lowers it
	 * by bullet_time_offset every time more than bullet_time_delay ms of curTime have passed.
	 */
	public short bullet_time_a;
	/**
	 * While activated_a is set, team A's clock runs at full rate and curTime and team B's clock
	 * run at a third. tick tests activated_a first, so it wins when both flags are set.
	 */
	public boolean bullet_time_activated_a;
	public boolean bullet_time_activated_b;
	public short bullet_time_b;
	public long bullet_time_lastAnime;
	float len;
	public OObject cameraFocusedObject;
	public boolean camera_blocked;
	/**
	 * Camera edges copied from map by camera_tick and shifted left by 10 into object units.
	 * spawn_enemy places off-screen enemies one cell beyond them.
	 */
	public int camera_left;
	public boolean camera_lockY;
	public boolean camera_locked;
	public boolean camera_moving;
	public int camera_pos_x;
	public int camera_pos_y;
	public int camera_real_pos_x;
	public int camera_real_pos_y;
	public int camera_right;
	public boolean camera_smooth;
	public MovingObject camera_target_movingobject;
	public OObject camera_target_oobject;
	public int colx;
	public int coly;
	float sin, cos;
	int curLife;
	/**
	 * Game clock advanced by tick. curTime_a and curTime_b are per-team clocks that bullet time
	 * slows separately.
	 */
	public long curTime;
	public long curTime_a;
	public long curTime_b;
	/**
	 * Tile index of each cell, as [column][row], copied from map by level_load. A value of -1 is
	 * an empty cell.
	 */
	public short[][] currentMap;
	/**
	 * Pointer id that last moved the stick in pointerPressed. pointerDragged resets the stick only
	 * when this same pointer moves out of the stick zone.
	 */
	int dian;
	/**
	 * Enemy pack descriptions indexed by spawn_enemy. The array stays null when the level stream
	 * lists no packs.
	 */
	public OObject enemy_list[];
	/**
	 * Events queued by index through queueEvent. Each event's static_life counts the triggers
	 * still needed before it fires.
	 */
	public OObject event_list[];
	public int frags_team_a;
	public int frags_team_b;
	/**
	 * Time entry for playingTime
	 */
	public long gameStatusTime;
	/**
	 * For each column, the first column of the ground run holding it plus one (left) and the last
	 * minus one (right). The tables are built at the end of level_load from
	 * MovingObject.groundCells.
	 */
	public short[] ground_leftSides;
	/**
	 * Node spanning every column at row 0. level_getNode returns it whenever no platform node
	 * holds the cell.
	 */
	public OObject ground_node;
	public short[] ground_rightSides;
	public Image imgSplash;
	public Image img_tccd;
	public Image img_yyg;
	public boolean isExitStu;
	boolean key_left, key_right, key_up, key_down, key_leftUp, key_rightUp, key_rightDown, key_leftDown;
	public long lastWinTime;
	/**
	 * Platform nodes grouped by row. level_getNode walks a row in array order and stops at the
	 * first node whose start column lies past the cell.
	 */
	public OObject levelNodes[][];
	/**
	 * Current user[localplayer]
	 */
	public Agent localPlayer;
	public Map map;
	public int mapHeight;
	public int mapStartX;
	public int mapStartY;
	public int mapWidth;
	/**
	 * Interface enable/disable flag
	 */
	public boolean menuVisible;
	/**
	 * myEnemy is the last agent spawned from an enemy pack with frame 2. myTeamate is the last one
	 * spawned from a pack frame below 5 other than 2.
	 */
	public Agent myEnemy;
	public Agent myTeamate;
	public int numCellsX;
	public int numCellsY;
	public int numTiles;
	/**
	 * Level objects read by level_load. The constructor queues those whose AM low nibble is 0 to
	 * fire on the first tick, and files nibbles 1 and 2 into pool_test.
	 */
	public OObject obj_list[];
	public byte oldFrame;
	/**
	 * Status saved when the pause menu or the shop opens, and put back when it closes.
	 */
	public byte oldStatus;
	/**
	 * Once playerfall is set, tick waits 1500 ms of gameStatusTime. It then takes a life (except
	 * on level 27), resets the player and calls setToReady.
	 */
	public boolean playerfall;
	public long playerfalltime;
	/**
	 * Current spawner flag in CTF mode of team a
	 */
	public MovingObject skirmish_ctfspawner_a;
	/**
	 * Current spawner flag in CTF mode of team b
	 */
	public MovingObject skirmish_ctfspawner_b;
	/**
	 * Per control point: the owning team (-1 for none) and two timers. skirmish_start sizes these
	 * arrays from skirmish_ctrPts.hash.
	 */
	public byte[] skirmish_ctrls_assignedTeams;
	public MovingObject skirmish_ctrls_mo[];
	public short[][] skirmish_ctrls_timers;
	/**
	 * Team a flag CTF mode
	 */
	public MovingObject skirmish_flag_a;
	/**
	 * Team a flag CTF mode spawn point
	 */
	public OObject skirmish_flag_a_spawner;
	/**
	 * Team b flag CTF mode
	 */
	public MovingObject skirmish_flag_b;
	/**
	 * Team b flag CTF mode spawn point
	 */
	public OObject skirmish_flag_b_spawner;
	public int skirmish_flag_cnt_a;
	public int skirmish_flag_cnt_b;
	public MovingObject skirmish_flag_moving_a, skirmish_flag_moving_b;
	/**
	 * Four skirmish agents. Slots 0 and 1 play on team A, slot 0 being the local player, and slots
	 * 2 and 3 on team B. A bot slot stays null when its type is -1.
	 */
	public Agent skirmish_players[];
	public boolean skirmish_ready;
	public long skirn_fragTeamTime;
	/**
	 * Remaining blinks of the spawn arrow. Every 150 ms of curTime, tick toggles spawn_visible and
	 * uses one, and the arrow always ends hidden.
	 */
	public int spawn_amount;
	public long spawn_lastTime;
	public boolean spawn_visible;
	public byte story_char_index;
	/**
	 * Story/Dialog ending event
	 */
	public byte story_endEvent;
	public boolean story_forceClose;
	public int story_lines_per_page;
	public String[] story_list;
	/**
	 * While true, tick counts no playing time and does not treat the frame as active play, and the
	 * story panel reads the fire and skip keys.
	 */
	public boolean story_mode;
	public int story_panel_height;
	/**
	 * String will draw on Story/Dialog panel
	 */
	public String story_s_all_string;
	public int story_s_amountOfPages;
	public int story_s_currentPage;
	public String[] story_s_currentString;
	public boolean story_showPanel;
	/**
	 * Distance in pixels from the stick centre to the last pointer, computed with the integer
	 * sqrt.
	 */
	int stickDist;
	/**
	 * Per-tile lookup tables taken from Map by level_load; the length of tiles_angle becomes
	 * numTiles.
	 */
	public byte[] tiles_angle;
	public boolean[] tiles_isBlockable;
	public boolean[] tiles_isNonPassable;
	public boolean[] tiles_isRemaped;
	/**
	 * Milliseconds added this frame to timed skirmish objects: DeviceUtils.REFRESH_DELAY during
	 * active play or death, otherwise 0. Bonus respawn timers therefore stop in menus and dialogs.
	 */
	public int timeAdder;
	public int walker_oldAmmo;
	public byte walker_oldWeapon;
	/**
	 * One-frame flash: paintScreen fills the view with white once and clears the flag.
	 */
	public boolean whiteFlash;
	/**
	 * Stick geometry: x1,y1 is the centre set by initKey, x2,y2 the knob position kept within
	 * yuanR of it, and x4,y4 the last raw pointer.
	 */
	int x1, y1, x2, y2, x4, y4;
	/**
	 * Stick radius, half the height of img_key0. Touches up to fw pixels beyond it still steer.
	 */
	int yuanR;
	public int carButtonY = 300;
	/**
	 * A tap on the top-left menu button sets it. tick then opens the pause menu and clears it.
	 */
	boolean isSwitchMenu = false;
	/**
	 * Mark which pointer ids have been lifted since the last press during play. When both are set,
	 * pointerReleased clears all input.
	 */
	public int point_ck1 = 0, point_ck2 = 0;
	/**
	 * The story dialog starts only when the local player first stands on ground; tick then clears
	 * this flag.
	 */
	public boolean story_mode_pending = true;
	public boolean story_panel_noise = true;
	/**
	 * First full tick only: starts the level music and stores timing figures, then clears itself.
	 */
	public boolean createSpecialFx = true;
	public byte gameStatus = GAME_STATUS_READY;
	/**
	 * Team shown as having just scored a frag. tick resets it to -1 once playingTime is more than
	 * 3000 ms past skirn_fragTeamTime.
	 */
	public byte skirm_fragTeam = -1;
	public byte bullettime_nonAffectedTeam = -1;
	public byte camera_event_to_send = -1;
	public int camera_speed = 1024;
	/**
	 * Index of the arm node that exploded last while the boss dies. It starts at -1, so the first
	 * step explodes node 0.
	 */
	public int boss_currentNodeDying = -1;
	public int oldMapStartX = -48;
	/**
	 * -1 means no time limit. Any other value counts down in tick during active play and stops at
	 * 0.
	 */
	public long skirmish_availableTime = -1L;
	/**
	 * effects or blooding movingobject
	 */
	public OObject particles = new OObject();
	/**
	 * Container for movingobject which to be delete
	 */
	public OObject deleteList = new OObject();
	/**
	 * Team a bullet movingobject
	 */
	public OObject bullets_a = new OObject();
	/**
	 * Team b bullet movingobject
	 */
	public OObject bullets_b = new OObject();
	/**
	 * Drawn right after the map, before the status-dependent content, and ticked every full frame.
	 */
	public OObject staticObjects = new OObject();
	/**
	 * Special boss movingobject container
	 */
	public OObject specialBoss = new OObject();
	public OObject bonuses = new OObject();
	/**
	 * specialFX is the only list that tick leaves unticked while bullet time is active.
	 */
	public OObject specialFX = new OObject();
	/**
	 * Team a movingobject, current player is belong to this team
	 */
	public OObject team_a = new OObject();
	/**
	 * Team b movingobject
	 */
	public OObject team_b = new OObject();
	/**
	 * Position triggers sorted by am_collision_x1, so tick can stop scanning at the first non-area
	 * trigger the player has not reached.
	 */
	public OObject pool_test = new OObject();
	/**
	 * Area triggers the player is standing in. Leaving one queues its deActivateEvent.
	 */
	public OObject pool_aera = new OObject();
	/**
	 * Queues that tick empties once per full frame, objects before events.
	 */
	public OObject pool_objectsToFire = new OObject();
	public OObject pool_eventsToFire = new OObject();
	public OObject skirmish_random = new OObject();
	/**
	 * Spawner lists per team. skirmish_getSpawner walks randAbs(hash) nodes past the first, so the
	 * list must hold at least that many following nodes.
	 */
	public OObject skirmish_spawnPoint_1 = new OObject();
	public OObject skirmish_spawnPoint_2 = new OObject();
	/**
	 * Bonus spawners whose spawnX counts down by timeAdder. When it reaches zero a random entry of
	 * their bonusPack is dropped.
	 */
	public OObject pool_skirmish_timedObject = new OObject();
	/**
	 * Domination control point spawners; hash gives the count used to size the control arrays.
	 */
	public OObject skirmish_ctrPts = new OObject();
	/**
	 * While set, play input and the menu and shop buttons are ignored. A tap in the top-right
	 * corner clears it while DeviceUtils.is_h is positive, and so does paintScreen on levels below
	 * 1.
	 */
	boolean is_guide = false;
	/**
	 * Result of getWinmenu for the next level. It decides whether a win opens the win menu at once
	 * or fades out and leaves the level with a save.
	 */
	public boolean isWin = false;
	public Image Switch_weapons_bg = null;
	public int Switch_weapons_k = 0;
	public long tipLastTime = -1L;
	/**
	 * Tip text that drawLocalPlayerInfo draws outlined at the screen centre. It shows for 1000 ms
	 * of the player's OObjectTime after tipLastTime.
	 */
	public String tipStr = "\u624b\u96f7\u4e0d\u8db3";
	/**
	 * Pressed states of the stick (is_cm) and of the four action buttons. paintScreen uses them to
	 * choose between the pressed and released images.
	 */
	boolean is_cm = false, is_upfire = false, is_fire = false, is_gren = false, is_car = false;
	/**
	 * Extra pixels beyond yuanR in which a touch still counts as on the stick.
	 */
	int fw = 40;
	/**
	 * Direction codes passed to activateKey.
	 */
	final byte K_UP = 0, K_DOWN = 1, K_LEFT = 2, K_RIGHT = 3;
	final byte K_LEFTUP = 4, K_RIGHTUP = 5, K_LEFTDOWN = 6, K_RIGHTDOWN = 7;
	/**
	 * sin22 and sin67 hold the sines of 22.5 and 67.5 degrees. A stick angle whose sine is at most
	 * sin22 counts as horizontal, one up to sin67 as diagonal, and a larger one as vertical.
	 */
	public final float sin0 = (float) 0, sin22 = (float) .3826, sin67 = (float) .9238, sin90 = (float) 1;
	boolean upfire = false, fire = false, gren = false, car = false;
	/**
	 * Domination points per team, counting down from domination_times. addDomPoints keeps them at
	 * 0 or above, and a value of -1 on team A switches scoring off.
	 */
	public int spoints_team_b;
	public int spoints_team_a;
	public int viewWidth;
	public int viewHeight;
	public int halfViewWidth;
	public int halfViewHeight;
	Image img_key0;
	Image img_key1;
	Image img_key2;
	Image img_key3;
	Image img_key4;
	Image img_key5;
	Image img_key6;
	Image img_key33;
	Image img_key44;
	Image img_key55;
	Image img_key66;
	Image img_key_6;
	Image img_hp3;
	Image img_hp4;
	public DeviceImage tiles[];

	/**
	 * Builds a level from the stream dis. The order matters: static mode fields first, then
	 * resources and level_load, then triggers are filed from obj_list, and the status is READY at
	 * the end.
	 */
	public InGame(DataInputStream dis, byte levelMode, byte env, boolean multiplayer, byte team) {
		super(MODE_OTHER);
		// Statistics and HUD flags are reset before any level data is read, so the HUD redraws
		// from fresh values.
		MovingObject.resetLevelStatistics(this);
		Agent.updateHud = true;
		MENU_MODE_INGAME = true;
		menu_arrows = null;
		textOffsetY = MENU_BUTTON_HEIGHT - smallFont.getHeight() >> 1;
		MENU_BORDER_TOP = 10;
		MovingObject.walker_arrow = null;
		LEVEL_MODE = levelMode;
		LEVEL_ENV = env;
		LEVEL_MULTIPLAYER = multiplayer;
		LEVEL_TEAM = team;
		// Skirmish levels take their time limit and starting domination points from the static
		// tables. Story levels keep skirmish_availableTime at -1, which tick treats as no limit.
		if (levelMode == LEVEL_MODE_SKIRMISH) {
			skirmish_availableTime = skirmish_times[SKIRMISH_TIMER_MODE];
			spoints_team_a = spoints_team_b = domination_times[SKIRMISH_C1_MODE];
		}
		viewWidth = DeviceUtils.width;
		// During play the view loses dis_y pixels at the bottom, while the half sizes are taken
		// from the full screen height.
		vHeight = viewHeight = DeviceUtils.height - dis_y;
		halfViewWidth = DeviceUtils.width / 2;
		halfViewHeight = DeviceUtils.height / 2;
		// The guide image is optional; a failure to load it is only printed.
		try {
			guide = Image.createImage("/guide.png");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			// Picks a random entry of strts and wraps it at 470 px for the loading screen.
			strs = parseTxt(strts[new Random().nextInt(strts.length)], 470, smallFont, '\n');
			// Enemy definitions are read only while Agent.pre_enemy_byteChars is null, so later
			// levels reuse the first load.
			if (Agent.pre_enemy_byteChars == null) {
				DataInputStream enemiesStream = new DataInputStream(DeviceManager.device.getResourceAsStream("/Enemies.dat"));
				MovingObject.loadEnemies(enemiesStream);
				enemiesStream.close();
			}
			menuBtn = Image.createImage("/menuBtn.png");
			shop = Image.createImage("/sd.png");
			backbtn = Image.createImage("/exit.png");
			img_keys = Image.createImage("/keys.png");
			// Failures while loading the key images are ignored. initKey reads img_key0 just
			// after, so that image must be present.
			try {
				img_key0 = Image.createImage("/key0.png");
				img_key1 = Image.createImage("/key1.png");
				img_key2 = Image.createImage("/key2.png");
				img_key3 = Image.createImage("/key3.png");
				img_key4 = Image.createImage("/key4.png");
				img_key5 = Image.createImage("/key5.png");
				img_key6 = Image.createImage("/key6.png");
				img_key33 = Image.createImage("/key33.png");
				img_key44 = Image.createImage("/key44.png");
				img_key55 = Image.createImage("/key55.png");
				img_key66 = Image.createImage("/key66.png");
				img_key_6 = Image.createImage("/key666.png");
				img_hp3 = Image.createImage("/hp3.png");
				img_hp4 = Image.createImage("/hp4.png");
			} catch (Exception e) {
			}
			// Stick centre at (40, 280) in screen pixels; its radius comes from img_key0.
			initKey(40, 280);
			// The back-references are set before level_load reads the level objects.
			OObject.game = this;
			SMS.game = this;
			DeviceImage.loadLevel();
			tiles = DeviceImage.cached_tiles_i;
			// Any exception in this block is printed and construction carries on.
			level_load(dis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Later steps read obj_list, so they depend on level_load having filled it.
		menuBoard_init(true, 0);
		MovingObject.initForGame(this);
		// Objects whose AM low nibble is 0 are queued to fire on the first tick, and nibbles 1 and
		// 2 become position triggers. Other values are not filed here.
		for (int i = 0; i < obj_list.length; i++) {
			byte am = (byte) (obj_list[i].AM & 0x0F);
			if (am == 0) {
				queueObject(i);
			} else if (am == 2 || am == 1) {
				// Keep pool_test sorted by the left border of the trigger area
				int x = obj_list[i].am_collision_x1;
				// The new trigger goes in front of the first node whose x1 is not smaller. With
				// borders 10 and 30 already filed, a new 30 lands between them.
				OObject node = pool_test.next;
				while (node != null && ((OObject) node.data).am_collision_x1 < x) {
					node = node.next;
				}
				pool_test.addElementBefore(obj_list[i], node);
			}
		}
		// daGame is published only after the level is built.
		daGame = this;
		closeStream();
		// Player animations and bullets are loaded up front, and those of the walker too when the
		// player starts in it.
		DeviceImage.res_load(MovingObject.tamaAni, DeviceImage.ANI_SORT_NAME);
		DeviceImage.res_load(MovingObject.tamaBullet, DeviceImage.ANI_BULLET_NAME);
		if (MovingObject.playerUseWalker) {
			DeviceImage.res_load(DeviceImage.ANI_SORT_NAME[MovingObject.tamaZhanche]);
			DeviceImage.res_load(DeviceImage.ANI_BULLET_NAME[5]);
		}
		// Shop images are loaded once per process unless SMS.is_BBX. Nine icons shop0 to shop8 and
		// labels shopstr0 to shopstr8 line up with the nine shopDes texts.
		if (!SMS.is_BBX && shopBtns == null) {
			imgygm = new DeviceImage("ygm.png");
			shopBtns = new DeviceImage[5];
			shopBtns[0] = new DeviceImage("sd.png");
			shopBtns[1] = new DeviceImage("shop.png");
			shopBtns[2] = new DeviceImage("weapon.png");
			shopBtns[3] = new DeviceImage("shopbg.png");
			shopBtns[4] = new DeviceImage("shopbg1.png");
			int count = 9;
			shopIcons = new DeviceImage[count];
			shopStrs = new DeviceImage[count];
			shopDes = new String[] { "\u6e38\u620f\u4e2d\u6700\u9738\u9053\u6700\u5f3a\u608d\u7684\u5766\u514b,\u552e\u4ef72\u5143",
					"\u4f7f\u7528\u6362\u67aa\u5361\u53ef\u4efb\u610f\u66f4\u6362\u4f60\u60f3\u8981\u7684\u6b66\u5668\uff0c\u4e00\u6b21\u53ef\u8d2d\u4e703\u5f20\uff0c\u552e\u4ef72\u5143",
					"\u624b\u96f7,\u88c5\u7532\u7684\u514b\u661f\uff0c\u70b9\u51fb\u53ef\u8d2d\u4e7030\u4e2a,\u552e\u4ef72\u5143",
					"\u6709\u4e86\u5b83\u5c31\u4e0d\u4f1a\u56e0\u4e3a\u6b7b\u4ea1\u540e\u91cd\u5934\u5f00\u59cb\u800c\u70e6\u607c\uff0c\u5e76\u4e14\u53ef\u968f\u610f\u9009\u62e9\u89e3\u9501\u5173\u5361\uff0c\u552e\u4ef72\u5143",
					"\u521d\u59cb\u751f\u547d\u6c38\u4e45+1,\u552e\u4ef72\u5143",
					"\u9ad8\u79d1\u6280\u4ea7\u54c1\uff0c\u4f7f\u7528\u540e\u80fd\u518d1\u5206\u949f\u5185\u62b5\u6321\u654c\u4eba\u7684\u4efb\u4f55\u653b\u51fb,\u552e\u4ef72\u5143",
					"\u5b50\u5f39200\u53d1,\u70b9\u51fb\u786e\u5b9a\u5207\u6362\u5c06\u6d88\u8017\u4e00\u5f20\u6b66\u5668\u5207\u6362\u5361",
					"\u5b50\u5f39200\u53d1,\u70b9\u51fb\u786e\u5b9a\u5207\u6362\u5c06\u6d88\u8017\u4e00\u5f20\u6b66\u5668\u5207\u6362\u5361",
					"\u5b50\u5f39200\u53d1,\u70b9\u51fb\u786e\u5b9a\u5207\u6362\u5c06\u6d88\u8017\u4e00\u5f20\u6b66\u5668\u5207\u6362\u5361" };
			for (int j = 0; j < count; j++) {
				shopIcons[j] = new DeviceImage("shop" + j + ".png");
				shopStrs[j] = new DeviceImage("shopstr" + j + ".png");
			}
		}
		// READY holds until the fade in paintScreen finishes.
		gameStatus = GAME_STATUS_READY;
		System.gc();
		// Input left over from the previous stage is dropped.
		DeviceUtils.inputBuffer = 0;
	}

	/**
	 * Gets real integer square root of argument
	 * 
	 * @param value
	 *            Integer value
	 * @return Integer
	 */
	public static final int sqrt(int value) {
		// Digit-by-digit binary square root, floored. i starts at 2^20, the highest power of four
		// tried, so results are exact only for values below 2^22. Example: 25 leaves x at 0 until
		// i is 16, takes 16 (value 9, x 16), rejects 20 at i 4 (x 8), and takes 9 at i 1, giving
		// 5.
		int i, x, x2;

		x = 0;
		i = 1048576;
		while (i != 0) {
			x2 = x + i;
			x >>= 1;
			if (x2 <= value) {
				value -= x2;
				x += i;
			}
			i >>= 2;
		}

		return x;
	}

	/**
	 * Edges count as inside; setPointer is the variant that excludes them.
	 */
	@Override
	public boolean getPointer(int x, int y, int rx, int ry, int rw, int rh) {
		if (x >= rx && x <= rx + rw && y >= ry && y <= ry + rh) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Routes a touch by screen state, in priority order: splash, SMS dialog, weapon-select menu,
	 * shop, guide dismissal, then everything else. Most branches act by writing key bits into
	 * DeviceUtils.inputBuffer for tick and the menu code. During play a touch can also hit a
	 * weapon-card slot, the four action buttons or the virtual stick. Coordinates assume a 480 by
	 * 320 screen.
	 */
	@Override
	protected void pointerPressed(int x, int y) {
		System.out.println("Touch");
		if (DeviceUtils.instance.isSplash) {
			// On the splash, the top-right 80 px square goes to the main screen, and the button
			// area below it calls Main.instance.smsBuy(0).
			if (getPointer(x, y, 400, 0, 80, 80)) {
				DeviceUtils.instance.isSplash = false;
				GameStage.instance.gotoMain();
			}
			if (getPointer(x, y, 200, 265, 102, 42)) {
				Main.instance.smsBuy(0);
			}
		} else if (SMSVisible) {
			// Bottom corners act as the soft keys.
			if (getPointer(x, y, 0, 290, 50, 30)) {
				DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
			} else if (getPointer(x, y, 430, 290, 50, 30)) {
				DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_RIGHT;
			}
		} else if (menu_curIndex == MENU_INDEX_WEAPONSELECTED && menuVisible) {
			if (getPointer(x, y, 0, 290, 50, 30)) {
				DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
			} else if (getPointer(x, y, 430, 290, 50, 30)) {
				DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_RIGHT;
			}
			for (int i = 0; i < 3; i++) {
				// Three slots 119 px apart: the first tap selects, a second tap on the same slot
				// confirms with the left soft key.
				if (getPointer(x, y, 90 + i * 119, 90, 65, 71)) {
					if (menu_weapon_index != i) {
						menu_weapon_index = i;
					} else {
						DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
					}
				}
			}

		} else if (menu_curIndex == MENU_INDEX_REALSHOP && menuVisible) {
			if (getPointer(x, y, 0, 290, 50, 30)) {
				DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
			} else if (getPointer(x, y, 430, 290, 50, 30)) {
				DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_RIGHT;
			}
			// Six shop items in two rows of three, at y 67 and y 152, with the same 119 px
			// spacing. A first tap selects an item and a second tap confirms it.
			for (int i = 0; i < 6; i++) {
				if (i < 3) {
					if (getPointer(x, y, 90 + i * 119, 67, 65, 71)) {
						if (menu_selButton != i) {
							menu_selButton = i;
						} else {
							DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
						}
					}
				} else {
					if (getPointer(x, y, 90 + (i - 3) * 119, 152, 65, 71)) {
						if (menu_selButton != i) {
							menu_selButton = i;
						} else {
							DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
						}
					}
				}
			}
		} else if (DeviceUtils.is_h > 0 && x > 443 && y < 35 && is_guide) {
			is_guide = false;
			DeviceUtils.is_h = 0;
			DeviceUtils.saveyingdao();
		} else {
			if (menu_curIndex == MENU_INDEX_INSTRUCTIONS) {
				qyhelp.pointerPressed(x, y);
				if (getPointer(x, y, 0, 0, 50, 50)) {
					DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_RIGHT;
				}
			}

			// The top-left button only sets isSwitchMenu; tick opens the pause menu on its next
			// frame.
			if (y > 5 && y < 35 && x > 5 && x < 50 && gameStatus == GAME_STATUS_PLAYING && !is_guide) {
				isSwitchMenu = true;
			} else {
				if (!menuVisible && gameStatus == GAME_STATUS_PLAYING && !is_guide) {
					// Outside menus during play, a tap in the top-right corner opens the shop,
					// except in demo builds.
					if (getPointer(x, y, 400, 0, 80, 60)) {
						if (!DeviceUtils.is_demo) {
							switchToShop();
						}
					}

				}
				// On the pause menu, the two large buttons choose entries 0 and 3 and the upper
				// small one entry 1. Each is confirmed at once with the left soft key. The lower
				// small button toggles music and effect volume together.
				if (menuVisible && menu_curIndex == MENU_INDEX) {
					if (getPointer(x, y, 144, 103, 80, 76)) {
						menu_selButton = 0;
						DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
					} else if (getPointer(x, y, 256, 103, 80, 76)) {
						menu_selButton = 3;
						DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
					} else if (getPointer(x, y, 337, 87, 44, 41)) {
						menu_selButton = 1;
						DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
					} else if (getPointer(x, y, 337, 148, 44, 41)) {
						// Music on/off toggle
						GameStage.is_music = !GameStage.is_music;
						if (GameStage.is_music) {
							deviceScreen.bgMusic.bass_volumControl(100, false);
							Music.effectVol = 100;
						} else {
							deviceScreen.bgMusic.bass_volumControl(0, false);
							Music.effectVol = 0;
						}
					}
				}
				// On level 27, a tap on the back button at the top right opens the exit prompt
				// that paintScreen draws.
				if (y > 5 && y < 35 && x > 400 && x < 445 && gameStatus == GAME_STATUS_PLAYING && selectedLevel == 27) {
					isExitStu = true;
				} else {
					// Prompt answers: bottom-left leaves with wasEndLoadGame set and selectedLevel
					// -1, which the next tick raises to 0 before loading. Bottom-right closes the
					// prompt and stays on level 27.
					if (isExitStu) {
						if (x < 30 && y > 290) {
							wasEndLoadGame = true;
							selectedLevel = -1;
							exitInGame(false);
						}
						if (x > 305 && y > 290) {
							selectedLevel = 27;
							isExitStu = false;
						}
					}
					if (menu_curIndex == MENU_INDEX_SETTINGS) {
						// These arrows send right and left, as the stick does.
						if (y > 120 && y < 160) {
							if (x > 280 && x < 320) {
								DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_RIGHT;
							}
							if (x > 192 && x < 227) {
								DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_LEFT;
							}
							return;
						} else if (x < 45 && x > 0 && y > 295 && y < 320) {
							DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
						}
					}
					if (y > 35 && y < 245 && story_showPanel && gameStatus != GAME_STATUS_PAUSE) {
						if (x > 0 && x < 480) {
							// Fire turns a story page in tick().
							DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_FIRE | DeviceUtils.FF_KEY_RIGHT;
						}
					} else {
						// On DEAD or the win menu, any tap across the width acts as the left soft
						// key. On OVER the tap must also be above y 300.
						if ((y > 0 && y < 300 && gameStatus == GAME_STATUS_OVER) || gameStatus == GAME_STATUS_DEAD || menu_curIndex == MENU_INDEX_WINGAME) {
							if (x > 0 && x < 480) {
								DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
							}
						}

						if (MENU_MODE_INGAME && menu_curIndex == MENU_INDEX_EXITSURE && y > 290 && y < 320) {
							if (x < 30 && x > 0) {
								DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
							}
							if (x > 305) {
								DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_RIGHT;
							}
						}

						// During play the weapon-card slots at the top come first. A slot tap with
						// cards left gives weapon type slot plus one with 200 rounds, uses one
						// card, saves, and returns so that the tap moves nothing else.
						if (gameStatus == GAME_STATUS_PLAYING && !is_guide) {
							point_ck1 = 0;
							point_ck2 = 0;
							if (weaponBlock > 0) {
								if (!DeviceUtils.is_demo) {
									if (setPointer(x, y, 285, 10, 35, 35)) {
										Switch_weapons_k = 1;
										menu_weapon_index = 0;
										byte type = (byte) (menu_weapon_index + 1);
										// In the walker, the weapon and ammo go to the walker's
										// stored values and oldFrame becomes 1, instead of calling
										// newWeapon on the agent.
										if (daGame.localPlayer.useWalker) {
											MovingObject.playerWeaponType = type;
											daGame.walker_oldWeapon = type;
											MovingObject.playerAmmo = 200;
											daGame.walker_oldAmmo = 200;
											daGame.oldFrame = 1;
										} else {
											daGame.localPlayer.newWeapon(type, 200);
										}
										weaponBlock--;
										rms_smswrite();
										weapon_selected_tip = true;
										return;
									} else if (setPointer(x, y, 325, 10, 35, 35)) {
										Switch_weapons_k = 2;
										menu_weapon_index = 1;
										byte type = (byte) (menu_weapon_index + 1);
										if (daGame.localPlayer.useWalker) {
											MovingObject.playerWeaponType = type;
											daGame.walker_oldWeapon = type;
											MovingObject.playerAmmo = 200;
											daGame.walker_oldAmmo = 200;
											daGame.oldFrame = 1;
										} else {
											daGame.localPlayer.newWeapon(type, 200);
										}
										weaponBlock--;
										rms_smswrite();
										return;
									} else if (setPointer(x, y, 360, 10, 35, 35)) {
										Switch_weapons_k = 3;
										menu_weapon_index = 2;
										byte type = (byte) (menu_weapon_index + 1);
										if (daGame.localPlayer.useWalker) {
											MovingObject.playerWeaponType = type;
											daGame.walker_oldWeapon = type;
											MovingObject.playerAmmo = 200;
											daGame.walker_oldAmmo = 200;
											daGame.oldFrame = 1;
										} else {
											daGame.localPlayer.newWeapon(type, 200);
										}
										weaponBlock--;
										rms_smswrite();
										return;
									}
								}
							} else {
								// With no cards left, a slot tap only starts the no-card message;
								// a tap anywhere else hides it.
								if (setPointer(x, y, 285, 10, 35, 35)) {
									tishik = true;
									tishit = 0;
									return;
								} else if (setPointer(x, y, 325, 10, 35, 35)) {
									tishik = true;
									tishit = 0;
									return;
								} else if (setPointer(x, y, 360, 10, 35, 35)) {
									tishik = true;
									tishit = 0;
									return;
								}
								tishit = 0;
								tishik = false;
							}
							int pointerId = DefaultVirtualDevice.pointerID;
							if (y > 128 && y < 175 && x > 418 && x < 460) {
								is_upfire = true;
								is_fire = false;
								is_gren = false;
								is_car = false;
								// From SDK 9 on, the press records which pointer holds the button
								// (id 0 as 1, id 1 as 2), so pointerReleased lets go only of
								// controls held by the lifting pointer.
								if (Build.VERSION.SDK_INT > 8) {
									DeviceUtils.pointk2 = true;
									if (DefaultVirtualDevice.pointerID == 0) {
										DeviceUtils.point_x2 = 1;
									}
									if (DefaultVirtualDevice.pointerID == 1) {
										DeviceUtils.point_x2 = 2;
									}
								}
								DeviceUtils.inputBuffer |= DeviceUtils.FF_KEY_POUND;
							}
							// Bottom row, left to right: star (x 242 to 284), BULLET_SKIP (341 to
							// 383) and fire (418 to 465). Bits are ORed in, so a button and the
							// stick can be held together.
							if (y > 255 && y < 305) {
								if (x > 418 && x < 465) {
									is_fire = true;
									is_gren = false;
									is_upfire = false;
									is_car = false;
									if (Build.VERSION.SDK_INT > 8) {
										DeviceUtils.pointk = true;
										if (DefaultVirtualDevice.pointerID == 0) {
											DeviceUtils.point_k = 1;
										}
										if (DefaultVirtualDevice.pointerID == 1) {
											DeviceUtils.point_k = 2;
										}
									}
									DeviceUtils.inputBuffer |= DeviceUtils.FF_KEY_FIRE;
								}
								if (x > 341 && x < 383) {
									is_gren = true;
									is_upfire = false;
									is_fire = false;
									is_car = false;
									if (Build.VERSION.SDK_INT > 8) {
										DeviceUtils.pointk1 = true;
										if (DefaultVirtualDevice.pointerID == 0) {
											DeviceUtils.point_x1 = 1;
										}
										if (DefaultVirtualDevice.pointerID == 1) {
											DeviceUtils.point_x1 = 2;
										}
									}
									DeviceUtils.inputBuffer |= DeviceUtils.FF_KEY_BULLET_SKIP;

								}
								if (x > 242 && x < 284) {
									is_ustanke = true;
									is_car = true;
									DeviceUtils.inputBuffer |= DeviceUtils.FF_KEY_STAR;
									is_fire = false;
									is_gren = false;
									is_upfire = false;
								}
							} else {
								is_fire = false;
								is_gren = false;
							}

							// Any play touch is also tested against the stick, so one touch can
							// press a button and steer.
							x4 = x;
							y4 = y;
							int d = ((x1 - x4) * (x1 - x4) + (y1 - y4) * (y1 - y4));
							stickDist = sqrt(d);
							// Touches within yuanR + fw of the centre steer; farther ones leave
							// the stick as it was.
							if (stickDist <= yuanR + fw) {
								is_cm = true;

								x2 = x;
								y2 = y;
								dian = pointerId;
								if (stickDist > yuanR) {
									// Outside the stick radius: pick a direction and clamp the knob to the rim
									if (x1 != x2 && y1 != y2) {
										absDy = Math.abs((y1 - y2));
										absDx = Math.abs((x2 - x1));
										len = stickDist;

										sin = absDy / len;
										cos = absDx / len;

										// tempFx records the quadrant (5 up-right, 7 down-right, 4
										// up-left, 6 down-left), so the clamp below keeps the knob
										// in the same quadrant.
										byte tempFx = 0;
										if (x2 > x1 && y2 < y1) {
											tempFx = 5;
											if (sin <= sin22)
												activateKey(K_RIGHT);
											else if (sin <= sin67)
												activateKey(K_RIGHTUP);
											else
												activateKey(K_UP);
										} else if (x2 > x1 && y2 > y1) {
											tempFx = 7;
											if (sin <= sin22)
												activateKey(K_RIGHT);
											else if (sin <= sin67)
												activateKey(K_RIGHTDOWN);
											else
												activateKey(K_DOWN);
										} else if (x2 < x1 && y2 < y1) {
											tempFx = 4;
											if (sin <= sin22)
												activateKey(K_LEFT);
											else if (sin <= sin67)
												activateKey(K_LEFTUP);
											else
												activateKey(K_UP);
										} else if (x2 < x1 && y2 > y1) {
											tempFx = 6;
											if (sin <= sin22)
												activateKey(K_LEFT);
											else if (sin <= sin67)
												activateKey(K_LEFTDOWN);
											else
												activateKey(K_DOWN);
										}

										len = yuanR;
										absDy = sin * len;
										absDx = cos * len;
										if (tempFx == 5) {
											x2 = x1 + (int) absDx;
											y2 = y1 - (int) absDy;
										} else if (tempFx == 7) {
											x2 = x1 + (int) absDx;
											y2 = y1 + (int) absDy;

										} else if (tempFx == 4) {
											x2 = x1 - (int) absDx;
											y2 = y1 - (int) absDy;

										} else if (tempFx == 6) {
											x2 = x1 - (int) absDx;
											y2 = y1 + (int) absDy;
										}
									} else {
										// On an axis, the knob snaps to the rim along that axis
										// and a single straight key is chosen.
										if (x1 == x2) {
											if (y2 > y1) {
												y2 = y1 + yuanR;
												activateKey(K_DOWN);
											} else {
												y2 = y1 - yuanR;
												activateKey(K_UP);
											}
										}
										if (y1 == y2) {
											if (x2 > x1) {
												x2 = x1 + yuanR;
												activateKey(K_RIGHT);
											} else {
												x2 = x1 - yuanR;
												activateKey(K_LEFT);
											}
										}
									}

								} else {
									// Inside the stick radius
									absDy = Math.abs((y1 - y2));
									absDx = Math.abs((x2 - x1));
									len = stickDist;
									// A touch exactly on the centre has no direction, so the press
									// ends without a key.
									if (len < 1) {
										return;
									}
									sin = absDy / len;
									cos = absDx / len;
									// Inside the radius the knob follows the finger. The tests use
									// >= and <=, so a touch on an axis falls into the first
									// matching quadrant.
									if (x2 >= x1 && y2 <= y1) {
										if (sin <= sin22)
											activateKey(K_RIGHT);
										else if (sin <= sin67)
											activateKey(K_RIGHTUP);
										else
											activateKey(K_UP);
									} else if (x2 >= x1 && y2 >= y1) {
										if (sin <= sin22) {
											activateKey(K_RIGHT);

										} else if (sin <= sin67) {
											activateKey(K_RIGHTDOWN);

										} else {

											activateKey(K_DOWN);
										}
									} else if (x2 <= x1 && y2 <= y1) {
										if (sin <= sin22)
											activateKey(K_LEFT);
										else if (sin <= sin67)
											activateKey(K_LEFTUP);
										else
											activateKey(K_UP);
									} else if (x2 <= x1 && y2 >= y1) {
										if (sin <= sin22) {
											activateKey(K_LEFT);
										} else if (sin <= sin67) {
											activateKey(K_LEFTDOWN);
										} else {
											activateKey(K_DOWN);
										}

									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Strict version of getPointer: points on the edges are outside, so a touch at x + w misses.
	 * The weapon-card slots use it.
	 */
	public boolean setPointer(int px, int py, int x, int y, int w, int h) {
		if (px > x && px < x + w && py > y && py < y + h) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Undoes what the presses held. During play the stick is always recentred. Up to SDK 8
	 * everything is dropped; later versions release only the controls whose stored pointer number
	 * matches the lifting pointer. Outside play, all input is cleared.
	 */
	@Override
	protected void pointerReleased(int x, int y) {
		is_ustanke = false;
		Switch_weapons_k = 0;
		if (menu_curIndex == MENU_INDEX_INSTRUCTIONS) {
			DeviceUtils.is_chumo = false;
			qyhelp.pointerReleased(x, y);
		}
		if (gameStatus == GAME_STATUS_PLAYING && !is_guide) {
			clearKey();
			DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_UP;
			DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_DOWN;
			DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_LEFT;
			DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_RIGHT;
			ISUPRIGHT = true;
			// Up to SDK 8, where presses keep no pointer id, all input is dropped at once.
			if (Build.VERSION.SDK_INT <= 8) {
				is_upfire = false;
				DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_POUND;
				is_fire = false;
				DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_FIRE;
				is_gren = false;
				DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_BULLET_SKIP;
				is_car = false;
				DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_STAR;
				DeviceUtils.inputBuffer = 0;
			} else {
				// Multi-touch: release only the control held by this pointer
				if (DeviceUtils.point_h == 1 && DefaultVirtualDevice.pointerID == 0
						|| DeviceUtils.point_h == 2 && DefaultVirtualDevice.pointerID == 1) {
					// Only the release of the pointer that pointerDragged recorded in point_h
					// clears the whole buffer.
					ISUPRIGHT = true;

					DeviceUtils.point_h = 0;
					DeviceUtils.is_chumo = false;
					clearKey();
					DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_UP;
					DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_DOWN;
					DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_LEFT;
					DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_RIGHT;
					DeviceUtils.inputBuffer = 0;
				}
				// Fire, BULLET_SKIP and POUND are each released only by the pointer that pressed
				// them.
				if (DeviceUtils.point_k == 1 && DefaultVirtualDevice.pointerID == 0
						|| DeviceUtils.point_k == 2 && DefaultVirtualDevice.pointerID == 1) {
					DeviceUtils.pointk = false;
					DeviceUtils.point_k = 0;
					DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_FIRE;

				}
				if (DeviceUtils.point_x1 == 1 && DefaultVirtualDevice.pointerID == 0
						|| DeviceUtils.point_x1 == 2 && DefaultVirtualDevice.pointerID == 1) {
					DeviceUtils.pointk1 = false;
					DeviceUtils.point_x1 = 0;
					DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_BULLET_SKIP;
				}
				if (DeviceUtils.point_x2 == 1 && DefaultVirtualDevice.pointerID == 0
						|| DeviceUtils.point_x2 == 2 && DefaultVirtualDevice.pointerID == 1) {
					DeviceUtils.pointk2 = false;
					DeviceUtils.point_x2 = 0;
					DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_POUND;
				}
				// The star button is released by where the finger lifts, not by pointer id.
				if (y > 255 && y < 305) {
					if (x > 242 && x < 284) {
						is_car = false;
						DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_STAR;

					}
				}
			}

			// The knob is first set to the lift point and then put back on the centre by clearKey,
			// which also clears the direction bits.
			x4 = x;
			y4 = y;
			int d = ((x1 - x4) * (x1 - x4) + (y1 - y4) * (y1 - y4));
			stickDist = sqrt(d);
			if (stickDist <= yuanR + fw) {
				x2 = x;
				y2 = y;
				clearKey();
				DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_UP;
				DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_DOWN;
				DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_LEFT;
				DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_RIGHT;
			}

			DeviceUtils.is_chumo = true;

		} else {
			DeviceUtils.is_chumo = false;
			clearKey();
			DeviceUtils.inputBuffer = 0;

		}
		// pointerPressed resets both marks during play, so the buffer is cleared here only when
		// both pointer ids lift with no play press in between.
		if (DefaultVirtualDevice.pointerID == 0) {
			point_ck1 = 1;
		}
		if (DefaultVirtualDevice.pointerID == 1) {
			point_ck2 = 1;
		}

		if (point_ck1 == 1 && point_ck2 == 1) {
			DeviceUtils.inputBuffer = 0;
		}

	}

	@Override
	public void hideNotify() {
		// Opens the pause menu; one already open stays open.
		if (!menuVisible)
			switchMenu();

	}

	/**
	 * Queue object to be executed later
	 * 
	 * @param index
	 *            Index of OObject
	 */
	public void queueObject(int index) {
		// Queued objects fire on the next full tick, after both queues have been copied and
		// emptied.
		pool_objectsToFire.addElementBefore(obj_list[index], null);
	}

	/**
	 * Queue event to be executed later
	 *
	 * @param index
	 *            Index of OObject
	 */
	public void queueEvent(int index) {
		// A negative index means no event, so fields holding -1, such as story_endEvent, can be
		// passed straight in.
		if (index < 0)
			return;

		// Each call uses one unit of static_life, and the event is queued once it reaches 0 or
		// below. With static_life 3 the event fires on the third call, and every later call queues
		// it again.
		if (--event_list[index].static_life <= 0)
			pool_eventsToFire.addElementBefore(event_list[index], null);
	}

	/**
	 * Jump to the end game state
	 */
	public void setToEnd() {
		// In story mode the music changes: levels 5, 10, 16, 21 and 25 play bgMusic[0], the others
		// bgMusic[1].
		if (LEVEL_MODE != LEVEL_MODE_SKIRMISH) {
			if (selectedLevel == 5 || selectedLevel == 10 || selectedLevel == 16 || selectedLevel == 21 || selectedLevel == 25)

			{
				deviceScreen.bgMusic.init_k("bg/" + Music.bgMusic[0], "midi", (byte) 1, true, (byte) 0);
			} else {
				deviceScreen.bgMusic.init_k("bg/" + Music.bgMusic[1], "midi", (byte) 1, true, (byte) 0);
			}
		}
		// story_mode keeps the frame out of active play. tick or paintScreen then turns WIN into
		// the win menu.
		story_mode = true;
		gameStatus = GAME_STATUS_WIN;
		boss_life = 0;
	}

	/**
	 * Chooses a spawn point by walking MovingObject.randAbs(spawner.hash) nodes past the first
	 * entry of the team's list. The list must not be empty.
	 */
	public OObject skirmish_getSpawner(boolean teamA) {
		OObject spawner = teamA ? skirmish_spawnPoint_1 : skirmish_spawnPoint_2;
		OObject curNode = spawner.next;
		OObject realSpawner = (OObject) curNode.data;
		// Pick a random spawner from the list
		for (int cnt = MovingObject.randAbs(spawner.hash), i = 0; i < cnt; i++) {
			curNode = curNode.next;
			realSpawner = (OObject) curNode.data;
		}
		return realSpawner;
	}

	/**
	 * Skirmish start
	 */
	public void skirmish_start() {
		boolean teamA = true;
		OObject spawner;
		byte playerType, playerFrame;

		skirmish_players = new Agent[4];
		// Bot slots 1 to 3 read their type and frame from SKIRMISH_PLAYERS_TYPES at 2i and 2i+1,
		// and a type of -1 leaves the slot null.
		for (int i = 1; i < 4; i++) {

			playerType = SKIRMISH_PLAYERS_TYPES[i * 2];
			playerFrame = SKIRMISH_PLAYERS_TYPES[i * 2 + 1];

			if (playerType != -1) {
				spawner = skirmish_getSpawner(teamA);
				skirmish_players[i] = new Agent((spawner.posX >> 10), (spawner.posY >> 10), playerFrame, teamA);
				skirmish_players[i].skirmish_playerNumber = i;
			}

			// Only the first bot joins team A
			teamA = false;
		}

		// The local player takes slot 0 on team A with frame SKIRMISH_PLAYERS_TYPES[1], and gets
		// PLAYER_LIVES.
		spawner = skirmish_getSpawner(true);
		skirmish_players[0] = localPlayer = new Agent((byte) 0, spawner.posX >> 10, spawner.posY >> 10, team_a, SKIRMISH_PLAYERS_TYPES[1]);
		localPlayer.lives = PLAYER_LIVES;
		localPlayer.skirmish_playerNumber = 0;

		// Slots 0 and 1 are partners against 2 and 3. For i 0, (i+1)%2 gives 1; for i 3, 2+(3+1)%2
		// gives 2. Empty slots make null links.
		for (int i = 0; i < 4; i++) {
			Agent agent = skirmish_players[i];
			if (agent != null) {
				if (i < 2) {
					agent.bot_teamate = skirmish_players[(i + 1) % 2];
					agent.bot_enemy1 = skirmish_players[2];
					agent.bot_enemy2 = skirmish_players[3];
				} else {
					agent.bot_teamate = skirmish_players[2 + (i + 1) % 2];
					agent.bot_enemy1 = skirmish_players[0];
					agent.bot_enemy2 = skirmish_players[1];
				}
			}
		}

		// Assigning enemies
		for (int i = 1; i < 4; i++) {
			if (skirmish_players[i] != null) {
				skirmish_players[i].bot_assign_enemy(null);
			}
		}

		// Spawn objects for CTF or DOM mode
		if (SKIRMISH_MODE == SKIRMISH_MODE_DOMINATION) {
			// The control arrays are sized from skirmish_ctrPts.hash and filled in list order.
			// Each object keeps its slot in anim_offs_y_dir_skirmish_index.
			int ctrlsCnt = skirmish_ctrPts.hash;
			skirmish_ctrls_assignedTeams = new byte[ctrlsCnt];
			skirmish_ctrls_mo = new MovingObject[ctrlsCnt];
			skirmish_ctrls_timers = new short[ctrlsCnt][2];

			OObject curNode = skirmish_ctrPts.next;
			OObject obj;
			for (int i = 0; curNode != null;) {
				obj = (OObject) curNode.data;
				curNode = curNode.next;

				skirmish_ctrls_mo[i] = MovingObject.createSkirmishObject(this, 1, obj.posX, obj.posY);
				skirmish_ctrls_mo[i].anim_offs_y_dir_skirmish_index = (byte) i;

				i++;
			}

			// Every control point starts owned by no team (-1), with both timers at
			// SKIRMISH_DOMINATION_TIME_TO_OCCUPATE.
			for (int i = 0; i < ctrlsCnt; i++) {
				skirmish_ctrls_assignedTeams[i] = -1;
				skirmish_ctrls_timers[i][0] = SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;
				skirmish_ctrls_timers[i][1] = SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;
			}
		} else if (SKIRMISH_MODE == SKIRMISH_MODE_CTF) {
			// Each team gets a spawn marker at a random spawner and a flag at its fixed flag
			// spawner. Flag A is team 0 with frame 3, and flag B is team 1 with frame 2.
			spawner = skirmish_getSpawner(true);
			skirmish_ctfspawner_a = MovingObject.createSkirmishObject(this, 0, spawner.posX, spawner.posY);

			spawner = skirmish_getSpawner(false);
			skirmish_ctfspawner_b = MovingObject.createSkirmishObject(this, 0, spawner.posX, spawner.posY);

			spawner = skirmish_flag_a_spawner;
			skirmish_flag_a = MovingObject.createSkirmishObject(this, 2, spawner.posX, spawner.posY);
			skirmish_flag_a.TEAM = 0;
			skirmish_flag_a.static_frame = 3;
			spawner = skirmish_flag_b_spawner;
			skirmish_flag_b = MovingObject.createSkirmishObject(this, 2, spawner.posX, spawner.posY);
			skirmish_flag_b.TEAM = 1;
			skirmish_flag_b.static_frame = 2;
		}

		// The camera is ticked once so its edges are valid before skirmish_ready lets play begin.
		camera_tick();
		skirmish_ready = true;
	}

	/**
	 * Spawn player, for both singleplayer/multiplayer.
	 */
	public void spawn_player(byte team, byte playerNumber, OObject spawner, boolean createIT) {
		// In skirmish the spawner is only added to its team's list, and marked with a skirmish
		// object when createIT is set. Story levels create an agent here only for team A player 0;
		// other calls do nothing.
		if (LEVEL_MODE == LEVEL_MODE_SKIRMISH) {
			if (team == LEVEL_TEAM_A)
				skirmish_spawnPoint_1.addElementBefore(spawner, null);
			else
				skirmish_spawnPoint_2.addElementBefore(spawner, null);

			if (createIT)
				MovingObject.createSkirmishObject(this, 0, spawner.posX, spawner.posY);
		} else if (team == LEVEL_TEAM_A && playerNumber == 0) {
			// Spawner positions are in object units, and >> 10 turns them into the units the Agent
			// constructor takes.
			localPlayer = new Agent((byte) 0, spawner.posX >> 10, spawner.posY >> 10, team_a, (byte) player_type);
			spawner.associatedObject = localPlayer;
			localPlayer.lives = PLAYER_LIVES;
			map.camera_focusSpr = localPlayer;

			camera_tick();

			glCacheRefresh();
		}
	}

	/**
	 * Spawn an enemy tank at the given position.
	 */
	public void spawn_zhanche(int posX, int posY) {
		// The tank's animations and bullet are loaded first. It goes into particles on team 1.
		DeviceImage.res_load(DeviceImage.ANI_BULLET_NAME[5]);
		DeviceImage.res_load(DeviceImage.ANI_SORT_NAME[MovingObject.tamaZhanche]);
		DeviceImage.res_load(DeviceImage.STATE_SORT_NAME[16]);
		MovingObject walkerObject = new MovingObject();
		walkerObject.init((byte) 11, (posX >> 10), (posY >> 10), 44, 40, false);
		// Tank life scales with getCurNumByGrade(250). Its size is the first collision box of the
		// animation when that is found, otherwise the 44 by 40 given to init.
		walkerObject.life = walkerObject.maxLife = getCurNumByGrade(250);
		int id = Tools.findInArray(DeviceImage.STATE_SORT_NAME[16], DeviceImage.SPR_ANI_NAME);
		if (id != -1) {
			walkerObject.ani = DeviceImage.ani_res[id];
			walkerObject.isUseAni = true;
			walkerObject.facing = 5;
			walkerObject.setDir(walkerObject.facing);
			walkerObject.width = walkerObject.ani.cBoxR[0][2] - walkerObject.ani.cBoxR[0][0];
			walkerObject.height = walkerObject.ani.cBoxR[0][3] - walkerObject.ani.cBoxR[0][1];
		}
		walkerObject.setAction(5, 5, true, true);
		walkerObject.static_frame = 2;
		walkerObject.container = particles;
		walkerObject.container.addElementBefore(walkerObject, null);
		walkerObject.isAnimated = false;
		walkerObject.TEAM = 1;
	}

	/**
	 * Spawns one item per entry of the pack, last entry first. A null pack does nothing.
	 */
	public void spawn_bonus(byte[] bonuses, int x, int y, boolean random, OObject assoc) {
		if (bonuses == null)
			return;

		int bonusIndex;
		byte id, ammo;
		for (int i = bonuses.length - 1; i >= 0; i--) {
			bonusIndex = bonuses[i];
			id = bonuses_type[bonusIndex];
			ammo = bonuses_ammo[bonusIndex];
			switch (id) {
			case 17:
				spawn_zhanche(x, y);
				break;

			default:
				// Type 17 became a tank above. Other types become pickups: with random set they
				// are thrown with randAbs(4) horizontal and rand(3)+5 vertical speed, otherwise
				// they stay still. Each keeps assoc as its staticCreator.
				if (random) {
					new MovingObject((x >> 10), (y >> 10), MovingObject.randAbs(4), MovingObject.rand(3) + 5, id, ammo).staticCreator = assoc;
				} else {
					new MovingObject((x >> 10), (y >> 10), 0, 0, id, ammo).staticCreator = assoc;
				}
				break;
			}
		}
	}

	/**
	 * Spawn static object.
	 */
	public void spawn_static(OObject spawner, byte type, short life) {

		// Type 16 builds the same tank as spawn_zhanche with a fixed life of 600 and does not link
		// it to the spawner. Any other type becomes a MovingObject stored as the spawner's
		// associatedObject.
		if (type == 16) {
			MovingObject walkerObject = new MovingObject();
			walkerObject.init((byte) 11, (spawner.posX >> 10), (spawner.posY >> 10), 44, 40, false);

			walkerObject.maxLife = walkerObject.life = 600;
			int id = Tools.findInArray(DeviceImage.STATE_SORT_NAME[16], DeviceImage.SPR_ANI_NAME);
			if (id != -1) {
				walkerObject.ani = DeviceImage.ani_res[id];
				walkerObject.isUseAni = true;
				walkerObject.facing = 5;
				walkerObject.setDir(walkerObject.facing);

				walkerObject.width = walkerObject.ani.cBoxR[0][2] - walkerObject.ani.cBoxR[0][0];
				walkerObject.height = walkerObject.ani.cBoxR[0][3] - walkerObject.ani.cBoxR[0][1];
			}
			walkerObject.setAction(5, 5, true, true);
			walkerObject.static_frame = 2;
			walkerObject.container = particles;
			walkerObject.container.addElementBefore(walkerObject, null);
			walkerObject.isAnimated = false;
			walkerObject.TEAM = 1;
		} else {
			spawner.associatedObject = new MovingObject(spawner, type, life);
		}

	}

	/**
	 * Spawn enemy soldier.
	 */
	public void spawn_enemy(OObject spawner, byte enemy_pack_index, boolean spawnedReal) {

		// Creates enemyInfo.OT agents from one enemy pack.
		OObject enemyInfo = enemy_list[enemy_pack_index];
		int sx = spawner.posX, sy = spawner.posY;
		Agent latestAgent = null;

		// Each agent raises spawner.static_life, so the spawner keeps a count of its living
		// enemies.
		for (int i = 0; i < enemyInfo.OT; i++) {
			// Using spawner static_life to track down number of enemies alive
			spawner.static_life++;
			int x = sx, y = sy;

			// Unless spawned at the spawner itself, an enemy appears one cell beyond the camera
			// edge given by the AM low nibble: 0 left, 1 right, 2 random. Its row is one below the
			// column's ground cell, and x gets up to rand(2048) of jitter.
			if (!spawnedReal) {
				// When both edges are equal, as before any camera tick, the camera is ticked
				// first.
				if (camera_left == camera_right) {
					camera_tick();
				}
				int cx = camera_real_pos_x;

				int facing = enemyInfo.AM & 0x0F;
				if (facing == 2)
					facing = MovingObject.rand(2);
				if (facing < 0)
					facing = -facing;
				if (facing == 0) {
					x = camera_left;
					facing = -1;
				} else {
					x = camera_right;
					facing = 1;
				}

				// A right edge in column 40 gives column 41. Columns are kept between 1 and
				// numCellsX-3, so groundCells is indexed within range.
				int col = (x / MovingObject.DIV_X) + facing;
				if (col < 1)
					col = 1;
				if (col >= numCellsX - 2)
					col = numCellsX - 3;

				int row = MovingObject.groundCells[col] + 1;

				x = col * MovingObject.DIV_X;
				x += MovingObject.rand(2048);
				y = MovingObject.DIV_Y * row + MovingObject.BLOCK_0;
			}

			// Boundary test
			if (x < 24576) {
				x = 24576;
			}
			// With the check above, x stays between 24576 (24 << 10) and MAX_X - 24577.
			if (x + 24576 >= MovingObject.MAX_X) {
				x = MovingObject.MAX_X - 24577;
			}

			// A frame of 5 or more spawns a pack agent in team_b or team_a, chosen by oe_bool.
			// Frame 2 spawns myEnemy, and lower frames spawn an ally with the player's type as
			// myTeamate.
			if (enemyInfo.frame >= 5) {
				latestAgent = new Agent(spawner, enemyInfo, enemyInfo.frame, (byte) enemyInfo.hash, x, y, (enemyInfo.oe_bool ? team_b : team_a));
			} else if (enemyInfo.frame == 2) {
				latestAgent = new Agent(x >> 10, y >> 10, (byte) 3, !enemyInfo.oe_bool);
				myEnemy = latestAgent;
				myEnemy.facing = 2;
			} else {
				latestAgent = new Agent(x >> 10, y >> 10, (byte) player_type, !enemyInfo.oe_bool);
				myTeamate = latestAgent;
			}

			latestAgent.TEAM = enemyInfo.oe_bool ? LEVEL_TEAM_B : LEVEL_TEAM_A;
		}

		// Only the last agent created is kept as the spawner's associatedObject; it stays null
		// when OT is 0.
		spawner.associatedObject = latestAgent;
	}

	/**
	 * Bullet Time is disable
	 */
	public void bulletTime_disable() {
		bullet_time_activated_b = false;
		bullet_time_activated_a = false;
		bullettime_nonAffectedTeam = -1;
	}

	/**
	 * Unload whole game
	 */
	public void exitInGame(boolean save) {

		// Tears the level down. It prepares new loading text, switches the current stage to
		// preload, repaints at once, and nulls every static back-reference. The next tick, seeing
		// doLoadMenu, builds the following stage.
		loadingCnt = 0;

		strs = parseTxt(strts[new Random().nextInt(strts.length)], 470, smallFont, '\n');

		temp1 = 1L;
		menu_main_index = 0;

		// The parameter shadows the static field, hence the class-qualified store.
		InGame.save = save;

		daGame = null;
		GameStage.readLoading();
		deviceScreen.currentGameStage.mode = MODE_PRELOAD;
		doLoadMenu = true;
		deviceScreen.repaint();
		deviceScreen.serviceRepaints();
		MovingObject.game = null;
		Agent.game = null;
		Map.game = null;
		SMS.game = null;
		OObject.game = null;
		OObject.instance = null;

		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * Set to READY state
	 */
	public void setToReady() {
		// READY is set and left within the call. Input, the flash time and the menu board are
		// reset, and the method ends in PLAYING, so paintScreen never runs the READY fade for it.
		gameStatus = GAME_STATUS_READY;
		DeviceUtils.inputBuffer = 0;
		lastFlashTime = gameStatusTime;
		menuBoard_init(true, 0);
		gameStatus = GAME_STATUS_PLAYING;
	}

	/**
	 * Set dead state for current player
	 */
	public void setToDead() {
		// Story mode switches the music to bgMusic[0]. DEAD makes tick leave the level on the next
		// input and makes paintScreen show the end screen.
		if (LEVEL_MODE != LEVEL_MODE_SKIRMISH) {
			deviceScreen.bgMusic.init_k("bg/" + Music.bgMusic[0], "midi", (byte) 1, true, (byte) 0);
		}
		gameStatus = GAME_STATUS_DEAD;
		DeviceUtils.inputBuffer = 0;
		menuBoard_init(true, 0);
	}

	/**
	 * Switch to Shop Index
	 */
	public void switchToShop() {
		// Works like switchMenu but opens the shop. Called while any menu is visible, it closes
		// that menu, puts back oldStatus and asks for a HUD redraw.
		DeviceUtils.inputBuffer = 0;
		if (menuVisible) {
			Agent.updateHud = true;
			gameStatus = oldStatus;
		} else {
			oldStatus = gameStatus;
			gameStatus = GAME_STATUS_PAUSE;
			menu_init(MENU_INDEX_REALSHOP, false);
		}

		menuVisible = !menuVisible;
	}

	/**
	 * Switch Menu between state pause/resume
	 */
	public void switchMenu() {

		// Opening saves gameStatus in oldStatus and pauses; closing restores it. Input is cleared
		// both ways so the key that toggled the menu does not act again.
		DeviceUtils.inputBuffer = 0;
		if (menuVisible) {

			Agent.updateHud = true;
			gameStatus = oldStatus;
		} else {
			oldStatus = gameStatus;
			gameStatus = GAME_STATUS_PAUSE;
			menu_init(MENU_INDEX_MAIN, false);
		}

		menuVisible = !menuVisible;
	}

	/**
	 * Runs one frame. After exitInGame it only builds the next stage. Otherwise an SMS dialog or a
	 * menu takes the frame when shown. If not, win and pause requests are handled and, once
	 * loading is complete, the clocks, queues, triggers, story panel, timers and object lists
	 * advance in that order.
	 */
	@Override
	public void tick() {
		long gamet1 = System.currentTimeMillis();
		// The camera ticks first on every frame, including the frame after exit.
		camera_tick();

		if (doLoadMenu) {

			DeviceUtils.inputBuffer = 0;

			// A finished story level opens preload for selectedLevel plus one. A finished skirmish
			// opens the menu with high scores, and any other exit opens the menu.
			if (wasEndLoadGame) {
				if (LEVEL_MODE == LEVEL_MODE_SKIRMISH) {
					deviceScreen.currentGameStage = new GameStage(MODE_MENU);
					deviceScreen.currentGameStage.processHighScore(true);
				} else {
					GameStage.selectedLevel++;
					deviceScreen.currentGameStage = new GameStage(MODE_PRELOAD);
				}

				wasEndLoadGame = false;
			} else {
				deviceScreen.currentGameStage = new GameStage(MODE_MENU);
				if (save) {
					MovingObject.resetLevelStatistics(this);
					processHighScore(LEVEL_MODE == LEVEL_MODE_SKIRMISH);
				}
			}

			doLoadMenu = false;
			return;
		} else {
			tick_tooltips();

			// After the stage was hidden, frames are skipped until some input arrives, and that
			// input is dropped.
			if (wasHidden) {
				if (DeviceUtils.inputBuffer != 0) {
					DeviceUtils.inputBuffer = 0;
					wasHidden = false;
				}
			} else if (mode != MODE_START) {

				final int refresh = DeviceUtils.REFRESH_DELAY;
				// Slowed step for bullet time: a refresh of 60 ms gives 20 ms.
				final int refresh2 = refresh / BULLET_TIME_FACTOR;
				gameStatusTime += refresh;
				boolean activePlay = !story_mode && gameStatus == GAME_STATUS_PLAYING;
				if (SMSVisible) {
					sms.tick();
				} else if (menuVisible) {
					menu_tick();
				} else {
					if (!SMS.is_BBX && !SMS.isNoStartFee) {
						// Once 60000 ms have passed since tryTime in a playing story level,
						// sms_level becomes the active sms and its offer shows.
						if (!sms_level.isActive && LEVEL_MODE == LEVEL_MODE_STORY && gameStatus == GAME_STATUS_PLAYING && !story_mode && System.currentTimeMillis() - tryTime >= 60000) {
							sms = sms_level;
							SMSVisible = true;
						}
					}

					// A win asks getWinmenu about the next level. If it answers true the win menu
					// opens now; otherwise paintScreen fades out first.
					if (gameStatus == GAME_STATUS_WIN) {
						GameStage.CHEATMODE_INVINCIBILITY = false;
						lastWinTime = gameStatusTime;
						isWin = getWinmenu((byte) (selectedLevel + 1));
						if (isWin) {
							gameStatus = GAME_STATUS_WINMENU;
							menu_init(MENU_INDEX_WINGAME, false);
						}
					}
					// During the win menu, input is dropped until WIN_BEFORE_MENU ms have passed;
					// after that menu_tick runs alone.
					if (gameStatus == GAME_STATUS_WINMENU) {
						activePlay = true;
						if (gameStatusTime - lastWinTime > WIN_BEFORE_MENU) {
							menu_tick();
							return;
						}
						DeviceUtils.inputBuffer = 0;
					}

					// The right soft key, or a tap on the menu button (isSwitchMenu), opens the pause
					// menu; DEAD and READY ignore the key.
					if (gameStatus != GAME_STATUS_DEAD && gameStatus != GAME_STATUS_READY && (DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_SOFT_RIGHT) != 0) {
						switchMenu();
						isSwitchMenu = false;
					}
					if ((gameStatus == GAME_STATUS_READY || gameStatus == GAME_STATUS_PLAYING) && isSwitchMenu) {
						switchMenu();
						isSwitchMenu = false;
					}

					// In DEAD or OVER, any positive input leaves the level without saving.
					if (!activePlay) {
						final int input = DeviceUtils.inputBuffer;
						switch (gameStatus) {
						case GAME_STATUS_DEAD:
						case GAME_STATUS_OVER:
							if (input > 0)
								exitInGame(false);
							break;
						}
					}

					// Nothing below runs until loadingCnt reaches loadingMax.
					if (loadingCnt >= loadingMax) {
						boolean bulletTimeFire = false;
						// The gauge drain is timed on curTime, which bullet time itself slows.
						if (curTime - bullet_time_lastAnime > bullet_time_delay) {
							bulletTimeFire = true;
							bullet_time_lastAnime = curTime;
						}

						if (bullet_time_a > 255)
							bullet_time_a = 255;
						if (bullet_time_b > 255)
							bullet_time_b = 255;

						// With team A's bullet time, team A's clock gains refresh while curTime
						// and team B's clock gain refresh2. The gauge drops 5 per step, so a full
						// 255 lasts 51 steps.
						if (bullet_time_activated_a) {
							curTime += refresh2;
							curTime_a += refresh;
							curTime_b += refresh2;

							if (bulletTimeFire) {
								bullet_time_a -= bullet_time_offset;
								if (bullet_time_a <= 0) {
									bullet_time_a = 0;
									bulletTime_disable();
								}
							}
						} else if (bullet_time_activated_b) {
							curTime += refresh2;
							curTime_a += refresh2;
							curTime_b += refresh;

							if (bulletTimeFire) {
								bullet_time_b -= bullet_time_offset;
								if (bullet_time_b <= 0) {
									bullet_time_b = 0;
									bulletTime_disable();
								}
							}
							lines_tick(true);
						} else {
							curTime += refresh;
							curTime_a += refresh;
							curTime_b += refresh;
						}

						if (skirm_fragTeam != -1) {
							if (playingTime - skirn_fragTeamTime > 3000) {
								skirm_fragTeam = -1;
							}
						}

						// Timed skirmish objects advance only during active play or death.
						timeAdder = 0;
						if (activePlay || gameStatus == GAME_STATUS_DEAD)
							timeAdder = refresh;

						long gamet2 = System.currentTimeMillis();
						// Take both queues first, then fire the queued objects and events
						final OObject[] run_objs = pool_objectsToFire.toArray();
						// removeAll runs before any fire(), so objects or events queued while
						// firing wait for the next frame.
						pool_objectsToFire.removeAll();
						final OObject[] run_evts = pool_eventsToFire.toArray();
						pool_eventsToFire.removeAll();
						if (run_objs != null) {
							for (int i = run_objs.length - 1; i >= 0; i--) {
								run_objs[i].fire();
							}
						}

						if (run_evts != null) {
							for (int i = run_evts.length - 1; i >= 0; i--) {
								run_evts[i].fire();
							}
						}

						OObject tmp = pool_skirmish_timedObject.next;
						while (tmp != null) {
							OObject oo = (OObject) tmp.data;
							// spawnX is the countdown in ms, and 0 or less means the spawner is
							// idle.
							if (oo.spawnX > 0) {
								oo.spawnX -= timeAdder;
								// Time is up, spawn a new bonus
								if (oo.spawnX <= 0) {
									OObject.bonus_spawner[0] = oo.bonusPack[MovingObject.randAbs(oo.bonusPack.length)];
									spawn_bonus(OObject.bonus_spawner, oo.posX, oo.posY, true, oo);
									oo.static_life = 1;
								}
							}
							tmp = tmp.next;
						}

						if (localPlayer != null) {
							// Death by falling is settled 1500 ms after playerfall was raised.
							if (playerfall && gameStatusTime - playerfalltime > 1500) {
								playerfall = false;
								if (localPlayer.useWalker) {
									localPlayer.walker_object.askToKill();
								}
								if (selectedLevel != 27) {
									localPlayer.lives--;
									PLAYER_LIVES--;
									GameStage.buy_nvincibleTime = 0;
								}
								localPlayer.resetPlayer();
								setToReady();
							}
							// Trigger test point: the player's posX plus half its height, and its
							// posY.
							int px = localPlayer.posX + (localPlayer.height >> 1), py = localPlayer.posY;

							// Area triggers (nibble 1) that the player is outside are passed over,
							// so later ones are still tested. Type 2 triggers fire as soon as the
							// point passes their left border, and the scan stops at the first one
							// still ahead.
							tmp = pool_test.next;
							while (tmp != null) {
								OObject obj = (OObject) tmp.data;
								OObject newNode = tmp.next;
								if (obj.am_collision_x1 < px) {
									if ((obj.AM & 0x0F) == 1) {
										if (px <= obj.am_collision_x2 && py >= obj.am_collision_y1 && py <= obj.am_collision_y2) {
											pool_test.removeElement(tmp);
											obj.fire();
											// Area triggers with OT 0 and frame -2, or with OT 2,
											// are kept in pool_aera so leaving them can fire their
											// deactivation event.
											if (obj.OT == 0 && obj.frame == -2 || obj.OT == 2) {
												pool_aera.addElementBefore(obj, null);
											}
										}
									} else {
										pool_test.removeElement(tmp);
										obj.fire();
									}
								} else if ((obj.AM & 0x0F) != 1)
									break;
								tmp = newNode;
							}

							tmp = pool_aera.next;
							while (tmp != null) {
								OObject obj = (OObject) tmp.data;
								OObject newNode = tmp.next;
								// Leaving the box queues the deactivation event once and sets it
								// to -1.
								if (px < obj.am_collision_x1 || px > obj.am_collision_x2 || py < obj.am_collision_y1 || py > obj.am_collision_y2) {
									pool_aera.removeElement(tmp);
									if (obj.deActivateEvent >= 0) {
										queueEvent(obj.deActivateEvent);
									}
									obj.deActivateEvent = -1;
								}
								tmp = newNode;
							}
						}

						if (gameStatus == GAME_STATUS_PLAYING) {
							// The dialog starts on the first PLAYING frame that finds the player
							// on the ground. The player's motion is stopped and its animation
							// restarted.
							if (story_mode_pending) {
								if (localPlayer != null && localPlayer.isOnGround) {
									story_mode = true;
									story_mode_pending = false;
									story_panel_noise = true;
									localPlayer.isAiring = false;
									localPlayer.speedX = localPlayer.speedY = 0;
									localPlayer.lastAnimeTime = 0;
									localPlayer.animate();
								}
							} else {
								if (story_mode) {
									menuBoard_tick(true, 0);
									// dialogDSJ slides the panel down 30 px per frame until it
									// passes half the view height plus 30.
									if (dialogDSJ < (vHeight >> 1) + 30) {
										dialogDSJ += 30;
									}
									if (story_showPanel) {
										// Input is read only when dialogBIndex is 6. The skip key
										// skips the rest of the text. Fire, which a tap on the panel
										// sends, turns a page and loads the next segment after the
										// last page.
										if (dialogBIndex == 6) {
											story_panel_noise = false;
											boolean story_finished = false;
											if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_BULLET_SKIP) != 0) {
												story_finished = true;
												DeviceUtils.inputBuffer = 0;
												story_s_amountOfPages = 0;
											}
											if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_FIRE) != 0) {
												DeviceUtils.inputBuffer = 0;
												story_s_currentPage++;
												// With 7 lines and 3 per page there are 3 pages. The
												// third fire press makes currentPage 3 and loads the
												// next segment, and story_nextString returns true
												// when none is left.
												if (story_s_currentPage == story_s_amountOfPages) {
													story_finished = story_nextString();
												}
											}

											// Trigger the ending event
											if (story_finished) {
												story_s_amountOfPages = 0;
												story_showPanel = false;
												DeviceImage.sgfx_free(DeviceImage.SGFX_GAME_STORY);
												queueEvent(story_endEvent);
												story_endEvent = -1;
												dialogDSJ = -60;
											}
										} else {
											if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_BULLET_SKIP) != 0) {
												DeviceUtils.inputBuffer = 0;
											}
										}
									}
								}

								// When no story runs, or a close is forced, the panel goes back to
								// noise. The skip key collapses its height unless dialogBIndex is
								// 6.
								if (!story_mode || story_forceClose) {
									if (story_forceClose)
										story_panel_height = 0;

									if (story_showPanel) {
										if (dialogBIndex != 6 && (DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_BULLET_SKIP) != 0) {
											DeviceUtils.inputBuffer = 0;
											story_panel_height = 0;
										}
										story_panel_noise = true;
									}
								}
							}
						}
						// Playing time and the skirmish limit advance only in PLAYING outside the
						// dialog.
						if (!story_mode && !story_mode_pending && gameStatus == GAME_STATUS_PLAYING) {
							playingTime += refresh;

							if (skirmish_availableTime != -1) {
								skirmish_availableTime -= refresh;
								if (skirmish_availableTime <= 0)
									skirmish_availableTime = 0;
							}
						}

						// spawn_amount 4 shows the arrow, hides it, shows it, then hides it for
						// good.
						if (spawn_amount > 0) {
							if (curTime - spawn_lastTime > 150) {
								spawn_lastTime = curTime;
								spawn_visible = !spawn_visible;
								if (--spawn_amount == 0) {
									spawn_visible = false;
								}
							}
						}

						// Clouds scroll only on outside levels, and only once cached_clouds is
						// loaded.
						switch (LEVEL_ENV) {
						case LEVEL_ENV_OUTSIDE_1:
						case LEVEL_ENV_OUTSIDE_2:
							if (DeviceImage.cached_clouds != null && curTime - bg_lastAnime > BG_ANIME_TIME) {
								bg_lastAnime = curTime;
								bg_posX -= BG_SPEED;
								if (bg_posX < -DeviceImage.cached_clouds.width) {
									bg_posX += DeviceImage.cached_clouds.width;
								}
							}
							break;
						}

						// In every status above READY only team_a ticks, and the frame ends before
						// the other lists and the deferred deletes.
						if (gameStatus > GAME_STATUS_READY) {
							run_movingObject(team_a);

							return;
						}
						long gamet3 = System.currentTimeMillis();
						// Teams first, then particles, statics, boss parts, bonuses and both
						// bullet lists.
						run_movingObject(team_a);
						long gamet4 = System.currentTimeMillis();
						run_movingObject(team_b);
						run_movingObject(particles);
						run_movingObject(staticObjects);
						run_movingObject(specialBoss);
						run_movingObject(bonuses);
						run_movingObject(bullets_a);

						run_movingObject(bullets_b);
						if (!bullet_time_activated_a && !bullet_time_activated_b) {
							run_movingObject(specialFX);
						}

						run_resetAgent(team_a);
						run_resetAgent(team_b);

						// Objects listed in deleteList during the ticks are deleted only after
						// every list has run.
						OObject cur = deleteList.next;
						while (cur != null) {

							((MovingObject) cur.data).delete();

							cur = cur.next;
						}

						deleteList.removeAll();

						// First full frame only: starts the level music and stores the times of
						// the queue and team_a stages in DeviceUtils.FPS slots 3 to 5.
						if (createSpecialFx) {
							deviceScreen.bgMusic.init_k("bg/level1", "midi", (byte) -1, true, (byte) 0);

							createSpecialFx = false;
							DeviceUtils.FPS[3] = "" + (gamet2 - gamet1);
							DeviceUtils.FPS[4] = "" + (gamet3 - gamet2);
							DeviceUtils.FPS[5] = "" + (gamet4 - gamet3);
						}

						return;

					}

				}
			}
		}
	}

	/**
	 * Formats milliseconds as m:ss, or h:mm:ss from one hour up. 3725000 gives 1:02:05 and 65000
	 * gives 1:05.
	 */
	public String longToTime(long value) {
		long s = value / 1000;
		long m = s / 60;
		long h = m / 60;
		m = m - h * 60;
		s = s % 60;
		String res = "";
		if (h > 0) {
			res += h + ":";
			if (m < 10)
				res += "0";
		}
		res += m + ":";
		if (s < 10)
			res += "0";
		res += s;
		return res;
	}

	/**
	 * Ticks every MovingObject stored in the linked list.
	 */
	public void run_movingObject(OObject oo) {
		// Starts at oo.next, so oo is a head node without data, and every node's data must be a
		// MovingObject.
		OObject curNode = oo.next;
		while (curNode != null) {
			((MovingObject) curNode.data).tick();
			curNode = curNode.next;
		}
	}

	/**
	 * Reads next before touching the agent; every node's data must be an Agent.
	 */
	public void run_resetAgent(OObject oo) {
		OObject curNode = oo.next;
		while (curNode != null) {
			Agent agent = (Agent) curNode.data;
			curNode = curNode.next;
			// A new frame started, reset the closer things now.
			agent.ai_closer_friend_test = true;
		}
	}

	/**
	 * Takes the next segment of story_s_all_string and splits it into pages. It returns true, with
	 * no pages left, once the string is null or empty.
	 */
	public boolean story_nextString() {

		if (story_s_all_string == null || story_s_all_string.length() == 0) {
			story_s_amountOfPages = 0;
			story_s_currentPage = 0;
			story_s_currentString = null;
			return true;
		} else {
			String curString = story_s_all_string;
			int index1 = curString.length();
			// A segment is two header characters and the text up to the next '$' at or after index
			// 1. For "$0Hi$1Yo", curString becomes "Hi" and "$1Yo" remains.
			int index2 = curString.indexOf("$", 1);
			if (index2 != -1) {
				index1 = index2;
			}

			char chararacter = curString.charAt(1);
			if (chararacter == '0')
				story_char_index = 0;
			else if (chararacter == '1')
				story_char_index = 0;
			else
				story_char_index = 0;

			curString = curString.substring(2, index1);
			story_s_all_string = story_s_all_string.substring(index1, story_s_all_string.length());
			story_s_currentString = OObject.getStrings(curString, vWidth - 120, smallFont);

			// Calculate lines per page
			final int fH = smallFont.getHeight();
			// Lines per page are the dialog sprite's height less 20 px, over the font height: a
			// 100 px frame with a 16 px font gives 5.
			final DeviceImage img = DeviceImage.sprites[20][0];
			story_lines_per_page = (img.height - 20) / fH;

			// Calculate amount of pages
			story_s_amountOfPages = story_s_currentString.length / story_lines_per_page;
			if ((story_s_currentString.length % story_lines_per_page) != 0)
				story_s_amountOfPages++;
			story_s_currentPage = 0;

			return false;
		}
	}

	public void glCacheRefresh() {
	}

	public void glBorderCaching(final int tileXPos) {

	}

	/**
	 * Draws the tutorial exit confirmation.
	 */
	public void drawExitTutorialPrompt(Graphics g) {
		// Colour -1 has every bit set, so the text is white.
		g.setColor(-1);
		g.drawString("确定退出教程？", 200, 100, 0);
		g.drawString("是", 2, 300, 0);
		g.drawString("否", 460, 300, 0);
	}

	/**
	 * Draws one frame and returns early for the tutorial prompt, the post-exit loading stage, a
	 * hidden stage, loading progress or a missing player. It also changes state: READY fades into
	 * PLAYING, WIN into the win menu, and a win without the menu leaves the level.
	 */
	@Override
	public void paintScreen(Graphics g) {

		if (isExitStu) {
			d3d_drawBackground(g);
			drawExitTutorialPrompt(g);
			return;
		} else if (doLoadMenu) {
			// The loading stage uses the full screen height, and play gives back dis_y below.
			vHeight = viewHeight = DeviceUtils.height;
			super.paintScreen(g);
			return;
		} else {
			vHeight = viewHeight = DeviceUtils.height - dis_y;

			// A hidden stage paints black and nothing else.
			if (wasHidden) {
				g.setColor(0);
				g.fillRect(0, 0, vWidth, vHeight);
				if (flashing_visible) {
					g.setColor(16777215);
				}
				return;
			}

			if (loadingCnt < loadingMax) {
				showLoading(g);
				// rms_write runs on any paint that finds loadingCnt at 2.
				if (loadingCnt == 2) {
					rms_write();
				}
				return;
			}
			if (mode == MODE_START || localPlayer == null)
				return;

			if (gameStatus == GAME_STATUS_PLAYING && !is_guide) {
				is_back_k = true;
			}

			if (is_back) {
				switchMenu();
				isSwitchMenu = false;
				is_back = false;
			}
			if (map != null)
				map.draw(g);

			draw_movingObject(g, staticObjects);
			if (SMSVisible) {
				sms.paint(g);
				return;
			}
			is_yxzjm = true;

			drawing: switch (gameStatus) {
			case GAME_STATUS_OVER:
			case GAME_STATUS_DEAD:

				d3d_drawBackground(g);

				g.setColor(16777215);
				// OVER and DEAD share this screen; only the headline depends on the status.
				String str = "恭喜顺利通关";
				if (gameStatus == GAME_STATUS_DEAD)
					str = "游戏失败";
				g.drawString(str, vWidth >> 1, (vHeight >> 1) - 40, Graphics.HCENTER | Graphics.TOP);
				g.drawString("触摸屏幕继续", vWidth >> 1, (vHeight >> 1) + 30, Graphics.HCENTER | Graphics.TOP);

				break;

			default:
				// Draw order sets the layering: bonuses, team B, team A, then bullets and
				// particles, with the map foreground over them all.
				draw_movingObject(g, bonuses);
				if (gameStatus != GAME_STATUS_WINMENU && gameStatus != GAME_STATUS_WIN)
					draw_movingObject(g, team_b);// Draw team B first
				draw_movingObject(g, team_a);// Draw ally team after and in front
												// of team B

				if (gameStatus != GAME_STATUS_WINMENU && gameStatus != GAME_STATUS_WIN) {
					draw_movingObject(g, bullets_a);
					draw_movingObject(g, bullets_b);
					draw_movingObject(g, particles);
				}
				if (map != null)
					map.drawMapFg(g);
				switch (gameStatus) {
				case GAME_STATUS_READY:
					// The level stays READY until CG.fadeScreenByRows reports true.
					if (CG.fadeScreenByRows(g, 1, 0, 0, DeviceUtils.width, DeviceUtils.height, 5, 3000, 300)) {
						gameStatus = GAME_STATUS_PLAYING;
					}
					Agent.updateHud = true;
					g.setColor(-1);

					break;
				case GAME_STATUS_WIN:
					if (!isWin) {
						// When getWinmenu answered false, the screen fades before the win menu
						// opens, and break drawing skips the rest of that frame.
						if (CG.fadeScreenByRows(g, 2, 0, 0, DeviceUtils.width, DeviceUtils.height - 50, 5, 3000, 300)) {
							gameStatus = GAME_STATUS_WINMENU;
							menu_init(MENU_INDEX_WINGAME, false);
							break drawing;
						}
					}
					break;
				}

				if (map != null) {
					// The boss bar appears only while boss_maxLife is positive.
					if (boss_maxLife > 0) {// Boss health bar
						int y = viewHeight - 14 - 4;
						final int w = 119;
						DeviceImage img = DeviceImage.sprites[14][0];

						DeviceImage.drawImageClipx(g, img, new int[] { 0, 10, 20 }, 1, 51, y, vWidth);

						int m;
						// Bar width is 119 * life / maxLife in 8-bit fixed point: life 30 of 120
						// gives 29 px of img_hp3, clipped from x 355.
						m = (w * boss_life << 8) / boss_maxLife >> 8;

						g.drawImage(img_hp4, 355, y - 20, 0);
						g.setClip(355, y - 20, m, 8);
						g.drawImage(img_hp3, 355, y - 20, 0);
						g.setClipOver();
					}
				}
				g.drawImage(img_keys, 0, 233, Graphics.TOP | Graphics.LEFT);
				if (is_cm) {
					g.drawImage(img_key0, x1 - img_key0.getWidth() / 2 + 16, y1 - img_key0.getHeight() / 2 - 7, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(img_key2, x1 - img_key2.getWidth() / 2 + 16, y1 - img_key2.getHeight() / 2 - 5, Graphics.TOP | Graphics.LEFT);
				}

				// A pressed image shows only while that button's bit is the whole inputBuffer, so
				// fire held together with the stick shows the released image.
				if (is_fire && DeviceUtils.inputBuffer == DeviceUtils.FF_KEY_FIRE) {
					g.drawImage(img_key4, 419, 258, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(img_key44, 419, 258, Graphics.TOP | Graphics.LEFT);
				}
				if (is_upfire && DeviceUtils.inputBuffer == DeviceUtils.FF_KEY_POUND) {
					g.drawImage(img_key3, 409, 118, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(img_key33, 409, 118, Graphics.TOP | Graphics.LEFT);
				}
				if (is_gren) {
					g.drawImage(img_key5, 341, 258, Graphics.TOP | Graphics.LEFT);
					// is_gren is cleared after drawing, so the pressed image lasts until the next
					// paint unless a press or drag sets it again.
					is_gren = false;
				} else {
					g.drawImage(img_key55, 341, 258, Graphics.TOP | Graphics.LEFT);
				}
				if (is_car && DeviceUtils.inputBuffer == DeviceUtils.FF_KEY_STAR) {
					g.drawImage(img_key_6, 219, 246, Graphics.TOP | Graphics.LEFT);
					g.drawImage(img_key6, 241, 254, Graphics.TOP | Graphics.LEFT);
				} else {
					// The button slides up 9 px per frame from carButtonY 300 and stops at 246, the
					// pressed image's y.
					if (carButtonY >= 255) {
						carButtonY -= 9;
					}
					g.setClip(0, 0, 480, 320);
					g.drawImage(img_key_6, 219, carButtonY, Graphics.TOP | Graphics.LEFT);
					g.drawImage(img_key66, 241, carButtonY + 8, Graphics.TOP | Graphics.LEFT);
					g.setClipOver();
				}

				// The knob is drawn at x2,y2, which the touch handlers keep within yuanR of the
				// centre.
				g.drawImage(img_key1, x2 - img_key1.getWidth() / 2 + 15, y2 - img_key1.getHeight() / 2 - 3, Graphics.TOP | Graphics.LEFT);
				if (tishik) {
					tishit++;
					if (tishit > 25) {
						tishit = 0;
						tishik = false;
					}
					drawRString(g, "您没有换枪卡无法使用当前枪支", 240, 80, 0, 0xffffffff, Graphics.HCENTER | Graphics.TOP);

				}

				// The panel image sits above dialogDSJ. Text starts 12 px into it and 100 px from
				// its left edge and shows the current page's lines.
				if (story_showPanel && gameStatus != GAME_STATUS_READY) {
					Paint_MenuBoard(g, DeviceUtils.height - 85);

					DeviceImage img = DeviceImage.sprites[20][0];
					final int w = vWidth;

					DeviceImage.drawImageClipx(g, img, new int[] { 0, 110, 135 }, 1, (DeviceUtils.width - w) >> 1, dialogDSJ - 30 - img.height, w);

					if (!story_panel_noise && story_s_amountOfPages > 0) {
						g.setColor(-1);
						g.setFont(smallFont);
						final int fh = smallFont.getHeight();
						int st_index = story_lines_per_page * story_s_currentPage;
						int st_index_max = st_index + story_lines_per_page;

						if (st_index_max > story_s_currentString.length)
							st_index_max = story_s_currentString.length;

						// Show texts
						int curY = dialogDSJ - 30 - img.height + 12;
						int curX = ((DeviceUtils.width - w) >> 1) + 100;
						for (int k = st_index; k < st_index_max; k++, curY += fh)
							g.drawString(story_s_currentString[k], curX, curY, Graphics.TOP | Graphics.LEFT);

						g.setColor(-1);
					}
				}

				// The spawn arrow blinks at the right edge, centred vertically.
				if (spawn_visible) {
					final DeviceImage arrow = DeviceImage.cached_spawn_arrow;
					arrow.drawImage(g, viewWidth - arrow.width - 5, (viewHeight - arrow.height) >> 1);
				}

				if (whiteFlash) {
					whiteFlash = false;
					g.setColor(-1);
					g.fillRect(0, 0, viewWidth, viewHeight);
				}

				// HUD, menu button and shop button show only in PLAYING or PAUSE; level 27 adds
				// the back button.
				if (gameStatus == GAME_STATUS_PLAYING || gameStatus == GAME_STATUS_PAUSE) {
					drawLocalPlayerInfo(g);

					g.drawImage(menuBtn, 8, 10, 0);

					if (selectedLevel == 27) {
						g.drawImage(backbtn, 405, 10, 0);
					}

					if (!SMS.is_BBX && !DeviceUtils.is_demo) {
						if (shopBtns != null) {
							g.drawImage(shop, 400, -5, 0);
						} else {
							drawSoft(g, null, "商城", false, true);
						}
					}

				}
				// On levels below 1 the guide is turned off and saved.
				if (DeviceUtils.is_h > 0 && selectedLevel < 1) {
					is_guide = false;
					DeviceUtils.is_h = 0;
					DeviceUtils.saveyingdao();
				}

				// maxLife is forced to 255 on every frame, so the HUD health bar always divides by
				// 255.
				localPlayer.maxLife = 255;

				switch (gameStatus) {
				case GAME_STATUS_PAUSE:
				case GAME_STATUS_WINMENU:
					// Nothing is drawn in WINMENU until WIN_BEFORE_MENU ms (10 ms without a win)
					// after lastWinTime. After that a non-win ends the level with a save, marked
					// as finished.
					if (gameStatus != GAME_STATUS_PAUSE && gameStatusTime - lastWinTime <= (isWin ? WIN_BEFORE_MENU : 10)) {
						break;
					}
					if (isWin) {
						drawLocalPlayerInfo(g);
					}
					if (!isWin && gameStatus != GAME_STATUS_PAUSE) {
						wasEndLoadGame = true;
						daGame.exitInGame(true);
						break drawing;
					}

					// Pause overlay images are loaded on first use, and failures are ignored.
					if (img_yyg == null)
						try {
							img_yyg = Image.createImage("/img_yyg.png");// Music switch image
							img_tccd = Image.createImage("/img_tccd.png");// Exit game image
						} catch (Exception e) {
						}

					// The main pause menu draws only its overlay images here; the other menus draw
					// a background and menu_paint.
					if (menu_curIndex != MENU_INDEX_WINGAME) {
						g.drawImage(img_tccd, 240, 40, Graphics.HCENTER | Graphics.TOP);
						if (!GameStage.is_music) {
							g.drawImage(img_yyg, 334, 150, Graphics.TOP | Graphics.LEFT);
						}
					}
					if (menu_curIndex != MENU_INDEX_MAIN) {
						if (!isWin || gameStatus != GAME_STATUS_WINMENU) {
							d3d_drawBackground(g);
						}
						menu_paint(g);
					}
					// Controls are drawn again over the menu only while no menu is visible and
					// there is no win.
					if (!menuVisible && !isWin) {
						if (is_cm) {
							g.drawImage(img_key0, x1 - img_key0.getWidth() / 2 + 16, y1 - img_key0.getHeight() / 2 - 7, Graphics.TOP | Graphics.LEFT);
						} else {
							g.drawImage(img_key2, x1 - img_key2.getWidth() / 2 + 16, y1 - img_key2.getHeight() / 2 - 5, Graphics.TOP | Graphics.LEFT);
						}
						if (is_fire && DeviceUtils.inputBuffer == DeviceUtils.FF_KEY_FIRE) {
							g.drawImage(img_key4, 419, 258, Graphics.TOP | Graphics.LEFT);
						} else {
							g.drawImage(img_key44, 419, 258, Graphics.TOP | Graphics.LEFT);
						}
						if (is_upfire && DeviceUtils.inputBuffer == DeviceUtils.FF_KEY_POUND) {
							g.drawImage(img_key3, 409, 118, Graphics.TOP | Graphics.LEFT);
						} else {
							g.drawImage(img_key33, 409, 118, Graphics.TOP | Graphics.LEFT);
						}
						if (is_gren) {
							g.drawImage(img_key5, 341, 258, Graphics.TOP | Graphics.LEFT);
							is_gren = false;
						} else {
							g.drawImage(img_key55, 341, 258, Graphics.TOP | Graphics.LEFT);
						}
						if (is_car && DeviceUtils.inputBuffer == DeviceUtils.FF_KEY_STAR) {
							g.drawImage(img_key_6, 219, 246, Graphics.TOP | Graphics.LEFT);
							g.drawImage(img_key6, 241, 254, Graphics.TOP | Graphics.LEFT);
						} else {
							if (carButtonY >= 255) {
								carButtonY -= 9;
							}
							g.setClip(0, 0, 480, 320);
							g.drawImage(img_key_6, 219, carButtonY, Graphics.TOP | Graphics.LEFT);
							g.drawImage(img_key66, 241, carButtonY + 8, Graphics.TOP | Graphics.LEFT);
							g.setClipOver();
						}

						g.drawImage(img_key1, x2 - img_key1.getWidth() / 2 + 15, y2 - img_key1.getHeight() / 2 - 3, Graphics.TOP | Graphics.LEFT);
					}

					break;
				}

				// The splash is drawn over everything else.
				if (DeviceUtils.instance.isSplash) {
					drawSplash(g);
				}
				break;
			}
		}
	}

	/**
	 * The splash image is loaded on first use, and errors are only printed.
	 */
	public void drawSplash(Graphics g) {
		try {
			if (imgSplash == null)
				imgSplash = Image.createImage("/splash.png");
			g.drawImage(imgSplash, 0, 0, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Outlined text: c2 is drawn at the centre and the eight neighbouring offsets, then c1 on top.
	 */
	public void drawRString(Graphics g, String s, int x, int y, int c1, int c2,
			int anchor) {// Outlined text
		g.setColor(c2);
		g.drawString(s, x, y, anchor);
		g.drawString(s, x + 1, y + 1, anchor);
		g.drawString(s, x - 1, y - 1, anchor);
		g.drawString(s, x + 1, y - 1, anchor);
		g.drawString(s, x - 1, y + 1, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.setColor(c1);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Images are loaded on first use. A failure stops loading at that image and is ignored.
	 */
	public void init_Switch_weapons() {
		try {
			if (Switch_weapons_bg == null)
				Switch_weapons_bg = Image.createImage("/new/Switch_weapons_bg.png");
			if (Switch_weapons == null) {
				Switch_weapons = new Image[6];
				for (int i = 0; i < Switch_weapons.length; i++) {
					Switch_weapons[i] = Image.createImage("/new/Switch_weapons_" + i + ".png");
				}
			}
		} catch (Exception e) {
		}
	}

	public void drawLocalPlayerInfo(Graphics g) {
		// Demo builds use the second branch: the same HUD shifted right by 30 px, without
		// weapon-card slots, with ammoOffsetX 0.
		if (!DeviceUtils.is_demo) {
			init_Switch_weapons();

			// Shown life is kept within 0 to 1000 before it is scaled.
			curLife = localPlayer.life;
			int curAmmo = localPlayer.curAmmo;
			int curMineAmmo = MovingObject.playerMineAmmo;
			// In the walker the HUD shows walker_oldAmmo, and weapons 19 and 6 show nextAmmo
			// instead of curAmmo.
			if (localPlayer.useWalker)
				curAmmo = walker_oldAmmo;
			if (localPlayer.curWeapon == 19 || localPlayer.curWeapon == 6)
				curAmmo = localPlayer.nextAmmo;
			DeviceImage.sprites[18][0].drawImage(g, 60, 10);
			int hw = DeviceImage.sprites[15][0].width;

			if (curLife < 0) {
				curLife = 0;
			}
			if (curLife > 1000) {
				curLife = 1000;
			}

			// Bar width is life * sprite width / maxLife: with maxLife 255, width 100 and life 51,
			// the bar is 20 px.
			hw = curLife * hw / localPlayer.maxLife;

			DeviceImage.sprites[14][0].drawImage(g, 105, 22);
			g.setClip(105, 22, hw, DeviceUtils.height);

			DeviceImage.sprites[15][0].drawImage(g, 105, 22);

			g.setClipOver();
			g.setClip(0, 0, DeviceUtils.width, DeviceUtils.height);
			DeviceImage.sprites[17][0].drawImage(g, 105, 32);
			DeviceImage.drawBitmapString(g, "" + localPlayer.lives, 141, 34, 2, 10, 1, false);

			DeviceImage.drawBitmapString(g, ""
					+ (MovingObject.totalScore + MovingObject.playerScore), 105, 10,
					7, 7, 0, true);

			// The timer shows 99 less playingTime / 3000, one step every 3 s of play. At 0 the
			// player, or the walker, takes 100000 damage, and on foot playingTime restarts.
			byte time = (byte) (playingMaxTime - playingTime / 3000L);
			if (time <= 0) {
				time = 0;
				if (localPlayer.useWalker) {
					localPlayer.walker_object.addLife(-100000, true, localPlayer);
				} else {
					playingTime = 0;
					localPlayer.addLife(-100000, true, localPlayer);
				}
			}

			// With no cards, Switch_weapons_bg is drawn; otherwise the three card images and the
			// highlight of the slot being held.
			if (weaponBlock <= 0) {
				g.drawImage(Switch_weapons_bg, 0, 0, 0);
			} else {
				g.drawImage(Switch_weapons[0], 0, 0, 0);
				g.drawImage(Switch_weapons[1], 0, 0, 0);
				g.drawImage(Switch_weapons[2], 0, 0, 0);
				if (Switch_weapons_k != 0) {
					g.drawImage(Switch_weapons[Switch_weapons_k + 2], 0, 0, 0);
				}
			}

			int time_x = 15;
			DeviceImage.drawBitmapString(g, "" + time,
					(DeviceUtils.width >> 1) - 10 + time_x, 22, 2, 3, 2, true);

			DeviceImage img = DeviceImage.sprites[16][0];
			int ammoOffsetX = 162;

			img.drawImage(g, DeviceUtils.width - img.width - 80 - ammoOffsetX, 10);

			// An ammo count of -1 draws sprite 19 in place of a number.
			if (curAmmo == -1)
				DeviceImage.sprites[19][0].drawImage(g, DeviceUtils.width
						- img.width - 74 - ammoOffsetX, 32);
			else
				DeviceImage.drawBitmapString(g, "" + curAmmo, DeviceUtils.width
						- img.width - 76 - ammoOffsetX, 30, 2, 18, 1, false);

			if (curMineAmmo == -1)
				DeviceImage.sprites[19][0].drawImage(g, DeviceUtils.width
						- 107 - ammoOffsetX, 32);
			else
				DeviceImage.drawBitmapString(g, "" + curMineAmmo, DeviceUtils.width
						- 110 - ammoOffsetX, 30, 2, 20, 1, false);

			// The tip is drawn black at four one-pixel offsets, then in orange on top.
			if (tipLastTime != -1 && localPlayer.OObjectTime - tipLastTime < 1000) {
				g.setColor(0);
				int d = 1;

				g.drawString(tipStr, (vWidth >> 1) - d, vHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString(tipStr, (vWidth >> 1) + d, vHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString(tipStr, vWidth >> 1, (vHeight >> 1) + d, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString(tipStr, vWidth >> 1, (vHeight >> 1) - d, Graphics.HCENTER | Graphics.BOTTOM);
				g.setColor(0xFF9900);
				g.drawString(tipStr, vWidth >> 1, vHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
			}

			g.setClipOver();
			return;

		} else {

			init_Switch_weapons();

			curLife = localPlayer.life;
			int curAmmo = localPlayer.curAmmo;
			int curMineAmmo = MovingObject.playerMineAmmo;
			if (localPlayer.useWalker)
				curAmmo = walker_oldAmmo;
			if (localPlayer.curWeapon == 19 || localPlayer.curWeapon == 6)
				curAmmo = localPlayer.nextAmmo;
			DeviceImage.sprites[18][0].drawImage(g, 90, 10);
			int hw = DeviceImage.sprites[15][0].width;

			if (curLife < 0) {
				curLife = 0;
			}
			if (curLife > 1000) {
				curLife = 1000;
			}

			hw = curLife * hw / localPlayer.maxLife;

			DeviceImage.sprites[14][0].drawImage(g, 135, 22);
			g.setClip(135, 22, hw, DeviceUtils.height);

			DeviceImage.sprites[15][0].drawImage(g, 135, 22);

			g.setClipOver();
			g.setClip(0, 0, DeviceUtils.width, DeviceUtils.height);
			DeviceImage.sprites[17][0].drawImage(g, 135, 32);
			DeviceImage.drawBitmapString(g, "" + localPlayer.lives, 171, 34, 2, 10, 1, false);

			DeviceImage.drawBitmapString(g, ""
					+ (MovingObject.totalScore + MovingObject.playerScore), 135, 10,
					7, 7, 0, true);

			byte time = (byte) (playingMaxTime - playingTime / 3000L);
			if (time <= 0) {
				time = 0;
				if (localPlayer.useWalker) {
					localPlayer.walker_object.addLife(-100000, true, localPlayer);
				} else {
					playingTime = 0;
					localPlayer.addLife(-100000, true, localPlayer);
				}
			}

			int time_x = 15;
			DeviceImage.drawBitmapString(g, "" + time,
					(DeviceUtils.width >> 1) - 10 + time_x, 22, 2, 3, 2, true);

			DeviceImage img = DeviceImage.sprites[16][0];
			int ammoOffsetX = 0;

			img.drawImage(g, DeviceUtils.width - img.width - 80 - ammoOffsetX, 10);

			if (curAmmo == -1)
				DeviceImage.sprites[19][0].drawImage(g, DeviceUtils.width
						- img.width - 74 - ammoOffsetX, 32);
			else
				DeviceImage.drawBitmapString(g, "" + curAmmo, DeviceUtils.width
						- img.width - 76 - ammoOffsetX, 30, 2, 18, 1, false);

			if (curMineAmmo == -1)
				DeviceImage.sprites[19][0].drawImage(g, DeviceUtils.width
						- 107 - ammoOffsetX, 32);
			else
				DeviceImage.drawBitmapString(g, "" + curMineAmmo, DeviceUtils.width
						- 110 - ammoOffsetX, 30, 2, 20, 1, false);

			if (tipLastTime != -1 && localPlayer.OObjectTime - tipLastTime < 1000) {
				g.setColor(0);
				int d = 1;

				g.drawString(tipStr, (vWidth >> 1) - d, vHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString(tipStr, (vWidth >> 1) + d, vHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString(tipStr, vWidth >> 1, (vHeight >> 1) + d, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString(tipStr, vWidth >> 1, (vHeight >> 1) - d, Graphics.HCENTER | Graphics.BOTTOM);
				g.setColor(0xFF9900);
				g.drawString(tipStr, vWidth >> 1, vHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
			}

			g.setClipOver();
			return;

		}

	}

	public void drawSkirmishHud(Graphics g) {

	}

	/**
	 * Offsets every object by the map scroll: x by -map.mapStartX, and y by mapStartY plus the
	 * story panel height less dis_y. map must be set.
	 */
	public void draw_movingObject(Graphics g, OObject oo) {

		OObject curNode = oo.next;
		while (curNode != null) {
			((MovingObject) curNode.data).draw(g, -map.mapStartX, map.mapStartY + this.story_panel_height - dis_y);
			curNode = curNode.next;
		}
	}

	/**
	 * Reads the stream in a fixed order: objects, bonus table, enemy packs, events, story strings
	 * and an optional path table. It then closes the stream and derives platform nodes and ground
	 * extents from the tile map. Counts are signed bytes, so a section holds at most 127 entries,
	 * and a negative count throws for objects, events and stories.
	 */
	public void level_load(DataInputStream dis) throws Exception {

		int i, j, k, k2;
		map = new Map(LEVEL_MAP);

		tiles_isBlockable = Map.blockable_lut;
		tiles_angle = Map.angle_lut;
		tiles_isNonPassable = Map.isNonPassable_lut;

		numTiles = tiles_angle.length;
		numCellsX = map.numCellsX;
		numCellsY = map.numCellsY;
		this.mapWidth = map.mapWidth;
		this.mapHeight = map.mapHeight;
		// The map cells are copied as [column][row].
		currentMap = new short[numCellsX][numCellsY];
		for (k = 0; k < numCellsX; k++)
			for (k2 = 0; k2 < numCellsY; k2++)
				currentMap[k][k2] = map.getCellIndexByCol(k, k2);

		// Each OObject constructor reads its own record from dis, so the sections must be read in
		// this order.
		int amountOfObject = dis.readByte();
		obj_list = new OObject[amountOfObject];

		for (i = 0; i < amountOfObject; i++)
			obj_list[i] = new OObject(dis, OObject.MODE_OOBJECT);

		amountOfObject = dis.readByte();

		if (amountOfObject > 0) {
			bonuses_ammo = new byte[amountOfObject];
			bonuses_type = new byte[amountOfObject];

			for (i = 0; i < amountOfObject; i++) {
				bonuses_type[i] = dis.readByte();
				bonuses_ammo[i] = dis.readByte();

				// Bonus type t loads the resources of STATE_SORT_NAME[t - 1], and type 0 loads
				// nothing.
				if (bonuses_type[i] - 1 >= 0) {
					byte t = (byte) (bonuses_type[i] - 1);
					DeviceImage.res_load(DeviceImage.STATE_SORT_NAME[t]);
				}
			}
		}

		amountOfObject = dis.readByte();
		if (amountOfObject > 0) {
			enemy_list = new OObject[amountOfObject];
			for (i = 0; i < amountOfObject; i++) {
				enemy_list[i] = new OObject(dis, OObject.MODE_ENEMY);
			}
		}
		amountOfObject = dis.readByte();

		event_list = new OObject[amountOfObject];
		for (i = 0; i < amountOfObject; i++) {
			event_list[i] = new OObject(dis, OObject.MODE_EVENT);
		}

		amountOfObject = dis.readByte();
		story_list = new String[amountOfObject];
		for (i = 0; i < amountOfObject; i++) {
			story_list[i] = dis.readUTF();
		}

		// A zero flag byte means the level has no path table.
		if (dis.readByte() != 0) {
			astar_nodesCnt = dis.readByte();
			astar = new byte[astar_nodesCnt][astar_nodesCnt][2];

			for (i = 0; i < astar_nodesCnt; i++) {
				for (j = 0; j < astar_nodesCnt; j++) {
					if (i == j)
						continue;
					final byte[] bs = astar[i][j];
					bs[0] = dis.readByte();
					if (bs[0] != 0) {
						astar[i][j][1] = dis.readByte();
					}
				}
			}

		}

		// Everything below works only on the tile data already copied.
		dis.close();

		// Extract level nodes from the map itself
		OObject[] levelNodes_lut = new OObject[numCellsY];
		for (i = 0; i < numCellsY; i++) {
			levelNodes_lut[i] = new OObject();
		}

		// Rows are scanned from the top. A column stays true until a blockable cell with a
		// non-blockable cell below it is found.
		boolean[] isGround = new boolean[numCellsX];
		for (i = 0; i < numCellsX; i++) {
			isGround[i] = true;
		}

		OObject allNodes_lut = new OObject();
		int index;
		ground_node = new OObject(0, 0, numCellsX);
		allNodes_lut.addElementBefore(ground_node, null);

		MovingObject.groundCells = new byte[numCellsX];

		for (j = 0; j < numCellsY - 1; j++) {

			for (i = 0; i < numCellsX; i++) {
				index = currentMap[i][j];
				if (index == -1 || !tiles_isBlockable[index])
					continue;

				// In a column already past its solid part, a blockable cell starts a platform. The
				// blockable run to its right in this row becomes one node, and i moves on to the
				// run's end.
				if (!isGround[i]) {
					// A platform starts here, search its end
					int node_startX = i;
					i++;
					for (; i < numCellsX; i++) {
						index = currentMap[i][j];
						if (index == -1 || !tiles_isBlockable[index])
							break;
					}
					OObject realNode = new OObject(node_startX, j, i - node_startX);
					allNodes_lut.addElementBefore(realNode, null);
					levelNodes_lut[j].addElementBefore(realNode, null);
					i--;
					continue;
				}

				// Otherwise the cell below decides. A blockable cell over a gap ends the column's
				// solid part: it becomes the ground row when the cell above is non-empty, or
				// starts a platform node when no ground row is set yet and j is at least 1.
				index = currentMap[i][j + 1];
				isGround[i] = index != -1 && tiles_isBlockable[index];
				if (!isGround[i]) {
					if (j - 1 >= 0 && currentMap[i][j - 1] != -1) {
						MovingObject.groundCells[i] = (byte) j;
					} else if (MovingObject.groundCells[i] == 0 && j - 1 >= 0) {
						int node_startX = i;
						i++;
						for (; i < numCellsX; i++) {
							index = currentMap[i][j];
							if (index == -1 || !tiles_isBlockable[index])
								break;
						}
						OObject realNode = new OObject(node_startX, j, i - node_startX);
						allNodes_lut.addElementBefore(realNode, null);
						levelNodes_lut[j].addElementBefore(realNode, null);
						i--;
					}
				}
			}

		}

		// Row lists become arrays, which level_getNode searches.
		levelNodes = new OObject[numCellsY][];
		for (i = 0; i < numCellsY; i++) {
			levelNodes[i] = levelNodes_lut[i].toArray();
			levelNodes_lut[i].removeAll();
			levelNodes_lut[i] = null;
		}

		allNodes = allNodes_lut.toArray();
		int nodesCnt = allNodes.length;
		allNodes_lut.removeAll();
		// Node indexes are stored in hash, matching their slots in allNodes.
		for (i = 0; i < nodesCnt; i++) {
			allNodes[i].hash = i;
		}

		ground_leftSides = new short[numCellsX];
		ground_rightSides = new short[numCellsX];

		// Scanning right, a new ground run starts where the ground row index drops by more than
		// one or the ground cell is empty. Ground rows 10, 10, 7, 7 break at column 2, so
		// leftSides for columns 2 and 3 is 3; leftSides[0] stays 0.
		int oldgroundIndex = 0, oldground = MovingObject.groundCells[oldgroundIndex], newground;

		for (i = 1; i < numCellsX; i++) {
			newground = MovingObject.groundCells[i];
			if (newground < oldground - 1 || currentMap[i][newground] == -1)
			{
				oldgroundIndex = i;
			}
			oldground = newground;

			ground_leftSides[i] = (short) (oldgroundIndex + 1);
		}

		// The same scan from the right gives the run's last column minus one, and the last column
		// maps to itself.
		oldgroundIndex = numCellsX - 1;
		oldground = MovingObject.groundCells[oldgroundIndex];
		ground_rightSides[oldgroundIndex] = (short) oldgroundIndex;
		for (i = numCellsX - 2; i >= 0; i--) {
			newground = MovingObject.groundCells[i];
			if (newground < oldground - 1 || currentMap[i][newground] == -1)
			{
				oldgroundIndex = i;
			}
			oldground = newground;

			ground_rightSides[i] = (short) (oldgroundIndex - 1);
		}

	}

	/**
	 * Maps an object-unit position to the platform node whose span holds its cell: a node starts
	 * at column posX and is static_life cells long. A node at column 5 of length 4 covers columns
	 * 5 to 8. Outside the grid, or off every platform, ground_node is returned.
	 */
	public OObject level_getNode(int x, int y) {

		final int col = x / MovingObject.DIV_X, row = y / MovingObject.DIV_Y;
		if (row < 0 || row >= numCellsY || col < 0 || col >= numCellsX)
			return ground_node;
		final OObject[] lineNodes = levelNodes[row];
		if (lineNodes != null) {
			final int len = lineNodes.length;
			OObject obj;
			for (int i = 0; i < len; i++) {
				obj = lineNodes[i];
				if (obj.posX > col)
					break;
				if (col < obj.posX + obj.static_life)
					return obj;
			}
		}

		return ground_node;
	}

	/**
	 * Give the team of the killed unit 1 frag point.
	 */
	public void addFragFor(MovingObject mo) {
		// Deaths on team 0 count in frags_team_a and all others in frags_team_b. The local
		// player's own death also adds 500 to playerScore. In domination mode the dead unit's team
		// loses POINTS_DOM_FRAG.
		Agent.updateHud = true;
		if (mo.TEAM == 0)
		{
			frags_team_a++;
			if (mo == localPlayer) {
				MovingObject.playerScore += 500L;
			}
		} else {
			frags_team_b++;
		}

		if (SKIRMISH_MODE == SKIRMISH_MODE_DOMINATION)
		{
			addDomPoints(mo.TEAM, POINTS_DOM_FRAG);
		}
	}

	/**
	 * Add dominations points to DOM, TEAM: 0 - Team A, 1 - Team B
	 */
	public void addDomPoints(byte TEAM, int pts) {
		// Points count down: taking 100000 from 150000 leaves 50000, and results below 0 are held
		// at 0. Teams other than 0 and 1 change nothing, and a spoints_team_a of -1 turns the
		// method off.
		if (spoints_team_a == -1)
			return;
		if (TEAM == 0)
			spoints_team_a -= pts;
		else if (TEAM == 1)
			spoints_team_b -= pts;

		if (spoints_team_a < 0) {
			spoints_team_a = 0;
		}
		if (spoints_team_b < 0) {
			spoints_team_b = 0;
		}
	}

	/**
	 * Normal view draws clouds tiled from bg_posX on outside levels, then a band of bg_color from
	 * bg_startY to bg_endY, both lifted by story_panel_height. During bullet time a fixed-colour
	 * fill and lines_paint are drawn instead.
	 */
	public void draw_background(Graphics g) {

		if (!bullet_time_activated_a && !bullet_time_activated_b) {
			switch (LEVEL_ENV) {
			case LEVEL_ENV_OUTSIDE_1:
			case LEVEL_ENV_OUTSIDE_2:
				if (DeviceImage.cached_clouds != null) {
					final int w = DeviceImage.cached_clouds.width, maxW = DeviceUtils.width;
					int curX = bg_posX;
					while (curX <= maxW) {
						DeviceImage.cached_clouds.drawImage(g, curX, -story_panel_height);
						curX += w;
					}
				}
				break;
			}

			g.setColor(DeviceImage.bg_color);
			g.fillRect(0, DeviceImage.bg_startY - story_panel_height, DeviceUtils.width,
					DeviceImage.bg_endY - DeviceImage.bg_startY);
		} else {
			g.setColor(0xFF131C47);
			g.fillRect(0, 0, viewWidth, viewHeight);
			lines_paint(g);
		}
	}

	/**
	 * Keeps the camera edges in object units (<< 10) for spawn placement.
	 */
	public void camera_tick() {
		map.camera_tick();
		this.camera_left = map.camera_left << 10;
		this.camera_right = map.camera_right << 10;
	}

	public void camera_moveCameraTo(OObject ootarget, MovingObject motarget, byte eventToCall, boolean smooth, byte speed) {
		map.camera_moveCameraTo(ootarget, motarget, eventToCall, smooth, speed);
	}

	/**
	 * Movement limits are widened to the whole map in object units before the map camera is
	 * unblocked.
	 */
	public void camera_unBlock() {
		MovingObject.map_test_x_min = 0;
		MovingObject.map_test_x_max = (mapWidth) << 10;
		MovingObject.map_test_y_min = 0;
		MovingObject.map_test_y_max = (mapHeight) << 10;

		map.camera_unBlock();
	}

	/**
	 * Advances one arm chain (0 left, 1 right). While the boss dies, index 0's call explodes the
	 * next node of both arms every 70 ms of the boss body's OObjectTime. Nodes 0 to 8 explode, and
	 * step 9 kills both hands.
	 */
	public void boss_tick(int index) {
		if (this.boss_dying) {
			if (index == 0 && boss_maite.OObjectTime - boss_lastNodeDying > 70) {
				boss_lastNodeDying = boss_maite.OObjectTime;
				boss_currentNodeDying++;
				if (boss_currentNodeDying < BOSS_AMOUNT_OF_NODE - 1) {
					MovingObject.createArtfact(this, (byte) 0, boss_pos[0][boss_currentNodeDying * 2], boss_pos[0][boss_currentNodeDying * 2 + 1], 0, 0, 0, 0, 0xFF, true);
					MovingObject.createArtfact(this, (byte) 0, boss_pos[1][boss_currentNodeDying * 2], boss_pos[1][boss_currentNodeDying * 2 + 1], 0, 0, 0, 0, 0xFF, true);
				} else if (boss_currentNodeDying == BOSS_AMOUNT_OF_NODE - 1) {
					boss_rightHand.askToKill();
					boss_leftHand.askToKill();
				}
			}

		} else {
			// Node 0 of each arm is pinned to the body on every call: the left one 34 px right and
			// 6 px up from the body's bottom, the right one 11 px right and 1 px up.
			boss_pos[0][0] = boss_maite.posX + 34816;
			boss_pos[0][1] = boss_maite.posY + boss_maite.height - 6144;
			boss_pos[1][0] = boss_maite.posX + 11264;
			boss_pos[1][1] = boss_maite.posY + boss_maite.height - 1024;

			// With boss_armReady the hands lead and node 9 follows them; otherwise the hands are
			// placed on node 9.
			if (boss_armReady) {
				boss_pos[1][18] = boss_rightHand.posX + boss_rightHand.width2;
				boss_pos[1][19] = boss_rightHand.posY + (boss_rightHand.height >> 1);
				boss_pos[0][18] = boss_leftHand.posX + boss_leftHand.width2;
				boss_pos[0][19] = boss_leftHand.posY + (boss_leftHand.height >> 1);
			} else {
				boss_rightHand.posX = boss_pos[1][18] - boss_rightHand.width2;
				boss_rightHand.posY = boss_pos[1][19] - (boss_rightHand.height >> 1);

				boss_leftHand.posX = boss_pos[0][18] - boss_leftHand.width2;
				boss_leftHand.posY = boss_pos[0][19] - (boss_leftHand.height >> 1);
			}
			int[] pos = boss_pos[index], vel = boss_vel[index];

			// Spring chain: each inner node is pulled toward its two neighbours
			int i2 = 2;
			for (int i = 1; i < BOSS_AMOUNT_OF_NODE - 1; i++) {
				int dX1 = pos[(i - 1) * 2] - pos[i2];
				int dY1 = pos[(i - 1) * 2 + 1] - pos[i2 + 1];
				int dX2 = pos[(i + 1) * 2] - pos[i * 2];
				int dY2 = pos[(i + 1) * 2 + 1] - pos[i2 + 1];
				int r1 = MovingObject.dApprox_optim(dX1, dY1);
				int r2 = MovingObject.dApprox_optim(dX2, dY2);
				// Each pull is the offset times dApprox_optim's factor, shifted right by 18, then
				// times K. Velocity is damped by 962/1024, about 6% per call, and clamped to ±1200
				// before the node moves. Nodes 0 and 9 are not moved by the chain.
				dX1 = dX1 * r1 >> 18;
				dY1 = dY1 * r1 >> 18;
				dX2 = dX2 * r2 >> 18;
				dY2 = dY2 * r2 >> 18;

				vel[i2] += (dX1 + dX2) * K;
				vel[i2 + 1] += (dY1 + dY2) * K;

				vel[i2] = vel[i2] * 962 >> 10;
				vel[i2 + 1] = vel[i2 + 1] * 962 >> 10;

				if (vel[i2] > BOSS_MAX_SPEED)
					vel[i2] = BOSS_MAX_SPEED;
				if (vel[i2] < -BOSS_MAX_SPEED)
					vel[i2] = -BOSS_MAX_SPEED;

				if (vel[i2 + 1] > BOSS_MAX_SPEED)
					vel[i2 + 1] = BOSS_MAX_SPEED;
				if (vel[i2 + 1] < -BOSS_MAX_SPEED)
					vel[i2 + 1] = -BOSS_MAX_SPEED;

				pos[i2] += vel[i2];
				pos[i2 + 1] += vel[i2 + 1];

				i2 += 2;
			}
		}
	}

	/**
	 * First attacks come randAbs(15000) + 2000 ms later on each side.
	 */
	public void boss_initBigBoss() {
		boss_nextLeftAttack = MovingObject.randAbs(15000) + 2000;
		boss_nextRightAttack = MovingObject.randAbs(15000) + 2000;

		boss_pos = new int[2][BOSS_AMOUNT_OF_NODE * 2];
		boss_vel = new int[2][BOSS_AMOUNT_OF_NODE * 2];

		int i, sX, sY, deltaX;

		sX = boss_maite.posX + 34816;
		sY = boss_maite.posY + boss_maite.height - 6144;
		// Both arms start as straight lines of nodes running left from their body anchors. They
		// are spaced (viewWidth << 8) / 10 apart: with viewWidth 480 that is 12288, or 12 px after
		// >> 10.
		deltaX = (viewWidth << 8) / BOSS_AMOUNT_OF_NODE;

		for (i = 0; i < BOSS_AMOUNT_OF_NODE; i++) {
			boss_pos[0][i * 2] = sX;
			boss_pos[0][i * 2 + 1] = sY;

			sX = sX - deltaX;
		}

		sX = boss_maite.posX + 11264;
		sY = boss_maite.posY + boss_maite.height - 1024;
		for (i = 0; i < BOSS_AMOUNT_OF_NODE; i++) {
			boss_pos[1][i * 2] = sX;
			boss_pos[1][i * 2 + 1] = sY;

			sX = sX - deltaX;
		}

		// The hands start on node 9 of their arm, in specialBoss, on team 1.
		boss_leftHand = new Agent(null, null, (byte) 27, (byte) 0, boss_pos[0][18], boss_pos[0][19], specialBoss);
		boss_rightHand = new Agent(null, null, (byte) 27, (byte) 0, boss_pos[1][18], boss_pos[1][19], specialBoss);

		boss_leftHand.TEAM = 1;
		boss_rightHand.TEAM = 1;
	}

	public void boss_paintBigBossArm(Graphics g, int node, int defaultX, int defaultY) {
		if (boss_dying) {
			int pnode = boss_currentNodeDying + 1;
		}
		int armX = defaultX - (boss_maite.posX >> 10);
		int armY = defaultY + (boss_maite.posY >> 10);
	}

	/**
	 * Locks the camera's Y and hands control of node 9 to the hands in boss_tick.
	 */
	public void boss_setBigBoss() {
		camera_lockY = true;

		boss_armReady = true;
	}

	public static void out(String out) {
	}

	/**
	 * Releases the stick: the knob goes back to the centre, with no pressed state and no direction
	 * flags.
	 */
	public void clearKey() {
		is_cm = false;
		x2 = x1;
		y2 = y1;
		clearKeyAll();
	}

	/**
	 * Sets one direction flag after clearing all of them; pointerDragged turns the flag into
	 * inputBuffer bits. A diagonal up key sets its flag only on the first call after ISUPRIGHT was
	 * restored, counting it in DeviceUtils.pointL1 or pointL2. Repeated calls then leave every
	 * flag clear.
	 */
	public void activateKey(int index) {
		clearKeyAll();
		switch (index) {
		case K_UP:
			ISUPRIGHT = true;
			key_up = true;
			break;
		case K_DOWN:
			ISUPRIGHT = true;
			key_down = true;
			break;
		case K_LEFT:
			ISUPRIGHT = true;
			key_left = true;
			break;
		case K_RIGHT:
			ISUPRIGHT = true;
			key_right = true;
			break;
		case K_LEFTUP:
			// Diagonal jump fires only once until another direction is chosen
			if (ISUPRIGHT) {
				DeviceUtils.pointL2++;
				ISUPRIGHT = false;
				key_leftUp = true;
				ISUPLEFT = true;
			}

			break;
		case K_RIGHTUP:

			if (ISUPRIGHT) {
				DeviceUtils.pointL1++;
				ISUPRIGHT = false;
				key_rightUp = true;
				ISUPLEFT = true;
			}

			break;
		case K_LEFTDOWN:
			ISUPRIGHT = true;

			key_leftDown = true;
			break;
		case K_RIGHTDOWN:
			ISUPRIGHT = true;

			key_rightDown = true;
			break;
		}
	}

	public void clearKeyAll() {

		key_up = false;
		key_down = false;
		key_left = false;
		key_right = false;
		key_leftUp = false;
		key_rightUp = false;
		key_leftDown = false;
		key_rightDown = false;

	}

	/**
	 * Must run after img_key0 has loaded, since the radius is half its height.
	 */
	public void initKey(int centerX, int centerY) {
		x1 = centerX;
		y1 = centerY;

		x2 = x1;
		y2 = y1;
		yuanR = img_key0.getHeight() / 2;

	}

	/**
	 * Updates held controls while a finger moves. The direction flag left by the previous event is
	 * written into inputBuffer first, replacing all bits, and held buttons are ORed back from
	 * their pointer flags. The stick is then recomputed from the new point for the next event.
	 */
	@Override
	protected void pointerDragged(int x, int y) {
		if (menu_curIndex == MENU_INDEX_INSTRUCTIONS) {
			qyhelp.pointerDragged(x, y);
		}

		// Nothing is steered while a menu is visible.
		if (!menuVisible) {
			int pointerId = DefaultVirtualDevice.pointerID;
			// point_h records which pointer steers (id 0 as 1, id 1 as 2), so only that pointer's
			// release clears the buffer.
			if (key_left || key_right || key_leftUp || key_rightUp || key_up || key_down) {
				if (DefaultVirtualDevice.pointerID == 0) {
					DeviceUtils.point_h = 1;
				}
				if (DefaultVirtualDevice.pointerID == 1) {
					DeviceUtils.point_h = 2;
				}
			}
			// Assignment replaces any button bits left in the buffer; the held buttons are added
			// back just below.
			if (key_left) {
				DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_LEFT;
			} else if (key_right) {
				DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_RIGHT;
			} else if (key_leftUp) {
				DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_UPLEFT;
			} else if (key_rightUp) {
				DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_UPRIGHT;
			} else if (key_up) {
				DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_UP;
			} else if (key_down) {
				DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_DOWN;
			}

			// The pointer flags set by pointerPressed keep these buttons held while any finger
			// drags.
			if (DeviceUtils.pointk) {
				is_fire = true;
				is_gren = false;
				is_upfire = false;
				is_car = false;
				DeviceUtils.inputBuffer |= DeviceUtils.FF_KEY_FIRE;
			}
			if (DeviceUtils.pointk1) {
				is_gren = true;
				is_upfire = false;
				is_fire = false;
				is_car = false;
				DeviceUtils.inputBuffer |= DeviceUtils.FF_KEY_BULLET_SKIP;
			}
			if (DeviceUtils.pointk2) {
				is_upfire = true;
				is_fire = false;
				is_gren = false;
				is_car = false;
				DeviceUtils.inputBuffer |= DeviceUtils.FF_KEY_POUND;
			}
			x4 = x;
			y4 = y;
			int d = ((x1 - x4) * (x1 - x4) + (y1 - y4) * (y1 - y4));
			stickDist = sqrt(d);
			// Outside the zone, only the pointer that last pressed the stick (dian) releases it,
			// so a second finger dragging elsewhere does not reset the stick.
			if (stickDist > yuanR + fw) {
				if (pointerId == dian) {
					clearKey();
				}
			} else {
				is_cm = true;

				x2 = x;
				y2 = y;
				// The same sine split and rim clamp as in pointerPressed.
				if (stickDist > yuanR) {
					if (x1 != x2 && y1 != y2) {
						absDy = Math.abs((y1 - y2));
						absDx = Math.abs((x2 - x1));
						len = stickDist;

						sin = absDy / len;
						cos = absDx / len;

						byte tempFx = 0;
						if (x2 > x1 && y2 < y1) {
							tempFx = 5;
							if (sin <= sin22)
								activateKey(K_RIGHT);
							else if (sin <= sin67)
								activateKey(K_RIGHTUP);
							else
								activateKey(K_UP);
						} else if (x2 > x1 && y2 > y1) {
							tempFx = 7;
							if (sin <= sin22)
								activateKey(K_RIGHT);
							else if (sin <= sin67)
								activateKey(K_RIGHTDOWN);
							else
								activateKey(K_DOWN);
						} else if (x2 < x1 && y2 < y1) {
							tempFx = 4;
							if (sin <= sin22)
								activateKey(K_LEFT);
							else if (sin <= sin67)
								activateKey(K_LEFTUP);
							else
								activateKey(K_UP);
						} else if (x2 < x1 && y2 > y1) {
							tempFx = 6;
							if (sin <= sin22)
								activateKey(K_LEFT);
							else if (sin <= sin67)
								activateKey(K_LEFTDOWN);
							else
								activateKey(K_DOWN);
						}

						len = yuanR;
						absDy = sin * len;
						absDx = cos * len;
						if (tempFx == 5) {
							x2 = x1 + (int) absDx;
							y2 = y1 - (int) absDy;
						} else if (tempFx == 7) {
							x2 = x1 + (int) absDx;
							y2 = y1 + (int) absDy;

						} else if (tempFx == 4) {
							x2 = x1 - (int) absDx;
							y2 = y1 - (int) absDy;

						} else if (tempFx == 6) {
							x2 = x1 - (int) absDx;
							y2 = y1 + (int) absDy;
						}
					} else {
						if (x1 == x2) {
							if (y2 > y1) {
								y2 = y1 + yuanR;
								activateKey(K_DOWN);
							} else {
								y2 = y1 - yuanR;
								activateKey(K_UP);
							}
						}
						if (y1 == y2) {
							if (x2 > x1) {
								x2 = x1 + yuanR;
								activateKey(K_RIGHT);
							} else {
								x2 = x1 - yuanR;
								activateKey(K_LEFT);
							}
						}
					}

				} else {

					absDy = Math.abs((y1 - y2));
					absDx = Math.abs((x2 - x1));
					len = stickDist;
					// Exactly on the centre no direction changes.
					if (len < 1) {
						return;
					}
					sin = absDy / len;
					cos = absDx / len;

					if (x2 >= x1 && y2 <= y1) {
						if (sin <= sin22)
							activateKey(K_RIGHT);
						else if (sin <= sin67)
							activateKey(K_RIGHTUP);
						else
							activateKey(K_UP);
					} else if (x2 >= x1 && y2 >= y1) {
						if (sin <= sin22) {
							activateKey(K_RIGHT);

						} else if (sin <= sin67) {
							activateKey(K_RIGHTDOWN);

						} else {

							activateKey(K_DOWN);
						}
					} else if (x2 <= x1 && y2 <= y1) {
						if (sin <= sin22)
							activateKey(K_LEFT);
						else if (sin <= sin67)
							activateKey(K_LEFTUP);
						else
							activateKey(K_UP);
					} else if (x2 <= x1 && y2 >= y1) {
						if (sin <= sin22) {
							activateKey(K_LEFT);
						} else if (sin <= sin67) {
							activateKey(K_LEFTDOWN);
						} else {
							activateKey(K_DOWN);
						}

					}
				}

			}

		}

	}

}
