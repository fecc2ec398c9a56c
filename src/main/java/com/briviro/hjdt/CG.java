/*
 * Drives the opening sequence: logo screens, a sound-setting screen and a three-stage
 * frame-by-frame cut-scene, plus static fade and text-wrapping helpers. tick() handles input and
 * timing for the current scene. paint_CG() draws that scene and, on the cut-scene, calls CgAction,
 * so the animation steps once per paint; it returns true once the cut-scene ends or is skipped.
 * The live screen is held in scene and the cut-scene stage in cgAction, and loadCgAction swaps in
 * the frames for each stage as the previous one ends. Much of the state is shared through static
 * fields of GameStage, Music and DeviceUtils.
 */
package com.briviro.hjdt;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.briviro.core123.DeviceManager;

public class CG  {
	/**
	 * Current cut-scene stage. CgAction advances it when tick reaches each stage's end, and
	 * paint_CG picks the drawing routine from it.
	 */
	private int cgAction = 1;
	/**
	 * Offsets changed by the stage 4 and 5 branches of CgAction; x1 is also the slide distance of
	 * the sliding picture in drawCG_One.
	 */
	private int x1;
	private int x2;
	private int y1;
	private int y2;
	/**
	 * Width and height last passed to paint_CG.
	 */
	private int px;
	private int py;
	/**
	 * Set when the cut-scene finishes or is skipped; paint_CG returns it.
	 */
	public boolean isDrawOver = false;
	/**
	 * LOGO shows the logo images, SETTING shows the sound screen, and any other value plays the
	 * cut-scene. The constructor sets 0, so play starts in the cut-scene rather than at LOGO.
	 */
	public int scene = LOGO;
	private int curLogo;
	private Image[] logo;
	/**
	 * Fill colour for each logo index; setColor uses only the low 24 bits, so -1 is white and 0 is
	 * black.
	 */
	private static int[] logoColor = {-1, 0};
	/**
	 * Time of the last logo switch; 0 means no logo has been painted yet, and paint_CG starts the
	 * timer at that first paint.
	 */
	private long logoTime = 0;
	/**
	 * time is stamped at the end of each paint_CG and compared with logoTime by controlLogo.
	 */
	private long startTime,time;
	/**
	 * maxTime and alpha are the running state of fadeScreen and fadeScreenByRows; because both
	 * methods share these static fields, two fades run together would disturb each other.
	 */
	public static int maxTime = 0;
	private static int alpha = 0;
	public static final int SETTING = -1;
	public static final int  LOGO =-2;
	Random generator = new Random();
	private Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Cut-scene frame counter, advanced once per cut-scene paint by CgAction and not reset by this
	 * class; the drawCG methods choose frames from its value.
	 */
	public int tick = 0;
	public int textPage = -1;
	public int tickY = 0;
	int random;
	/**
	 * temp flips between -1 and 1 and is added to n, so n alternates between two neighbouring
	 * frame indexes; loadCgAction resets both.
	 */
	int temp = -1;
	int n;
	/**
	 * Selected row on the sound screen, kept between MENU_1 (0) and MENU_2 (1).
	 */
	public static int menu_selButton;
	public static int MENU_1 = 0, MENU_2 = 1;
	/**
	 * Row 0 lists background image numbers and rows 1 to 3 list the frames of cut-scene stages 1
	 * to 3. createCGImage turns number N into the resource /cg/N.png, so row 1 loads /cg/8.png,
	 * /cg/9.png and so on.
	 */
	private byte[][] imgByte = {{1,5},{8,9,10,3,4,6,7},{11,12,13,14,15,16,2},{17,18}}; 
	private int LOGO_NUM;
	/**
	 * fontw and fonth are the size of one full-width character; wNum, hNum and num count how many
	 * such characters fit across, down and in total in a 155 by 85 pixel box.
	 */
	int fontw,fonth,wNum,hNum,num;
	public static int vHeight,vWidth;
	/**
	 * Name, offset and length tables read from the logo.pak header by initLogo; getResource_ex
	 * searches them.
	 */
	public static String[] fileList;
	public static int fileLength[];
	public static int fileOffset[];
	/**
	 * img holds the frames of the current stage and cgBg the backgrounds listed in row 0.
	 */
	private Image img[];
	private Image[] cgBg;
	
