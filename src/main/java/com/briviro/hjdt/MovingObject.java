/*
 * Implements the shared game entity behind every bullet, bonus, static prop, particle, artefact,
 * floating score, walker, enemy and boss, with a large set of static tables and level state that
 * all instances share. initForGame must run first: it stores the InGame, the map bounds, the tile
 * lookup tables and the per-column slope profiles that move() reads. Each frame tick() selects
 * behaviour by mo_type and usually ends in tick(dx, dy), which applies gravity, picks the opposing
 * team list and calls move(). move() sweeps the object through the tile map, then
 * col_check_and_move and col_check_attack find overlapping objects and hand each one to
 * col_feedback, which deals damage, gives pick-ups and enters vehicles. Objects remove themselves
 * through askToKill, which queues them on game.deleteList; delete() later unlinks them and
 * notifies spawners and creators. Positions and speeds are fixed point with 10 fractional bits, y
 * grows upward, and draw() flips y into screen space.
 */
package com.briviro.hjdt;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Players, enemies and bosses are the Agent subclass: several branches cast this or the other
 * object to Agent, and in move() a failed cast is simply caught.
 */
public class MovingObject
{
    // ----------- Box TYPE --------------------------------------------------
    public static final int BOX_L = 0;
    public static final int BOX_T = 1;
    public static final int BOX_R = 2;
    public static final int BOX_B = 3;
    /**
     * DUR_COUNT, FRAME_ID, ACTION_ID and PAGE_ID index the four slots of aniData, which holds the
     * animation cursor that setAction resets and nextFrame advances.
     */
    public static final int DUR_COUNT = 3;
    public static final int FRAME_ID = 0;
    public static final int ACTION_ID = 1;
    public static final int PAGE_ID = 2;

    // --------------------------------------------------------------------
    public static final byte MO_TYPE_GAME = -1;
    public static final byte MO_TYPE_GENERIC = 0;
    public static final byte MO_TYPE_PLAYER = 1;
    public static final byte MO_TYPE_PARTICLE = 2;
    public static final byte MO_TYPE_BULLET = 3;
    public static final byte MO_TYPE_ARTEFACT = 4;
    public static final byte MO_TYPE_ENEMY = 5;
    public static final byte MO_TYPE_DEBRIS = 6;
    public static final byte MO_TYPE_STATIC = 7;
    public static final byte MO_TYPE_BONUS = 8;
    public static final byte MO_TYPE_SPECIAL_FX = 9;
    public static final byte MO_TYPE_SKIRMISH = 10;
    public static final byte MO_TYPE_WALKER = 11;
    public static final byte MO_TYPE_BOSS = 12;
    public static final byte MO_TYPE_NUMBER = 13;
    public static final byte MO_TYPE_FIRE = 14;
    public static final byte MO_TYPE_STRNUMBER = 15;

    // --------------GFX-----------------------------------------------------------------
    public static final byte GFX_CRATE = 0;
    public static final byte GFX_EGG = 1;
    public static final byte GFX_EGG_DEAD = 2;
    public static final byte GFX_FREEZER = 3;
    public static final byte GFX_EXPLOSION_RED = 4;
    public static final byte GFX_EXPLOSION_GREEN_L = 5;
    public static final byte GFX_EXPLOSION_GREEN_R = 6;
    public static final byte GFX_SMOKE = 7;
    public static final byte GFX_FLYING = 8;
    public static final byte GFX_LIGHTUNIT = 9;
    public static final byte GFX_HEAVYUNIT = 10;
    public static final byte GFX_ROLLING_HIT_LEFT = 11;
    public static final byte GFX_ROLLING_HIT_RIGHT = 12;
    public static final byte GFX_ROLLING_UP_LEFT = 13;
    public static final byte GFX_ROLLING_UP_RIGHT = 14;
    public static final byte GFX_ROLLING_DOWN_LEFT = 15;
    public static final byte GFX_ROLLING_DOWN_RIGHT = 16;
    public static final byte GFX_ROLLING_FIRE_LEFT = 17;
    public static final byte GFX_ROLLING_FIRE_RIGHT = 18;
    public static final byte GFX_ROLLING_ROL_LEFT = 19;
    public static final byte GFX_ROLLING_ROL_RIGHT = 20;
    public static final byte GFX_BULLET_ENEMY1 = 21;
    public static final byte GFX_BULLET_ENEMYGRENADE = 22;
    public static final byte GFX_BULLET_MACHINEGUN = 23;
    public static final byte GFX_BULLET_SINGLE = 24;
    public static final byte GFX_BULLET_LASER = 25;
    public static final byte GFX_BULLET_FLAME = 26;
    public static final byte GFX_BULLET_GRENADE = 27;
    public static final byte GFX_BULLET_EXPLODEFRAME = 28;
    public static final byte GFX_BULLET_ROCKET = 29;
    public static final byte GFX_BULLET_CANNONBALL = 30;
    public static final byte GFX_WALKER = 31;
    public static final byte GFX_PLAYER = 32;

    // game
    public static final byte GFX_AMOUNT = 33;

    /**
     * RGB components and HUD pixel positions kept as constants next to the sprite codes.
     */
    public static final short GFX_HEALTH_COLOR_BOSS_R = 0;
    public static final short GFX_HEALTH_COLOR_BOSS_G = 0;
    public static final short GFX_HEALTH_COLOR_BOSS_B = 255;
    public static final short GFX_HEALTH_COLOR_DEAD_R = 255;
    public static final short GFX_HEALTH_COLOR_DEAD_G = 0;
    public static final short GFX_HEALTH_COLOR_DEAD_B = 0;
    public static final int GFX_HEALTH_X = 3;
    public static final int GFX_HEALTH_Y = 24;
    public static final int GFX_HEALTH_Y2 = 31;
    public static final int GFX_WEAPON_X = 3;
    public static final int GFX_WEAPON_Y = 3;
    public static final byte LIFE_POS_X_END = 15;
    public static final byte LIFE_POS_Y = 3;

    /**
     * Values stored in artefact_type; tick() divides the x speed of ARTEFACT_SMOKE each frame, and
     * the special effect branch treats the two explosion kinds as falling sparks that stop on the
     * ground.
     */
    public static final byte ARTEFACT_EXPLOSION_RED = 0;
    public static final byte ARTEFACT_EXPLOSION_GREEN = 1;
    public static final byte ARTEFACT_SMOKE = 2;
    public static final byte ARTEFACE_DEBRIS_GREEN = 3;
    public static final byte ARTEFACE_DEBRIS_METAL = 4;

    /**
     * Debris kinds, numbered from 1.
     */
    public static final byte DEBRIS_METAL = 1;
    public static final byte DEBRIS_ALIEN = 2;
    public static final byte DEBRIS_GUN_LEFT = 3;
    public static final byte DEBRIS_GUN_RIGHT = 4;

    // -----------Player type----------------------------------------------------------
    public static final byte PLAYER_TYPE_PLAYER = 0;
    public static final byte PLAYER_TYPE_MECH = 1;
    public static final byte PLAYER_TYPE_ENEMY = 2;
    public static final byte PLAYER_TYPE_BOT = 3;
    public static final byte PLAYER_TYPE_BOSS = 4;
    /**
     * TEAM_A objects are tested against game.team_b and TEAM_B objects against game.team_a in
     * tick(dx, dy); col_check_and_move also skips any candidate whose TEAM equals its own.
     */
    public static final byte TEAM_A = 0;
    public static final byte TEAM_B = 1;
    public static final byte TEAM_NONE = -1;

    // AMMO
    public static final int AMMO_UNLIMITED = -1;

    // ----------------------Physic constants------------------------------------------
    public static final int GRAVITY = 3000;
    public static final int GRAVITY_MAX = -15360; // Limit downward movement speed

    // -----------Special Modes------------------------------------------------

    public static final byte SPECIAL_MODE_NONE = 0;
    public static final byte SPECIAL_MODE_QUADDAMAGE = 1;
    public static final byte SPECIAL_MODE_INVINCIBILITY = 2;

    // Special Item Bonus Times
    public static final short SPECIAL_TIME_QUAD = 10000;
    public static final int SPECIAL_TIME_INVINCIBILITY_DEF = 2000;
    public static final int SPECIAL_TIME_INVINCIBILITY_SPE = -5536;

    public static int SPECIAL_TIME_INVINCIBILITY = 2000;

    // Pattern transition
    public static final byte PATTERN_FALL = -1;

    /**
     * FACING values share the byte with the DIR_ codes, and FACING_LEFT equals DIR_RIGHT
     * numerically, so each comparison has to use the family the field currently holds; vertical
     * bullets, for example, store DIR_LEFT in facing.
     */
    public static final byte FACING_LEFT = 2;
    public static final byte FACING_RIGHT = 5;

    // Weapons
    public static final byte WEAPON_STATUS_IDLE = 0;
    public static final byte WEAPON_STATUS_PRE = 1;
    public static final byte WEAPON_STATUS_FIRE = 2;
    public static final byte WEAPON_STATUS_POST = 3;

    /**
     * Weapon and bullet type codes index b_enemy_energy, b_enemy_speed, b_weapon_delay,
     * b_enemy_adder, the four-entry rows of b_actions and DeviceImage.ANI_BULLET_NAME;
     * WEAPON_TYPE_SHOULIUDAN and WEAPON_TYPE_ENEMY_FIRST share the value 6.
     */
    public static final byte WEAPON_TYPE_SINGLE = 0;
    public static final byte WEAPON_TYPE_ZHUJIAO_JIQIANG = 1;
    public static final byte WEAPON_TYPE_ZHUJIAO_SANDAN = 2;
    public static final byte WEAPON_TYPE_ZHUJIAO_DAODANQIANG = 3;
    public static final byte WEAPON_TYPE_ZHUJIAO_JIGUANG = 4;
    public static final byte WEAPON_TYPE_ZHANCHE_PAODAN = 5;
    public static final byte WEAPON_TYPE_SHOULIUDAN = 6;
    public static final byte WEAPON_TYPE_ENEMY_FIRST = 6;
    public static final byte WEAPON_TYPE_ENEMY_ZIBAO = 7;
    public static final byte WEAPON_TYPE_ENEMY_ZIDAN = 8;
    public static final byte WEAPON_TYPE_ENEMY_TANKEPAODAN = 9;
    public static final byte WEAPON_TYPE_ENEMY_ZHANCHEPAODAN = 10;
    public static final byte WEAPON_TYPE_ENEMY_PANJUNDAODAN = 11;
    public static final byte WEAPON_TYPE_ENEMY_WAIXINGRENJIGUANG = 12;
    public static final byte WEAPON_TYPE_ENEMY_DUWU = 13;
    public static final byte WEAPON_TYPE_ENEMY_FEIDAO = 14;
    public static final byte WEAPON_TYPE_ENEMY_BOSS1DAODAN = 15;
    public static final byte WEAPON_TYPE_ENEMY_BOSS2PAODAN = 16;
    public static final byte WEAPON_TYPE_ENEMY_BOSS4JIGUANG = 17;
    public static final byte WEAPON_TYPE_ENEMY_BOSS5JIGUANG = 18;
    public static final byte WEAPON_TYPE_ZHUJIAO_BISHOU = 19;
    public static final byte WEAPON_TYPE_MINE = 20;
    public static final byte WEAPON_TYPE_ENEMY_LAST = 22;
    public static final byte WEAPON_TYPE_SATELLITE = 23;

/////////////////////////////////////////////////////////////////////////////
    // All
    public static final byte DIR_LEFT = 1;
    public static final byte DIR_RIGHT = 2;
    public static final byte DIR_UP = 4;
    public static final byte DIR_LEFT_UP = 5;
    public static final byte DIR_RIGHT_UP = 6;
    public static final byte DIR_DOWN = 8;
    public static final byte DIR_LEFT_DOWN = 9;
    public static final byte DIR_RIGHT_DOWN = 10;

    // Bullets
    public static final byte BULLET_TIME_MIN_VALUE_TO_ACTIVATE = 100;

    // Egg
    public static final long EGG_ACTIVATION_TIME = 5000L;
    public static final long EGG_ACTIVATION_WARNING = 3000L;

    // Satellite
    public static final short SATELLITE_ACCEL_X = 150;
    public static final short SATELLITE_ACCEL_Y = 100;
    public static final short SATELLITE_CLOSE_RANGE = 10000;
    public static final short SATELLITE_CLOSE_XRANGE = 26000;
    public static final short SATELLITE_MAX_SPEED_X = 2048;
    public static final short SATELLITE_MAX_SPEED_Y = 200;
    public static final int SATELLITE_MIN_DY = 49152;

    // ---------------Master Level objects----------------------------------------------
    public static int map_test_x_min;
    public static int map_test_y_min;
    public static int map_test_x_max;
    public static int map_test_y_max;

    /**
     * Level geometry in fixed point: MAX_X and MAX_Y are the map size, DIV_X and DIV_Y one tile,
     * BLOCK_0 the base ground height inside a tile, collision_map the per-column height profiles
     * built by initForGame, and collision_dist the BLOCK_0 those profiles were built for.
     */
    public static int MAX_X;
    public static int MAX_Y;
    public static int BLOCK_0 = 15360;
    public static int DIV_X = 24576;
    public static int DIV_Y = 24576;
    public static int[][] collision_map;
    public static int collision_dist;

    /**
     * map[cellX][cellY] holds a tile index, with -1 for empty; b_list, a_list and np_list are
     * indexed by that tile and say whether it is a surface, which collision_map row to use (-1 for
     * none) and whether it blocks sideways motion; groundCells[cellX] is the ground row of each
     * column.
     */
    public static short[][] map;
    public static boolean[] b_list;
    public static byte[] a_list;
    public static boolean[] np_list;
    public static byte[] groundCells;

    // ----------------Master level players & objects pointers----------------------------------------------
    public static MovingObject curJt;
    public static MovingObject boss1;
    public static MovingObject walker_arrow;
    /**
     * Score of the current level; resetLevelStatistics adds it to totalScore and clears it.
     */
    public static long playerScore;

    public static long totalScore;
    public static long totalPlayingTime;

    /**
     * Player state carried between levels; updateSmallLevelPlayerInfo fills it from the local
     * player, resetSmallLevelPlayerInfo and resetPlayerWeapon clear it, and bonus pick-ups update
     * the weapon and ammo parts directly.
     */
    public static byte playerWeaponType = 0;
    public static int playerAmmo = 0;
    public static int playerMineAmmo = 0;
    public static int playerRenzhi = 0;
    public static int playerLife = 0;
    public static int playerMaxLife = 0;
    public static int playerFrame = 0;
    public static boolean playerUseWalker = false;
    public static int playerWalkerMaxLife = 0;
    public static int playerWalkerLife = 0;
    public static MovingObject playerWalker = null;

    /**
     * Match statistics counters.
     */
    public static int s_deaths;
    public static int s_flag_a;
    public static int s_flag_b;
    public static int s_frag_a;
    public static int s_frag_b;
    public static int s_hitPointsLost;
    public static int s_hitPointsTaken;
    public static int s_kills;

    // ----------------Loaded tables----------------------------------------------
    public static byte[] BG_ADDER;
    public static int[] BG_COLOR;
    public static int[] BG_OFFSETS;
    public static short[] HAND_DELAYS;
    public static int[] MAITE_MAX_DURATIONS;
    public static int[] MAITE_MIN_DURATIONS;
    public static byte[] SATELLITE_SHOT;
    public static short[][][] act_commands;
    public static byte[][][] act_transitions;
    public static short[][][] ai_commands;
    public static byte[][][] ai_transitions;
    public static byte[][][] allFrames;
    public static byte[] b_actions;
    public static byte[] b_enemy_adder;
    public static short[] b_enemy_energy;
    public static byte[] b_enemy_speed;
    public static boolean[] b_weapon_auto;
    public static short[] b_weapon_delay;
    public static byte[] bonusFrame_to_weapon;
    public static int[] cos;
    public static byte[] enemy_explosion_colors;
    public static byte[] enemy_lut_sizes;
    public static byte[] flamet_fire_l;
    public static byte[] flamet_fire_r;
    public static byte[] flamet_idle_l;
    public static byte[] flamet_idle_r;
    public static byte[] flying_frames;
    public static byte[] lut_a;
    public static byte[] lut_bullets;
    public static long[] lut_delays;
    public static byte[][] lut_frames;
    public static boolean[] lut_params;
    public static int newIndex;
    public static byte[] player_frm_die_l;
    public static byte[] player_frm_die_l2;
    public static byte[] player_frm_die_r;
    public static byte[] player_frm_die_r2;
    public static int[][] player_head_offsets_1;
    public static int[][] player_head_offsets_11;
    public static int[][] player_head_offsets_3;
    public static int[][] player_head_offsets_33;
    public static byte[] player_map_head;
    public static byte[] player_map_head2;
    public static short[] players_characteristics;
    public static byte[][][] pre_enemy_byteChars;
    public static byte[] pre_enemy_createSmokeShadow;
    public static short[][][] pre_enemy_shortChars;
    public static byte[] remapBonuses;
    public static byte[] remapWeaponToBonus;
    public static short[][] scores_for_enemies;
    public static short[] stationary_delays;
    public static int[] walker_offsets;
    public static byte[] weapon_gfx;

    /**
     * Single generator behind rand(), randAbs() and getRandom().
     */
    public static Random rand = new Random();
    /**
     * Nine bytes that loadEnemies reads from the stream, whatever count byte precedes them.
     */
    public static byte[] bots_behaviours = new byte[9];
    public static int AIR_STEP_X = 2048;
    public static byte[] boss1B_actions = new byte[0];
    public static long ROCKET_TIME = 0L;
    /**
     * x, y pairs of anchor offsets.
     */
    public static byte[] boss4_anchor = {-105, 80, -80, 85, 80, 85, 105, 80};
    /**
     * x, y pairs of anchor offsets, replaced by loadEnemies with the loaded table.
     */
    public static byte[] enemy_anchor = {-30, 40, 10, 20, 10, 20, 10, 20, 0, 0, 10, 20, 10, 40, 0, 0, 10, 40, 10, 20,
            10, 40, 10, 20};
    // Score / bonus value per bonus frame
    public static int[] prop = {0, 30000, 1000, 5000, 10000, 8000, 0, 1000, 500, 100, 0, 100, 1, 2, 3, 4, 5, -1};
    /**
     * Indexed by Agent.agent_type in statusChangedNotification; ENEMY_BOSS1_C and ENEMY_BOSS1_LR
     * override their entry with 2000 and ENEMY_BOSS2 with 800.
     */
    public static int[] enemyScores = {110, 130, 150, 155, 0, 120, 220, 400, 270, 100, 250, 160, 8000, 8000, 13000,
            20000, 26000, 30000};
    /**
     * Set to OObjectTime when the player enters a vehicle and cleared by the level snapshot and
     * reset methods.
     */
    public static long zhancheTime = 0L;
    // Alternates between the two sound players
    public static int soundPlayerToggle = 0;
    /**
     * Small index tables.
     */
    public static byte[] tamaBullet = {3, 1, 2, 0, 6};
    public static byte[] tamaAni = {0, 1};
    public static byte tamaJiangshi = 2;
    public static byte tamaZhanche = 3;

    // COLLISION
    public int col_oldPosX;
    public int col_oldPosY;
    public int col_orgSpeedX;
    public int col_orgSpeedY;

    /**
     * Box in fixed point covering the last move, written by col_precalcBoundingBox and read by the
     * other object's col_hasCollidedWithObject.
     */
    public int col_sX;
    public int col_eX;
    public int col_sY;
    public int col_eY;

    /**
     * Remaining movement allowance on each axis; collision passes reset it to abs(speed) and
     * col_testMove lowers it to the distance travelled before contact.
     */
    public int col_colX;
    public int col_colY;
    /**
     * Records whether the last box computation used the attack box instead of the collision box.
     */
    public boolean isColAttBox;
    // -----------------------------------------------

    public int color_part_sR, color_part_sG, color_part_sB;
    public int color_fadeR, color_fadeG, color_fadeB;
    /**
     * Per-frame boxes from the current animation, switched between the left and right versions by
     * setDir.
     */
    short[][] colBox;
    short[][] attBox;
    /**
     * Timestamp reused by several behaviours: the vehicle cooldown, control point contact and the
     * flier's smoke toggle.
     */
    public long lastAnimeTime;
    // ------------------THE OBJECT--------------------------------------------

    public int posX, posY;
    public int speedX, speedY;
    /**
     * Speeds a bullet passes to tick(dx, dy) every frame; move() copies the resulting y speed back
     * into bullet_speedY for gravity bullets so the arc continues.
     */
    public int bullet_speedX;
    public int bullet_speedY;

    // Object physic size
    public int width;
    public int height;
    public int width2;

    /**
     * When true, a bullet that lands runs askToBullet; SANDAN bullets clear it.
     */
    public boolean killOnGround = true;
    /**
     * Weapon type of a bullet, indexing the b_ tables.
     */
    public byte type = 0;
    /**
     * Index into bulletsHits; only bullets from the local player set it, so -1 means the hit is
     * not counted.
     */
    public byte parent_weapon = -1;

