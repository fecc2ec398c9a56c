/*
 * Runs the game's front end on MIDP: splash and loading screens, every menu screen, the touch and
 * key handling for them, and the hand-off into a level. Settings, progress and high scores live in
 * static fields, which the rms_* methods write to and read from the "all", "SMS" and "levels"
 * record stores. A stage is built for a mode. Splash, launch and preload stages start a thread
 * whose run() loads the pack header or the selected level file and then replaces
 * deviceScreen.currentGameStage. In menu mode tick() calls menu_tick(), which reads the key bits
 * in DeviceUtils.inputBuffer (pointerPressed sets them too) and calls menu_init() to change
 * screens; menu_paint() draws what menu_init() built.
 */
package com.briviro.hjdt;
import cn.cmgame.billing.api.GameInterface;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import org.briviro.core123.QYHelp;
import org.briviro.core123.DeviceManager;

/**
 * Runnable so it can drive its own thread, and CommandListener for the Command objects declared
 * below. Most state is static and shared through the class and through instance.
 * 游戏关卡的类，负责菜单以及关卡数据的读取。
 * Per-tick menu logic. Settings kept in static fields are shared by all instances, so they outlive
 * each new GameStage. Per-menu cursor state is kept in instance fields.
 */
public class GameStage implements Runnable, CommandListener {

    /**
     * Every GameStage constructor sets this, including the alt constructor through
     * this(MODE_OTHER), so it names the stage built most recently.
     */
    public static GameStage instance;
    /**
     * The constructor starts the loading thread for MODE_SPLASH, MODE_LAUNCH and MODE_PRELOAD.
     * run() loads resources for MODE_START, MODE_SPLASH and MODE_LAUNCH and loads a level for the
     * other threaded modes. MODE_OTHER is the alt stage built by GameStage(byte, boolean).
     */
    public static final byte MODE_SPLASH = -1;
    public static final byte MODE_LAUNCH = -2;
    public static final byte MODE_OTHER = -3;
    public static final byte MODE_START = 0;
    public static final byte MODE_PRELOAD = 1;
    public static final byte MODE_MENU = 2;
    public static final byte MODE_EXIT = 3;
    public static final short TEXT_R = 255;
    public static final short TEXT_G = 255;
    public static final short TEXT_B = 51;
    public static final byte LINE_PERC = 100;
    public static final byte scroller_spacer = 1;
    public static final byte scroller_speed = 1;
    public static final byte SCROLLER_BORDER = 3;
    public static final byte SOFTKEYS_OFFSET_X = 2;
    public static final byte SOFTKEYS_OFFSET_Y = 2;
    public static final short SOFTKEYS_BLINK_TIME = 500;
    public static final short CHAR_DELAY = 130;
    public static final short SCROLL_DELAY = 70;
    public static final byte AMOUNT_OF_LINES = 3;
    /**
     * Same figure as the literal 180 that showLoading and tick compare loadingCnt against; the
     * loading bar is complete at that count.
     */
    public static final int loadingMax = 180;
    public static final byte MESSAGE_WELCOME = 1;
    public static final byte MESSAGE_CREATEACCOUNT = 2;
    public static final byte MESSAGE_INVALIDNAMEPWD = 3;
    public static final byte MESSAGE_CX = 4;
    public static final byte MESSAGE_CX_NO_LEVELS = 5;
    public static final byte MESSAGE_CX_NO_MEM = 6;
    public static final byte MESSAGE_CX_LEVELOK = 7;
    public static final byte MESSAGE_CX_HSONLINE = 8;
    public static final int BLUE_BACKGROUND = -15524793;
    public static final int OVERLAY_INNER = -15590330;
    public static final int OVERLAY_OUTTER = 7552900;
    public static final int MAX_SKIRIMISH_LEVELS = 4;
    /**
     * Level files are numbered from 1. Story levels are level1 to level28.env and skirmish levels
     * the next four, level29 to level32.env. A selectedLevel of 32 or more reads a custom level
     * from the "levels" store instead; see preInitLevel.
     */
    public static final int MAX_STORY_LEVELS = 28;

