package com.yc;

import com.ycgame.t51.GameThread;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;

public class MainDisp implements Runnable{
	
	public static boolean bSleepThread = false;
	
	protected static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static short decHeight;
	public static short decWidth;	
	
	protected byte nLineH = (byte)(font.getHeight()+2);

	protected RMSMg Rms;
	public Games game;
	public int nMaxH;
	public int nOffset;
	public int nOffsetX1;
	public int nOffsetX2;
	public int nOffsetX3;
	public int nOffsetX5;
	public int nOffsetY;
	public byte nOldStatus;
	protected Vector uiStartMenuA;
	
	protected boolean bSound;
	protected boolean bSoundEffect;
	protected byte soundLevel;
	protected int savedSoundLevel;
	protected byte soundEffectsLevel;
	boolean BIsLoading;
	boolean PressKey;
	public String[] SelectPlayerInfo;
	
	public int deltaY;
	private short nPointX;
	private short nPointY;
	
	public int[][] pointerRect;
	public int currentPoint;
	
	public boolean sms_canvas;

	public void runOption(int nKey, int nPoint) {
	    setPointerRect(0, 0, decHeight - 75, 75, 75, -6);
	    setPointerRect(1, decWidth - 75, decHeight - 75, 75, 75, -7);
	    if (nPoint != 0) {
	        // A pointer event packs x in the high 16 bits and y in the low 16 bits, matching
	        // setPointer; 0 means no pointer event this frame.
	        int nx = nPoint >> 16;
	        int ny = nPoint & 0xFFFF;
	        PointerArea(nx, ny);
	        int id = getPointerNum(nx, ny, 4, 1, decWidth / 2 - 180, 60, 360, 90, 0, 0);
	        if (id != -1) {
	            nOffsetY = (short)id;
	        }
	        // The two arrow hit boxes follow the selected row, so they are rebuilt after nOffsetY
	        // may have changed; each row is 90 pixels tall starting near y 87.
	        setPointerRect(2, decWidth / 2 + 4 - 20 - 10, 87 + nOffsetY * 90 - 10, 60, 60, -3);
	        setPointerRect(3, decWidth / 2 + 81 - 10, 87 + nOffsetY * 90 - 10, 60, 60, -4);
	        // PointerArea is called again here so the arrow rects set just above can turn the
	        // touch into key -3 or -4.
	        nKey = PointerArea(nx, ny);
	    }
	    if (nKey != 0) {
	        // Rows wrap over four entries: 0 music, 1 effects, 2 and 3 the two auto-drink
	        // thresholds.
	        nOffsetY = runLRUD(nOffsetY, 4, nKey, 6);
	        switch (nOffsetY) {
	            case 0:
	                nOffsetX1 = runLRUD(nOffsetX1, 2, nKey, 5);
	                // Music has two steps, so soundLevel is 0 or 1; nOldStatus 100 selects track 0
	                // instead of the track for the current gate.
	                soundLevel = (byte)nOffsetX1;
	                if (soundLevel > 0) {
	                    savedSoundLevel = soundLevel;
	                    bSound = true;
	                    if (nOldStatus == 100) {
	                        playSound(0, -1);
	                    } else {
	                        playSound(sound[game.TollGate], -1);
	                    }
	                } else {
	                    // bSound is set true for the call so playSound(-1, -1) can act, then set
	                    // false.
	                    savedSoundLevel = soundLevel;
	                    bSound = true;
	                    playSound(-1, -1);
	                    bSound = false;
	                }
	                break;
	            case 1:
                    nOffsetX5 = runLRUD(nOffsetX5, 2, nKey, 5);
                    soundEffectsLevel = (byte)nOffsetX5;
                    if(soundEffectsLevel > 0){
                    	bSoundEffect = true;
                    }else{
                    	bSoundEffect = false;
                    }
                    break;
	            case 2:
	                nOffsetX2 = runLRUD(nOffsetX2, 10, nKey, 5);
	                // Ten steps of 10 give thresholds 0 to 90 stored as bytes.
	                this.game.AutoDrink[0] = (byte)(nOffsetX2 * 10);
	                break;
	            case 3:
	                nOffsetX3 = runLRUD(nOffsetX3, 10, nKey, 5);
	                this.game.AutoDrink[1] = (byte)(nOffsetX3 * 10);
	                break;
	        }
	        // Settings are written after every key that reaches this block, even when no value
	        // changed.
	        Rms = new RMSMg(this.game);
			Rms.saveSetting();
			Rms = null;
	        this.clearKey();
	        this.clearPointer();
	        switch (nKey) {
	            case -8:
	            case -7:
	                PressKey = true;
	                this.clearKey();
	                this.clearPointer();
	                game.bUpdate = 127;
	                break;
	        }
	    }
	}	

		
	public byte[] sound;
	
