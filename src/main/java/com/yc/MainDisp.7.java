package com.yc;

import com.ycgame.t51.GameActivity;
import java.io.IOException;
import java.util.Vector;
import sevn.android.api.lcdui.Image;

/**
 * Screen controller: nStatus selects which screen's input handling runs each time updateKeyStates
 * is called.
 */
public class MainDisp implements Runnable {

	public static byte nStatus;

	static boolean link_show = false;

	public int DirectButtonX;

	public int DirectButtonY;

	protected RMSMg Rms;

	public Games game;
	
	public int nOffset;

	public byte nSaveStatus;

	private String[] strAbout;

	private String[] strHelp;

	private int nKey = 0;

	public static short decWidth;

	public static short decHeight;

	protected byte nLineH = (byte) (font.getHeight() + 2);

	protected Vector uiImg = new Vector<>();

	public boolean ShopOpen;

	protected boolean bSound;

	protected byte soundLevel;

	protected boolean RmsSave;

	protected int savedSoundLevel;

	private byte startCover;

	protected Vector uiStartMenuA;
	protected Vector uiAnimation7;
	protected Vector uiSelectPlayer1;
	protected Vector uiSelectPlayer2;
	protected Vector uiSelectPlayer3;

	public int nAnimationIndex;
	public int nAnimationTime1;
	public int nAnimationTime2;
	public int nAnimationTime3;
	public int nAnimationTime4;
	public int nAnimationTime6;
	public int nAnimationTime7;

	public int nAnimationLength1;
	public int nAnimationLength2;
	public int nAnimationLength3;
	public int nAnimationLength4;
	public int nAnimationLength6;
	public int nAnimationLength7;

	boolean PressKey;

	private short nBasicOperateTime;
	
	int num;
	
	Image exitImg;
	Image lastImg;
	
	boolean GrayScreen;
	
	public int currentPoint;  
    public int oldPoint;  
    
    protected String[] strGameData;

    public Image cover;
    
    public static boolean isDragged = false; 
    
