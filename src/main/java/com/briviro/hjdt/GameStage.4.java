package com.briviro.hjdt;

import cn.cmgame.billing.api.GameInterface;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.briviro.core123.QYHelp;

public class GameStage implements Runnable, CommandListener
{
    public static DeviceUtils deviceScreen;

    public int menu_selButton;

    public int menu_main_index;

    public int menu_weapon_index;

    public long temp;

    /** 闪光时间 */
    public static long lastFlashTime;

    public static DeviceImage logo1;

    public static DeviceImage paihb1;

    public static boolean flashing_visible;

    public static boolean is_music;

    public static Image menu;

    public static SMS sms;

    public static DeviceImage[] main_menu;

    public static long firstSplashTime;

    public static boolean splash_isSecond;

    public static int levelk;

    /** 加载计数 */
    public static int loadingCnt;

    public byte menu_curIndex;

    public byte mode;

    private int flag = -1;

    public static byte[] SKIRMISH_PLAYERS_TYPES;

    public int num;

    static String smallJQSz[];

    public static byte current_level[];

    public static byte LEVEL_WINMENU[];

    public static byte LEVEL_WINMENU1[];

    public static byte LEVEL_WINMENU2[];

    boolean isGQ;

    public boolean readyToDraw;

    /** SplashScreen */
    public boolean splashVisible;

    int gk_left;

    int gk_right;

    int gk;

    public int vWidth;

    public int vHeight;

    public long tickTime;

    public boolean SMSVisible;

    public boolean MENU_MODE_INGAME;

    public boolean wasHidden;

    int sz;

    public int lines_speed;

    public int lines_direction;

    /** 移动节点 - X方向移动速度 */
    public byte[] linesFxXSpeed;

    /** 移动节点 - 生命值递减速度 */
    public byte[] lineFxLifeAdder;

    /** 移动节点 - 坐标(x, y) */
    public short[] lineFxPos;

    /** 移动节点 - 剩余生命值 */
    public byte[] lineFxLife;

    public static boolean hadIntro;

    public static GameStage instance;

    /** 帮助类 */
    QYHelp qyhelp;

    int gk_num;

    int gk_cl;

    int gk_right_num;

    public static final void rms_smswrite()
    {
        RecordStore rs = null;
        System.out.println("rms_smswrite -------------------:");
        try
        {
            byte[] aByteArray;
            rs = RecordStore.openRecordStore("SMS", true);
            aByteArray = rms_sms_getData();
            // SMS data is a single record, always at ID 1 once added.
            if (rs.getNumRecords() == 0)
            {
                rs.addRecord(aByteArray, 0, aByteArray.length);
            }
            else
            {
                rs.setRecord(1, aByteArray, 0, aByteArray.length);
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
            catch (Exception _nasty)
            {
            }
        }
    }

    public static final void rms_smsread()
    {
        RecordStore rs = null;
        try
        {
            // Passing false makes the open fail when the store does not exist. The catch then
            // writes the current SMS data, so the first run creates the store.
            rs = RecordStore.openRecordStore("SMS", false);
            if (rs == null)
            {
                throw new Exception();
            }
            // An empty store leaves the in-memory SMS state as it is.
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
            catch (Exception _nasty)
            {
            }
            rms_smswrite();
        }
    }

    /** 保存全局、高分和菜单数据 */
    public static final void rms_write()
    {
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore("all", true);
            byte[] aByteArray;
            // The store holds four records in a fixed order: global data, the two high score
            // tables (false, then true) and menu data. When the count is anything but 4, all four
            // are appended in that order; otherwise they are overwritten in place as IDs 1 to 4,
            // which match the add order in a fresh store.
            if (rs.getNumRecords() != 4)
            {
                aByteArray = rms_global_getData();
                rs.addRecord(aByteArray, 0, aByteArray.length);
                aByteArray = rms_hs_getData(false);
                rs.addRecord(aByteArray, 0, aByteArray.length);
                aByteArray = rms_hs_getData(true);
                rs.addRecord(aByteArray, 0, aByteArray.length);
                aByteArray = rms_menu_getData();
                rs.addRecord(aByteArray, 0, aByteArray.length);
            }
            else
            {
                aByteArray = rms_global_getData();
                rs.setRecord(1, aByteArray, 0, aByteArray.length);
                aByteArray = rms_hs_getData(false);
                rs.setRecord(2, aByteArray, 0, aByteArray.length);
                aByteArray = rms_hs_getData(true);
                rs.setRecord(3, aByteArray, 0, aByteArray.length);
                aByteArray = rms_menu_getData();
                rs.setRecord(4, aByteArray, 0, aByteArray.length);
            }
            rs.closeRecordStore();
            return;
        }
        catch (Exception e)
        {
            // A failed save only closes the store and is otherwise silent; nothing reports it to
            // the caller.
            try
            {
                if (rs != null)
                {
                    rs.closeRecordStore();
                }
            }
            catch (Exception _nasty)
            {
            }
        }
    }

