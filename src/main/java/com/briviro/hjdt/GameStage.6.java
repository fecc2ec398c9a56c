package com.briviro.hjdt;
import javax.microedition.lcdui.CommandListener;

/**
 * Per-tick menu logic. Settings kept in static fields are shared by all instances, so they outlive
 * each new GameStage. Per-menu cursor state is kept in instance fields.
 */
public class GameStage
        implements Runnable, CommandListener {

    public static OObject LEVELS_SKIRMISH_name;
    public static byte LEVEL_TYPE;
    public static byte MENU_1;
    public static byte MENU_2;
    public static byte MENU_3;
    public static byte MENU_4;
    public static byte MENU_5;
    public static byte PLAYER_LIVES;
    public static byte SKIRMISH_C1_MODE;
    public static byte SKIRMISH_MODE;
    public static byte SKIRMISH_TIMER_MODE;
    public static boolean createAProfile;
    public static DeviceUtils deviceScreen;
    public static boolean first_launch;
    public static boolean hsShouldHaveBack;
    public static GameStage instance;
    public static boolean isIngame;
    public static boolean is_tcyx;
    public static int player_type;
    public static int s_btnCnt;
    public static byte selectedLevel;
    public static byte skirm_currentLevel;
    public static SMS sms;
    public static SMS sms_gameMode;
    public static SMS sms_level;
    public static boolean soft_left;
    public static int weaponBlock = 0;
    public static byte GAME_GRADE = 0;
    public static byte DEFAULT_LIVES = 3;
    public static boolean CHEATMODE_INVINCIBILITY = false;
    static int vol_num;
    /**
     * This is the working copy of the player types. SKIRMISH_PLAYERS_TYPES_ALL keeps one saved row
     * per SKIRMISH_MODE 0..2, and rows are copied both ways by System.arraycopy using this array's
     * length.
     */
    public static byte[] SKIRMISH_PLAYERS_TYPES;
    public static byte[][] SKIRMISH_PLAYERS_TYPES_ALL;
    public static byte[] current_level;
    public static byte[] unLock_level;
    /**
     * These are running level totals per row, one table for each levelk value 0..2.
     */
    public static byte[] LEVEL_WINMENU;
    public static byte[] LEVEL_WINMENU1;
    public static byte[] LEVEL_WINMENU2;
    public static int levelk;
    public boolean MENU_MODE_INGAME;
    public boolean SMSVisible;
    public int amountOfPages;
    public int currentPage;
    public int firstIndex;
    public boolean hs_mode_single;
    public int hs_offset;
    public boolean isScroller;
    public int menu_btnCtn;
    public int menu_btnVisible;
    public byte menu_length;
    public int menu_level_index;
    public int menu_line;
    public int menu_main_index;
    public int menu_selButton;
    public String[] menu_strings;
    public byte[] menu_types;
    public int menu_weapon_index;
    public int overlay_destWidth;
    public int overlay_destY;
    public int overlay_posY;
    public long tickTime;
    public boolean weapon_selected_tip;
    public byte z_menu_skirm5_curPlayer;
    private int flag = -1;
    boolean isChangeLevel = true;
    int rw_num;
    boolean isJQ;
    boolean stjs;
    boolean jq;
    boolean isGQ;
    int gk_left;
    int gk_right;
    int gk_right_num;
    int gk;
    int gk_num;
    int gk_cl_js;
    int ms;
    boolean isSZ;
    int sz_left;
    int sz_right;
    int sz;
    int set1;
    int set2;
    int set3;
    boolean isST;
    int st_left;
    int st_right;
    int st;
    int set4;
    int set5;
    public byte mode;
    public byte menu_curIndex;
    public int overlay_curWidth;
    int[] level_board_x;
    public boolean is_gmcgk;
    public long temp;
    public long temp1;
    public int num;
    boolean isKeyLeft;
    boolean isKeyRight;

    /**
     * Reads DeviceUtils.inputBuffer once into input. Bits 2 and 4 step the selection back and
     * forward, 8 and 16 are left and right, 32 and 64 select, and 128 goes back.
     */
    public void menu_tick() {
        // -1 means no menu has been built yet. The first call after launch only clears
        // first_launch; later calls build menu 0.
        if(menu_curIndex == -1){
            if(first_launch){
                first_launch = false;
            } else {
                menu_init((byte)0, false);
            }
        }
        if(menu_curIndex == 2)
        {
            // level_board_x entries slide toward 0 by 6 a tick and snap to 0 once they are no
            // longer positive. For example 20 goes 14, 8, 2, -4, then 0.
            for(int i = 0; i < 5; i++)
                if(level_board_x[i] > 0)
                    level_board_x[i] -= 6;
                else
                    level_board_x[i] = 0;

        }
        boolean isAllfinish = true;
        if(isAllfinish)
        {
            // hs_offset moves by 4 each tick while menu 18 is open, with no limit here.
            if(menu_curIndex == 18)
                hs_offset -= 4;

            int input = DeviceUtils.inputBuffer;
            if((input & 4) != 0) {
                // vol_num cycles 0..3 on every bit-4 press in every menu, e.g. 3 goes to 0.
                if (vol_num >= 3) {
                    vol_num = 0;
                } else {
                    vol_num++;
                }
                if (!stjs) {
                    if (!isJQ) {
                        // This tests the selection before it is advanced below. rw_num tops out at
                        // 2, or at 3 while stjs is set, and it does not move while isJQ is set
                        // without stjs.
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
                // Menus 32 and 33 use two rows of three, so bit 4 jumps between rows instead of
                // stepping. With menu_btnCtn 6, button 1 goes to 4 and 4 goes back to 1.
                if (menu_curIndex != 32 && menu_curIndex != 33) {
                    // Bit 4 wraps from the last button to 0. Menu 20 stops at its last button
                    // instead.
                    if (menu_selButton != menu_btnCtn - 1) {
                        menu_selButton++;
                    } else if (menu_curIndex != 20) {
                        menu_selButton = 0;
                    }
                } else {
                    if (menu_line == 1)
                        return;
                    if (menu_selButton + 3 > menu_btnCtn - 1)
                        menu_selButton -= 3;
                    else menu_selButton += 3;
                }
                // Only the shared buffer is cleared. The local input still holds the bits, so
                // every later check in this same tick still sees the press.
                DeviceUtils.inputBuffer = 0;
                // firstIndex moves the visible window by one when the selection passes past its
                // end.
                if (menu_selButton > firstIndex + menu_btnVisible) {
                    firstIndex++;
                }

                // Per-menu caps are applied after the wrap. Menus 1, 2, 3, 34 and 35 stop at 2,
                // menu 0 at 3, and menus 17 and 20 at 1, so a longer menu_btnCtn does not let the
                // selection go past these.
                if (menu_selButton > 2 && menu_curIndex == 1) {
                    menu_selButton = 2;
                } else if (menu_selButton > 3 && menu_curIndex == 0) {
                    menu_selButton = 3;
                }else if (menu_selButton > 1 && (menu_curIndex == 17||menu_curIndex == 20)) {
                    menu_selButton = 1;
                } else if (menu_selButton > 2 && menu_curIndex == 2) {
                    menu_selButton = 2;
                } else if (menu_selButton > 2 && menu_curIndex == 3) {
                    menu_selButton = 2;
                }else if (menu_selButton > 2 && menu_curIndex == 34) {
                    menu_selButton = 2;
                }else if (menu_selButton > 2 && menu_curIndex == 35) {
                    menu_selButton = 2;
                }
            }
            if((input & 2) != 0) {
                // This is the reverse cycle of vol_num, where 0 goes to 3.
                if (vol_num <= 0) {
                    vol_num = 3;
                } else {
                    vol_num--;
                }
                // rw_num steps down only when the selection was 0 before the move, and any value
                // below 3 clears jq again.
                if (menu_selButton == 0) {
                    if (rw_num > 0)
                        rw_num--;

                    if (rw_num < 3)
                        jq = false;
                }
                // Bit 2 wraps from 0 to the last button, except in menu 20. In menus 32 and 33 it
                // makes the same jump of three as bit 4.
                if (menu_curIndex != 32 && menu_curIndex != 33) {
                    if (menu_selButton != 0)
                        menu_selButton--;
                    else if (menu_curIndex != 20)
                        menu_selButton = menu_btnCtn - 1;
                } else {
                    if (menu_selButton + 3 > menu_btnCtn - 1)
                        menu_selButton -= 3;
                    else menu_selButton += 3;
                }
                DeviceUtils.inputBuffer = 0;
                if(menu_selButton < firstIndex)
                    firstIndex--;

            }
            if((input & 2) != 0) {
                if (rw_num > 0) {
                }
            }else if((input & 4) != 0) {
                if (!stjs) {
                    if (rw_num < 2) {
                    }
                }else{
                    if (rw_num < 3) {
                    }
                }
            }
            if (menu_curIndex == 2) {
                if (isGQ) {
                    if((input & 2) != 0) {
                        if (gk_num == gk_cl_js)
                            return;
                        // gk_right wraps using the row width from an earlier tick, because
                        // gk_right_num is refreshed only further down, after the move. Once gk_num
                        // equals gk_cl_js, a move press ends the whole tick here.
                        if (gk_right == 0) {
                            gk_right = gk_right_num - 1;
                        } else {
                            gk_right--;
                        }
                    }else if((input & 4) != 0) {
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
                                // LEVEL_WINMENU tables hold running totals, so the entry before
                                // row gk_num is the index of that row's first level. With a table
                                // starting 5, 12, column 2 of row 1 gives menu_level_index 5 + 2 =
                                // 7.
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
                    menu_level_index = (gk_right + fn);
                }

                if (input != 0) {
                    switch (levelk) {
                        case 0:
                            // Row width is the difference of two running totals; row 0 uses the
                            // first total as it stands. With a table starting 5, 12, row 0 has 5
                            // levels and row 1 has 7. Any levelk outside 0..2 leaves gk_right_num
                            // unchanged.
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
                // Bit 8 returns focus to the row column. Bit 16 enters a row only while gk_num is
                // at most gk_cl_js, and starts on its first level.
                if((input & 8) != 0) {
                    System.out.println("向左....");
                    gk_left = sz;
                    isGQ = false;
                }else if((input & 16) != 0) {
                    System.out.println("向右....");
                    if (gk_num <= gk_cl_js) {
                        gk = gk_left;
                        isGQ = true;
                        gk_right = 0;
                    }
                }
            }
            // Menu 34 skips everything up to the settings block at the end of the method.
            if (menu_curIndex != 34) {
                if (menu_curIndex == 35) {
                    System.out.println("游戏开始");
                    boolean enter = false;
                    if((input & 64) != 0) {
                        enter = true;
                    }
                    // isST means the right column has focus. st_right only takes 0 or 1, and
                    // st_left takes 0..2, where entry 2 is the start entry.
                    if (isST) {
                        if ((input & 2) != 0) {
                            if (st_right != 0) {
                                st_right--;
                            }
                        } else if ((input & 4) != 0) {
                            if (st_right < 1) {
                                st_right++;
                            }
                            if (st_right > 1) {
                                st_right = 1;
                            }
                        } else if((input & 32) != 0) {
                            DeviceUtils.inputBuffer = 0;
                            // st picks which setting receives st_right. Committing st 1 folds set4
                            // and set5 into a player index 0..3: set4 1 with set5 0 gives 2.
                            switch (st) {
                                case 0:
                                    set4 = st_right;
                                    break;
                                case 1:
                                    set5 = st_right;
                                    rw_num = 0;
                                    if (set4 == 0)
                                        z_menu_skirm5_curPlayer =  (byte)(set5 == 0 ? 0 : 1);
                                    else
                                        z_menu_skirm5_curPlayer =  (byte)(set5 == 0 ? 2 : 3);
                                    // stjs raises the rw_num limit from 2 to 3. Clearing it also
                                    // clears jq, so no old jq survives the lower limit.
                                    if(st_right == 1){
                                        stjs = true;
                                    } else {
                                        stjs = false;
                                        jq = false;
                                    }
                                    menu_init((byte)3, false);
                                    break;
                            }
                        }
                    } else {
                        if ((input & 2) != 0) {
                            if (st_left != 0) {
                                st_left--;
                            }
                        } else if ((input & 4) != 0) {
                            if (st_left < 2) {
                                st_left++;
                            }
                            if (st_left > 2) {
                                st_left = 2;
                            }
                        }
                    }
                    // Because input is the local copy, a bit-32 press committed above also lands
                    // here. That resets st_right to 0 and keeps the right column focused.
                    if (st_left != 2) {
                        if((input & 8) != 0) {
                            st_left = st;
                            isST = false;
                        } else if((input & 16) != 0) {
                            st_right = 0;
                            st = st_left;
                            isST = true;
                        } else if((input & 32) != 0) {
                            st_right = 0;
                            st = st_left;
                            isST = true;
                        }
                    } else {
                        if((input & 32) != 0) {
                            enter = true;
                        }
                    }
                    // Bit 64 always starts, and bit 32 starts only on left entry 2. The working
                    // player types are saved into the slot of SKIRMISH_MODE before the new stage
                    // is built.
                    if(enter){
                        System.arraycopy(SKIRMISH_PLAYERS_TYPES, 0,
                                SKIRMISH_PLAYERS_TYPES_ALL[SKIRMISH_MODE], 0,
                                SKIRMISH_PLAYERS_TYPES.length);
                        PLAYER_LIVES = DEFAULT_LIVES;
                        LEVEL_TYPE = 1;
                        // Skirmish levels follow the first 28 level indexes, so skirm_currentLevel
                        // 2 starts level 30.
                        selectedLevel = (byte)(skirm_currentLevel + 28);
                        MovingObject.resetAllStatistics();
                        InGame.tryTime = System.currentTimeMillis();
                        System.out.println("试玩计时：InGame.tryTime<>"+InGame.tryTime);
                        // Replacing the stage leaves the static fields of this class as they are,
                        // so settings chosen here carry into the new GameStage.
                        deviceScreen.currentGameStage = new GameStage((byte)1);
                    }
                }
                overlay_posY = goToPosition(overlay_posY, overlay_destY, 8);
                // This is the result tally. Every 500 ms temp counts one step toward playerRenzhi,
                // and playerScore is set to temp * 10000 (3 gives 30000). After that, temp1 climbs
                // 6345 a tick and is then clamped to the exact sum.
                if ((menu_curIndex == 16) && (!InGame.wasEndLoadGame)) {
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

                int menu_realIndex = -1;
                s_btnCnt = -1;
                // Finds the menu entry behind the selected button by counting only entries of type
                // 1 or 2. Setting i to menu_length ends the loop. With types {0,1,1,2} and button
                // 2, menu_realIndex is 3 and isScroller is true. If nothing matches,
                // menu_realIndex ends at menu_length - 1 and isScroller keeps its old value.
                for (int i = 0; i < menu_length; i++) {
                    menu_realIndex++;
                    if ((menu_types[i] == 1) || (menu_types[i] == 2)) {
                        s_btnCnt++;
                        if (s_btnCnt == menu_selButton) {
                            isScroller = (menu_types[i] == 2); //menu_types[i] 类型为2
                            i = menu_length;
                        }
                    }
                }

                isKeyLeft = false;
                isKeyRight = false;

                boolean leftKey = ((input & 8) != 0);
                boolean rightKey = ((input & 16) != 0);
                // 96 is bit 32 or bit 64, and either one counts as select.
                if ((input & 96) != 0) {
                    DeviceUtils.inputBuffer = 0;
                    switch (menu_curIndex) {
                        default:
                            break;
                        case 0:
                            // The casts to InGame below are only reached with MENU_MODE_INGAME
                            // set. They throw ClassCastException if this object is not an InGame.
                            if(MENU_MODE_INGAME){
                                System.out.println("menu_selButton>>>>>>>>>"+menu_selButton);
                                switch (menu_selButton) {
                                    case 0:
                                        ((InGame) this).switchMenu();
                                        break;
                                    case 1:
                                        menu_init((byte) 11, false);
                                        break;
                                    case 2:
                                        menu_init((byte) 20, false);
                                        break;
                                    case 3:
                                        menu_init((byte) 15, false);
                                        break;
                                    case 4:
                                        menu_init((byte) 12, false);
                                        break;
                                    case 5:
                                        Main.quit();
                                        break;
                                }
                                return;
                            }
                            // Both MENU_5 and MENU_2 open menu 15 and differ only in the flag
                            // passed.
                            if (menu_main_index == MENU_1){
                                if (MENU_MODE_INGAME) {
                                    ((InGame) this).switchMenu();
                                    return;
                                }
                                this.menu_init((byte) 1, false);
                                return;
                            }else if (menu_main_index == MENU_3) {
                                menu_init((byte) 11, false);
                                return;
                            }else if (menu_main_index == MENU_4) {
                                menu_init((byte) 12, false);
                                return;
                            }else if (menu_main_index == MENU_5) {
                                menu_init((byte) 15, true);
                                return;
                            }else if(menu_main_index == MENU_2){
                                menu_init((byte) 15, false);
                                return;
                            }
                            break;

                        case 20:
                            menu_init((byte) 0, true);
                            break;
                        case 17:
                            hs_mode_single = menu_selButton == 0;
                            hsShouldHaveBack = true;
                            menu_init((byte) 18, false);
                            break;

                        case 18:
                            if (soft_left) highscoreAction();
                            break;
                        case 19:
                            if (soft_left) menu_handleMessage();
                            break;
                        case 33:
                            // The first select applies weapon type menu_weapon_index + 1, so index
                            // 0..2 gives 1..3, and spends one block. The next select returns to
                            // shop menu 32 with button 1 selected.
                            if (!weapon_selected_tip) {
                                int index = menu_weapon_index;
                                index++;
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
                                menu_init((byte) 32, false);
                                menu_selButton = 1;
                            }
                            break;

                        case 32:
                            switch (menu_selButton) {
                                case 0:
                                    if (InGame.daGame.localPlayer != null) {
                                        Main.instance.smsBuy(1);
                                    }
                                    break;
                                case 1:
                                    // With blocks left, the weapon choice opens directly;
                                    // otherwise purchase 2 is offered. Button 2 only offers
                                    // purchase 3 while playerMineAmmo is below 100.
                                    if (weaponBlock > 0) {
                                        menu_init((byte) 33, true);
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
                                    if (InGame.daGame.localPlayer != null) {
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

                        case 3:
                            // A button outside 0..2 keeps the previous SKIRMISH_MODE, which the
                            // cap of 2 for menu 3 keeps from happening. The copy that follows is
                            // the reverse of the save made before a skirmish starts.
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

                            System.arraycopy(SKIRMISH_PLAYERS_TYPES_ALL[SKIRMISH_MODE], 0,
                                    SKIRMISH_PLAYERS_TYPES, 0, SKIRMISH_PLAYERS_TYPES.length);
                            menu_init((byte) 34, false);
                            break;

                        case 14:
                            menu_init((byte) 2, false);
                            break;
                        case 7:
                            if (menu_realIndex == MENU_2)
                                menu_init((byte) 8, false);
                            else if (menu_realIndex == MENU_3)
                                menu_init((byte) 9, false);
                            break;
                        case 2:

                            PLAYER_LIVES = DEFAULT_LIVES;
                            selectedLevel = (byte)menu_level_index;
                            MovingObject.resetAllStatistics();
                            InGame.tryTime = System.currentTimeMillis();
                            System.out.println("试玩计时：InGame.tryTime<>"+InGame.tryTime);
                            deviceScreen.currentGameStage = new GameStage((byte)1);
                            break;
                        case 4:
                            PLAYER_LIVES = DEFAULT_LIVES;
                            if (menu_realIndex == MENU_1) {
                                LEVEL_TYPE = 1;
                                selectedLevel = (byte)(skirm_currentLevel + 28);
                                MovingObject.resetAllStatistics();
                                deviceScreen.currentGameStage = new GameStage((byte) 1);
                            } else if (menu_realIndex == MENU_2) {
                                menu_init((byte) 5, false);
                            } else if (menu_realIndex == MENU_3) {
                                menu_init((byte) 6, false);
                            } else if (menu_realIndex == MENU_4) {
                                menu_init((byte) 7, false);
                            }
                            break;
                        case 15:
                            if(MENU_MODE_INGAME){
                                CHEATMODE_INVINCIBILITY = false;
                                MovingObject.resetLevelStatistics((InGame)this);
                                freeMenu();
                                ((InGame) this).exitInGame(false);
                                return;
                            }

                            if (menu_main_index == 1) {
                                return;
                            }
                            if (SMS.is_web) {
                                mode = 3;
                                return;
                            }
                            Main.quit();
                            break;
                        case 16:
                            System.out.println("过大关" + MovingObject.totalScore);

                            // wasEndLoadGame makes this run once per level end. The unlock value
                            // only ever rises, and it is written out only when it changes.
                            if (!InGame.wasEndLoadGame) {
                                MovingObject.resetLevelStatistics((InGame)this);
                                if (GameStage.current_level[levelk] > GameStage.unLock_level[levelk]) {
                                    GameStage.unLock_level[levelk] = GameStage.current_level[levelk];
                                    rms_smswrite();
                                }
                                // Level 27 is the last one. Its path returns before rms_write and
                                // resetPlayerInfo, leaving the end of the game to gameStatus 6.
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
                        case 1:
                            System.out.println("通过难度设置关卡");
                            if(menu_selButton == MENU_1){
                                System.out.println("简单。。。。。。。。。。。。。");
                            } else if(menu_selButton == MENU_2){
                                System.out.println("一般。。。。。。。。。。。。。");
                            } else {
                                System.out.println("困难。。。。。。。。。。。。。");
                            }
                            // GAME_GRADE is the selected button, 0..2.
                            GAME_GRADE = (byte)menu_selButton;

                            if(SMS.is_BBX
                                    || SMS.isNoStartFee
                                    || SMS.isTryPlay
                                    || sms_level.isActive){
                                isJQ = true;
                                stjs = false;
                                jq = false;
                                rw_num = 0;
                                // && binds tighter than ||, so this reads isChangeLevel ||
                                // (sms_gameMode.isActive && !SMS.is_BBX).
                                if(isChangeLevel || sms_gameMode.isActive && !SMS.is_BBX){
                                    menu_init((byte) 2, false);
                                    return;
                                }
                                menu_init((byte) 21, false);
                                return;
                            }
                            // Without any of these flags, select only toggles the offer for
                            // sms_level and stays in menu 1.
                            sms = sms_level;
                            SMSVisible = !SMSVisible;
                            return;

                        case 21:
                            PLAYER_LIVES = DEFAULT_LIVES;
                            // Select on menu 21 starts level 27; back, further down, starts level
                            // 0.
                            selectedLevel = 27;
                            MovingObject.resetAllStatistics();
                            InGame.tryTime = System.currentTimeMillis();
                            System.out.println("试玩计时：InGame.tryTime<>"+InGame.tryTime);
                            deviceScreen.currentGameStage = new GameStage((byte)1);
                            break;
                    }
                    // Returning after a select keeps left, right and back from being handled in
                    // the same tick.
                    return;
                }
                if ((leftKey) || (rightKey)) {
                    DeviceUtils.inputBuffer = 0;
                    int adder = (leftKey) ? -1 : 1;
                    switch (menu_curIndex) {
                        default:
                            break;
                        case 0:
                            if (!MENU_MODE_INGAME) {
                                if (leftKey) {
                                    isKeyLeft = true;
                                    if (menu_main_index > 0) {
                                        menu_main_index--;
                                    } else {
                                        // The main menu cycles 0..4. Reaching 4 by going right
                                        // stores MENU_5 instead of 4.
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
                        case 1:
                            num = 0;
                            if (leftKey) {
                                if (menu_selButton > 0) {
                                    menu_selButton--;
                                }
                                break;
                            }
                            if (rightKey) {
                                if (menu_selButton < 2) {
                                    menu_selButton++;
                                    break;
                                }
                            }
                        case 2:
                            break;

                        case 20:
                            if (menu_selButton == MENU_1) {
                                if (leftKey) {
                                    System.out.println("left");
                                    // On the MENU_1 button, volumes move in steps of 20 within
                                    // 0..100, for both the music and the effects. On the other
                                    // button only the effect volume moves.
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
                        case 5:
                            if (menu_realIndex == MENU_3) {
                                // Adding 4 before the modulo keeps the result non-negative: 0
                                // moved left gives (0 + 4 - 1) % 4 = 3.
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
                        case 6:
                            // LEVELS_SKIRMISH_name.hash serves as the level count and must be
                            // above 0. With 5, level 0 moved left gives 4.
                            skirm_currentLevel = (byte)((skirm_currentLevel + LEVELS_SKIRMISH_name.hash + adder) % LEVELS_SKIRMISH_name.hash);
                            z_menu_skirm2_update();
                            break;
                        case 14:
                            player_type = (player_type + 3 + adder) % 3;
                            z_menu_profile_changePlayerType();
                            break;

                        case 11:
                        case 12:
                        case 19:
                            // amountOfPages must be at least 1, since 0 throws ArithmeticException
                            // here.
                            currentPage = (currentPage + amountOfPages + adder)
                                    % amountOfPages;
                            menu_info_update();
                            break;

                        case 33:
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
                        case 32:
                            if (leftKey) {
                                // In the one-line layout, left and right clamp to 0..menu_btnCtn -
                                // 1. In two lines they wrap within a row of three: left from 3
                                // gives 5, and right from 2 gives 0.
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
                        case 3:
                            break;
                    }
                    return;
                }
                if ((input & 128) != 0){
                    DeviceUtils.inputBuffer = 0;
                    switch (menu_curIndex) {
                        default:
                            break;
                        case 0:
                            if (!MENU_MODE_INGAME)
                                is_tcyx = true;
                            break;
                        case 13:
                            if (createAProfile) {
                                createAProfile = false;
                                this.menu_init((byte) 1, false);
                            } else
                                menu_init((byte) 0, true);
                            break;
                        case 14:
                            menu_init((byte) 1, true);
                            break;
                        case 5:
                        case 6:
                            menu_init((byte) 4, true);
                            break;
                        case 7:
                            // Backing out of menu 7 saves the player types into the slot of the
                            // current mode and writes them out.
                            System.arraycopy(SKIRMISH_PLAYERS_TYPES, 0,
                                    SKIRMISH_PLAYERS_TYPES_ALL[SKIRMISH_MODE], 0, SKIRMISH_PLAYERS_TYPES.length);
                            rms_write();
                            menu_init((byte) 4, true);
                            break;
                        case 8:
                        case 9:
                            menu_init((byte) 7, true);
                            break;
                        case 2:
                            // Leaving the level grid puts it back on row 0 with its width
                            // reloaded, so it reopens on the first row.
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
                            menu_init((byte) 1, true);
                            break;
                        case 17:
                            menu_init((byte) 0, true);
                            break;
                        case 32:
                            ((InGame)this).switchToShop();
                            break;
                        case 33:
                            menu_init((byte) 32, false);
                            menu_selButton = 1;
                            break;
                        case 1:
                        case 11:
                        case 12:
                            menu_init((byte) 0, true);
                            break;
                        case 19:
                            menu_handleMessage();
                            break;
                        case 3:
                            menu_init((byte) 1, true);
                            break;
                        case 15:
                            menu_init((byte) 0, true);
                            break;
                        case 18:
                            highscoreAction();
                            break;
                        case 21:
                            PLAYER_LIVES = DEFAULT_LIVES;
                            selectedLevel = 0;
                            MovingObject.resetAllStatistics();
                            InGame.tryTime = System.currentTimeMillis();
                            System.out.println("试玩计时：InGame.tryTime<>"+InGame.tryTime);
                            deviceScreen.currentGameStage = new GameStage((byte)1);
                            break;
                        case 4:
                            menu_init((byte) 3, true);
                            break;
                        case 34:
                            menu_init((byte) 3, true);
                            break;
                        case 35:
                            menu_init((byte) 34, true);
                            break;
                    }
                    return;
                }
                // no key pressed: idle updates of the current menu
                switch (menu_curIndex) {
                    default:
                        break;
                    case 0:
                        if (!MENU_MODE_INGAME)
                            SKIRMISH_MODE = 0;
                        break;
                    case 3:
                        z_menu_skirm1_update();
                        break;
                }
                return;
            }
            // menu 34: game settings, left column picks the option, right column its value
            System.out.println("游戏设置");
            // isSZ means the value column has focus. sz_left picks one of three options and
            // sz_right a value 0..3. Bit 32 commits the value to set1, set2 or set3 by sz.
            if (isSZ) {
                if ((input & 2) != 0) {
                    if (sz_right != 0) {
                        sz_right--;
                    }
                } else if ((input & 4) != 0) {
                    if (sz_right < 3) {
                        sz_right++;
                    }
                    if (sz_right > 3) {
                        sz_right = 3;
                    }
                } else if ((input & 32) != 0) {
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
                } else if ((input & 64) != 0) {
                    menu_init((byte) 35, false);
                }
                // These are copied on every tick while the value column has focus, so a committed
                // value reaches the skirmish settings even without a further key.
                SKIRMISH_C1_MODE = (byte) set1;
                SKIRMISH_TIMER_MODE = (byte) set2;
                skirm_currentLevel = (byte) set3;
            } else {
                if ((input & 2) != 0) {
                    if (sz_left != 0) {
                        sz_left--;
                    }
                } else if ((input & 4) != 0) {
                    if (sz_left < 2) {
                        sz_left++;
                    }
                    if (sz_left > 2) {
                        sz_left = 2;
                    }
                }
            }
            if ((input & 8) != 0) {
                sz_left = sz;
                isSZ = false;
            } else if ((input & 16) != 0) {
                sz = sz_left;
                isSZ = true;
            } else if ((input & 32) != 0) {
                sz = sz_left;
                isSZ = true;
            } else if ((input & 64) != 0) {
                menu_init((byte) 35, false);
            }
            if ((input & 128) != 0) {
                menu_init((byte) 3, false);
            }
            // The settings block clears the buffer once at the end, after all its checks have read
            // the local input.
            DeviceUtils.inputBuffer = 0;
        }

    }

}
