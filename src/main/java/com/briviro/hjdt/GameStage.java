package com.briviro.hjdt;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import org.briviro.core123.QYHelp;

/**
 * Runnable so it can drive its own thread, and CommandListener for the Command objects declared
 * below. Most state is static and shared through the class and through instance.
 */
public class GameStage implements Runnable, CommandListener {

    public static GameStage instance;
    /**
     * The pre-menu modes are negative, which keeps them apart from the 0 to 3 values of START
     * through EXIT.
     */
    public static final byte MODE_SPLASH = -1;
    public static final byte MODE_LAUNCH = -2;
    public static final byte MODE_OTHER = -3;
    public static final byte MODE_START = 0;
    public static final byte MODE_PRELOAD = 1;
    public static final byte MODE_MENU = 2;
    public static final byte MODE_EXIT = 3;
    /**
     * Short rather than byte because 255 does not fit in a signed byte, whose range is -128 to
     * 127.
     */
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
    public static final int loadingMax = 180;
    public static final byte MESSAGE_WELCOME = 1;
    public static final byte MESSAGE_CREATEACCOUNT = 2;
    public static final byte MESSAGE_INVALIDNAMEPWD = 3;
    public static final byte MESSAGE_CX = 4;
    public static final byte MESSAGE_CX_NO_LEVELS = 5;
    public static final byte MESSAGE_CX_NO_MEM = 6;
    public static final byte MESSAGE_CX_LEVELOK = 7;
    public static final byte MESSAGE_CX_HSONLINE = 8;
    /**
     * Packed colour ints. The negative ones have the top byte set, while the positive
     * OVERLAY_OUTTER has it clear. Graphics.setColor ignores that byte, so the difference only
     * matters where pixels are drawn with alpha.
     */
    public static final int BLUE_BACKGROUND = -15524793;
    public static final int OVERLAY_INNER = -15590330;
    public static final int OVERLAY_OUTTER = 7552900;
    public static final int MAX_SKIRIMISH_LEVELS = 4;
    public static final int MAX_STORY_LEVELS = 28;

