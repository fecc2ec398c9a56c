package com.briviro.hjdt;

import cn.cmgame.billing.api.GameInterface;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameStage implements Runnable, CommandListener {
    public static DeviceImage backBtn;
    public static DeviceImage bgImage;
    public static DeviceImage confirmBtn;
    public static DeviceUtils deviceScreen;
    public static Image imgMore;
    public static GameStage instance;
    public static DeviceImage[] main_menu;
    public static Image menu;
    public static DeviceImage musicVolume1, musicVolume2, musicVolume3;
    public static String[] strs;
    public static DeviceImage xz;
    // 当前游戏难度级别
    public static byte GAME_GRADE = 0;
    // 作弊（全解锁）
    public static boolean CHEATMODE_ALLLEVELS = false;

    /**
     * Despite the name, this is a plain, small system font.
     */
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final byte[] lineFxFrames = new byte[]{2, 2, 1, 0, 1, 2};

    public static byte MENU_BUTTON_HEIGHT = 18;
    public static byte MENU_TEXT_HEIGHT = 15;
    public static final byte[] remapForChars = new byte[]{1, 0, 2};
    public static byte MENU_INDEX = -1;
    public static int OVERLAY_HEIGHT = 14;
    public static boolean isUrl = false;
    public static boolean isSave = false;
    static int vol_num = 3;
    public static boolean USE_CONNECTIVITY = false;
    public static boolean hadIntro = true;
    /**
     * Ten high-score slots per mode.
     */
    public static long[] rms_highScores_skirmish = new long[10];
    public static long[] rms_highScores_single = new long[10];

    public static byte RMS_SETUP_SOUND_SETUP = 2;
    public static byte RMS_SETUP_GFX_SETUP = 8;
    public static byte CX_SETUP = 0;
    public static String CX_NAME = "";
    public static String CX_PWD = "";
    public static byte[] SKIRMISH_PLAYERS_TYPES = new byte[8];
    public static byte[][] SKIRMISH_PLAYERS_TYPES_ALL = new byte[3][8];

    public static byte[] current_level = new byte[3];
    public static byte[] unLock_level = new byte[3];
    public static byte[] LEVEL_WINMENU = new byte[]{6, 11, 17, 22, 27,};
    public static byte[] LEVEL_WINMENU1 = new byte[]{6, 11, 17, 22, 27,};
    public static byte[] LEVEL_WINMENU2 = new byte[]{6, 11, 17, 22, 27,};
    public static int levelk = 0;

    public static String player_name = "塔玛";
    public static boolean veryFirstBoot = true;
    public static boolean splash_isSecond = true;
    public static byte[] menu_last_indexes = new byte[72];
    public static int[] oldPosY = new int[36];
    public static boolean GOTNAME = true;
    public static int loadingCnt = 2;
    public static byte LEVELS_MAX_LEVEL = 28;
    public static boolean refresh_levels_a = true;
    public static boolean refresh_levels_b = true;
    public static String notToFree = "";
    public static boolean isFirst = true;
    /**
     * Read once when the class is initialised; later changes to the platform music setting are not
     * reflected here.
     */
    public static boolean is_music = GameInterface.isMusicEnabled();
    private static final int[] keysRemap = {8192, 4096, 2, 512, 8, 32, 16, 1024, 4, 2048};
    private static final String[] cheats = {"7266739", "847466", "43276924", "24267"};
    private static StringBuffer keyCheats = new StringBuffer();
    public static boolean isOpenMainMenu = true;
    public static boolean isOpenMenuBoard = true;
    public static Image ld0 = null, ld1 = null;
    static String[] smallJQSz = null;
    public static String[] strts = new String[]{"加强型武器有弹药量限制，要注意合理使用哦。",
            "坦克车爆炸时要注意提前脱离，免得车毁人亡哦。",
            "贴近敌人攻击会自动使用匕首，可以节约很多弹药哦。",
            "椰树上闪闪发光的地方，可是蕴藏着价值不菲的财宝和很多好东西哦。",
            "消灭已经出现的敌人再前进，稳扎稳打才是制胜之道。",
            "合理运用手雷，可以轻松杀死装甲强大的敌人哦。",};
    public static boolean loadingk = false;
    public static DataInputStream is = null;
    public static boolean initialized = true;

    public int scroller_currentPosY, scroller_destPosY;
    public String[] scroller_texts;
    public DeviceImage[] select;
    public DeviceImage[] select2;
    public int selectOffsetY;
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
    boolean isGQ = false;
    int gk_left = 0;
    int gk_right = 0;
    int gk_right_num = 6;
    int gk = 0;
    int gk_num = 0;
    int gk_cl_js = 0;
    int gk_cl = 5;
    int ms = 0;
    boolean isSZ = false;
    int sz_left = 0;
    int sz_right = 0;
    int sz = 0;
    int sz_num = 0;
    int set1 = 0;
    int set2 = 0;
    int set3 = 0;
    boolean isST = false;
    int st_left = 0;
    int st_right = 0;
    int st = 0;
    int st_num = 0;
    int set4 = 0;
    int set5 = 0;
    public byte mode = -1;
    public int lines_speed = 5;
    public int lines_direction = 1;
    public byte MENU_BORDER_TOP = 10;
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
    int ishelp = 500;
    Image[] img_newbg = new Image[2];
    boolean is_heng = true;
    int[][] indexXY = {{0, -3800}, {62, -4600}, {141, -3800}, {214, -3800}, {243, -380}, {280, -5100}, {255, -1370}, {0, -1108}, {162, -11800}, {231, -1180}, {255, -1180}, {103, -2000}, {184, -2000}, {229, -1100}, {229, -1420},
    };
    int[] menuSize = {11, 4};

    String[] str_help = {"[游戏玩法]\n\n触摸方向摇杆：进行移动人物\n\n触摸手雷图标：可以扔手雷\n\n触摸向上开枪图标：可使人物向上攻击\n\n触摸跳上/下战车图标：可以使人物从战车上跳出来，战车快爆炸时候一定要记得跳出来，无敌状态下战车爆炸也会使人物死亡",
            "[游戏关于]\n"};
    public int[] level_board_x = new int[5];
    public boolean is_gmcgk = false;
    public long temp = 0;
    public long temp1 = 1;
    public int num = 0;
    boolean isKeyLeft = false, isKeyRight = false;
    public Image guide;
    public int vWidth;
    public int vHeight;
    public DeviceImage imgygm;
    public DeviceImage[] shopBtns, shopIcons, shopStrs;
    public String[] shopDes;
    public boolean isSplash;
    public Image font;
    public int textOffsetY;
    public DeviceImage cdjt;
    public DeviceImage[] menu_arrows;


    public GameStage(byte mode_) {
        try {
            // On failure the error is only printed and guide stays null.
            guide = javax.microedition.lcdui.Image.createImage("/guide.png");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The static instance always refers to the most recently constructed stage.
        instance = this;
        // Screen size is copied once here; later changes to DeviceUtils are not picked up.
        vWidth = DeviceUtils.width;
        vHeight = DeviceUtils.height;

        if (CHEATMODE_ALLLEVELS) LEVELS_MAX_LEVEL = 28;

        // Connectivity is turned off if any of the three Main names is null, so later code can
        // rely on all three when the flag is true.
        if (USE_CONNECTIVITY && (Main.GAME_NAME == null || Main.PORTAL_NAME == null
                || Main.HIGHSCORE_URL == null)) USE_CONNECTIVITY = false;


        imgygm = new DeviceImage("ygm.png");
        shopBtns = new DeviceImage[5];
        shopBtns[0] = new DeviceImage("sd.png");
        shopBtns[1] = new DeviceImage("shop.png");
        shopBtns[2] = new DeviceImage("weapon.png");
        shopBtns[3] = new DeviceImage("shopbg.png");
        shopBtns[4] = new DeviceImage("shopbg1.png");
        // Shop slot count; shopDes has exactly nine entries, and images shop0..shop8.png and
        // shopstr0..shopstr8.png are loaded for them.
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
        // Must stay before the switch: both thread-starting branches hand this object to a new
        // thread, which can read mode at once.
        mode = mode_;
        switch (mode_) {
            case -2:
            case -1:
                loadingCnt = 0;
                // Picks one tip at random, index 0..strts.length-1, and wraps it at width 470 in
                // boldFont, splitting on newlines.
                strs = GameStage.parseTxt(strts[new Random().nextInt(strts.length)], 470, GameStage
                        .boldFont, '\n');
                isSplash = true;
                // The loader thread is started only after mode, strs and isSplash are set, so it
                // sees the splash state from its first step.
                new Thread(this).start();
                break;
            case 1:
                System.out.println("MODE_PRELOAD.............................");
                new Thread(this).start();
                break;
            case 2:
                resetLevels(true);
                DeviceImage.loadMenu();
                try {
                    this.font = Image.createImage("/font.png");
                    // Centres text vertically in a menu button, e.g. (18 - 12) >> 1 = 3 for a
                    // 12-pixel font.
                    this.textOffsetY = (MENU_BUTTON_HEIGHT - boldFont.getHeight()) >> 1;
                    // Only bgImage gates these six loads, so they run once per process;
                    // loadMenuMemoryChange checks the volume group separately through
                    // musicVolume1.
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

                lines_init(3);

                glCache();
                // Reuses an existing Music object by re-initialising it instead of creating a
                // second one; deviceScreen must already be set before mode 2.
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
        // Integer division: num 10 gives 13 at grade 0, 10 at grade 1 and 7 at grade 2; values
        // below 3 never change.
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
     * Grade 0, and any unknown grade, give 4000; grade 1 gives 2000; grade 2 gives 0.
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
     * Lazily reloads released menu images; musicVolume1 alone gates the group of six, so they are
     * assumed to be freed and loaded together.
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

}