	/**
	 * Number of lines produced by the latest parseTxt call.
	 */
	static int lineNum = 0;
	public CG(){
		this.LOGO_NUM = SMS.LOGO_NUM;
		System.out.println("CG>>LOGO_NUM//////////////"+LOGO_NUM);
		scene=0;
		// Starts the cut-scene music and loads the stage 1 frames.
		loadCgAction(cgAction);
    	
		vHeight=DeviceUtils.height;
		vWidth=DeviceUtils.width;
		
		f=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);
		fontw = f.stringWidth("啊");
		fonth = f.getHeight();
		wNum = 155/fontw;
		hNum = 85/fonth;
		num = wNum*hNum;
		cgBg=new Image[imgByte[0].length];
		for (int i = 0; i < cgBg.length; i++) {
			cgBg[i]=createCGImage(imgByte[0][i]);
		}
		GameStage.bgImage = new DeviceImage("menu_bg.png");
		GameStage.xz = new DeviceImage("ndTODO.png");
		GameStage.confirmBtn = new DeviceImage("confirmBtn.png");
		GameStage.backBtn = new DeviceImage("backBtn.png");
		GameStage.musicVolume1= new DeviceImage("yl1.png");
		GameStage.musicVolume2= new DeviceImage("yl2.png");
		GameStage.musicVolume3= new DeviceImage("yl3.png");
		GameStage.readLoading();
		// With music enabled, the effect volume starts at the top of the 0 to 100 range that
		// control_setting keeps.
		if(GameStage.is_music)
		Music.effectVol=100;
	}
	/**
	 * Reads the header of the GameStage.PACK0 pack into GameStage's file tables, marks them
	 * initialised and sets up sprites for the screen width; an exception is printed and the
	 * remaining steps are skipped.
	 */
	private void init()
	{
		try{
			GameStage.closeStream();
			GameStage.is=new DataInputStream(DeviceManager.device.getResourceAsStream(GameStage.PACK0));
    		// Header layout: a short header length, a short file count, then for each file a UTF
    		// name, an int offset and an int length; adding fl_length makes each offset count from
    		// the start of the pack.
    		int fl_length = GameStage.is.readShort();
    		int numFiles = GameStage.is.readShort();
    		GameStage.fileList = new String[numFiles];
    		GameStage.fileOffset = new int[numFiles];
    		GameStage.fileLength = new int[numFiles];
    		for(int i = 0; i < numFiles; i++){
    			GameStage.fileList[i] = GameStage.is.readUTF();
				GameStage.fileOffset[i] = GameStage.is.readInt() + fl_length;
				GameStage.fileLength[i] = GameStage.is.readInt();
    		}
			GameStage.initialized = true;
			GameStage.closeStream();
			DeviceImage.initSprites(DeviceUtils.width);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the /logo.pak header into this class's static tables in the same layout as init,
	 * except that lengths are shorts. It then decodes LOGO_NUM images named logo0.png, logo1.png
	 * and so on; an image that fails to load stays null.
	 */
	private void initLogo()
	{
		try{
			GameStage.closeStream();
			GameStage.is=new DataInputStream(DeviceManager.device.getResourceAsStream("/logo.pak"));
    		int fl_length = GameStage.is.readShort();
    		int numFiles = GameStage.is.readShort();
    		fileList = new String[numFiles];
    		fileOffset = new int[numFiles];
    		fileLength = new int[numFiles];
    		for(int i = 0; i < numFiles; i++){
    			fileList[i] = GameStage.is.readUTF();
    			fileOffset[i] = GameStage.is.readInt() + fl_length;
    			fileLength[i] = GameStage.is.readShort();
    		}
			GameStage.closeStream();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		logo = new Image[LOGO_NUM];
		
		
		for(int i = 0;i<LOGO_NUM;i++)
		{
			byte[] b;
			try {
				b = getResource_ex("logo"+i+".png");
				logo[i] = Image.createImage(b,0,b.length);
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}

		}
		curLogo = 0;
	}
	
	/**
	 * Finds str in fileList and reads that entry's fileLength bytes from the separate resource
	 * /_i, where i is the entry's index; fileOffset is not consulted here. Returns null when no
	 * name matches, and initLogo must have filled fileList first.
	 */
	public static byte[] getResource_ex(String str) throws Exception
	{
	
	byte returnBytes[] = null;
	// Linear search; the first matching name wins.
	for (int i = 0; i < fileList.length; i++) 
	{
		if(str.equals(fileList[i]))
		{	
			GameStage.is = new DataInputStream(DeviceManager.device.getResourceAsStream("/_" + i));
			returnBytes = new byte[fileLength[i]];
			GameStage.is.readFully(returnBytes);
			GameStage.is.close();
			GameStage.is = null;
			// the first byte is stored shifted by 8
			returnBytes[0] -= (byte)8;
			
			break;
		}
	}
	
	return returnBytes;
	}
	
	/**
	 * Drops the references to the logo images so they can be collected; the array itself is kept.
	 */
	private void releaseLogo()
	{
		for(int i=0;i<LOGO_NUM;i++)
		{
			if(this.logo[i]!=null)this.logo[i]=null;
		}
	}
	
	/**
	 * Runs on each tick of the logo scene. Once more than 2000 ms have passed since logoTime, it
	 * shows the next logo; after the last one it switches to SETTING and frees the images. With
	 * LOGO_NUM 2, each logo stays just over two seconds before the sound screen appears.
	 */
	private void controlLogo() {
		if(time - logoTime > 2000)
		{
			logoTime = time;
			curLogo++;
			// The scene changes in the same step as the increment, so paint_CG does not draw the
			// logo scene with curLogo equal to LOGO_NUM.
			if(curLogo == LOGO_NUM)
			{
				scene = SETTING;
				DeviceImage.bass_last=12;
				try{
					releaseLogo();//release logo资源
				}catch(Exception e)
				{
					e.printStackTrace();
				}

			}
		}
	}



	void freeCgAction() {
		img=null;
	}
	/**
	 * Returns null when the resource can't be read, after printing the error.
	 */
	Image createCGImage(int Num) {
		Image img0 = null;
		try {
			img0=Image.createImage("/cg/"+Num+".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return img0;
	}
	/**
	 * Resets the frame toggle and starts the cut-scene music when Num is 1, reusing the existing
	 * Music object if there is one. It then loads the frames listed in imgByte row Num, so Num
	 * must be 1 to 3.
	 */
	void loadCgAction(int Num) {
	    temp=-1;n=0;
		if (Num == 1) {
			if(DeviceUtils.instance.bgMusic==null)
					DeviceUtils.instance.bgMusic=new Music("bg/cg", "midi",(byte) -1, true, (byte) 0);
			else
					DeviceUtils.instance.bgMusic.init("bg/cg", "midi",(byte) -1, true, (byte) 0);
				
		}
	img=new Image[imgByte[Num].length];
	for(int i=0;i<img.length;i++){
		img[i]=createCGImage(imgByte[Num][i]);
	}
	}

	private void control_setting(){
		
		// Up moves the selection back and down moves it forward, wrapping between MENU_1 and
		// MENU_2.
		if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_UP) != 0) {
			menu_selButton--;
		} else if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_DOWN) != 0) {
			menu_selButton++;
		}
		if(menu_selButton>MENU_2){
			menu_selButton=MENU_1;
		}else if(menu_selButton<MENU_1){
			menu_selButton=MENU_2;
		}
		// Left takes priority over right when both bits are set.
		boolean is_left = false,is_right = false;
		if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_LEFT) != 0) {
			is_left = true;
		}else if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_RIGHT) != 0) {
			is_right = true;
		}
		// On MENU_1, left and right change both the music and the effect volume; on MENU_2, only
		// the effect volume. Each step is 20 within 0 to 100, and the bound is checked before
		// stepping: from 100 another right press leaves 100, and from 40 two left presses reach 0.
		if(menu_selButton==MENU_1){
			if (is_left) { 
				if (Music.bgvol > 0){
					// The music level is changed through the player's bass_volumControl, not by
					// writing Music.bgvol here.
					DeviceUtils.instance.bgMusic.bass_volumControl(Music.bgvol-20, false);}
		 		if (Music.effectVol > 0) {
					Music.effectVol -= 20;
				}
			} 
		 	if (is_right) {
		 		if (Music.bgvol < 100) {
				DeviceUtils.instance.bgMusic.bass_volumControl(Music.bgvol+20 , false);}
		 		if (Music.effectVol < 100) {
				Music.effectVol += 20;}
			} 
		}else{
			if (is_left) {
		 		if (Music.effectVol > 0) {
					Music.effectVol -= 20;
				}
			} 
		 	if (is_right) {
		 		if (Music.effectVol < 100) {
				Music.effectVol += 20;}
			} 
		}
		  
		// The left soft key leaves the setting scene and restarts cut-scene 1.
		if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_SOFT_LEFT) != 0) {
				scene=0;
				loadCgAction(1);
		}
		// Clearing the buffer makes each key press act only once per tick.
		DeviceUtils.inputBuffer=0;
	}
	public void control_cg() {
		// Skipping is refused while GameStage.isFirst is set.
		if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_BULLET_SKIP) != 0){
			if(!GameStage.isFirst)
				isDrawOver = true;
		}
	}
	/**
	 * Per-frame input and timing step: the logo scene checks its timer, the setting scene runs
	 * tooltips and the sound controls, and any other scene value only checks for a skip.
	 */
	public void tick() {
		switch(scene){
		case LOGO:controlLogo();break;
		case SETTING:GameStage.tick_tooltips();control_setting();break;
		default:control_cg();
	}
	}
	
	/**
	 * Creates the background on first use, then draws it at the left edge and draws a second copy
	 * starting at its own width.
	 */
	public static  void drawMenuBg(Graphics g){
		if(GameStage.bgImage == null)
			GameStage.bgImage = new DeviceImage("menu_bg.png");
		GameStage.bgImage.drawImage(g, 0, 0);
		GameStage.bgImage.drawImage(g, GameStage.bgImage.width, 0,0,1);
	}
	
	public static void drawSetSound(Graphics g) {
		drawMenuBg(g);
		// Shift binds more loosely than minus, so y = (vHeight - 3 * bar height) / 2 - 30; with
		// vHeight 320 and a bar height of 40, y is 70.
		int x = (vWidth-GameStage.musicVolume1.width)>>1,
		y = (vHeight-GameStage.musicVolume1.height*3>>1)-30;  
		//除以2
		int sy = y + (GameStage.musicVolume1.height >> 1);
		GameStage.xz.draw270Image(g,(DeviceUtils.width >> 1) - 41, DeviceUtils.height - 190, 0);
		GameStage.xz.draw90Image(g,(DeviceUtils.width >> 1) + 50, DeviceUtils.height - 190, 0);
		 GameStage.musicVolume1.drawImage(g, x-20, y+40);
		 // The full bar is drawn over the empty one only inside a clip whose width grows 12 pixels
		 // per 20 volume points; with vWidth 480 and bgvol 60, the clip ends at 240 + 36 - 20 =
		 // 256.
		 g.setClip(0,0, (vWidth>>1)+Music.bgvol/20 * 12-20, vHeight);
		 GameStage.musicVolume2.drawImage(g, x-20, y+40);
		 g.setClipOver();
		 
		x=170;
		// The hint starts four title-font lines above a point 45 pixels from the bottom and wraps
		// at vWidth - 50 pixels.
		y=vHeight-45-GameStage.titleFont.getHeight()*4;
		
		g.setColor(0xcccccc);
		g.setFont(GameStage.titleFont);
		String setText = "小提示:\n触摸左右箭头可改变音乐大小";
		
		drawString(g,setText,x,y,vWidth-50);
		
	}
	
	/**
	 * Clears to black and draws the current scene; on the cut-scene it also calls CgAction, so the
	 * frame counter advances once per paint. It then stamps time for controlLogo and, once the
	 * cut-scene has ended, switches the music to the menu tune; the returned flag tells the caller
	 * the cut-scene is over.
	 */
	public boolean paint_CG(Graphics g, int width, int height) {
		px = width;py = height;
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, px, py);
		g.setColor(0x0CFF00);
		switch(scene)
		{
		case LOGO:
			g.setColor(logoColor[curLogo]);
			g.fillRect(0, 0, DeviceUtils.width, DeviceUtils.height);
			g.drawImage(logo[curLogo],
					(DeviceUtils.width-logo[curLogo].getWidth())>>1,
	                (DeviceUtils.height-logo[curLogo].getHeight())>>1,0);
			// The first logo paint starts the 2-second timer, so the wait before the first frame
			// is drawn does not count.
			if(logoTime==0)
				logoTime = System.currentTimeMillis();
			break;
		case SETTING:
			if (GameStage.bgImage != null) {
				drawMenuBg(g);
				// drawSetSound draws the menu background again itself.
				drawSetSound(g);
				GameStage.confirmBtn.drawImage(g, 2, vHeight-GameStage.confirmBtn.height-2);
			}
			break;
		default:
		// cgBg[0] goes under every stage; stage 4 adds nothing on top of it.
		g.drawImage(cgBg[0], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
			switch (cgAction) {
			case 1:
				drawCG_One(g);
				break;
			case 2:
				drawCG_Two(g);
				break;
			case 3:
				drawCG_Three(g);
				break;
			case 4:
				
				break;
			}
			// The skip hint appears under the same condition that control_cg uses to allow
			// skipping.
			if(!GameStage.isFirst)
			{
				g.setColor(0xffffff);
				g.setFont(GameStage.titleFont);
				g.setClip(0,0,480,320);
				g.drawString("提示：触摸屏幕跳过动画", vWidth-2,
						 vHeight-2,Graphics.BOTTOM| Graphics.RIGHT);
				g.setClipOver();
			}
		// Advancing after drawing means each frame is drawn with the tick value from before this
		// increment.
		CgAction();
		}
		time = System.currentTimeMillis();
		if (isDrawOver) {
			// This runs on every paint for as long as isDrawOver stays true.
			DeviceUtils.instance.bgMusic.init("bg/menu", "midi", (byte) -1, true, (byte) 0);
		}
		return isDrawOver;
	}
	

	/**
	 * Covers the area with one black 1-pixel row image drawn height times at the shared alpha;
	 * type 1 starts at 255 and lowers it, and type 2 starts at 0 and raises it. Each call adds
	 * vtime to maxTime and, once maxTime reaches time, resets it and returns true. With time 500,
	 * vtime 50 and measure 25, type 1 draws alpha 255, 230, ... 30 and returns true on the tenth
	 * call.
	 */
	public static boolean fadeScreenByRows(Graphics g,int type, int x, int y, int width, int height,int measure,int time,int vtime){
		int[] rgbdata = new int[width];
		// alpha is set only when a fade starts, that is when maxTime is 0. It is not clamped, so
		// measure times the number of calls must keep it within 0 to 255.
		if(maxTime == 0){
			if(type==1){
				alpha = 255 ;
			}else if(type==2){
				alpha = 0 ;
			}
		}
		int off = alpha << 24;
		  for (int i = 0; i < rgbdata.length; i++) {
		   rgbdata[i] = off;
		  }
		  Image image = Image.createRGBImage(rgbdata, width, 1, true);
		  for (int i = 0; i < height; i++) {
		   g.drawImage(image, x, y + i, Graphics.TOP | Graphics.LEFT);
		  }
		  maxTime+=vtime;
		  if (maxTime >=time) {
			  maxTime = 0;
		   return true;
		  }
		  if(type==1)
			  alpha -= measure;
		  else if(type==2)
			  alpha += measure;
		return false;
	}
	
	/**
	 * @param type 1:从黑屏到正常，2：从正常到黑屏
	 * @param measure 渐变速度
	 * @param time  总时间
	 * @param vtime 时间间隔
	 */
	public static boolean fadeScreen(Graphics g,int type, int x, int y, int width, int height,int measure,int time,int vtime){
		// Same timing as fadeScreenByRows, but drawn from one full ARGB buffer with drawRGB. Odd
		// types start opaque and lower alpha, even types start clear and raise it, and types above
		// 2 use white instead of black, so 3 and 4 are the white counterparts of 1 and 2.
		int[]rgbdata = new int[width*height];
		int i;
		if(maxTime == 0){
			if(type%2 != 0){
				alpha = 255 ;
			}else{
				alpha = 0 ;
			}
		}
		int off = 0;
		if(type>2){
			off = 0xffffff;
		}
		for(i = 0;i<rgbdata.length;i++)
		{
		  rgbdata[i]= alpha << 24 | off;
		}
		  g.drawRGB(rgbdata,0,width, x, y, width, height, true);
		  maxTime+=vtime;
		  if (maxTime >=time) {
			  maxTime = 0;
		   return true;
		  }
		  if(type%2 != 0){
			  alpha -= measure;
		  }else {
			  alpha += measure;
		}
		return false;
	}
	/**
	 * Stage 3 draws the background and alternates frames 1 and 0 on each paint, starting with 1,
	 * because temp starts at -1 and n at 0 after loadCgAction.
	 */
	private void drawCG_Three(Graphics g)
	{
		int x=vWidth>>1,y=vHeight>>1;
		temp=-temp;
		n+=temp;
		g.drawImage(cgBg[1],vWidth>>1,vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(img[n],x,y, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Stage 2 runs while tick goes from 60 to 119. Ticks 60 to 64 show frames 0 to 4, and later
	 * ticks up to 80 hold frame 4. Ticks 81 to 100 show frame 6 alone, except 83 and 84, which
	 * show the background and frame 4. From 101 the background and frame 4 return, with frame 5
	 * drawn over them from tick 110.
	 */
	private void drawCG_Two(Graphics g)
	{				
		
		int x=vWidth>>1,y=vHeight>>1;
		if(tick<=80){
			n=(tick-60);
			if(n>4)n=4;
			g.drawImage(cgBg[1],vWidth>>1,vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(img[n],x,y, Graphics.HCENTER | Graphics.VCENTER);
				
		}else	if(tick<=100)
		{	switch(tick)
			{
				// Frame 6 is drawn without the background behind it.
				case 81:
				case 82:	g.drawImage(img[6],x,y, Graphics.HCENTER | Graphics.VCENTER);break;
				case 83:
				case 84:	
					g.drawImage(cgBg[1],vWidth>>1,vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(img[4],x,y, Graphics.HCENTER | Graphics.VCENTER);break;
				default:
					g.drawImage(img[6],x,y, Graphics.HCENTER | Graphics.VCENTER);break;
			}
		}
		else if(tick<=120)
		{
			g.drawImage(cgBg[1],vWidth>>1,vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(img[4],x,y, Graphics.HCENTER | Graphics.VCENTER);
			if(tick>=110)
				g.drawImage(img[5],x+1,y-20, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
	/**
	 * Stage 1 covers ticks 0 to 59, chosen by tick range: the background and frame 0 up to tick
	 * 10, a short frame sequence at 11 to 14, and frame 3 with an overlay flickering between
	 * frames 5 and 6 at 15 to 27. Another sequence follows at 28 to 33, then the flicker again,
	 * with frame 4 sliding in from the right from tick 40.
	 */
	private void drawCG_One(Graphics g){
		
		if(tick<=10){
			g.drawImage(cgBg[1],vWidth>>1,vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(img[0], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
		}	else if(tick<=14)
		{
			
				switch (tick) {
				case 11:
					g.drawImage(cgBg[1],vWidth>>1,vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(img[1], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 12:
					g.drawImage(img[3], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(img[4], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 13:
					g.drawImage(cgBg[1],vWidth>>1,vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(img[2], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 14:
					g.drawImage(cgBg[1],vWidth>>1,vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(img[1], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					break;
				}		
			
		}
		else if(tick<=27)
				{
				g.drawImage(img[3], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					// Tick 15 only sets n to 5 and draws no overlay; temp is still -1, so tick 16
					// shows frame 6, tick 17 frame 5, and so on.
					if (this.tick == 15)
						n = 5;
					else {
						temp=-temp;
						n+=temp;
						g.drawImage(img[n], (vWidth>>1)-88, (vHeight>>1)+17, 0);
				}			
		}
		else if(tick<=33){
			g.drawImage(cgBg[1],vWidth>>1,vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
			{
				switch (tick) {
				case 28:
					g.drawImage(img[0], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 29:
					g.drawImage(img[1], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 30:
					g.drawImage(img[0], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 31:
					g.drawImage(img[1], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 32:
					g.drawImage(img[2], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 33:
					g.drawImage(img[1], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					break;
				}
			}
		
		}
		else if(tick<=60){
					g.drawImage(img[3], vWidth>>1, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
						
						if (this.tick == 15)
							n = 5;
						else {
							temp=-temp;
							n+=temp;
							g.drawImage(img[n], (vWidth>>1)-88, (vHeight>>1)+17, 0);
					}			
						if(tick>=40)
						{
							// x1 grows 15 per paint until x would pass vWidth minus half the width
							// of frame 4, where x is held. With vWidth 480 and a 200-pixel-wide
							// frame, x1 goes 15, 30, ... 105 and x stops at 380, drawn centred 120
							// pixels further left at 260.
							int x=	vWidth-x1;
							if(x<=vWidth-(img[4].getWidth()>>1))
							{
								x=vWidth-(img[4].getWidth()>>1);
							}
							else
								x1+=15;
						g.setColor(0);
						g.setClip(0, 0, 360, 320);
						g.drawImage(img[4], x-4*30, vHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
						g.setClipOver();
					
						}
		}
		
			
		}

	
	/**
	 * Advances tick once per cut-scene paint and switches stages at fixed ticks. Stage 1 ends at
	 * 60 and loads stage 2, and stage 2 ends at 120 and loads stage 3. Stage 3 ends at 140 by
	 * releasing its frames and setting isDrawOver, which leaves cgAction at 4.
	 */
	public void CgAction() {
		
		if (cgAction == 1) {
			tick++;
	    if (tick == 60) {
	    	cgAction++;
	    	freeCgAction();
	    	loadCgAction(2);
	    	
	    }
		} else if (cgAction == 2) {
			tick++;
			if (tick == 120) {
				cgAction++;
				freeCgAction();
				loadCgAction(3);
			
			}
		} else if (cgAction == 3) {
			tick++;
			if(tick == 140)
			{
				cgAction++;
				freeCgAction();
				isDrawOver = true;
			}
			return ;
		}else if (cgAction==4) {
			tick++;
			// Stages 4 and 5 move the x1, x2, y1 and y2 offsets in bursts that overshoot and
			// settle back. x1 falls by 35 four times, then rises by 5 twice, a net change of -130;
			// y1 rises by 50 four times, then falls by 5 twice, a net change of +190.
			if (tick >= 217 && tick <= 220) {
				x1 -= 35;
			}
			if (tick == 221 || tick == 222) {
				x1 += 5;
			}
			if (tick >= 224 && tick <= 227) {
				x2 += 35;
			}
			if (tick == 228 || tick == 229) {
				x2 -= 5;
			}
			if (tick >= 231 && tick <= 234) {
				y1 += 50;
			}
			if (tick == 235 || tick == 236) {
				y1 -= 5;
			}
			if (tick == 237) {
				cgAction++;
				freeCgAction();
				loadCgAction(5);
			}

		} else if (cgAction==5) {
			tick++;
			
			// Ticks 238 to 240 move y1 and y2 apart by 110 each, 330 in all, and ticks 242 and 243
			// pull each back by 7. This stage ends at 250, and stage 6 then sets isDrawOver.
			if (tick >= 238 && tick < 241) {
				y1 -= 110;
				y2 += 110;
			}
			if (tick == 242 || tick == 243) {
				y1 += 7;
				y2 -= 7;
			}
			if(tick==250 )
			cgAction++;
	
		}else if(cgAction==6)
		{
			isDrawOver = true;
		}
	}
	/**
	 * Splits txt into lines at each separator t, or before the character that would make the line
	 * wider than rect in font. The first character of a line is always taken, so a single
	 * character wider than rect still forms a line. Each loop pass adds one line, so lineNum ends
	 * equal to the array length, and an empty string gives an empty array.
	 */
	public static String[] parseTxt(String txt,int rect,Font font,char t) {
		
		lineNum = 0;
		Vector lineV = new Vector();
		int seek = 0;
		int tutAll = txt.length();
		
		while(seek < tutAll)
		{
			lineNum++;
			// A separator at the start of a line yields an empty line, so a\n\nb gives a, an empty
			// line, then b.
			if(txt.charAt(seek) == t)
			{
				lineV.addElement("");
				seek++;
				continue;
			}
			boolean flag = false;
			
			// i counts characters past seek, and the separator ending a line is skipped; ab\ncd
			// gives ab and cd, and a trailing separator adds no empty line.
			for(int i = 1;seek+i < tutAll;i++)
			{
				if(txt.charAt(seek+i) == t){
					lineV.addElement(txt.substring(seek,seek+i));
					seek += (i+1);
					flag = true;
					break;
				}else if(font.charsWidth(txt.toCharArray(), seek, i+1) > rect){
					lineV.addElement(txt.substring(seek,seek+i));
					seek += i; 
					flag = true;
					break;
				}
			}
			
			// No separator or overflow was found before the end, so the rest of the text becomes
			// the last line.
			if(!flag)
			{
				lineV.addElement(txt.substring(seek));
				break;
			}
		}
		
		int num = lineV.size();
		String[] tut = new String[num];
		
		for (int i = 0; i < num; i++) {
			tut[i] = (String)lineV.elementAt(i);
		
		}
		
		return tut;
	}
	
	/**
	 * Wrapping and line height always use titleFont.
	 */
	public static void drawString(Graphics g,String string,int x,int y,int area) {
		// Draws each wrapped line top-left aligned, one titleFont height below the previous one;
		// the graphics font should also be titleFont, as drawSetSound sets it, so drawn widths
		// match the wrapping.
		String[] parseTxt = parseTxt(string, area, GameStage.titleFont, '\n');
		int dx = x;
		int dy = y;
		for (int i = 0; i < parseTxt.length; i++) {
			g.drawString(parseTxt[i],dx,dy , Graphics.TOP | Graphics.LEFT);
			dy+=GameStage.titleFont.getHeight();
			
		}
	}
}