    // Current displayed frame
    public byte static_frame, curFrame, frame;
    public boolean isAnimated;
    public boolean createSmoke;
    public byte oldFrame;
    /**
     * Milliseconds per animation step; floating numbers reuse it to store the value they show.
     */
    public long anime_delay = 70L;
    public boolean airing_cycleFrames = true;
    /**
     * With isUseAni set, the object draws through ani and its boxes; otherwise frm_body images are
     * drawn and the size comes from width and height.
     */
    public Animation ani;
    public boolean isUseAni;
    public DeviceImage[] frm_body;
    public DeviceImage[] frm_head;
    public byte[] map_head;
    public byte[][] myFrames;
    public int head_offsets[][];
    public byte[] cur_frm; // Current frame animation
    public byte takeFrame;

    // ---------------- MOVING INFO ----------------------------------------------------

    // Old screen position
    public int prevPosX = 0, prevPosY = 0;
    public byte prevFacing = 0;

    /**
     * Behaviour switches: gravity, whether other objects collide with this one, and whether the
     * level node must be looked up again.
     */
    public boolean isGravityApplicable = true;
    public boolean isHittable = true;
    public boolean mustRecalculateLevelNode = true;
    public boolean isMoving;

    public boolean isAiring;
    /**
     * isOnSpirit means the object stands on another object, with OnSpiritY as the y to hold;
     * hitBottom is set by the tile sweep when sideways motion is blocked.
     */
    public boolean isOnSpirit, isOnGround, isFixed, isTraversable, hitBottom,
            hitHorizontaly, isHit, hitEnemy;
    public int OnSpiritY;
    /**
     * Side the last bullet came from; killBOT uses it to choose the death frames.
     */
    public byte hit_facing;

    public byte mo_type = 0;
    /**
     * Default facing and team for a new object.
     */
    public byte facing = FACING_LEFT;
    public byte TEAM = TEAM_A;

    // ------------------- TIMING INFO
    // -----------------------------------------------------------------------
    public long hitDelay = 600L;
    public long last_hitTime;

    /**
     * container is the list this object is linked into and that delete() unlinks it from;
     * staticCreator is the level object notified when this object dies.
     */
    public OObject container;
    public OObject staticCreator;

    /**
     * Fixed-point offset constant.
     */
    public static final int smoke_offset = 6144;
    // -----------------------------------------------------------------------------------------------
    public static final int BOT_MIN_DISTANCE_FIRE_MIN = 20480;
    public static final int BOT_MIN_DISTANCE_TO_CHANGE = 512000;
    public static final int BOT_MIN_DISTANCE_TO_FIRE = 133120;
    public static final int BOT_MIN_DISTANCE_CLOSE = 5120;
    /**
     * Per-instance distance threshold.
     */
    public int BOT_TEAMATE_MIN_DISTANCE = 60000;
    public static final byte SCORE_HIT = 0;
    public static final int SCORE_MAITE = 150000;
    public static final short SCORE_TOILET = 12000;
    public static final short SCORE_BOT = 500;
    public static final short SCORE_DOM = 200;
    public static final short SCORE_FLAG = 700;
    public static final byte SCORE_BONUS = 50;
    public static final short SCORE_STATIC_FREEZER = 250;
    public static final byte SCORE_STATIC_CRATE = 100;
    // ----------------------------- PLAYER BEHAVIOURS----------------------------------------------------
    public boolean gangtie = false;
    public boolean isPass = true;
    /**
     * bulletLife on a shooter is set true by each of its bullets while they tick and false by
     * askToKill; isEnergyDead makes askToBullet zero the energy so an ending bullet stops dealing
     * damage.
     */
    boolean isParentAtt = false;
    boolean isAttackCol = false;
    boolean renzhiCol = false;
    boolean renzhi = false;
    boolean isEnergyDead = true;
    boolean bulletLife = false;
    /**
     * Bullet counters.
     */
    int bulletCnt = 1;
    int bulletNum = 0;
    public int change = 0;
    /**
     * fireAct marks an attack in progress for contact damage; deadAct marks a bullet or object
     * that has started its ending action.
     */
    boolean fireAct = false;
    boolean deadAct = false;
    /**
     * passFacing holds the facing that move() refuses to walk toward, set by enemy contact and
     * reset to -1 by each collision pass; noPass reports that the refusal happened.
     */
    boolean noPass = false;
    int passFacing = 0;
    /**
     * Fixed-point offset from the shooter to an attached bullet, mirrored when the shooter faces
     * left.
     */
    int totalOffsX = 0;
    int totalOffsY = 0;
    /**
     * life runs from 0 to maxLife; life_adder is added each tick for bullets, particles and
     * numbers; life -1 makes addLife ignore all changes, and -2 marks a taken bonus or flag.
     */
    public int maxLife = 255;
    public int life = 255;
    public int life_adder = -5;

    /**
     * Frame of a bonus to drop when this enemy dies, or -1.
     */
    byte todoBossDropWeapon = -1;

    // -----------------BULLETS INFO------------------------------------------------------------------------
    public int bullet_energy;
    public byte bullet_facing;
    /**
     * Bullet timing fields.
     */
    public long bullet_delay, bullet_time;
    /**
     * parent is the shooter, whose team, facing and anchor the bullet copies.
     */
    public MovingObject parent;
    public MovingObject zhanche;

    // ------------------- EGG INFO-------------------------------------------------------
    public long egg_activation_time;
    public boolean egg_cannotCreateEnemy;
    public boolean egg_isActivated;
    public long egg_lastBlinkTime;

    /**
     * Artefact or special effect kind, one of the ARTEFACT_ values.
     */
    public byte artefact_type;

    // ------------------- LEVEL NODE INFO-------------------------------------------------------

    public boolean getNodes;
    public OObject levelNode;
    /**
     * Per-object clock taken each tick from the team's game time, so bullet time can slow one
     * team.
     */
    public long OObjectTime;

    /**
     * Gravity subtracted per tick; the frame 4 flier reuses it as a phase counter.
     */
    public int GRAVITY_USED = 3000;
    /**
     * Vertical pixel offset added when drawing; the walker uses -10.
     */
    public int addOffsetY;
    /**
     * Bullet steering modes read by tick(): b_following checks the distance to the local player,
     * b_dis the distance to the parent.
     */
    boolean b_following = false;
    boolean b_dis = false;
    /**
     * Sound ids for spawning and dying, -1 for none.
     */
    byte birthMusic = -1;
    byte deadMusic = -1;

    /**
     * Animation cursor: current frame, action, page within the action and ticks spent on the page.
     */
    public int[] aniData = new int[4];
    /**
     * Page to loop back to when the action repeats; setAction stores the caller's reset page here,
     * and -1 loops to page 0.
     */
    public int restoreActionID = aniData[0];
    /**
     * Forced frame for drawSprite; -1 uses the animation's current frame.
     */
    public int actFrame = -1;
    /**
     * isNeedloop repeats the action at its end, otherwise the last page holds; isActionOver is set
     * when the last page finishes.
     */
    public boolean isNeedloop = true;
    public boolean isActionOver;

    /**
     * Counts draws while invincible so every third one is skipped, making the sprite blink.
     */
    byte invincibleBlinkCount = 0;
    /**
     * Damage cooldown: addLife ignores further damage until tick() clears the flag 100 ms after
     * byHitTime.
     */
    boolean isByHit = false;
    long byHitTime = 0L;
    /**
     * Shooter flag that changes bullet action, gravity and offsets in createBullet and tick.
     */
    public boolean isYshoot = false;

    /**
     * Reused per kind: carried ammo for bonuses, a bob offset from 0 to 5 for static frame 3; the
     * second field is the bob step or a control point index.
     */
    public byte anim_offs_y;
    public byte anim_offs_y_dir_skirmish_index = 1;

    /**
     * Game instance shared by all objects, set by initForGame.
     */
    public static InGame game;

    /**
     * Frame indexes for the basic animation set.
     */
    public static final byte FRAME_WALK_LEFT = 0;
    public static final byte FRAME_WALK_RIGHT = 1;
    public static final byte FRAME_IDLE_LEFT = 2;
    public static final byte FRAME_IDLE_RIGHT = 3;
    public static final byte FRAME_LAND_LEFT = 4;
    public static final byte FRAME_LAND_RIGHT = 5;
    public static final byte FRAME_AIR_UP_LEFT = 6;
    public static final byte FRAME_AIR_DOWN_LEFT = 7;
    public static final byte FRAME_AIR_UP_RIGHT = 8;
    public static final byte FRAME_AIR_DOWN_RIGHT = 9;
    public static final byte FRAME_HIT_LEFT = 10;
    public static final byte FRAME_HIT_RIGHT = 11;
    public static final byte FRAME_AMOUNT = 12;

    /**
     * Values of Agent.agent_type, indexing enemyScores; every type above ENEMY_BOSS1_C lowers
     * Agent.bossIndex when deleted.
     */
    public static final byte ENEMY_BIANYIGUAIWU = 0;
    public static final byte ENEMY_BUQIANGBING = 1;
    public static final byte ENEMY_DUNPAIPING = 2;
    public static final byte ENEMY_MUNAIYI = 3;
    public static final byte ENEMY_RENZHI = 4;
    public static final byte ENEMY_SHAFEI = 5;
    public static final byte ENEMY_DIFANGZHANCHE = 6;
    public static final byte ENEMY_FEIDIE = 7;
    public static final byte ENEMY_PANJUNDAODANCHE = 8;
    public static final byte ENEMY_SHOULEIBING = 9;
    public static final byte ENEMY_TANKE = 10;
    public static final byte ENEMY_WAIXINGREN = 11;
    public static final byte ENEMY_BOSS1_C = 12;
    public static final byte ENEMY_BOSS1_LR = 13;
    public static final byte ENEMY_BOSS2 = 14;
    public static final byte ENEMY_BOSS3 = 15;
    public static final byte ENEMY_BOSS4 = 16;
    public static final byte ENEMY_BOSS5 = 17;
    public static final byte ENEMY_LIGHTUNIT = 19;
    public static final byte ENEMY_SATELLITE2 = 20;
    public static final byte ENEMY_STARFISH = 21;
    public static final byte ENEMY_BOSS_TOILET = 22;
    public static final byte ENEMY_BOSS_MAITE = 23;
    public static final byte ENEMY_BOSS_HAND = 24;

    /**
     * Boss speed cap.
     */
    public static final short BOSS2_MAX_SPEED_Y = 100;

    // ---------------------------Bosses----------------------------------------------
    public static final byte TOILET_PATTERN_STAY = 0;
    public static final byte TOILET_PATTERN_PREPARE = 1;
    public static final byte TOILET_PATTERN_ATTACK = 2;

    public static final byte MAITE_RANDOM_MOVE = 0;
    public static final byte MAITE_ATTACK = 1;
    public static final byte MAITE_ANGRY = 2;
    public static final byte MAITE_NORMAL = 0;
    public static final byte MAITE_HPREPARE = 1;
    public static final byte MAITE_HPREPARE_2 = 2;
    public static final byte MAITE_HATTACK = 3;
    public static final byte MAITE_HRETREAT = 4;

    /**
     * Special effect frame settings.
     */
    public static final byte SPECIAL_FRAMES_CNT = 7;
    public static final byte SPECIAL_FRAMES_MAXRADIUS = 20;
    public static final byte SPECIAL_FRAMES_ANGLE_OFFSET = 10;

    /**
     * Bare object for the factory methods, which call init and link the object themselves.
     */
    public MovingObject() {
    }

    /**
     * Creates a bonus at the given tile position.
     */
    public MovingObject(int posX, int posY, int orgSpeedX, int orgSpeedY, byte frame_, byte ammo) {
        // init runs with a zero size; the size is set later from the animation or the image.
        init(MO_TYPE_BONUS, posX, posY, 0, 0, false);
        isAnimated = false;
        speedX = orgSpeedX << 10;
        speedY = orgSpeedY << 10;
        // Example: frame_ 16 gives bonus frame 15, which is then remapped to 12, so both 13 and 16
        // give bonus frame 12.
        byte bonusFrame = (byte) (frame_ - 1);
        if (bonusFrame == 15) {
            bonusFrame = 12;
        }
        frame = bonusFrame;
        static_frame = bonusFrame;
        curFrame = 0;
        createSmoke = true;
        // Only a frame with a sprite name registers the bonus; any other frame leaves the object
        // unlinked and unused.
        if (frame >= 0 && bonusFrame < DeviceImage.STATE_SORT_NAME.length) {
            System.out.println("MovingObject>>" + DeviceImage.STATE_SORT_NAME[bonusFrame] + "*****奖励********__"
                    + frame + "  ammo:" + ammo);
            ani = DeviceImage.res_ani_get(DeviceImage.STATE_SORT_NAME[bonusFrame]);
            if (ani != null) {
                isUseAni = true;
                setDir(facing);
                width = ani.cBoxR[0][2] - ani.cBoxR[0][0];
                height = ani.cBoxR[0][3] - ani.cBoxR[0][1];
            } else {
                frm_body = DeviceImage.res_img_get(DeviceImage.STATE_SORT_NAME[bonusFrame]);
                width = frm_body[0].width << 10;
                height = frm_body[0].height << 10;
            }
            // life -1 makes addLife ignore damage, and TEAM_B puts the bonus in collisions with
            // team A, where the player is.
            life = -1;
            container = game.bonuses;
            TEAM = TEAM_B;
            container.addElementBefore(this, null);
            anim_offs_y = ammo;
            getNodes = true;
        }
    }

    /**
     * Creates a static object spawned by a level object.
     */
    public MovingObject(OObject staticCreator, byte frame_, short life_) {
        frame = frame_;
        static_frame = frame_;
        this.staticCreator = staticCreator;
        isAnimated = true;
        anime_delay = 150L;
        hitDelay = 200L;
        ani = DeviceImage.res_ani_get(DeviceImage.STATE_SORT_NAME[frame_]);
        int width;
        int height;
        if (ani != null) {
            isUseAni = true;
            facing = FACING_RIGHT;
            setDir(facing);
            width = ani.cBoxR[0][2] - ani.cBoxR[0][0];
            height = ani.cBoxR[0][3] - ani.cBoxR[0][1];
            // A frame with a left attack box deals 10 contact damage through the static branch of
            // col_feedback.
            if (ani.aBoxL[0] != null) {
                bullet_energy = 10;
            }
        } else {
            frm_body = DeviceImage.res_img_get(DeviceImage.STATE_SORT_NAME[frame_]);
            // Loads the image resource on first use and looks it up again.
            if (frm_body == null) {
                DeviceImage.res_load(DeviceImage.STATE_SORT_NAME[frame_]);
                frm_body = DeviceImage.res_img_get(DeviceImage.STATE_SORT_NAME[frame_]);
            }
            width = frm_body[0].width;
            height = frm_body[0].height;
        }
        container = game.staticObjects;
        boolean willBeFixed = false;
        switch (frame_) {
            // Frame 16 is a vehicle: it has a fixed 350 life, does not animate, and starts its
            // action 5.
            case 16:
                gangtie = true;
                deadMusic = 14;
                life_ = 350;
                maxLife = life_;
                life = life_;
                isAnimated = false;
                TEAM = TEAM_B;
                setAction(5, facing, true, true);
                break;
            // Falls through: frame 19 also turns off gravity, like frames 17 to 23.
            case 19:
                boss1 = this;
                gangtie = true;
                deadMusic = 14;
            case 17:
            case 18:
            case 20:
            case 21:
            case 22:
            case 23:
                isGravityApplicable = false;
                break;
            default:
                break;
        }
        // Runs for every frame; for frame 16 life_ was already replaced with 350.
        maxLife = life_;
        life = life_;
        TEAM = TEAM_B;
        // Frame 23 lives in the particle list and starts still.
        if (frame_ == 23) {
            container = game.particles;
            speedX = 0;
            speedY = 0;
        }
        container.addElementBefore(this, null);
        // staticCreator's position is fixed point, so it is shifted down here and back up in init,
        // which drops the fractional bits.
        init(MO_TYPE_STATIC, staticCreator.posX >> 10, staticCreator.posY >> 10, width, height, willBeFixed);
        // init has set MO_TYPE_STATIC; frame 16 becomes a walker and frames under 16 act as
        // bonuses.
        if (frame_ == 16) {
            mo_type = MO_TYPE_WALKER;
        } else if (frame_ < 16) {
            mo_type = MO_TYPE_BONUS;
        }
    }

    /**
     * Empty hook.
     */
    public void initFrames(byte gfxIndex) {
    }

    /**
     * nextInt can be negative and Java's % keeps the dividend's sign, so the result lies in
     * -(nb-1)..nb-1; for example -7 % 5 is -2.
     */
    public static final int rand(int nb) {
        return (rand()) % nb;
    }

    /**
     * abs before % gives 0..nb-1 for the usual inputs.
     */
    public static final int randAbs(int nb) {
        return abs(rand()) % nb;
    }

    public static final int rand() {
        return rand.nextInt();
    }

    /**
     * Get a random number between min and max
     *
     * @param min min limit
     * @param max max limit
     * @return the random number
     */
    public static int getRandom(int min, int max) {

        int ran = Math.abs(rand.nextInt());
        return ran % (max - min + 1) + min;
    }

    /**
     * Spawns a floating number in the particle list. The value shown is kept in anime_delay, the
     * position arrives in fixed point and is shifted down for init. The number rises 1024, one
     * unit, per tick with gravity off and life starting at 255, so a lifeAdder of -10 removes it
     * on the 26th tick.
     */
    public static final void createNumber(int posX10, int posY10,
            int numberToDisplay, int lifeAdder) {
        MovingObject number = new MovingObject();
        number.init(MO_TYPE_NUMBER, posX10 >> 10, posY10 >> 10, 0, 0, true);
        number.life_adder = lifeAdder;
        number.isGravityApplicable = false;
        number.isHittable = false;
        number.isAnimated = false;
        number.anime_delay = numberToDisplay;
        number.container = game.particles;
        number.container.addElementBefore(number, null);
        number.speedY = 1024;
    }


    /**
     * Same as createNumber, but draw() shows two sprites before the digits for this type.
     */
    public static final void createStrnum(int posX10, int posY10,
            int numberToDisplay, int lifeAdder) {
        MovingObject number = new MovingObject();
        number.init(MO_TYPE_STRNUMBER, posX10 >> 10, posY10 >> 10, 0, 0, true);
        number.life_adder = lifeAdder;
        number.isGravityApplicable = false;
        number.isHittable = false;
        number.isAnimated = false;
        number.anime_delay = numberToDisplay;
        number.container = game.particles;
        number.container.addElementBefore(number, null);
        number.speedY = 1024;
    }

    /**
     * Must run before objects move or collide: it binds the game to this class and to Map, sets
     * the fixed-point bounds and shares the map lookup tables.
     */
    public static final void initForGame(InGame game) {
        MovingObject.game = game;
        Map.game = game;
        MAX_X = map_test_x_max = game.mapWidth << 10;
        MAX_Y = map_test_y_max = game.mapHeight << 10;
        map_test_y_min = 0;
        map_test_x_min = 0;
        map = game.currentMap;
        b_list = Map.blockable_lut;
        a_list = Map.angle_lut;
        np_list = Map.isNonPassable_lut;
        System.out.println(game.map + "//////////////////////////");

        artefact_counter = 0;

        // Tile size and ground height come from the current map; the defaults 24576 and 15360 are
        // 24 and 15 units.
        BLOCK_0 = Map.BLOCK_0;
        DIV_X = game.map.TILE_WIDTH << 10;
        DIV_Y = game.map.TILE_HEIGHT << 10;

        int i;
        // collision_map is rebuilt only when BLOCK_0 changed since the last build.
        if (collision_dist != BLOCK_0) {
            collision_dist = BLOCK_0;
            int w = game.map.TILE_WIDTH;
            int h = game.map.TILE_HEIGHT;
            // Seven rows of w columns, indexed by the column inside a tile: row 0 is flat at
            // BLOCK_0, rows 1 to 3 are slope profiles and rows 4 to 6 mirror them.
            collision_map = new int[1 + 3 + 3][w];
            int bX;
            // With w = h = 24, slope is 768 per column, so row 1 rises from 15360 at column 0 to
            // 33024 at column 23, and row 3 continues over the next tile one tile height lower,
            // starting at 9216.
            int slope = (h * 768 / w);
            for (i = 0; i < 2 * w; i++) { // Up - to - Down slopes
                bX = slope * i + BLOCK_0;

                if (i < w) {
                    collision_map[0][i] = BLOCK_0;
                    collision_map[1][i] = bX;
                    collision_map[2][i] = bX + 1536 - (h << 10);
                } else {
                    collision_map[3][i - w] = bX - (h << 10);
                }
            }

            // Symmetry
            for (i = 0; i < w; i++) {
                collision_map[4][i] = collision_map[1][game.map.TILE_WIDTH
                        - 1 - i];
                collision_map[5][i] = collision_map[2][game.map.TILE_WIDTH
                        - 1 - i];
                collision_map[6][i] = collision_map[3][game.map.TILE_WIDTH
                        - 1 - i];
            }
        }
    }