	public int SelectPlayerType;
	
	public boolean openPlayer1;
	public boolean openPlayer2;
	
	public int nDiamonds;
	
	public void runSelectPlayer(int nKey, int nPoint) {
	    // Scroll range is the number of info lines plus three minus the lines that fit on screen;
	    // for example 20 lines, screen 480, deltaY 80, line height 20 gives 20+3-20 = 3.
	    int count = SelectPlayerInfo.length + 3 - (decHeight - deltaY) / nLineH;
	    if (count < 0) {
	        count = 0;
	    }
	    nMaxH = (short)count;
	    if (nPoint != 0) {
	        int nx = nPoint >> 16;
	        int ny = nPoint & 0xFFFF;
	        nKey = PointerArea(nx, ny);
	        if (SelectPlayerType == 1) {	            
	            short[] frame = Fin_getFrame((short[]) null, uiSelectPlayer1, decWidth / 2, decHeight / 2, 0, 15);
	            setPointerRect(0, frame[0] - 60, frame[1] - 60, 120, 120, -6);
	            setPointerRect(1, decWidth - 75, 0, 75, 75, -7);
	            for (int i = 0; i < 3; i++) {
	                frame = Fin_getFrame((short[]) null, uiSelectPlayer1, decWidth / 2, decHeight / 2, 0, i + 2);
	                // Each of the three class frames has a hit box 270 wide and 110 tall centred
	                // on its frame point.
	                if (nx <= frame[0] + 135 && nx >= frame[0] - 135 && ny <= frame[1] + 55 && ny >= frame[1] - 55) {
	                    nOffsetX1 = i;
	                }
	            }
	        } else if (SelectPlayerType == 0) {
	            setPointerRect(0, decWidth - 75, 0, 75, 75, -7);
	            for (int i = 0; i < 3; i++) {
	                short[] frame = Fin_getFrame((short[]) null, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i);
	                // A tap on a save slot both selects it and acts as confirm (-6).
	                if (nx <= frame[0] + 100 && nx >= frame[0] - 100 && ny <= frame[1] + 180 && ny >= frame[1] - 180) {
	                    nOffsetY = i;
	                    nKey = -6;
	                    this.clearPointer();
	                }
	            }
	            for (int i = 0; i < 3; i++) {
	                // A slot equal to StrWords[81] holds no save, so only filled slots offer the
	                // delete button at frame i*9+5.
	                if (!RMSMg.nStrSave[i].equals(game.StrWords[81])) {
	                    short[] frame1 = Fin_getFrame((short[]) null, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i * 9 + 5);
	                    if (nx <= frame1[0] + 70 && nx >= frame1[0] - 70 && ny <= frame1[1] + 30 && ny >= frame1[1] - 30) {
	                        this.clearPointer();
	                        if (Dialog.getInstance(this.game).ask(
	                                "\u662F\u5426\u5220\u9664\u5B58\u6863\uFF1F", 0)) {
	                            this.clearPointer();
	                            // Deleting marks the slot empty by writing the empty-slot text
	                            // back, then saves settings.
	                            RMSMg.nStrSave[i] = game.StrWords[81];
	                            Rms.saveSetting();
	                        }
	                    }
	                }
	            }
	        }
	    }
	    if (nKey != 0) {
	        if (SelectPlayerType == 1) {
	            int nOldOffset = nOffsetX1;
	            nOffsetX1 = runLRUD(nOffsetX1, 3, nKey, 5);
	            // Changing class resets the info scroll to the top.
	            if (nOffsetX1 != nOldOffset) {
	                nOffset = 0;
	            }
	            this.clearKey();
	            this.clearPointer();
	            nOffset = runLRUD(nOffset, count, nKey, 2);
	            switch (nKey) {
		            case -8:
		            case -7:
		                PressKey = true;
		                SelectPlayerType = 0;
		                this.clearKey();
		                this.clearPointer();
		                game.bUpdate = 127;
		                break;
		            case -6:
		            case -5:
		            case 53:
		                // Classes 1 and 2 are locked until bought; class 0 is always available.
		                if (nOffsetX1 == 1 && !openPlayer1) {
		                    if (Dialog.getInstance(this.game).ask(
		                            "\u8be5\u89d2\u8272\u804c\u4e1a\u5c1a\u672a\u5f00\u542f\uff0c\u662f\u5426\u82b1\u8d39" +
		                            100 + "\u94bb\u77f3\u5f00\u542f\u65b0\u89d2\u8272\uff1f\u94bb\u77f3\u4e0d\u591f\u65f6\u5c06\u53d1\u9001\u77ed\u4fe1\u5e2e\u60a8\u5f00\u542f", 0)) {	                    
		                        // With 100 or more diamonds the class is opened and saved;
		                        // otherwise an alert is shown and Fin_SMSSend is called with the
		                        // class index as last argument.
		                        if (nDiamonds >= 100) {		                   
		                            nDiamonds -= 100;
		                            this.openPlayer1 = true;
		                            Rms.saveSetting();
		                            PressKey = true;
		                            nOffsetX2 = 1;
		                        } else {
		                            Dialog.getInstance(this.game).alert(
		                                    "\u94bb\u77f3\u4e0d\u8db3", null, 2);
		                            this.game.Fin_SMSSend(3, "", 1, 0);
		                        }
		                    }
		                    this.clearKey();
		                    this.clearPointer();
		                    game.bUpdate = 127;
		                } else if (nOffsetX1 == 2 && !openPlayer2) {
		                    if (Dialog.getInstance(this.game).ask(
		                            "\u8be5\u89d2\u8272\u804c\u4e1a\u5c1a\u672a\u5f00\u542f\uff0c\u662f\u5426\u82b1\u8d39" +
		                            100 + "\u94bb\u77f3\u5f00\u542f\u65b0\u89d2\u8272\uff1f\u94bb\u77f3\u4e0d\u591f\u65f6\u5c06\u53d1\u9001\u77ed\u4fe1\u5e2e\u60a8\u5f00\u542f", 0)) {	                    
		                        if (nDiamonds >= 100) {
		                        	nDiamonds -= 100;
		                            this.openPlayer2 = true;
		                            Rms.saveSetting();
		                            PressKey = true;
		                            nOffsetX2 = 1;
		                        } else {	                        	
		                            Dialog.getInstance(this.game).alert("\u94bb\u77f3\u4e0d\u8db3", null, 2);
		                            this.game.Fin_SMSSend(3, "", 1, 1);
		                        }
		                    }
		                    this.clearKey();
		                    this.clearPointer();
		                    game.bUpdate = 127;
		                } else {
		                    PressKey = true;
		                    // nOffsetX2 1 is set only when a class is actually entered.
		                    nOffsetX2 = 1;
		                    this.clearKey();
		                    this.clearPointer();
		                    game.bUpdate = 127;
		                }
		                break;
		        }
	        } else if (SelectPlayerType == 0) {
	            nOffsetY = runLRUD(nOffsetY, 3, nKey, 5);
	            this.clearKey();
	            this.clearPointer();
	            switch (nKey) {
	                case -8:
	                case -7:
	                    PressKey = true;
	                    // nOffsetX2 2 marks going back from slot selection; 3 marks loading a
	                    // save.
	                    nOffsetX2 = 2;
	                    this.clearKey();
	                    this.clearPointer();
	                    game.bUpdate = 127;
	                    break;
	                case -6:
	                case -5:
	                case 53:
	                    PressKey = true;                 
	                    // An empty slot moves to class selection instead of loading.
	                    if (!RMSMg.nStrSave[nOffsetY].equals(game.StrWords[81])) {
	                        nOffsetX2 = 3;
	                        BIsLoading = true;
	                        // Save slots are numbered from 1 in storage while nOffsetY is 0 to 2;
	                        // Rms.pass records 1 for a good load and 2 for a failure.
	                        if (!Rms.loadGame(nOffsetY + 1)) {
	                            Rms.pass = 2;
	                            Dialog.getInstance(this.game).alert(getSubString(
	                                    "\u8BFB\u53D6\u5B58\u6863\u5931\u8D25", 2), null, 2);
	                        } else {
	                            Rms.pass = 1;
	                            Rms.loadWarehouse();
	                            Rms.loadSetting();	
	                        }
	                        BIsLoading = false;
	                    } else {
	                    	SelectPlayerType = 1;
	                    }
	                    this.clearKey();
	                    this.clearPointer();
	                    game.bUpdate = 127;
	                    break;
	            }
	        }
	    }
	}	