    /**
     * Reads key and pointer state once per call; every branch below works from these two
     * snapshots, and most clear the queued input after acting so one press is not handled twice.
     */
    public void updateKeyStates(){
    	int keyState = getKey();
    	int pointerState = getPointer();

    	currentPoint = pointerState;
		// A new non-zero pointer value is remembered in oldPoint; seeing the same value again
		// counts as not dragging.
		if(currentPoint!=0 && oldPoint != currentPoint){
			oldPoint = currentPoint;
		}else if(oldPoint!=0 && oldPoint == currentPoint){
			isDragged = false;
		}
		
		// With no pointer input the direction-button offsets go back to zero, so a lifted finger
		// stops any held direction.
		if(pointerState == 0){
			DirectButtonX = 0;
			DirectButtonY = 0;
		}

		// Each case handles one screen; an nStatus with no case here reads input but acts on
		// nothing.
		switch (nStatus) 
    	{
	    	case 100:
	    		if(startCover==2){
	    			// Animation frames run 3 ticks each, so the last tick is length*3-1; for
	    			// example a 4-frame animation ends at tick 11.
	    			if (nAnimationTime6 == nAnimationLength6 * 3 - 1) {
						startCover=3;
					}
	    		}else if(startCover==3){
	    			if (nAnimationTime7 == nAnimationLength7 * 3 - 1) {
						// The animation 7 images are freed before the menu is built, and
						// startCover is only set to 0 after that, so the menu is then built on
						// every later pass.
						freeUI(uiAnimation7, 2);
						// Menu text is chosen by MainMIDlet.MoreGame: entry 0 when set, entry 11
						// otherwise. The three lines are placed nLineH*3+10 pixels above the
						// bottom edge.
						nOffset = getMenu(splitString(
								strGameData[MainMIDlet.MoreGame?0:11], '\n'), 3, -1,
								decHeight - nLineH * 3 - 10, false, keyState, pointerState);
						startCover=0;
					}
	    		}else if(startCover==0){
	    			nOffset = getMenu(splitString(
							strGameData[MainMIDlet.MoreGame?0:11], '\n'), 3, -1,
							decHeight - nLineH * 3 - 10, false, keyState, pointerState);
	    		}
	    		clearKey();
				clearPointer();
	    		break;
    		case 101:
    			// Tutorials feed simulated key presses to the game at fixed intervals
    			if(game.player.SkillGuide){
					if(game.player.SkillGuideTime==nBasicOperateTime){
						Dialog.getInstance(game).alert("进入技能菜单", null, 2);
						keyState = -6;
					}else if(game.player.SkillGuideTime==nBasicOperateTime*2){
						Dialog.getInstance(game).alert("移动手指选择技能", null, 2);
						keyState = -6;
					}else if(game.player.SkillGuideTime==nBasicOperateTime*3){
						Dialog.getInstance(game).alert("确认键打开详细菜单，可以进行加点和设置快捷键", null, 2);
						keyState = '8';
					}else if(game.player.SkillGuideTime==nBasicOperateTime*4){
						keyState = -6;
					}else if(game.player.SkillGuideTime==nBasicOperateTime*5){
						Dialog.getInstance(game).alert("快捷键设置完后可按屏幕下方对应的按键释放技能", null, 2);
						keyState = -6;
					}else if(game.player.SkillGuideTime==nBasicOperateTime*6){
						keyState = -7;
					}else if(game.player.SkillGuideTime==nBasicOperateTime*7){
						keyState = -7;
						game.player.SkillGuide=false;
					}else{
						keyState = 0;
					}
					// The guide counter advances every tick, even ticks that inject no key, so
					// step k fires at tick nBasicOperateTime*k.
					game.player.SkillGuideTime++;
				}
    			if(game.player.CombineGuide){
					if(game.player.CombineGuideTime==nBasicOperateTime){
						Dialog.getInstance(game).alert("进入合成菜单", null, 2);
						keyState = -6;
					}else if(game.player.CombineGuideTime==nBasicOperateTime*2){
						Dialog.getInstance(game).alert("点击选中想合成的装备", null, 2);
						keyState = '0';
					}else if(game.player.CombineGuideTime==nBasicOperateTime*3){
						Dialog.getInstance(game).alert("可以选择合成或者神级合成", null, 2);
						keyState = -7;
					}else if(game.player.CombineGuideTime==nBasicOperateTime*4){
						keyState = -7;
						game.player.CombineGuide=false;
					}else{
						keyState = 0;
					}
					game.player.CombineGuideTime++;
				}
    			if(game.player.EquipGuide){
					if(game.player.EquipGuideTime==nBasicOperateTime){
						Dialog.getInstance(game).alert("进入物品菜单", null, 2);
						keyState = -6;
					}else if(game.player.EquipGuideTime==nBasicOperateTime*2){
						keyState = '0';
					}else if(game.player.EquipGuideTime==nBasicOperateTime*3){
						Dialog.getInstance(game).alert("选中装备", null, 2);
						keyState = -6;
					}else if(game.player.EquipGuideTime==nBasicOperateTime*4){
						Dialog.getInstance(game).alert("点击装备打开详细菜单，选择装备按钮", null, 2);
						keyState = -6;
					}else if(game.player.EquipGuideTime==nBasicOperateTime*5){
						keyState = -7;
					}else if(game.player.EquipGuideTime==nBasicOperateTime*6){
						keyState = -7;
						game.player.EquipGuide=false;
					}else{
						keyState = 0;
					}
					game.player.EquipGuideTime++;
				}
    			if(game.player.FMGuide){
					if(game.player.FMGuideTime==nBasicOperateTime){
						keyState = -6;
					}else if(game.player.FMGuideTime==nBasicOperateTime*2){
						Dialog.getInstance(game).alert("进入物品菜单，选择武器", null, 2);
						keyState = -6;
					}else if(game.player.FMGuideTime==nBasicOperateTime*3){
						Dialog.getInstance(game).alert("点击装备打开详细菜单，选择附魔按钮", null, 2);
						keyState = '8';
					}else if(game.player.FMGuideTime==nBasicOperateTime*4){
						keyState = -6;
					}else if(game.player.FMGuideTime==nBasicOperateTime*5){
						keyState = -6;
					}else if(game.player.FMGuideTime==nBasicOperateTime*6){
						Dialog.getInstance(game).alert("选择卷轴，确认", null, 2);
						keyState = -6;
					}else if(game.player.FMGuideTime==nBasicOperateTime*7){
						keyState = -7;
					}else if(game.player.FMGuideTime==nBasicOperateTime*8){
						keyState = -7;
						game.player.FMGuide=false;
					}else{
						keyState = 0;
					}
					game.player.FMGuideTime++;
				}
    			if(game.player.JingLianGuide){
					if(game.player.JingLianGuideTime==nBasicOperateTime){
						keyState = -6;
					}else if(game.player.JingLianGuideTime==nBasicOperateTime*2){
						Dialog.getInstance(game).alert("进入物品菜单，选择某件装备", null, 2);
						keyState = -6;
					}else if(game.player.JingLianGuideTime==nBasicOperateTime*3){
						Dialog.getInstance(game).alert("确认键打开详细菜单，选择精炼", null, 2);
						keyState = -6;
					}else if(game.player.JingLianGuideTime==nBasicOperateTime*4){
						Dialog.getInstance(game).alert("选择精炼石，确认", null, 2);
						keyState = -6;
					}else if(game.player.JingLianGuideTime==nBasicOperateTime*5){
						keyState = -7;
					}else if(game.player.JingLianGuideTime==nBasicOperateTime*6){
						keyState = -7;
						game.player.JingLianGuide=false;
					}else{
						keyState = 0;
					}
					game.player.JingLianGuideTime++;
				}
    			if(game.player.StatusGuide){
					if(game.player.StatusGuideTime==nBasicOperateTime){
						Dialog.getInstance(game).alert("进入属性菜单", null, 2);
						keyState = -6;
					}else if(game.player.StatusGuideTime==nBasicOperateTime*2){
						Dialog.getInstance(game).alert("可选中4属性，确认加点，菜单下方显示属性详细说明", null, 2);
						keyState = -7;
					}else if(game.player.StatusGuideTime==nBasicOperateTime*3){
						keyState = -7;
						game.player.StatusGuide=false;
					}else{
						keyState = 0;
					}
					game.player.StatusGuideTime++;
				}
    			if(game.player.PetJJCGuide){
					// The first three steps only show text and leave keyState as it was; after
					// that every tick that is not a step is forced to 0.
					if(game.player.PetJJCGuideTime==nBasicOperateTime){
						Dialog.getInstance(game).alert("这里是可以挑战的怪物名字", null, 2);
					}else if(game.player.PetJJCGuideTime==nBasicOperateTime*2){
						Dialog.getInstance(game).alert("这里是挑战需要的金钱", null, 2);
					}else if(game.player.PetJJCGuideTime==nBasicOperateTime*3){
						Dialog.getInstance(game).alert("每次打赢都可以获得一定奖励", null, 2);
					}else if(game.player.PetJJCGuideTime==nBasicOperateTime*4){
						Dialog.getInstance(game).alert("下面进入战斗界面，你可以等待战斗信息显示完毕或者按右软键直接跳过看结果", null, 2);
						keyState = -6;
						game.player.PetJJCGuide=false;
					}else{
						keyState = 0;
					}
					game.player.PetJJCGuideTime++;
				}
    			if(game.player.PetGuide){
					if(game.player.PetGuideTime==nBasicOperateTime){
						Dialog.getInstance(game).alert("进入精灵菜单", null, 2);
						keyState = -6;
					}else if(game.player.PetGuideTime==nBasicOperateTime*2){
						Dialog.getInstance(game).alert("这里可以召唤或者解散精灵", null, 2);
						keyState = -6;
					}else if(game.player.PetGuideTime==nBasicOperateTime*3){
						keyState = '8';
					}else if(game.player.PetGuideTime==nBasicOperateTime*4){
						Dialog.getInstance(game).alert("这里可选中精灵4属性，确认加点", null, 2);
						keyState = '8';
					}else if(game.player.PetGuideTime==nBasicOperateTime*5){
						keyState = '8';
					}else if(game.player.PetGuideTime==nBasicOperateTime*6){
						keyState = '8';
					}else if(game.player.PetGuideTime==nBasicOperateTime*7){
						keyState = '8';
					}else if(game.player.PetGuideTime==nBasicOperateTime*8){
						Dialog.getInstance(game).alert("这里可以使用精灵果实，增加精灵属性", null, 2);
						keyState = -7;
					}else if(game.player.PetGuideTime==nBasicOperateTime*9){
						keyState = -7;
						game.player.PetGuide=false;
					}else{
						keyState = 0;
					}
					game.player.PetGuideTime++;
				}
				// game.run returning true ends the session. Everything below frees map buffers,
				// dialogs and the player, then loads the start-menu images and goes back to screen
				// 100.
				if (game.run(keyState,pointerState)) {
					nStatus = 100;
					GrayScreen = false;
					freeImg();
					freeMap(game);
					if (game.bufferMap != null) {
						game.bufferMap = null;
					}
					if(game.miniMapBuffer1!=null){
						game.miniMapBuffer1 = null;
					}
					if(game.miniMapBuffer2!=null){
						game.miniMapBuffer2 = null;
					}
					Dialog.getInstance(game).freeDialog();
					game.player = null;
					// Resets slot 3 of each magic's nPos to -1 so that no magic carries a session
					// value into the next game.
					for(int i=0;i<game.gamesData.magics.size();i++){
						((com.yc.Magic)game.gamesData.magics.elementAt(i)).nPos[3] = -1;
					}
					Fin_freeData();
					GameUI.nDrawClass = -1;
					game.TollGate = -1;
					playSound(0, -1);
					resLoadUI(3, uiStartMenuA,false);
					resLoadUI(10, uiSelectPlayer1,false);
					resLoadUI(11, uiSelectPlayer2,false);
					resLoadUI(12, uiSelectPlayer3,false);
					resLoadUI(0, uiImg,true);
					try {
						cover = Image.createImage("/cover.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// Menu keys are only handled when the in-game menu is showing. nKey must be
					// non-zero for any action to happen, but the queued input is cleared either
					// way.
					if (keyState != 0 && !game.isMenuHide()) {
						switch (keyState) {
						case -6:
							if (nKey != 0) {
								game.getSetStatus(0, 6, true);
								game.nother.removeAllElements();
								game.nother.trimToSize();
								game.inUI = true;
								nSaveStatus = 4;
								// The game timer is toggled whenever a menu screen opens over the
								// game.
								game.player.GetsetGameTimer(true);
							}
							clearKey();
							clearPointer();
							break;
						case -9:
							if (nKey != 0) {
								game.getSetStatus(0, 6, true);
								game.nother.removeAllElements();
								game.nother.trimToSize();
								game.inUI = true;
								nSaveStatus = 4;
								game.player.GetsetGameTimer(true);
							}
							clearKey();
							clearPointer();
							break;
						case -7:
							// When ShopOpen is false, the right soft key only shows a notice and
							// the shop screen is not opened.
							if (nKey != 0 && !ShopOpen) {
								Dialog.getInstance(game).alert("游戏商城尚未开放。", null, 2);
							} else if (nKey != 0) {
								// Tells the shop screen to return to status 1 when it closes.
								UI_SMS.returnStatus = 1;
								game.getSetStatus(0, 15, true);
								game.nother.removeAllElements();
								game.nother.trimToSize();
								game.inUI = true;
								nSaveStatus = 4;
								game.player.GetsetGameTimer(true);
							}
							clearKey();
							clearPointer();
							break;
						}
					}
				}
				break;
			case 120:
				runSelectPlayer(keyState, pointerState);
				break;
			case 1://设置界面
				runOption(keyState, pointerState);
				break;
			case 2: {
				short[] popRect = Fin_getFrame(null, uiStartMenuA,
						decWidth / 2, decHeight / 2, 6, 0);
				short popRectH = popRect[0];
				short popRectW = popRect[1];

				// Scroll range for help: the number of lines that do not fit, found from the
				// height difference between the two frame variants divided by nLineH. Negative
				// values are clamped to 0.
				int n = 2 + strHelp.length
						- ((popRect = Fin_getFrame(null, uiStartMenuA,
								decWidth / 2, decHeight / 2, 6, 1))[1] - popRectW)
								/ nLineH;
				runLoop(n < 0 ? 0 : n, keyState, pointerState);
			}
			break;
			case 5: {
				// About text scroll range: for example 20 lines with decHeight/nLineH = 18 gives
				// 5+20-18 = 7 scroll steps.
				int n = 5 + strAbout.length - decHeight / nLineH;
				runLoop(n < 0 ? 0 : n, keyState, pointerState);
			}
			break;
			case 108: {
				// Each intro animation moves nAnimationIndex on once its last tick is reached;
				// when the fourth one ends it counts as a key press. The right soft key skips
				// ahead at any time.
				if (nAnimationTime1 == nAnimationLength1 * 3 - 1) {
					nAnimationIndex = 1;
				}
				if (nAnimationTime2 == nAnimationLength2 * 3 - 1) {
					nAnimationIndex = 2;
				}
				if (nAnimationTime3 == nAnimationLength3 * 3 - 1) {
					nAnimationIndex = 3;
				}
				if (nAnimationTime4 == nAnimationLength4 * 3 - 1) {
					PressKey = true;
					clearKey();
					clearPointer();
				}
				switch (keyState) {
				case -7:
					PressKey = true;
					clearKey();
					clearPointer();
					break;
				}
			}
			break;
			case 107:
				PressKey = true;
				clearKey();
				clearPointer();
				break;
			case 106:
				switch (num) {
					case 0:
						// bSound is turned on only for this one call and then turned off again.
						bSound = true;
						playSound(-1, -1);
						bSound = false;
						if (keyState == -6) {
							// Left soft key on the exit prompt loads the closing image and moves
							// to step 1. If the image fails to load, the error is ignored and
							// lastImg stays as it was.
							try {
								lastImg = Image.createImage("/logo/last.png");
							} catch (IOException e) {
							}
							exitImg = null;
							System.gc();
							num = 1;
							clearKey();
							clearPointer();
						}
						if (keyState == -7) {
							link_show = false;
							exitImg = null;
							System.gc();
							clearKey();
							clearPointer();
							
							// The right soft key goes back to the start menu and brings back the
							// saved sound level. A level of 0 or less keeps sound off.
							if(savedSoundLevel>0){
								bSound = true;
								soundLevel = (byte)savedSoundLevel;
								playSound(0, -1);
							}else{
								bSound = false;
							}
							nStatus=100;
						}
						break;
					case 1:
						if (keyState == -6) {
							try {
								GameActivity.getInstance().platformRequest("http://wapgame.189.cn");
							} catch (Exception e) {
							}
							// The app exits even if opening the link throws, because that failure
							// is ignored.
							GameActivity.getInstance().exit();
							clearKey();
							clearPointer();
						}
						if (keyState == -7) {
							GameActivity.getInstance().exit();
							clearKey();
							clearPointer();
						}
						break;
				}
				break;
			case 103:
				Rms.runkey(RmsSave,keyState,pointerState);
				break;
    	}
    }
}