    public static byte skirmish_getPlayerType(int playerNumber)
    {
        // Always returns -1, whatever the player number.
        return -1;
    }

    public static String skirmish_getPlayerName(int playerNumber,
            boolean withExtention)
    {
        // SKIRMISH_PLAYERS_TYPES holds two bytes per player: idx at 2n and level at 2n + 1. The
        // method returns null for every player, but an out-of-range playerNumber still throws
        // here.
        byte idx = SKIRMISH_PLAYERS_TYPES[(playerNumber * 2)];
        byte level = SKIRMISH_PLAYERS_TYPES[(playerNumber * 2 + 1)];
        return null;
    }

    public static byte skirmish_getPlayerFace(int playerNumber)
    {
        byte idx = SKIRMISH_PLAYERS_TYPES[(playerNumber * 2)];
        byte level = SKIRMISH_PLAYERS_TYPES[(playerNumber * 2 + 1)];
        // idx -1 marks an empty slot, reported as face -1 here and as an empty description below.
        if (idx == -1)
        {
            level = -1;
        }
        return level;
    }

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

    protected void pointerDragged(int x, int y)
    {
        if (menu_curIndex == 11)
        {
            qyhelp.pointerDragged(x, y);
        }
    }

    public boolean getPointer(int x, int y, int x1, int y1, int w1, int h1)
    {
        // Edges are inclusive, so a hit region spans w1 + 1 by h1 + 1 pixels.
        if ((x >= x1) && (x <= x1 + w1) && (y >= y1) && (y <= y1 + h1))
        {
            return true;
        }
        return false;
    }