    /**
     * Takes whole-unit position and size and stores them in fixed point; col_oldPos equals the new
     * position so the first swept box has no length.
     */
    public void init(byte type, int x, int y, int w, int h, boolean fixed) {
        mo_type = type;
        posX = col_oldPosX = x << 10;
        posY = col_oldPosY = y << 10;

        width = w << 10;
        height = h << 10;
        width2 = width >> 1;

        isFixed = fixed;
    }

    /**
     * Moves by the given speed. Objects marked isFixed just translate. Other objects are clamped
     * to the level sides, swept in small steps through the tile map for ground, slopes and walls,
     * and given a speed equal to the distance they really covered. The local player is also held
     * inside the camera and kept from walking into passFacing. Finally, objects on screen are
     * tested against collisionObjects.
     */
    public void move(int targetSpeedX, int targetSpeedY,
            OObject collisionObjects) {
        // During bullet time every team except the unaffected one moves at a third of the speed;
        // for example 3072 becomes 1024.
        if (game.bullettime_nonAffectedTeam != -1
                && this.TEAM != game.bullettime_nonAffectedTeam) {
            targetSpeedX /= 3;
            targetSpeedY /= 3;
        }
        int totalSpeedX, totalSpeedY;
        // Precalculate various data

        col_orgSpeedX = speedX;
        col_orgSpeedY = speedY;

        col_oldPosX = posX;
        col_oldPosY = posY;

        speedX = targetSpeedX;
        speedY = targetSpeedY;

        // For gravity bullets the new y speed is copied to bullet_speedY, which tick() passes back
        // next frame so the arc keeps accelerating.
        if (isGravityApplicable && mo_type == MO_TYPE_BULLET) {
            bullet_speedY = speedY;
        }

        // Provisional position; for objects that are not fixed, posX and posY are recomputed below
        // from col_oldPos plus the distance actually covered.
        posX += speedX;
        posY += speedY;

        if (!isFixed) {
            int spx = col_oldPosX;
            int spy = col_oldPosY;
            int dpx = posX;

            // Local limits shadow the static fields; only a TEAM_A player uses the static
            // map_test_ bounds.
            int map_test_x_min = 0, map_test_x_max = MAX_X;
            int diff;

            totalSpeedX = speedX;
            totalSpeedY = speedY;

            { // Prevent entities from going outside the level horizontally
                if (TEAM == TEAM_A && mo_type == MO_TYPE_PLAYER) {
                    map_test_x_min = MovingObject.map_test_x_min;
                    map_test_x_max = MovingObject.map_test_x_max;
                }
                // Example: dpx of -2048 with a minimum of 0 gives diff -2048, so dpx becomes 0 and
                // totalSpeedX grows by 2048, cancelling the overshoot.
                if ((diff = (dpx - map_test_x_min)) < 0) {
                    dpx -= diff;
                    totalSpeedX -= diff;
                    hitHorizontaly = true;
                }
                if ((diff = (map_test_x_max - dpx)) < 0) {
                    dpx += diff;
                    totalSpeedX += diff;
                    hitHorizontaly = true;
                }
            }
            int cellX, cellY, ox, oy, ssX, ssY;
            boolean stop = false;

            // Rising clears isOnGround; a grounded object moving down or standing still has its
            // downward test distance doubled.
            if (totalSpeedY > 0) {
                isOnGround = false;
            } else if (isOnGround) {
                totalSpeedY <<= 1;
            }
            ox = spx;
            oy = spy;

            int maxy = MAX_Y;
            // Steps are sized from half a tile: with DIV_X 24576, totalSpeedX 30000 and
            // totalSpeedY -3000, nbx is 30000/12288 + 2 = 4 and nby is 0 + 2 = 2, so four steps of
            // 7500 and -750 are taken.
            int delta_x = (DIV_X) >> 1;
            int nbx = (totalSpeedX / delta_x) + 2;
            int nby = (totalSpeedY / delta_x) + 2;
            int nb = (nbx > nby ? nbx : nby);
            delta_x = totalSpeedX / nb;
            int delta_y = totalSpeedY / nb;

            hitBottom = false;

            // Checks the first sideways step at the current height: leaving the map or meeting a
            // non-passable tile cancels the horizontal motion and sets hitBottom.
            if (delta_x != 0) {
                cellX = (ox + delta_x) / DIV_X;
                cellY = oy / DIV_Y;

                if ((cellY < 0) || (cellX >= map.length) || (cellX < 0)) {
                    delta_x = 0;
                    hitBottom = true;
                } else {
                    if (oy < maxy) { // Only inside the level
                        int ind = map[cellX][cellY];
                        if ((ind != -1) && np_list[ind]) {
                            delta_x = 0;
                            hitBottom = true;
                        }
                    }
                }
            }
            // A hostage that is blocked while walking dies
            try {
                // The cast fails for anything that is not an Agent, and the catch below ignores
                // that, so only agents reach the hostage test.
                Agent enemy = (Agent) this;
                if (enemy.agent_type == ENEMY_RENZHI && targetSpeedX != 0 && delta_x == 0
                        && this.getActionID() == 1) {
                    this.askToKill();
                    System.out.println("111111move--------人质死亡");
                }
            } catch (Exception e) {
            }
            int min_y = 0;

            // SANDAN and JIGUANG bullets stop the sweep at their first contact; other objects keep
            // stepping and settle along the surface.
            boolean replacable = true;
            if (mo_type == MO_TYPE_BULLET) {
                if ((type == WEAPON_TYPE_ZHUJIAO_SANDAN)
                        || (type == WEAPON_TYPE_ZHUJIAO_JIGUANG)) {
                    replacable = false;
                }
            }
            // Falling or level motion is tested against ground profiles, slopes and walls; rising
            // motion only against non-passable tiles.
            if (totalSpeedY <= 0) {
                for (int di = 0; (di < nb) && (!stop); di++) {
                    ox += delta_x;
                    oy += delta_y;
                    cellX = ox / DIV_X;
                    cellY = oy / DIV_Y;
                    int realCellX = cellX * DIV_X;
                    int realCellY = cellY * DIV_Y;
                    // ssX is the whole-unit column inside the tile, used to index collision_map;
                    // ssY stays in fixed point to compare with the profile height.
                    ssX = (ox - realCellX) >> 10;
                    ssY = oy - realCellY;
                    // The lowest tile row, the columns outside the map and anything at or above
                    // MAX_Y are skipped.
                    if ((oy < maxy) && (oy >= DIV_Y)
                            && (cellX < map.length)
                            && (cellX >= 0)) {
                        int ind = map[cellX][cellY];
                        int groundCell = groundCells[cellX];
                        int lutID;

                        // On the column's ground row the object is snapped up to the profile
                        // height whenever it is at or below it, or whenever it stands on another
                        // object.
                        if (cellY == groundCell && ind != -1) { // Ground min_y
                            if ((lutID = a_list[ind]) != -1) {
                                min_y = collision_map[lutID][ssX];
                            }
                            if (((ssY <= min_y) && (totalSpeedY <= 0))
                                    || isOnSpirit) { // COLLIDING
                                oy = realCellY + min_y;
                                isOnGround = true;

                                if (!replacable) {
                                    stop = true;
                                }
                            }
                        } else if (ind != -1) { // Slopes
                            // On other rows only surface tiles collide, and only when the start
                            // height spy was at or above the surface, so an object that began
                            // below a slope is not pulled onto it.
                            if (b_list[ind]
                                    && (totalSpeedY <= 0)) {
                                if ((lutID = a_list[ind]) != -1) {
                                    min_y = collision_map[lutID][ssX] - 1;
                                }
                                if (((ssY <= min_y)
                                        && (totalSpeedY <= 0) && (spy >= realCellY
                                        + min_y))
                                        || isOnSpirit) { // COLLIDING

                                    oy = realCellY + min_y;
                                    isOnGround = true;

                                    if (!replacable) {
                                        stop = true;
                                    }
                                }
                            } else {
                                isOnGround = false;
                            }

                            // A wall tile undoes this step and cancels the horizontal motion;
                            // objects that slide along surfaces continue with one step fewer.
                            if (np_list[ind]) { // Stopping right
                                ox -= delta_x;
                                oy -= delta_y;
                                delta_x = 0;
                                hitBottom = true;
                                if (!replacable) {
                                    stop = true;
                                } else {
                                    delta_x = 0;
                                    nb--;
                                }

                            }
                        } else {
                            isOnGround = false;
                        }
                    }
                }
            } else { // Only colliding with solid tiles
                // Rising: only non-passable tiles stop motion, with the same undo and step
                // reduction as above.
                for (int di = 0; (di < nb) && (!stop); di++) {
                    ox += delta_x;
                    oy += delta_y;
                    cellX = ox / DIV_X;
                    cellY = oy / DIV_Y;
                    if ((oy < maxy) && (cellX < map.length)
                            && (cellY < map[cellX].length)) {
                        int ind = map[cellX][cellY];

                        if ((ind != -1) && np_list[ind]) { // Stopping right
                            ox -= delta_x;
                            oy -= delta_y;
                            delta_x = 0;
                            hitBottom = true;
                            if (!replacable) {
                                stop = true;
                            } else {
                                delta_x = 0;
                                nb--;
                            }
                        }
                    }
                }
            }
            // An enemy gravity bullet 16 units or more above the player's last grounded height
            // keeps its unswept speed and counts as airborne, so terrain at that height does not
            // stop it.
            if ((mo_type == MO_TYPE_BULLET)
                    && (isGravityApplicable || (bullet_speedY != 0))
                    && parent != game.localPlayer) {

                if (posY - game.localPlayer.prevPosY >= 16384) {
                    isOnGround = false;

                } else {
                    totalSpeedX = ox - spx;
                    totalSpeedY = oy - spy;
                }
            } else if (this == game.localPlayer
                    && game.localPlayer.noCell
                    && (posY - prevPosY) > 24576) {
                isOnGround = false;
            } else {
                if (this == game.localPlayer) {
                    game.localPlayer.noCell = false;
                }
                totalSpeedX = ox - spx;
                totalSpeedY = oy - spy;
            }

            // Standing on an object: downward motion is cancelled and the held height restored;
            // any upward motion releases the object.
            if (isOnSpirit) {
                if (totalSpeedY <= 0) {
                    totalSpeedY = 0;
                    col_oldPosY = OnSpiritY;
                    isOnGround = true;
                } else {
                    isOnGround = false;
                    isOnSpirit = false;
                    OnSpiritY = 0;
                }
            }
            speedX = totalSpeedX;
            speedY = totalSpeedY;
            // While down is held the local player does not move sideways. speedX keeps the
            // swept value, so facing still turns below.
            if (this == game.localPlayer && (DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_DOWN) != 0) {
                totalSpeedX = 0;
            }
            // From here the position is rebuilt from the saved start plus the covered distance.
            posX = col_oldPosX + totalSpeedX;
            // When the camera is not tracking, the local player's half width, or a quarter width
            // in a walker, must stay inside the camera and the map, otherwise the horizontal move
            // is undone.
            if (this == game.localPlayer && game.localPlayer.tracked == false) {
                int w = width2;
                if (game.localPlayer.useWalker) {
                    w = width2 >> 1;
                }
                if ((totalSpeedX < 0
                        && ((posX - w) < game.camera_left)) || ((posX + w) > game.camera_right && totalSpeedX > 0) || // Right
                        ((posX + w) >> 10) >= game.mapWidth) {
                    posX = col_oldPosX;
                }
            }

            // Facing follows the covered horizontal distance.
            if (speedX > 0) {
                facing = FACING_RIGHT;
            } else if (speedX < 0) {
                facing = FACING_LEFT;
            }
            // Moving toward passFacing undoes the horizontal move and raises noPass; any other
            // facing clears it.
            if (facing == passFacing) {
                if (game.localPlayer != null
                        && game.localPlayer.tracked == false) {
                    posX = col_oldPosX;
                    noPass = true;
                }
            } else {
                noPass = false;
            }
            posY = col_oldPosY + totalSpeedY;

            // A local player that did not move vertically while airborne is lifted by twice
            // BLOCK_0, 30 units with the default, and col_oldPosY moves with it so the swept box
            // does not stretch.
            if (this == game.localPlayer && posY == col_oldPosY
                    && isOnGround == false) {
                col_oldPosY = posY += (BLOCK_0 << 1);
            }

            // Collisions ////////////////////////////////////////////////
            if ((isHittable) && (posX + width > game.camera_left)
                    && (posX - width < game.camera_right)) {


                if (((posX >> 10) + (width >> 10)) > game.map.mapStartX
                        && (posX >> 10) - (width >> 10) < game.map.mapStartX
                                + game.map.viewWidth) {
                    // Boss1 missiles also test against team A's bullets, so shots can destroy
                    // them.
                    if (mo_type == MO_TYPE_BULLET && TEAM == TEAM_B
                            && type == WEAPON_TYPE_ENEMY_BOSS1DAODAN) {
                        col_check_and_move(game.bullets_a);
                    }
                    col_check_and_move(collisionObjects);
                    col_check_attack(collisionObjects);
                }
            }
        }

        // Boss
        if ((mo_type == MO_TYPE_BOSS)
                && (isHittable)
                && (((Agent) this).agent_type == ENEMY_BOSS_HAND)
                && (posX + width > game.camera_left)
                && (posX - width < game.camera_right)) {
            if (((posX >> 10) + (width >> 10)) > game.map.mapStartX
                    && (posX >> 10) - (width >> 10) < game.map.mapStartX
                            + game.map.viewWidth) {
                col_check_and_move(collisionObjects);
                col_check_attack(collisionObjects);
            }
        }

    }

    /**
     * Collects the opposing objects whose swept box overlaps this object's swept box, keeps those
     * found at or after the shortest contact found by col_testMove, then calls col_feedback for
     * each one that still overlaps.
     */
    public final void col_check_and_move(OObject collisionObjects) {
        boolean isAtt;
        OObject node, m_collide = new OObject();

        if (collisionObjects != null) {
            node = collisionObjects.next;
            isAtt = false;

            // Animated bullets use their attack box when it is non-empty; every other object uses
            // its collision box.
            if (isUseAni) {
                isAtt = isAttBox();
                if (isAtt && mo_type != MO_TYPE_BULLET) {
                    isAtt = false;
                }
                col_precalcBoundingBox(true, true, isAtt);
            } else {
                col_precalcBoundingBox(true, false, false);
            }

            // The movement allowance starts at the full speed, and col_testMove lowers it for
            // closer contacts.
            col_colX = abs(speedX);
            col_colY = abs(speedY);
            while (node != null) {
                MovingObject mo = (MovingObject) (node.data);
                node = node.next;

                if (mo.isHittable
                        && mo != this) {
                    // Objects of the same team never collide here.
                    if (mo.TEAM == TEAM) {
                        continue;
                    }
                    if (mo.col_hasCollidedWithObject(this)) {
                        // A shorter contact than any earlier one clears the list, so the nearest
                        // group of objects receives the feedback.
                        if (mo.col_testMove(this)) {
                            m_collide.removeAll();
                        }

                        m_collide.addElementBefore(mo, null);

                        // col_testMove moved this object and recomputed its box without the sweep,
                        // so the swept box is rebuilt before the next candidate.
                        if (isUseAni) {
                            col_precalcBoundingBox(true, true, isAtt);
                        } else {
                            col_precalcBoundingBox(true, false, false);
                        }
                    } else if ((this != game.localPlayer)
                            && (OnSpiritY > 0)) {
                        if ((mo.speedY > 0)
                                || (mo.posY > posY + height)
                                || (mo.posX < posX - width2)
                                || (mo.posX > posX + width2)) {
                            game.localPlayer.isOnSpirit = false;
                            OnSpiritY = game.localPlayer.OnSpiritY = 0;
                            game.localPlayer.speedY = 0;
                        }
                    }

                }
            }

            // passFacing is cleared on each pass; enemy contact in col_feedback sets it again
            // while the contact lasts.
            passFacing = -1;
            node = m_collide.next;
            if (node != null) {
                while (node != null) {
                    MovingObject mo = (MovingObject) (node.data);
                    // Overlap is checked again against the rebuilt box before feedback.
                    if (mo.col_hasCollidedWithObject(this)) {
                        col_feedback(mo);
                    }

                    node = node.next;
                }
            }
        }
    }

    /**
     * Like col_check_and_move but for attacks by non-bullets: it uses the attack box of the
     * current frame, ignores teams, and sets isAttackCol when any feedback was delivered.
     */
    public void col_check_attack(OObject collisionObjects) {
        boolean isAtt;
        OObject node, m_collide = new OObject();

        if (collisionObjects != null && mo_type != MO_TYPE_BULLET) {
            isAttackCol = false;
            node = collisionObjects.next;
            // Objects without animation, or whose current frame has an empty attack box, return
            // with isAttackCol left false.
            if (!isUseAni) {
                return;
            }
            isAtt = isAttBox();
            if (!isAtt) {
                return;
            }
            col_precalcBoundingBox(true, true, true);

            col_colX = abs(speedX);
            col_colY = abs(speedY);
            while (node != null) {
                MovingObject mo = (MovingObject) (node.data);
                node = node.next;

                if (!mo.isHittable
                        || mo == this) {
                    continue;
                }
                if (mo.col_hasCollidedWithObject(this)) {
                    if (mo.col_testMove(this)) {
                        m_collide.removeAll();
                    }

                    m_collide.addElementBefore(mo, null);

                    if (isUseAni) {
                        col_precalcBoundingBox(true, true, isAtt);
                    } else {
                        col_precalcBoundingBox(true, false, false);
                    }
                }
            }

            node = m_collide.next;
            if (node != null) {
                while (node != null) {
                    MovingObject mo = (MovingObject) (node.data);
                    if (mo.col_hasCollidedWithObject(this)) {
                        isAttackCol = true;
                        col_feedback(mo);
                    }

                    node = node.next;
                }
            }
        }
    }