    public static final String PACK0 = "/resource0.pak";
    public static final String PACK1 = "/resource1.pak";
    /**
     * rms_read accepts the "all" store only with exactly this many records: 1 global settings, 2
     * story high scores, 3 skirmish high scores, 4 menu settings.
     */
    public static final byte RMS_RECORD_COUNT = 4;
    public static final byte RMS_SETUP_SOUND_MUTE = 0;
    public static final byte RMS_SETUP_SOUND_MFX = (1 << 1);
    public static final byte RMS_SETUP_SOUND_SFX = (1 << 2);
    public static final byte RMS_SETUP_GFX_SHOWSCORE = (1 << 3);
    public static byte CX_SETUP;
    public static final byte CX_SETUP_ASK = 0;
    public static final byte CX_SETUP_ALWAYS = 1;
    public static final byte CX_SETUP_NEVER = 2;
    public static final byte ALT_MODE_CONNECT = 0;
    public static final byte ALT_MODE_INTRO = 1;
    public static final byte ALT_MODE_OUTTRO = 2;
    public static final byte ALT_MODE_CREDITS = 3;
    public static final byte ALT_MODE_LASTSCROLLER = 4;
    public static final short FADE_DELAY = 2000;
    public static final int lineSpeed = 8;
    public static final int BoardSpeed = 6;
    public static final int BOARD_TIME = 10;
    /**
     * Screen ids passed to menu_init and kept in menu_curIndex. menu_last_indexes and oldPosY are
     * indexed by them, so each id must stay below MENU_INDEX_MAX_COUNT.
     */
    public static final byte MENU_INDEX_MAIN = 0;
    public static final byte MENU_INDEX_LEVEL_MODE = 1;
    public static final byte MENU_INDEX_NEWGAME = 2;
    public static final byte MENU_INDEX_SKIRMISH_MODE = 3;
    public static final byte MENU_INDEX_SKIRMISH_MAIN = 4;
    public static final byte MENU_INDEX_SKIRMISH_GAMESETTINGS = 5;
    public static final byte MENU_INDEX_SKIRMISH_LEVELSETTINGS = 6;
    public static final byte MENU_INDEX_SKIRMISH_TEAMSETUP = 7;
    public static final byte MENU_INDEX_SKIRMISH_TEAMSETUP_A = 8;
    public static final byte MENU_INDEX_SKIRMISH_TEAMSETUP_B = 9;
    public static final byte MENU_INDEX_INSTRUCTIONS = 11;
    public static final byte MENU_INDEX_ABOUT = 12;
    public static final byte MENU_INDEX_PROFILE = 13;
    public static final byte MENU_INDEX_PROFILE_AGENT = 14;
    public static final byte MENU_INDEX_EXITSURE = 15;
    public static final byte MENU_INDEX_WINGAME = 16;
    public static final byte MENU_INDEX_HS_SEL = 17;
    public static final byte MENU_INDEX_HS = 18;
    public static final byte MENU_INDEX_MSG = 19;
    public static final byte MENU_INDEX_SETTINGS = 20;
    public static final byte MENU_INDEX_ENTERTUTORIAL = 21;
    public static final byte MENU_INDEX_PROMPT = 22;
    public static final byte MENU_INDEX_REALSHOP = 32;
    public static final byte MENU_INDEX_WEAPONSELECTED = 33;
    public static final byte MENU_INDEX_SET = 34;
    public static final byte MENU_INDEX_START = 35;
    public static final byte MENU_INDEX_MAX_COUNT = 36;
    public static final byte MENU_BORDER_WIDTH = 25;
    public static final byte MENU_SPACING = 7;
    /**
     * Length of the item arrays menu_init allocates for each screen. The menu_add* helpers index
     * them with no bound check, so one screen may hold at most 20 items.
     */
    public static final byte MAX_MENU_ITEMS = 20;
    /**
     * Values of menu_types. The layout pass in menu_init and menu_paint treat every type other
     * than image, text, line and space as a button, so a SCROLLER item is laid out and counted
     * like a button.
     */
    public static final byte MENU_TYPE_IMAGE = 0;
    public static final byte MENU_TYPE_BUTTON = 1;
    public static final byte MENU_TYPE_SCROLLER = 2;
    public static final byte MENU_TYPE_TEXT = 3;
    public static final byte MENU_TYPE_LINE = 4;
    public static final byte MENU_TYPE_SPACE = 5;
    public static int MENU_X_SELECT_OFFSET;
    public static int INGAME_SELECT_Y_OFF;
    public static byte PLAYER_LIVES;
    public static boolean is_yxzjm;
    public static boolean is_gmcg;
    public static boolean is_tcyx;
    /**
     * Parallel arrays with one entry per stored custom level, all CX_LEVELS_AMOUNT long.
     * CS_LEVELS_RECORDS_MAP holds each level's record id in the "levels" store as a decimal
     * string.
     */
    public static String[] CX_LEVELS_ID;
    public static String[] CX_LEVELS_NAMES;
    public static String[] CX_LEVELS_DESCRIPTIONS;
    public static String[] CS_LEVELS_RECORDS_MAP;
    public static String[] level_mapNames;
    public static OObject levels_availableList;
    public static OObject LEVELS_SKIRMISH_description;
    public static OObject LEVELS_SKIRMISH_name;
    public static OObject LEVELS_STORY_description;
    public static OObject LEVELS_STORY_name;
    public static int levels_toDeleteIndex;
    public static int CX_LEVELS_AMOUNT;
    public static byte z_menu_skirm_old;
    public static int CX_SELECTED_LEVEL_ID;
    public static int gl_tilesVisible;
    public static int gl_tilesInCache;
    public static final int ERROR_COMMUNICATION_ERROR = 1001;
    public static final int REQUEST_RETURN_TOP_N_SCORES = 2;
    public static final int REQUEST_UPLOAD_RETURN_TOP_N_SCORES = 1;
    public static final int REQUEST_UPLOAD_RETURN_TOP_N_SCORES_FORCE_QUESTION = 101;
    public static final int REQUEST_UPLOAD_AND_RETURN_TOP_N_SCORES_FORCE_QUESTION = 101;
    public static final int REQUEST_UPLOAD_RETURN_RANK = 3;
    public static final int REQUEST_RETURN_RESOURCE_CHUNK = 10001;
    public static final int REQUEST_UPLOAD_REGISTER = 1001;
    public static final int REQUEST_ANSWER = 4;
    public static final int RESPONSE_ERROR = -1;
    public static final int RESPONSE_TOP_N_SCORES_FOR_GROUP = 1;
    public static final int RESPONSE_TOP_N_SCORES_FOR_GROUP_DETAILED = 2;
    public static final int RESPONSE_TOP_N_SCORES_FOR_ALL_GROUPS = 3;
    public static final int RESPONSE_TOP_N_SCORES_FOR_ALL_GROUPS_DETAILED = 4;
    public static final int RESPONSE_RANK_IN_GROUP = 5;
    public static final int RESPONSE_QUESTION = 6;
    public static final int RESPONSE_RESOURCE_CHUNK = 10001;
    public static final int RESPONSE_REGISTER_USER_OK = 1001;
    public static final byte FFRESULT_NODATA = 0;
    public static final byte FFRESULT_REGISTEROK = 1;
    public static final byte FFRESULT_GOTNEWS = 2;
    public static final byte FFRESULT_GOTLEVELS = 3;
    public static final byte FFRESULT_LEVELDLED = 4;
    public static final byte FFRESULT_UPLOAD_QUESTION = 5;
    public static final byte FFRESULT_HIGHSCORE_DONE = 6;
    public static final byte FFRESULT_ERROR = -1;
    public static final byte FFMODE_REGISTER = 0;
    public static final byte FFMODE_GETNEWS = 1;
    public static final byte FFMODE_READNEWS = 2;
    public static final byte FFMODE_GETLEVELS = 3;
    public static final byte FFMODE_DLLEVEL = 4;
    public static final byte FFMODE_UPLOAD = 5;
    public static final byte FFMODE_ANSWER = 6;
    public static final byte FFMODE_HIGHSCORE = 7;
    /**
     * Record store names. "all" holds four records, "SMS" one purchase record, and "levels" an
     * index in record 1 plus one record for each custom level.
     */
    public static final String RMS_DBNAME = "all";
    public static final String RMS_SMSNAME = "SMS";
    public static final String RMS_LEVELS_DBNAME = "levels";
    public static final String ENC_KEY = "ENC_KEY_PLACEHOLDER";
    public static final byte RMS_SETUP_PLAYER_GOTNAME = 16;
    public static final byte RMS_NUM_HIGHSCORE = 10;
    /**
     * SKIRMISH_MODE values. Each is also the slot index into SKIRMISH_PLAYERS_TYPES_ALL.
     */
    public static final byte SKIRMISH_MODE_DEATHMATCH = 0;
    public static final byte SKIRMISH_MODE_CTF = 1;
    public static final byte SKIRMISH_MODE_DOMINATION = 2;
    public static final byte SKIRMISH_PLAYER_PLAYER = 0;
    public static final byte SKIRMISH_PLAYER_BOT = 1;
    public static final byte SKIRMISH_PLAYER_NONE = -1;
    public static boolean LEVEL_INGAME;
	/** 当前关卡地图风格 */
    public static byte LEVEL_TYPE;
	/** 此关推荐级别 */
    public static byte LEVEL_GRADE;
    public static byte LEVEL_ENV;
	/** 当前关卡名字 */
    public static String LEVEL_NAME;
	/** 当前关卡描述 */
    public static String LEVEL_DESCRIPTION;
	/** 当前使用的地图数据名称 */
    public static String LEVEL_MAP;
    public static byte SKIRMISH_MODE;
    public static byte SKIRMISH_TIMER_MODE;
    public static byte SKIRMISH_C1_MODE;
	/** index of menu items **/
    public static byte MENU_1;
    /**
     * menu_init reassigns MENU_1 to MENU_7 for every screen, so a comparison against them in
     * menu_tick means whatever the last menu_init set. On the main screen outside a game they are
     * 0 to 6.
     */
    public static byte MENU_2;
    public static byte MENU_3;
    public static byte MENU_4;
    public static byte MENU_5;
    public static byte MENU_6;
    public static byte MENU_7;
    public static byte MENU_8;
    /**
     * Which level set, 0, 1 or 2, progress refers to. It indexes current_level and unLock_level
     * and picks one of the LEVEL_WINMENU tables. pointerPressed sets it when a difficulty is
     * tapped a second time.
     */
    public static int levelk;
    //选择关卡
	/** 当前关卡 */
    public static byte selectedLevel;
    /**
     * Offset into the skirmish levels. A skirmish sets selectedLevel to skirm_currentLevel +
     * MAX_STORY_LEVELS, so 2 gives 30 and loads level31.env.
     */
    public static byte skirm_currentLevel;
    public static long newHighScore;
    public static boolean newHighScore_isSkirmish;
	/** 最大关卡数目 */
    public static byte LEVELS_MAX_LEVEL;
    public static boolean isUrl;
    public static boolean isSave;
    public static boolean USE_CONNECTIVITY;
    /**
     * rms_new clears it. While it is set, menu_tick skips its one automatic switch to the main
     * screen.
     */
    public static boolean first_launch;
    public static boolean createAProfile;
    /**
     * tick_tooltips toggles it every 200 ms of wall time. The alt stage also toggles it on its own
     * tick clock.
     */
    public static boolean flashing_visible;
    public static boolean forceMenuFocus;
    /** 闪光时间 */
    public static long lastFlashTime;
    public static int buttonsCnt;
    /**
     * Scratch counter menu_tick uses while searching the item list for the selected button.
     */
    public static int s_btnCnt;
    public static int cnt;
    /**
     * Frame counter shared by the three shop notices in menu_paint. A notice stays up for ten
     * paints, then resets the counter to 0.
     */
    public static int ingmcg;
    public static int player_type;
    public static int position;
    /**
     * Tells menu_handleMessage where confirming the message screen leads.
     */
    public static byte msg_id;
    public static boolean z_msg_btn;
    public static String z_msg_msg;
    public static String z_msg_title;
    public static DeviceUtils deviceScreen;
    public static Image img_keys;
    static String[] smallJQSz;
    /**
     * Wrapped tip lines that showLoading draws under the bar. The constructor and run() each pick
     * a random tip for it.
     */
    public static String[] strs;
    static int lineNum;
    /**
     * Shared pack stream. closeStream() closes and clears it, and run() calls that before and
     * after each loading step.
     */
    public static DataInputStream is;
    /**
     * Guards the read of the pack header in run(), so the header is read once per class load.
     */
    public static boolean initialized;
	/** ******************** 各个字体 ******************** **/
    /**
     * These fonts are created during class initialisation, so loading this class needs the MIDP
     * font system available.
     */
    public static final Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static boolean isIngame;
    public int amountOfPages;
    public static DeviceImage game_menu1[];
    public static DeviceImage bgImage;
    public static DeviceImage logo1;
    public static DeviceImage jryx;
    public static DeviceImage sjsz;
    public static DeviceImage sltj;
    public static DeviceImage szdw;
    //选择图标
    public static DeviceImage xz;
    public static DeviceImage xzjs;
    public static DeviceImage xzzy;
    public static DeviceImage xzdt;
    public static DeviceImage xzgq;
    public static DeviceImage xzms;
    public static DeviceImage musicVolume1;
    public static DeviceImage musicVolume2;
    public static DeviceImage musicVolume3;
    public static DeviceImage xznandu1[];
    public static DeviceImage smallArrow;
    public static DeviceImage main_menu[];
    public static DeviceImage paihb1;
    public static DeviceImage paihb2;
    public static DeviceImage paihb3;
    public static DeviceImage yxsz;
    public static DeviceImage backBtn;
    public static DeviceImage confirmBtn;
    public static TextBox g_textbox;
    public static byte[] g_resourcesData;
    public static byte[][] g_resourcesDatas;
    /**
     * Pack directory from the header of PACK0, read in run(): names, offsets and lengths share an
     * index. getResource_ex looks a name up here and reads entry i from the resource "/" + i.
     */
    public static String[] fileList;
    public static int[] fileOffset;
    public static int[] fileLength;
    public static SMS sms;
    public static SMS sms_addLive;
    public static SMS sms_gameMode;
    public static SMS sms_grenade;
    public static SMS sms_level;
    public static SMS sms_live;
    public static SMS sms_weapon;
    /**
     * Index of the first button shown when a screen has more buttons than fit. menu_tick moves it
     * one step when the selection leaves the visible window.
     */
    public int firstIndex;
    public int fontHeight;
    public boolean isScroller;
    public long lastScrollerMove;
    /**
     * Weapon picked on the weapon screen, 0 to 2; confirming gives weapon type index + 1.
     */
    public int menu_weapon_index;
    /**
     * 0-based level chosen on the chapter screen, computed by menu_tick from the focused row and
     * chapter.
     */
    public int menu_level_index;
    public int menu_level_first_index;
    /**
     * Main-screen choice outside a game, 0 to 4. Left and right cycle it, and it is compared with
     * MENU_1 to MENU_5 when confirmed.
     */
    public int menu_main_index;
	// button variables
    public int menu_selButton;
    /**
     * How many buttons fit on screen, from the height budget in menu_init.
     */
    public int menu_btnVisible;
    /**
     * Number of selectable entries on the screen. Some menu_init cases preset it, and the layout
     * pass adds one per button item. menu_tick wraps menu_selButton within 0 to menu_btnCtn - 1.
     */
    public int menu_btnCtn;
    public int menu_firstBtn;
    /**
     * Shop layout: 2 means two rows of three icons, 1 a single scrolling row. menu_tick,
     * pointerPressed and menu_paint each branch on it.
     */
    public int menu_line;
    public String menu_curTitlePage;
    /**
     * -1 while a screen is being built. Each menu_add* pre-increments it to the new item's index,
     * and menu_init adds one at the end so it becomes the item count.
     */
    public byte menu_length;
    public Image menu_QQ;
    public int oldRgbAlpha = 0;
    public int rgbAlpha = 0;
    /**
     * Set by menu_init_infoMsg. Text items then draw one page of linesPerPage lines and are left
     * out of the height budget.
     */
    public boolean menu_textmode;
    public int linesPerPage;
    public int currentPage;
    public int bgHeight;
    /**
     * Current y of the selection highlight. menu_tick eases it 8 px per tick toward overlay_destY,
     * which menu_paint sets to the selected button's y.
     */
    public int overlay_posY;
    public int overlay_destY;
    public int overlay_destWidth;
    public int encryptionStart;
    public String encryptionKey;
    public long lastBgTick;
    public HttpConnection connection;
    public ByteArrayOutputStream bout;
    public DataOutputStream dout;
    public DeviceImage bgPicture;
    public DeviceImage bgTiles[];
    public boolean drawBorder;
    public boolean readyToDraw;
    /** 移动节点 - 坐标(x, y) */
    public short lineFxPos[];
    /** 移动节点 - 剩余生命值 */
    public byte lineFxLife[];
    /** 移动节点 - 生命值递减速度 */
    public byte lineFxLifeAdder[];
    /** 移动节点 - X方向移动速度 */
    public byte linesFxXSpeed[];
    public DeviceImage lineFx[];
    public int lineLength;
    public int credits_index;
    public boolean credits_active;
    public String credits_text[];
    public byte credits_heads[];
    public byte randomCellsX[];
    public byte randomCellsY[];
    public byte cellsX;
    public byte cellsY;
    public int hs_lastY;
    public int hs_offset;
    public boolean hs_mode_single;
    // 标识此菜单是否起源于游戏中或首页
    public boolean MENU_MODE_INGAME;
	/** 菜单元素使用的图片 */
    public DeviceImage chars[];
    public boolean SMSVisible;
    public DeviceImage menuLogo;
    /**
     * Animation state for menuBoard_tick: dialogLB and dialogRB are the x positions of the left
     * and right halves, dialogGL and dialogGBH the grown line width and board height, and
     * dialogBIndex the current step.
     */
    int dialogLB, dialogRB, dialogGL, dialogGBH, dialogBIndex, dialogDSJ;
    /**
     * tick_tooltips negates it every 200 ms. menu_paint adds it to the y of the image above the
     * chosen difficulty, so the image bobs one pixel each way.
     */
    public static int adderX = -1;
    int[] boardindex;
    int[] greenLineW;
    int[] greenBoardH;
    long lastBoardShow;
    Image[] imghelp;
    /** 帮助类 */
    QYHelp qyhelp;
    /**
     * Read by drawSoft to decide which soft keys to show. menu_setSoftKeys sets both flags, and
     * menu_tick checks soft_left on the HS and MSG screens before acting.
     */
    public static boolean soft_left;
    public static boolean soft_right;
    public static Command nameOk;
    public static Command goBack;
    public static Command cx_back;
	// highscores
    public static Command cx_nameOk;
    public static Command cx_pwdOk;
    public static Image glCacheImage;
    public static Graphics glCacheImage_g;
    public static Image glCacheGround;
    public static Graphics glCacheGround_g;
    public static boolean isQY;
    public static boolean hsShouldHaveBack;
    public static boolean has_CG = false;
    public static Image menuBtn;
    public static Image menu;
    public static Image imgMore;
    public static Image backbtn;
    public static Image shop;
    public static String[] level_name = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "15", "15", "15", "15",};
    public static String[] str_weapon = {"机关枪", "激光武器", "喷火器", "爆破弹", "榴弹炮"};

    public static long buy_nvincibleTime_1 = 0L;
    public static long buy_nvincibleTime_2 = 61600L;
    public static long buy_nvincibleTime_3 = 0L;
    public static int buy_nvincibleTime = 0;
    public static int buy_nvincibleTime_k = 0;

    // 当前游戏难度级别
    public static byte GAME_GRADE = 0;

    public static boolean leftButton = true;
    public static boolean rightButton = true;
    public static long firstSplashTime;
    public static boolean isShow = true;

    public static int weaponBlock = 0;
    public static int alphaWidth = 70;
    public static int A = 200, R = 0, G = 0, B = 0;
    /**
     * Computed once at class initialisation from the four channel fields above; assigning those
     * fields later does not change it.
     */
    public static int argb = (A << 24) | (R << 16) | (G << 8) | B;
    public static int oldNormalAlpha = 0;

    /**
     * Lives for a new game, copied into PLAYER_LIVES at every start. rms_sms_readData replaces it
     * only with a non-zero stored value.
     */
    public static byte DEFAULT_LIVES = 3;
    public static boolean CHEATMODE_UNLIMITEDLIVES = false;
    // 作弊（全解锁）
    public static boolean CHEATMODE_ALLLEVELS = false;
    public static boolean CHEATMODE_MEGAWEAPON = false;
	/** 作弊模式：无敌 */
    public static boolean CHEATMODE_INVINCIBILITY = false;

    /**
     * Static final, like keysRemap: its initializer below assigns it exactly once, during class
     * initialisation.
     */
    public static final byte[] lineFxFrames = new byte[]{2, 2, 1, 0, 1, 2};

    /**
     * With the 7 px gap that menu_init and menu_paint add after each item, a button row takes 25
     * px.
     */
    public static byte MENU_BUTTON_HEIGHT = 18;
    public static byte MENU_TEXT_HEIGHT = 15;
    public static final byte[] remapForChars = new byte[]{1, 0, 2};
    /**
     * Static screen marker kept apart from menu_curIndex. menu_init resets it to -1 and sets 0
     * only for the main screen, and d3d_drawBackground draws the plain menu image only when it is
     * 0.
     */
    public static byte MENU_INDEX = -1;
    public static int OVERLAY_HEIGHT = 14;
    /**
     * Cycles 0 to 3 on every up or down key in any menu, wrapping at both ends. It starts at 3 and
     * each stage copies it into vol_y.
     */
    static int vol_num = 3;
    public static boolean hadIntro = true;
    /**
     * Ten scores per table, highest first. processHighScore keeps that order, and rms_hs_getData
     * stores each table as ten longs.
     */
    public static long[] rms_highScores_skirmish = new long[RMS_NUM_HIGHSCORE];
    public static long[] rms_highScores_single = new long[RMS_NUM_HIGHSCORE];

    /**
     * Packed with RMS_SETUP_GFX_SETUP into the settings byte of record 1; see rms_global_readData
     * for how the byte is split.
     */
    public static byte RMS_SETUP_SOUND_SETUP = 2;
    public static byte RMS_SETUP_GFX_SETUP = 8;
    public static String CX_NAME = "";
    public static String CX_PWD = "";
    /**
     * Four players stored as byte pairs. A pair's first byte is -1 for an empty slot, and its
     * second byte picks the face sprite and the description text. SKIRMISH_PLAYERS_TYPES_ALL holds
     * one such set per skirmish mode, and the working copy is swapped in and out by SKIRMISH_MODE.
     */
    public static byte[] SKIRMISH_PLAYERS_TYPES = new byte[8];
    public static byte[][] SKIRMISH_PLAYERS_TYPES_ALL = new byte[3][8];

    // 已经通过的关卡
    public static byte[] current_level = new byte[3];
    // 可以打到的关卡
    public static byte[] unLock_level = new byte[3];
	// last level of each chapter, one table per level set
    public static byte[] LEVEL_WINMENU = new byte[]{6, 11, 17, 22, 27,};
    /**
     * Chapter lengths follow from the gaps: 6, 5, 6, 5 and 5 levels. Chapter 2 therefore lists
     * levels 7 to 11 and chapter 5 lists levels 23 to 27.
     */
    public static byte[] LEVEL_WINMENU1 = new byte[]{6, 11, 17, 22, 27,};
    public static byte[] LEVEL_WINMENU2 = new byte[]{6, 11, 17, 22, 27,};

    public static String player_name = "塔玛";
    public static boolean veryFirstBoot = true;
    public static boolean splash_isSecond = true;
    /**
     * Two bytes per screen id: [2 * id] is the last selected button and [2 * id + 1] the last
     * firstIndex. menu_init saves them when it leaves a screen and restores them when wasChange
     * brings it back.
     */
    public static byte[] menu_last_indexes = new byte[MENU_INDEX_MAX_COUNT * 2];
    /**
     * Highlight y per screen id, saved and restored alongside menu_last_indexes.
     */
    public static int[] oldPosY = new int[MENU_INDEX_MAX_COUNT];
    public static boolean GOTNAME = true;
    /** 加载计数 */
    public static int loadingCnt = 2;
    /**
     * Refresh flags for resetLevels. The story list (a) or skirmish list (b) is rebuilt only while
     * its flag is set, and the rebuild clears the flag.
     */
    public static boolean refresh_levels_a = true;
    public static boolean refresh_levels_b = true;
    public static String notToFree = "";
    public static boolean isFirst = true;
    /**
     * Read from GameInterface at class initialisation; the speaker button on the main screen flips
     * it.
     */
    public static boolean is_music = GameInterface.isMusicEnabled();
    /**
     * Static final, given its value by the initializer below exactly once, when the class is
     * initialised.
     */
    private static final int[] keysRemap = {8192, 4096, 2, 512, 8, 32, 16, 1024, 4, 2048};
    private static final String[] cheats = {"7266739", "847466", "43276924", "24267"};
    private static StringBuffer keyCheats = new StringBuffer();
    public static boolean isOpenMainMenu = true;
    public static boolean isOpenMenuBoard = true;
    /**
     * Loading tips. Each splash or launch stage picks one at random and wraps it at width 470.
     */
    public static String[] strts = new String[]{"加强型武器有弹药量限制，要注意合理使用哦。",
            "坦克车爆炸时要注意提前脱离，免得车毁人亡哦。",
            "贴近敌人攻击会自动使用匕首，可以节约很多弹药哦。",
            "椰树上闪闪发光的地方，可是蕴藏着价值不菲的财宝和很多好东西哦。",
            "消灭已经出现的敌人再前进，稳扎稳打才是制胜之道。",
            "合理运用手雷，可以轻松杀死装甲强大的敌人哦。",};
    public static boolean loadingk = false;

    public String[] scroller_texts;
    public DeviceImage[] select;
    public DeviceImage[] select2;
    public int selectOffsetY;
    /** SplashScreen */
    public boolean splashVisible;
    public String strLast;
    public int strOffs;
    public int strStartX;
    public long strTime;
    public int strToBlack;
    public String strToDraw;
    public long tickTime;
    public String url;
    public boolean wasHidden;
    public boolean weapon_selected_tip;
    public byte z_menu_skirm5_curPlayer;
    private int flag = -1;
    boolean isChangeLevel = true;
    public Image[] buy_weapon = new Image[5];
    public final int ALPHW = 13;
    int vol = DeviceImage.getVol();
    int vol_y = vol_num;
    int rw_num = 0;
    boolean isJQ = true;
    boolean stjs = false;
    boolean jq = false;
    int time1 = 0;
    int row1 = 0;
    int time2 = 0;
    int row2 = 0;
    /**
     * Rows in the current chapter: LEVEL_WINMENU[0] for the first chapter, otherwise the gap
     * between consecutive table entries. It starts at 6, the first chapter's length.
     */
    int gk_right_num = 6;
    /**
     * Number of chapters. The chapter index gk_num runs from 0 to gk_cl - 1.
     */
    int gk_cl = 5;
    int ms = 0;
    /**
     * True while the value column of the game-settings screen has focus; left clears it and right
     * or fire set it.
     */
    boolean isSZ = false;
    int sz_left = 0;
    int sz_right = 0;
    int sz_num = 0;
    int set1 = 0;
    int set2 = 0;
    int set3 = 0;
    /**
     * True while the right column of the start screen has focus.
     */
    boolean isST = false;
    int st_left = 0;
    int st_right = 0;
    int st = 0;
    int st_num = 0;
    int set4 = 0;
    int set5 = 0;
    /**
     * One of the MODE_* values. The constructor sets it; tick switches it to MODE_PRELOAD after
     * the splash, and menu_tick switches it to MODE_EXIT for the web exit screen.
     */
    public byte mode = -1;
    public int lines_speed = 5;
    public int lines_direction = 1;
    public byte MENU_BORDER_TOP = 10;
    /**
     * -1 until the first menu_init, and menu_tick takes -1 as a request to open the main screen.
     */
    public byte menu_curIndex = -1;
    public int overlay_curWidth = 50;
    public long requestId = -1;
    // ALT mode
    public byte ALT_MODE = 0;

    public String strCurString = "";
    public char strNxtChar = ' ';
    public boolean scroller_done = true;
    public byte bgDir = 1;
    public boolean bgMove = true;
    /**
     * Starts at 500 and is set back to 500 on entering the instructions screen from another
     * screen. menu_paint draws the QYHelp page while it is non-zero.
     */
    int ishelp = 500;
    Image[] img_newbg = new Image[2];
    /**
     * Selects the landscape help assets. QYHelp is created only when this is true, and then with a
     * fixed 480 x 320 size.
     */
    boolean is_heng = true;
    /**
     * Coordinate pairs handed unchanged to QYHelp together with menuSize.
     */
    int[][] indexXY = {{0, -3800}, {62, -4600}, {141, -3800}, {214, -3800}, {243, -380}, {280, -5100}, {255, -1370}, {0, -1108}, {162, -11800}, {231, -1180}, {255, -1180}, {103, -2000}, {184, -2000}, {229, -1100}, {229, -1420},
    };
    int[] menuSize = {11, 4};

    String[] str_help = {"[游戏玩法]\n\n触摸方向摇杆：进行移动人物\n\n触摸手雷图标：可以扔手雷\n\n触摸向上开枪图标：可使人物向上攻击\n\n触摸跳上/下战车图标：可以使人物从战车上跳出来，战车快爆炸时候一定要记得跳出来，无敌状态下战车爆炸也会使人物死亡",
            "[游戏关于]\n"};
    /**
     * x of the five chapter boards during their slide-in; menu_init places them off-screen and
     * menu_tick moves them to 0.
     */
    public int[] level_board_x = new int[5];
    /**
     * Total shown on the win screen. menu_tick counts it up toward totalScore plus playerScore.
     */
    public long temp1 = 1;
    public Image guide;
    public int vWidth;
    public int vHeight;
    public DeviceImage imgygm;
    public String[] shopDes;
    public boolean isSplash;
    public Image font;
	// text variables
    public int textOffsetY;
    public DeviceImage cdjt;
    public DeviceImage[] menu_arrows;

    /**
     * Loads the guide, shop buttons, icons and captions, then prepares by mode. Splash and launch
     * pick a loading tip and start run() on a new thread, preload only starts the thread, and menu
     * loads the menu art and music. Any other mode, such as MODE_OTHER from the alt constructor,
     * does nothing more, so no thread runs for it.
     */
    public GameStage(byte mode_) {
        try {
            guide = javax.microedition.lcdui.Image.createImage("/guide.png");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        instance = this;
        vWidth = DeviceUtils.width;
        vHeight = DeviceUtils.height;

        // With the all-levels cheat every story level counts as reached before any menu reads
        // LEVELS_MAX_LEVEL.
        if (CHEATMODE_ALLLEVELS) LEVELS_MAX_LEVEL = MAX_STORY_LEVELS;

        // Online features are switched off unless Main supplies the game name, portal name and
        // high-score URL.
        if (USE_CONNECTIVITY && (Main.GAME_NAME == null || Main.PORTAL_NAME == null
                || Main.HIGHSCORE_URL == null)) USE_CONNECTIVITY = false;

        imgygm = new DeviceImage("ygm.png");
        shopBtns = new DeviceImage[5];
        shopBtns[0] = new DeviceImage("sd.png");
        shopBtns[1] = new DeviceImage("shop.png");
        shopBtns[2] = new DeviceImage("weapon.png");
        shopBtns[3] = new DeviceImage("shopbg.png");
        shopBtns[4] = new DeviceImage("shopbg1.png");
        // Nine shop entries. Indexes 0 to 5 form the shop grid and 6 to 8 the three weapons on the
        // weapon screen; shopDes lines up with them by index.
        int len = 9;
        shopIcons = new DeviceImage[len];
        shopStrs = new DeviceImage[len];

        shopDes = new String[]{"游戏中最霸道最强悍的坦克(只能在游戏中购买)",
                "使用换枪卡可任意更换你想要的武器，一次可购买3张",
                "手雷,装甲的克星，点击可购买30个",
                "有了它就不会因为死亡后重头开始而烦恼，并且可随意选择解锁关卡",
                "初始生命永久+1(只能在游戏中购买)",
                "高科技产品，使用后能再1分钟内抵挡敌人的任何攻击",
                "子弹200发,点击确定切换将消耗一张武器切换卡",
                "子弹200发,点击确定切换将消耗一张武器切换卡",
                "子弹200发,点击确定切换将消耗一张武器切换卡"};
        for (int j = 0; j < len; j++) {
            shopIcons[j] = new DeviceImage("shop" + j + ".png");
            shopStrs[j] = new DeviceImage("shopstr" + j + ".png");
        }
        mode = mode_;
        switch (mode_) {
            case MODE_LAUNCH:
            case MODE_SPLASH:
                loadingCnt = 0;
                // Picks one tip at random, index 0..strts.length-1, and wraps it at width 470 in
                // smallFont, splitting on newlines.
                strs = GameStage.parseTxt(strts[new Random().nextInt(strts.length)], 470, GameStage
                        .smallFont, '\n');
                isSplash = true;
                new Thread(this).start();
                break;
            case MODE_PRELOAD:
                System.out.println("MODE_PRELOAD.............................");
                new Thread(this).start();
                break;
            case MODE_MENU:
                // The story level list is refreshed before the menu opens; resetLevels returns at
                // once unless refresh_levels_a is set.
                resetLevels(true);
                DeviceImage.loadMenu();
                try {
                    this.font = Image.createImage("/font.png");
                    // Centres the font vertically in a button row, for example (18 - 12) >> 1 = 3
                    // for a 12 px font.
                    this.textOffsetY = (MENU_BUTTON_HEIGHT - smallFont.getHeight()) >> 1;
                    // The shared menu images are static and outlive the stage, so they are loaded
                    // only while bgImage is still null.
                    if (bgImage == null) {
                        bgImage = new DeviceImage("menu_bg.png");
                        confirmBtn = new DeviceImage("confirmBtn.png");
                        backBtn = new DeviceImage("backBtn.png");
                        musicVolume1 = new DeviceImage("yl1.png");
                        musicVolume2 = new DeviceImage("yl2.png");
                        musicVolume3 = new DeviceImage("yl3.png");
                    }
                    menu = Image.createImage("/menu.png");
                    imgMore = Image.createImage("/more.png");
                    cdjt = new DeviceImage("cdjt.png");
                    main_menu = new DeviceImage[5];
                    for (int i = 0; i < main_menu.length; i++)
                        main_menu[i] = new DeviceImage("imgyxcd" + i + ".png");

                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                menu_arrows = null;

                // Three background particles for lines_tick.
                lines_init(3);

                glCache();
                // deviceScreen keeps a single Music object; if one already exists it is
                // re-initialised with the menu track rather than replaced.
                if (deviceScreen.bgMusic == null)
                    deviceScreen.bgMusic = new Music("bg/menu", "midi", (byte) -1, true, (byte) 0);
                else
                    deviceScreen.bgMusic.init("bg/menu", "midi", (byte) -1, true, (byte) 0);
                break;
            default:
                break;
        }
    }

    // Scales a count by difficulty: the easy grade adds a third, the hard grade removes a third.
    public static int getCurNumByGrade(int num) {
        // Integer division drops the remainder. For num 10 the easy grade (0) gives 13, the hard
        // grade (2) gives 7, and grade 1 or any other value gives 10.
        int curNum = num;
        switch (GAME_GRADE) {
            case 0:
                curNum += num / 3;
                break;
            case 2:
                curNum -= num / 3;
                break;
            default:
                break;
        }
        return curNum;

    }

    /**
     * Grade 0, and any grade not listed, gives 4000; grade 1 gives 2000 and grade 2 gives 0.
     */
    public static int getAiSearchTimeByGrade() {
        int i = 4000;
        switch (GAME_GRADE) {
            case 1:
                i = 2000;
                break;
            case 2:
                i = 0;
                break;
            default:
                break;
        }
        return i;
    }

    public static void freeMenuMemoryChange() {
    }

    /**
     * Reloads only missing images: bgImage when it is null, and the volume, xz and soft-key set as
     * a group, keyed on musicVolume1.
     */
    public static void loadMenuMemoryChange() {
        if (GameStage.bgImage == null) {
            GameStage.bgImage = new DeviceImage("menu_bg.png");
        }
        if (GameStage.musicVolume1 == null) {
            GameStage.musicVolume1 = new DeviceImage("yl1.png");
            GameStage.musicVolume2 = new DeviceImage("yl2.png");
            GameStage.musicVolume3 = new DeviceImage("yl3.png");
            GameStage.xz = new DeviceImage("ndTODO.png");
            GameStage.confirmBtn = new DeviceImage("confirmBtn.png");
            GameStage.backBtn = new DeviceImage("backBtn.png");
        }
    }

	/**
	 * True when level equals an entry of the levelk table, that is, when it ends a chapter. Level
	 * 11 in set 0 gives true. For levelk outside 0 to 2 the result is always false.
	 */
	public static boolean getWinmenu(byte level) {
		switch (levelk) {
		case 0:
			for (int i = 0; i < LEVEL_WINMENU.length; i++) {
				if (level == LEVEL_WINMENU[i]) {
					return true;
				}
			}
			break;
		case 1:
			for (int i = 0; i < LEVEL_WINMENU1.length; i++) {
				if (level == LEVEL_WINMENU1[i]) {
					return true;
				}
			}
			break;
		case 2:
			for (int i = 0; i < LEVEL_WINMENU2.length; i++) {
				if (level == LEVEL_WINMENU2[i]) {
					return true;
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Returns the 1-based chapter by counting table entries below the level. In set 0, level 8 has
	 * only 6 below it, so chapter becomes 1 and 2 is returned; level 6 gives 1. Levels outside 0
	 * to 26 fall through to 1, and any levelk outside 0 to 2 uses LEVEL_WINMENU.
	 */
	public static int getChapterByLevel(byte level) {
		int chapter = 0;
		if (levelk == 0) {
			if (level >= 0 && level < LEVEL_WINMENU[LEVEL_WINMENU.length - 1]) {
				for (int i = 0; i < LEVEL_WINMENU.length; i++) {
					if (LEVEL_WINMENU[i] < level) {
						chapter = i + 1;
					}
				}
				return chapter + 1;
			}
		} else if (levelk == 1) {
			if (level >= 0 && level < LEVEL_WINMENU1[LEVEL_WINMENU1.length - 1]) {
				for (int i = 0; i < LEVEL_WINMENU1.length; i++) {
					if (LEVEL_WINMENU1[i] < level) {
						chapter = i + 1;
					}
				}
				return chapter + 1;
			}
		} else if (levelk == 2) {
			if (level >= 0 && level < LEVEL_WINMENU2[LEVEL_WINMENU2.length - 1]) {
				for (int i = 0; i < LEVEL_WINMENU2.length; i++) {
					if (LEVEL_WINMENU2[i] < level) {
						chapter = i + 1;
					}
				}
				return chapter + 1;
			}
		} else {
			if (level >= 0 && level < LEVEL_WINMENU[LEVEL_WINMENU.length - 1]) {
				for (int i = 0; i < LEVEL_WINMENU.length; i++) {
					if (LEVEL_WINMENU[i] < level) {
						chapter = i + 1;
					}
				}
				return chapter + 1;
			}
		}
		return 1;
	}

	public void hideNotify() {
	}

	/**
	 * Ids 1 and 8 return to the main screen. Id 2 opens the profile screen with createAProfile
	 * set, which sends that screen's back key on to difficulty selection. Any other id leaves the
	 * message on screen.
	 */
	public void menu_handleMessage() {
		switch (msg_id) {
		case 1:
		case 8:
			menu_init(MENU_INDEX_MAIN, false);
			break;
		case 2:
			createAProfile = true;
			menu_init(MENU_INDEX_PROFILE, false);
			break;
		default:
			break;
		}
	}

	/************ rms *********************/

	// record 1 of "levels" holds the index of all stored custom levels
	public static final void rms_levels_update() {
		// Layout: one byte count, then for each level its id, name, description and record-id
		// string as writeUTF strings, in the order rms_levels_read expects. writeByte keeps the
		// low eight bits and the reader reads them signed, so counts from 0 to 127 round-trip.
		RecordStore record = null;
		try {
			record = RecordStore.openRecordStore(RMS_LEVELS_DBNAME, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeByte(CX_LEVELS_AMOUNT);
			if (CX_LEVELS_AMOUNT > 0) {
				for (int i = 0; i < CX_LEVELS_AMOUNT; i++) {
					dos.writeUTF(CX_LEVELS_ID[i]);
					dos.writeUTF(CX_LEVELS_NAMES[i]);
					dos.writeUTF(CX_LEVELS_DESCRIPTIONS[i]);
					dos.writeUTF(CS_LEVELS_RECORDS_MAP[i]);
				}
			}
			byte[] data = baos.toByteArray();
			// A new store gets the index through addRecord, which takes id 1 in a fresh MIDP
			// record store; after that, record 1 is overwritten in place.
			if (record.getNumRecords() < 1) {
				record.addRecord(data, 0, data.length);
			} else {
				record.setRecord(1, data, 0, data.length);
			}
			record.closeRecordStore();
		} catch (Exception e) {
			if (record != null) {
				try {
					record.closeRecordStore();
				} catch (Exception e1) {
				}
			}
		}
	}

	/**
	 * Loads the custom-level index into the CX_LEVELS_* arrays. A missing store, an empty one or a
	 * read error all reach the catch, which deletes the store and writes a new index from whatever
	 * CX_LEVELS_AMOUNT then holds; on a first run that is 0, a one-byte index.
	 */
	public static final void rms_levels_read() {
		RecordStore record = null;
		try {
			record = RecordStore.openRecordStore(RMS_LEVELS_DBNAME, false);
			if (record == null) {
				throw new Exception();
			}
			if (record.getNumRecords() < 1) {
				throw new Exception();
			}
			byte[] data = record.getRecord(1);
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);
			CX_LEVELS_AMOUNT = dis.readByte();
			// With a count of 0 or less the arrays keep their earlier contents.
			if (CX_LEVELS_AMOUNT > 0) {
				CX_LEVELS_NAMES = new String[CX_LEVELS_AMOUNT];
				CX_LEVELS_DESCRIPTIONS = new String[CX_LEVELS_AMOUNT];
				CX_LEVELS_ID = new String[CX_LEVELS_AMOUNT];
				CS_LEVELS_RECORDS_MAP = new String[CX_LEVELS_AMOUNT];
				for (int i = 0; i < CX_LEVELS_AMOUNT; i++) {
					CX_LEVELS_ID[i] = dis.readUTF();
					CX_LEVELS_NAMES[i] = dis.readUTF();
					CX_LEVELS_DESCRIPTIONS[i] = dis.readUTF();
					CS_LEVELS_RECORDS_MAP[i] = dis.readUTF();
				}
			}
			record.closeRecordStore();
		} catch (Exception e) {
			if (record != null) {
				try {
					record.closeRecordStore();
				} catch (Exception e1) {
				}
			}
			// broken or missing store: start over with an empty one
			try {
				RecordStore.deleteRecordStore(RMS_LEVELS_DBNAME);
			} catch (Exception e1) {
			}
			rms_levels_update();
		}
	}

	/**
	 * Removes custom level index from the arrays, the record store and the saved index, then
	 * rebuilds the skirmish list. The record id is parsed before CS_LEVELS_RECORDS_MAP loses its
	 * entry; swapping those two lines would delete a different record. When the last level goes,
	 * str_remove leaves the arrays null and the count drops to 0.
	 */
	public static void levels_delete(int index) {
		try {
			RecordStore record = RecordStore.openRecordStore(RMS_LEVELS_DBNAME, false);
			CX_LEVELS_AMOUNT--;
			CX_LEVELS_NAMES = str_remove(CX_LEVELS_NAMES, index);
			CX_LEVELS_DESCRIPTIONS = str_remove(CX_LEVELS_DESCRIPTIONS, index);
			CX_LEVELS_ID = str_remove(CX_LEVELS_ID, index);
			int recordToDelete = Integer.parseInt(CS_LEVELS_RECORDS_MAP[index]);
			CS_LEVELS_RECORDS_MAP = str_remove(CS_LEVELS_RECORDS_MAP, index);
			record.deleteRecord(recordToDelete);
			record.closeRecordStore();
			rms_levels_update();
			refresh_levels_b = true;
			resetLevels(false);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads a custom level's raw bytes through its stored record id. Exceptions reach the caller;
	 * preInitLevel then quits.
	 */
	public static byte[] levels_getLevel(int index) throws Exception {
		RecordStore record = RecordStore.openRecordStore(RMS_LEVELS_DBNAME, false);
		byte[] res = record.getRecord(Integer.parseInt(CS_LEVELS_RECORDS_MAP[index]));
		record.closeRecordStore();
		return res;
	}

	/**
	 * Appends every custom level's name and description to the skirmish lists, after the built-in
	 * entries; resetLevels(false) calls it on freshly created lists.
	 */
	public static void levels_addToList() {
		for (int i = 0; i < CX_LEVELS_AMOUNT; i++) {
			LEVELS_SKIRMISH_name.addElementBefore(CX_LEVELS_NAMES[i], null);
			LEVELS_SKIRMISH_description.addElementBefore(CX_LEVELS_DESCRIPTIONS[i], null);
		}
	}

	/**
	 * Linear search by id. Returns the first matching index, or -1, which is also the result when
	 * no custom levels exist.
	 */
	public static final int levels_exists(String id) {
		for (int i = 0; i < CX_LEVELS_AMOUNT; i++) {
			if (CX_LEVELS_ID[i].equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Stores a downloaded level and indexes it. getNextRecordID is read before addRecord, so the
	 * saved string is the id that addRecord then assigns.
	 */
	public static final void levels_add(byte[] data, String name, String description, String id) {
		try {
			RecordStore record = RecordStore.openRecordStore(RMS_LEVELS_DBNAME, false);
			CX_LEVELS_AMOUNT++;
			CX_LEVELS_NAMES = str_add(CX_LEVELS_NAMES, name);
			CX_LEVELS_DESCRIPTIONS = str_add(CX_LEVELS_DESCRIPTIONS, description);
			CX_LEVELS_ID = str_add(CX_LEVELS_ID, id);
			CS_LEVELS_RECORDS_MAP = str_add(CS_LEVELS_RECORDS_MAP, "" + record.getNextRecordID());
			record.addRecord(data, 0, data.length);
			record.closeRecordStore();
			rms_levels_update();
			refresh_levels_b = true;
			resetLevels(false);
		} catch (Exception e) {
		}
	}

	/**
	 * Bytes left for custom levels, keeping a 200-byte margin: 5000 available gives 4800. Returns
	 * 0 when the store cannot be opened, and a negative value when fewer than 200 bytes remain.
	 */
	public static final int levels_freeMem() {
		int freeMem = 0;
		RecordStore record = null;
		try {
			record = RecordStore.openRecordStore(RMS_LEVELS_DBNAME, false);
			int res = record.getSizeAvailable();
			record.closeRecordStore();
			freeMem = res - 200;
		} catch (Exception e) {
			if (record != null) {
				try {
					record.closeRecordStore();
				} catch (Exception e1) {
				}
			}
		}
		return freeMem;
	}

	/**
	 * Copies every entry except one: {"a","b","c"} without index 1 gives {"a","c"}. With fewer
	 * than two entries it returns null rather than an empty array, and indexToRemove must lie
	 * inside src or the copy writes past the end of tmp.
	 */
	public static String[] str_remove(String[] src, int indexToRemove) {
		String[] tmp;
		if (src.length < 2) {
			tmp = null;
		} else {
			tmp = new String[src.length - 1];
			int index = 0;
			for (int i = 0; i < src.length; i++) {
				if (i != indexToRemove) {
					tmp[index] = src[i];
					index++;
				}
			}
		}
		return tmp;
	}

	/**
	 * Returns a new array one longer, with value last. A null src gives a one-element array, so
	 * the CX_LEVELS_* arrays can start out null.
	 */
	public static String[] str_add(String[] src, String value) {
		String[] tmp;
		if (src != null) {
			tmp = new String[src.length + 1];
			for (int i = 0; i < src.length; i++) {
				tmp[i] = src[i];
			}
			tmp[src.length] = value;
			return tmp;
		}
		tmp = new String[] { value };
		return tmp;
	}

	/**
	 * Starts a fresh save: deletes "all", sets the default player pairs (0,1), (1,2), (1,3),
	 * (1,4), copies them into all three mode slots and writes the four records. rms_read falls
	 * back to it whenever the stored data is missing or unreadable.
	 */
	public static final void rms_new() {
		first_launch = false;
		try {
			RecordStore.deleteRecordStore(RMS_DBNAME);
		} catch (Exception e) {
		}
		SKIRMISH_PLAYERS_TYPES[0] = 0;
		SKIRMISH_PLAYERS_TYPES[2] = 1;
		SKIRMISH_PLAYERS_TYPES[4] = 1;
		SKIRMISH_PLAYERS_TYPES[6] = 1;
		SKIRMISH_PLAYERS_TYPES[1] = 1;
		SKIRMISH_PLAYERS_TYPES[3] = 2;
		SKIRMISH_PLAYERS_TYPES[5] = 3;
		SKIRMISH_PLAYERS_TYPES[7] = 4;
		System.arraycopy(SKIRMISH_PLAYERS_TYPES, 0, SKIRMISH_PLAYERS_TYPES_ALL[0], 0, SKIRMISH_PLAYERS_TYPES.length);
		System.arraycopy(SKIRMISH_PLAYERS_TYPES, 0, SKIRMISH_PLAYERS_TYPES_ALL[1], 0, SKIRMISH_PLAYERS_TYPES.length);
		System.arraycopy(SKIRMISH_PLAYERS_TYPES, 0, SKIRMISH_PLAYERS_TYPES_ALL[2], 0, SKIRMISH_PLAYERS_TYPES.length);
		rms_write();
	}

	/**
	 * Reads the four "all" records in order. Any other record count, a missing store or a short
	 * record ends in rms_new, which rebuilds defaults and saves them. isFirst is cleared once the
	 * count checks out. The SMS store is read in both cases.
	 */
	public static final void rms_read() {
		RecordStore record = null;
		try {
			record = RecordStore.openRecordStore(RMS_DBNAME, false);
			if (record == null) {
				throw new Exception();
			}
			if (record.getNumRecords() != RMS_RECORD_COUNT) {
				throw new Exception();
			}
			isFirst = false;
			rms_global_readData(record.getRecord(1));
			rms_hs_readData(record.getRecord(2), false);
			rms_hs_readData(record.getRecord(3), true);
			rms_menu_readData(record.getRecord(4));
			record.closeRecordStore();
		} catch (Exception e) {
			if (record != null) {
				try {
					record.closeRecordStore();
				} catch (Exception e1) {
				}
			}
			rms_new();
		}
		rms_smsread();
	}

	/**
	 * Field order must match rms_global_getData. The settings byte is split by masks: the low two
	 * bits become the sound setup and bit 0x10 the graphics setup, so 0x12 reads as sound 2 and
	 * graphics 0x10. A negative stored prevScore is reset to 0.
	 */
	public static final void rms_global_readData(byte[] data) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		InGame.BUY_WEAPON = dis.readByte();
		// sound setup in the low bits, graphics setup in bit 4
		byte singleRead = dis.readByte();
		RMS_SETUP_SOUND_SETUP = (byte) (singleRead & 3);
		RMS_SETUP_GFX_SETUP = (byte) (singleRead & 0x10);
		LEVELS_MAX_LEVEL = dis.readByte();
		current_level[0] = dis.readByte();
		current_level[1] = dis.readByte();
		current_level[2] = dis.readByte();
		InGame.PLAYER_LIVES = dis.readByte();
		Agent.prevScore = dis.readLong();
		if (Agent.prevScore < 0L) {
			Agent.prevScore = 0L;
		}
		MovingObject.totalScore = dis.readLong();
		System.out.println("rms_global_readData...............//" + Agent.prevScore + "__sadfasdfasd__"
				+ MovingObject.totalScore);
		InGame.GAME_GRADE = dis.readByte();
		DeviceImage.muteSound = dis.readBoolean();
	}

	/**
	 * Reads the SMS record in rms_sms_getData's order. A stored life count of 0 keeps the current
	 * DEFAULT_LIVES. sms_level.isActive is copied from the restored DeviceUtils flag, so sms_level
	 * must exist before this runs.
	 */
	public static final void rms_sms_readData(byte[] data) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		weaponBlock = dis.readByte();
		byte lives = dis.readByte();
		if (lives != 0) {
			DEFAULT_LIVES = lives;
		}
		unLock_level[0] = dis.readByte();
		unLock_level[1] = dis.readByte();
		unLock_level[2] = dis.readByte();
		MovingObject.playerMineAmmo = dis.readInt();
		DeviceUtils.instance.isActive = dis.readBoolean();
		sms_level.isActive = DeviceUtils.instance.isActive;
	}

	/**
	 * Layout, 10 bytes: weaponBlock, DEFAULT_LIVES, three unLock_level bytes, mine ammo as an int,
	 * and the active flag.
	 */
	public static final byte[] rms_sms_getData() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeByte(weaponBlock);
		dos.writeByte(DEFAULT_LIVES);
		dos.writeByte(unLock_level[0]);
		dos.writeByte(unLock_level[1]);
		dos.writeByte(unLock_level[2]);
		dos.writeInt(MovingObject.playerMineAmmo);
		dos.writeBoolean(DeviceUtils.instance.isActive);
		return baos.toByteArray();
	}

	/**
	 * Layout, 25 bytes: weapon byte, settings byte, LEVELS_MAX_LEVEL, three current_level bytes,
	 * lives, prevScore and totalScore as longs, then the grade byte and the mute boolean.
	 */
	public static final byte[] rms_global_getData() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeByte(InGame.BUY_WEAPON);
		// The two setup values share one byte here; the reader separates them with masks 3 and
		// 0x10.
		dos.writeByte(RMS_SETUP_SOUND_SETUP | RMS_SETUP_GFX_SETUP);
		dos.writeByte(LEVELS_MAX_LEVEL);
		dos.writeByte(current_level[0]);
		dos.writeByte(current_level[1]);
		dos.writeByte(current_level[2]);
		dos.writeByte(InGame.PLAYER_LIVES);
		dos.writeLong(Agent.prevScore);
		dos.writeLong(MovingObject.totalScore);
		dos.writeByte(InGame.GAME_GRADE);
		dos.writeBoolean(DeviceImage.muteSound);
		return baos.toByteArray();
	}

	/**
	 * Inserts totalScore into the story or skirmish top ten, saves when needed, and opens the
	 * high-score screen.
	 */
	public final void processHighScore(boolean isSkirmish) {
		long newHighScore_ = MovingObject.totalScore;
		boolean gotOne = false;
		long[] rms_highScores;
		if (isSkirmish) {
			rms_highScores = rms_highScores_skirmish;
		} else {
			rms_highScores = rms_highScores_single;
		}
		// insert the score into the sorted top ten, shifting lower ones down
		for (int i = 0; i < RMS_NUM_HIGHSCORE && !gotOne; i++) {
			// The table is kept highest first. With {900, 500, 100, 0, ...} and 600, slot 1 holds
			// the first lower score, so 500 and below shift down one, the last drops off, and the
			// table becomes {900, 600, 500, 100, ...}. An equal score lands after its twin.
			if (rms_highScores[i] < newHighScore_) {
				gotOne = true;
				for (int j = RMS_NUM_HIGHSCORE - 1; j > i; j--) {
					rms_highScores[j] = rms_highScores[j - 1];
				}
				rms_highScores[i] = newHighScore_;
			}
		}
		// Story scores are saved only when they entered the table; skirmish results are always
		// saved.
		if (gotOne || isSkirmish) {
			rms_write();
			newHighScore = newHighScore_;
			newHighScore_isSkirmish = isSkirmish;
		}
		// The high-score screen opens on the current stage, which need not be this object.
		deviceScreen.currentGameStage.hs_mode_single = !isSkirmish;
		deviceScreen.currentGameStage.menu_init(MENU_INDEX_HS, false);
		// menu_init(MENU_INDEX_HS) has just cleared this flag. Setting it again sends the next
		// highscoreAction to the main screen instead of the mode selection.
		newHighScore_isSkirmish = true;
		menu_setSoftKeys(true, false);
	}

	/**
	 * Reads exactly RMS_NUM_HIGHSCORE longs, 80 bytes. A shorter record throws to rms_read, which
	 * then starts a fresh save.
	 */
	public static final void rms_hs_readData(byte[] data, boolean isSkirmish) throws Exception {
		long[] rms_highScores;
		if (isSkirmish) {
			rms_highScores = rms_highScores_skirmish;
		} else {
			rms_highScores = rms_highScores_single;
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		for (int i = 0; i < RMS_NUM_HIGHSCORE; i++) {
			rms_highScores[i] = dis.readLong();
		}
	}

	public static final byte[] rms_hs_getData(boolean isSkirmish) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		long[] rms_highScores;
		if (isSkirmish) {
			rms_highScores = rms_highScores_skirmish;
		} else {
			rms_highScores = rms_highScores_single;
		}
		for (int i = 0; i < RMS_NUM_HIGHSCORE; i++) {
			dos.writeLong(rms_highScores[i]);
		}
		return baos.toByteArray();
	}

	/**
	 * Three 8-byte player sets, then the timer-mode and C1-mode bytes: 26 bytes, as
	 * rms_menu_getData writes them.
	 */
	public static final void rms_menu_readData(byte[] data) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		dis.read(SKIRMISH_PLAYERS_TYPES_ALL[0]);
		dis.read(SKIRMISH_PLAYERS_TYPES_ALL[1]);
		dis.read(SKIRMISH_PLAYERS_TYPES_ALL[2]);
		SKIRMISH_TIMER_MODE = dis.readByte();
		SKIRMISH_C1_MODE = dis.readByte();
	}

	public static final byte[] rms_menu_getData() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.write(SKIRMISH_PLAYERS_TYPES_ALL[0]);
		dos.write(SKIRMISH_PLAYERS_TYPES_ALL[1]);
		dos.write(SKIRMISH_PLAYERS_TYPES_ALL[2]);
		dos.writeByte(SKIRMISH_TIMER_MODE);
		dos.writeByte(SKIRMISH_C1_MODE);
		return baos.toByteArray();
	}

    public long temp;

    public int num;

    boolean isGQ;

    int gk_left;

    int gk_right;

    int gk;

    int sz;

    int gk_num;

    /**
     * Saves the SMS record: added to an empty store, otherwise written over record 1. Errors are
     * swallowed after the store is closed.
     */
    public static final void rms_smswrite()
    {
        RecordStore rs = null;
        System.out.println("rms_smswrite -------------------:");
        try
        {
            byte[] data;
            rs = RecordStore.openRecordStore(RMS_SMSNAME, true);
            data = rms_sms_getData();
            if (rs.getNumRecords() == 0)
            {
                rs.addRecord(data, 0, data.length);
            }
            else
            {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
            return;
        }
        catch (Exception e)
        {
            try
            {
                if (rs != null)
                {
                    rs.closeRecordStore();
                }
            }
            catch (Exception e1)
            {
            }
        }
    }

    /**
     * Only a missing store or a read error rewrites the record from the current values. A store
     * that exists but has no records is closed unchanged.
     */
    public static final void rms_smsread()
    {
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(RMS_SMSNAME, false);
            if (rs == null)
            {
                throw new Exception();
            }
            if (rs.getNumRecords() > 0)
            {
                byte[] data = rs.getRecord(1);
                rms_sms_readData(data);
            }
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
            try
            {
                if (rs != null)
                {
                    rs.closeRecordStore();
                }
            }
            catch (Exception e1)
            {
            }
            rms_smswrite();
        }
    }

    /** 保存全局、高分和菜单数据 */
    public static final void rms_write()
    {
        // When the record count is not four the records are appended. rms_new deletes the store
        // first, so on a fresh save they become records 1 to 4, the ids rms_read fetches.
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(RMS_DBNAME, true);
            byte[] data;
            if (rs.getNumRecords() != RMS_RECORD_COUNT)
            {
                data = rms_global_getData();
                rs.addRecord(data, 0, data.length);
                data = rms_hs_getData(false);
                rs.addRecord(data, 0, data.length);
                data = rms_hs_getData(true);
                rs.addRecord(data, 0, data.length);
                data = rms_menu_getData();
                rs.addRecord(data, 0, data.length);
            }
            else
            {
                data = rms_global_getData();
                rs.setRecord(1, data, 0, data.length);
                data = rms_hs_getData(false);
                rs.setRecord(2, data, 0, data.length);
                data = rms_hs_getData(true);
                rs.setRecord(3, data, 0, data.length);
                data = rms_menu_getData();
                rs.setRecord(4, data, 0, data.length);
            }
            rs.closeRecordStore();
            return;
        }
        catch (Exception e)
        {
            try
            {
                if (rs != null)
                {
                    rs.closeRecordStore();
                }
            }
            catch (Exception e1)
            {
            }
        }
    }

    public static byte skirmish_getPlayerType(int playerNumber)
    {
        return -1;
    }

    public static String skirmish_getPlayerName(int playerNumber,
            boolean withExtention)
    {
        byte idx = SKIRMISH_PLAYERS_TYPES[(playerNumber * 2)];
        byte level = SKIRMISH_PLAYERS_TYPES[(playerNumber * 2 + 1)];
        return null;
    }

    /**
     * Returns the second byte of the player's pair, or -1 for an empty slot, which
     * z_menu_skirm5_update treats as no face.
     */
    public static byte skirmish_getPlayerFace(int playerNumber)
    {
        byte idx = SKIRMISH_PLAYERS_TYPES[(playerNumber * 2)];
        byte level = SKIRMISH_PLAYERS_TYPES[(playerNumber * 2 + 1)];
        if (idx == -1)
        {
            level = -1;
        }
        return level;
    }

    /**
     * Empty text for an empty slot, otherwise the OObject string numbered by the second byte of
     * the pair.
     */
    public static String skirmish_getPlayerDescription(int playerNumber)
    {
        byte idx = SKIRMISH_PLAYERS_TYPES[(playerNumber * 2)];
        byte level = SKIRMISH_PLAYERS_TYPES[(playerNumber * 2 + 1)];
        if (idx == -1)
        {
            return "";
        }
        return OObject.get(level);
    }

    /**
     * Drags only matter on the instructions screen, where QYHelp handles them.
     */
    protected void pointerDragged(int x, int y)
    {
        if (menu_curIndex == MENU_INDEX_INSTRUCTIONS)
        {
            qyhelp.pointerDragged(x, y);
        }
    }

    /**
     * Edges count as inside: a box 50 px wide at x1 = 0 accepts x from 0 to 50.
     */
    public boolean getPointer(int x, int y, int x1, int y1, int w1, int h1)
    {
        if ((x >= x1) && (x <= x1 + w1) && (y >= y1) && (y <= y1 + h1))
        {
            return true;
        }
        return false;
    }

    /**
     * Turns touches into the key bits of DeviceUtils.inputBuffer that menu_tick consumes, so most
     * regions behave like the matching key. A few act directly, such as the shop corner and the
     * music toggle. Hit boxes are fixed pixel rectangles and do not scale with vWidth or vHeight.
     */
    protected void pointerPressed(int x, int y)
    {
        /* 选择难度 */
        if (menu_curIndex == MENU_INDEX_LEVEL_MODE)
        {
            // The first tap on a difficulty selects it. A second tap on the selected one sets
            // levelk and presses the left soft key, which menu_tick turns into GAME_GRADE =
            // menu_selButton.
            if (x > 100 && x < 205 && y > 143 && y < 210)
            {
                System.out.println("简单");
                if (menu_selButton == 0)
                {
                    DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
                    levelk = 0;
                }
                else
                {
                    menu_selButton = 0;
                }
            }
            if (x > 190 && x < 300 && y > 60 && y < 130)
            {
                System.out.println("一般");
                if (menu_selButton == 1)
                {
                    DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
                    levelk = 1;
                }
                else
                {
                    menu_selButton = 1;
                }
            }
            if (x < 391 && x > 284 && y > 175 && y < 245)
            {
                System.out.println("困难");
                if (menu_selButton == 2)
                {
                    DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
                    levelk = 2;
                }
                else
                {
                    menu_selButton = 2;
                }
            }
        }
        /* 选择关卡 */
        if (menu_curIndex == MENU_INDEX_NEWGAME)
        {
            // The left column pages through chapters 0 to gk_cl - 1; the early returns make a page
            // tap at either end do nothing.
            if (x > 80 && x < 155)
            {
                /* 向下翻页 */
                if (y > 198 && y < 233)
                {
                    if (gk_num == gk_cl - 1)
                    {
                        return;
                    }
                    gk_left = sz;
                    isGQ = false;
                    if (gk_num < gk_cl - 1)
                    {
                        flag = -1;
                        gk_num++;
                    }
                    System.out.println("向下翻页");
                    // The key bit also reaches menu_tick, which recomputes gk_right_num for the
                    // new chapter because input is non-zero.
                    DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_DOWN;
                }
                /* 向上翻页 */
                if (y > 85 && y < 120)
                {
                    if (gk_num == 0)
                    {
                        return;
                    }
                    gk_left = sz;
                    isGQ = false;
                    if (gk_num > 0)
                    {
                        flag = -1;
                        gk_num--;
                    }
                    System.out.println("向上翻页");
                    DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_UP;
                }
            }
            else if (x > 240 && x < 335)
            {
                System.out.println("关卡选择");
                // Chapters 0 and 2 have six rows and the others five. menu_paint centres the rows
                // vertically, so six-row chapters start higher, at 55 px instead of 72, with rows
                // 37 px apart.
                if (gk_num != 0 && gk_num != 2)
                {
                    for (int i = 0; i < gk_right_num; i++)
                    {
                        if (y > 72 + i * 37 && y < 102 + i * 37)
                        {
                            int winMenuLevel = 0;
                            if(gk_num > 0) {
                                switch (levelk)
                                {
                                case 0:
                                    winMenuLevel = LEVEL_WINMENU[gk_num - 1];
                                    break;
                                case 1:
                                    winMenuLevel = LEVEL_WINMENU1[gk_num - 1];
                                    break;
                                case 2:
                                    winMenuLevel = LEVEL_WINMENU2[gk_num - 1];
                                    break;
                                }
                            }
                            // Row i is level winMenuLevel + i + 1. In set 0, chapter index 1 has
                            // winMenuLevel 6, so row 2 is level 9 and needs current_level[0] of at
                            // least 8.
                            if (winMenuLevel + i + 1 <= current_level[levelk] + 1)
                            {
                                gk = gk_left;
                                isGQ = true;
                                gk_right = i;
                                // In the same tick, menu_tick recomputes menu_level_index from
                                // gk_right before it handles the soft key, so the tapped row is
                                // the level that starts.
                                DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
                            }
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < gk_right_num; i++)
                    {
                        if (y > 55 + i * 37 && y < 85 + i * 37)
                        {
                            int winMenuLevel = 0;
                            if(gk_num > 0) {
                                switch (levelk)
                                {
                                case 0:
                                    winMenuLevel = LEVEL_WINMENU[gk_num - 1];
                                    break;
                                case 1:
                                    winMenuLevel = LEVEL_WINMENU1[gk_num - 1];
                                    break;
                                case 2:
                                    winMenuLevel = LEVEL_WINMENU2[gk_num - 1];
                                    break;
                                }
                            }
                            if (winMenuLevel + i + 1 <= current_level[levelk] + 1)
                            {
                                gk = gk_left;
                                isGQ = true;
                                gk_right = i;
                                DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
                                flag = -1;

                            }
                        }
                    }

                }
            }
        }

        // Weapon screen: the bottom corners act as soft keys. A weapon icon selects on the first
        // tap and confirms on a second.
        if (menu_curIndex == MENU_INDEX_WEAPONSELECTED && DeviceUtils.shopxjk)
        {
            if (getPointer(x, y, 0, 290, 50, 30))
            {
                DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
            }
            else if (getPointer(x, y, 430, 290, 50, 30))
            {
                DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_RIGHT;
            }

            for (int i = 0; i < 3; i++)
            {
                if (getPointer(x, y, 90 + i * 119, 90, 65, 71))
                {
                    if (menu_weapon_index != i)
                    {
                        menu_weapon_index = i;
                    }
                    else
                    {
                        DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
                    }
                }
            }
        }
        else if (menu_curIndex == MENU_INDEX_REALSHOP && DeviceUtils.shopxjk)
        {
            // Shop grid: two rows of three 65 x 71 icons at y 67 and y 152, where i < 3 is the top
            // row. The bottom-right corner goes straight to the main screen and clears
            // DeviceUtils.shopxjk, which gates touch handling on this screen.
            if (getPointer(x, y, 0, 290, 50, 30))
            {
                DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
            }
            else if (getPointer(x, y, 430, 290, 50, 30))
            {
                menu_init(MENU_INDEX_MAIN, false);
                DeviceUtils.shopxjk = false;
            }

            for (int i = 0; i < 6; i++)
            {
                if (i < 3)
                {
                    if (getPointer(x, y, 90 + i * 119, 67, 65, 71))
                    {
                        if (menu_selButton != i)
                        {
                            menu_selButton = i;
                        }
                        else
                        {
                            DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
                        }
                    }
                }
                else if (getPointer(x, y, 90 + (i - 3) * 119, 152, 65, 71))
                {
                    if (menu_selButton != i)
                    {
                        menu_selButton = i;
                    }
                    else
                    {
                        DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
                    }
                }
            }
        }
        else
        {
            if (menu_curIndex == MENU_INDEX_SETTINGS)
            { // 20 -- 音量调整
                // A touch in the volume row maps to the left or right key, which menu_tick turns
                // into 20-point volume steps.
                if (y > 120 && y < 160)
                {
                    if (x > 280 && x < 320)
                    {
                        DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_RIGHT;
                        System.out.println("加大-");
                    }
                    if (x > 192 && x < 227)
                    {
                        DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_LEFT;
                        System.out.println("减小-");
                    }
                }
            }
            else if (menu_curIndex == MENU_INDEX_MAIN)
            { // 0 -- 主菜单
                // Each main-screen region acts and returns, so the soft-key and help checks below
                // never run on this screen. The shop corner is inactive in demo builds, matching
                // menu_paint, which does not draw that button there.
                if (getPointer(x, y, 420, 0, 60, 60) && !DeviceUtils.is_demo)
                {
                    DeviceUtils.shopxjk = true;
                    menu_selButton = 1;
                    menu_init(MENU_INDEX_REALSHOP, false);
                }
                // Bottom-left sets menu_main_index 2, which menu_tick matches to MENU_3 and
                // answers by opening the instructions. Bottom-right sets 0, matching MENU_1, which
                // opens the difficulty screen.
                if (getPointer(x, y, 20, 280, 80, 40))
                {
                    menu_main_index = 2;
                    DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
                    return;
                }
                if (getPointer(x, y, 200, 270, 80, 40))
                {
                    return;
                }
                if (getPointer(x, y, 380, 280, 80, 40))
                {
                    menu_main_index = 0;
                    DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
                    return;
                }
                // The toggle sets both background volume and Music.effectVol straight to 100 or 0,
                // bypassing the 20-point steps of the settings screen.
                if (getPointer(x, y, 420, 80, 60, 40))
                {
                    is_music = (!is_music);
                    if (is_music)
                    {
                        deviceScreen.bgMusic.bass_volumControl(100, false);
                        Music.effectVol = 100;
                    }
                    else
                    {
                        deviceScreen.bgMusic.bass_volumControl(0, false);
                        Music.effectVol = 0;
                    }
                    System.out.println("音乐设置");
                    return;
                }
                if (getPointer(x, y, 420, 150, 60, 40))
                {
                    GameInterface.viewMoreGames(BriviroActivity.instance);
                    return;
                }
                return;
            }
            /** MENU_MODE_INGAME 左软键点击 */
            if (MENU_MODE_INGAME || menu_curIndex == MENU_INDEX_EXITSURE || menu_curIndex == MENU_INDEX_LEVEL_MODE
                    || menu_curIndex == MENU_INDEX_SETTINGS || menu_curIndex == MENU_INDEX_ENTERTUTORIAL)
            {
                // On these screens the bottom-left corner, x below 40 and y above 280, acts as the
                // left soft key.
                if (x < 40 && y > 280)
                {
                    DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_LEFT;
                    System.out.println("左软键");
                }
            }
            /** MENU_MODE_INGAME 右软键点击 */
            if (MENU_MODE_INGAME || menu_curIndex == MENU_INDEX_EXITSURE || menu_curIndex == MENU_INDEX_NEWGAME
                    || menu_curIndex == MENU_INDEX_LEVEL_MODE || menu_curIndex == MENU_INDEX_ABOUT
                    || menu_curIndex == MENU_INDEX_ENTERTUTORIAL)
            {
                // 右软键
                if (x > 440 && y > 280)
                {
                    DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_RIGHT;
                    System.out.println("右软键");
                }
            }
            // 11 -- 帮助信息
            if (menu_curIndex == MENU_INDEX_INSTRUCTIONS)
            {
                // Help pages receive every press first; a press in the top-left 50 x 50 corner
                // also acts as back.
                qyhelp.pointerPressed(x, y);
                // 左上角退出
                if (getPointer(x, y, 0, 0, 50, 50))
                {
                    DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_SOFT_RIGHT;
                    System.out.println("退出帮助信息");
                }
            }
        }
    }

    /**
     * Unless DeviceUtils.is_chumo is set, release clears any key bits a press left unconsumed, so
     * a touch counts only if menu_tick reads it before release.
     */
    protected void pointerReleased(int x, int y)
    {
        if (menu_curIndex == MENU_INDEX_INSTRUCTIONS)
        {
            qyhelp.pointerReleased(x, y);
        }
        if (!DeviceUtils.is_chumo)
        {
            DeviceUtils.inputBuffer = 0;
        }
    }

    /**
     * Drops the main-screen images so they can be collected; constructing a MODE_MENU stage
     * reloads menu and main_menu.
     */
    public static void releaseMainMenu()
    {
        menu = null;
        main_menu = null;
        paihb1 = null;
        freeMenuMemoryChange();
    }

    /** 移动节点 - 初始化 */
    public void lines_init(int amount)
    {
        // Positions are interleaved, x at 2i and y at 2i + 1, so three particles need six shorts.
        lineFxPos = new short[amount << 1];
        lineFxLife = new byte[amount];
        lineFxLifeAdder = new byte[amount];
        linesFxXSpeed = new byte[amount];
    }

    /**
     * Per-frame update. While the SMS overlay is visible it takes the whole tick. Otherwise the
     * mode chooses: keys on the exit screen, a repaint during preload, menu logic, the alt stage's
     * own flashing clock, or the splash sequence.
     */
    public void tick()
    {
        long time = System.currentTimeMillis();
        tick_tooltips();
        if (SMSVisible)
        {
            sms.tick();
        }
        else
        {
            if (mode == MODE_EXIT)
            {
                // On the exit screen the left key quits and then asks the platform to open
                // SMS.SmsUrl; the right key only quits.
                if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_SOFT_LEFT) != 0)
                {
                    try
                    {
                        Main.quit();
                        Main.instance.platformRequest(SMS.SmsUrl);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_SOFT_RIGHT) != 0)
                {
                    Main.quit();
                }
            }
            if (mode == MODE_PRELOAD)
            {
                deviceScreen.repaintAll();
            }
            else if (mode != MODE_SPLASH && mode != MODE_LAUNCH)
            {
                if (mode == MODE_MENU)
                {
                    menu_tick();
                    lines_tick(false);
                    // The menu stays behind the loading screen until the counter reaches 180. tick
                    // must read 180 before the next paint resets it to 0, otherwise the bar runs
                    // again.
                    if (loadingCnt == 180)
                    {
                        readyToDraw = true;
                        if (smallJQSz != null)
                        {
                            smallJQSz = null;
                        }
                    }
                }
                if (mode == MODE_OTHER)
                {
                    // The alt stage keeps its own clock: tickTime grows by REFRESH_DELAY each
                    // tick, so visibility flips after 200 ms of counted ticks, not wall time.
                    if (tickTime - lastFlashTime > 200L)
                    {
                        lastFlashTime = tickTime;
                        flashing_visible = !flashing_visible;
                    }
                    wasHidden = false;
                    tickTime += DeviceUtils.REFRESH_DELAY;
                }
            }
            else if (splashVisible)
            {
                // Splash order: an intro stage while hadIntro is false, then two seconds of the
                // first splash, then the menu. Since hadIntro and splash_isSecond both start true,
                // the first visible tick goes straight to the menu.
                if (!hadIntro)
                {
                    hadIntro = true;
                    GameStage alt = new GameStage((byte) 2, true);
                    alt.wasHidden = wasHidden;
                    deviceScreen.currentGameStage = alt;
                }
                else if (!splash_isSecond)
                {
                    // 第一张闪屏显示两秒
                    if (firstSplashTime == 0L)
                    {
                        firstSplashTime = time;
                    }
                    if (time - firstSplashTime > 2000L)
                    {
                        splash_isSecond = true;
                    }
                }
                else
                {
                    logo1 = null;
                    DeviceUtils.inputBuffer = 0;
                    // The current stage is switched to preload and repainted once before the menu
                    // stage's constructor loads its images.
                    deviceScreen.currentGameStage.mode = MODE_PRELOAD;
                    deviceScreen.repaintAll();
                    deviceScreen.currentGameStage = new GameStage(MODE_MENU);
                }
            }
        }
    }

    /** 移动节点 - 更新 */
    public final void lines_tick(boolean addSpeed)
    {
        // A dead particle (life 0) respawns at a random point with life 127 and a decay of
        // randAbs(5) + 5 per tick. With decay 7, life falls 127, 120, ... to 1 after 18 ticks; the
        // next step gives -6, which is clamped to 0, and the particle respawns the tick after.
        // Horizontal speed is 0 unless addSpeed is true.
        for (int i = 0; i < lineFxLife.length; i++)
        {
            if (lineFxLife[i] == 0)
            {
                if (lines_speed == 0)
                {
                    lines_speed = 1;
                    lines_direction = 0;
                }
                lineFxLife[i] = 0x7f;
                lineFxPos[i << 1] = (short) MovingObject.randAbs(vWidth);
                lineFxPos[(i << 1) + 1] = (short) MovingObject.randAbs(vHeight);
                lineFxLifeAdder[i] = (byte) (MovingObject.randAbs(5) + 5);
                linesFxXSpeed[i] = (addSpeed ? (byte) (lines_direction * (MovingObject
                        .randAbs(lines_speed) + lines_speed)) : 0);
            }
            else
            {
                lineFxPos[(i << 1)] -= linesFxXSpeed[i];
                lineFxLife[i] -= lineFxLifeAdder[i];
                if (lineFxLife[i] < 0)
                {
                    lineFxLife[i] = 0;
                }
            }
        }
    }

    /** 描边文字 */
    public void drawSideString(Graphics g, int color1, int color2, String str,
            int x, int y, int cho)
    {
        // Outlined text: four copies in color1 offset one pixel each way, then color2 on top. Both
        // coordinates are first shifted by one, so text requested at (10, 10) has its fill at (11,
        // 11).
        g.setColor(color1);
        x++;
        y++;
        g.drawString(str, x - 1, y, cho);
        g.drawString(str, x + 1, y, cho);
        g.drawString(str, x, y - 1, cho);
        g.drawString(str, x, y + 1, cho);
        g.setColor(color2);
        g.drawString(str, x, y, cho);
    }

    /** 描边文字(黑色描边) */
    public void drawSideString(Graphics g, int color, String str, int x, int y,
            int cho)
    {
        drawSideString(g, 0, color, str, x, y, cho);
    }

    /** 绘制半透明黑色矩形 */
    public static void drawAlpha(Graphics g, int x, int y, int w1, int h1,
            int alpha)
    {
        // Builds a fresh w1 x h1 ARGB buffer on every call (480 x 100 is 48000 ints), fills it
        // with black at the given alpha, and draws it with alpha processing on.
        int ri = w1 * h1;
        int rgb[] = new int[ri];
        int color = 0x000000;
        for (int i = 0; i < rgb.length; i++)
        {
            rgb[i] = alpha << 24 | color;
        }
        g.drawRGB(rgb, 0, w1, x, y, w1, h1, true);
    }

    /** 自动断句 */
    public void drawStringK(Graphics g, int x, int y, int side_width,
            int side_height, int width, int height, int sz_k, String str,
            Font font)
    {
        // Wraps by a fixed character count: side_width divided by the width of the first
        // character. With side_width 100, a 12 px first character and a 250 px string, lines hold
        // 8 characters and r = 2 gives two full lines plus the remainder. Lines sit at sz_k plus
        // one font height each; y only positions the clip.
        g.setClip(x, y, side_width, side_height);
        if (font.stringWidth(str) > side_width)
        {
            int cWidth = font.substringWidth(str, 0, 1);
            int cHight = font.getHeight();
            int num = side_width / cWidth;
            int total = font.stringWidth(str);
            int r = total / side_width;
            for (int p = 0; p <= r; p++)
            {
                if (p < r)
                {
                    g.drawSubstring(str, p * num, num, x, sz_k + p * cHight,
                            Graphics.TOP | Graphics.LEFT);
                }
                else
                {
                    g.drawSubstring(str, p * num, str.length() - p * num, x,
                            sz_k + p * cHight, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        g.setClipOver();
    }

	public byte[] menu_types;
	public String[] menu_strings;
	public DeviceImage[] menu_images;
	public int[] menu_colors;
	public String[][] menu_bigStrings;
	public int menu_num;

	/**
	 * Builds a screen. It saves the cursor of the screen being left, clears the item arrays, runs
	 * the case that adds items and sets soft keys, then lays out buttons and the highlight.
	 * wasChange true means returning: the target's saved selection, scroll position and highlight
	 * y are restored, and the screen being left is not saved.
	 */
	public void menu_init(byte index, boolean wasChange) {
		vHeight = DeviceUtils.height;
		System.out.println("menu_init: " + index + " :: " + wasChange);
		// No parentheses here, but subtraction binds tighter than >>, so this is
		// (MENU_BUTTON_HEIGHT - font height) >> 1, the same centring the constructor uses.
		textOffsetY = MENU_BUTTON_HEIGHT - smallFont.getHeight() >> 1;
		lineLength = vWidth - 50;
		// Text lines that fit between the borders and two button rows. With vHeight 320: (320 - 40
		// - 50) / 15 = 15.
		linesPerPage = (vHeight - (MENU_BORDER_TOP + 10)
				* 2 - (MENU_BUTTON_HEIGHT + 7) * 2)
				/ MENU_TEXT_HEIGHT;
		drawBorder = false;
		menu_textmode = false;

		// menu_curIndex still names the screen being left, so its cursor is stored under that id
		// before being replaced below.
		if ((!wasChange) && (menu_curIndex != -1)) {
			menu_last_indexes[menu_curIndex * 2] = (byte) menu_selButton;
			menu_last_indexes[menu_curIndex * 2 + 1] = (byte) firstIndex;
			oldPosY[menu_curIndex] = overlay_posY;
		}
		menu_setSoftKeys(false, false);

		menu_types = new byte[MAX_MENU_ITEMS];
		menu_strings = new String[MAX_MENU_ITEMS];
		menu_images = new DeviceImage[MAX_MENU_ITEMS];
		menu_colors = new int[MAX_MENU_ITEMS];
		menu_bigStrings = new String[MAX_MENU_ITEMS][];
		menu_length = -1;
		menu_btnCtn = 0;
		buttonsCnt = 0;
		MENU_INDEX = -1;
		switch (index) {
		case MENU_INDEX_MAIN: {

			MENU_INDEX = 0;
			if (MENU_MODE_INGAME) {
				// In a game the main screen draws four picture buttons; they are not added as
				// items, so menu_btnCtn is preset to 4.
				menu_num = 4;
				menu_btnCtn = 4;

				MENU_1 = 0;
				MENU_2 = 2;
				MENU_3 = 3;
				MENU_4 = 1;
				MENU_5 = 4;
				MENU_6 = 5;
				menu_setSoftKeys(true, true);
			} else {
				// Outside a game the main screen is driven by menu_main_index through left and
				// right, not by menu_selButton.
				menu_num = 1;
				MENU_1 = 0;
				MENU_2 = 1;
				MENU_3 = 2;
				MENU_4 = 3;
				MENU_5 = 4;
				MENU_6 = 5;
				MENU_7 = 6;
				menu_setSoftKeys(false, false);
			}
			break;
		}
		case MENU_INDEX_LEVEL_MODE:
			mainBoard_init(true, true, true, 2);

			menu_num = 3;
			MENU_1 = 0;
			MENU_2 = 1;
			MENU_3 = 2;
			menu_btnCtn = 3;
			menu_setSoftKeys(true, true);
			break;
		case MENU_INDEX_NEWGAME:
			// Progress is reloaded from storage before the chapter list is shown.
			rms_read();
			try {
				img_wkq = Image.createImage("/img_wkq.png");
				img_xz = Image.createImage("/img_xz.png");
				img_wxz = Image.createImage("/img_wxz.png");
				img_di = Image.createImage("/img_di.png");
				img_guan = Image.createImage("/img_guan.png");
				img_zhang = Image.createImage("/img_zhang.png");
				img_sz = Image.createImage("/img_sz.png");
			} catch (Exception e) {
			}
			// gk_cl_js caps which chapter's rows can take focus. It allows every chapter while
			// isChangeLevel is set; otherwise it is the chapter of the next locked level.
			// unLock_level 8 gives getChapterByLevel(9) = 2, so index 1; 27 or more gives 5.
			if (isChangeLevel)
				gk_cl_js = gk_cl;
			else if (unLock_level[levelk] >= 27) {
				gk_cl_js = 5;
			} else
				gk_cl_js = getChapterByLevel((byte) (unLock_level[levelk] + 1)) - 1;

			// The five chapter boards start off-screen to the right, 20 px apart; menu_tick slides
			// them left 6 px per tick.
			for (int i = 0; i < 5; i++)
				level_board_x[i] = DeviceUtils.width + (i * 20);
			menu_setSoftKeys(true, true);
			break;
		case MENU_INDEX_WEAPONSELECTED: {
			weapon_selected_tip = false;
			menu_weapon_index = 0;
			menu_line = 2;
			menu_setSoftKeys(true, true);
			break;
		}
		case MENU_INDEX_SET:
			menu_setSoftKeys(false, true);
			break;
		case MENU_INDEX_START:
			menu_setSoftKeys(true, true);
			break;
		case MENU_INDEX_EXITSURE: {
				if (MENU_MODE_INGAME) {
					textOffsetY = 100;
					if (img_fhzcd == null)
						try {
							img_fhzcd = Image.createImage("/img_fhzcd.png");
						} catch (Exception e) {
						}
				} else {
					// menu_main_index 1, reached through MENU_2 on the main screen, reloads
					// progress. Once the first chapter is passed it launches the current level at
					// once through a preload stage; otherwise it shows the dqwcd image. A
					// current_level of 27 restarts at 22, the first level of the last chapter.
					if (menu_main_index == 1) {
							MovingObject.resetAllStatistics();
							PLAYER_LIVES = DEFAULT_LIVES;
							rms_read();
							if (current_level[levelk] == 27)
								current_level[levelk] = 22;
							System.out.println("wwwwwwwwwwwwwwwwwwwwwwwwwwcurrent_level："
									+ current_level);
							switch (levelk) {
							case 0:
								if (current_level[levelk] >= LEVEL_WINMENU[0]) {
									selectedLevel = current_level[levelk];
									InGame.tryTime = System
											.currentTimeMillis();
									System.out
											.println("试玩计时：InGame.tryTime<>"
													+ InGame.tryTime);
									deviceScreen.currentGameStage = new GameStage(
											(byte) 1);
								} else {
									textOffsetY = 100;
									try {
										img_fhzcd = Image
												.createImage("/dqwcd.png");
									} catch (Exception e) {
									}
									menu_setSoftKeys(false, true);
								}
								break;
							case 1:
								if (current_level[levelk] >= LEVEL_WINMENU1[0]) {
									selectedLevel = current_level[levelk];
									InGame.tryTime = System
											.currentTimeMillis();
									System.out
											.println("试玩计时：InGame.tryTime<>"
													+ InGame.tryTime);
									deviceScreen.currentGameStage = new GameStage(
											(byte) 1);
								} else {
									textOffsetY = 100;
									try {
										img_fhzcd = Image
												.createImage("/dqwcd.png");
									} catch (Exception e) {
									}
									menu_setSoftKeys(false, true);
								}
								break;
							case 2:
								if (current_level[levelk] >= LEVEL_WINMENU[0]) {
									selectedLevel = current_level[levelk];
									InGame.tryTime = System
											.currentTimeMillis();
									System.out
											.println("试玩计时：InGame.tryTime<>"
													+ InGame.tryTime);
									deviceScreen.currentGameStage = new GameStage(
											(byte) 1);
								} else {
									textOffsetY = 100;
									try {
										img_fhzcd = Image
												.createImage("/dqwcd.png");
									} catch (Exception e) {
									}
									menu_setSoftKeys(false, true);
								}
								break;
							}

						}else {
							textOffsetY = 100;
							try {
								img_fhzcd = Image.createImage("/qdtc.png");
							} catch (Exception e) {
							}
						}
				}
				// This runs after every branch above, so both soft keys are enabled on this screen
				// whichever path was taken.
				menu_setSoftKeys(true,true);
			}
			break;
		case MENU_INDEX_WINGAME: {

			// Winning selectedLevel records selectedLevel + 1 levels as passed. 27 is handled as
			// the end of the story. 28 follows only level 27, started from the tutorial prompt, so
			// statistics reset and selectedLevel -1 makes preInitLevel fall back to
			// LEVELS_MAX_LEVEL.
			current_level[levelk] = (byte) (selectedLevel + 1);
			if (current_level[levelk] == 27) {
				System.out.println("通关.....");
			} else if (current_level[levelk] == 28) {
				System.out.println("教程关卡结束");
				MovingObject.resetAllStatistics();
				selectedLevel = -1;
			}
		
			MovingObject.updateSmallLevelPlayerInfo();

			System.out.println("___________________关卡");

		}
			break;
		case MENU_INDEX_HS_SEL:
			menu_btnCtn = 2;
			menu_setSoftKeys(true, true);
			break;
		/** HIGHSCORES **/
		case MENU_INDEX_HS: {
			// forceMenuFocus makes menu_paint snap the highlight instead of easing it.
			// hsShouldHaveBack works once: only an entry from the selection screen gets a back
			// key.
			forceMenuFocus = true;
			newHighScore_isSkirmish = false;
			// Reserves seven entries; after the final increment in menu_init the screen counts 7
			// items.
			menu_length += 7;
			if (hsShouldHaveBack)
				menu_setSoftKeys(true, true);
			else
				menu_setSoftKeys(true, false);
			hsShouldHaveBack = false;
			break;
		}
		/** MESSAGE **/
		case MENU_INDEX_MSG: {
			menu_init_infoMsg(z_msg_msg, z_msg_title, z_msg_btn);
			break;
		}
		case MENU_INDEX_SETTINGS: {
			System.out.println("声音设置");
			mainBoard_init(true, true, true, 2);

			menu_num = 2;
			MENU_1 = 0;
			MENU_2 = 1;
			menu_setSoftKeys(true, false);
			break;
		}
		case MENU_INDEX_ENTERTUTORIAL: {
			textOffsetY = 100;
			try {
				img_fhzcd = Image.createImage("/qdjrjc.png");
			} catch (Exception e) {
			}
			menu_setSoftKeys(true, true);
		}
		break;
		case MENU_INDEX_PROMPT: {
			textOffsetY = 100;
			try {
				img_fhzcd = Image.createImage("/mycd.png");
			} catch (Exception e) {
			}
		}
		menu_setSoftKeys(true, true);
		break;
		case MENU_INDEX_REALSHOP: {

			menu_num = 3;
			menu_line = 2;
			menu_btnCtn = 6;
			MENU_1 = 0;
			MENU_2 = 1;
			menu_setSoftKeys(true, true);
			break;
		}
		case MENU_INDEX_INSTRUCTIONS: {
			// The help animation restarts only when the instructions screen is entered from
			// another screen.
			if (ishelp < 500 && menu_curIndex != MENU_INDEX_INSTRUCTIONS)
				ishelp = 500;
			String[] strMenu = { "游戏界面", "菜单界面", "游戏说明" };
			// QYHelp and its images are built once per stage and then kept.
			if (qyhelp == null) {
				imghelp = new Image[2];
				for (int i = 0; i < 3; i++)
					try {
						if (is_heng)
							imghelp[i] = Image.createImage("/help" + i
									+ ".png");
					} catch (Exception e) {
					}
				Image[] img_help = new Image[15];
				try {
					if (is_heng)
						img_bg = Image.createImage("/menu.png");
					img_help[0] = Image.createImage("/help0_0.png");
					img_help[1] = Image.createImage("/help0_1.png");
					img_help[2] = Image.createImage("/help0_2.png");
					img_help[3] = Image.createImage("/help0_3.png");
					img_help[4] = Image.createImage("/help0_4.png");
					img_help[5] = Image.createImage("/help0_5.png");
					img_help[6] = Image.createImage("/help0_6.png");
					img_help[7] = Image.createImage("/help0_7.png");
					img_help[8] = Image.createImage("/help0_8.png");
					img_help[9] = Image.createImage("/help0_9.png");
					img_help[10] = Image.createImage("/help0_10.png");
					img_help[11] = Image.createImage("/help1_0.png");
					img_help[12] = Image.createImage("/help1_1.png");
					img_help[13] = Image.createImage("/help1_2.png");
					img_help[14] = Image.createImage("/help1_3.png");

					if (is_heng)
						qyhelp = new QYHelp(is_heng, 480, 320,
								strMenu, imghelp, str_help, img_help,
								indexXY, menuSize, 25);

				} catch (Exception e) {
				}
			}
			// The help text is cut at its last line feed, so it must contain one; anything after
			// that line feed is dropped.
			String help = OObject.get(4);
			int l = help.lastIndexOf(10);
			help = help.substring(0, l);
			menu_init_infoMsg(help, 1, false);
			menu_info_update();
		}
			break;
		case MENU_INDEX_ABOUT:

			menu_setSoftKeys(false, true);
			break;
		}

		// Every screen opens on its first entry unless wasChange restores the saved one below.
		menu_selButton = 0;

		menu_curIndex = index;

		// Turns the last item index into a count: items 0 to 4 give 5.
		menu_length++;

		menu_firstBtn = menu_length;

		// count, how many items could be visible at screen
		int availableSize = vHeight - (MENU_BORDER_TOP + 6) * 2;

		// Height budget: vHeight minus 32 px of borders, minus each image (+14), text block and
		// line. Buttons are counted instead of measured. With only buttons and vHeight 320, 288 /
		// 25 gives 11 visible.
		for (int i = 0; i < menu_length; ++i) {
			if (menu_types[i] == MENU_TYPE_IMAGE) {
				if (menu_images[i] != null)
					availableSize -= menu_images[i].height + 14;
			} else if (menu_types[i] == MENU_TYPE_TEXT) {
				if (!menu_textmode) {
					if ((menu_bigStrings[i] != null))
						availableSize -= menu_bigStrings[i].length
								* MENU_TEXT_HEIGHT;
					else
						availableSize -= MENU_TEXT_HEIGHT;
					availableSize -= 7;
				}
			} else if ((menu_types[i] == MENU_TYPE_LINE) || (menu_types[i] == MENU_TYPE_SPACE)) {
				availableSize -= 21;
			} else {
				++menu_btnCtn;
				// With menu_selButton reset to 0 this finds the first button, but only when the
				// case left menu_btnCtn at 0; a preset count shifts the comparison.
				if (menu_selButton + 1 == menu_btnCtn)
					menu_firstBtn = i;
			}
		}

		menu_btnVisible = availableSize / (MENU_BUTTON_HEIGHT + 7);
		firstIndex = menu_selButton;

		menu_initColors(true);

		// scroll up the menu and text to the
		// item from menu you came
		overlay_posY = MENU_BORDER_TOP;
		// The highlight starts at the y of menu_firstBtn: each item before it adds image height +
		// 7, 22 for text, or 25 for anything else.
		for (int i = 0; i < menu_firstBtn; i++) {
			if (menu_types[i] == MENU_TYPE_IMAGE) {
				if (menu_images[i] != null)
					overlay_posY += menu_images[i].height + 7;
			} else if (menu_types[i] == MENU_TYPE_TEXT)
				overlay_posY += MENU_TEXT_HEIGHT + 7;
			else
				overlay_posY += MENU_BUTTON_HEIGHT + 7;
		}
		if (wasChange) {
			menu_selButton = menu_last_indexes[index * 2];
			firstIndex = menu_last_indexes[index * 2 + 1];
			overlay_posY = oldPosY[index];
		}

		// Every colour restarts at 127, replacing the values just set above; menu_tick then eases
		// each toward its target by 10 per tick.
		for (int i = 0; i < menu_colors.length; i++)
			menu_colors[i] = 127;

	}

	/**
	 * Kilobytes with one decimal taken from the remainder: 1536 gives kb 1 and (512 * 10) >> 10 =
	 * 5, so " 1.5 "; 1100 gives a tenth of 0 and " 1 ".
	 */
	public static final String bytes2KBytes(int bytes) {
		int kb = (bytes >> 10);
		int dot = (bytes - (kb << 10)) * 10 >> 10;
		return new StringBuilder(" ").append(kb).append(
				dot != 0 ? "." + dot + " " : " ").toString();
	}

	/**
	 * drawSoft draws from these flags, and menu_tick checks soft_left on some screens before
	 * acting.
	 */
	public static final void menu_setSoftKeys(boolean left, boolean right) {

		soft_left = left;
		soft_right = right;
	}

	public void menu_init_infoMsg(String text, int title, boolean isOkSoftKey) {
		menu_init_infoMsg(text, OObject.get(title), isOkSoftKey);
	}

	/**
	 * Wraps text to lineLength and pages it: 40 lines at 15 per page give 2 full pages plus 1, so
	 * 3. Multi-page text gets a scroller entry in MENU_1 so left and right turn pages; single-page
	 * text gets a plain line. An OK message shows only the left soft key, any other only the
	 * right.
	 */
	public void menu_init_infoMsg(String text, String title, boolean isOkSoftKey) {
		menu_textmode = true;
		String[] tmpStr = OObject.getStrings(text, lineLength, smallFont);

		// number of pages the text needs
		int pages = tmpStr.length / linesPerPage;
		if (linesPerPage * pages < tmpStr.length)
			++pages;

		if (pages > 1) {
			MENU_1 = menu_addButton("");
			menu_types[MENU_1] = MENU_TYPE_SCROLLER;
		} else
			MENU_1 = menu_addText("");
		menu_setSoftKeys(isOkSoftKey, !isOkSoftKey);
		menu_addLine(false);
		MENU_3 = menu_addText(tmpStr, title);
		menu_info_update();
	}

	int gk_cl_js;

	Image img_bg, img_wkq, img_xz, img_wxz, img_di, img_guan, img_sz, img_zhang;
	Image img_fhzcd;

	public static byte z_menu_skirm3_getCurChoice(boolean b) {
		return 0;
	}

	/**
	 * Resets to the first page and computes the page count by ceiling division, as
	 * menu_init_infoMsg does.
	 */
	public byte menu_addText(String[] bigText, String title) {
		currentPage = 0;

		amountOfPages = bigText.length / linesPerPage;
		if (amountOfPages * linesPerPage < bigText.length)
			++amountOfPages;

		menu_length++;
		menu_types[menu_length] = MENU_TYPE_TEXT;
		menu_bigStrings[menu_length] = bigText;
		menu_curTitlePage = title;
		return menu_length;
	}

	public byte menu_addBigText(String[] bigText) {
		menu_length++;
		menu_types[menu_length] = MENU_TYPE_TEXT;
		menu_bigStrings[menu_length] = bigText;
		return menu_length;
	}

	public byte menu_addText(int ID) {
		return menu_addText(OObject.get(ID));
	}

	public byte menu_addText(String str) {
		menu_length++;
		menu_types[menu_length] = MENU_TYPE_TEXT;
		menu_strings[menu_length] = str;
		return menu_length;
	}

	public byte menu_addButton(int OObjectID) {
		return menu_addButton(OObject.get(OObjectID));
	}

	public byte menu_addButton(String txt) {
		menu_length++;
		menu_types[menu_length] = MENU_TYPE_BUTTON;
		menu_strings[menu_length] = txt;
		++buttonsCnt;
		return menu_length;
	}

	public byte menu_addLine(boolean space) {
		menu_length++;
		menu_types[menu_length] = space ? MENU_TYPE_SPACE : MENU_TYPE_LINE;
		return menu_length;
	}

	public byte menu_addImage(DeviceImage image) {
		menu_length++;
		menu_types[menu_length] = MENU_TYPE_IMAGE;
		menu_images[menu_length] = image;
		return menu_length;
	}

	/**
	 * Called from every tick. flashing_visible and adderX flip every 200 ms of wall time and
	 * currentLeft every 500 ms.
	 */
	public static void tick_tooltips() {
		// 闪烁动画
		long t = System.currentTimeMillis();

		if (lastLeftChange == 0)
			lastRightChange = t + 250;
		if (t - lastLeftChange > 500) {
			lastLeftChange = t;
			currentLeft = !currentLeft;
		}
		if (t - lastRightChange > 500) {
			lastRightChange = t;
			currentRight = !currentLeft;
		}
		if (t - lastFlashTime > 200) {
			lastFlashTime = t;
			flashing_visible = !flashing_visible;
			adderX = -adderX;
		}
	}

	public static long lastLeftChange;
	public static boolean currentLeft;
	public static long lastRightChange;
	public static boolean currentRight;
	public void msg_init(byte id, int title, String message, boolean okBtn) {
		msg_init(id, OObject.get(title), message, okBtn);
	}

	/**
	 * Stores the message in the z_msg_* fields that menu_init reads to build the MSG screen. The
	 * input buffer is cleared so the key that raised the message does not act on it.
	 */
	public void msg_init(byte id, String title, String message, boolean okBtn) {
		msg_id = id;
		z_msg_title = title;
		z_msg_msg = message;
		z_msg_btn = okBtn;
		menu_init(MENU_INDEX_MSG, false);
		DeviceUtils.inputBuffer = 0;// 按键缓存清空
	}

	/**
	 * Fills the player-setup items: player 0 gets the local name with a suffix, others an OObject
	 * string. The face is the first sprite of the set picked by the pair's second byte, or none
	 * for an empty slot.
	 */
	public void z_menu_skirm5_update() {
		DeviceImage[] sp;
		if (z_menu_skirm5_curPlayer == 0)
			menu_strings[MENU_2] = getRealName(true);
		else
			menu_strings[MENU_2] = OObject
					.get(skirmish_getPlayerType(z_menu_skirm5_curPlayer));
		menu_strings[MENU_3] = skirmish_getPlayerName(z_menu_skirm5_curPlayer,
				false);
		byte index = skirmish_getPlayerFace(z_menu_skirm5_curPlayer);
		if (index >= 0)
			sp = DeviceImage.sprites[index];
		else
			sp = null;
		menu_images[MENU_4] = (sp != null) ? sp[0] : null;

	}

    public boolean is_gmcgk;
    boolean isKeyLeft;
    boolean isKeyRight;

    /**
     * Reads DeviceUtils.inputBuffer once into input. Up and down step the selection back and
     * forward, fire and the left soft key select, and the right soft key goes back.
     */
    public void menu_tick() {
        // -1 before the first menu_init. One such tick after rms_new is skipped; any other opens
        // the main screen.
        if(menu_curIndex == -1){
            if(first_launch){
                first_launch = false;
            } else {
                menu_init(MENU_INDEX_MAIN, false);
            }
        }
        if(menu_curIndex == MENU_INDEX_NEWGAME)
        {
            for(int i = 0; i < 5; i++)
                if(level_board_x[i] > 0)
                    level_board_x[i] -= 6;
                else
                    level_board_x[i] = 0;

        }
        if(menu_curIndex == MENU_INDEX_HS)
            hs_offset -= 4;

        // input is a snapshot. Handlers clear DeviceUtils.inputBuffer but keep reading the
        // snapshot, so one press can reach several blocks below in the same tick.
        int input = DeviceUtils.inputBuffer;
        if((input & DeviceUtils.FF_KEY_DOWN) != 0) {
            // vol_num cycles 0..3 on every down press in every menu, e.g. 3 goes to 0.
            if (vol_num >= 3) {
                vol_num = 0;
            } else {
                vol_num++;
            }
            // rw_num counts down presses on button 2, up to 2, or up to 3 when stjs is set;
            // reaching 3 also sets jq.
            if (!stjs) {
                if (!isJQ) {
                    if ((menu_selButton == 2) && (rw_num < 2)) {
                        rw_num++;
                    }
                }
            } else {
                if ((menu_selButton == 2) && (rw_num < 3)) {
                    rw_num++;
                }
                if (rw_num == 3) {
                    jq = true;
                }
            }
            // Menus 32 and 33 use two rows of three, so down jumps between rows instead of
            // stepping. With menu_btnCtn 6, button 1 goes to 4 and 4 goes back to 1.
            if (menu_curIndex != MENU_INDEX_REALSHOP && menu_curIndex != MENU_INDEX_WEAPONSELECTED) {
                // Down wraps from the last button to 0. Menu 20 stops at its last button
                // instead.
                if (menu_selButton != menu_btnCtn - 1) {
                    menu_selButton++;
                } else if (menu_curIndex != MENU_INDEX_SETTINGS) {
                    menu_selButton = 0;
                }
            } else {
                if (menu_line == 1)
                    return;
                if (menu_selButton + 3 > menu_btnCtn - 1)
                    menu_selButton -= 3;
                else menu_selButton += 3;
            }
            DeviceUtils.inputBuffer = 0;
            // The visible window scrolls down one button once the selection moves past its end.
            if (menu_selButton > firstIndex + menu_btnVisible) {
                firstIndex++;
            }

            // Screens with fixed picture buttons clamp the selection. On the main screen outside a
            // game menu_btnCtn is 0, so down keeps incrementing and this clamp stops it at 3.
            if (menu_selButton > 2 && menu_curIndex == MENU_INDEX_LEVEL_MODE) {
                menu_selButton = 2;
            } else if (menu_selButton > 3 && menu_curIndex == MENU_INDEX_MAIN) {
                menu_selButton = 3;
            }else if (menu_selButton > 1 && (menu_curIndex == MENU_INDEX_HS_SEL||menu_curIndex == MENU_INDEX_SETTINGS)) {
                menu_selButton = 1;
            } else if (menu_selButton > 2 && menu_curIndex == MENU_INDEX_NEWGAME) {
                menu_selButton = 2;
            } else if (menu_selButton > 2 && menu_curIndex == MENU_INDEX_SKIRMISH_MODE) {
                menu_selButton = 2;
            }else if (menu_selButton > 2 && menu_curIndex == MENU_INDEX_SET) {
                menu_selButton = 2;
            }else if (menu_selButton > 2 && menu_curIndex == MENU_INDEX_START) {
                menu_selButton = 2;
            }
        }
        if((input & DeviceUtils.FF_KEY_UP) != 0) {
            if (vol_num <= 0) {
                vol_num = 3;
            } else {
                vol_num--;
            }
            if (menu_selButton == 0) {
                if (rw_num > 0)
                    rw_num--;

                if (rw_num < 3)
                    jq = false;
            }
            // Up wraps from 0 to the last button, except in menu 20. In menus 32 and 33 it
            // makes the same jump of three as down, and none in the one-line layout.
            if (menu_curIndex != MENU_INDEX_REALSHOP && menu_curIndex != MENU_INDEX_WEAPONSELECTED) {
                if (menu_selButton != 0)
                    menu_selButton--;
                else if (menu_curIndex != MENU_INDEX_SETTINGS)
                    menu_selButton = menu_btnCtn - 1;
            } else if (menu_line != 1) {
                if (menu_selButton + 3 > menu_btnCtn - 1)
                    menu_selButton -= 3;
                else menu_selButton += 3;
            }
            DeviceUtils.inputBuffer = 0;
            if(menu_selButton < firstIndex)
                firstIndex--;

        }
        // Chapter screen: isGQ means the level rows have focus. Up and down then move gk_right
        // with wrap, from the first row to the last and back, unless gk_num equals gk_cl_js.
        if (menu_curIndex == MENU_INDEX_NEWGAME) {
            if (isGQ) {
                if((input & DeviceUtils.FF_KEY_UP) != 0) {
                    if (gk_num == gk_cl_js)
                        return;
                    if (gk_right == 0) {
                        gk_right = gk_right_num - 1;
                    } else {
                        gk_right--;
                    }
                }else if((input & DeviceUtils.FF_KEY_DOWN) != 0) {
                    if (gk_num == gk_cl_js)
                        return;

                    if (gk_right >= gk_right_num - 1) {
                        gk_right = 0;
                    } else {
                        gk_right++;
                    }
                }
                int fn = 0;
                if (gk_num > 0) {
                    switch (levelk) {
                        case 0:
                            fn = LEVEL_WINMENU[(gk_num - 1)];
                            break;
                        case 1:
                            fn = LEVEL_WINMENU1[(gk_num - 1)];
                            break;
                        case 2:
                            fn = LEVEL_WINMENU2[(gk_num - 1)];
                            break;
                    }

                }
                // 0-based level: in set 0, chapter index 2 has fn 11, so row 3 gives index 14,
                // shown as level 15.
                menu_level_index = (gk_right + fn);
            }

            // Any input recomputes the row count for gk_num: the first chapter has
            // LEVEL_WINMENU[0] rows and later ones the gap to the previous entry, for example 17 -
            // 11 = 6 for index 2.
            if (input != 0) {
                switch (levelk) {
                    case 0:
                        gk_right_num = LEVEL_WINMENU[gk_num];
                        if (gk_num > 0)
                            gk_right_num = LEVEL_WINMENU[gk_num] - LEVEL_WINMENU[(gk_num - 1)];
                        break;
                    case 1:
                        gk_right_num = LEVEL_WINMENU1[gk_num];
                        if (gk_num > 0) {
                            gk_right_num = LEVEL_WINMENU1[gk_num] - LEVEL_WINMENU1[(gk_num - 1)];
                        }
                        break;
                    case 2:
                        gk_right_num = LEVEL_WINMENU2[gk_num];
                        if (gk_num > 0) {
                            gk_right_num = LEVEL_WINMENU2[gk_num] - LEVEL_WINMENU2[(gk_num - 1)];
                        }
                        break;
                }

            }
            // Left returns focus to the row column. Right enters a row only while gk_num is
            // at most gk_cl_js, and starts on its first level.
            if((input & DeviceUtils.FF_KEY_LEFT) != 0) {
                System.out.println("向左....");
                gk_left = sz;
                isGQ = false;
            }else if((input & DeviceUtils.FF_KEY_RIGHT) != 0) {
                System.out.println("向右....");
                if (gk_num <= gk_cl_js) {
                    gk = gk_left;
                    isGQ = true;
                    gk_right = 0;
                }
            }
        }
        if (menu_curIndex != MENU_INDEX_SET) {
            // Start screen: the left column is st_left 0 to 2 and the right column st_right 0 to
            // 1; isST means the right column has focus.
            if (menu_curIndex == MENU_INDEX_START) {
                System.out.println("游戏开始");
                boolean enter = false;
                if((input & DeviceUtils.FF_KEY_SOFT_LEFT) != 0) {
                    enter = true;
                }
                if (isST) {
                    if ((input & DeviceUtils.FF_KEY_UP) != 0) {
                        if (st_right != 0) {
                            st_right--;
                        }
                    } else if ((input & DeviceUtils.FF_KEY_DOWN) != 0) {
                        if (st_right < 1) {
                            st_right++;
                        }
                        if (st_right > 1) {
                            st_right = 1;
                        }
                    } else if((input & DeviceUtils.FF_KEY_FIRE) != 0) {
                        DeviceUtils.inputBuffer = 0;
                        switch (st) {
                            case 0:
                                set4 = st_right;
                                break;
                            case 1:
                                set5 = st_right;
                                rw_num = 0;
                                // The two committed values pick the player slot: set4 0 gives 0 or
                                // 1 by set5, and any other set4 gives 2 or 3.
                                if (set4 == 0)
                                    z_menu_skirm5_curPlayer =  (byte)(set5 == 0 ? 0 : 1);
                                else
                                    z_menu_skirm5_curPlayer =  (byte)(set5 == 0 ? 2 : 3);
                                if(st_right == 1){
                                    stjs = true;
                                } else {
                                    stjs = false;
                                    jq = false;
                                }
                                menu_init(MENU_INDEX_SKIRMISH_MODE, false);
                                break;
                        }
                    }
                } else {
                    if ((input & DeviceUtils.FF_KEY_UP) != 0) {
                        if (st_left != 0) {
                            st_left--;
                        }
                    } else if ((input & DeviceUtils.FF_KEY_DOWN) != 0) {
                        if (st_left < 2) {
                            st_left++;
                        }
                        if (st_left > 2) {
                            st_left = 2;
                        }
                    }
                }
                // Because input is the local copy, a fire press committed above also lands
                // here. That resets st_right to 0 and keeps the right column focused.
                if (st_left != 2) {
                    if((input & DeviceUtils.FF_KEY_LEFT) != 0) {
                        st_left = st;
                        isST = false;
                    } else if((input & DeviceUtils.FF_KEY_RIGHT) != 0) {
                        st_right = 0;
                        st = st_left;
                        isST = true;
                    } else if((input & DeviceUtils.FF_KEY_FIRE) != 0) {
                        st_right = 0;
                        st = st_left;
                        isST = true;
                    }
                } else {
                    if((input & DeviceUtils.FF_KEY_FIRE) != 0) {
                        enter = true;
                    }
                }
                // The left soft key always starts, and fire starts only on left entry 2. The working
                // player types are saved into the slot of SKIRMISH_MODE before the new stage
                // is built.
                if(enter){
                    System.arraycopy(SKIRMISH_PLAYERS_TYPES, 0,
                            SKIRMISH_PLAYERS_TYPES_ALL[SKIRMISH_MODE], 0,
                            SKIRMISH_PLAYERS_TYPES.length);
                    PLAYER_LIVES = DEFAULT_LIVES;
                    LEVEL_TYPE = 1;
                    // Skirmish levels follow the story ones: skirm_currentLevel 2 gives
                    // selectedLevel 30, loaded from level31.env.
                    selectedLevel = (byte)(skirm_currentLevel + MAX_STORY_LEVELS);
                    MovingObject.resetAllStatistics();
                    InGame.tryTime = System.currentTimeMillis();
                    System.out.println("试玩计时：InGame.tryTime<>"+InGame.tryTime);
                    deviceScreen.currentGameStage = new GameStage(MODE_PRELOAD);
                }
            }
            // Highlight y and width ease toward their targets by 8 and 5 px per tick.
            overlay_posY = goToPosition(overlay_posY, overlay_destY, 8);
            // Win-screen tally: every 500 ms temp steps up toward playerRenzhi and playerScore
            // becomes temp * 10000. After that, temp1 grows 6345 per tick until it reaches or
            // passes totalScore + playerScore, and then it is set to that sum.
            if ((menu_curIndex == MENU_INDEX_WINGAME) && (!InGame.wasEndLoadGame)) {
                overlay_posY = overlay_destY;
                long time = System.currentTimeMillis();
                if (temp < MovingObject.playerRenzhi) {
                    if (time - tickTime > 500L) {
                        tickTime = time;
                        temp += 1L;
                        MovingObject.playerScore = temp * 10000L;
                        temp1 = MovingObject.totalScore;
                    }
                } else if (temp1 < MovingObject.playerScore + MovingObject.totalScore) {
                    temp1 += 6345L;
                } else {
                    temp1 = (MovingObject.playerScore + MovingObject.totalScore);
                }
            }
            overlay_curWidth = goToPosition(overlay_curWidth, overlay_destWidth, 5);
            menu_initColors(false);

            // Finds the item index of the selected button. For items text, button, button with
            // menu_selButton 1, the loop stops at i = 2 and menu_realIndex is 2. isScroller
            // records whether that item pages text.
            int menu_realIndex = -1;
            s_btnCnt = -1;
            for (int i = 0; i < menu_length; i++) {
                menu_realIndex++;
                if ((menu_types[i] == MENU_TYPE_BUTTON) || (menu_types[i] == MENU_TYPE_SCROLLER)) {
                    s_btnCnt++;
                    if (s_btnCnt == menu_selButton) {
                        isScroller = (menu_types[i] == MENU_TYPE_SCROLLER);
                        i = menu_length;
                    }
                }
            }

            isKeyLeft = false;
            isKeyRight = false;

            boolean leftKey = ((input & DeviceUtils.FF_KEY_LEFT) != 0);
            boolean rightKey = ((input & DeviceUtils.FF_KEY_RIGHT) != 0);
            // Fire and the left soft key confirm. Each case consumes the key, and most open
            // another screen or start a level.
            if ((input & (DeviceUtils.FF_KEY_FIRE | DeviceUtils.FF_KEY_SOFT_LEFT)) != 0) {
                DeviceUtils.inputBuffer = 0;
                switch (menu_curIndex) {
                    default:
                        break;
                    case MENU_INDEX_MAIN:
                        // In a game the picture buttons map by menu_selButton: 0 calls switchMenu
                        // on the InGame, 1 opens help, 2 settings, 3 the exit prompt.
                        if(MENU_MODE_INGAME){
                            System.out.println("menu_selButton>>>>>>>>>"+menu_selButton);
                            switch (menu_selButton) {
                                case 0:
                                    ((InGame) this).switchMenu();
                                    break;
                                case 1:
                                    menu_init(MENU_INDEX_INSTRUCTIONS, false);
                                    break;
                                case 2:
                                    menu_init(MENU_INDEX_SETTINGS, false);
                                    break;
                                case 3:
                                    menu_init(MENU_INDEX_EXITSURE, false);
                                    break;
                                case 4:
                                    menu_init(MENU_INDEX_ABOUT, false);
                                    break;
                                case 5:
                                    Main.quit();
                                    break;
                            }
                            return;
                        }
                        // Outside a game menu_main_index is compared with MENU_1 to MENU_5, which
                        // menu_init set to 0 to 4: 0 difficulty, 1 the menu_main_index 1 prompt, 2
                        // help, 3 about, 4 the other exit prompt.
                        if (menu_main_index == MENU_1){
                            if (MENU_MODE_INGAME) {
                                ((InGame) this).switchMenu();
                                return;
                            }
                            this.menu_init(MENU_INDEX_LEVEL_MODE, false);
                            return;
                        }else if (menu_main_index == MENU_3) {
                            menu_init(MENU_INDEX_INSTRUCTIONS, false);
                            return;
                        }else if (menu_main_index == MENU_4) {
                            menu_init(MENU_INDEX_ABOUT, false);
                            return;
                        }else if (menu_main_index == MENU_5) {
                            menu_init(MENU_INDEX_EXITSURE, true);
                            return;
                        }else if(menu_main_index == MENU_2){
                            menu_init(MENU_INDEX_EXITSURE, false);
                            return;
                        }
                        break;

                    case MENU_INDEX_SETTINGS:
                        menu_init(MENU_INDEX_MAIN, true);
                        break;
                    case MENU_INDEX_HS_SEL:
                        hs_mode_single = menu_selButton == 0;
                        hsShouldHaveBack = true;
                        menu_init(MENU_INDEX_HS, false);
                        break;

                    case MENU_INDEX_HS:
                        if (soft_left) highscoreAction();
                        break;
                    case MENU_INDEX_MSG:
                        if (soft_left) menu_handleMessage();
                        break;
                    case MENU_INDEX_WEAPONSELECTED:
                        if (!weapon_selected_tip) {
                            int index = menu_weapon_index;
                            index++;
                            // Weapon i becomes type i + 1 with 200 rounds. In the walker the
                            // walker's stored weapon is set directly; otherwise the player
                            // switches weapon. One card is spent and saved, and the next confirm
                            // returns to the shop.
                            if (InGame.daGame.localPlayer.useWalker) {
                                MovingObject.playerWeaponType = (byte) index;
                                InGame.daGame.walker_oldWeapon = (byte) index;
                                MovingObject.playerAmmo = 200;
                                InGame.daGame.walker_oldAmmo = 200;
                                InGame.daGame.oldFrame = 1;

                            } else {
                                InGame.daGame.localPlayer.newWeapon(
                                        (byte) index, 200);
                            }
                            InGame.weaponBlock--;
                            rms_smswrite();
                            weapon_selected_tip = true;
                        } else {
                            menu_init(MENU_INDEX_REALSHOP, false);
                            menu_selButton = 1;
                        }
                        break;

                    case MENU_INDEX_REALSHOP:
                        // Items 0 to 5 start purchases 1 to 6 through Main.smsBuy, with these
                        // exceptions: item 1 opens weapon selection while cards remain; item 2
                        // raises the limit notice at 100 or more mines; item 3 does nothing once
                        // sms_gameMode is active; item 4 needs a running game, otherwise isIngame
                        // shows a notice.
                        switch (menu_selButton) {
                            case 0:
                                if (InGame.daGame.localPlayer != null) {
                                    Main.instance.smsBuy(1);
                                }
                                break;
                            case 1:
                                if (weaponBlock > 0) {
                                    menu_init(MENU_INDEX_WEAPONSELECTED, true);
                                } else {
                                    Main.instance.smsBuy(2);
                                }
                                break;
                            case 2:
                                if (MovingObject.playerMineAmmo >= 100) {
                                    is_gmcgk = true;
                                } else
                                    Main.instance.smsBuy(3);
                                break;
                            case 3:
                                if (sms_gameMode.isActive == false) {
                                    Main.instance.smsBuy(4);
                                }
                                break;
                            case 4:
                                if (InGame.daGame != null && InGame.daGame.localPlayer != null) {
                                    Main.instance.smsBuy(5);
                                    isIngame = false;
                                }else {
                                    System.out.println("Mashiro");
                                    isIngame = true;
                                }
                                break;
                            case 5:
                                Main.instance.smsBuy(6);
                                break;
                            default:
                                break;
                        }
                        break;

                    case MENU_INDEX_SKIRMISH_MODE:
                        if (menu_selButton == 0) {
                            SKIRMISH_MODE = 0;
                            ms = menu_selButton;
                        } else if (menu_selButton == 1) {
                            SKIRMISH_MODE = 1;
                            ms= menu_selButton;
                        } else if (menu_selButton == 2) {
                            SKIRMISH_MODE = 2;
                            ms= menu_selButton;
                        }

                        // The chosen mode's saved player set is copied into the working copy
                        // before the settings screen edits it.
                        System.arraycopy(SKIRMISH_PLAYERS_TYPES_ALL[SKIRMISH_MODE], 0,
                                SKIRMISH_PLAYERS_TYPES, 0, SKIRMISH_PLAYERS_TYPES.length);
                        menu_init(MENU_INDEX_SET, false);
                        break;

                    case MENU_INDEX_PROFILE_AGENT:
                        menu_init(MENU_INDEX_NEWGAME, false);
                        break;
                    case MENU_INDEX_SKIRMISH_TEAMSETUP:
                        if (menu_realIndex == MENU_2)
                            menu_init(MENU_INDEX_SKIRMISH_TEAMSETUP_A, false);
                        else if (menu_realIndex == MENU_3)
                            menu_init(MENU_INDEX_SKIRMISH_TEAMSETUP_B, false);
                        break;
                    case MENU_INDEX_NEWGAME:

                        // Starting from the chapter screen resets lives and statistics, then
                        // builds a preload stage whose thread loads menu_level_index.
                        PLAYER_LIVES = DEFAULT_LIVES;
                        selectedLevel = (byte)menu_level_index;
                        MovingObject.resetAllStatistics();
                        InGame.tryTime = System.currentTimeMillis();
                        System.out.println("试玩计时：InGame.tryTime<>"+InGame.tryTime);
                        deviceScreen.currentGameStage = new GameStage(MODE_PRELOAD);
                        break;
                    case MENU_INDEX_SKIRMISH_MAIN:
                        PLAYER_LIVES = DEFAULT_LIVES;
                        if (menu_realIndex == MENU_1) {
                            LEVEL_TYPE = 1;
                            selectedLevel = (byte)(skirm_currentLevel + MAX_STORY_LEVELS);
                            MovingObject.resetAllStatistics();
                            deviceScreen.currentGameStage = new GameStage(MODE_PRELOAD);
                        } else if (menu_realIndex == MENU_2) {
                            menu_init(MENU_INDEX_SKIRMISH_GAMESETTINGS, false);
                        } else if (menu_realIndex == MENU_3) {
                            menu_init(MENU_INDEX_SKIRMISH_LEVELSETTINGS, false);
                        } else if (menu_realIndex == MENU_4) {
                            menu_init(MENU_INDEX_SKIRMISH_TEAMSETUP, false);
                        }
                        break;
                    case MENU_INDEX_EXITSURE:
                        // In a game the exit prompt leaves the level: invincibility off, level
                        // statistics reset, menu images freed, then exitInGame.
                        if(MENU_MODE_INGAME){
                            CHEATMODE_INVINCIBILITY = false;
                            MovingObject.resetLevelStatistics((InGame)this);
                            freeMenu();
                            ((InGame) this).exitInGame(false);
                            return;
                        }

                        // Outside a game, menu_main_index 1 was already handled in menu_init, so
                        // confirming does nothing. Otherwise exit shows the MODE_EXIT screen when
                        // SMS.is_web is set, or quits.
                        if (menu_main_index == 1) {
                            return;
                        }
                        if (SMS.is_web) {
                            mode = MODE_EXIT;
                            return;
                        }
                        Main.quit();
                        break;
                    case MENU_INDEX_WINGAME:
                        System.out.println("过大关" + MovingObject.totalScore);

                        // Runs once per win: wasEndLoadGame is set after saving, and menu_paint
                        // then fades out and leaves the game.
                        if (!InGame.wasEndLoadGame) {
                            MovingObject.resetLevelStatistics((InGame)this);
                            if (GameStage.current_level[levelk] > GameStage.unLock_level[levelk]) {
                                GameStage.unLock_level[levelk] = GameStage.current_level[levelk];
                                rms_smswrite();
                            }
                            // After the level that brings current_level to 27 the game status is
                            // set, and this screen returns before saving.
                            if (GameStage.current_level[levelk] == 27) {
                                System.out.println("最后关卡");
                                InGame.daGame.gameStatus = 6;
                                DeviceUtils.inputBuffer = 0;
                                return;
                            }
                            rms_write();
                            System.out.println("存档分数----"+Agent.prevScore+"//"+MovingObject.totalScore);
                            resetPlayerInfo();
                            InGame.wasEndLoadGame = true;
                        }
                        break;
                    case MENU_INDEX_LEVEL_MODE:
                        System.out.println("通过难度设置关卡");
                        if(menu_selButton == MENU_1){
                            System.out.println("简单。。。。。。。。。。。。。");
                        } else if(menu_selButton == MENU_2){
                            System.out.println("一般。。。。。。。。。。。。。");
                        } else {
                            System.out.println("困难。。。。。。。。。。。。。");
                        }
                        // Difficulty is the selected button, 0 to 2.
                        GAME_GRADE = (byte)menu_selButton;

                        // Play continues when any of these free or paid flags allows it; otherwise
                        // the level purchase overlay is toggled and takes over the following
                        // ticks.
                        if(SMS.is_BBX
                                || SMS.isNoStartFee
                                || SMS.isTryPlay
                                || sms_level.isActive){
                            isJQ = true;
                            stjs = false;
                            jq = false;
                            rw_num = 0;
                            // && binds tighter than ||, so this reads isChangeLevel, or an active
                            // game-mode purchase when SMS.is_BBX is false.
                            if(isChangeLevel || sms_gameMode.isActive && !SMS.is_BBX){
                                menu_init(MENU_INDEX_NEWGAME, false);
                                return;
                            }
                            menu_init(MENU_INDEX_ENTERTUTORIAL, false);
                            return;
                        }
                        sms = sms_level;
                        SMSVisible = !SMSVisible;
                        return;

                    case MENU_INDEX_ENTERTUTORIAL:
                        PLAYER_LIVES = DEFAULT_LIVES;
                        // The left key on the tutorial prompt starts selectedLevel 27, file
                        // level28.env; the right key starts level 0.
                        selectedLevel = 27;
                        MovingObject.resetAllStatistics();
                        InGame.tryTime = System.currentTimeMillis();
                        System.out.println("试玩计时：InGame.tryTime<>"+InGame.tryTime);
                        deviceScreen.currentGameStage = new GameStage(MODE_PRELOAD);
                        break;
                }
                return;
            }
            if ((leftKey) || (rightKey)) {
                DeviceUtils.inputBuffer = 0;
                // -1 for left and +1 for right, used by the cycling screens below.
                int adder = (leftKey) ? -1 : 1;
                switch (menu_curIndex) {
                    default:
                        break;
                    case MENU_INDEX_MAIN:
                        if (!MENU_MODE_INGAME) {
                            // The main screen cycles menu_main_index through 0 to 4 with wrap:
                            // left from 0 goes to 4 and right from 4 goes to 0.
                            if (leftKey) {
                                isKeyLeft = true;
                                if (menu_main_index > 0) {
                                    menu_main_index--;
                                } else {
                                    menu_main_index = 4;
                                }
                            } else if (rightKey) {
                                isKeyRight = true;
                                if (menu_main_index < 4) {
                                    menu_main_index++;
                                    if (menu_main_index == 4)
                                        menu_main_index = MENU_5;
                                } else {
                                    menu_main_index = 0;
                                }
                            }
                        }
                        break;
                    case MENU_INDEX_LEVEL_MODE:
                        // Resetting num restarts menu_paint's highlight switch on the difficulty
                        // screen.
                        num = 0;
                        if (leftKey) {
                            if (menu_selButton > 0) {
                                menu_selButton--;
                            }
                            break;
                        }
                        if (rightKey) {
                            // Right at the last difficulty falls through to the next case's break
                            // and changes nothing.
                            if (menu_selButton < 2) {
                                menu_selButton++;
                                break;
                            }
                        }
                    case MENU_INDEX_NEWGAME:
                        break;

                    case MENU_INDEX_SETTINGS:
                        // Volume moves in steps of 20 within 0 to 100. On the first row both music
                        // and effects change, for example 100 to 80 on left; on the second row
                        // only effects change.
                        if (menu_selButton == MENU_1) {
                            if (leftKey) {
                                System.out.println("left");
                                if(Music.bgvol > 0)
                                    deviceScreen.bgMusic.bass_volumControl(Music.bgvol-20,false);
                                if (Music.effectVol > 0)
                                    Music.effectVol -= 20;
                            }
                            if (rightKey) {
                                System.out.println("right");
                                if(Music.bgvol <100)
                                    deviceScreen.bgMusic.bass_volumControl(Music.bgvol+20,false);
                                if (Music.effectVol < 100)
                                    Music.effectVol += 20;
                            }
                        } else {
                            Music.controlIndex = false;
                            if (leftKey && Music.effectVol > 0)
                                Music.effectVol -= 20;
                            if (rightKey && Music.effectVol < 100)
                                Music.effectVol += 20;
                        }
                        break;
                    case MENU_INDEX_SKIRMISH_GAMESETTINGS:
                        if (menu_realIndex == MENU_3) {
                            // Adding 4 keeps the sum positive before % 4: left from 0 gives (0 + 4
                            // - 1) % 4 = 3.
                            SKIRMISH_TIMER_MODE = (byte) ((SKIRMISH_TIMER_MODE + 4
                                    + adder) % 4);
                            menu_strings[MENU_3] = OObject
                                    .get(z_menu_skirm3_getCurChoice(true));
                        } else if (menu_realIndex != MENU_2) {
                            break;
                        } else {
                            SKIRMISH_C1_MODE = (byte) ((SKIRMISH_C1_MODE + 4
                                    + adder) % 4);
                            menu_strings[MENU_2] = OObject
                                    .get(z_menu_skirm3_getCurChoice(false));
                        }
                        break;
                    case MENU_INDEX_SKIRMISH_LEVELSETTINGS:
                        skirm_currentLevel = (byte)((skirm_currentLevel + LEVELS_SKIRMISH_name.hash + adder) % LEVELS_SKIRMISH_name.hash);
                        z_menu_skirm2_update();
                        break;
                    case MENU_INDEX_PROFILE_AGENT:
                        player_type = (player_type + 3 + adder) % 3;
                        z_menu_profile_changePlayerType();
                        break;

                    case MENU_INDEX_INSTRUCTIONS:
                    case MENU_INDEX_ABOUT:
                    case MENU_INDEX_MSG:
                        // Pages wrap: with 3 pages, left from page 0 gives (0 + 3 - 1) % 3 = 2.
                        // amountOfPages must be positive here.
                        currentPage = (currentPage + amountOfPages + adder)
                                % amountOfPages;
                        menu_info_update();
                        break;

                    case MENU_INDEX_WEAPONSELECTED:
                        if (leftKey) {
                            menu_weapon_index--;
                            if (menu_weapon_index < 0)
                                menu_weapon_index = 2;
                            break;
                        }
                        if (rightKey) {
                            menu_weapon_index++;
                            if (menu_weapon_index > 2) {
                                menu_weapon_index = 0;
                                break;
                            }
                        }
                        break;
                    case MENU_INDEX_REALSHOP:
                        // Two-row shop: left and right wrap within a row. Left goes from 0 to 2
                        // and from 3 to 5; right goes from 2 to 0 and from 5 to 3. In the one-row
                        // layout they stop at the ends.
                        if (leftKey) {
                            menu_selButton--;
                            if (menu_line == 1) {
                                if (menu_selButton == -1)
                                    menu_selButton += 1;
                                break;
                            }

                            if (menu_selButton <= 5 && menu_selButton >= 0) {
                                if (menu_selButton == 2)
                                    menu_selButton = 5;
                                break;
                            }else{
                                menu_selButton = 2;
                            }

                        } else {
                            menu_selButton++;
                            if (menu_line == 1) {
                                if (menu_selButton == menu_btnCtn)
                                    menu_selButton -= 1;
                                break;
                            }

                            if (menu_selButton > 5) {
                                menu_selButton = 3;
                            } else if (menu_selButton == 3) {
                                menu_selButton = 0;
                                break;
                            }
                        }
                    case MENU_INDEX_SKIRMISH_MODE:
                        break;
                }
                return;
            }
            // The right soft key is back. Each screen returns to its parent, mostly with wasChange
            // true so the parent's cursor comes back.
            if ((input & DeviceUtils.FF_KEY_SOFT_RIGHT) != 0){
                DeviceUtils.inputBuffer = 0;
                switch (menu_curIndex) {
                    default:
                        break;
                    case MENU_INDEX_MAIN:
                        if (!MENU_MODE_INGAME)
                            is_tcyx = true;
                        break;
                    case MENU_INDEX_PROFILE:
                        if (createAProfile) {
                            createAProfile = false;
                            this.menu_init(MENU_INDEX_LEVEL_MODE, false);
                        } else
                            menu_init(MENU_INDEX_MAIN, true);
                        break;
                    case MENU_INDEX_PROFILE_AGENT:
                        menu_init(MENU_INDEX_LEVEL_MODE, true);
                        break;
                    case MENU_INDEX_SKIRMISH_GAMESETTINGS:
                    case MENU_INDEX_SKIRMISH_LEVELSETTINGS:
                        menu_init(MENU_INDEX_SKIRMISH_MAIN, true);
                        break;
                    case MENU_INDEX_SKIRMISH_TEAMSETUP:
                        System.arraycopy(SKIRMISH_PLAYERS_TYPES, 0,
                                SKIRMISH_PLAYERS_TYPES_ALL[SKIRMISH_MODE], 0, SKIRMISH_PLAYERS_TYPES.length);
                        rms_write();
                        menu_init(MENU_INDEX_SKIRMISH_MAIN, true);
                        break;
                    case MENU_INDEX_SKIRMISH_TEAMSETUP_A:
                    case MENU_INDEX_SKIRMISH_TEAMSETUP_B:
                        menu_init(MENU_INDEX_SKIRMISH_TEAMSETUP, true);
                        break;
                    case MENU_INDEX_NEWGAME:
                        // Leaving the chapter screen resets it to the first chapter with the row
                        // column unfocused.
                        gk_left = sz;
                        isGQ = false;
                        flag = -1;
                        gk_num = 0;
                        switch (levelk) {
                            case 0:
                                gk_right_num =  LEVEL_WINMENU[gk_num];
                                break;
                            case 1:
                                gk_right_num =  LEVEL_WINMENU1[gk_num];
                                break;
                            case 2:
                                gk_right_num =  LEVEL_WINMENU2[gk_num];
                                break;
                        }
                        menu_init(MENU_INDEX_LEVEL_MODE, true);
                        break;
                    case MENU_INDEX_HS_SEL:
                        menu_init(MENU_INDEX_MAIN, true);
                        break;
                    // The cast needs this stage to be an InGame.
                    case MENU_INDEX_REALSHOP:
                        ((InGame)this).switchToShop();
                        break;
                    case MENU_INDEX_WEAPONSELECTED:
                        menu_init(MENU_INDEX_REALSHOP, false);
                        menu_selButton = 1;
                        break;
                    case MENU_INDEX_LEVEL_MODE:
                    case MENU_INDEX_INSTRUCTIONS:
                    case MENU_INDEX_ABOUT:
                        menu_init(MENU_INDEX_MAIN, true);
                        break;
                    case MENU_INDEX_MSG:
                        menu_handleMessage();
                        break;
                    case MENU_INDEX_SKIRMISH_MODE:
                        menu_init(MENU_INDEX_LEVEL_MODE, true);
                        break;
                    case MENU_INDEX_EXITSURE:
                        menu_init(MENU_INDEX_MAIN, true);
                        break;
                    case MENU_INDEX_HS:
                        highscoreAction();
                        break;
                    case MENU_INDEX_ENTERTUTORIAL:
                        PLAYER_LIVES = DEFAULT_LIVES;
                        // selectedLevel 0 also makes preInitLevel reset all statistics again.
                        selectedLevel = 0;
                        MovingObject.resetAllStatistics();
                        InGame.tryTime = System.currentTimeMillis();
                        System.out.println("试玩计时：InGame.tryTime<>"+InGame.tryTime);
                        deviceScreen.currentGameStage = new GameStage(MODE_PRELOAD);
                        break;
                    case MENU_INDEX_SKIRMISH_MAIN:
                        menu_init(MENU_INDEX_SKIRMISH_MODE, true);
                        break;
                    case MENU_INDEX_SET:
                        menu_init(MENU_INDEX_SKIRMISH_MODE, true);
                        break;
                    case MENU_INDEX_START:
                        menu_init(MENU_INDEX_SET, true);
                        break;
                }
                return;
            }
            // no key pressed: idle updates of the current menu
            switch (menu_curIndex) {
                default:
                    break;
                case MENU_INDEX_MAIN:
                    // While idle on the main screen, skirmish mode is forced back to 0.
                    if (!MENU_MODE_INGAME)
                        SKIRMISH_MODE = 0;
                    break;
                case MENU_INDEX_SKIRMISH_MODE:
                    z_menu_skirm1_update();
                    break;
            }
            return;
        }
        // menu 34: game settings, left column picks the option, right column its value
        System.out.println("游戏设置");
        // isSZ means the value column has focus. sz_left picks one of three options and
        // sz_right a value 0..3. Fire commits the value to set1, set2 or set3 by sz.
        if (isSZ) {
            if ((input & DeviceUtils.FF_KEY_UP) != 0) {
                if (sz_right != 0) {
                    sz_right--;
                }
            } else if ((input & DeviceUtils.FF_KEY_DOWN) != 0) {
                if (sz_right < 3) {
                    sz_right++;
                }
                if (sz_right > 3) {
                    sz_right = 3;
                }
            } else if ((input & DeviceUtils.FF_KEY_FIRE) != 0) {
                switch (sz) {
                    case 0:
                        set1 = sz_right;
                        break;
                    case 1:
                        set2 = sz_right;
                        break;
                    case 2:
                        set3 = sz_right;
                        break;
                }
            } else if ((input & DeviceUtils.FF_KEY_SOFT_LEFT) != 0) {
                menu_init(MENU_INDEX_START, false);
            }
            // While the value column has focus the committed values are copied every tick: set1 to
            // SKIRMISH_C1_MODE, set2 to the timer mode, set3 to skirm_currentLevel.
            SKIRMISH_C1_MODE = (byte) set1;
            SKIRMISH_TIMER_MODE = (byte) set2;
            skirm_currentLevel = (byte) set3;
        } else {
            if ((input & DeviceUtils.FF_KEY_UP) != 0) {
                if (sz_left != 0) {
                    sz_left--;
                }
            } else if ((input & DeviceUtils.FF_KEY_DOWN) != 0) {
                if (sz_left < 2) {
                    sz_left++;
                }
                if (sz_left > 2) {
                    sz_left = 2;
                }
            }
        }
        if ((input & DeviceUtils.FF_KEY_LEFT) != 0) {
            sz_left = sz;
            isSZ = false;
        } else if ((input & DeviceUtils.FF_KEY_RIGHT) != 0) {
            sz = sz_left;
            isSZ = true;
        } else if ((input & DeviceUtils.FF_KEY_FIRE) != 0) {
            sz = sz_left;
            isSZ = true;
        } else if ((input & DeviceUtils.FF_KEY_SOFT_LEFT) != 0) {
            menu_init(MENU_INDEX_START, false);
        }
        if ((input & DeviceUtils.FF_KEY_SOFT_RIGHT) != 0) {
            menu_init(MENU_INDEX_SKIRMISH_MODE, false);
        }
        // This screen clears the whole buffer once at the end instead of per key.
        DeviceUtils.inputBuffer = 0;
    }

	/**
	 * After a fresh result the flag sends the player to the main screen with the highlight
	 * snapped; after browsing scores it returns to the selection screen.
	 */
	public void highscoreAction() {
		if (newHighScore_isSkirmish)
			menu_init(MENU_INDEX_MAIN, false);
		else
			menu_init(MENU_INDEX_HS_SEL, true);

		if (newHighScore_isSkirmish)
			forceMenuFocus = true;
	}

	/**
	 * Walks skirm_currentLevel steps along both lists from their first entries. selectedLevel ends
	 * at LEVELS_MAX_LEVEL plus that count, for example 20 + 2 = 22. skirm_currentLevel must be
	 * less than the list length.
	 */
	public void z_menu_skirm2_update() {
		OObject n = LEVELS_SKIRMISH_name.next;
		OObject d = LEVELS_SKIRMISH_description.next;
		int s = 0;
		selectedLevel = LEVELS_MAX_LEVEL;
		while (s != skirm_currentLevel) {
			n = n.next;
			d = d.next;
			s++;
			selectedLevel++;
		}
		menu_strings[MENU_2] = (String) n.data;
		menu_bigStrings[MENU_3] = OObject.getStrings((String) d.data,
				lineLength, smallFont);
	}

	/**
	 * With several pages the title shows the position, for example "<<  Help 2/3  >>".
	 */
	public void menu_info_update() {
		if (amountOfPages > 1) {
			menu_strings[MENU_1] = "<<  " + menu_curTitlePage + " "
					+ (currentPage + 1) + "/" + amountOfPages + "  >>";
		} else {
			menu_strings[MENU_1] = menu_curTitlePage;
		}
	}

	public void z_menu_profile_changePlayerType() {
	}

	/**
	 * Moves toward the target by speed without overshooting: from 10 toward 30 at speed 8 gives
	 * 18, 26, then 30.
	 */
	public static final int goToPosition(int currentPosition,
			int destinationPosition, int speed) {
		if (currentPosition < destinationPosition) {
			if ((currentPosition += speed) > destinationPosition)
				currentPosition = destinationPosition;
		} else if (currentPosition > destinationPosition) {
			if ((currentPosition -= speed) < destinationPosition)
				currentPosition = destinationPosition;
		}
		return currentPosition;
	}

	/**
	 * Target brightness drops 50 per button of distance from the selection, floored at 0: distance
	 * 3 gives 105 and distance 6 gives 0. hard sets the target at once; otherwise the colour moves
	 * 10 per call.
	 */
	public void menu_initColors(boolean hard) {
		for (int i = 0; i < menu_btnCtn; i++) {
			int nColor = menu_colors[i];
			int dColor;

			if (i == menu_selButton) {
				dColor = 255;
			} else {
				dColor = 255 - MovingObject.abs(i - menu_selButton) * 50;
			}
			if (dColor < 0)
				dColor = 0;

			nColor = goToPosition(nColor, dColor, 10);
			if (hard)
				nColor = dColor;
			menu_colors[i] = nColor;
		}
	}

	public String getRealName(boolean withExtention) {
		String pl = withExtention ? "(\u73a9\u5bb6)" : "";
		return player_name + pl;
	}

	@Override
	public void commandAction(Command c, Displayable d) {
		// The name command stores the entered name, using "?" with GOTNAME false when it is empty,
		// and reopens the profile screen. The two other commands only store text. Every command
		// clears input and returns to the main display.
		if (c == nameOk) {
			player_name = g_textbox.getString();
			if (player_name.length() == 0) {
				player_name = "?";
				GOTNAME = false;
			} else {
				GOTNAME = true;
			}
			menu_init(MENU_INDEX_PROFILE, true);
		} else if (c == cx_nameOk) {
			CX_NAME = g_textbox.getString();
		} else if (c == cx_pwdOk) {
			CX_PWD = g_textbox.getString();
		}
		DeviceUtils.inputBuffer = 0;
		deviceScreen.switchToMainScreen();
	}

	public DeviceImage[] shopBtns;
	public DeviceImage[] shopIcons;
	public DeviceImage[] shopStrs;

	/**
	 * Draws the items menu_init built, top to bottom from MENU_BORDER_TOP with 7 px gaps, then
	 * screen-specific art and the soft keys. It also feeds menu_tick: overlay_destY and
	 * overlay_destWidth come from the selected button.
	 */
	public void menu_paint(Graphics g) {
		InGame.is_back_k = false;
		
		vHeight = DeviceUtils.height;
		
		boolean firstText ;
		int i, j, y, len, selx, sely;
		firstText = true;
		y = MENU_BORDER_TOP;
		int maxDrawButton = firstIndex + menu_btnVisible;
		int curButton = 0;
		int color = 0;
		g.setFont(smallFont);
		
		int startX = (vWidth - overlay_curWidth) >> 1;
		boolean arrowTop = false;
		boolean arrowBottom = false;
		
		if (menu_curIndex == MENU_INDEX_EXITSURE) {
			g.drawImage(img_fhzcd, 240, 140, Graphics.TOP | Graphics.HCENTER);
		}

		for (int idx = 0; idx < menu_length; idx++) {
			switch (menu_types[idx]) {
			case MENU_TYPE_IMAGE:
				// Image
				if (menu_images[idx] != null) {
					menu_images[idx].drawImage(g, (vWidth - menu_images[idx].width) >> 1, y);
					
					if (drawBorder) {
						g.setColor(0xffffff);
						g.drawRect(((vWidth - menu_images[idx].width) >> 1) - 1, y - 1, menu_images[idx].width + 1, menu_images[idx].height + 1);
					}
				}

				// increase Y
				if (menu_images[idx] != null)
					y += menu_images[idx].height;

				y += 7;
				break;
			case MENU_TYPE_TEXT:
				// String
				g.setColor(0xeeddee);

				if (menu_bigStrings[idx] != null) {
					int startIndex = 0;
					int maxIndex = menu_bigStrings[idx].length;

					if (menu_textmode) {
						startIndex = currentPage * linesPerPage;
						maxIndex = startIndex + linesPerPage;

						if (maxIndex > menu_bigStrings[idx].length)
							maxIndex = menu_bigStrings[idx].length;
					}

					for (i = startIndex; i < maxIndex; i++) {
						g.drawString(menu_bigStrings[idx][i], vWidth >> 1, y
								+ textOffsetY, Graphics.TOP | Graphics.HCENTER);
						y += MENU_TEXT_HEIGHT;
					}
					// While ishelp is non-zero the help screen draws QYHelp over the text page and
					// hides both soft keys.
					if(menu_curIndex == MENU_INDEX_INSTRUCTIONS&&ishelp!=0){
						menu_setSoftKeys(false, false);
						g.setClip(0, 0, 480, 320);
						g.drawImage(img_bg, 0, 0, Graphics.LEFT | Graphics.TOP);
						qyhelp.drawHelp(g);
						g.setClipOver();
					}
					
				} else if (menu_strings[idx] != null) {
					g.setFont(smallFont);

					// A screen's first plain text is its title, drawn twice with a darker copy
					// shifted one pixel left and down as a shadow.
					if (firstText) {
						// First text : draw it with title style
						firstText = false;
						g.setColor(0x4a5d73);
						g.setFont(titleFont);
						g.drawString(menu_strings[idx], (vWidth >> 1) - 1, y
								+ textOffsetY + 1, Graphics.TOP
								| Graphics.HCENTER);
						g.setColor(0xacb2c5);
						g.drawString(menu_strings[idx], vWidth >> 1, y
								+ textOffsetY, Graphics.TOP | Graphics.HCENTER);
					} else {
						g.drawString(menu_strings[idx], vWidth >> 1, y
								+ textOffsetY, Graphics.TOP | Graphics.HCENTER);
					}
					
					y += MENU_TEXT_HEIGHT;
				}

				y += 7;
				break;
			case MENU_TYPE_LINE: // draw a line
				len = (vWidth * 100 / 255);
				startX = (vWidth - len) >> 1;
				i = y + 3;
				g.setColor(0xffffff);
				g.drawLine(startX, i, startX + len, i);

				y += 7;
				break;
			case MENU_TYPE_SPACE: // free height
				y += 3;
				break;
			default:
				if (curButton == menu_selButton) {
					overlay_destY = y;
					
					if (forceMenuFocus) {
						overlay_posY = overlay_destY;
						forceMenuFocus = false;
					}
					
					overlay_destWidth = smallFont.stringWidth(menu_strings[idx])
							+ MENU_X_SELECT_OFFSET;
				}

				// is the button visible?
				if (curButton >= firstIndex && curButton <= maxDrawButton) {
					// compute the color to use
					color = menu_colors[curButton];

					// Non-white colours are tinted toward blue: 205 gives (168, 157, 205), with
					// red and green floored at 0.
					if (color != 0xFF) {
						j = color - 0x25;

						if (j < 0)
							j = 0;

						i = color - 0x30;

						if (i < 0)
							i = 0;
						
						g.setColor(j, i, color);
					} else {
						g.setColor(color, color, color);
					}
					g.drawString(menu_strings[idx], vWidth >> 1, y + textOffsetY, Graphics.TOP | Graphics.HCENTER);
					y += MENU_BUTTON_HEIGHT;

					// A button followed by a text item pulls that text 14 px up.
					if (idx != (menu_length - 1)
							&& menu_types[idx + 1] == MENU_TYPE_TEXT)
						y -= 14;

				} else {
					// Hidden buttons take no height; the first button above and the first below
					// the window each draw an arrow instead, so menu_arrows must be loaded when
					// that happens.
					y -= 7;
					if (curButton < firstIndex && !arrowTop) {
						arrowTop = true; // prevent from doing this two times
											// in the same menu
						menu_arrows[1].drawImage(g,
								(vWidth - menu_arrows[1].width) >> 1, y
										- menu_arrows[1].height - 3);
					}

					if (curButton > maxDrawButton && !arrowBottom) {
						arrowBottom = true;

						menu_arrows[0].drawImage(g,
								(vWidth - menu_arrows[1].width) >> 1, y + 3);
					}
				}

				curButton++;
				break;
			}

			y += 7;
		}

		g.setColor(0xffffff);
		int imgX, drawX, drawY;
		DeviceImage img, imgbg;
		switch (menu_curIndex) {
		// 主界面
		case MENU_INDEX_MAIN:
			y = DeviceUtils.height - 80;

			// In a game the four panels are stacked from y 75, each one panel height plus 5 below
			// the last.
			if (MENU_MODE_INGAME) {
				menu_setSoftKeys(false, false);
				
				y = 75;
				g.setClip(0, 0, vWidth, vHeight);
				
				for (i = 0; i < menu_num; i++) {
					img = DeviceImage.sprites[23][i];
					imgbg = DeviceImage.sprites[21][0];
					imgbg.drawImage(g, (vWidth - imgbg.width) >> 1,  y);
					img.drawImage(g, (vWidth - img.width) >> 1, y + 10);
					
					y += imgbg.height + 5;
				}
				
				g.setClipOver();
			} else { //游戏主界面

				// Outside a game: bottom art, the more-games and speaker buttons on the right with
				// the speaker sprite chosen by is_music, and the shop button at the top right
				// except in demo builds.
				img = main_menu[0];
				img.drawImage(g, 0, DeviceUtils.height - img.height);
				g.drawImage(imgMore, DeviceUtils.width - imgMore.getWidth(), 140, 0);
				if(is_music)
				{
					img = main_menu[3];				
				}else{
					img = main_menu[4];	
				}
				img.drawImage(g, DeviceUtils.width - img.width, 70);
				if(!DeviceUtils.is_demo){
					if (shopBtns[0] != null) {
						shopBtns[0].drawImage(g, DeviceUtils.width-shopBtns[0].width+19, -10);
					}
				}
			}
			break;

		// 主菜单
		case MENU_INDEX_LEVEL_MODE:
			selx = 0;
			sely = 0;
			img = DeviceImage.sprites[30][0];
			img.drawImage(g, (DeviceUtils.width - img.width) >> 1, 20);

			// While num is 0 the highlight uses sprite 26 and counts temp up; once temp passes 5
			// it switches to sprite 27.
			if (num == 0) {
				imgbg = DeviceImage.sprites[26][0];
				temp++;
				if (temp > 5) {
					num = 1;
				}

			} else {
				imgbg = DeviceImage.sprites[27][0];

			}

			// The three difficulty pictures sit at fixed points around the centre. The selected
			// one gets the highlight behind it, and xz is drawn above it with the adderX bob.
			drawX = (vWidth >> 1) - 110;
			drawY = (vHeight >> 1) + 10;
			if (menu_selButton == 0) {
				img = DeviceImage.sprites[29][0];
				selx = drawX;
				sely = drawY - 20;
				imgbg.drawImage(g, selx + 25, sely + 30, Graphics.VCENTER|Graphics.HCENTER, 0);
			} else {
				img = DeviceImage.sprites[28][0];
			}
			img.drawImage(g, drawX, drawY);

			drawX = (vWidth >> 1) - 20;
			drawY = 85;
			if (menu_selButton == 1) {
				img = DeviceImage.sprites[29][1];
				selx = drawX;
				sely = drawY - 20;
				imgbg.drawImage(g, selx + 25, sely + 30, Graphics.VCENTER|Graphics.HCENTER, 0);
			} else {
				img = DeviceImage.sprites[28][1];
			}
			img.drawImage(g, drawX, drawY);

			drawX = (vWidth >> 1) + 70;
			drawY = vHeight - 120;
			if (menu_selButton == 2) {
				img = DeviceImage.sprites[29][2];
				selx = drawX;
				sely = drawY - 20;
				imgbg.drawImage(g, selx + 25, sely + 30, Graphics.VCENTER|Graphics.HCENTER, 0);
			} else {
				img = DeviceImage.sprites[28][2];
			}
			img.drawImage(g, drawX, drawY);
			img = xz;
			img.drawImage(g, selx + 10, sely - img.width+adderX);
			break;

		// 关卡选择
		case MENU_INDEX_NEWGAME:
			g.setColor(0x0cff00);
			g.setFont(titleFont);

			int guannum = gk_right_num;
			img = DeviceImage.sprites[33][0];
			int guanheight = img_xz.getHeight();
			int disy = 5;
			// Rows are centred: n rows with a pitch of guanheight + 5 span n - 1 pitches, so the
			// first row starts half that span above the middle.
			int zhangh = (guannum - 1) * (guanheight + disy);
			y = (vHeight - zhangh) >> 1;
			
			imgbg = DeviceImage.sprites[27][0];

			imgX = (imgbg.width >> 1) + 60;
			
			for (i = 0; i < guannum; i++) {
				g.setColor(0x0cff00);

				if (isGQ && gk_right == i) {
					g.drawImage(img_xz, vWidth >> 1, y - (guanheight >> 1), Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawImage(img_wxz, vWidth >> 1, y - (guanheight >> 1), Graphics.LEFT | Graphics.TOP);
				}

				g.setColor(0xffffff);

				int fn = 0;
				if (gk_num > 0) {
					switch (levelk) {
					case 0:
						fn = LEVEL_WINMENU[gk_num - 1];
						break;
					case 1:
						fn = LEVEL_WINMENU1[gk_num - 1];
						break;
					case 2:
						fn = LEVEL_WINMENU2[gk_num - 1];
						break;
					}
				}
				String fz = "第" + (fn + i + 1) + "关";

				// Same unlock rule as pointerPressed. Locked rows show img_wkq; open rows show the
				// level number in img_sz digits, placed 8 px further left for two digits.
				if (fn + i + 1 > current_level[levelk] + 1) {
					g.drawImage(img_wkq, (vWidth >> 1) + 23, y
							- (img.height >> 1), 0);
				} else {
					g.drawImage(img_di, (vWidth >> 1) + 13, y
							- (img.height >> 1), 0);
					if ((fn + i + 1) < 10) {
						drawNumber(g, (fn + i + 1), img_sz, (vWidth >> 1) + 38,
								y - (img.height >> 1));
					} else {
						drawNumber(g, (fn + i + 1), img_sz, (vWidth >> 1) + 30,
								y - (img.height >> 1));
					}
					g.drawImage(img_guan, (vWidth >> 1) + 63,
							y - (img.height >> 1), 0);
				}
				y += guanheight + disy;
			}

			y = (vHeight - imgbg.height) >> 1;
			
			imgX = 60;
			xz.draw180Image(g, (((imgbg.width - xz.width) >> 1)) + imgX, y - xz.height - 5, 0);
			imgbg.drawImage(g, imgX, y);
			g.drawImage(img_di, 87, 149, Graphics.TOP | Graphics.LEFT);
			// The chapter number shown is gk_num + 1.
			drawNumber(g, gk_num + 1, img_sz, 108, 150);
			g.drawImage(img_zhang, 128, 149, Graphics.TOP | Graphics.LEFT);
			xz.drawImage(g, (((imgbg.width - xz.width) >> 1)) + imgX, imgbg.height + y + 5);
			menu_setSoftKeys(false, true);
			break;

		case MENU_INDEX_WINGAME:
					g.drawImage(DeviceUtils.toumgb, 0, 0, 0);
					// A 180 x 180 frame centred 30 px above the middle: corner sprites first, then
					// edge sprites repeated every sprite width or height.
					int w = 180;
					int h = 180;
					drawX = (vWidth - w) >> 1;
					drawY = ((vHeight - h) >> 1)-30;
					//左上
					img = DeviceImage.sprites[7][0];
					img.drawImage(g, drawX, drawY);
					//右上
					img = DeviceImage.sprites[7][1];
					img.drawImage(g, drawX + w, drawY);
					//左下
					img = DeviceImage.sprites[7][2];
					img.drawImage(g, drawX, drawY + h);
					//右下
					img = DeviceImage.sprites[7][3];
					img.drawImage(g, drawX + w, drawY + h);
					//上边
					img = DeviceImage.sprites[8][0];
					for (len = img.width; len < w; len += img.width) {
						img.drawImage(g, drawX + len, drawY );
					}
					//下边
					img = DeviceImage.sprites[8][1];
					for (len = img.width; len < w; len += img.width) {
						img.drawImage(g, drawX + len, drawY + h);
					}
					//左边
					img = DeviceImage.sprites[9][0];
					for (len = img.height; len < h; len += img.height) {
						img.drawImage(g, drawX , drawY + len);
					}
					//右边
					img = DeviceImage.sprites[9][1];
					for (len = img.height; len < h; len += img.height) {
						img.drawImage(g, drawX + w , drawY + len);
					}
					img = DeviceImage.sprites[11][0];
					img.drawImage(g, drawX + 20, drawY + 20);
					DeviceImage.sprites[4][0].drawImage(g, drawX + 50 , drawY + 30);
					DeviceImage.drawBitmapString(g, "" + temp, drawX + 70 , drawY + 30, 2, 2, 3, false);
					DeviceImage.sprites[5][0].drawImage(g, drawX+110, drawY+40);
					DeviceImage.drawBitmapString(g, "10000", drawX + 120 , drawY + 40, 4, 5, 1, false);
					DeviceImage.drawBitmapString(g, "" + temp1, drawX + 70 , drawY + 60, 4, 6, 3, false);
				
					DeviceImage.sprites[13][0].drawImage(g, drawX + 20, drawY + 110);
					DeviceImage.drawBitmapString(g, "" + (selectedLevel+ 1), drawX + 50, drawY + 112, 2, 3, 0, true);
				      String tipStr = "触摸屏幕继续";					
					g.setColor(0);
					int d = 1;
					g.drawString(tipStr, (vWidth >> 1)-d, drawY + 150, Graphics.TOP | Graphics.HCENTER);
					g.drawString(tipStr, (vWidth >> 1)+d, drawY + 150, Graphics.TOP | Graphics.HCENTER);
					g.drawString(tipStr, (vWidth >> 1), drawY + 150+d, Graphics.TOP | Graphics.HCENTER);
					g.drawString(tipStr, (vWidth >> 1), drawY + 150- d, Graphics.TOP | Graphics.HCENTER);
					g.setColor(0xFFFFFF);
				    g.drawString(tipStr, (vWidth >> 1), drawY + 150, Graphics.TOP | Graphics.HCENTER);
					// Once loading has finished, the game exits only after fadeScreenByRows reports
					// true.
					if(InGame.wasEndLoadGame){
						if(CG.fadeScreenByRows(g, 2, 0,0, DeviceUtils.width, DeviceUtils.height,5 , 3000, 100)){
							InGame.daGame.exitInGame(true);
						}
					}
					// An extra life each time the running score crosses a multiple of
					// Agent.addLifeScore. If that were 50000, going from 48000 to 52000 compares 1
					// with 0, adds a life and moves prevScore to 52000.
					long score=MovingObject.totalScore+MovingObject.playerScore;
					if(score/Agent.addLifeScore>Agent.prevScore/Agent.addLifeScore){
						InGame.daGame.localPlayer.lives++;
						PLAYER_LIVES++;
						System.out.println("生命+1........统计...............加生命");
						Agent.prevScore=score;
					}
		break;
		case MENU_INDEX_HS_SEL:
			g.setColor(0x0cff00);
			// Two mode rows, two sprite heights apart and each made of a sprite pair; the selected
			// row gets the highlight pair.
			selx = (vWidth >> 1) - paihb1.width / 2;
			sely = vHeight - paihb1.height -10;
			paihb1.drawImage(g, selx, sely);
			
			DeviceImage xximg = DeviceImage.sprites[33][0];
			imgX = (vWidth >> 1) - xximg.width;
			y = vHeight >> 2;

			xximg.drawImage(g, imgX, y);
			DeviceImage.sprites[33][1].drawImage(g, vWidth >> 1, y);
			xximg.drawImage(g, imgX, y + xximg.height * 2);
			DeviceImage.sprites[33][1].drawImage(g, vWidth >> 1, y + xximg.height * 2);
			
			for (i = 0; i < 2; i++) {
				if(i==menu_selButton){
					DeviceImage.sprites[34][0].drawImage(g, imgX, y + i * 2 * xximg.height);
					DeviceImage.sprites[34][1].drawImage(g, vWidth >> 1, y + i * 2 * xximg.height);
				}
			}
			g.drawString("剧情模式", vWidth >> 1, (vHeight >> 2), Graphics.TOP|Graphics.HCENTER);
			g.drawString("迷你模式", vWidth >> 1, (vHeight >> 2)+xximg.height*2, Graphics.TOP|Graphics.HCENTER);
			
		break;
		
		// 设置
		case MENU_INDEX_SETTINGS:
			// CG draws the sound settings from the cursor values copied into its static fields.
			CG.menu_selButton = menu_selButton;
			CG.MENU_2 = MENU_2;
			CG.drawSetSound(g);
			break;

		case MENU_INDEX_REALSHOP:
			y = DeviceUtils.height - 80;
			int centerX = vWidth >> 1;
			y = 20;
			int disx = 15;
			shopBtns[1].drawImage(g, ((vWidth - shopBtns[1].width) >> 1), y);
			y += (shopBtns[1].height + disx);
			imgX = (vWidth >> 1) - (shopBtns[3].width + disx + 40 + (shopBtns[3].width >> 1));
			g.setColor(0x000000);
			int selIndex = menu_selButton ;
			// index of the first item shown
			int firstShown = 0 ;
			// The one-row shop scrolls: with 3 slots, selection 4 shows items 2 to 4, and side
			// arrows appear when more items lie to the left or right.
			if(menu_line == 1){
				firstShown = selIndex>=menu_num?selIndex-(menu_num-1):0;
				if(selIndex<menu_btnCtn-1)xz.draw90Image(g, DeviceUtils.width-xz.height, y+xz.width, 0);
				if(selIndex>menu_num - 1)xz.draw270Image(g,0, y+xz.width, 0);
			}
			for (i = firstShown; i < menu_line*menu_num+firstShown; i++) {
				if (i == selIndex) {
					shopBtns[4].drawImage(g, imgX, y);
				} else {
					shopBtns[3].drawImage(g, imgX, y);
				}
				shopIcons[i].drawImage(g, imgX + 14, y + 12);
				
				if(i == 3 && sms_gameMode.isActive){
					g.setFont(smallFont);
					
					imgygm.drawImage(g, imgX+(shopBtns[3].width>>1)-30,y+(shopBtns[3].height>>1)-18);

					g.setColor(0);
				}
				imgX += (shopBtns[3].width + disx + 40);
				
				// The two-row layout starts a new row after the third item.
				if((i == firstShown + 2) || (i == firstShown + 5)){
					y += shopBtns[3].height + disx;
					imgX = (vWidth >> 1) - (shopBtns[3].width + disx + 40 + (shopBtns[3].width >> 1));
				}
			}
			
			y+=2;
			imgX = vWidth - shopStrs[selIndex].width >> 1;
			shopStrs[selIndex].drawImage(g, imgX, y);
			y += shopStrs[selIndex].height + 2;
			drawAlpha(g, 0,y,vWidth, vHeight - y, 100);
			g.setClip(0,0,vWidth,vHeight);
			g.setFont(smallFont);
			String[] txt;
			// Once any cards are owned, the weapon-card entry shows the number left instead of its
			// fixed description.
			if (selIndex == 1 && InGame.weaponBlock > 0) {
				txt = parseTxt("换枪卡\n点击进入选枪界面,剩余卡片数:"+InGame.weaponBlock,
					DeviceUtils.width - 80, smallFont, '\n');
			} else {
				txt = parseTxt(shopDes[selIndex],
					DeviceUtils.width - 80, smallFont, '\n');
			}
			g.setColor(0xffffff);
			for (i = 0; i < txt.length; i++) {
				g.drawString(txt[i], vWidth >> 1, i * smallFont.getHeight() + y,
						Graphics.TOP | Graphics.HCENTER);
			}
			// Each notice covers the screen for ten paints, counted in ingmcg.
			if(is_gmcg){
				drawAlpha(g, 0,0,480, 320, 320);
				ingmcg++;
				g.drawString("购买成功", 240, 160 -fontHeight/2, Graphics.TOP | Graphics.HCENTER);
				if(ingmcg >=10){
					ingmcg = 0;
					is_gmcg = false;
				}
			}
			if(isIngame){
				drawAlpha(g, 0,0,480, 320, 320);
				ingmcg++;
				g.drawString("只能在游戏中购买", 240, 160 -fontHeight/2, Graphics.TOP | Graphics.HCENTER);
				if(ingmcg >=10){
					ingmcg = 0;
					isIngame = false;
				}
			}
			if(is_gmcgk){
				drawAlpha(g, 0,0,480, 320, 320);
				ingmcg++;
				g.drawString("已经达到购买上限", 240, 160 -fontHeight/2, Graphics.TOP | Graphics.HCENTER);
				if(ingmcg >=10){
					ingmcg = 0;
					is_gmcgk = false;
				}
			}
			g.setClipOver();
			break;

		case MENU_INDEX_WEAPONSELECTED:
			// The weapon screen reuses shop slots 6 to 8 for its icons, captions and descriptions.
			int selIndex1 = menu_weapon_index+6;
			
			y = 20;
			disx = 55;
			shopBtns[2].drawImage(g, ((vWidth - shopBtns[2].width) >> 1), y);
			if(menu_line == 1)y += (shopBtns[2].height+5);
			else y = vHeight - (shopBtns[3].height<<1) >> 1;
			imgX = (vWidth >> 1) - (shopBtns[3].width + disx  + (shopBtns[3].width >> 1));
			g.setColor(0x000000);
			for (i = 6; i < 9; i++) {
				if (i == selIndex1) {
					shopBtns[4].drawImage(g, imgX, y);
				} else {
					shopBtns[3].drawImage(g, imgX, y);
				}
				shopIcons[i].drawImage(g, imgX + 14, y + 12);
				imgX += (shopBtns[3].width + disx );
			}
			
			y+=shopBtns[3].height + 2;
			imgX = vWidth - shopStrs[selIndex1].width >> 1;
			shopStrs[selIndex1].drawImage(g, imgX, y);
			y += shopStrs[selIndex1].height + 2;
			drawAlpha(g, 0,y,vWidth, vHeight - y, 100);
			g.setClip(0,0,vWidth,vHeight);
			g.setFont(smallFont);
			txt = parseTxt(shopDes[selIndex1],
					DeviceUtils.width - 25, smallFont, '\n');
			g.setColor(0xffffff);
			for (i = 0; i < txt.length; i++) {
				g.drawString(txt[i], vWidth >> 1, i * smallFont.getHeight() + y,
						Graphics.TOP | Graphics.HCENTER);
			}
			
			// After a switch a centred box reports success and the cards left; the text's own
			// width sets the box width.
			if(weapon_selected_tip){
				String s = "武器切换成功!\n当前卡片剩余:"+weaponBlock+"张";
				int tw = smallFont.charsWidth(s.toCharArray(), 0, s.length());
				txt = parseTxt(s, tw, smallFont, '\n');
				int th = smallFont.getHeight()*txt.length;
				y = (vHeight-th)>>1;
				drawAlpha(g, (vWidth-tw)>>1, (vHeight-th)>>1, tw, th, 200);
				g.setColor(0xffffff);
				for (i = 0; i < txt.length; i++) {
					g.drawString(txt[i], vWidth >> 1, i * smallFont.getHeight() + y,
							Graphics.TOP | Graphics.HCENTER);
				}
			}
			g.setClipOver();
			
			break;

		default:
			break;
		}

		// The tutorial prompt uses text soft keys. The difficulty screen always hides the left
		// one.
		if (menu_curIndex == MENU_INDEX_ENTERTUTORIAL) {
			drawSoft(g, "是", "否", soft_left, soft_right);
		} else {
			if (menu_curIndex == MENU_INDEX_LEVEL_MODE) {
				soft_left = false;
			}
			drawSoft(g, confirmBtn, backBtn, soft_left, soft_right);
		}
	}

	public static Image ld0;

	public static Image ld1;

    protected void Paint_MenuBoard(Graphics g, int y) {
    }

	int[] leftBoard;

	int[] rightBoard;

	protected boolean mainBoard_tick(int tick) {
		return true;
	}

	/**
	 * Allocates the board arrays when ini is true and rewinds every board to step 0; count is the
	 * number of boards.
	 */
	protected void mainBoard_init(boolean ini, boolean left, boolean right,
			int count) {
		if (ini) {
			leftBoard = new int[count];
			rightBoard = new int[count];
			boardindex = new int[count];
			greenBoardH = new int[count];
			greenLineW = new int[count];
		}
		isOpenMainMenu = true;
		for (int i = 0; i < count; i++) {
			boardindex[i] = 0;
			greenLineW[i] = 0;
			greenBoardH[i] = 0;
		}

		leftButton = left;
		rightButton = right;

	}

	// boardindex: 0 draws a line, 1 a filled board, 2 the board image
	protected void mainBoard_paint(Graphics g, int y, int num,
			boolean hasLeft, boolean hasRight) {
		if (boardindex[num] == 2) {
			DeviceImage gb = DeviceImage.sprites[20][0];
			// The board image is clipped to the current width and height, so it appears to grow
			// from the centre.
			g.setClip(DeviceUtils.width - greenLineW[num] >> 1, y
					- (gb.height >> 1), greenLineW[num], greenBoardH[num]);
			gb.drawImage(g, DeviceUtils.width - greenLineW[num] >> 1, y
					- (gb.height >> 1));
			g.setClipOver();
		}
		if (boardindex[num] == 0) {
			g.setColor(0x35FF11);
			g.drawLine(DeviceUtils.width - greenLineW[num] >> 1, y,
					DeviceUtils.width + greenLineW[num] >> 1, y);
		}
		if (boardindex[num] == 1) {
			g.setColor(0x062013);
			g.fillRect(DeviceUtils.width - greenLineW[num] >> 1, y
					- (greenBoardH[num] >> 1), greenLineW[num],
					greenBoardH[num]);
		}
	}

	/**
	 * Draws digits from a strip of ten equal cells, 0 to 9. For each character the clip is one
	 * cell wide and the strip is shifted so that digit's cell falls inside it. For 27, '2' draws
	 * the strip at x - 2 * nw and '7' at x - 6 * nw.
	 */
	public static void drawNumber(Graphics g, int num, Image n, int x, int y) {
		String text = "" + num;
		int nh = n.getHeight();
		int nw = n.getWidth() / 10;
		if (num < 0) {
			g.setClip(0, 0, DeviceUtils.width, DeviceUtils.height);
			g.setColor(0, 255, 0);
			g.drawString("-", x, y - 5, 0);
			g.setClipOver();
		}
		// the image holds the digits 0-9 side by side
		for (int i = 0; i < text.length(); i++) {
			int cr = -48 + text.charAt(i);
			g.setClip(i * nw + x, y, nw, nh);
			g.drawImage(n, (-cr + i) * nw + x, y, 0);
			g.setClipOver();
		}
	}

	protected void menuBoard_init(boolean isClose, int fontHeight) {

	}

	/**
	 * Opening slides the halves 6 px per tick until dialogLB is 0 and dialogRB is width minus the
	 * sprite width, then steps dialogBIndex up to 6, where it returns true. Closing steps the
	 * index back and slides the halves out, returning false until dialogRB reaches the screen
	 * width and true from then on.
	 */
	protected boolean menuBoard_tick(boolean isOpen, int fontHeight) {
		boolean isOpenFull = true;

		long curTime = System.currentTimeMillis();
		if (lastBoardShow == 0) {
			lastBoardShow = curTime;
		}
		if (isOpen) {
			if (dialogLB < 0) {
				dialogLB += 6;
			}
			if (DeviceImage.sprites[20] != null) {
				if (dialogRB > DeviceUtils.width
						- DeviceImage.sprites[20][0].width) {

					dialogRB -= 6;
				}
				if (dialogLB > 0) {
					dialogLB = 0;
				}
				if (dialogRB < DeviceUtils.width
						- DeviceImage.sprites[20][0].width) {
					dialogRB = DeviceUtils.width
							- DeviceImage.sprites[20][0].width;
				}
			}
			if (dialogLB == 0) {
				switch (dialogBIndex) {
				case 0:
					dialogBIndex += 3;
					break;
				case 1:
				case 2:
				case 3:
					if (curTime - lastBoardShow > 10) {
						dialogBIndex++;
						lastBoardShow = curTime;
					}
					break;
				case 4:

					if (dialogGL < 146) {
						dialogGL += 8;
					}
					dialogBIndex++;
					break;
				case 5:

					if (dialogGBH < 86) {
						dialogGBH += 6;
					}
					dialogBIndex++;
					break;

				}
				isOpenFull = dialogBIndex == 6;
			} else {
				isOpenFull = false;
			}

		} else {
			switch (dialogBIndex) {
			case 0:
				if (dialogLB > -DeviceImage.sprites[20][0].width) {
					dialogLB -= 6;
				}
				if (dialogRB < DeviceUtils.width) {
					dialogRB += 6;
				}
				// fully closed
				if (dialogRB >= DeviceUtils.width) {
					return isOpenFull;
				}
				break;

			case 2:
				if (curTime - lastBoardShow > 10) {
					dialogBIndex -= 2;
					lastBoardShow = curTime;
				}

				break;
			case 3:
				if (curTime - lastBoardShow > 10) {
					dialogBIndex--;
					lastBoardShow = curTime;
				}
				break;

			case 4:

				if (dialogGL > 0) {
					dialogGL -= 8;
				} else {
					dialogGL = 0;

					dialogBIndex--;
				}
				break;
			case 5:

				if (dialogGBH > 0) {
					dialogGBH -= 6;
				} else {
					dialogGBH = 0;
					dialogBIndex--;
				}
				break;

			case 6:
				dialogBIndex--;
				break;
			}
			isOpenFull = false;

		}
		return isOpenFull;
	}

	public static void freeLoading() {
		if (ld0 != null) {
			ld1 = null;
			ld0 = null;
		}
	}

	/**
	 * Loads both loading images once. If loading fails they stay null and showLoading draws no
	 * bar.
	 */
	public static void readLoading() {
		try {
			if (ld0 == null) {
				ld0 = Image.createImage("/ld0.png");
				ld1 = Image.createImage("/ld1.png");
			}
		} catch (Exception ex2) {
		}

	}

	/**
	 * Soft-key images sit 2 px inside the lower corners.
	 */
	public void drawSoft(Graphics g, DeviceImage soft1, DeviceImage soft2,
			boolean val1, boolean val2) {
		if (val1) {
			soft1.drawImage(g, 2, vHeight - soft1.height - 2);
		}
		if (val2) {
			soft2.drawImage(g, vWidth - soft2.width - 2, vHeight - soft2.height
					- 2);
		}
	}

	public void drawSoft(Graphics g, String str1, String str2, boolean val1,
			boolean val2) {
		if (val1) {
			// The labels sit 2 px inside the lower corners.
			g.drawString(str1, 2, vHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (val2) {
			g.drawString(str2, vWidth - 2, vHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

    public void lines_paint(Graphics g) {
	}

	public void glCache() {
	}

	public void d3d_drawBackground(Graphics g) {
		// The clip reaches InGame.dis_y below the screen. Only the main screen outside a game uses
		// the plain menu image; every other screen gets CG's menu background.
		g.setClip(0, 0, vWidth, vHeight + InGame.dis_y);
		if (MENU_INDEX == 0) {
			if (!MENU_MODE_INGAME) {
				g.drawImage(menu, 0, 0, 0);
			} else {
				CG.drawMenuBg(g);
			}

		} else {
			CG.drawMenuBg(g);
		}
		g.setClipOver();
	}

	/**
	 * Lines are centred from 20 px above the middle, followed by fixed labels at both soft keys.
	 */
	public void drawQY(Graphics g, int width, int height, String[] str) {
		for (int i = 0; i < str.length; i++) {
			g.drawString(str[i], DeviceUtils.width >> 1, (DeviceUtils.height >> 1)
					- 20 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight()
					* i, Graphics.TOP | Graphics.HCENTER);
		}
		g.drawString("访问", 3, DeviceUtils.height - 3, Graphics.BOTTOM
				| Graphics.LEFT);
		g.drawString("退出", DeviceUtils.width - 3, DeviceUtils.height - 3,
				Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Draws the loading art and advances loadingCnt by one per paint up to 180. At 2 it first
	 * saves the main record store; at 180 it draws the background once and restarts at 0. Every
	 * path returns true.
	 */
	public boolean showLoading(Graphics g) {
		if (loadingCnt == 2) {
			rms_write();
		}
		if (loadingCnt == 180) {
			g.setClip(0, 0, DeviceUtils.width, DeviceUtils.height);
			g.drawImage(ld0, DeviceUtils.width >> 1, 0, Graphics.HCENTER
					| Graphics.TOP);
			g.setClipOver();
			loadingCnt = 0;
		}

		// Bar reveal: with width 480 and a 300 px bar the clip is (480 - 300) >> 1 = 90 plus
		// loadingCnt wide, so each paint uncovers one more pixel. strs must be set before this
		// runs.
		if ((loadingCnt < 180) && (ld0 != null) && (ld1 != null)) {
			loadingk = true;
			g.setClip(0, 0, DeviceUtils.width, DeviceUtils.height);
			g.drawImage(ld0, DeviceUtils.width >> 1, 0, Graphics.HCENTER
					| Graphics.TOP);
			g.setClipOver();

			// progress bar revealed by widening the clip
			g.setClip(0, 0, (DeviceUtils.width - ld1.getWidth() >> 1)
					+ loadingCnt, DeviceUtils.height);
			g.drawImage(ld1, (DeviceUtils.width >> 1) + 4,
					DeviceUtils.height - 32, Graphics.HCENTER | Graphics.VCENTER);
			g.setClipOver();

			g.setClip(0, 0, DeviceUtils.width, DeviceUtils.height);
			g.setFont(smallFont);
			g.setColor(0xFFFFFF);
			for (int i = 0; i < strs.length; i++) {
				g.drawString(strs[i], DeviceUtils.width / 2, smallFont.getHeight()
						* i + 10, Graphics.HCENTER | Graphics.TOP);
			}

			if (loadingCnt < 180) {
				loadingCnt++;
			}

			g.setClipOver();

			return true;
		}
		return true;
	}

    /**
     * Draws the SMS overlay when it is visible. Otherwise, by mode: the alt stage's credits, the
     * exit text, the menu (behind the loading screen until ready), the splash, or the loading
     * screen.
     */
    public void paintScreen(Graphics g) {
		if (is_yxzjm) {
			is_yxzjm = false;
		}
		if (SMSVisible) {
			sms.paint(g);
			return;
		}
		g.setFont(smallFont);
		switch (mode) {

		case MODE_OTHER:
			int scry = vHeight - smallFont.getHeight() - 10;
			CG.drawMenuBg(g);
			if (credits_active) {
				// strOffs and strToBlack scale the base colour (255, 255, 51) by n/256: 128 gives
				// (127, 127, 25).
				int cr = 0xff * strOffs >> 8;
				int cg = 0xff * strOffs >> 8;
				int cb = 0x33 * strOffs >> 8;
				g.setColor(0xff * strToBlack >> 8, 0xff * strToBlack >> 8,
						0x33 * strToBlack >> 8);
				g.drawString(strCurString, strStartX, (vHeight >> 1), Graphics.LEFT | Graphics.TOP);
				g.setColor(cr, cg, cb);
				g.drawString("" + strNxtChar, strStartX
						+ smallFont.stringWidth(strCurString), (vHeight >> 1), Graphics.LEFT | Graphics.TOP);
				// A face slides in from the right while strToBlack rises. It is chosen from
				// credits_heads, and -1 means no face.
				if (strToBlack <= 0xfd && strToBlack != 0
						&& credits_index < credits_heads.length
						&& credits_heads[credits_index] != -1) {
					DeviceImage img = DeviceImage.sprites[credits_heads[credits_index]
							% DeviceImage.MAX_NUMBER_OF_BOTS][0];
					img.drawImage(g, vWidth
							- (((vWidth + img.width) * strToBlack) >> 8),
							(vHeight >> 1) + (fontHeight << 1));
				}
			}
			g.setClip(0, 0, vWidth, vHeight);
			g.setColor(0xffffff);
			g.drawLine(0, scry, vWidth, scry);
			g.setColor(0xff551155);
			g.fillRect(0, scry + 1, vWidth, vHeight - scry);
			g.setClipOver();
			break;
		case MODE_EXIT:
			System.out.println("主菜单退出");
			g.setColor(0);
			g.fillRect(0, 0, DeviceUtils.width, DeviceUtils.height);
			g.setColor(0xFFFFFF);
			drawQY(g, DeviceUtils.width, DeviceUtils.height, GameStage.parseTxt(
					SMS.strExit, DeviceUtils.width, GameStage.titleFont, '\n'));
			break;
		case MODE_MENU:
			if (!readyToDraw) {
				showLoading(g);
				break;
			}
			if (menu_curIndex == MENU_INDEX_HS) {
				System.out.println("排行榜");
				d3d_drawBackground(g);
				g.setColor(MovingObject.BG_COLOR[hs_mode_single ? 0 : 1]);
				int curY = hs_lastY;

				boolean state = false;

				// Ten rows share the height below hs_lastY. Ranks are padded to two digits, for
				// example ":01:".
				int stepY = (vHeight - curY) / RMS_NUM_HIGHSCORE;
				int curX = (vWidth - 70 >> 1) - 4;
				long[] curTable;
				if (hs_mode_single) {
					curTable = rms_highScores_single;
				} else {
					curTable = rms_highScores_skirmish;
				}
				for (int i = 0; i < RMS_NUM_HIGHSCORE; i++) {
					String str = new StringBuilder().append((i + 1)).toString();
					if (str.length() < 2) {
						str = "0" + str;
					}
					// alternate row colours
					g.setColor(state ? 0xFF121C46 : 0x733F84);
					if (state) {
						state = false;
					} else {
						state = true;
					}

					DeviceImage.drawBitmapString(g, ":" + str + ":", curX, curY,
							0);
					DeviceImage.drawBitmapString(g, "" + curTable[i], curX + 35, curY,
							Graphics.RIGHT);
					curY += stepY;
				}
			} else {
				d3d_drawBackground(g);
			}
			menu_paint(g);
			break;
		case MODE_SPLASH:
			// With splash_isSecond set only a flashing prompt is drawn; before that, a white
			// screen with the centred logo. When the splash is not visible it falls through to the
			// black loading screen.
			if (splashVisible) {
				if (splash_isSecond) {
					if (flashing_visible) {
						g.setColor(0xffffff);
						g.drawString("触摸屏幕继续", vWidth >> 1, vHeight - 20, Graphics.HCENTER
								| Graphics.TOP);
					}
					break;
				}
				g.setColor(0xffffff);
				g.fillRect(0, 0, vWidth, vHeight);
				logo1.drawImage(g, vWidth - logo1.width >> 1, vHeight
						- logo1.height >> 1);
				break;
			}
			// falls through to the loading screen
		case MODE_LAUNCH:
		case MODE_START:
		case MODE_PRELOAD:
			g.setColor(0);
			g.fillRect(0, 0, vWidth, vHeight);
			showLoading(g);
			break;

		}

	}

	/**
	 * Rebuilds the story or skirmish level list, once each time its refresh flag is raised. Each
	 * loop only leaves selectedLevel at its last value. The skirmish branch also resets
	 * skirm_currentLevel to 0 and appends the custom levels. Errors are swallowed.
	 */
	public static void resetLevels(boolean isStoryMode) {
		try {
			Runtime.getRuntime().gc();
			if (isStoryMode) {
				if (!refresh_levels_a) {
					return;
				}
				refresh_levels_a = false;
				LEVELS_STORY_name = new OObject();
				LEVELS_STORY_description = new OObject();
				for (byte i = 0; i < LEVELS_MAX_LEVEL; i++) {
					selectedLevel = i;
				}
			} else {
				if (!refresh_levels_b) {
					return;
				}
				refresh_levels_b = false;

				LEVELS_SKIRMISH_name = new OObject();
				LEVELS_SKIRMISH_description = new OObject();
				skirm_currentLevel = 0;
				for (int i = MAX_STORY_LEVELS; i < MAX_STORY_LEVELS + MAX_SKIRIMISH_LEVELS; i++) {
					selectedLevel = (byte) i;
				}
				levels_addToList();
				if (skirm_currentLevel > LEVELS_SKIRMISH_name.hash) {
					skirm_currentLevel = 0;
				}
			}
			closeStream();
		} catch (Exception ex) {
		}
	}

    /**
     * Thread work started by the constructor. The alt stage only requests pause mode. Loading
     * modes read the pack header once, load sprites and generic pictures when none exist yet, then
     * move to the menu or show the splash. Any other mode loads the selected level and replaces
     * the stage with an InGame.
     */
    @Override
	public void run() {
		if (mode == MODE_OTHER) {
			DeviceUtils.mustSwitchToPausedMode = true;
			return;
		}
		if (mode == MODE_START || mode == MODE_SPLASH||mode == MODE_LAUNCH) {
			// If sprites already exist an earlier stage did this loading, so only the counter
			// update and the switch below happen.
			if (DeviceImage.sprites == null) {
				loadingCnt = 0;
				strs = parseTxt(strts[new Random().nextInt(strts.length)],
						470, smallFont, '\n');
				try {
					if (!initialized) {
						initialized = true;
						try {
							closeStream();
							// pak header: table of file names, offsets and lengths
							is = new DataInputStream(DeviceManager.device
									.getResourceAsStream(PACK0));
							// Header: a short header length, a short file count, then for each
							// file its name, an int offset relative to the header end, and a
							// signed short length, which limits entries to 32767 bytes.
							int fl_length = is.readShort();
							int numFiles = is.readShort();
							fileList = new String[numFiles];
							fileOffset = new int[numFiles];
							fileLength = new int[numFiles];
							for (int i = 0; i < numFiles; i++) {
								fileList[i] = is.readUTF();
								fileOffset[i] = is.readInt() + fl_length;
								fileLength[i] = is.readShort();
							}
							closeStream();
						} catch (Exception ex) {
						}
					}
					closeStream();
					DeviceImage.initSprites(vWidth);
					if (veryFirstBoot) {
						veryFirstBoot = false;
						if (logo1 == null) {
							smallArrow = new DeviceImage("a2.png");
						}
						resetLevels(true);
					}
					DeviceImage.loadGenericPictures();
					closeStream();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
			// From 0 this gives 2, the value at which the first showLoading paint saves the record
			// store.
			loadingCnt += 2;
			if (!isSplash) {
				deviceScreen.currentGameStage = new GameStage(MODE_MENU);
			} else {
				splashVisible = true;
			}
			return;
		}

		// Playing a non-skirmish level at or beyond the furthest reached raises LEVELS_MAX_LEVEL
		// to selectedLevel + 1: level 9 with a maximum of 9 makes it 10 and marks the story list
		// for rebuild. In this case selectedLevel 28 builds the alt stage instead.
		if (selectedLevel + 1 >= LEVELS_MAX_LEVEL && LEVEL_TYPE != 1) {
			if (selectedLevel == MAX_STORY_LEVELS) {
				GameStage gs = new GameStage((byte) 2, true);
				gs.wasHidden = wasHidden;
				deviceScreen.currentGameStage = gs;
				return;
			}
			refresh_levels_a = true;
			LEVELS_MAX_LEVEL = (byte) (selectedLevel + 1);
			refresh_levels_a = true;
		}
		// preInitLevel returns the stream positioned after the level header, and InGame reads the
		// rest of the level from it.
		DeviceImage.releaseGame();
		DataInputStream dis = preInitLevel();
		freeMenu();
		System.out.println(LEVEL_ENV+"--------------------------***");
		InGame ig = new InGame(dis, LEVEL_TYPE, LEVEL_ENV, false, (byte) 0);
		ig.wasHidden = wasHidden;
		deviceScreen.currentGameStage = ig;

	}

	/**
	 * Builds a MODE_OTHER stage, which starts no thread, and records the alt sub-mode; the callers
	 * shown pass 2.
	 */
	public GameStage(byte mode, boolean alt) {
		this(MODE_OTHER);
		ALT_MODE = mode;
	}

	public int scroller_currentPosY;
	public int scroller_destPosY;

	public static DataInputStream preInitLevel() {
		// A negative selectedLevel falls back to LEVELS_MAX_LEVEL; level 0 starts with all
		// statistics reset.
		if (selectedLevel < 0) {
			selectedLevel = LEVELS_MAX_LEVEL;
		} else if (selectedLevel == 0) {
			MovingObject.resetAllStatistics();
		}

		System.out.println("level ***************>>> " + "/levels/level" + (selectedLevel + 1) + ".env");
		try {
			// Built-in levels come from /levels/levelN.env with N = selectedLevel + 1, so 0 reads
			// level1.env. From 32 up, the stream is replaced by custom level selectedLevel - 32
			// from the record store.
			DataInputStream stream1 = new DataInputStream(DeviceManager.device.getResourceAsStream(
					"/levels/level" + (selectedLevel + 1) + ".env"));
			int fileLevelCount = MAX_STORY_LEVELS + MAX_SKIRIMISH_LEVELS;
			if (selectedLevel >= fileLevelCount)
				stream1 = new DataInputStream(new java.io.ByteArrayInputStream(
						levels_getLevel(selectedLevel - fileLevelCount)));

			// ******************** 处理关卡描述数据
			LEVEL_INGAME = (stream1.readByte() == 1);
			if (LEVEL_INGAME) {
				LEVEL_NAME = stream1.readUTF();
				LEVEL_DESCRIPTION = stream1.readUTF();
			} else {
				LEVEL_NAME = stream1.readUTF();
				LEVEL_DESCRIPTION = stream1.readUTF();
			}
			// The header ends with the map name, level type and grade. A first byte of 1 sets
			// LEVEL_INGAME, and name and description are read the same way in both branches.
			LEVEL_MAP = stream1.readUTF();
			LEVEL_TYPE = stream1.readByte();
			LEVEL_GRADE = stream1.readByte();
			return stream1;
		} catch (Exception e) {
			// Any failure quits the application and returns null.
			e.printStackTrace();
			Main.quit();
			return null;
		}
	}

	/**
	 * ******************** 其他接口 ********************
	 */
	public void z_menu_skirm1_update() {
	}

	public static void glInitCacheImage(int width) {
		DeviceImage.FIX_BOTTOM_LINES = 0;
	}

	/**
	 * Length-prefixed table: a signed count byte, then that many shorts. A count of 0 or less
	 * gives null, so a table holds at most 127 entries.
	 */
	public static short[] readLUT_short(DataInputStream is) throws Exception {
		short[] returnArray = null;

		int looper = is.readByte();
		if (looper > 0) {
			returnArray = new short[looper];
			for (int i = 0; i < looper; i++)
				returnArray[i] = is.readShort();
			return returnArray;
		}
		return returnArray;
	}

	/**
	 * Same layout with ints; a count of 0 or less gives null.
	 */
	public static int[] readLUT_int(DataInputStream is) throws Exception {
		int[] returnArray = null;

		int looper = is.readByte();
		if (looper > 0) {
			returnArray = new int[looper];
			for (int i = 0; i < looper; i++)
				returnArray[i] = is.readInt();
			return returnArray;
		}
		return returnArray;
	}

	/**
	 * Same layout with longs; a count of 0 or less gives null.
	 */
	public static long[] readLUT_long(DataInputStream is) throws Exception {
		long[] returnArray = null;

		int looper = is.readByte();
		if (looper > 0) {
			returnArray = new long[looper];
			for (int i = 0; i < looper; i++)
				returnArray[i] = is.readLong();
			return returnArray;
		}
		return returnArray;
	}

	/**
	 * Same layout with booleans; a count of 0 or less gives null.
	 */
	public static boolean[] readLUT_bool(DataInputStream is) throws Exception {
		boolean[] returnArray = null;

		int looper = is.readByte();
		if (looper > 0) {
			returnArray = new boolean[looper];
			for (int i = 0; i < looper; i++)
				returnArray[i] = is.readBoolean();
			return returnArray;
		}
		return returnArray;
	}

	/**
	 * Table of tables: a count byte, then one readLUT_int row each, so a row whose count is 0
	 * stays null. A negative outer count throws when the array is allocated.
	 */
	public static int[][] readLUT_intTbl(DataInputStream is) throws Exception {
		int looper = is.readByte();
		int[][] returnArray = new int[looper][];
		for (int i = 0; i < looper; i++)
			returnArray[i] = readLUT_int(is);
		return returnArray;
	}

	public static boolean[][] readLUT_boolTbl(DataInputStream is) throws Exception {
		int looper = is.readByte();
		boolean[][] returnArray = new boolean[looper][];
		for (int i = 0; i < looper; i++)
			returnArray[i] = readLUT_bool(is);
		return returnArray;
	}

	public static byte[][] readLUT_byteTbl(DataInputStream is) throws Exception {
		int looper = is.readByte();
		byte[][] returnArray = new byte[looper][];
		for (int i = 0; i < looper; i++)
			returnArray[i] = OObject.readLUT(is);
		return returnArray;
	}

	public static short[][] readLUT_shortTbl(DataInputStream is) throws Exception {
		int looper = is.readByte();
		short[][] returnArray = new short[looper][];
		for (int i = 0; i < looper; i++)
			returnArray[i] = readLUT_short(is);
		return returnArray;
	}

	/**
	 * Both this and getResourceAsImage need the name to be in the pack, since getResource_ex
	 * returns null for an unknown name and neither method accepts null.
	 */
	public static ByteArrayInputStream getResourceAsBAIS(String resourceName) throws Exception {
		return new ByteArrayInputStream(getResource_ex(resourceName));
	}

	public static Image getResourceAsImage(String resourceName) throws Exception {
		byte[] data = getResource_ex(resourceName);
		return Image.createImage(data, 0, data.length);
	}

	/** 资源以序号为文件名打包，fileList 为原名，fileLength 为长度；找不到时返回 null */
	public static byte[] getResource_ex(String resourceName) throws Exception {
		// fileList must already be loaded by run(). Entry i is read whole from the resource "/" +
		// i using fileLength[i], and the shared stream is closed and cleared before returning.
		for (int i = 0; i < fileList.length; i++) {
			if (resourceName.equals(fileList[i])) {
				is = new DataInputStream(DeviceManager.device.getResourceAsStream("/" + i));
				byte[] returnBytes = new byte[fileLength[i]];
				is.readFully(returnBytes);
				is.close();
				is = null;
				return returnBytes;
			}
		}
		return null;
	}

	/**
	 * The field is cleared only after close succeeds.
	 */
	public static void closeStream() {
		if (is != null) {
			try {
				is.close();
				is = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts a new string for the credits display: the previous string goes to strLast, and x
	 * centres the whole string at (vWidth - width) >> 1.
	 */
	public void strInit(String nextString) {
		strLast = strToDraw;
		strToDraw = nextString;
		strCurString = "";
		strNxtChar = ' ';
		strStartX = vWidth - smallFont.stringWidth(nextString) >> 1;
	}

	/** 初始化滚动文字，"%U" 替换为玩家名字 */
	public void initScroller(int stringId) {
		// The scroller starts at the bottom and finishes once the last line has passed: 10 lines
		// at fontHeight 14 give a target of -154, raised by the background picture's height when
		// one is set.
		scroller_texts = OObject.getStrings(OObject.replace(OObject.get(stringId), "%U", getRealName(false)),
				vWidth - 3 - 3, smallFont);
		fontHeight = smallFont.getHeight() + 1;
		scroller_destPosY = -(fontHeight * (scroller_texts.length + 1));
		if (bgPicture != null)
			scroller_destPosY += bgPicture.height;
		scroller_done = false;
		scroller_currentPosY = vHeight;
	}

	/**
	 * Drops menu images and item arrays so a level can load. menu_images becomes null, so
	 * menu_init must run before the next menu_paint.
	 */
	public void freeMenu() {
		bgTiles = null;
		menuLogo = null;
		select = null;
		select2 = null;
		chars = null;
		menu_arrows = null;
		bgPicture = null;
		menu_images = null;
		menu = null;
		menu_QQ = null;
	}

	/** 按宽度和换行符把文字分成多行 */
	public static String[] parseTxt(String text, int width, Font font, char newLine) {
		// Greedy per character: a line grows until the next character would pass width or a
		// newLine appears, and it always holds at least one character. "ab\ncd" gives "ab" and
		// "cd". A leading newLine gives an empty line, a trailing one adds nothing, and empty text
		// gives an empty array. lineNum ends equal to the number of lines.
		lineNum = 0;
		Vector vector = new Vector();
		int offset = 0;
		int maxLength = text.length();
		int i;
		while (offset < maxLength) {
			lineNum++;
			if (text.charAt(offset) == newLine) {
				vector.addElement("");
				offset++;
				continue;
			}
			boolean endFlag = false;
			for (i = 1; offset + i < maxLength; i++) {
				if (text.charAt(offset + i) == newLine) {
					vector.addElement(text.substring(offset, offset + i));
					offset += i + 1;
					endFlag = true;
					break;
				}
				// Measures the candidate line from offset through offset + i, which is i + 1
				// characters.
				if (font.charsWidth(text.toCharArray(), offset, i + 1) > width) {
					vector.addElement(text.substring(offset, offset + i));
					offset += i;
					endFlag = true;
					break;
				}
			}
			if (!endFlag) {
				vector.addElement(text.substring(offset));
				break;
			}
		}
		int size = vector.size();
		String[] txt = new String[size];
		for (i = 0; i < size; i++)
			txt[i] = (String) vector.elementAt(i);
		return txt;
	}
	
	/** 重置上局的玩家信息 */
	public void resetPlayerInfo(){
		System.out.println("重置主角信息");
		// Adds the level score to totalScore, then restores the weapon and full life for the next
		// level. InGame.daGame must have a local player.
		MovingObject.totalScore += MovingObject.playerScore;
		MovingObject.playerScore = 0;
		MovingObject.playerRenzhi = 0;
		MovingObject.resetPlayerWeapon(InGame.daGame.localPlayer);
		// Both maximum and current life take the player's base value scaled by getCurNumByGrade.
		MovingObject.playerMaxLife = MovingObject.playerLife = InGame.getCurNumByGrade(MovingObject.players_characteristics[0]);
	}

	/**
	 * In a game this leaves the level the same way the exit prompt does, then opens the main
	 * screen with its saved cursor. Outside a game both branches quit.
	 */
	public void gotoMain() {
		if (MENU_MODE_INGAME) {
			CHEATMODE_INVINCIBILITY = false;
			MovingObject.resetLevelStatistics((InGame) this);
			freeMenu();
			((InGame)this).exitInGame(false);
			menu_init(MENU_INDEX_MAIN,true);
			System.out.println("mashiro");
		} else {// From main
			if (menu_main_index == 1) {
				try {
					Main.quit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("kanade");
			} else {
				Main.quit();
			}
		}
	}
}