    protected void pointerPressed(int x, int y)
    {
        /* 选择难度 */
        if (menu_curIndex == 1)
        {
            if (x > 100 && x < 205 && y > 143 && y < 210)
            {
                System.out.println("简单");
                // The first tap on a button selects it, and a second tap on the same button
                // confirms with 64 and fixes levelk.
                if (menu_selButton == 0)
                {
                    DeviceUtils.inputBuffer = 64;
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
                    DeviceUtils.inputBuffer = 64;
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
                    DeviceUtils.inputBuffer = 64;
                    levelk = 2;
                }
                else
                {
                    menu_selButton = 2;
                }
            }
        }
        /* 选择关卡 */
        if (menu_curIndex == 2)
        {
            if (x > 80 && x < 155)
            {
                /* 向下翻页 */
                if (y > 198 && y < 233)
                {
                    // At the first or last page the tap returns at once, so gk_left and isGQ keep
                    // their values.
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
                    DeviceUtils.inputBuffer = 4;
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
                    DeviceUtils.inputBuffer = 2;
                }
            }
            else if (x > 240 && x < 335)
            {
                System.out.println("关卡选择");
                // Pages 0 and 2 start their rows at y 55, all other pages at y 72. Rows are 37 px
                // apart and each has a 30 px hit band.
                if (gk_num != 0 && gk_num != 2)
                {
                    for (int i2 = 0; i2 < gk_right_num; i2++)
                    {
                        if (y > 72 + i2 * 37 && y < 102 + i2 * 37)
                        {
                            int winMenuLevel = 0;
                            // Page 0 has no offset, which is why the LEVEL_WINMENU tables are read
                            // at gk_num - 1. levelk picks the table: 0, 1 or 2, as set on the
                            // difficulty screen.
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
                            // A row is tappable only when its level number (page offset plus row
                            // plus one) is at most one past current_level for this difficulty. For
                            // example, on page 0 the offset is 0, so with current_level[levelk] =
                            // 2 rows 0, 1 and 2 (levels 1 to 3) accept a tap and row 3 does not.
                            if (winMenuLevel + i2 + 1 <= current_level[levelk] + 1)
                            {
                                gk = gk_left;
                                isGQ = true;
                                gk_right = i2;
                                DeviceUtils.inputBuffer = 64;
                            }
                        }
                    }
                }
                else
                {
                    for (int i2 = 0; i2 < gk_right_num; i2++)
                    {
                        if (y > 55 + i2 * 37 && y < 85 + i2 * 37)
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
                            if (winMenuLevel + i2 + 1 <= current_level[levelk] + 1)
                            {
                                gk = gk_left;
                                isGQ = true;
                                gk_right = i2;
                                DeviceUtils.inputBuffer = 64;
                                flag = -1;

                            }
                        }
                    }

                }
            }
        }