    /**
     * Applies the effect of touching mo, chosen by this object's own type: bullets deal damage,
     * skirmish objects handle flags and control points, statics handle pick-ups, vehicles and
     * contact damage, bonuses are collected, walkers are entered, bosses charge and enemies fight
     * the player.
     */
    public void col_feedback(MovingObject mo) {
        switch (mo_type) {
            case MO_TYPE_BULLET:
                // A spent bullet has zero energy, because askToKill, askToBullet or an earlier hit
                // cleared it.
                if (bullet_energy == 0) {
                    return;
                }
                // A boss1 missile that meets another bullet ends both.
                if ((mo.mo_type == MO_TYPE_BULLET) && (type == WEAPON_TYPE_ENEMY_BOSS1DAODAN)) {
                    mo.askToBullet();
                    askToBullet();
                }
                // Targets are players, enemies, bosses and static frame 22; every other static is
                // skipped.
                if (((mo.mo_type == MO_TYPE_PLAYER) || (mo.mo_type == MO_TYPE_ENEMY)
                        || (mo.mo_type == MO_TYPE_STATIC) || (mo.mo_type == MO_TYPE_BOSS))
                        && (mo.mo_type != MO_TYPE_STATIC || mo.frame == 22)) {
                    if (mo != parent && TEAM != mo.TEAM) {
                        // Only the first hit of each bullet counts toward the shooter's per-weapon
                        // hit total.
                        if ((hitEnemy == false) && (parent_weapon != -1)) {
                            hitEnemy = true;
                            bulletsHits[parent_weapon]++;
                            playerScore += SCORE_HIT;
                        }
                        if ((mo.mo_type != MO_TYPE_ENEMY) && (mo.mo_type != MO_TYPE_BOSS)) {
                            if (mo.mo_type == MO_TYPE_PLAYER) {
                                Agent player = (Agent) mo;

                                // A BOT on the local player's team takes damage only in skirmish.
                                if ((player.type != PLAYER_TYPE_BOT || InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH
                                        || mo.TEAM != game.localPlayer.TEAM)
                                        && player.specialMode != SPECIAL_MODE_INVINCIBILITY) {
                                    if (player.useWalker) {
                                        player.walker_object.addLife(-bullet_energy, false, this);
                                    } else if (type == WEAPON_TYPE_ENEMY_PANJUNDAODAN) {
                                        if (deadAct) {
                                            mo.addLife(-bullet_energy, true, this);
                                            bullet_energy = 0;
                                        }
                                    } else {
                                        mo.addLife(-bullet_energy, true, this);
                                    }
                                    // A player killed by another player's bullet gives that player
                                    // a frag.
                                    if (player.life == 0 && parent != null
                                            && parent.mo_type == MO_TYPE_PLAYER) {
                                        game.addFragFor(parent);
                                    }
                                }
                            } else {
                                mo.addLife(-bullet_energy, true, this);
                            }
                        } else {
                            Agent enemy = (Agent) mo;
                            // Hostage
                            if (enemy.agent_type == ENEMY_RENZHI) {
                                enemy.renzhiCol = true;
                            } else {
                                enemy.addLife(-bullet_energy, true, this);
                            }
                        }
                        // Records which side the hit came from for the death frames in killBOT.
                        mo.hit_facing = speedX < 0 ? FACING_LEFT : FACING_RIGHT;
                        // Each hit charges bullet time for the shooter's team: 2 points, or 1 for
                        // traversable bullets; SANDAN hits give nothing.
                        if (parent != null && type != WEAPON_TYPE_ZHUJIAO_SANDAN) {
                            int adder = 2;
                            if (isTraversable) {
                                adder = 1;
                            }
                            if (parent.TEAM == TEAM_A) {
                                game.bullet_time_a += adder;
                            } else if (parent.TEAM == TEAM_B) {
                                game.bullet_time_b += adder;
                            }

                        }
                    }
                    // A JIGUANG beam is not ended by a hit; it loses 5 energy per contact, so 30
                    // energy lasts six contacts.
                    if (type != WEAPON_TYPE_ZHUJIAO_JIGUANG) {
                        askToBullet();
                    } else {
                        bullet_energy -= 5;
                    }
                }
                break;

            case MO_TYPE_SKIRMISH:

                // Frame 3 is a moving flag: touching it removes it, and a player of the capturing
                // team gets bot_gotFlag, otherwise the team's base flag is reset with life -1.
                if ((frame == 3) && ((mo.mo_type == MO_TYPE_PLAYER))) { // Capture
                    Agent bot = (Agent) mo;
                    if (this == game.skirmish_flag_moving_b) {
                        game.skirmish_flag_moving_b = null;
                        askToKill();
                        if (bot.TEAM == TEAM_A) {
                            bot.bot_gotFlag = true;
                            createArtfact(game, ARTEFACT_SMOKE, posX, posY + height, 0, 0x400, 0, 0, 255);
                        } else {
                            game.skirmish_flag_b.life = -1;
                        }
                    } else { // TEAM B
                        game.skirmish_flag_moving_a = null;
                        askToKill();

                        if (bot.TEAM == TEAM_B) {
                            bot.bot_gotFlag = true;
                        } else {
                            game.skirmish_flag_a.life = -1;
                        }
                    }
                } else if (frame == 2) {
                    // Frame 2 is a base flag with life -1 while idle: the enemy team takes it,
                    // marking it -2; a carrier returning to its own base scores a capture and
                    // resets the other flag.
                    if (life == -1) {
                        if (mo.mo_type == MO_TYPE_PLAYER) { // Capture
                            Agent bot = (Agent) mo;
                            if (mo.TEAM == TEAM_A) {
                                if (this == game.skirmish_flag_b) {
                                    life = -2;
                                    bot.bot_gotFlag = true;
                                    for (int size = 0; size < 5; size++) {
                                        createArtfact(game, ARTEFACT_SMOKE, posX, posY + height, 0, 0x400, 5, 5, 255);
                                    }
                                } else if (bot.bot_gotFlag) {
                                    Agent.updateHud = true;
                                    bot.bot_gotFlag = false;
                                    game.skirmish_flag_cnt_a++;
                                    Agent.updateHud = true;
                                    game.skirm_fragTeam = bot.TEAM;
                                    game.skirn_fragTeamTime = InGame.playingTime;
                                    game.skirmish_flag_b.life = -1;
                                    if (bot == game.localPlayer) {
                                        playerScore += SCORE_FLAG;
                                    }
                                }
                            } else if (this == game.skirmish_flag_a) {
                                life = -2;
                                bot.bot_gotFlag = true;
                                for (int size = 0; size < 5; size++) {
                                    createArtfact(game, ARTEFACT_SMOKE, posX, posY + height, 0, 0x400, 5, 5, 255);
                                }
                            } else if (bot.bot_gotFlag) {
                                bot.bot_gotFlag = false;
                                Agent.updateHud = true;
                                game.skirmish_flag_cnt_b++;
                                game.skirm_fragTeam = bot.TEAM;
                                game.skirn_fragTeamTime = InGame.playingTime;
                                game.skirmish_flag_a.life = -1;
                            }
                        }
                    }
                } else if (frame == 1) { // Control point
                    // Frame 1 is a control point: its owner touching it refills both timers, and
                    // any other player lowers its team's timer by 50 per contact until tick()
                    // flips the owner.
                    if (mo.mo_type == MO_TYPE_PLAYER) {
                        lastAnimeTime = OObjectTime;
                        final byte currentTeam
                                = game.skirmish_ctrls_assignedTeams[anim_offs_y_dir_skirmish_index];
                        if (currentTeam == mo.TEAM && currentTeam != -1) {
                            if (currentTeam == TEAM_A) {
                                game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][0] = 0;
                                game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][1] = InGame.SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;
                            } else { // TEAM B
                                game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][0] = InGame.SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;
                                game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][1] = 0;
                            }
                        } else {
                            if (mo.TEAM == TEAM_A) {
                                game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][0] -= 50;
                                if ((game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][0] <= 0)
                                        && (mo == game.localPlayer)) {
                                    playerScore += SCORE_DOM;
                                }
                            } else { // TEAM B
                                game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][1] -= 50;
                            }
                        }
                    }
                }
                break;

            case MO_TYPE_STATIC:
                // Bonus frames 12 to 15 used as statics are removed when the grounded local player
                // touches them; only the ammo is logged.
                if (isOnGround && frame < 16
                        && frame >= 12) {
                    Agent localPlayer = (Agent) mo;
                    if (localPlayer == game.localPlayer) {
                        int realAmmo = anim_offs_y;
                        localPlayer.bot_assigned_bonus = null;
                        System.out.println(realAmmo
                                + "////////////////////*#############***//");
                        askToKill();
                    }
                }
                if (frame == 16) {
                    // Entering the vehicle
                    if (mo == game.localPlayer && (DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_STAR) != 0) {
                        DeviceUtils.inputBuffer = 0;
                        Agent player = (Agent) mo;
                        if (!player.useWalker) {
                            zhancheTime = OObjectTime;
                            player.walker_init();
                            player.walker_object = this;
                            player.walker_object.mo_type = MO_TYPE_WALKER;
                            player.walker_object.addOffsetY = -10;
                            // The vehicle moves to the particle list and TEAM_B, and turns into
                            // the player's walker_object.
                            this.container = game.particles;
                            this.container.addElementBefore(this, null);
                            this.isAnimated = false;
                            TEAM = TEAM_B;
                        }
                    }
                } else {
                    // Frame 17 hits for a fifth of the target's maxLife, for example 51 of 255.
                    if (frame == 17) {
                        bullet_energy = (mo.maxLife / 5);
                    }
                    // A bullet touching this static is handled by the bullet's own feedback with
                    // the roles swapped.
                    if (mo.mo_type == MO_TYPE_BULLET) {
                        mo.col_feedback(this);
                    } else if (mo.mo_type == MO_TYPE_PLAYER && bullet_energy > 0) {
                        Agent player = (Agent) mo;
                        if ((player.type != PLAYER_TYPE_BOT || InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH
                                || mo.TEAM != game.localPlayer.TEAM)
                                && player.specialMode != SPECIAL_MODE_INVINCIBILITY && !player.useWalker) {
                            if (player.useWalker) {
                                player.walker_object.addLife(-bullet_energy, false, this);
                            } else {
                                mo.addLife(-bullet_energy, true, this);
                            }
                            if (player.life == 0) {
                                if (parent != null && parent.mo_type == MO_TYPE_PLAYER) {
                                    game.addFragFor(parent);
                                }
                            }
                        }
                    }
                }
                break;

            case MO_TYPE_BONUS:
                // Picking up a bonus
                Agent localPlayer = (Agent) mo;
                if (localPlayer == game.localPlayer) {
                    // Ammo is stored as a signed byte, so adding 0x100 recovers values 128 to 255,
                    // for example -56 becomes 200.
                    int realAmmo = (anim_offs_y < 0) ? anim_offs_y + 0x100
                            : anim_offs_y;
                    localPlayer.bot_assigned_bonus = null;
                    System.out.println(realAmmo
                            + "////////////////////********************//");
                    // Frames under 12 are items; the switch uses fall-through, so frame 5 without
                    // a walker continues into frame 7, and frame 7 continues into the default
                    // score unless the player's frame is 2.
                    if (frame < 12) {
                        switch (frame) {
                            case 0:
                                localPlayer.life = localPlayer.maxLife;
                                if (GameStage.is_music) {
                                    GameStage.deviceScreen.yxmusics1
                                            .playSound(4, 0, 0,
                                                    BriviroActivity.instance);
                                }
                                break;
                            // With a walker, frame 5 refills its life, or gives the prop score
                            // when the life is already full.
                            case 5:
                                if (localPlayer.useWalker) {
                                    System.out.println("战车汽油添加");
                                    if (localPlayer.walker_object.life == localPlayer.walker_object.maxLife) {
                                        playerScore += prop[frame];
                                        if (prop[frame] > 0) {
                                            createNumber(posX + width2, posY + (height >> 1), prop[frame], -10);
                                        }
                                        break;
                                    }
                                    localPlayer.walker_object.life = localPlayer.walker_object.maxLife;
                                    break;
                                }
                                System.out.println("战车汽油分数奖励");
                            case 7:
                                System.out.println("药水........");
                                // When the player's frame is 2, frame 7 restores the player to
                                // frame 0 instead of giving score.
                                if (localPlayer.frame == 2) {
                                    game.localPlayer.initPlayer(0);
                                    game.localPlayer.changeState(2048);
                                    break;
                                }
                            default:
                                // Items add their prop value to the score; values of 10 or more
                                // also show a floating number.
                                playerScore += prop[frame];
                                if (prop[frame] >= 10) {
                                    createNumber(posX + width2, posY
                                            + (height >> 1), prop[frame],
                                            -10);
                                }
                                break;
                            case 6:
                            case 10:
                                // Frames 6 and 10 give mine ammo, 15 when the bonus carries none.
                                if (realAmmo == 0) {
                                    realAmmo = 15;
                                }
                                System.out.println("奖励手榴弹");
                                playerMineAmmo += realAmmo;
                                if (GameStage.is_music) {
                                    GameStage.deviceScreen.yxmusics1
                                            .playSound(5, 0, 0,
                                                    BriviroActivity.instance);
                                }
                                break;
                        }
                        // This pick-up sound plays for every item, after any sound from the
                        // switch.
                        if (GameStage.is_music) {
                            GameStage.deviceScreen.yxmusics1
                                    .playSound(4, 0, 0,
                                            BriviroActivity.instance);
                        }

                    } else if (frame < 16 && localPlayer.frame != 2) {
                        // Weapons
                        if (realAmmo == 0) {
                            realAmmo = 50;
                        }
                        byte weapon = (byte) prop[frame];
                        if (InGame.BUY_WEAPON == -1) {
                            if (GameStage.is_music) {
                                GameStage.deviceScreen.yxmusics1.playSound(weapon - 1, 0, 0,
                                        BriviroActivity.instance);
                            }
                            // The same weapon stacks ammo; a different one replaces the weapon and
                            // its ammo.
                            if (playerWeaponType == weapon) {
                                playerAmmo += realAmmo;
                            } else {
                                playerAmmo = realAmmo;
                            }
                            playerWeaponType = weapon;
                            System.out.println("////***武器:" + weapon);
                            // In a walker the weapon is only recorded, so it is equipped when the
                            // player leaves the walker.
                            if (localPlayer.useWalker) {
                                playerWeaponType = weapon;
                                game.walker_oldWeapon = weapon;
                                game.walker_oldAmmo = playerAmmo;
                                game.oldFrame = 1;
                                System.out.println("***/////weapon:" + weapon);
                            } else {
                                localPlayer.newWeapon(weapon, playerAmmo);
                            }
                        }
                    }

                    // life -2 marks the bonus as taken while it waits in the delete list.
                    askToKill();
                    life = -2;
                }
                break;

            case MO_TYPE_WALKER:
                // Entering the walker
                if (mo == game.localPlayer
                        && (!mo.isOnGround || InGame.is_ustanke)
                        && (InGame.is_ustanke || (mo.posY - posY) <= 7773)
                        && (mo.mo_type == MO_TYPE_PLAYER)
                        && !egg_cannotCreateEnemy) {
                    Agent player = (Agent) mo;
                    if (!player.useWalker
                            && ((OObjectTime - lastAnimeTime) >= 1000L)) {
                        zhancheTime = OObjectTime;
                        player.walker_init();
                        isUseAni = false;
                        player.walker_object = this;
                        player.walker_object.addOffsetY = -10;
                        if (walker_arrow != null) {
                            walker_arrow.askToKill();
                            walker_arrow = null;
                        }
                    }
                }
                break;

            case MO_TYPE_BOSS:
                Agent boss = (Agent) this;
                // In pattern 3 a boss with shots left hits once: all its remaining shots are
                // spent, the player takes 50 damage, and a surviving player is thrown with twice
                // the boss speed, y reversed, and three explosions.
                if (boss.boss_pattern == 3 && boss.boss_fires_remaining > 0 && posY > 10000) {
                    boss.boss_fires_remaining = 0;
                    Agent player = (Agent) mo;
                    if (player.specialMode != SPECIAL_MODE_INVINCIBILITY) {
                        player.addLife(-50, true, this);
                    }
                    if (player.life > 0) {
                        player.speedX = speedX * 2;
                        player.speedY = speedY * -2;
                        player.agent_behaviour = 3;
                        player.isOnGround = false;
                        createArtfact(game, ARTEFACT_EXPLOSION_RED, posX, posY, 0, 0, 3, 3, 255, false);
                        createArtfact(game, ARTEFACT_EXPLOSION_RED, posX, posY, 0, 0, 3, 3, 255, false);
                        createArtfact(game, ARTEFACT_EXPLOSION_RED, posX, posY, 0, 0, 3, 3, 255, false);
                    }
                }
                break;

            case MO_TYPE_ENEMY:
                // Enemies react only to players, and only when the player is airborne or shares
                // the enemy's level node.
                if (mo.mo_type != MO_TYPE_PLAYER) {
                    break;
                }
                Agent self = (Agent) this;
                Agent agent = (Agent) mo;
                if (!agent.isOnGround || self.levelNode.hash == agent.levelNode.hash) {
                    // A player attacking with WEAPON_TYPE_ZHUJIAO_BISHOU deals 150 to any enemy
                    // other than a hostage or one flagged gangtie.
                    if (mo.fireAct && agent.curWeapon == WEAPON_TYPE_ZHUJIAO_BISHOU
                            && self.agent_type != ENEMY_RENZHI && !self.gangtie) {
                        addLife(-150, true, mo);
                    }
                    if (self.levelNode.hash == agent.levelNode.hash) {
                        if (fireAct && agent.specialMode != SPECIAL_MODE_INVINCIBILITY) {
                            if (agent.useWalker) {
                                agent.walker_object.addLife(-bullet_energy, false, this);
                            } else {
                                // ENEMY_MUNAIYI cannot hit while down is held or while the
                                // player is behind it.
                                if (self.mo_type == MO_TYPE_ENEMY && self.agent_type == ENEMY_MUNAIYI
                                        && ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_DOWN) != 0
                                        || facing == FACING_LEFT && agent.posX > self.posX
                                        || facing == FACING_RIGHT && agent.posX < self.posX)) {
                                    return;
                                }
                                // ENEMY_MUNAIYI does not damage the player; it switches a player
                                // who is not yet in frame 2 into that form with a single-shot
                                // weapon and unlimited ammo, saving the old frame.
                                if (self.agent_type == ENEMY_MUNAIYI && agent.frame != 2) {
                                    agent.oldFrame = agent.frame;
                                    agent.newWeapon(WEAPON_TYPE_SINGLE, AMMO_UNLIMITED);
                                    agent.initPlayer(2);
                                    agent.changeState(2048);
                                } else {
                                    mo.addLife(-bullet_energy, true, this);
                                }
                            }
                        }
                        agent.passFacing = -1;
                        passFacing = -1;
                        // Sets the player's passFacing when the player faces the enemy, so move()
                        // stops the player walking through it.
                        if (agent.posX <= posX && agent.facing == FACING_RIGHT
                                || agent.posX >= posX && agent.facing == FACING_LEFT) {
                            agent.passFacing = agent.facing;
                        }
                        switch (self.agent_type) {
                            case ENEMY_RENZHI:
                                // Touching a hostage adds the player's renzhiCount to playerRenzhi
                                // and empties it.
                                renzhiCol = true;
                                if (agent.renzhiCount > 0) {
                                    playerRenzhi += agent.renzhiCount;
                                    agent.renzhiCount = 0;
                                }
                                System.out.println(playerRenzhi + "_____________playerRenzhi");
                                break;
                            case ENEMY_DIFANGZHANCHE:
                            case ENEMY_PANJUNDAODANCHE:
                            case ENEMY_TANKE:
                                // Run over
                                if (!agent.useWalker && agent.specialMode != SPECIAL_MODE_INVINCIBILITY
                                        && mo.posX - mo.width2 > self.posX - self.width2
                                        && mo.posX + mo.width2 < self.posX + self.width2 && mo.isOnGround
                                        && !mo.isOnSpirit
                                        && (agent.type != PLAYER_TYPE_BOT || InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH
                                        || mo.TEAM != game.localPlayer.TEAM)
                                        && agent.specialMode != SPECIAL_MODE_INVINCIBILITY
                                        && agent.isOnGround) {
                                    mo.addLife(-1000, true, this);
                                }
                                break;
                            default:
                                // A walker on the ground crushes other enemy kinds with 1000
                                // damage.
                                if (agent.useWalker && isOnGround) {
                                    addLife(-1000, true, agent);
                                }
                                break;
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Steps mo from its old position to its new one, testing this object's box at each step, and
     * returns true when mo touched this object after a shorter distance than its current
     * allowance, storing that distance in mo.col_colX and col_colY; mo's position is restored
     * afterward.
     */
    public boolean col_testMove(MovingObject mo) {
        int di;
        int nbx, nby, nb;

        int originalPositionX = mo.posX;
        int originalPositionY = mo.posY;

        int spx, spy, dpx, dpy; // Start & destination positions
        spx = mo.col_oldPosX;
        spy = mo.col_oldPosY;
        dpx = mo.posX;
        dpy = mo.posY;

        int totalSpeedX, totalSpeedY;
        int delta_x, delta_y;
        int scx, dcx, scy, dcy; // Cell coordinates source and destination

        totalSpeedX = dpx - spx;

        // Moving right tests the leading edge, so the width is added to both ends.
        if (totalSpeedX > 0) {
            spx += mo.width;
            dpx += mo.width;
        }

        scx = spx / DIV_X;
        dcx = dpx / DIV_X;
        scy = spy / DIV_Y;
        dcy = dpy / DIV_Y;
        // One step per tile crossed plus one; the loop runs nb+1 times, so it reaches one step
        // past the destination.
        nbx = scx - dcx;
        nby = scy - dcy;
        nbx = abs(nbx) + 1;
        nby = abs(nby) + 1;
        nb = (nbx > nby ? nbx : nby);

        delta_x = (dpx - spx) / nb;
        delta_y = (dpy - spy) / nb;

        int x = spx, y = spy;
        boolean isCol = false;
        for (di = 0; (di <= nb) && (!isCol); di++) {

            x = x + delta_x;
            y = y + delta_y;

            mo.posX = x;
            mo.posY = y;
            // mo's box is recomputed here without the sweep, which replaces mo's swept box;
            // callers rebuild it afterward.
            mo.col_precalcBoundingBox(false, false, false);

            isCol = col_hasCollidedWithObject(mo);
        }

        mo.posX = originalPositionX;
        mo.posY = originalPositionY;

        boolean ret;

        // Distance before the colliding step. Example: from x 0 to 49152 with DIV_X 24576, nb is 3
        // and each step 16384; a hit at the second step, x 32768, gives 16384, while no hit ends
        // at 65536 and gives the full 49152.
        totalSpeedX = x - spx - delta_x;
        totalSpeedY = y - spy - delta_y;

        totalSpeedX = abs(totalSpeedX);
        totalSpeedY = abs(totalSpeedY);

        // Not shorter on both axes means nothing changes and the result is false.
        if ((totalSpeedX >= mo.col_colX) && (totalSpeedY >= mo.col_colY)) {
            ret = false;
        } else {
            mo.col_colX = totalSpeedX;
            mo.col_colY = totalSpeedY;
            ret = true;
        }

        return ret;
    }

    /**
     * Fills col_sX..col_eY. In ray mode the box covers both the old and the new position;
     * otherwise only the current one. Offsets come from the animation's collision or attack box
     * shifted into fixed point, or from width and height measured from the bottom-left corner.
     * Example without animation: width 8192 and x moving from 0 to 4096 gives col_sX 0 and col_eX
     * 12288.
     */
    public void col_precalcBoundingBox(boolean useRayMode, boolean isPrecalcAni,
            boolean col_attbox) {
        isColAttBox = col_attbox;
        int boxL, boxT, boxR, boxB;
        boxL = boxT = boxR = boxB = 0;

        if (useRayMode) {

            if (isPrecalcAni) {
                if (col_attbox) {
                    boxL += ((getAttBox(BOX_L)) << 10);
                    boxR += ((getAttBox(BOX_R)) << 10);
                    boxB += -((getAttBox(BOX_B)) << 10);
                    boxT += -((getAttBox(BOX_T)) << 10);
                } else {
                    boxL += ((getColBox(BOX_L)) << 10);
                    boxR += ((getColBox(BOX_R)) << 10);
                    boxB += -((getColBox(BOX_B)) << 10);
                    boxT += -((getColBox(BOX_T)) << 10);
                }
            } else {
                boxR = width;
                boxT = height;
            }

            if (col_oldPosX > posX) {
                col_sX = boxL + posX;
                col_eX = boxR + col_oldPosX;
            } else {
                col_sX = boxL + col_oldPosX;
                col_eX = boxR + posX;
            }

            if (col_oldPosY > posY) {
                col_sY = boxB + posY;
                col_eY = boxT + col_oldPosY;
            } else {
                col_sY = boxB + col_oldPosY;
                col_eY = boxT + posY;
            }
        } else {
            if (isPrecalcAni) {
                boxL += ((getColBox(BOX_L)) << 10);
                boxR += ((getColBox(BOX_R)) << 10);
                boxB += -((getColBox(BOX_B)) << 10);
                boxT += -((getColBox(BOX_T)) << 10);
            } else {
                boxR = width;
                boxT = height;
            }

            col_sX = boxL + posX;
            col_eX = boxR + posX;

            col_sY = boxB + posY;
            col_eY = boxT + posY;
        }
    }

    /**
     * Strict overlap on both axes; a box whose start equals its end on x never collides, which
     * covers the zero-size objects made by init with w of 0.
     */
    public boolean col_hasCollidedWithObject(MovingObject theObject) {
        return ((theObject.col_sX < col_eX) && (theObject.col_eX > col_sX)
                && (theObject.col_sY < col_eY) && (theObject.col_eY > col_sY)
                && theObject.col_sX != theObject.col_eX);
    }

    public static final int abs(int nb) {
        return (nb < 0) ? -nb : nb;
    }

    /**
     * Starts a bullet's ending: plays the end action from b_actions row type*4, column 2, or
     * column 3 when facing is DIR_LEFT or DIR_UP, plays deadMusic the first time, stops all motion
     * and sets deadAct. setAction is called without force, so repeated calls on later ticks do not
     * restart the ending.
     */
    public void askToBullet() {
        byte i = PAGE_ID;
        if (facing == DIR_LEFT || facing == DIR_UP) {
            i++;
        }
        setAction(b_actions[type * 4 + i], facing, false, false);
        if (!deadAct && deadMusic >= 0) {
            soundPlayerToggle %= 2;
            System.out.println("askToBullet---------------------------sadfasd");
            bassStart(deadMusic);
            soundPlayerToggle++;
        }
        if (isEnergyDead) {
            bullet_energy = 0;
        }
        bullet_speedY = 0;
        bullet_speedX = 0;
        speedY = 0;
        speedX = 0;
        deadAct = true;
    }

    /**
     * Alternates sound players through soundPlayerToggle, so consecutive sounds go to different players. The
     * modulo keeps soundPlayerToggle at 0 or 1 even after other code increments it.
     */
    public void bassStart(int id) {
        soundPlayerToggle %= 2;
        if (soundPlayerToggle == 1) {
            if (GameStage.is_music) {
                GameStage.deviceScreen.yxmusics.playSound(id, 0, 0,
                        BriviroActivity.instance);
            }
        } else {
            if (GameStage.is_music) {
                GameStage.deviceScreen.yxmusics0.playSound(id, 0, 0,
                        BriviroActivity.instance);
            }
        }
        soundPlayerToggle++;
    }

    /**
     * Runs one frame for the object: refreshes its clock from its team's game time, clears the hit
     * cooldown, then runs the behaviour for its mo_type, most of which end in tick(dx, dy). Any
     * exception is logged and the object is queued for removal, so one failure does not repeat
     * every frame.
     */
    public void tick() {
        try {
            int osx, osy;

            if (TEAM == TEAM_A) {
                OObjectTime = game.curTime_a;
            } else {
                OObjectTime = game.curTime_b;
            }
            // The damage cooldown set in addLife lasts 100 ms of game time.
            if (isByHit && OObjectTime - byHitTime > 100) {
                isByHit = false;
            }
            int dx, dy;
            // Moving elements
            if (mo_type == MO_TYPE_BULLET) {
                if (TEAM == TEAM_A) {
                    OObjectTime = game.curTime_a;
                } else {
                    OObjectTime = game.curTime_b;
                }
                if (parent != null) {
                    // Keeps the shooter's bulletLife set while this bullet exists; askToKill
                    // clears it.
                    parent.bulletLife = true;
                }

                byte type = this.type;
                // Bullets attached to the shooter's weapon anchor
                if (type == WEAPON_TYPE_ZHUJIAO_SANDAN
                        || type == WEAPON_TYPE_ZHUJIAO_JIGUANG) {

                    bullet_speedX = 1;
                    int OffsX = ((Agent) parent).weapon_anchor_x << 10;
                    int OffsY = ((Agent) parent).weapon_anchor_y << 10;

                    if (this.isActionOver) {
                        askToKill();
                    }
                    if (totalOffsX != OffsX
                            && totalOffsY != OffsY && isActionOver) {
                        totalOffsX = OffsX;
                        totalOffsY = OffsY;
                        if (facing == FACING_LEFT) {
                            totalOffsX = -totalOffsX;
                        }
                    }
                    posX = parent.posX + totalOffsX;
                    posY = parent.posY + totalOffsY;

                }
                // Bullets move by their own speeds, and gravity adds to the y speed when enabled.
                tick(bullet_speedX, bullet_speedY);

                // Adding life
                life += life_adder;
                // Bullets leaving the camera or the map, or hitting a side, end at once; x at or
                // below 0 ends only bullets with no vertical speed.
                if (((posX <= 0) && (bullet_speedY == 0))
                        || (posY <= 0) || (posX < game.camera_left) || (posX > game.camera_right)
                        || (posX >= MAX_X)
                        || hitHorizontaly) {
                    life = 0;
                    askToKill();
                }
                // Boss1 missiles home in: dx and dy are whole units, with dy positive when the
                // missile is above the player. Within 48 units sideways, a missile more than 48
                // above dives at -4000; 39 to 48 above and more than 16 sideways, it flies level
                // at 3000; otherwise it falls. Farther out, it flies level while its life exceeds
                // a quarter of maxLife, then falls. The x speed always points toward the player.
                if (type == WEAPON_TYPE_ENEMY_BOSS1DAODAN) {
                    dx = game.localPlayer.posX - this.posX >> 10;
                    dy = -(game.localPlayer.posY - this.posY) >> 10;
                    facing = dx > 0 ? FACING_RIGHT : FACING_LEFT;
                    if (this.getActionID() != 0) {

                        if (abs(dx) < 48) {
                            if (dy > 48) {
                                if (this.getActionID() != b_actions[type * 4 + 1]) {
                                    this.setAction(b_actions[type * 4 + 1], facing,
                                            true, true);
                                }
                                bullet_speedX = 0;
                                bullet_speedY = -4000;
                            } else if (dy > 38 && abs(dx) > 16) {
                                this.isGravityApplicable = false;
                                if (this.getActionID() != b_actions[type * 4]) {
                                    this.setAction(b_actions[type * 4], facing,
                                            true, true);
                                }
                                bullet_speedX = 3000;
                                bullet_speedY = 0;
                            } else {
                                this.isGravityApplicable = true;
                                if (this.getActionID() != b_actions[type * 4 + 1]) {
                                    this.setAction(b_actions[type * 4 + 1], facing,
                                            true, true);
                                }
                            }
                        } else {
                            if (life > maxLife / 4) {
                                this.isGravityApplicable = false;
                                if (this.getActionID() != b_actions[type * 4]) {
                                    this.setAction(b_actions[type * 4], facing,
                                            true, true);
                                }
                                bullet_speedX = 3000;
                                bullet_speedY = 0;
                            } else {
                                this.isGravityApplicable = true;
                                if (this.getActionID() != b_actions[type * 4 + 1]) {
                                    this.setAction(b_actions[type * 4 + 1], facing,
                                            true, true);
                                }
                            }
                        }
                    }
                    if (dx > 0) {
                        bullet_speedX = abs(bullet_speedX);
                    } else {
                        bullet_speedX = -abs(bullet_speedX);
                    }
                }
                // A following bullet switches to the falling action, column 1 of its b_actions
                // row, when it is within 35 units of the player sideways and 50 vertically while
                // over 40 from its shooter, or, for anything except a boss1 missile, more than 120
                // units from the player.
                if (b_following && life > 0 && !deadAct
                        && getActionID() != b_actions[type * 4 + 1]) {

                    dx = game.localPlayer.posX - this.posX >> 10;
                    dy = game.localPlayer.posY - this.posY >> 10;
                    int dismx = parent.posX - this.posX >> 10;

                    if (((Math.abs(dx) < 35 && abs(dismx) > 40 && abs(dy) < 50)
                            || (type != WEAPON_TYPE_ENEMY_BOSS1DAODAN && Math.abs(dx) > 120))) {
                        this.isGravityApplicable = true;
                        this.setAction(b_actions[type * 4 + 1], facing, true,
                                true);
                    }
                } else if (b_dis && life > 0 && !deadAct
                        && getActionID() != b_actions[type * 4 + 1] && !parent.isYshoot) {
                    dx = parent.posX - this.posX >> 10;
                    if (Math.abs(dx) > 80) {
                        this.isGravityApplicable = true;
                        this.setAction(b_actions[type * 4 + 1], facing, true,
                                true);
                    }
                }

                // An animated bullet whose ending action has finished is removed.
                if (isUseAni && isActionOver && deadAct) {
                    this.askToKill();
                }

                // Running out of life or hitting a wall ends the bullet; a JIGUANG beam is removed
                // without the ending.
                if (life <= 0 || hitBottom) {
                    if (type != WEAPON_TYPE_ZHUJIAO_JIGUANG) {
                        askToBullet();
                    } else {
                        askToKill();
                    }

                } else {
                    // Landing ends bullets that have killOnGround set, and animated bullets that
                    // do not loop end at once.
                    if (isOnGround && killOnGround) {
                        askToBullet();
                    } else if (isUseAni && !isNeedloop) {
                        askToBullet();
                    }

                }

            } else if (mo_type == MO_TYPE_BONUS) {
                // In skirmish the object ticks twice. First it poses as TEAM_A without motion
                // or gravity, so it collides with team_b; then it runs as TEAM_B with its saved
                // speeds against team_a. osx/osy are saved because move overwrites speedX/speedY.
                if (InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH) {
                    isGravityApplicable = false;
                    osx = speedX;
                    osy = speedY;
                    TEAM = TEAM_A;
                    tick(0, 0);
                    isGravityApplicable = true;
                    TEAM = TEAM_B;
                    tick(osx, osy);
                } else {
                    tick(speedX, speedY);
                }
                // A grounded bonus stops sliding sideways.
                if (isOnGround) {
                    speedX = 0;
                }
            } else if (mo_type == MO_TYPE_SKIRMISH) {
                // Skirmish objects wait until the match is ready, do the same two-pass tick as
                // bonuses and look up their level node every frame.
                mustRecalculateLevelNode = true;
                if (InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH) {
                    if (!game.skirmish_ready) {
                        return;
                    }
                    isGravityApplicable = false;
                    osx = speedX;
                    osy = speedY;
                    TEAM = TEAM_A;
                    tick(0, 0);
                    isGravityApplicable = true;
                    TEAM = TEAM_B;
                    tick(osx, osy);

                    levelNode = game.level_getNode(posX + width2, posY);

                    if (frame == 1) {
                        if (game.skirmish_ctrls_timers == null) {
                            return;
                        }
                        // When team A's timer reaches 0 the point turns to team A and both timers
                        // refill; the second test does the same for team B, and the owner then
                        // earns SCORE_DOM this tick.
                        if ((game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][0] <= 0)) {
                            game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][0] = InGame.SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;
                            game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][1] = InGame.SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;
                            game.skirmish_ctrls_assignedTeams[anim_offs_y_dir_skirmish_index]
                                    = TEAM_A;
                            game.skirmish_ctrls_mo[anim_offs_y_dir_skirmish_index].static_frame
                                    = 3;
                        }
                        if ((game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][1] <= 0)) {
                            game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][0] = InGame.SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;
                            game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][1] = InGame.SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;
                            game.skirmish_ctrls_assignedTeams[anim_offs_y_dir_skirmish_index]
                                    = TEAM_B;
                            game.skirmish_ctrls_mo[anim_offs_y_dir_skirmish_index].static_frame
                                    = 2;
                        }
                        game.addDomPoints(
                                game.skirmish_ctrls_assignedTeams[anim_offs_y_dir_skirmish_index],
                                SCORE_DOM);
                    }
                } else {
                    tick(speedX, speedY);
                }
                if (isOnGround) {
                    speedX = 0;
                }
            } else if (mo_type == MO_TYPE_STATIC) {

                // A static flagged gangtie replays deadMusic every tick while deadAct is set.
                if (gangtie && deadAct) {
                    bassStart(deadMusic);
                }
                // The frame 19 boss ends the level when its action 1 finishes.
                if ((frame == 19)
                        && (getActionID() == 1)
                        && isActionOver) {
                    game.setToEnd();
                    InGame.wasEndLoadGame = true;
                }
                // Frame 4 flier; GRAVITY_USED serves as a phase counter. Below 2 it steers to
                // hover 48 units (SATELLITE_MIN_DY) above the local player's top. At 2 or more it
                // accelerates right and up, and once past camera_right with a value above 6 it is
                // removed.
                if (frame == 4) {
                    // Flies towards the player, then away
                    int accelX = 0;
                    int accelY = 0;
                    int offsY = 0;
                    // Left at Integer.MAX_VALUE when not steering, so the hover window test below
                    // cannot pass.
                    int offsX = Integer.MAX_VALUE;
                    int targetY;
                    Agent ai_best_enemy = game.localPlayer;
                    if (ai_best_enemy != null && GRAVITY_USED < 2) {
                        targetY = ai_best_enemy.posY + ai_best_enemy.height;
                        offsY = posY - targetY;
                        offsX = posX + width2
                                - (ai_best_enemy.posX + ai_best_enemy.width2);
                        // Steering continues unless the flier is both in close range and at
                        // exactly the hover height.
                        if (getDistanceTo(this, ai_best_enemy) > SATELLITE_CLOSE_RANGE
                                || offsY != SATELLITE_MIN_DY) {
                            if (offsY < SATELLITE_MIN_DY) {
                                accelY = SATELLITE_ACCEL_Y;
                            } else if (offsY > SATELLITE_MIN_DY) {
                                accelY = -SATELLITE_ACCEL_Y;
                            }
                            if (posX < (ai_best_enemy.posX)) {
                                accelX = SATELLITE_ACCEL_X;
                            } else {
                                accelX = -SATELLITE_ACCEL_X;
                            }
                        }
                    }
                    if (GRAVITY_USED >= 2) {
                        accelX = SATELLITE_ACCEL_X;
                        accelY = SATELLITE_ACCEL_Y;
                    }
                    int player_xMove = this.speedX;
                    int player_yMove = this.speedY;
                    // Speeds are clamped after acceleration, for example 2000 plus 150 becomes
                    // 2048.
                    player_xMove += accelX;
                    if (player_xMove < -SATELLITE_MAX_SPEED_X) {
                        player_xMove = -SATELLITE_MAX_SPEED_X;
                    }
                    if (player_xMove > SATELLITE_MAX_SPEED_X) {
                        player_xMove = SATELLITE_MAX_SPEED_X;
                    }

                    player_yMove += accelY;
                    if (player_yMove < -SATELLITE_MAX_SPEED_Y) {
                        player_yMove = -SATELLITE_MAX_SPEED_Y;
                    }
                    if (player_yMove > SATELLITE_MAX_SPEED_Y) {
                        player_yMove = SATELLITE_MAX_SPEED_Y;
                    }
                    isOnGround = true;
                    this.tick(player_xMove, player_yMove);
                    // The accelerated speeds are restored after tick(), because move() replaces
                    // speedX and speedY with the distance actually covered.
                    this.speedX = player_xMove;
                    this.speedY = player_yMove;
                    if (posX >= game.camera_right && GRAVITY_USED > 6) {
                        askToKill();
                    }
                    // Each tick inside the hover window (SATELLITE_MIN_DY to 1000 more above, under
                    // SATELLITE_CLOSE_XRANGE sideways) counts once. The count reaching 2 hands the flier's center to
                    // staticCreator and fires its next action.
                    if ((offsY < SATELLITE_MIN_DY + 1000) && (offsY > SATELLITE_MIN_DY)
                            && (abs(offsX) < SATELLITE_CLOSE_XRANGE)) {

                        if (++GRAVITY_USED == 2) {
                            if (staticCreator != null) {
                                staticCreator.static_life = 0;
                                staticCreator.spawnX = this.posX
                                        + this.width2;
                                staticCreator.spawnY = this.posY
                                        + this.height / 2;
                                staticCreator.associatedObject = null;
                                staticCreator.fireNextAction();
                                staticCreator = null;
                            }
                        }
                    }

                    // Leaves a smoke puff on about one tick in three while moving right, since
                    // rand(3) returns 0 for about a third of values.
                    if (speedX > 0 && rand(3) == 0) {
                        createArtfact(game, ARTEFACT_SMOKE,
                                posX - 6000, posY
                                + (height >> 1) + 9000,
                                -1300, 1000, 0, 0, 255);
                    }
                    // createSmoke toggles every 50 ms.
                    if ((OObjectTime - lastAnimeTime) > 50) {
                        lastAnimeTime = OObjectTime;
                        createSmoke = !createSmoke;
                    }
                } else {
                    // Frame 23 statics never move.
                    if (frame != 23) {
                        // Apply physics
                        tick(speedX, speedY);
                    }
                    // Frame 3 bobs: anim_offs_y counts 1, 2, 3, 4, 5, 4, ... 0, 1, reversing at 0
                    // and 5.
                    if (frame == 3) {
                        anim_offs_y += anim_offs_y_dir_skirmish_index;

                        if ((anim_offs_y) == 0) {
                            anim_offs_y_dir_skirmish_index = 1;
                        } else if ((anim_offs_y) == 5) {
                            anim_offs_y_dir_skirmish_index = -1;
                        }
                    } else if ((frame == 1) && (!egg_cannotCreateEnemy)) { // Egg (activation)
                        if (egg_isActivated) { // Waiting for activation
                            if ((OObjectTime - egg_activation_time) > EGG_ACTIVATION_WARNING) {

                                if ((OObjectTime - egg_lastBlinkTime) > (anime_delay << 1)) {
                                    egg_lastBlinkTime = OObjectTime;
                                    setHit();
                                }

                                if ((OObjectTime - egg_activation_time) > EGG_ACTIVATION_TIME) {
                                    egg_isActivated = false;
                                    askToKill();
                                }
                            }
                        } else { // Not activated
                            if ((posX > game.camera_left)
                                    && (posX < game.camera_right)) {
                                egg_activation_time = OObjectTime;
                                egg_isActivated = true;
                            }
                        }
                    }
                }
            } else if (mo_type == MO_TYPE_DEBRIS) {
                // Debris disappears on landing or when it stops.
                tick(speedX, speedY);
                if (isOnGround
                        || (speedX == 0 && speedY == 0)) {
                    askToKill();
                }
            } else if (mo_type == MO_TYPE_PARTICLE) { // Particules
                // Particles fade their color, lose life_adder each tick and move at half speed;
                // createPart sets isFixed, so move() skips tile collision.
                color_part_sR += color_fadeR;
                color_part_sG += color_fadeG;
                color_part_sB += color_fadeB;
                life += life_adder;

                if (life <= 0) {
                    life = 0;
                    askToKill();
                }

                tick(speedX / 2, speedY / 2);
            } else if (mo_type == MO_TYPE_FIRE) {
                // Drawn once then removed in draw()
            } else if (mo_type == MO_TYPE_ARTEFACT) { // Artefact
                // Artefacts move without collision or gravity; smoke loses three quarters of its x
                // speed each tick, for example -1300, -325, -81, -20.
                posX += speedX;
                posY += speedY;

                if (artefact_type == ARTEFACT_SMOKE) {

                    speedX = speedX / 4;
                }
                animate();
            } else if (mo_type == MO_TYPE_NUMBER || mo_type == MO_TYPE_STRNUMBER) { // Score
                // Numbers rise by their fixed y speed until their life runs out.
                tick(0, speedY);
                life += life_adder;
                if (life <= 0) {
                    askToKill();
                }
            } else if (mo_type == MO_TYPE_WALKER) {
                // A dead walker falls with gravity; once it lands, gravity turns off, it stops,
                // and it waits in place until its death action ends.
                if (life <= 0) {
                    isUseAni = true;
                    isGravityApplicable = true;
                }
                if (isGravityApplicable) {
                    tick(speedX, speedY);
                    if (isOnGround) {
                        isGravityApplicable = false;
                        speedY = speedX = 0;
                    }
                } else {
                    tick(0, 0);
                }
                if (deadAct && isActionOver) {
                    askToKill();
                }

            } else if (mo_type == MO_TYPE_SPECIAL_FX) {
                // Explosion sparks move freely and are removed at the map or camera edge, in the
                // bottom row, or when they have no y speed; in the map they stop on a surface, red
                // ones on any slope and green ones only on the ground row.
                if (artefact_type == ARTEFACT_EXPLOSION_RED || artefact_type == ARTEFACT_EXPLOSION_GREEN) {
                    posX += speedX;
                    posY += speedY;
                    int distX = posX / DIV_X, distY = (posY / DIV_Y); // Distance in cell x,y unit
                    if ((distX < 0) || (posX <= 0) || (distX >= game.numCellsX - 1)
                            || (distY <= 0) || (speedY == 0)
                            || (posX < game.camera_left) // Camera left
                    ) {
                        askToKill();
                    } else if (distY < game.numCellsY) {
                        int index = map[distX][distY];

                        // Tile 0 and non-surface tiles are skipped; index is then replaced by the
                        // collision_map row.
                        if ((index > 0) && b_list[index]) {
                            index = a_list[index];
                            int ssX, ssY;
                            ssX = (posX - (DIV_X * distX)) >> 10;
                            ssY = posY - (DIV_Y * distY);

                            // Collision within precalculated box
                            if ((ssY < collision_map[index][ssX])
                                    && (groundCells[distX] == distY || artefact_type == ARTEFACT_EXPLOSION_RED)) {
                                posY = collision_map[index][ssX] + (DIV_Y * distY);
                                askToKill();
                            }
                        }
                    }
                } else {
                    // Other special effects use the normal physics and end on landing or when they
                    // stop falling.
                    tick(speedX, speedY);
                    if (isOnGround || speedY == 0) {
                        askToKill();
                    }
                }
            } else {
                tick(0, 0);
            }
        } catch (Exception e) {
            System.out.println("Error in MO/tick : ");
            e.printStackTrace();
            System.out.println("mo_type=" + mo_type);
            System.out.println("frame=" + frame);
            System.out.println("type=" + this.type);
            askToKill();
        }
    }

    /**
     * Physics step: applies gravity, picks the opposing team list, calls move(), updates facing
     * and movement from the real displacement, runs animate(), and keeps the level node current.
     * Objects whose centre falls out of the map are removed; the local player instead loses a life
     * once, and bosses are exempt.
     */
    public void tick(int desiredSpeedX, int desiredSpeedY) {
        OObject collisionObjects;

        // Dead objects only move vertically.
        if (life <= 0) { // Force X speed to death
            desiredSpeedX = 0;
        }

        // Falling out of map
        if ((posY + (height >> 1)) >= 0
                && (this != game.localPlayer || (posY + (height >> 1)) >= game.map.camera_bottom << 10)) {

            if (this == game.localPlayer) {
                // Records the last grounded position and facing; while falling, only prevFacing
                // follows the horizontal direction.
                if (isOnGround
                        && !game.localPlayer.noCell) {
                    prevPosX = posX;
                    prevPosY = posY;
                    prevFacing = facing;
                } else if (posY > prevPosY) {
                    if (posX > prevPosX) {
                        prevFacing = FACING_RIGHT;
                    } else if (posX < prevPosX) {
                        prevFacing = FACING_LEFT;
                    }
                }
            }
        } else if (mo_type != MO_TYPE_BOSS) {
            if (this == game.localPlayer) {
                // With no lives left the local player is removed; otherwise the first fall sets
                // life to 0, starts game.playerfall and drops any walker.
                if (game.localPlayer.lives == 0) {
                    askToKill();
                    return;
                }
                if (!game.playerfall) {
                    life = 0;
                    game.playerfall = true;
                    game.playerfalltime = OObjectTime;
                    if (game.localPlayer.useWalker) {
                        game.localPlayer.walker_object.askToKill();
                        game.localPlayer.useWalker = false;
                        return;
                    }
                }
                return;
            }
            // Enemy
            askToKill();
            return;
        }
        // Vertical speed during jump:
        if (isGravityApplicable) {
            // Reduced gravity for objects standing on others, shots from isYshoot shooters, and
            // bonuses: a quarter, 750 per tick by default.
            if (isOnSpirit || (parent != null && parent.isYshoot) || mo_type == MO_TYPE_BONUS) {
                desiredSpeedY -= GRAVITY_USED >> 2;
                if (desiredSpeedY < GRAVITY_MAX) { // Limit vertical speed
                    desiredSpeedY = GRAVITY_MAX;
                }
            } else { // Normal jump
                // Normal gravity: starting from 0 the y speed goes -3000, -6000 and so on, and is
                // clamped at -15360 on the sixth tick.
                desiredSpeedY -= GRAVITY_USED;

                if (desiredSpeedY < GRAVITY_MAX) { // Limit vertical speed
                    desiredSpeedY = GRAVITY_MAX;
                }
            }
        }

        // Each team collides with the other team's list; static frame 22 tests team A's bullets
        // instead, and the hand boss team A.
        if (TEAM == TEAM_B) {
            collisionObjects = game.team_a;
        } else {
            collisionObjects = game.team_b;
        }

        if ((TEAM == TEAM_B) && (mo_type == MO_TYPE_STATIC)
                && (frame == 22)) {
            collisionObjects = game.bullets_a;
        }
        if ((TEAM == TEAM_B) && (mo_type == MO_TYPE_BOSS)
                && (((Agent) this).agent_type == ENEMY_BOSS_HAND)) {
            collisionObjects = game.team_a;
        }

        // Physics ...
        boolean wasOnGround = (desiredSpeedY > 0) ? false : isOnGround;
        this.move(desiredSpeedX, desiredSpeedY, collisionObjects);
        mustRecalculateLevelNode = !wasOnGround && isOnGround;

        // Facing follows the real displacement, not the requested speed.
        if ((posX - col_oldPosX) > 0) {
            facing = FACING_RIGHT;
            isMoving = true;
        } else if ((col_oldPosX - posX) > 0) {
            facing = FACING_LEFT;
            isMoving = true;
        } else {
            isMoving = false;
        }

        // Animation
        if (isAnimated) {
            this.animate();
        }
        // Level horizontal bucket
        if (getNodes) {
            if (levelNode == null) {
                mustRecalculateLevelNode = true;
            }
            if (mustRecalculateLevelNode) {
                mustRecalculateLevelNode = false;
                levelNode = game.level_getNode(posX, posY);
            }
        }
    }

    /**
     * Draws at screen coordinates: whole units plus the camera offset on x, and y flipped as
     * DeviceUtils.height plus offsetY minus y. The test passes for objects overlapping the view,
     * for any type other than MO_TYPE_SPECIAL_FX, and for frame 19.
     */
    public void draw(Graphics g, int offsetX, int offsetY) {

        int h = height >> 10;
        int w = width >> 10;
        int x = posX >> 10;
        int y = posY >> 10;
        int finalp = offsetX + x;

        if (((finalp <= game.viewWidth) && ((finalp + w) >= 0))
                || (mo_type == MO_TYPE_PLAYER) || (mo_type == MO_TYPE_BOSS)
                || (mo_type != MO_TYPE_SPECIAL_FX) || (frame == 19)) {

            if (mo_type == MO_TYPE_PARTICLE) {
                // Keeps the integer byte of each 8.8 channel and places it in RGB, for example R
                // 65280 becomes 0xFF0000.
                int cr = (color_part_sR & 0xff00) << 8;
                int cg = (color_part_sG & 0xff00);
                int cb = (color_part_sB & 0xff00) >> 8;

                g.setColor(0xFF000000 | cr | cg | cb);
                g.fillRect(offsetX + x, DeviceUtils.height + offsetY - y - h, w, h);
            }
            // Fire faces right by default; FACING_LEFT uses the mirrored sprite and DIR_LEFT, set
            // on vertical bullets, uses the upward sprite. The effect is removed after being drawn
            // once.
            if (mo_type == MO_TYPE_FIRE) {
                DeviceImage theImage = DeviceImage.sprites[DeviceImage.SPR_TAMA_FIREX][0];
                if (facing == FACING_LEFT) {
                    theImage = DeviceImage.sprites[DeviceImage.SPR_TAMA_FIREX][1];
                    x -= theImage.width;
                } else if (facing == DIR_LEFT) {
                    theImage = DeviceImage.sprites[DeviceImage.SPR_TAMA_FIREY][0];
                    x = x - (theImage.width >> 1);
                    y += 3;
                }
                y += (theImage.height >> 1);
                theImage.drawImage(g, offsetX
                        + x, DeviceUtils.height + offsetY - y - h);
                this.askToKill();
            } else if (mo_type == MO_TYPE_NUMBER) {
                // Floating numbers print the value stored in anime_delay.
                DeviceImage.drawBitmapString(g, anime_delay + "", offsetX
                        + x - 7, DeviceUtils.height + offsetY - y, 3, 6, 0, false);
            } else if (mo_type == MO_TYPE_STRNUMBER) {
                DeviceImage.sprites[DeviceImage.SPR_SM][0].drawImage(g,
                        offsetX + x - 7 - 30,
                        DeviceUtils.height + offsetY - y + 2);
                DeviceImage.sprites[DeviceImage.SPR_FH_ADD][0].drawImage(g,
                        offsetX + x - 7 - 3, DeviceUtils.height + offsetY - y);

                DeviceImage.drawBitmapString(g, anime_delay + "", offsetX
                        + x - 7 + 10, DeviceUtils.height + offsetY - y, 1, 2,
                        2, false);
            } else {

                int sx = offsetX + x;
                int sy = DeviceUtils.height + offsetY - y - h;
                byte cur;

                // Moving objects with a frame table draw cur_frm[curFrame]; the rest draw
                // static_frame.
                if ((isFixed == false) && (cur_frm != null)) {
                    cur = cur_frm[curFrame];
                } else {
                    cur = static_frame;
                }

                preDraw(g, sx, DeviceUtils.height + offsetY - y);
                // Displaying frame
                if (!isUseAni) {

                    // A bad frame index falls back to frame 0, and drawing errors are ignored.
                    try {
                        frm_body[cur].drawImage(g, sx,
                                (addOffsetY) + sy);
                    } catch (Exception e) {
                        try {
                            frm_body[0].drawImage(g, sx,
                                    (addOffsetY) + sy);
                        } catch (Exception e1) {
                        }
                    }
                } else {
                    // Animated sprites are drawn from the bottom edge and mirrored when facing
                    // left.
                    drawSprite(g, sx, sy + h
                            + (addOffsetY), false, facing == FACING_LEFT, false);
                }
                // Walker life bar: life is clamped to 0..1000 and scaled to the bar width, for
                // example 175 of 350 on a 40 pixel bar shows 20 pixels through the clip.
                if (this == game.localPlayer && game.localPlayer.useWalker) {
                    // walker life bar
                    int curLife = game.localPlayer.walker_object.life;
                    DeviceImage img = DeviceImage.sprites[DeviceImage.SPR_HP2][0];
                    int hw = img.width;

                    if (curLife < 0) {
                        curLife = 0;
                    }
                    if (curLife > 1000) {
                        curLife = 1000;
                    }
                    hw = hw * curLife / game.localPlayer.walker_object.maxLife;
                    int dx = sx
                            - ((game.localPlayer.width >> 11) + 5);
                    int dy = (addOffsetY) + sy
                            - (game.localPlayer.height >> 10) - 10;

                    DeviceImage.sprites[DeviceImage.SPR_HP1][0].drawImage(g, dx, dy);
                    g.setClip(dx, dy, hw, DeviceUtils.height);
                    DeviceImage.sprites[DeviceImage.SPR_HP2][0].drawImage(g, dx, dy);
                    g.setClipOver();
                }

                // Head images are drawn at the first head offset.
                if (frm_head != null) {
                    frm_head[static_frame].drawImage(g, head_offsets[0][0] + sx,
                            head_offsets[0][1] + sy);
                }
                additionalDraw(g, sx,
                        DeviceUtils.height + offsetY - y);
            }
        }

    }

    /**
     * Empty hooks that draw() and tick() call; a subclass can override them.
     */
    public void preDraw(Graphics g, int x, int y) {
    }

    public void additionalDraw(Graphics g, int x, int y) {
    }

    public void animate() {
    }

    /**
     * Stamps the hit time with this object's clock.
     */
    public void setHit() {
        isHit = true;
        last_hitTime = OObjectTime;
    }

    /**
     * Spawns a one-frame muzzle flash in the particle list; draw() removes it after drawing it
     * once.
     */
    public static final void createFireEffect(InGame game, int x, int y,
            byte facing, Agent parent) {
        MovingObject mo = new MovingObject();

        mo.init(MO_TYPE_FIRE, x, y, 0, 0, false);

        mo.container = game.particles;
        mo.container.addElementBefore(mo, null);
        mo.mo_type = MO_TYPE_FIRE;
        mo.life_adder = -100;
        mo.facing = facing;

    }

    // -------------------------------------- PARTICLES ----------------------------------------

    public static int particles_counter;

    /**
     * Spawns a 2 by 2 colored particle that fades from the start color to the end color; it
     * returns without spawning when particles_counter is 0 or the tile position is too close to a
     * map edge.
     */
    public static final void createPart(InGame game, int startX10, int startY10,
            int amplitudeX, int amplitudeY, int color_sr, int color_sg,
            int color_sb, int color_er, int color_eg, int color_eb, int speed) {
        int tileX = startX10 >> 10, tileY = startY10 >> 10;
        int pw = 2, ph = 2;
        if (particles_counter == 0 || tileX <= 0 || tileY <= 0 || ((tileX
                + pw) >= game.mapWidth) || ((tileY + ph) >= game.mapHeight)) {
            return;
        }
        particles_counter++;
        MovingObject pd = new MovingObject();
        pd.init(MovingObject.MO_TYPE_PARTICLE, tileX, tileY, pw, ph, false);

        pd.color_part_sR = (color_sr << 8);
        pd.color_part_sG = (color_sg << 8);
        pd.color_part_sB = (color_sb << 8);

        // Fade per tick: with speed 30, 255/30 is 8, so red going from 255 to 30 steps by -7200
        // and reaches 30<<8 after 8 ticks, while life drops by 30 per tick and ends on the ninth.
        pd.color_fadeR = ((color_er - color_sr) << 8) / (255 / speed);
        pd.color_fadeG = ((color_eg - color_sg) << 8) / (255 / speed);
        pd.color_fadeB = ((color_eb - color_sb) << 8) / (255 / speed);

        pd.life_adder = -speed;
        // Random speeds up to the amplitude in whole units on either side on x, always upward on
        // y.
        pd.speedX = rand(amplitudeX) << 10;
        pd.speedY = rand(amplitudeY) << 10;
        pd.speedY = abs(pd.speedY);

        pd.container = game.particles;
        pd.container.addElementBefore(pd, null);
        pd.mo_type = MovingObject.MO_TYPE_PARTICLE;
        pd.isHittable = false;
        pd.isFixed = true;

    }

    /**
     * Queues the object for delete() at a later point and zeroes its energy at once, so a queued
     * bullet does no more damage; a bullet also clears its shooter's bulletLife.
     */
    public void askToKill() {
        game.deleteList.addElementBefore(this, null);

        bullet_energy = 0;
        if (parent != null) {
            parent.bulletLife = false;
        }
    }

    /**
     * Unlinks the object from its container, then runs its type's death effects: spawners and
     * creators are told the death position and fire their next action, counters are lowered, and
     * follow-up effects are created.
     */
    public void delete() {
        if (this.container != null) {
            this.container.removeElement(this.container.contains(this));
        }
        container = null;
        switch (mo_type) {

            case MO_TYPE_PLAYER:
            case MO_TYPE_ENEMY:
                System.out.println("del ------------------------");
                Agent self = (Agent) this;
                // Breaks the friendship link on both sides and tells the former friend to look for
                // another.
                if (self.ai_closer_friend != null) {
                    self.ai_closer_friend.ai_closer_friend_test = true;
                    self.ai_closer_friend.ai_closer_friend = null;
                    self.ai_closer_friend = null;
                }

                // A killed enemy that is not a hostage reports to its enemy object, if any, or
                // else passes its death centre to its spawner; the spawner, if any, then loses a
                // life count and fires its next action.
                if (self.type == PLAYER_TYPE_ENEMY && self.agent_type != ENEMY_RENZHI) {
                    if (self.agent_type == ENEMY_FEIDIE
                            && game.boss_activated) {
                        game.boss_little_spider--;
                    }
                    if (self.agent_enemyObject != null) {
                        // save last death position
                        self.agent_enemyObject.spawnX = this.posX + width2;
                        self.agent_enemyObject.spawnY = this.posY + height / 2;

                        // go to next action
                        self.agent_enemyObject.static_life--;
                        self.agent_enemyObject.fireNextAction();
                        self.agent_enemyObject = null;
                    } else if (self.agent_spawner != null) {
                        self.agent_spawner.spawnX = this.posX
                                + width2;
                        self.agent_spawner.spawnY = this.posY + height
                                / 2;
                    }
                    if (self.agent_spawner != null) {
                        self.agent_spawner.static_life--;
                        self.agent_spawner.fireNextAction();
                        self.agent_spawner = null;
                    }
                } else if (self.type == PLAYER_TYPE_PLAYER) {

                    // Deleting the local player sets the game to dead; any other player ends the
                    // game.
                    if (self == game.localPlayer) {
                        game.setToDead();
                    } else {
                        game.setToEnd();
                    }
                }

                // BOSS
                if (self.agent_type > ENEMY_BOSS1_C) {
                    Agent.bossIndex--;
                    System.out.println(Agent.bossIndex
                            + "  <<<a.bossIndex");
                    if (Agent.bossIndex <= 0) {
                        game.setToEnd();
                        Agent.bossIndex = 0;
                    }
                }
                break;

            // These counters track the live particles and artefacts; debris also counts as an
            // artefact.
            case MO_TYPE_PARTICLE:
                particles_counter--;

                break;
            case MO_TYPE_ARTEFACT:
                artefact_counter--;

                break;

            case MO_TYPE_DEBRIS:
                artefact_counter--;
                createArtfact(game, ARTEFACT_SMOKE, this.posX + 0x1000, posY,
                        speedX >> 1, 0x800, 0, 0, 255);
                break;

            // A static reports its death centre to its creator and fires the creator's next
            // action.
            case MO_TYPE_STATIC:
                if (staticCreator != null) {
                    // save last death position
                    staticCreator.static_life = 0;
                    staticCreator.am_collision_x1 = this.posX + this.width2;
                    staticCreator.am_collision_y1 = this.posY + this.height / 2;

                    // go to next action
                    staticCreator.associatedObject = null;
                    staticCreator.fireNextAction();
                    staticCreator = null;
                }
                break;

            case MO_TYPE_BONUS:
                if (staticCreator != null) {
                    staticCreator.static_life--;
                    staticCreator.fireNextAction();
                    staticCreator = null;
                }
                break;

            // A finished spark starts a new one, so the effect keeps repeating; red sparks in view
            // also burst into three fading particles.
            case MO_TYPE_SPECIAL_FX:
                if (artefact_type == ARTEFACT_EXPLOSION_RED) {
                    createSpecialFx(game, ARTEFACT_EXPLOSION_RED);
                    if (this.posX >= game.camera_left && this.posX <= game.camera_right) {
                        createPart(game, this.posX, posY,
                                (20), (30),
                                /* Color 1 : R = G = B = 255 */
                                255, 255, 255,
                                /* Color 2 : R = 30, G = 30, B = 128 */
                                30, 30, 128,
                                /* Speed */
                                30);
                        createPart(game, this.posX, posY,
                                (20), (30),
                                /* Color 1 : R = G = B = 255 */
                                255, 255, 255,
                                /* Color 2 : R = 30, G = 30, B = 128 */
                                30, 30, 128,
                                /* Speed */
                                30);
                        createPart(game, this.posX, posY,
                                (20), (30),
                                /* Color 1 : R = G = B = 255 */
                                255, 255, 255,
                                /* Color 2 : R = 30, G = 30, B = 128 */
                                30, 30, 128,
                                /* Speed */
                                30);

                    }
                } else {
                    createSpecialFx(game, ARTEFACT_EXPLOSION_GREEN);

                }

                break;

            // Destroying the walker also runs killBOT on the local player while it is still
            // inside.
            case MO_TYPE_WALKER: {
                if (game.localPlayer.useWalker) {
                    killBOT(game.localPlayer);
                }
                int centerX = this.posX + this.width2;
                int centerY = posY + (height >> 1);
                break;
            }

            // A deleted boss ends the level.
            case MO_TYPE_BOSS: {
                int centerX = this.posX + this.width2;
                int centerY = posY + (height >> 1);
                life = -2;
                ((Agent) this).boss_pattern = -1;
                if (this == game.boss_maite) {
                    int oldPosX = this.posX;
                    width *= 2;
                    height *= 2;
                    width2 *= 2;
                }
                game.setToEnd();
                break;
            }

            default:
                break;
        }

    }

    // --------------------------------- CREATE ARTEFACT
    // ------------------------------------------------
    public static int artefact_counter;

    /**
     * Calls the full version without force.
     */
    public static final MovingObject createArtfact(InGame game, byte type,
            int posX_10, int posY_10, int sX_10, int sY_10, int rndX, int rndY,
            int energy) {
        return createArtfact(game, type, posX_10, posY_10, sX_10, sY_10, rndX, rndY, energy, false);
    }

    public static final MovingObject createArtfact(InGame game, byte type,
            int posX_10, int posY_10, int sX_10, int sY_10, int rndX, int rndY,
            int energy, boolean force) {
        if (artefact_counter == DeviceUtils.MAX_ARTEFACT && !force) {
            return null;
        }
        artefact_counter++;
        MovingObject mo = new MovingObject();

        final int spawnW = 0;
        final int spawnH = 0;
        // Random spread in whole units: rndX 5 gives -4..4, and 0 uses rand(2), giving -1..1.
        int min_y = posY_10 >> 10, rand_y = (rndY == 0 ? 2 : rndY);
        int spawnX = (posX_10 >> 10)
                + rand(rndX == 0 ? 2 : rndX);

        int spawnY = min_y + rand(rand_y);
        mo.isGravityApplicable = false;
        mo.isHittable = false;
        mo.artefact_type = type;
        mo.isAnimated = true;
        mo.speedX = sX_10;
        mo.speedY = sY_10;

        // energy is clamped to 0..255 and inverted, so 255 starts on the first frame. A new
        // object has no frame table yet, and then stays on frame 0.
        if (energy > 255) {
            energy = 255;
        }
        if (energy < 0) {
            energy = 0;
        }
        energy = 255 - energy;
        if (mo.cur_frm != null)
            mo.curFrame = (byte) (energy * mo.cur_frm.length >> 8);

        // Zero size, so the object never takes part in collisions.
        mo.init(MO_TYPE_ARTEFACT, spawnX, spawnY, spawnW, spawnH, false);

        mo.container = game.particles;
        mo.container.addElementBefore(mo, null);
        return mo;
    }

    /**
     * Spawns a spark somewhere around the camera centre and high above the map, at one and a half
     * times MAX_Y, retrying with a new random x when out of range, and links it into
     * game.specialFX.
     */
    public static final void createSpecialFx(InGame game, int type) {
        MovingObject mo = new MovingObject();
        int spawnY, spawnX;

        int posX_10;
        int posY_10 = (MAX_Y + (MAX_Y >> 1));

        posX_10 = (game.camera_right + game.camera_left) >> 1;
        posX_10 += rand((game.camera_right - game.camera_left) >> 1);

        spawnX = posX_10 >> 10;

        if ((spawnX < 0) || (spawnX >= MAX_X)) {
            createSpecialFx(game, type);
            return;
        }
        spawnY = posY_10 >> 10;
        spawnX += rand(5);
        mo.init(MO_TYPE_SPECIAL_FX, spawnX, spawnY, 0, 0, false);

        mo.container = game.specialFX;
        mo.container.addElementBefore(mo, null);
        mo.artefact_type = (byte) type;

    } // END createSpecialFx

    /**
     * Creates a skirmish marker in the static list with its frame set to the type; life -1 marks
     * it as idle, and it gets a level node at once.
     */
    public static final MovingObject createSkirmishObject(InGame game,
            int type, int posX_10, int posY_10) {
        MovingObject mo = new MovingObject();

        mo.isAnimated = false;
        mo.container = game.staticObjects;
        mo.container.addElementBefore(mo, null);
        mo.getNodes = true;
        mo.frame = (byte) type;
        mo.ensureLevelNode();
        mo.life = -1;
        return mo;
    }

    /**
     * Spawns a falling fragment: x speed -5..5 units, and y speed rand(4) in -3..3 units, replaced
     * by 5 minus that value, so it always starts upward at 2 to 8 units.
     */
    public static final MovingObject createDebris(InGame game, int type,
            int posX_10, int posY_10) {
        if (artefact_counter == DeviceUtils.MAX_ARTEFACT) {
            return null;
        }
        artefact_counter++;
        MovingObject mo = new MovingObject();

        int spawnX = (posX_10 >> 10) + rand(5);
        int spawnY = (posY_10 >> 10) + rand(5);
        int spawnW = 8;
        int spawnH = 8;
        mo.isHittable = false;
        mo.isAnimated = false;
        mo.speedX = rand(6) << 10;
        mo.speedY = rand(4) << 10;
        mo.life_adder = 0;
        if (mo.speedY < (5 << 10)) {
            mo.speedY = -mo.speedY + (5 << 10);
        }

        spawnY -= 4;

        mo.init(MO_TYPE_DEBRIS, spawnX, spawnY, spawnW, spawnH, false);

        mo.container = game.particles;
        mo.container.addElementBefore(mo, null);
        return mo;
    }

    /**
     * Changes life by amount, clamped to 0..maxLife. Damage is ignored during the 100 ms cooldown,
     * for an invincible local player unless it is 10000 or more, and in cheat mode; it counts
     * toward the hit statistics and starts the cooldown. Objects with life -1 never change, and
     * statusChangedNotification runs only when life really changes.
     */
    public void addLife(int amount, boolean setToHit, MovingObject hitter) {
        if (isByHit && amount < 0) {  // still in the hit delay
            return;
        }
        if (mo_type == MO_TYPE_PLAYER) {
            if (this == game.localPlayer
                    && (game.localPlayer.specialMode == SPECIAL_MODE_INVINCIBILITY || GameStage.buy_nvincibleTime > 0)
                    && amount < 0 && -amount < 10000) {
                System.out.println("无敌状态");
                return;
            }
            if (GameStage.CHEATMODE_INVINCIBILITY && this == game.localPlayer) {
                return;
            }

            Agent player = (Agent) this;
            // Stores positive totals: damage of -50 adds 50 to hitPointsLost and to the shooter's
            // hitPointsTaken.
            if (amount < 0) {
                player.hitPointsLost -= amount;
            }
            if (hitter != null && hitter.mo_type == MO_TYPE_BULLET && hitter.parent != null
                    && hitter.parent.mo_type == MO_TYPE_PLAYER) {
                ((Agent) (hitter.parent)).hitPointsTaken -= amount;
            }
        }
        if (this == game.localPlayer && GameStage.is_music) {
            GameStage.deviceScreen.yxmusics.playSound(15, 0, 0,
                    BriviroActivity.instance);
        }
        // The cooldown starts even when the change below is ignored because life is -1.
        if (amount < 0) {
            byHitTime = OObjectTime;
            isByHit = true;
        }
        if (life == -1) {
            return;
        }

        int newLife = life + amount;
        if (newLife < 0) {
            newLife = 0;
        } else if (newLife > maxLife) {
            newLife = maxLife;
        }

        if (amount < 0 && setToHit) {
            setHit();
        }

        if (newLife != life) {
            life = newLife;
            statusChangedNotification(hitter);
        }
    }

    /**
     * Runs after a life change; at 0 life it scores enemies and bosses, drops any pending weapon
     * bonus and runs the death for the object's type.
     */
    public void statusChangedNotification(MovingObject hitter) {
        if (life == 0) {
            if (mo_type == MO_TYPE_ENEMY || mo_type == MO_TYPE_BOSS) {
                Agent a = (Agent) this;

                int score = enemyScores[a.agent_type];

                switch (a.agent_type) {

                    case ENEMY_BOSS1_C:
                    case ENEMY_BOSS1_LR:
                        score = 2000;
                        if (a.agent_spawner != null) {
                            a.agent_spawner.static_life--;
                            a.agent_spawner.fireNextAction();
                            a.agent_spawner = null;
                        }
                        break;

                    case ENEMY_BOSS2:
                        score = 800;
                        break;

                    default:
                        break;
                }

                if (hitter != null) {
                    if (score > 10) {
                        playerScore += score;
                        // The popup appears 30 units above the object's bottom.
                        createNumber(posX + width2, posY + 30720, score, -10);
                    }
                }

                if (todoBossDropWeapon != -1) {
                    System.out.println("new MovingObject>>todoBossDropWeapon:"
                            + todoBossDropWeapon);
                    // The drop is a normal bonus carrying 50 ammo.
                    new MovingObject(posX >> 10, (posY >> 10), 0, 0,
                            todoBossDropWeapon, (byte) 50);
                    todoBossDropWeapon = -1;
                }
            }
            // A destroyed walker plays its death action 17, gives the player back the saved
            // weapon, is blocked from being entered again and starts falling.
            if (mo_type == MO_TYPE_WALKER) {
                addOffsetY = 0;
                isUseAni = true;
                setAction(17, this.facing, false, false);
                game.localPlayer.newWeapon(game.walker_oldWeapon, game.walker_oldAmmo);
                egg_cannotCreateEnemy = true;
                isGravityApplicable = true;
                lastAnimeTime = OObjectTime;
                deadAct = true;
            } else if (mo_type == MO_TYPE_ENEMY) {
                Agent a = (Agent) this;
                if (a.type == PLAYER_TYPE_BOT) {
                    killBOT(a);

                } else {
                    if (deadMusic != -1 && !gangtie) {
                        soundPlayerToggle %= 2;
                        if (soundPlayerToggle == 1) {
                            if (GameStage.is_music) {
                                GameStage.deviceScreen.yxmusics.playSound(
                                        deadMusic, 0, 0,
                                        BriviroActivity.instance);
                            }
                        } else {
                            if (GameStage.is_music) {
                                GameStage.deviceScreen.yxmusics0.playSound(
                                        deadMusic, 0, 0,
                                        BriviroActivity.instance);
                            }
                        }
                        soundPlayerToggle++;
                    }
                    // Animated enemies stay in the lists for their death action; others are
                    // removed now.
                    if (!isUseAni) {
                        askToKill();
                    }
                }
            } else if (mo_type == MO_TYPE_PLAYER) {
                if (GameStage.is_music) {
                    GameStage.deviceScreen.yxmusics.playSound(9, 0, 0,
                            BriviroActivity.instance);
                }
                Agent a = (Agent) this;
                killBOT(a);
                a.deaths++;

                if (hitter != null && hitter.mo_type == MO_TYPE_BULLET && hitter.parent != null
                        && hitter.parent.mo_type == MO_TYPE_PLAYER) {
                    ((Agent) (hitter.parent)).kills++;
                }
            } else if (mo_type == MO_TYPE_STATIC) {
                askToKill();
            } else if (mo_type == MO_TYPE_BOSS) {

                int centerX = this.posX + this.width2;
                int centerY = posY + (height >> 1);
                Agent a = (Agent) this;

                // Animated bosses play action 2; others are removed now.
                if (isUseAni) {
                    setAction(2, this.facing, true, false);
                } else {
                    askToKill();
                }
            }
        }
    }

    /**
     * Puts agent a into its dead state once: agent_behaviour 1 marks it, so later calls do
     * nothing. The agent leaves any walker, shows the death frames, stops being hittable and ends
     * bullet time.
     */
    public void killBOT(Agent a) {
        if (a.agent_behaviour != 1) {
            System.out.println("killBOT >> walker_free");
            a.walker_free();
            a.agent_behaviour = 1;

            a.cur_frm = (hit_facing == FACING_LEFT ? player_frm_die_l
                    : player_frm_die_r);

            facing = (hit_facing == FACING_LEFT ? FACING_RIGHT : FACING_LEFT);
            a.static_frame = 0;
            a.isAnimated = false;
            a.curFrame = 0;
            a.isHittable = false;
            a.life = 0;
            game.bulletTime_disable();
            a.weapon_status = WEAPON_STATUS_IDLE;

            if (this == game.myEnemy) {
                game.boss_life = 0;
            }

            // Drop a random bonus
            if (this == game.localPlayer && game.boss_life > 0) {
                // Drop roll: 13 to 20 with 14 folded into 13, so bonus 13 comes up with a chance
                // of 2 in 8, 15 with 1 in 8, and 16 to 20, 5 in 8, drop nothing; the bonus
                // constructor then turns 13 into frame 12 and 15 into frame 14.
                byte num = (byte) getRandom(13, 20);
                if (num == 14) {
                    num = 13;
                }
                if (num <= 15) {
                    new MovingObject((posX >> 10) + 10, posY >> 10, 0, 0, num,
                            (byte) 50);
                }
            }
        }
    }

    /**
     * Distance between the two origins, not the centres, in the same fixed-point units.
     */
    public static int getDistanceTo(MovingObject m1, MovingObject m2) {
        final int dx = m1.posX - m2.posX;
        final int dy = m1.posY - m2.posY;

        return dApprox_optim(dx, dy);

    }

    // Fast distance approximation
    public static int dApprox_optim(int dx, int dy) {
        if (dx < 0) {
            dx = -dx;
        }
        if (dy < 0) {
            dy = -dy;
        }

        int min, max;

        if (dx < dy) {
            min = dx;
            max = dy;
        } else {
            min = dy;
            max = dx;
        }
        int approx = max * 1007 + min * 441;
        if (max < (min << 4)) {
            approx -= max * 40;
        }
        return (approx + 512) >> 10;
    }

    // 正弦
    public static int sin(int angle) {
        angle %= 360;

        int ret;

        if (angle < 180) {
            if (angle > 90) {
                ret = cos[angle - 90];
            } else {
                ret = cos[90 - angle];
            }
        } else {
            angle -= 180;
            if (angle > 90) {
                ret = -cos[angle - 90];
            } else {
                ret = -cos[90 - angle];
            }
        }
        return ret;
    }

    // 余弦
    public static int cos(int angle) {
        angle %= 360;

        int ret;

        if (angle < 180) {
            if (angle > 90) {
                ret = -cos[180 - angle];
            } else {
                ret = cos[angle];
            }
        } else {
            angle -= 180;
            if (angle > 90) {
                ret = cos[180 - angle];
            } else {
                ret = -cos[angle];
            }
        }

        return ret;
    }

    /**
     * Looks up the level node only when none is set yet.
     */
    public void ensureLevelNode() {
        if (levelNode == null) {
            levelNode = game.level_getNode(posX, posY);
        }
    }

    /**
     * Reads the enemy tables from the stream in a fixed order: player stats, enemy characteristic
     * blocks, the bot behaviour bytes, AI and action transition tables, the weapon tables and the
     * anchors. Every count is a single signed byte.
     */
    public static final void loadEnemies(DataInputStream dis) throws Exception {
        int size, size2, i, j, k;

        size = dis.readByte();
        players_characteristics = new short[size * 4];
        for (i = 0; i < (size * 4); i++) {
            players_characteristics[i] = dis.readShort();
        }

        size2 = dis.readByte();
        pre_enemy_createSmokeShadow = new byte[size2];
        pre_enemy_byteChars = new byte[size2][5][5];
        pre_enemy_shortChars = new short[size2][5][5];
        // Each enemy block holds a smoke flag and five rows, each with three bytes, five shorts
        // and two more bytes, in exactly this order.
        for (i = 0; i < size2; i++) {
            pre_enemy_createSmokeShadow[i] = dis.readByte();
            for (j = 0; j < 5; j++) {
                pre_enemy_byteChars[i][j][0] = dis.readByte();
                pre_enemy_byteChars[i][j][1] = dis.readByte();
                pre_enemy_byteChars[i][j][2] = dis.readByte();
                pre_enemy_shortChars[i][j][0] = dis.readShort();
                pre_enemy_shortChars[i][j][1] = dis.readShort();
                pre_enemy_shortChars[i][j][2] = dis.readShort();
                pre_enemy_shortChars[i][j][3] = dis.readShort();
                pre_enemy_shortChars[i][j][4] = dis.readShort();

                pre_enemy_byteChars[i][j][3] = dis.readByte();
                pre_enemy_byteChars[i][j][4] = dis.readByte();
            }
        }

        // ---------------- ai_Transition & ai_commands ----------------------------------------

        size = dis.readByte();
        // The nine behaviour bytes are read whatever the count byte before them holds.
        for (i = 0; i < 9; i++) {
            MovingObject.bots_behaviours[i] = dis.readByte();
        }
        ai_transitions = new byte[size][][];
        ai_commands = new short[size][][];
        for (i = 0; i < size; i++) {
            size2 = dis.readByte();
            ai_transitions[i] = new byte[size2][];
            ai_commands[i] = new short[size2][5];
            for (j = 0; j < size2; j++) {
                ai_transitions[i][j] = OObject.readLUT(dis);
                for (k = 0; k < 5; k++) {
                    ai_commands[i][j][k] = dis.readShort();
                    // Negative command values are wrapped into 0..255, for example -1 becomes 255.
                    if (ai_commands[i][j][k] < 0) {
                        ai_commands[i][j][k] += 256;
                    }
                }

            }
        }

        // ---------------- Enemies act_transition & act_commands
        // ----------------------------------------

        size = dis.readByte();
        act_transitions = new byte[size][][];
        act_commands = new short[size][][];
        for (i = 0; i < size; i++) {
            size2 = dis.readByte();
            act_transitions[i] = new byte[size2][];
            act_commands[i] = new short[size2][4];
            for (j = 0; j < size2; j++) {
                act_transitions[i][j] = OObject.readLUT(dis);
                for (k = 0; k < 4; k++) {
                    act_commands[i][j][k] = dis.readShort();
                    if (act_commands[i][j][k] < 0) {
                        act_commands[i][j][k] += 256;
                    }
                }

            }
        }

        // ---------------Enemies weapons--------------------------------------------

        size = dis.readByte();
        // The second byte of the header and the first byte of each entry are skipped.
        dis.readByte();
        b_weapon_delay = new short[size];
        b_enemy_energy = new short[size];
        b_enemy_speed = new byte[size];
        b_enemy_adder = new byte[size];
        b_weapon_auto = new boolean[size];
        b_actions = new byte[size * 4];
        for (i = 0; i < size; i++) {
            dis.readByte();

            b_weapon_delay[i] = dis.readShort();
            b_enemy_energy[i] = dis.readShort();
            b_enemy_speed[i] = dis.readByte();
            b_enemy_adder[i] = dis.readByte();
            b_weapon_auto[i] = dis.readByte() == 1;
            // Four actions per weapon: column 0 normal flight, column 1 the alternate or falling
            // action, and columns 2 and 3 the endings askToBullet picks by facing.
            b_actions[i * 4] = dis.readByte();
            b_actions[i * 4 + 1] = dis.readByte();
            b_actions[i * 4 + 2] = dis.readByte();
            b_actions[i * 4 + 3] = dis.readByte();
        }

        // enemy anchor

        size = dis.readByte();

        // x, y pairs replace the built-in anchor table.
        enemy_anchor = new byte[size * 2];

        for (i = 0; i < size; i++) {
            enemy_anchor[i * 2] = dis.readByte();
            enemy_anchor[i * 2 + 1] = dis.readByte();
        }
    }

    /**
     * Adds the level's score and time to the run totals, then clears them for the next level.
     */
    public static final void resetLevelStatistics(InGame daGame) {
        System.out.println(totalScore + "____resetLevelStatistics>>>>>>>>>>>>>>>playerScore"
                + playerScore);
        totalScore += playerScore;
        playerScore = 0;
        totalPlayingTime += InGame.playingTime;
        InGame.playingTime = 0;
        Agent.bossIndex = 0;
    }

    /**
     * Clears the run totals and the carried player state for a new game.
     */
    public static final void resetAllStatistics() {
        totalScore = 0;
        totalPlayingTime = 0;

        playerScore = 0;
        playerWeaponType = 0;
        playerAmmo = AMMO_UNLIMITED;
        playerRenzhi = 0; // hostages
        playerFrame = 0;
        playerUseWalker = false;
        playerWalkerMaxLife = 0;
        playerWalkerLife = 0;
        playerWalker = null;
        System.out.println("MovingObject>>resetAllStatistics()");
    }

    /**
     * Saves the local player's frame, life and walker for the next level, taking the frame from
     * before entering the walker.
     */
    public static final void updateSmallLevelPlayerInfo() {
        if (game.localPlayer.useWalker) {
            playerFrame = game.oldFrame;
        } else {
            playerFrame = game.localPlayer.frame;
        }

        playerLife = game.localPlayer.life;
        playerMaxLife = game.localPlayer.maxLife;
        playerUseWalker = game.localPlayer.useWalker;
        playerWalker = game.localPlayer.walker_object;
        zhancheTime = 0;
        System.out.println("MovingObject>>updateSmallLevelPlayerInfo()");
    }

    /**
     * Resets the carried state for a fresh level, with life taken from the graded player stats.
     */
    public static final void resetSmallLevelPlayerInfo() {
        playerWeaponType = 0;
        playerAmmo = AMMO_UNLIMITED;

        playerFrame = 0;
        playerMaxLife = playerLife = InGame.getCurNumByGrade(players_characteristics[0]);
        playerUseWalker = false;
        playerWalker = null;
        zhancheTime = 0;

        System.out.println("MovingObject>>resetSmallLevelPlayerInfo()");
    }

    /**
     * Resets both the carried weapon state and the player's current, old and next weapon and ammo
     * to weapon 0 with unlimited ammo.
     */
    public static void resetPlayerWeapon(Agent localPlayer) {
        playerWeaponType = 0;
        localPlayer.curWeapon = 0;
        localPlayer.oldWeapon = 0;
        localPlayer.nextWeapon = 0;
        playerAmmo = AMMO_UNLIMITED;
        localPlayer.curAmmo = AMMO_UNLIMITED;
        localPlayer.oldAmmo = AMMO_UNLIMITED;
        localPlayer.nextAmmo = AMMO_UNLIMITED;
        playerFrame = 0;
        playerUseWalker = false;
        playerWalkerMaxLife = 0;
        playerWalkerLife = 0;
        playerWalker = null;
    }

    public void reasetPlayerInfo() {
    }

    /**
     * Sums the 20 per-weapon counters for either the hits or the shots fired.
     */
    public static final long getBulletsCnt(boolean wantHits) {
        int[] cnt;
        if (wantHits) {
            cnt = bulletsHits;
        } else {
            cnt = bulletsFired;
        }
        long res = 0;
        for (int i = 0; i < cnt.length; i++) {
            res += cnt[i];
        }
        return res;
    }

    // bullets FIRE
    public static final int[] bulletsFired = new int[20];
    public static final int[] bulletsHits = new int[20];
    public static final int[] GbulletsFired = new int[20];
    public static final int[] GbulletsHits = new int[20];

    /**
     * Creates a bullet of the given type for parent at a whole-unit position. It copies the team,
     * takes energy and speed from the tables, applies per-type traits, and picks the animation
     * action from the shooter's aim. It then sizes the bullet from its attack box, plays the
     * firing sound and links it into its team's bullet list. A type with no animation creates no
     * bullet and only passes its energy to the shooter.
     */
    public static final void createBullet(MovingObject parent, InGame game,
            byte type, int posX, int posY, int goToLeft) {
        if (type == -1) {
            return;
        }
        MovingObject bullet = new MovingObject();
        bullet.parent = parent;
        bullet.isAnimated = true;

        if (parent != null) {
            bullet.TEAM = parent.TEAM;
        } else {
            bullet.TEAM = TEAM_A;
        }

        // Compute the hit percentage
        if (parent != null && parent == game.localPlayer) {
            bullet.parent_weapon = ((Agent) parent).curWeapon;
        }

        // Init bullet properties

        bullet.type = type;
        bullet.isGravityApplicable = false;
        bullet.bullet_energy = b_enemy_energy[type];

        // The local player's shots use graded energy, except SHOULIUDAN, which gets a flat 30
        // more.
        if (bullet.parent == game.localPlayer) {
            if (type != WEAPON_TYPE_SHOULIUDAN) {
                bullet.bullet_energy = InGame.getCurNumByGrade(bullet.bullet_energy);
            } else {
                bullet.bullet_energy += 30;
            }
        }

        bullet.bullet_speedX = (b_enemy_speed[type]) << 10;
        bullet.bullet_speedY = 0;

        // Default dim
        int dimX = 6;
        int dimY = 6;
        boolean weapon_createFireEffect = false;
        boolean needLoop = true;

        switch (type) {
            case WEAPON_TYPE_SINGLE:
                bullet.birthMusic = 0;
                weapon_createFireEffect = true;
                break;

            case WEAPON_TYPE_ZHUJIAO_JIQIANG:
                bullet.birthMusic = 1;
                weapon_createFireEffect = true;
                break;

            // Falls through: SANDAN is an attached, traversable shot like JIGUANG, keeping its own
            // sound id 2.
            case WEAPON_TYPE_ZHUJIAO_SANDAN:
                bullet.isTraversable = true;
                bullet.killOnGround = false;
                bullet.birthMusic = 2;

            case WEAPON_TYPE_ZHUJIAO_JIGUANG:
                bullet.totalOffsX = ((Agent) parent).weapon_anchor_x << 10;
                bullet.totalOffsY = ((Agent) parent).weapon_anchor_y << 10;
                if (parent.facing == FACING_LEFT) {
                    bullet.totalOffsX = -bullet.totalOffsX;
                }
                bullet.isEnergyDead = false;
                if (bullet.birthMusic != 2) {
                    bullet.birthMusic = 4;
                }
                bullet.isGravityApplicable = false;
                // A shooter moving sideways and not vertically fires from slightly lower and
                // behind.
                if ((parent.speedX != 0) && (parent.speedY == 0)) {
                    posY += 5;
                    if (parent.facing == FACING_LEFT) {
                        posX += 7;
                    } else {
                        posX -= 7;
                    }
                }
                break;

            case WEAPON_TYPE_ZHUJIAO_DAODANQIANG:
                bullet.birthMusic = 3;
                weapon_createFireEffect = true;
                break;

            // Falls through: these shells and thrown knives are lobbed with gravity.
            case WEAPON_TYPE_ZHANCHE_PAODAN:
            case WEAPON_TYPE_SHOULIUDAN:
                bullet.deadMusic = 5;
                bullet.isEnergyDead = false;

            case WEAPON_TYPE_ENEMY_FEIDAO: {
                bullet.isGravityApplicable = true;
                Agent shooter = (Agent) bullet.parent;

                bullet.bullet_speedY = 0x4400;
                if (bullet.TEAM == TEAM_B) {
                    if (shooter.ai_best_enemy_dist < (shooter.ai_fireDistance >> 1)) {
                        // A team B thrower closer than half its fire distance throws 3 units
                        // slower.
                        bullet.bullet_speedX -= 0xC00;
                    }
                }

                // Aim a ballistic shot at the target
                final int disy = shooter.posY - shooter.ai_best_enemy_y;
                if (bullet.TEAM == TEAM_B && disy > 0) {
                    int flightTime = shooter.ai_best_enemy_dist
                            / abs(bullet.bullet_speedX);
                    int spy = 0x1800;
                    try {
                        spy = (-disy / flightTime) - ((-shooter.GRAVITY_USED * flightTime) >> 1);
                    } catch (Exception e) {
                    }
                    bullet.bullet_speedY = spy - 0xC00;
                }

                break;
            }

            case WEAPON_TYPE_ENEMY_ZHANCHEPAODAN:
                bullet.b_following = true;
                bullet.deadMusic = 14;
                bullet.isEnergyDead = false;
                break;

            case WEAPON_TYPE_ENEMY_PANJUNDAODAN:
                bullet.b_dis = true;
                bullet.deadMusic = 14;
                if (bullet.parent.isYshoot) {
                    bullet.isGravityApplicable = true;
                    bullet.bullet_speedX = 0x1000;
                    bullet.bullet_speedY = 0x2800;
                }
                bullet.isEnergyDead = false;
                break;

            case WEAPON_TYPE_ENEMY_BOSS1DAODAN:
                bullet.speedY = bullet.speedX;
                bullet.b_following = true;
                bullet.deadMusic = 5;
                bullet.isEnergyDead = false;
                break;

            case WEAPON_TYPE_ENEMY_BOSS4JIGUANG:
            case WEAPON_TYPE_ENEMY_BOSS5JIGUANG:
                bullet.birthMusic = 7;
                break;

            case WEAPON_TYPE_ZHUJIAO_BISHOU:
                bullet.birthMusic = 8;
                break;

            default:
                break;
        }

        try {
            // A missing animation is logged and leaves ani null, which takes the branch without a
            // bullet.
            bullet.ani = DeviceImage.res_ani_get(DeviceImage.ANI_BULLET_NAME[type]);
        } catch (Exception e) {
            System.out.println("errr-------------------ani : " + DeviceImage.ANI_BULLET_NAME[type]);
        }

        if (bullet.ani != null) {
            bullet.isUseAni = true;
            if (type == WEAPON_TYPE_ENEMY_BOSS1DAODAN) {
                bullet.setAction(b_actions[type * 4], parent.facing, true,
                        needLoop);
            } else {
                bullet.facing = parent.facing;
                // A shooter aiming vertically turns the speed into a vertical one with the sign of
                // its aim and uses the alternate action.
                if (parent.bullet_speedY != 0 && type != WEAPON_TYPE_ZHANCHE_PAODAN) {
                    bullet.facing = parent.bullet_facing;
                    bullet.setAction(b_actions[type * 4 + 1], bullet.facing,
                            true, needLoop);
                    if (parent.bullet_speedY < 0) {
                        bullet.bullet_speedY = -bullet.bullet_speedX;
                    } else {
                        bullet.bullet_speedY = bullet.bullet_speedX;
                    }
                    bullet.bullet_speedX = 0;
                } else {
                    // isYshoot shooters firing upward use action 3 with the muzzle moved 15
                    // sideways and 20 up.
                    if (bullet.parent.isYshoot && bullet.bullet_speedY > 0) {
                        bullet.setAction(3, bullet.facing, true, needLoop);
                        if (bullet.facing == FACING_RIGHT) {
                            posX -= 15;
                        } else {
                            posX += 15;
                        }
                        posY += 20;
                    } else {
                        bullet.setAction(b_actions[type * 4], bullet.facing,
                                true, needLoop);
                    }
                }
            }
            if (parent == game.localPlayer && bullet.birthMusic >= 0) {
                soundPlayerToggle %= 2;
                if (soundPlayerToggle == 1) {
                    if (GameStage.is_music) {
                        GameStage.deviceScreen.yxmusics.playSound(
                                bullet.birthMusic, 0, 0,
                                BriviroActivity.instance);
                    }
                } else {
                    if (GameStage.is_music) {
                        GameStage.deviceScreen.yxmusics0.playSound(
                                bullet.birthMusic, 0, 0,
                                BriviroActivity.instance);
                    }
                }
                soundPlayerToggle++;
            }
            // Life drain per tick from the table plus 3.
            bullet.life_adder = b_enemy_adder[type] + 3;
            System.out.println("b.life_adder:" + bullet.life_adder + "//"
                    + bullet.life);
            bullet.anime_delay = b_weapon_delay[type];
            // A boss's own weapon shots count down its remaining fires.
            if (parent != null && parent.mo_type == MO_TYPE_BOSS) {
                Agent shooter = (Agent) parent;
                if (type == lut_bullets[shooter.curWeapon]) {
                    shooter.boss_fires_remaining--;
                }
            }

            if (bullet.isUseAni) {

                // Size in whole units from the attack box; init shifts it.
                dimX = bullet.getAttBox(BOX_R) - bullet.getAttBox(BOX_L);
                dimY = bullet.getAttBox(BOX_B) - bullet.getAttBox(BOX_T);
            }
            // Firing left reverses the speed and, for bullets without animation, moves the spawn
            // point back by the bullet size.
            if (goToLeft == 1) {
                if (!bullet.isUseAni) {
                    posX -= dimX;
                    posY -= (dimY / 2);
                }
                bullet.bullet_speedX = -bullet.bullet_speedX;
                bullet.facing = FACING_LEFT;
            }
            bullet.init(MO_TYPE_BULLET, posX, posY, dimX, dimY, false);
            if (parent != null) {
                // Team A shooters put bullets in bullets_a, all others in bullets_b.
                bullet.container = (parent.container == game.team_a ? game.bullets_a
                        : game.bullets_b);
            } else {
                bullet.container = game.bullets_a;
            }

            bullet.container.addElementBefore(bullet, null);

            if (parent != null && parent.mo_type == MO_TYPE_PLAYER
                    && ((Agent) parent).specialMode == SPECIAL_MODE_QUADDAMAGE) {
                // enable quad damage
                bullet.bullet_energy *= 4;
            }
            if (bullet.bullet_speedY != 0) {
                // Vertical bullets face DIR_LEFT, so askToBullet picks the + 3 end action.
                bullet.facing = DIR_LEFT;
            }
            if (weapon_createFireEffect
                    && game.localPlayer != null && !game.localPlayer.useWalker) {
                createFireEffect(game, posX, posY, bullet.facing, (Agent) parent);
            }
        } else {
            parent.bullet_energy = bullet.bullet_energy;
            if (parent == game.localPlayer && bullet.birthMusic >= 0) {
                soundPlayerToggle %= 2;
                if (soundPlayerToggle == 1) {
                    if (GameStage.is_music) {
                        GameStage.deviceScreen.yxmusics.playSound(bullet.birthMusic, 0, 0,
                                BriviroActivity.instance);
                    }
                } else {
                    if (GameStage.is_music) {
                        GameStage.deviceScreen.yxmusics0.playSound(bullet.birthMusic, 0, 0,
                                BriviroActivity.instance);
                    }
                }
                soundPlayerToggle++;
            }
        }
    }

    /**
     * Getters for the slots of aniData.
     */
    public int getActionID() {
        return aniData[ACTION_ID];
    }

    public int getActionPage() {
        return aniData[PAGE_ID];
    }

    public int getDurCount() {
        return aniData[DUR_COUNT];
    }

    /**
     * Boxes are read for the current animation frame, so setDir must have chosen attBox and
     * colBox.
     */
    public int getAttBox(int boxFlag) {
        return attBox[getFrame()][boxFlag];
    }

    /**
     * A frame has an attack box only when its right edge is past its left.
     */
    public boolean isAttBox() {
        return (attBox[getFrame()][BOX_R] - attBox[getFrame()][BOX_L] > 0);
    }

    public int getColBox(int boxFlag) {
        return colBox[getFrame()][boxFlag];
    }

    public int getFrame() {
        return aniData[FRAME_ID];
    }

    /**
     * Negative action ids are ignored.
     */
    public void setAction(int actID, int dir, boolean force, boolean needloop) {
        if (actID > -1) {
            setAction(actID, -1, dir, force, needloop);
        }
    }

    /**
     * Starts actID from its first page when it differs from the current action or force is set;
     * returns isActionOver, which is false after a restart.
     */
    public boolean setAction(int actID, int resetActID, int dir,
            boolean force, boolean needloop) {
        if (actID != aniData[ACTION_ID] | force) {
            aniData[ACTION_ID] = actID;
            aniData[PAGE_ID] = 0;
            aniData[DUR_COUNT] = 0;
            aniData[FRAME_ID] = getFrame(ani, aniData[ACTION_ID],
                    aniData[PAGE_ID]);
            isActionOver = false;
            isNeedloop = needloop;
            actFrame = -1;
            restoreActionID = aniData[ACTION_ID];
            setDir(dir);
            // The final loop-back page is the caller's resetActID; -1 loops to page 0.
            restoreActionID = (byte) resetActID;
        }
        return isActionOver;
    }

    /**
     * Only FACING_LEFT selects the left boxes; every other value, DIR codes included, selects the
     * right ones.
     */
    public void setDir(int dir) {
        if (ani != null) {
            if (dir == FACING_LEFT) {
                attBox = ani.aBoxL;
                colBox = ani.cBoxL;
            } else {
                attBox = ani.aBoxR;
                colBox = ani.cBoxR;
            }
        }
    }

    /**
     * Counts one draw on the current page; when it reaches the page's duration, it moves to the
     * next page, looping or holding at the end. Example: act {5,2, 6,3} shows frame 5 twice, frame
     * 6 three times, then loops and returns true once.
     */
    public boolean nextFrame() {
        boolean tempActionOver = false;
        aniData[DUR_COUNT] += 1;
        if (aniData[DUR_COUNT] >= ani.act[aniData[ACTION_ID]][(aniData[PAGE_ID] << 1)
                + 1]) {
            aniData[PAGE_ID] += 1;
            if (aniData[PAGE_ID] > (ani.nFra[aniData[ACTION_ID]] - 1)) {
                if (isNeedloop) {
                    aniData[PAGE_ID] = restoreActionID != -1 ? restoreActionID
                            : 0;
                } else {
                    aniData[PAGE_ID] -= 1;
                }
                tempActionOver = true;
            }
            aniData[FRAME_ID] = getFrame(ani, aniData[ACTION_ID],
                    aniData[PAGE_ID]);
            aniData[DUR_COUNT] = 0;
        }
        return tempActionOver;
    }

    /**
     * Frame ids are stored as unsigned bytes in even positions of the action row.
     */
    public int getFrame(Animation animation, int actionID, int pageID) {
        return animation.act[actionID][(pageID << 1)] & 0xFF;
    }

    /**
     * Draws the current frame and advances the animation unless paused. While the local player is
     * invincible and not in a walker, every third call returns early, which makes it blink and
     * skips that frame's advance.
     */
    public void drawSprite(Graphics g, int x, int y, boolean pause,
            boolean flipX, boolean flipY) {
        // Blink while invincible
        if (this == game.localPlayer
                && (game.localPlayer.specialMode == SPECIAL_MODE_INVINCIBILITY
                || GameStage.buy_nvincibleTime > 0)) {
            invincibleBlinkCount++;
            if (invincibleBlinkCount >= 3) {
                invincibleBlinkCount = 0;
                if (!game.localPlayer.useWalker) {
                    return;
                }
            }
        }

        drawSpriteFrame(ani.res_img, g, x, y, actFrame != -1 ? actFrame : aniData[FRAME_ID], flipX,
                flipY);

        if (!pause) {
            isActionOver = nextFrame();
        }

    }

    /**
     * Draws a frame made of modules: each frame entry has four shorts, module id, flip flags, x
     * and y offset, and each module five shorts, image, x, y, width and height. Offsets are
     * mirrored and flips combined by XOR with the whole sprite's flip.
     */
    public void drawSpriteFrame(byte[] resID, Graphics g, int x, int y, int frameIndex, boolean isFlipX,
            boolean isFlipY) {
        short[] curFrames = ani.fra[frameIndex];
        short[] m_modules = ani.mod;
        int len = curFrames.length;

        for (int i = 0; i < len; i += 4) {
            // offset of the module in the module table
            int modID = (curFrames[i] & 0xffff) * 5;
            int flag = curFrames[i + 1] & 0xff;
            // image the module belongs to
            int imgID = resID[m_modules[modID]];

            int modX = m_modules[modID + 1];
            int modY = m_modules[modID + 2];
            int modW = m_modules[modID + 3];
            int modH = m_modules[modID + 4];
            boolean flipXs = isFlipX ^ (flag & 1) != 0;
            boolean flipYs = isFlipY ^ (flag & 2) != 0;

            int posX = x;
            int posY = y;
            if (isFlipX) {
                posX -= curFrames[i + 2];
            } else {
                posX += curFrames[i + 2];
            }

            if (isFlipY) {
                posY -= curFrames[i + 3];
            } else {
                posY += curFrames[i + 3];
            }
            // A flipped module is shifted back by its size so it covers the same area.
            posX -= flipXs ? modW : 0;
            posY -= flipYs ? modH : 0;
            if (flipXs == false && flipYs == false) {
                flag = 0;
            } else if (flipXs == true && flipYs == false) {
                flag = 1;
            } else if (flipXs == false && flipYs == true) {
                flag = 2;
            } else {
                flag = 3;
            }
            drawRegion(g, DeviceImage.ani_img_res[imgID].image, modX,
                    modY, modW, modH, flag, posX, posY,
                    0);
        }
    }

    /**
     * Unflipped modules are drawn by clipping and drawing the whole image shifted; flipped ones
     * use drawRegion, and drawing errors are ignored.
     */
    public static void drawRegion(Graphics g, Image image, int clipX, int clipY, int clipW, int clipH, int flipFlag,
            int x, int y, int anchor) {
        if (flipFlag == 0) {
            int[] offsetXY = getAnchorOffset(anchor, clipW, clipH);
            g.setClip(offsetXY[0] + x, offsetXY[1] + y, clipW, clipH);
            g.drawImage(image, x - clipX + offsetXY[0], y - clipY + offsetXY[1], 0);
            g.setClipOver();
        } else {
            // Swap the flip flags to the transform values expected by drawRegion
            if (flipFlag == 2) {
                flipFlag = 1;
            } else if (flipFlag == 1) {
                flipFlag = 2;
            }
            try {
                g.drawRegion(image, clipX, clipY, clipW, clipH, flipFlag, x, y, anchor);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Offset from an anchor point to the top-left corner, using MIDP Graphics anchor bits. Any
     * other value, TOP|LEFT included, gives no offset.
     */
    public static int[] getAnchorOffset(int anchor, int w, int h) {
        int offX = 0;
        int offY = 0;
        switch (anchor) {
            case Graphics.HCENTER | Graphics.VCENTER:
                offX = w >> 1;
                offY = h >> 1;
                break;
            case Graphics.VCENTER | Graphics.LEFT:
                offY = h >> 1;
                break;
            case Graphics.VCENTER | Graphics.RIGHT:
                offX = w;
                offY = h >> 1;
                break;
            case Graphics.HCENTER | Graphics.TOP:
                offX = w >> 1;
                break;
            case Graphics.RIGHT | Graphics.TOP:
                offX = w;
                break;
            case Graphics.HCENTER | Graphics.BOTTOM:
                offX = w >> 1;
                offY = h;
                break;
            case Graphics.LEFT | Graphics.BOTTOM:
                offY = h;
                break;
            case Graphics.RIGHT | Graphics.BOTTOM:
                offX = w;
                offY = h;
                break;
            default:
                break;
        }
        return new int[]{-offX, -offY};
    }
}
