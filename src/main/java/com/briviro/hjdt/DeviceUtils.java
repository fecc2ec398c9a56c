/*
 * Full-screen game canvas that owns the main loop, input translation, purchase callbacks and a
 * small saved counter. The constructor loads shared images, sound pools, language data and the
 * opening CG, reads saved records, makes the canvas current and only then starts a thread on
 * run(). run() calls tick() about every REFRESH_DELAY ms. tick() blinks a flag, handles pause,
 * advances either the CG or currentGameStage, then repaintAll() paints the frame before returning.
 * Key and touch events write FF_KEY bit flags into the static inputBuffer, which the stages read.
 * rwRecord keeps each named record store to a single record.
 */
package com.briviro.hjdt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.MySoundPool;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class DeviceUtils extends Canvas implements Runnable
{
 public CG cg; 
 public Display display;
 public static boolean is_demo = false;	      //是否为demo版
 public static boolean is_hjdtyd;
 public static boolean is_chumo;
 public static boolean pointk = false;
 public static boolean pointk1 = false;
 public static boolean pointk2 = false;
 public static int pointL1 = 0;
 public static int pointL2 = 0;
 public static int point_k = 0;
 public static int point_h = 0;
 public static int point_x1 = 0;
 public static int point_x2 = 0;
 public static int point_x3 = 0;
 /**
  * Cleared by the first paint that runs while isActive is false, so startTime is taken only once.
  */
 public boolean isFirst = true;
 public boolean isActive = false;
 public boolean isSplash;
 public long startTime;
 public long currentTime;
 /**
  * 3 * 60 * 1000 = 180000 ms. Once paint sees more than that since startTime while isActive is
  * false, it sets isSplash.
  */
 public int swTime = 3 * 60 * 1000;// 开场闪屏时间
 public FromQY qy;
 public Music[][] effMusic = new Music[Music.EffectMusic.length][];
 public Music[] effMusic1 = new Music[Music.EffectMusic1.length];
 public MySoundPool yxmusics;
 public MySoundPool yxmusics0;
 public MySoundPool yxmusics1;
 
 public static Image newmenu_bg;//主界面背景图
 public static Image confirmBtnk;
 public static Image tipfh;
 public static Image backBtnk;
 private static Image menu;
 public static Image loadimg;
 private static Image backbtn;
 public static Image key;
 public static Image key0;
 public static Image key1;
 public static Image key3;
 public static Image toumgb;
 public static Image keyXin;
 public static Image keyJin;
 public static Image pause;
 public static DeviceUtils instance;
 /**
  * Fixed 480x320 window; every touch zone and overlay position below is computed from these.
  */
 public static int height = 320, width = 480; // 游戏窗口大小
  public GameStage currentGameStage;
 /**
  * Slot 0 holds the whole frame time, slot 1 the tick time and slot 2 the paint time, in ms. They
  * are drawn only when SHOW_INFO is true.
  */
 public static String[] FPS = new String[] { "", "", "", "", "","","","","" };
 public static String info = "";
 /**
  * Frame period in ms. The constructor sets 100 while the CG plays, and paint drops it back to
  * defaultDelay (50) when the CG ends.
  */
 public static short REFRESH_DELAY = 40;
 public static short defaultDelay = 50;
 public int keyCode;
 /**
  * Turns one device key into a single FF_KEY bit. Game actions A to D are tested first, then
  * digit, star and pound codes, then direction game actions, then raw soft-key codes; anything
  * else gives FF_KEY_ANY. For example, KEY_NUM2 gives FF_KEY_UP = 2, and an up arrow that is not a
  * digit reaches the inner game-action switch and also gives 2.
  */
 public int remapKey(int key)
 {
  int keycode = 0;
  switch (getGameAction(key))
  {
  // GAME_A leaves keycode at 0 (FF_KEY_NOKEY), so the key sets and clears no bits.
  case GAME_A:
   break;

  case GAME_B:
   keycode = FF_KEY_BULLET_SKIP;
   break;

  case GAME_C:
   keycode = FF_KEY_STAR;
   break;

  case GAME_D:
   keycode = FF_KEY_POUND;
   break;

  default:
   switch (key)
   {
   case KEY_POUND:
    keycode = FF_KEY_POUND;
    break;

   case KEY_STAR:
    keycode = FF_KEY_STAR;
    break;

   case KEY_NUM0:
    keycode = FF_KEY_BULLET_SKIP;
    break;

   case KEY_NUM1:
    keycode = FF_KEY_UPLEFT;
    break;

   case KEY_NUM2:
    keycode = FF_KEY_UP;
    break;

   case KEY_NUM3:
    keycode = FF_KEY_UPRIGHT;
    break;

   case KEY_NUM4:
    keycode = FF_KEY_LEFT;
    break;

   case KEY_NUM5:
    keycode = FF_KEY_FIRE;
    break;

   case KEY_NUM6:
    keycode = FF_KEY_RIGHT;
    break;

   case KEY_NUM7:
    keycode = FF_KEY_7;
    break;

   case KEY_NUM8:
    keycode = FF_KEY_DOWN;
    break;

   case KEY_NUM9:
    keycode = FF_KEY_9;
    break;

   // Only keys that are not digits, star or pound reach this game-action test.
   default:
    switch (getGameAction(key))
    {
    case UP:
     keycode = FF_KEY_UP;
     break;

    case LEFT:
     keycode = FF_KEY_LEFT;
     break;

    case RIGHT:
     keycode = FF_KEY_RIGHT;
     break;

    case DOWN:
     keycode = FF_KEY_DOWN;
     break;

    case FIRE:
     keycode = FF_KEY_FIRE;
     break;

    case GAME_A:
     break;

    case GAME_B:
     keycode = FF_KEY_BULLET_SKIP;
     break;

    case GAME_C:
     keycode = FF_KEY_STAR;
     break;

    case GAME_D:
     keycode = FF_KEY_POUND;
     break;

    default:
     // Soft keys are matched by raw code because they have no game action; three codes are
     // accepted for each side.
     switch (key)
     {
     case DEVICE_KEY_SOFT_RIGHT:
     case DEVICE_KEY_SOFT_RIGHT_2:
     case DEVICE_KEY_SOFT_RIGHT_3:
      keycode = FF_KEY_SOFT_RIGHT;
      break;
     case DEVICE_KEY_SOFT_LEFT:
     case DEVICE_KEY_SOFT_LEFT_2:
     case DEVICE_KEY_SOFT_LEFT_3:  
      keycode = FF_KEY_SOFT_LEFT;
      break;
     default:
      // FF_KEY_ANY is 1 << 15 = 32768, above every named flag, so "some other key" never collides
      // with one.
      keycode = FF_KEY_ANY;
     }
     break;
    }
    break;
   }
   break;
  }
  return keycode;
 }
 
 /**
  * Each flag is a distinct power of two, so several held keys can be ORed into inputBuffer and
  * tested separately.
  */
 public static final int FF_KEY_NOKEY = 0;
 public static final int FF_KEY_UP = 2;
 public static final int FF_KEY_DOWN = 4;
 public static final int FF_KEY_LEFT = 8;
 public static final int FF_KEY_FIRE = 32;
 public static final int FF_KEY_RIGHT = 16;
 
 public static final int FF_KEY_STAR = 4096;
 public static final int FF_KEY_POUND = 16384;
 public static final int FF_KEY_7 = 1024;
 public static final int FF_KEY_9 = 2048;

 public static final int FF_KEY_BULLET_SKIP = 8192;
 public static final int FF_KEY_SOFT_LEFT = 64;
 public static final int FF_KEY_SOFT_RIGHT = 128;
 public static final int FF_KEY_UPLEFT = 256;
 public static final int FF_KEY_UPRIGHT = 512; 
 public static final int FF_KEY_ANY = 1 << 15;
 /**
  * Raw soft-key codes; the negative and positive variants are all folded onto the same two FF_KEY
  * flags by remapKey.
  */
 public static final int DEVICE_KEY_SOFT_RIGHT_2  = -22;
 public static final int DEVICE_KEY_SOFT_LEFT_2   = -21;
 public static final int DEVICE_KEY_SOFT_RIGHT = -7;
 public static final int DEVICE_KEY_SOFT_LEFT = -6;
 
 public static final int DEVICE_KEY_SOFT_RIGHT_3  = 22;
 public static final int DEVICE_KEY_SOFT_LEFT_3   = 21;

 public static final int HUD_HEIGHT = 0;
 public static boolean sizeWasChanged;
 public static boolean painting;
 
 public static boolean GSvisible;
 public static boolean CGvisible; 
 public static final boolean USE_HUD = false;
 public static final boolean USE_SIZECHANGED = false;
 public static final boolean PRELOAD_AUTOFREEPICTURES = false;
 public static final boolean PRELOAD_AUTOFREEPICTURES_USETWOPACKS = false;
 public static final boolean PRELOAD = false;
 public static final boolean NPRELOAD_SEPARATE = true;
 public static final boolean SHOW_MEMORY = false;
 public static final boolean SHOW_INFO = false; 
 public static final boolean AUTOSWITCHTOMENU = false;
 public static final int MAX_PARTICLES = 5;
 public static final int MAX_ARTEFACT = 10;

 /**
  * Bitmask of held keys. keyPressed ORs bits in and keyReleased clears them, while touch handlers
  * overwrite the whole value.
  */
 public static int inputBuffer = 0;
 public static boolean shopxjk = false;
 public static String loadingString = "";
 /**
  * Advanced by REFRESH_DELAY on each loop pass, so it counts nominal frame time rather than
  * measured time.
  */
 public static long gameTime;
 public static boolean tickAllowed = true;
 public static boolean pausedMode = false;
 /**
  * Flipped by tick at most once every 200 ms; the pause screen draws its pause image only while it
  * is true.
  */
 public static boolean lastVisible;
 public static long lastVisibleTime;
 public static boolean mustSwitchToPausedMode = true;//是否要进入暂停模式
  /**
   * Persisted through saveyingdao/loadyingdao, with 10 as the default when no record exists.
   * hideNotify opens the in-game menu only when it is 0.
   */
  public static int is_h=10;//需要显示引导的次数
  
     public Music bgMusic;
 /**
  * Clears the flag that waitForPaint loops on and wakes any thread waiting on this object.
  */
 public synchronized void endPaint()
 {
  painting = false;
  notifyAll();
 }

 public static int[] yingxiao;
 public static int[] yingxiao1;

 /**
  * The left image sits at the left edge and the right image sits flush with the right edge, both
  * with their top at height >> 1 = 160.
  */
 public static void drawVirKey13(Graphics g)
 {
  //左右两软键的显示
  g.drawImage(key1, 0, (height >> 1), 0);
  g.drawImage(key3, (width - key3.getWidth()), (height >> 1), 0);
 }
  /**
   * Checks run in order: emulator message, no Main instance, pause screen, CG, game stage, then
   * the loading text. After the try block it releases paint waiters, draws the optional FPS
   * overlay and runs the splash timer.
   */
  public void paint(Graphics g)
 {try{
  // Black screen with a centred message. This branch returns before endPaint, the FPS overlay and
  // the splash timer.
  if (SMS.isShieldEmulator) {
   g.setColor(0);
   g.fillRect(0, 0, width, height);
   g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
     Font.SIZE_SMALL));
   g.setColor(0xFFFFFFFF);
   g.drawString("请使用真机", width >> 1, height >> 1, Graphics.HCENTER
     | Graphics.TOP);
  return;
  }

  if (Main.instance == null)
  {
   endPaint();
   return;
  }

  // The pause screen puts the back button at (width-38, height-21) = (442, 299), the same corner
  // pointerPressed tests, and blinks the pause image with lastVisible.
  if (pausedMode)
  {
   g.setColor(0x000000);
   g.fillRect(0, 0, width, height);
   g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
     Font.SIZE_LARGE));
   g.drawImage(menu, 0, 0, 0);
   if(lastVisible)g.drawImage(pause, width>>1, height>>1, Graphics.HCENTER | Graphics.TOP);//暂停画面显示

   g.drawImage(backbtn, width-38, height-21, 0);//右软键

   endPaint();
   return;
  }
   
  if (CGvisible)
  {
	  
	  try {
		  // paint_CG returns true when the CG has finished, so CGvisible turns false. An exception
		  // leaves CGvisible unchanged.
		  CGvisible = !cg.paint_CG(g, width, height);
	} catch (Exception e) {
	}
   
   
   if(!CGvisible)
   {  
	   // Once the CG ends, it is released and the frame period goes back from 100 to 50 ms.
	   cg=null; 
	   REFRESH_DELAY = defaultDelay;
   }
   
   
  }
  else if (currentGameStage != null)
  {
   long t1 = System.currentTimeMillis();
   currentGameStage.paintScreen(g);
    
   FPS[2] = "" + (System.currentTimeMillis() - t1);
  } else if(width!=0)
  {
   g.setColor(0x000000);
   g.fillRect(0, 0, width, height);
   g.setColor(0xFFFFFFFF);
   g.setFont(GameStage.smallFont);
   g.drawString(loadingString, (width >> 1), (height >> 1), Graphics.HCENTER
     | Graphics.TOP);
  }

  }catch(Exception e)
  {e.printStackTrace();}
  // Placed after the try/catch, so a thread waiting in waitForPaint is released even when drawing
  // throws.
  endPaint();

  g.setColor(0x0);
  for (int i = 0; i < FPS.length; i++)
   if (SHOW_INFO)
    g.drawString(FPS[i], 10, i * 10, Graphics.TOP | Graphics.LEFT);

  // Splash timer for the unactivated game. For example, if the first such paint happens at t=1000
  // ms, isSplash becomes true on the first paint after t=181000 ms. isSplash is never reset here;
  // paySuccess and payFailure clear it.
  if(!isActive) 
  {
	  if (isFirst) {
			startTime = System.currentTimeMillis();
			isFirst = false;
		}

		currentTime = System.currentTimeMillis();
		System.out.println("swtime:" + (currentTime - startTime));
		if ((currentTime - startTime)>swTime) {
			isSplash = true;
		}
  }
  
  }

 /**
  * The flag is false while the text box is current. switchToMainScreen sets it back only after the
  * canvas is current and has been repainted.
  */
 public void switchToTextBox(TextBox tb)
 {
  mustSwitchToPausedMode = false;
  display.setCurrent(tb);
  repaint();
  serviceRepaints();
 }

 public void switchToMainScreen()
 {

  display.setCurrent(this);
  repaint();
  serviceRepaints();
  mustSwitchToPausedMode = true;
 }

 /**
  * Normalises a raw key code. It works on the absolute value, maps direction game actions to
  * -1..-4, folds fire and soft-key codes onto -5, -6 and -7, then lets a final switch on the
  * original absolute code turn matching codes into digit, star or pound characters. For example,
  * raw -114 becomes '1', and 21 becomes DEVICE_KEY_SOFT_LEFT.
  */
 private int Moto1_JZ(int key)
 {

  // Taking the absolute value lets -6 and 6 share one case; both end as DEVICE_KEY_SOFT_LEFT.
  keyCode = Math.abs(key);
  int tmpK=keyCode;
  try
  {
   // getGameAction throws IllegalArgumentException for codes the device does not know, hence the
   // empty catch.
   switch (getGameAction(key))
   {
   case UP:
    keyCode = -1;
    break;     
   case LEFT:
    keyCode = -3;
    break;     
   case RIGHT:
    keyCode = -4;
    break;     
   case DOWN:
    keyCode = -2;
    break;                  
   }
  } catch (Exception e)
  {
  }
  switch (keyCode)
  {
  case 5:
  case 8:
  case 20:
   keyCode = -5;
   break;

  case 6:
  case DEVICE_KEY_SOFT_LEFT_3:
   keyCode = DEVICE_KEY_SOFT_LEFT;
   break; 
   
  case 7:
  case DEVICE_KEY_SOFT_RIGHT_3:
   keyCode = DEVICE_KEY_SOFT_RIGHT;
   break;

  }
  // tmpK still holds the code from before the game-action and soft-key rewrites, so a match here
  // overrides them.
  switch(tmpK)
  {
  default:
	  break;  
  case 106:
  case '#':keyCode='#';break;
  case 109:
  case '0':keyCode='0';break;        
  case 114:
  case '1':keyCode='1';break;  
  case 116:
  case '2':keyCode='2';break;  
  case 121:
  case '3':keyCode='3';break;    
  case 102:
  case '4':keyCode='4';break; 
  case 103:
  case '5':keyCode='5';break; 
  case 104:
  case '6':keyCode='6';break;     
  case 118:
  case '7':keyCode='7';break; 
  case 98:
  case '8':keyCode='8';break;
  case 117:
  case '*':keyCode='*';break;   
  case 110:
  case '9':keyCode='9';break;
  }
  return keyCode;
 }
 
 /**
  * The right soft key is consumed in two cases: it requests "back" when InGame.is_back_k is set,
  * or it opens the exit prompt on the first entry of the main (not in-game) menu. Every other
  * press is ORed into inputBuffer.
  */
 public void keyPressed(int key)
 {
  if(key==DEVICE_KEY_SOFT_RIGHT&&InGame.is_back_k)
  {
   InGame.is_back=true;
  }
  else if(key==DEVICE_KEY_SOFT_RIGHT&&currentGameStage.menu_curIndex==0&&
		  !currentGameStage.MENU_MODE_INGAME)
  {
	  BriviroActivity.instance.showExit();
  }
  else
  {
	  inputBuffer |= remapKey(key); 
  
  }
 }
 
 

 public void keyReleased(int key)
 {
  // Clears only this key's bit, so other held keys stay set.
  inputBuffer = inputBuffer & ~remapKey(key);
 }

 protected void pointerDragged(int x, int y)
 {
  if (currentGameStage != null)
   currentGameStage.pointerDragged(x, y);
 }

 /**
  * The touch goes to the stage first, then is turned into an emulated key in inputBuffer for the
  * pause screen or the CG.
  */
 protected void pointerPressed(int x, int y)
 {
  if (currentGameStage != null)
   currentGameStage.pointerPressed(x, y);
  
  // Matches the back button drawn at (width-38, height-21) on the pause screen; the right soft key
  // is the one key tick() accepts to leave pause.
  if(x>width-40&&y>height-21&&pausedMode)
  {
	  inputBuffer = FF_KEY_SOFT_RIGHT;//模拟返回按键

  }
  else
  {
  // The touch branches assign inputBuffer instead of ORing into it, so held keys are dropped. The
  // hit areas are fixed pixel positions for the 480x320 window.
  if (CGvisible)
   switch (cg.scene)
   {//剧情显示
   // Settings scene zones: in the band 120 < y < 160, a tap at 280 < x < 320 emulates right
   // (raise) and a tap at 192 < x < 227 emulates left (lower). A tap in the bottom-left 40x40
   // corner (x < 40, y > 280) acts as the left soft key.
   case CG.SETTING:
    if (y > 120 && y < 160)
    {
     if (x > 280 && x < 320)
      {
      inputBuffer = FF_KEY_RIGHT;
      System.out.println("加大zhong");
      }
     
     if (x > 192 && x < 227)
     {
      inputBuffer = FF_KEY_LEFT;
      System.out.println("减小zhong");
     }
    } else 
     if (x < 40 && y > height - 40)
    {
     inputBuffer = FF_KEY_SOFT_LEFT;
     System.out.println("左软键");
    }
    break;
    
   case CG.LOGO:
   break; 
   default:
   // In any other scene except LOGO, a tap almost anywhere skips ahead and marks the CG as fully
   // drawn. This is ignored while GameStage.isFirst is true.
   if (y > 5 && y < 300 && x > 5 && x < 470&&!GameStage.isFirst) {
    inputBuffer = FF_KEY_BULLET_SKIP;
    cg.isDrawOver = true;
    System.out.println("跳过执行。。");
   }
 

  }
  }
 
 }
 
 protected void pointerReleased(int x, int y)
 {
  if (currentGameStage != null)
   currentGameStage.pointerReleased(x, y);
  // Releasing the pointer drops every emulated key unless is_chumo is set.
  if(!is_chumo)inputBuffer = 0;
 }

 /**
  * Applies a successful purchase by index; an unknown index does nothing. Indexes 0 to 6 record a
  * change and/or set is_gmcg, and most of them persist the new state through rms_smswrite or
  * rms_write.
  */
 public void paySuccess(int purchaseIndex)
 {
  switch (purchaseIndex)
  {
  // Activates the full game and ends the splash, so the paint timer no longer runs.
  case 0: 
   isActive = true;
   GameStage.sms_level.isActive = true;
   isSplash = false;//关闭开场
  
   GameStage.rms_smswrite(); 
   break;  
  case 1: 
   GameStage.is_gmcg=true;
   // Spawns the vehicle at the local player's current position, so InGame.daGame must already
   // exist.
   InGame.daGame.spawn_zhanche(InGame.daGame.localPlayer.posX, InGame.daGame.localPlayer.posY);
   break;
  case 2:
   InGame.weaponBlock=InGame.weaponBlock+3;
   GameStage.rms_smswrite();
   GameStage.is_gmcg = true;
   break;
  case 3:
   MovingObject.playerMineAmmo=MovingObject.playerMineAmmo+30;
   GameStage.is_gmcg = true;
   GameStage.rms_smswrite();
   break;
  case 4:
   GameStage.is_gmcg = true;
   GameStage.sms_gameMode.isActive=true;
    // Sets level 26 in all three slots and saves them with rms_write rather than rms_smswrite.
    GameStage.current_level[0] = 26;
  GameStage.current_level[1] = 26;
  GameStage.current_level[2] = 26;//一键通关
  GameStage.rms_write();
   break;
  case 5: 
	  GameStage.is_gmcg = true;
GameStage.DEFAULT_LIVES++;
InGame.daGame.localPlayer.lives=InGame.daGame.localPlayer.lives+1;
GameStage.PLAYER_LIVES++;
GameStage.rms_smswrite();
   break;
  case 6: 
	  GameStage.is_gmcg = true;
	  // Adds 600000 ms (ten minutes) of invincibility and increments the purchase count.
	  GameStage.buy_nvincibleTime=GameStage.buy_nvincibleTime+600000;
	  GameStage.buy_nvincibleTime_3=GameStage.buy_nvincibleTime_3+1;
	   break;
  // Refills life and lives to their defaults and resets the player. Unlike the other cases, it
  // neither sets is_gmcg nor saves.
  case 7: InGame.daGame.localPlayer.life=InGame.daGame.localPlayer.maxLife;  InGame.daGame.localPlayer.lives=GameStage.DEFAULT_LIVES;GameStage.PLAYER_LIVES = GameStage.DEFAULT_LIVES;InGame.daGame.localPlayer.resetPlayer();
   break;

  }

 }

 /**
  * Only index 0 reacts: the splash ends and the game returns to the main screen.
  */
 public void payFailure(int purchaseIndex)
 {
  if (purchaseIndex == 0)
  {
   isSplash = false;
   GameStage.instance.gotoMain();
  }
 }
 
 
 /**
  * Layout sizes are set before anything else, and instance is assigned before resources load. The
  * thread starts last, so run() only sees a fully built canvas.
  */
 public DeviceUtils(MIDlet theMidlet) throws Exception
 {
  pointk = false;
  GameStage.OVERLAY_HEIGHT = 18;     //游戏底部 HUD 界面内容高度
  GameStage.MENU_BUTTON_HEIGHT = 19; //游戏底部菜单按钮高度
  // Title font height plus 2, stored as a byte.
  GameStage.MENU_TEXT_HEIGHT = (byte) (GameStage.titleFont.getHeight() + 2);
  GameStage.INGAME_SELECT_Y_OFF = 0; //主菜单按钮(继续..新游戏..)距顶部高度控制
   
  instance = this;
  
  menu = Image.createImage("/menu.png");
  backbtn = Image.createImage("/backBtn.png");
  
  key1 = Image.createImage("/1.png");
  key3 = Image.createImage("/3.png");

  newmenu_bg = Image.createImage("/newmenu_bg.png");

  confirmBtnk = Image.createImage("/confirmBtn.png");
  tipfh=Image.createImage("/tipfh.png");
  backBtnk = Image.createImage("/backBtn.png");
  toumgb=Image.createImage("/toumgb.png");
  try
  {
   // The pause image is optional. If it fails to load, pause stays null while the other images
   // must all load or the constructor throws.
   pause = Image.createImage("/pause.png");
  } catch (Exception e)
  { }
  DeviceImage.ani_res_init(); //初始化游戏动画资源   

  Music.bass_fixFlashBug();
  bgMusic = new Music("bg/menu", "midi", (byte) -1, false, (byte) 0);
  yxmusics=new MySoundPool(45);
  yxmusics0=new MySoundPool(45);
  // Indexes 0 to 16 are written, so Music.EffectMusic must have at least 17 entries.
  yingxiao=new int[ Music.EffectMusic.length];
  yingxiao[0] =R.raw.tm_shouliudan;
  yingxiao[1] =R.raw.tm_jiguang;
  yingxiao[2] =R.raw.tm_munaiyisiwang;
  yingxiao[3] =R.raw.tm_death;
  yingxiao[4] =R.raw.tm_huojiandan;	
  yingxiao[5] =R.raw.tm_sandan;	
  yingxiao[6] =R.raw.tm_shouqiang;	
  yingxiao[7] =R.raw.boss5jiguang;	
  yingxiao[8] =R.raw.tm_chisandan;	
  yingxiao[9] =R.raw.tm_daokan;	
  yingxiao[10] =R.raw.opening_sound;	
  yingxiao[11] =R.raw.disiwang;
  yingxiao[12] =R.raw.waixingrenjiguang;
  yingxiao[13] =R.raw.tm_jiqiang111;	
  yingxiao[14] =R.raw.baozha;
  yingxiao[15] =R.raw.waixingrensiwang;
  yingxiao[16]=R.raw.guoguanxiao;

  // The same effect ids are registered in two pools of capacity 45.
  for (int i = 0; i <  Music.EffectMusic.length; i++)
  { yxmusics.put(i,BriviroActivity.instance.getApplicationContext(), yingxiao[i], 1);
    yxmusics0.put(i,BriviroActivity.instance.getApplicationContext(), yingxiao[i], 1);
  }
    yxmusics1=new MySoundPool(18);
    // Six ids are written, so Music.EffectMusic1 needs at least 6 entries.
    yingxiao1=new int[ Music.EffectMusic1.length];
	yingxiao1[0] =R.raw.tm_chijiguang;
	yingxiao1[1] =R.raw.tm_chijiqiang;
	yingxiao1[2] =R.raw.tm_chidaoju;
	yingxiao1[3] =R.raw.tm_chihuojian;
	yingxiao1[4] =R.raw.tm_chidaodaoju;
	yingxiao1[5] =R.raw.thanks;
	for (int i = 0; i <  Music.EffectMusic1.length; i++)yxmusics1.put(i,BriviroActivity.instance.getApplicationContext(), yingxiao1[i], 1);
	OObject.init("/lang.dat");
	SMS.initQY();
	cg=new CG();


  // The CG always starts visible here, so the frame period begins at 100 ms.
  CGvisible = true;
  REFRESH_DELAY = defaultDelay;
  if (CGvisible)
   REFRESH_DELAY = 100;

  loadyingdao();
  loadingString = "加载中......";
  display = Display.getDisplay(theMidlet);
  GameStage.deviceScreen = this;

  display.setCurrent(this);
  gameTime = System.currentTimeMillis();
  // Saved records are read after the canvas is made current and before the loop thread exists.
  GameStage.rms_read();//读资源

  setFullScreenMode(true);
  new Thread(this).start(); 
 }

 
 /**
  * One frame of logic. Nothing runs while the emulator flag is set, and pause mode returns without
  * repainting. Otherwise the frame ends with a blocking repaint.
  */
 public void tick()
 { 
   
  if (SMS.isShieldEmulator){
   repaint();
   return;
  }

  //闪烁标志切换
  {   
	  long time = System.currentTimeMillis();

	  // A time check rather than a frame count keeps the blink near 200 ms whatever REFRESH_DELAY
	  // is.
	  if (time - lastVisibleTime > 200) { 
		 lastVisibleTime = time;  
		 
	                         lastVisible = !lastVisible;

	  } 
	  
  }
  
//暂停模式代码
  if (pausedMode)
  {  
   // While paused, only the right soft key resumes play and music. The buffer is cleared on each
   // allowed tick, so other keys pressed during the pause are dropped.
   if (tickAllowed)
   {
    if ((inputBuffer & FF_KEY_SOFT_RIGHT) != 0)
    {  
     pausedMode = false;
     bgMusic.bass_continue();   
    }
  
    inputBuffer = 0; 
   }
   return;
  }

  {
   // The CG takes priority. The stage advances only when GSvisible is false and tickAllowed is
   // true, and its exceptions are printed and ignored.
   if (CGvisible )
    cg.tick();
   else if (!GSvisible&&currentGameStage!=null&&tickAllowed)
   {//战斗运行情况
    try
    {

     long t1 = System.currentTimeMillis();
     currentGameStage.tick(); 
     FPS[1] = ""	+ (System.currentTimeMillis() - t1);
    } catch (Exception e)
    {
     e.printStackTrace();
    }
   }
  
   repaintAll();
  }
 }

 /**
  * serviceRepaints blocks until the pending paint has run, so each tick is drawn before the loop
  * measures the frame time.
  */
 public void repaintAll()
 {
  instance.repaint();
  instance.serviceRepaints();
 }

 /**
  * Loops on the flag because a wait can return before endPaint has run.
  */
 public synchronized void waitForPaint()
 {
  painting = true;
  while (painting)
   try
   {
    wait();
   } catch (Exception e)
   {
   }
 }

 /**
  * Inclusive rectangle test. For example, x2=10 and w2=20 accept x from 10 to 30.
  */
 public boolean getPointer(int x,int y,int x2,int y2,int w2,int h2)
 {
	 return x>=x2&&x<=x2+w2&&y>=y2&&y<=y2+h2; 
 }

    
 /**
  * Records only that a size change happened; the new w and h are ignored.
  */
 public void sizeChanged(int w, int h)
 {
  if (!sizeWasChanged)
  {
   sizeWasChanged = true;
  }
 }

 /**
  * Creates the launch stage, then runs frames until Main.running is false. Exceptions are
  * swallowed so the loop survives them. On exit it stops the music and destroys the MIDlet.
  */
 public void run()
 {
	 System.out.println("0");
  if (Main.running)
  {
   System.out.println("22222222");
   currentGameStage = new GameStage(GameStage.MODE_LAUNCH);
   while (Main.running)
   {
	   //进游戏循环
	try{
    long tickStartTime = System.currentTimeMillis();
    tick();
    gameTime += REFRESH_DELAY;

    long frameTime = System.currentTimeMillis() - tickStartTime;
    // Sleeps off the rest of the period. For example, with a period of 50 ms and a frame that took
    // 30 ms, it sleeps 20 ms; a frame longer than the period gets no sleep.
    if (frameTime < REFRESH_DELAY)
    {
     try
     {
      Thread.sleep(REFRESH_DELAY - frameTime);
     } catch (Exception ex)
     {
     }
    }

    FPS[0] = "" + (System.currentTimeMillis() - tickStartTime);
	}
	catch (Exception e) 
	{
		}	
   }
   bgMusic.bass_stop();
   Main.instance.notifyDestroyed();
  } else
  {
   bgMusic.bass_stop();
   Main.instance.notifyDestroyed();
  }

 }


 public void showNotify()
 { 
  if (bgMusic != null)
   bgMusic.bass_continue();
 }

 /**
  * Going to the background stops the music. During play (is_yxzjm), when no menu is open and is_h
  * is 0, it also saves the game status and opens the in-game main menu as a pause.
  */
 public void hideNotify()
 {
  if (bgMusic != null)
   bgMusic.bass_stop();
  //切到后台时打开游戏内菜单
  if(GameStage.is_yxzjm&&!InGame.daGame.menuVisible&&is_h==0)
  {
  InGame.daGame.oldStatus = InGame.daGame.gameStatus;
  InGame.daGame.gameStatus = InGame.GAME_STATUS_PAUSE;
  System.out.println("//////////////////菜单");
  InGame.daGame.menu_init(GameStage.MENU_INDEX_MAIN,false);InGame.daGame.menuVisible=true;
  }
 }
 
 /**
  * Stores is_h as a 4-byte big-endian int in its own record store. A ByteArrayOutputStream keeps
  * its bytes after close, so toByteArray still works here.
  */
 public static void saveyingdao()
 {
  ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
  DataOutputStream dos = new DataOutputStream(bos); 
  try {
   dos.writeInt(is_h);// 写入状态信息
   bos.close();
   dos.close();
  } catch (Exception e) {

  } 
  rwRecord(false, bos.toByteArray(), "hjdt_yindao");
 }

 /**
  * With no stored record, is_h keeps its current value; read errors are ignored.
  */
 public static void loadyingdao()
 { 
  try {
   byte[] data = rwRecord(true, null, "hjdt_yindao");
   if (data != null) {
    ByteArrayInputStream bis = new ByteArrayInputStream( 
      data);
    DataInputStream dis = new DataInputStream(bis); 
    is_h=dis.readInt();
     
    bis.close();
    dis.close(); 
   }
  } catch (Exception e) {

  }

 }

 /**
  * Reads or replaces record 1 of the named store. A write with null data returns at once. Writes
  * delete the store first, so the reopened store is empty and the data is added as its only
  * record. Reads return null when the store is empty or on any error.
  */
 public static byte[] rwRecord(boolean isReadRecord, byte[] data, String rmsName) {
	 
	 byte[] tempData = null;
	  
	  if (data == null && isReadRecord == false) {
	   return tempData;
	  }
	  if (isReadRecord == false) {
	   try { 
	    RecordStore.deleteRecordStore(rmsName);
	   } catch (Exception ex) {
	    // There is no existing RecordStore to be removed
	   }
	  }
	  try {
	   RecordStore recordStore = 
	       RecordStore.openRecordStore(rmsName, true);
	   if (recordStore.getNumRecords() == 0) {
	    if (isReadRecord == false) { 
	     recordStore.addRecord(data, 0, data.length);
	    }
	   } else { 
	    if (isReadRecord == true) { 
	     tempData = recordStore.getRecord(1);
	    } else { 
	     // Reached only when the delete failed but the store still has records; record 1 is then
	     // overwritten in place.
	     recordStore.setRecord(1, data, 0, data.length);
	    }
	   }
	   recordStore.closeRecordStore();
	  } catch (Exception ex) {
	   // Error reading/writing persistent player data
	  }
	  return tempData;
	 
	 }
     
  
}