        if (menu_curIndex == 33 && DeviceUtils.shopxjk)
        {
            if (getPointer(x, y, 0, 290, 50, 30))
            {
                DeviceUtils.inputBuffer = 64;
            }
            else if (getPointer(x, y, 430, 290, 50, 30))
            {
                DeviceUtils.inputBuffer = 128;
            }

            for (int i3 = 0; i3 < 3; i3++)
            {
                if (getPointer(x, y, 90 + i3 * 119, 90, 65, 71))
                {
                    if (menu_weapon_index != i3)
                    {
                        menu_weapon_index = i3;
                    }
                    else
                    {
                        DeviceUtils.inputBuffer = 64;
                    }
                }
            }
        }
        else if (menu_curIndex == 32 && DeviceUtils.shopxjk)
        {
            if (getPointer(x, y, 0, 290, 50, 30))
            {
                DeviceUtils.inputBuffer = 64;
            }
            else if (getPointer(x, y, 430, 290, 50, 30))
            {
                menu_init((byte) 0, false);
                DeviceUtils.shopxjk = false;
            }

            // Slots 0 to 2 form the top row at y 67 and slots 3 to 5 the bottom row at y 152, 119
            // px apart. As on other screens, the first tap selects and a repeat tap confirms.
            for (int i3 = 0; i3 < 6; i3++)
            {
                if (i3 < 3)
                {
                    if (getPointer(x, y, 90 + i3 * 119, 67, 65, 71))
                    {
                        if (menu_selButton != i3)
                        {
                            menu_selButton = i3;
                        }
                        else
                        {
                            DeviceUtils.inputBuffer = 64;
                        }
                    }
                }
                else if (getPointer(x, y, 90 + (i3 - 3) * 119, 152, 65, 71))
                {
                    if (menu_selButton != i3)
                    {
                        menu_selButton = i3;
                    }
                    else
                    {
                        DeviceUtils.inputBuffer = 64;
                    }
                }
            }
        }
        else
        {
            if (menu_curIndex == 20)
            { // 20 -- 音量调整
                if (y > 120 && y < 160)
                {
                    if (x > 280 && x < 320)
                    {
                        DeviceUtils.inputBuffer = 16;
                        System.out.println("加大-");
                    }
                    if (x > 192 && x < 227)
                    {
                        DeviceUtils.inputBuffer = 8;
                        System.out.println("减小-");
                    }
                }
            }
            else if (menu_curIndex == 0)
            { // 0 -- 主菜单
                // Opening the shop preselects slot 1 and is skipped in demo mode.
                if (getPointer(x, y, 420, 0, 60, 60) && !DeviceUtils.is_demo)
                {
                    DeviceUtils.shopxjk = true;
                    menu_selButton = 1;
                    menu_init((byte) 32, false);
                }
                if (getPointer(x, y, 20, 280, 80, 40))
                {
                    menu_main_index = 2;
                    DeviceUtils.inputBuffer = 64;
                    return;
                }
                // This button consumes the tap without any action.
                if (getPointer(x, y, 200, 270, 80, 40))
                {
                    return;
                }
                if (getPointer(x, y, 380, 280, 80, 40))
                {
                    menu_main_index = 0;
                    DeviceUtils.inputBuffer = 64;
                    return;
                }
                if (getPointer(x, y, 420, 80, 60, 40))
                {
                    // Music and effects are switched together, between 100 and 0.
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
                // Every main menu tap returns here, so the soft key checks below never apply to
                // menu 0.
                return;
            }
            /** MENU_MODE_INGAME 左软键点击 */
            if (MENU_MODE_INGAME || menu_curIndex == 15 || menu_curIndex == 1
                    || menu_curIndex == 20 || menu_curIndex == 21)
            {
                if (x < 40 && y > 280)
                {
                    DeviceUtils.inputBuffer = 64;
                    System.out.println("左软键");
                }
            }
            /** MENU_MODE_INGAME 右软键点击 */
            if (MENU_MODE_INGAME || menu_curIndex == 15 || menu_curIndex == 2
                    || menu_curIndex == 1 || menu_curIndex == 12
                    || menu_curIndex == 21)
            {
                // 右软键
                if (x > 440 && y > 280)
                {
                    DeviceUtils.inputBuffer = 128;
                    System.out.println("右软键");
                }
            }
            // 11 -- 帮助信息
            if (menu_curIndex == 11)
            {
                qyhelp.pointerPressed(x, y);
                // 左上角退出
                if (getPointer(x, y, 0, 0, 50, 50))
                {
                    DeviceUtils.inputBuffer = 128;
                    System.out.println("退出帮助信息");
                }
            }
        }
    }

    protected void pointerReleased(int x, int y)
    {
        if (menu_curIndex == 11)
        {
            qyhelp.pointerReleased(x, y);
        }
        // Unless is_chumo is set, a tap's input lasts only from press to release.
        if (!DeviceUtils.is_chumo)
        {
            DeviceUtils.inputBuffer = 0;
        }
    }

    public static void releaseMainMenu()
    {
        // Clearing these references lets the menu images be collected before freeMenuMemoryChange
        // runs.
        menu = null;
        main_menu = null;
        paihb1 = null;
        freeMenuMemoryChange();
    }