    public static final String PACK0 = "/resource0.pak";
    public static final String PACK1 = "/resource1.pak";
    public static final byte RMS_RECORD_COUNT = 4;
    public static final byte RMS_SETUP_SOUND_MUTE = 0;
    /**
     * Setup bits: MFX is 2, SFX is 4 and SHOWSCORE is 8. MUTE is 0, meaning none of the sound bits
     * are set, so it cannot be tested with a bitwise AND. Bit value 1 is not used by these flags.
     */
    public static final byte RMS_SETUP_SOUND_MFX = (1 << 1);
    public static final byte RMS_SETUP_SOUND_SFX = (1 << 2);
    public static final byte RMS_SETUP_GFX_SHOWSCORE = (1 << 3);
    /**
     * Holds one of CX_SETUP_ASK, CX_SETUP_ALWAYS or CX_SETUP_NEVER. As a static byte it starts at
     * 0, which is ASK, until assigned.
     */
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
    /**
     * One more than the highest index (35), so an array of this length has a slot for every
     * MENU_INDEX value. Values 10 and 23 to 31 are not assigned to any menu.
     */
    public static final byte MENU_INDEX_MAX_COUNT = 36;
    public static final byte MENU_BORDER_WIDTH = 25;
    public static final byte MENU_SPACING = 7;
    public static final byte MAX_MENU_ITEMS = 20;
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
    public static String CX_NAME;
    public static String CX_PWD;
    public static int gl_tilesVisible;
    public static int gl_tilesInCache;
    public static final int ERROR_COMMUNICATION_ERROR = 1001;
    public static final int REQUEST_RETURN_TOP_N_SCORES = 2;
    public static final int REQUEST_UPLOAD_RETURN_TOP_N_SCORES = 1;
    public static final int REQUEST_UPLOAD_RETURN_TOP_N_SCORES_FORCE_QUESTION = 101;
    /**
     * Same value as the constant above, so a switch cannot list both as case labels, because Java
     * rejects duplicate case constants.
     */
    public static final int REQUEST_UPLOAD_AND_RETURN_TOP_N_SCORES_FORCE_QUESTION = 101;
    public static final int REQUEST_UPLOAD_RETURN_RANK = 3;
    public static final int REQUEST_RETURN_RESOURCE_CHUNK = 10001;
    /**
     * The value 1001 is shared with ERROR_COMMUNICATION_ERROR and RESPONSE_REGISTER_USER_OK, so a
     * bare 1001 only has meaning once it is known whether it is a request, a response or an error
     * code.
     */
    public static final int REQUEST_UPLOAD_REGISTER = 1001;
    public static final int REQUEST_ANSWER = 4;
    public static final int RESPONSE_ERROR = -1;
    public static final int RESPONSE_TOP_N_SCORES_FOR_GROUP = 1;
    public static final int RESPONSE_TOP_N_SCORES_FOR_GROUP_DETAILED = 2;
    public static final int RESPONSE_TOP_N_SCORES_FOR_ALL_GROUPS = 3;
    public static final int RESPONSE_TOP_N_SCORES_FOR_ALL_GROUPS_DETAILED = 4;
    public static final int RESPONSE_RANK_IN_GROUP = 5;
    public static final int RESPONSE_QUESTION = 6;
    /**
     * Equal to REQUEST_RETURN_RESOURCE_CHUNK; both are 10001.
     */
    public static final int RESPONSE_RESOURCE_CHUNK = 10001;
    public static final int RESPONSE_REGISTER_USER_OK = 1001;
    public static final byte FFRESULT_NODATA = 0;
    public static final byte FFRESULT_REGISTEROK = 1;
    public static final byte FFRESULT_GOTNEWS = 2;
    public static final byte FFRESULT_GOTLEVELS = 3;
    public static final byte FFRESULT_LEVELDLED = 4;
    public static final byte FFRESULT_UPLOAD_QUESTION = 5;
    public static final byte FFRESULT_HIGHSCORE_DONE = 6;
    /**
     * Numerically equal to RESPONSE_ERROR.
     */
    public static final byte FFRESULT_ERROR = -1;
    public static final byte FFMODE_REGISTER = 0;
    public static final byte FFMODE_GETNEWS = 1;
    public static final byte FFMODE_READNEWS = 2;
    public static final byte FFMODE_GETLEVELS = 3;
    public static final byte FFMODE_DLLEVEL = 4;
    public static final byte FFMODE_UPLOAD = 5;
    public static final byte FFMODE_ANSWER = 6;
    public static final byte FFMODE_HIGHSCORE = 7;
    public static final String RMS_DBNAME = "all";
    public static final String RMS_SMSNAME = "SMS";
    public static final String RMS_LEVELS_DBNAME = "levels";
    public static final String ENC_KEY = "ENC_KEY_PLACEHOLDER";
    /**
     * 16 is 1 << 4, the next bit after the setup flags above, so it does not overlap any of them
     * and still fits in a signed byte.
     */
    public static final byte RMS_SETUP_PLAYER_GOTNAME = 16;
    public static final byte RMS_NUM_HIGHSCORE = 10;
    public static final byte SKIRMISH_MODE_DEATHMATCH = 0;
    public static final byte SKIRMISH_MODE_CTF = 1;
    public static final byte SKIRMISH_MODE_DOMINATION = 2;
    public static final byte SKIRMISH_PLAYER_PLAYER = 0;
    public static final byte SKIRMISH_PLAYER_BOT = 1;
    /**
     * -1 marks an empty slot and fits in the byte array SKIRMISH_PLAYERS_TYPES alongside 0 and 1.
     */
    public static final byte SKIRMISH_PLAYER_NONE = -1;
    public static boolean LEVEL_INGAME;
    public static byte LEVEL_TYPE;
    public static byte LEVEL_GRADE;
    public static byte LEVEL_ENV;
    public static String LEVEL_NAME;
    public static String LEVEL_DESCRIPTION;
    public static String LEVEL_MAP;
    public static byte SKIRMISH_MODE;
    public static byte SKIRMISH_TIMER_MODE;
    public static byte SKIRMISH_C1_MODE;
    public static byte MENU_1;
    public static byte MENU_2;
    public static byte MENU_3;
    public static byte MENU_4;
    public static byte MENU_5;
    public static byte MENU_6;
    public static byte MENU_7;
    public static byte MENU_8;
    public static byte[] SKIRMISH_PLAYERS_TYPES;
    public static byte[][] SKIRMISH_PLAYERS_TYPES_ALL;
    public static long[] rms_highScores_skirmish;
    public static long[] rms_highScores_single;
    public static byte RMS_SETUP_SOUND_SETUP;
    public static byte RMS_SETUP_GFX_SETUP;
    public static String player_name;
    public static byte[] current_level, unLock_level, LEVEL_WINMENU, LEVEL_WINMENU1, LEVEL_WINMENU2;
    public static int levelk;
    public static byte selectedLevel;
    public static byte skirm_currentLevel;
    public static long newHighScore;
    public static boolean newHishScore_isSkirmish;
    public static boolean veryFirstBoot, splash_isSecond;
    public static byte[] menu_last_indexes;
    public static int[] oldPosY;
    public static boolean GOTNAME;
    public static int loadingCnt;
    public static byte LEVELS_MAX_LEVEL;
    public static boolean refresh_levels_a;
    public static boolean refresh_levels_b;
    public static String notToFree;
    public static boolean isFirst;
    public static boolean is_music;
    public static boolean isUrl;
    public static boolean isSave;
    public static boolean USE_CONNECTIVITY;
    public static boolean hadIntro;
    public static boolean first_launch;
    public static boolean createAProfile;
    public static boolean flashing_visible;
    public static boolean forceMenuFocus;
    public static long lastFlashTime;
    public static int buttonsCnt;
    public static int s_btnCnt;
    public static int cnt;
    public static int ingmcg;
    public static int player_type;
    public static int position;
    public static byte msg_id;
    public static boolean z_msg_btn;
    public static String z_msg_msg;
    public static String z_msg_title;
    public static DeviceUtils deviceScreen;
    /**
     * Blank static final: Java requires it to be assigned exactly once in a static initializer of
     * this class before initialisation completes.
     */
    private static final int[] keysRemap;
    private static final String[] cheats;
    private static StringBuffer keyCheats;
    public static byte MENU_INDEX;
    public static int OVERLAY_HEIGHT;
    public static boolean isOpenMainMenu;
    public static boolean isOpenMenuBoard;
    public static Image img_keys;
    public static Image ld0, ld1;
    static String[] smallJQSz;
    public static String[] strs;
    public static String[] strts;
    static int lineNum;
    public static boolean loadingk;
    /**
     * Static, so every caller reads from the same stream and shares its position.
     */
    public static DataInputStream is;
    public static boolean initialized;
    static int vol_num;
    /**
     * Face 64 is Font.FACE_PROPORTIONAL. These fonts are created during class initialisation, so
     * loading this class needs the MIDP font system available.
     */
    public static final Font largeFont = Font.getFont(64, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    /**
     * Plain style at the small size of the system face; it carries no bold style.
     */
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Same proportional face as largeFont, at the small size.
     */
    public static final Font titleFont = Font.getFont(64, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Blank static final, like keysRemap: it must be assigned exactly once during class
     * initialisation.
     */
    public static final byte[] lineFxFrames;
    public static final byte[] remapForChars;
    public static byte MENU_BUTTON_HEIGHT;
    public static byte MENU_TEXT_HEIGHT;
    public static boolean isIngame;
    public int amountOfPages;
    public static DeviceImage game_menu1[];
    public static DeviceImage bgImage;
    public static DeviceImage logo1;
    public static DeviceImage jryx;
    public static DeviceImage sjsz;
    public static DeviceImage sltj;
    public static DeviceImage szdw;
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
    public int firstIndex;
    public int fontHeight;
    public boolean isScroller;
    public long lastScrollerMove;
    public int menu_weapon_index;
    public int menu_level_index;
    public int menu_level_first_index;
    public int menu_main_index;
    public int menu_selButton;
    public int menu_btnVisible;
    public int menu_btnCtn;
    public int menu_firstBtn;
    public int menu_line;
    public String menu_curTitlePage;
    public byte menu_length;
    public String menu_strings[];
    public String menu_bigStrings[][];
    public int menu_colors[];
    public byte menu_types[];
    public int menu_num = 0;
    public DeviceImage menu_images[];
    public Image menu_QQ;
    public int oldRgbAlpha = 0;
    public int rgbAlpha = 0;
    public boolean menu_textmode;
    public int linesPerPage;
    public int currentPage;
    public int bgHeight;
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
    public short lineFxPos[];
    public byte lineFxLife[];
    public byte lineFxLifeAdder[];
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
    public boolean MENU_MODE_INGAME;
    public DeviceImage chars[];
    public boolean SMSVisible;
    public DeviceImage menuLogo;
    public static long lastLeftChange, lastRightChange;
    public static boolean currentLeft, currentRight;
    int dialogLB, dialogRB, dialogGL, dialogGBH, dialogBIndex, dialogDSJ;
    public static int adderX = -1;
    int[] leftBoard, rightBoard;
    int[] boardindex;
    int[] greenLineW;
    int[] greenBoardH;
    long lastBoardShow;
    Image[] imghelp;
    QYHelp qyhelp;
    public static boolean soft_left;
    public static boolean soft_right;
    public static Command nameOk;
    public static Command goBack;
    public static Command cx_back;
    public static Command cx_nameOk;
    public static Command cx_pwdOk;
    /**
     * Each Graphics is paired with the image declared just before it. Image.getGraphics draws into
     * that particular mutable image, so replacing the image needs a fresh Graphics.
     */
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
    /**
     * 26 entries, indices 0 to 25; an index of 26 or more throws ArrayIndexOutOfBoundsException.
     */
    public static String[] level_name = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "15", "15", "15", "15",};
    /**
     * Five names, indices 0 to 4.
     */
    public static String[] str_weapon = {"机关枪", "激光武器", "喷火器", "爆破弹", "榴弹炮"};

    public static long buy_nvincibleTime_1 = 0L;
    public static long buy_nvincibleTime_2 = 61600L;
    public static long buy_nvincibleTime_3 = 0L;
    public static int buy_nvincibleTime = 0;
    public static int buy_nvincibleTime_k = 0;

    Image img_sz, img_fhzcd, img_xz, img_zhang, img_di, img_bg, img_guan, img_wxz, img_wkq;

    public static byte GAME_GRADE = 0;

    public static boolean leftButton = true;
    public static boolean rightButton = true;
    public static long firstSplashTime;
    public static boolean isShow = true;

    public static int weaponBlock = 0;
    public static int alphaWidth = 70;
    /**
     * Each channel must stay within 0 to 255; a larger value spills into the neighbouring
     * channel's bits when the channels are shifted and combined below.
     */
    public static int A = 200, R = 0, G = 0, B = 0;
    /**
     * Computed once, when the class initialises, so later writes to A, R, G or B do not change it.
     * With A = 200 and the colour channels at 0 this is 200 << 24 = 0xC8000000, which as an int is
     * -939524096.
     */
    public static int argb = (A << 24) | (R << 16) | (G << 8) | B;
    public static int oldNormalAlpha = 0;

    public static byte DEFAULT_LIVES = 3;
    public static boolean CHEATMODE_UNLIMITEDLIVES = false;
    public static boolean CHEATMODE_ALLLEVELS = false;
    public static boolean CHEATMODE_MEGAWEAPON = false;
    public static boolean CHEATMODE_INVINCIBILITY = false;

}