	protected Vector uiSelectPlayer1;


    void setColor(Graphics g, int rgb, int value) {
        int i;
        int[] color = new int[3];
        for (i = 0; i < 3; i++) {
            // Bytes are taken from lowest to highest, so color[0] is blue and color[2] red; each
            // is shifted by value and clamped to 0..255.
            color[i] = rgb >> i * 8 & 0xFF;
            color[i] += value;
            color[i] = Math.min(255, Math.max(0, color[i]));
        }
        // A negative value darkens, a positive one lightens.
        g.setColor(color[2], color[1], color[0]);
    }

	public void setPointer(short x, short y) {
		nPointX = x;
		nPointY = y;
		// x in the high 16 bits, y in the low 16 bits
		currentPoint = (nPointX << 16) | nPointY ;
	}

	void setPointerRect(int index, int x1, int y1, int x2, int y2, int keyCode) {
		pointerRect[index][0] = x1;
		pointerRect[index][1] = y1;
		// The rect is stored as left, top, right, bottom plus the key code it produces.
		pointerRect[index][2] = x1 + x2;
		pointerRect[index][3] = y1 + y2;
		pointerRect[index][4] = keyCode;		
	}

	public void showNotify() {
		bSleepThread = false;
		sms_canvas = false;
		if (game != null) {
			game.bUpdate = 127;
		}
	}