    /** 移动节点 - 初始化 */
    public void lines_init(int amount)
    {
        // Positions are interleaved: x at 2i and y at 2i + 1, hence twice the amount.
        lineFxPos = new short[amount << 1];
        lineFxLife = new byte[amount];
        lineFxLifeAdder = new byte[amount];
        linesFxXSpeed = new byte[amount];
    }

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
            if (mode == 3)
            {
                // The 0x40 and 0x80 bits are the values 64 and 128 that the confirm and right soft
                // key taps write into inputBuffer.
                if ((DeviceUtils.inputBuffer & 0x40) != 0)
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
                if ((DeviceUtils.inputBuffer & 0x80) != 0)
                {
                    Main.quit();
                }
            }
            if (mode == 1)
            {
                deviceScreen.repaintAll();
            }
            else if (mode != -1 && mode != -2)
            {
                if (mode == 2)
                {
                    menu_tick();
                    lines_tick(false);
                    // readyToDraw turns true only when loadingCnt is exactly 180, and smallJQSz is
                    // released at the same moment.
                    if (loadingCnt == 180)
                    {
                        readyToDraw = true;
                        if (smallJQSz != null)
                        {
                            smallJQSz = null;
                        }
                    }
                }
                if (mode == -3)
                {
                    // tickTime advances by REFRESH_DELAY per tick rather than by wall clock, so
                    // the blink rate follows the tick count. If REFRESH_DELAY were 50, visibility
                    // would flip every 5 ticks, once the gap reaches 250 and so passes 200.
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
                // hadIntro is static, so the (2, true) stage is built only once per run. It
                // inherits wasHidden from the stage it replaces.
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
                    // This sets mode 1 on whichever stage is current and repaints it before the
                    // new menu stage replaces it.
                    deviceScreen.currentGameStage.mode = 1;
                    deviceScreen.repaintAll();
                    deviceScreen.currentGameStage = new GameStage((byte) 2);
                }
            }
        }
    }

    /** 移动节点 - 更新 */
    public final void lines_tick(boolean addSpeed)
    {
        for (int i = 0; i < lineFxLife.length; i++)
        {
            // A life of 0 marks a free slot, which is respawned at 0x7f with a random position.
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
                // Without addSpeed the node does not move sideways. The first respawn forces
                // lines_speed to 1 and lines_direction to 0, so the product stays 0 until
                // lines_direction is set elsewhere.
                linesFxXSpeed[i] = (addSpeed ? (byte) (lines_direction * (MovingObject
                        .randAbs(lines_speed) + lines_speed)) : 0);
            }
            else
            {
                lineFxPos[(i << 1)] -= linesFxXSpeed[i];
                lineFxLife[i] -= lineFxLifeAdder[i];
                // The subtraction can go below zero, and clamping to 0 makes the slot respawn on
                // the next tick.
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
        g.setColor(color1);
        // The outline is drawn four times, one pixel off in each direction, in color1, with color2
        // on top. The whole text sits one pixel right and down from (x, y).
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
        int ri = w1 * h1;
        int rgb[] = new int[ri];
        int color = 0x000000;
        for (int i = 0; i < rgb.length; i++)
        {
            // Only the low 8 bits of alpha survive the shift. For example, alpha 128 gives
            // 0x80000000, half-transparent black. The buffer is allocated on every call, and a
            // zero width or height draws nothing.
            rgb[i] = alpha << 24 | color;
        }
        g.drawRGB(rgb, 0, w1, x, y, w1, h1, true);
    }

    /** 自动断句 */
    public void drawStringK(Graphics g, int x, int y, int side_width,
            int side_height, int width, int height, int sz_k, String str,
            Font font)
    {
        g.setClip(x, y, side_width, side_height);
        // A string that fits within side_width draws nothing here. Lines are placed from sz_k,
        // while y only positions the clip.
        if (font.stringWidth(str) > side_width)
        {
            int cWidth = font.substringWidth(str, 0, 1);
            int cHight = font.getHeight();
            // Characters per line come from the width of the first character only, so this assumes
            // equal-width glyphs. For example, with a total of 250, side_width 100 and a first
            // character 10 wide: num is 10 and r is 2, giving three lines at 0 to 9, 10 to 19, and
            // 20 to the end.
            int num = side_width / cWidth;
            int total = font.stringWidth(str);
            int r = total / side_width;
            for (int p = 0; p <= r; p++)
            {
                if (p < r)
                {
                    // 20 is TOP | LEFT.
                    g.drawSubstring(str, p * num, num, x, sz_k + p * cHight,
                            20);
                }
                else
                {
                    g.drawSubstring(str, p * num, str.length() - p * num, x,
                            sz_k + p * cHight, 20);
                }
            }
        }
        g.setClipOver();
    }
}