	void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
		}
	}

	/**
	 * Splits text into lines no wider than width; '\n' and '$' force a break and are dropped;
	 * indent applies to the first line only.
	 */
	String[] splitString(String strSource, int width, boolean isCn, int indent,
			boolean wrap) {
		Vector vec1 = new Vector();
		int strLength = strSource.length();
		String strTemp = "";
		int cnCharW = 0;
		int strWidth = 0;
		for (int i = 0; i < strLength; i++) {
			char charToAdd = strSource.charAt(i);
			if (charToAdd != '\n' && charToAdd != '$') {
				// '&' and '|' markers (and the char after '&') take no width
				if (isCn && ((charToAdd == '&') || (charToAdd == '|') || ((i > 0) && (strSource
						.charAt(i - 1) == '&')))) {
					cnCharW += font.stringWidth(String.valueOf(charToAdd));
				}
				String strToAdd = strTemp + charToAdd;
				if (wrap) {
					// In wrap mode width is measured from the whole pending string; a char that
					// overflows starts the next line.
					if ((font.stringWidth(strToAdd) - cnCharW + indent) >= width) {
						indent = 0;
						cnCharW = 0;
						vec1.addElement(strTemp);
						strTemp = "" + charToAdd;
					} else {
						strTemp = strToAdd;
					}
				} else {
					int czCharW;
					// In non-wrap mode ASCII chars count their width plus 2 and all others count
					// the font height, so CJK chars are treated as square.
					if (charToAdd > '\0' && charToAdd < '~') {
						czCharW = font.charWidth(charToAdd) + 2;
					} else {
						czCharW = font.getHeight();
					}
					strWidth += czCharW;
					if ((strWidth - cnCharW + indent) >= width) {
						indent = 0;
						// The new line starts with the width of the char that overflowed.
						strWidth = czCharW;
						cnCharW = 0;
						vec1.addElement(strTemp);
						strTemp = "" + charToAdd;
					} else {
						strTemp = strToAdd;
					}
				}
			} else {
				strWidth = 0;
				// Consecutive breaks add empty lines; indent and cnCharW are not reset here.
				vec1.addElement(strTemp);
				strTemp = "";
			}
		}
		// Trailing text with no final break is kept; an empty source gives an empty array.
		if (strTemp.length() > 0) {
			vec1.addElement(strTemp);
		}
		String[] strArr = new String[vec1.size()];
		for (int i = 0; i < vec1.size(); i++) {
			strArr[i] = (String) vec1.elementAt(i);
		}
		vec1.removeAllElements();
		return strArr;
	}

	public void update() {
		GameThread.getInstance().repaint();
	}
}
