package com.yc;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

public class MainDisp implements Runnable 
{
	protected static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
	public int nOffset;
	public static byte nStatus;
	private byte nMenuLine;
	private int nMenuX;	
	private int nMenuY;
    public Games game;
	public static short decWidth;
	public static short decHeight;
	public Vector uiMenu = new Vector();
	private String[] strMenu;	
	private int nKey = 0;	
	private byte nPressed = 0;
	private byte nReleased = 0;
	public int nStop = 0;
	protected Vector uiSTStatus;	
	public static Vector uiSTRole = new Vector();
	protected Vector uiStartMenuA;	
	boolean PressKey;	
	
	protected Image[] drawImg;	
	protected int[] nArea;	
	protected int[] nDrawPos;
	protected int[][] nFramePos;
	private short nPointX;
	private short nPointY;
	private short nPoint;
	public short[][] huanImageId;
	public short[]   huanImageIndex;	

	protected void drawFrame(Graphics g, int x, int y, int w, int h, int format, int lineW, int lineH, int type, int frameNo, int outline)
	{
		switch (type) {		
		case 0:
			g.setColor(format);
			g.fillRect(x+2, y+2, w-4, h-4);
			break;

		case 1:
		
			{
				short[] frames = (short[])uiMenu.elementAt(1);
				frameNo %= frames.length;	
				int frameidx = frameNo; 
				int[] frame = new int[1];
				frame[0] = frames[frameNo];
			
				int[] imgs = nFramePos[frame[0]];
				if (imgs.length <= 0)
					return;
				{
					int value = imgs[0];		
					int imgid = (int)((value>> 20) & 0xFFF)<<1;	
					int frameW =((nDrawPos[imgid+1] >> 12)&0xFFF);
					// Frames above 8 overlap their tiles by 2 pixels.
					if(frameidx > 8)
					{
						frameW -= 2;
					}
					int frameH = (nDrawPos[imgid+1] & 0xFFF);
					// Whole tiles plus one more for any remainder, so w=50 with 24-wide tiles
					// gives 3.
					int countW = w/frameW+(w%frameW+(frameW-1))/frameW;
					int countH = h/frameH+(h%frameH+(frameH-1))/frameH;

					for(int k=0;k<countH;k++)
					{
						for(int l=0;l<countW;l++)
						{
							// Tiles that would overrun the box are drawn with the box as a clip
							// rectangle, so the last row and column are cut off, not overdrawn.
							if((k+1)*frameH>h||(l+1)*frameW>w)
							{
								if(frameidx > 8)
								{
								  drawUI(g, uiMenu, x + w - 24, y + k * frameH, frameidx, 0, new short[]{(short)(l*frameW+x),(short)(k*frameH+y),(short)(x+w),(short)(y+h)});
								}
								else
								{
								  drawUI(g, uiMenu, x+l*frameW, y+k*frameH, frameidx, 0, new short[]{(short)(l*frameW+x),(short)(k*frameH+y),(short)(x+w),(short)(y+h)});
								}
							}
							else
							{
								if(l != 0 && frameidx > 8)
								{
									drawUI(g, uiMenu, x + l*frameW, y + k*frameH, frameidx, 1, null);
								}
								else
								{
								 drawUI(g, uiMenu, x + l*frameW, y + k*frameH, frameidx, 0, null);
								if(w<=24&&frameidx > 8)
								{
									break;
								}
								}
							}
						   
						}
					}
				}
			}

			break;
		}
		int xx;
		int yy;
		if (outline >= 0) {  	
			// Edge pieces step by lineW and stop one piece short of each end; corners come last so
			// they lie on top of the edges.
			for (xx = lineW; xx < w - lineW; xx += lineW) {
				drawUI(g, uiMenu, xx+x, y, outline, 4, null);
				drawUI(g, uiMenu, xx+x, y+h, outline, 6, null);
			}
			for (yy = lineH; yy < h - lineH; yy += lineH) {
				drawUI(g, uiMenu, x, y+yy, outline, 5, null);
			    drawUI(g, uiMenu, x+w, y+yy, outline, 7, null);
			}
			drawUI(g, uiMenu, x, y, outline, 0, null);
			drawUI(g, uiMenu, x+w, y, outline, 1, null);
			drawUI(g, uiMenu, x+w, y+h, outline, 2, null);
			drawUI(g, uiMenu, x, y+h, outline, 3, null);
		}
	}
	void drawFrame(Graphics g, short[] frames, int x, int y, int point, int frameseq,short[] back) {
		int[] frame = new int[1];
		frame[0] = frames[point % frames.length];
		int[] imgs = nFramePos[frame[0]];
		for (int i = 0; i < imgs.length; i++) {
			if (frameseq >= 0 && i != frameseq)
				continue;
			// A top byte of 255 marks a part that is never drawn.
			if (((imgs[i] >> 24) & 0xFF) == 255)
				continue;
			int imgid=(int)((imgs[i] >> 20) & 0xFFF);
			int imgx =(int)(((imgs[i] >> 10) & 0x3FF) - 512);
			// Each frame part packs an image id in bits 20..31, and x and y in two 10-bit fields
			// biased by 512, so offsets run from -512 to 511; 0x1F4 decodes to -12.
			int imgy=(int)((imgs[i] & 0x3FF) - 512);
			int parmax,parmay;
			parmax=decWidth;
			parmay=decHeight;
			if(back!=null)
			{
				parmax=(int)back[2];
				parmay=(int)back[3];
			}
			drawImg(g, imgid, x + imgx, y + imgy, back, 0,(short)parmax,(short)parmay);
		}
	}
	void drawImg(Graphics g, int imgid, int arg1, int arg2, short[] back, int PartNo,int limitX,int limitY)
	{
		int rle_id; 
	 	rle_id= imgid << 1;	
		// Two ints per entry: the first holds the image index in its top 10 bits and the region
		// origin below, the second the transform in the top byte, then 12-bit width and height.
		imgid =( (nDrawPos[rle_id] >>22)&0x3FF);
		
		if(imgid==315)
		{
			return;
		}
		
		// Slot 0 of the first replacement row is skipped while the player's first furnishment is
		// 0.
		if(game.player!=null&&game.player.nFurnishment!=null)
			if(game.player.nFurnishment[0][0]==0)  
			{
				if(huanImageId[0][0]==imgid)
				{
					return;
				}
			}
		if(huanImageId!=null)
		{
			int iidd = 0;
			for(int j=0;j<huanImageId.length;j++)
			{
			
				switch(game.SelectPlayer)
				{
					case 0:
					 if(j==0)
					 iidd=20;
					 else
					 iidd=18;
					break;

					case 1:
					 iidd=0;
					break;

					case 2:
					
					 if(j==0)
					 iidd=10;
					 else
					 iidd=9;
					break;

					default:
					break;
				}
				// An index of 0 leaves the image as it is; otherwise the base id chosen by
				// SelectPlayer is swapped for the selected one.
				if(huanImageIndex[j]>0)
				{
					if(huanImageId[j][iidd]==imgid)
					{
						imgid=huanImageId[j][huanImageIndex[j]];
					}
				}
			}

		}
		
		
		Image img =  drawImg[imgid];
		// The region origin is an 11-bit field biased by 1024; PartNo shifts the source x, letting
		// one entry address neighbouring cells of a strip.
		int partX = ((nDrawPos[rle_id] >> 11) & 0x7FF) - 1024 + PartNo;
		int partY = (nDrawPos[rle_id] & 0x7FF) - 1024;
		int transform = (nDrawPos[rle_id +1]>> 24) & 0xFF;		
		int width = ((nDrawPos[rle_id + 1] >> 12) & 0xFFF); 
		int height = (nDrawPos[rle_id + 1] & 0xFFF);
		int wTmp = width;
		int hTmp = height;
		if (img == null)
			return;	

		// These transforms turn the sprite by 90 degrees, so the on-screen box swaps width and
		// height before centring.
		if (transform == 1 || transform == 3 || transform == 6
				|| transform == 7) {
			wTmp = height;
			hTmp = width;
		}
		// The caller passes the sprite centre; shifting by half the box gives the top-left corner
		// that anchor 20 expects.
		arg1 -= (wTmp >> 1);
		arg2 -= (hTmp >> 1);
		int x0, y0, x1, y1;
		x0 = arg1;
		y0 = arg2;
		x1 = arg1 + wTmp;
		y1 = arg2 + hTmp;
		if (back != null)
		{
			short left = (short) Math.max(x0, back[0]); 
			if ((short) Math.min(x1, back[2]) <= left)
				return;
			short top = (short) Math.max(y0, back[1]); 
			// Only the overlap of the sprite box and the back rectangle is drawn; an empty overlap
			// draws nothing, so a part fully outside its clip costs no setClip call.
			if ((short) Math.min(y1, back[3]) <= top)
				return;
			if (x0 < back[0])
				x0 = back[0];
			if (y0 < back[1])
				y0 = back[1];

			if (x1 > back[2])
				x1 = back[2];
			if (y1 > back[3])
				y1 = back[3];
 
		}
		if(x1 > x0&&y1 > y0)
		{
 			if((x0<limitX&&y0<limitY)&&(x1>0&&y1>0))
		{ 
			// A still-negative origin wraps into the 0..2047 range, so -10 becomes 2038.
			if (partX < 0) {
				partX = 2048 + partX;
			}
			if (partY < 0) {
				partY  = 2048 + partY;
			}
			// The source region is trimmed to the image so drawRegion never reads past its edge.
			if (partX + width > img.getWidth()) {
				width = (int)(img.getWidth() - partX);				
			}
			if (partY + height > img.getHeight()) {
				height =(int)(img.getHeight() - partY);
			}
 			g.setClip( x0,y0, x1 - x0,y1-y0); 
			// The packed transform codes differ from the Graphics ones, so each is mapped one by
			// one; any code not listed draws nothing but still resets the clip.
			switch (transform) {
			case 0:
				g.drawRegion(img, partX, partY, width, height,0, arg1,arg2,20);  
				break;
			case 5:
				g.drawRegion(img, partX, partY,width, height,1, arg1,arg2,20); 
				break;
			case 3:
				g.drawRegion(img, partX, partY,width, height,5, arg1,arg2,20); 
				break;
			case 6:
				g.drawRegion(img, partX, partY,width, height,7, arg1,arg2,20); 
				break;
			case 4:
				g.drawRegion(img, partX, partY,width, height,2, arg1,arg2,20); 
				break;
			case 1:
				g.drawRegion(img, partX, partY,width, height,6, arg1,arg2,20); 
				break;
			case 7:
				g.drawRegion(img, partX, partY,width, height,4, arg1,arg2,20); 
				break;
			case 2:
				g.drawRegion(img, partX, partY,width, height,3, arg1,arg2,20); 
				break;
			}
			// The clip goes back to the full screen so later drawing is not cut to this sprite.
			g.setClip( 0,0,decWidth, decHeight);
		}}
		return;
	}
    protected void drawMenu(Graphics g, String[] strMenu, int x, int y, int s, int no) {
		int maxWidth = getMaxWidth(strMenu, new int[strMenu.length]) + 16;
		int height = 27 * (s > 0 ? s : strMenu.length);
		if (x < 0)
			x = (decWidth - maxWidth) >> 1;
		if (y < 0)
			y = (decHeight - height) >> 1;
		int partCount;
		if (nStatus != 101) {
		      partCount=4;				
			
			if(MainMIDlet.MoreGame)
			{
					partCount=5;
			}
			for (int i = 0; i < partCount; i++) {
		    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 0, i, null);
			}
		}
		 
	
    }

	void drawMusic(Graphics g, int no) { 	
		g.setColor(0x230A04);
		g.fillRect(0,0,decWidth,decHeight);	
		return;		
	}

	/**
	 * Digits map to glyphs 0..9 and a few symbols to 10..12 or 18; any glyph outside 0..17 is
	 * skipped but still takes its npass width, so spacing stays fixed.
	 */
	protected void drawString(Graphics g, int x, int y, String string, boolean bMiddle, short[] back,int no, int npass) {
		if(bMiddle)
		x -= (string.length()*npass)/2;	
		int gfxIndex = x;
		for (int i = 0; i < string.length(); i++) {
			char key=string.charAt(i);
		 	int temp=key; 
             temp -= 48;	
			switch((int)key)
			{
			case 47:
			temp = 11;
			 break;
			case 37:
			temp = 10;
			 break;
			case 64:
			temp = 10;
			 break;
			case 43:
			temp=12;
			break;
			case 45:
			temp=11;
			break;
			case 42:		
			temp=12;
			break;
			case 58:
			temp=11;
			break;
			case 36:
			temp=18;
			break;
			}
			if(temp < 0||temp>17)
			{
				gfxIndex+=npass; 
				continue;
			}
			drawUI(g, uiSTRole, gfxIndex, y,no, temp, back);
			gfxIndex +=npass;
		}
	}
	protected void drawString2(Graphics g, int x, int y, String string, boolean bMiddle, short[] back,int no, int npass) {
		if(bMiddle)
		x -= (string.length()*npass)/2;	
		int gfxIndex = x;
		for (int i = 0; i < string.length(); i++) {
			char key=string.charAt(i);
		 	int temp=key; 
             temp -= 48;	
			switch((int)key)
			{
			case 47:
			temp = 11;
			 break;
			case 37:
			temp = 10;
			 break;
			case 64:
			temp = 10;
			 break;
			case 43:
			temp=12;
			break;
			case 45:
			temp=11;
			break;
			case 42:		
			temp=12;
			break;
			case 58:
			temp=11;
			break;
			case 36:
			temp=18;
			break;
			}
			
			if(temp < 0||temp>17)
			{
				gfxIndex+=npass; 
				continue;
			}
			drawUI(g, uiStartMenuA, gfxIndex, y,no, temp, back);
			gfxIndex +=npass;
		}
	}
	protected void drawString3(Graphics g, int x, int y, String string, boolean bMiddle, short[] back,int no, int npass) {
		if(bMiddle)
		x -= (string.length()*npass)/2;	
		int gfxIndex = x;
		for (int i = 0; i < string.length(); i++) {
			char key=string.charAt(i);
		 	int temp=key; 
             temp -= 48;	
			switch((int)key)
			{
			case 47:
			temp = 11;
			 break;
			case 37:
			temp = 10;
			 break;
			case 64:
			temp = 10;
			 break;
			case 43:
			temp=12;
			break;
			case 45:
			temp=11;
			break;
			case 42:		
			temp=12;
			break;
			case 58:
			temp=11;
			break;
			case 36:
			temp=18;
			break;
			}
			
			if(temp < 0||temp>17)
			{
				gfxIndex+=npass; 
				continue;
			}
			drawUI(g, uiSTStatus, gfxIndex, y,no, temp, back);
			gfxIndex +=npass;
		}
	}
	/**
	 * A UI vector holds image data at 0 and the frame sequence at 1; with fewer than two entries
	 * nothing is drawn.
	 */
	void drawUI(Graphics g, Vector ui, int x, int y, int seq, int no, short[] back) {
		if (ui.size() < 2)
			return;
		drawFrame(g, (short[]) ui.elementAt(1), x, y, seq, no,
				back);
	} 
 

	/**
	 * "%n" is replaced by arg[n] for n 0..9; a missing or null argument leaves nothing. A '%' as
	 * the last character throws StringIndexOutOfBoundsException.
	 */
	String format(String format, String[] arg) {
		String strRet = "";	
 		 
		for (int i = 0; i < format.length(); i++) {

			char code = format.charAt(i);
			if (code != '%') {
				strRet += code;				
				continue;
			}
			code = format.charAt(++i);
			if (code >= '0' && code <= '9') {
				int point = code - '0';			
				if (point >= arg.length || arg[point] == null)
					continue;
				strRet += arg[point];
			}
			else
			{
			    format=format+code;
			 }
		}
		return strRet;
	}
	void freeImg() {
		 
			if(game.SelectPlayer==0)
			{ 
		    replaceUI(0, 20);
			replaceUI(1, 18);
			replaceUI(2, 18);
			replaceUI(3, 18);
		    replaceUI(4, 18);  
			}
			else if(game.SelectPlayer==1)
			{
		    replaceUI(0, 0);
			replaceUI(1, 0);
			replaceUI(2, 0);
			replaceUI(3, 0);
		    replaceUI(4, 0);  
			}
			else if(game.SelectPlayer==2)
			{
		    replaceUI(0, 10);
			replaceUI(1, 9);
			replaceUI(2, 9);
			replaceUI(3, 9);
		    replaceUI(4, 9);  
			}
	 
	}
	void freeMap(Games game) {
		game.drawObjs.removeAllElements();
		game.buildings.removeAllElements();
		game.npcs.removeAllElements();	
		resetDib(game.dibInfo, game.frameInfo, 0, false);
		game.dibInfo = null;
		game.frameInfo = null;
		game.strName = null;
		game.mapInfo = null;
		game.nMask = null;
		game.mapItem = null;
		game.strItemInfo = null;
		game.nItemInfo = null;
		game.nMapData = null;
	}
	/**
	 * Releases the images held at slots 0 and 2 before the vector is emptied; an empty vector is
	 * only cleared.
	 */
	void freeUI(Vector ui, int partCount) {
		if (ui.size() > 0) {
			resetDib((short[]) ui.elementAt(0),
				(short[]) ui.elementAt(2), partCount, false);
		}
		ui.removeAllElements();
	}

	public int getArea(int id) {
		// Out-of-range ids give 0 rather than throwing.
		return (id < 0 || id >= nArea.length) ? 0 : nArea[id];
	}
	void getFrameRect(int x, int y, int point, short[] rect, int region) {
		short[] rectTmp = new short[4];
		int[] frame = new int[1];
		frame[0] = point;
		boolean isFirst = false;
		int[] img = nFramePos[frame[0]];		
		if (img.length <= 0)
			return;
		// The result is the union of all drawn parts; if every part is skipped, rect is left
		// unchanged.
		for (int i = 0; i < img.length; i++) {
			if (region >= 0 && i != region)
				continue;
			if (((img[i] >> 24) & 0xFF) == 255)
				continue;
			int imgid = ((img[i] >> 20) & 0xFFF);
			int imgx = ((img[i] >> 10) & 0x3FF) - 512;
			int imgy = (img[i] & 0x3FF) - 512;
			if (!isFirst) {
				getItemRect(x + imgx, y + imgy, imgid, rect);
				isFirst = true;
			} 
			else {
				getItemRect(x + imgx, y + imgy, imgid, rectTmp);
				if (rect[0] > rectTmp[0])
					rect[0] = rectTmp[0];
				if (rect[1] > rectTmp[1])
					rect[1] = rectTmp[1];
				if (rect[2] < rectTmp[2])
					rect[2] = rectTmp[2];
				if (rect[3] < rectTmp[3])
					rect[3] = rectTmp[3];
			}
		}
	}
	void getFrameRectSkill(int x, int y, short[] frames, int point, short[] rect) {
		int[] frame = new int[1];
		frame[0] = frames[point % frames.length];
		int[] imgs = nFramePos[frame[0]];
		if (imgs.length <= 0) 
			return;
		int j = 0;
		// the last two parts give the positions; a skipped part leaves its slot untouched
		for (int i = imgs.length-2; i < imgs.length; i ++, j++) {
			if (((imgs[i] >> 24) & 0xFF) == 255)
				continue;
			int imgx = ((imgs[i] >> 10) & 0x3FF) - 512;
			int imgy = (imgs[i] & 0x3FF) - 512;
			rect[j*2] =(short) (imgx+x);
			rect[j*2+1] = (short)(imgy+y);	
		}
	}
	void getItemRect(int x, int y, int seq, short[] rect) {
		int imgid = seq << 1;
		int frameW = (nDrawPos[imgid+1] >> 12) & 0xFFF;
		int frameH = nDrawPos[imgid+1] & 0xFFF;
		rect[0] = (short) (x - (frameW >> 1));
		rect[1] = (short) (y - (frameH >> 1));
		rect[2] = (short) (rect[0] + frameW);
		rect[3] = (short) (rect[1] + frameH);
	}
	void getItemRect(int x, int y, Vector ui, int point, short[] rect) {
		if (ui.size() < 2)
			return;
		short[] frames = (short[])ui.elementAt(1);
		getFrameRect(x, y, frames[point % frames.length], rect, -1);
	}
	/**
	 * While nPressed counts down, no key is given, which debounces repeats; nStop clears the state
	 * and sets nReleased to 16 polls.
	 */
	public int getKey() {
		int key = 0;		
		if (nReleased > 0)
			nReleased--;
		if (nPressed > 0) {
			nPressed--;
			key = 0;
		}
		else if (nKey != 0) {
			key = nKey;
			if (nPressed < 0)
				nPressed = 0;
		}			
		if (nStop != 0) {
			nStop = 0;
			nKey = 0;
			nPressed = 0;
			nReleased = 16;
		}
		
		return key;
	}
	public int getKeyFrameData(int seq)
	{
		int value = nFramePos[seq][nFramePos[seq].length - 1];
		// Only a last entry whose top byte is 255 counts as key frame data; any other gives -1.
		if (((value >> 23) & 0x1FE) != 510)
			return -1;
		return value;
	}
	int getMaxWidth(String string) {
		if (string == null)
			return 0;
		int maxWidth = 0;
		for (int i = 0; i < string.length(); i++) {	
			// '&', '|' and the character after '&' take no width.
			if (string.charAt(i) == '&' 
					|| string.charAt(i) == '|'
					|| (i > 0 && string.charAt(i - 1) == '&')){
			      continue;
			}			
			maxWidth += font.stringWidth(""+string.charAt(i));		
		}
		return maxWidth;
	}
 
	int getMaxWidth(String[] strs, int[] width) {
		if (strs == null)
			return 0;
		// The array must hold at least one string; width, if given, needs as many slots as strs.
		int maxWidth = font.stringWidth(strs[0]);	
		if (width != null)
			width[0] = maxWidth;

		for (int i = 1; i < strs.length; i++) {
			int iWidth = font.stringWidth(strs[i]);			
			if (width != null) 
				width[i] = iWidth;			
			if (maxWidth < iWidth)
				maxWidth = iWidth;		
		}
		return maxWidth;
	}
	int getMenu(String[] strs, int size, int x, int y,boolean menu, int arg4, int prs) {
	int menuLine = size > strs.length ? strs.length : size;

		strMenu = strs;
		nMenuLine = (byte) menuLine;   	
		nMenuX = x;
		nMenuY = y;

	if (nStatus == 100)
		ClearPointerRect();

	if (prs != 0)
		{
			int by, bx;
			// A touch arrives as x in the high 16 bits and y in the low 16.
			bx = prs>>16;
			by = prs&0xFFFF;
			arg4 = -1;
			int bsd; 
			bsd=4;
			if(MainMIDlet.MoreGame)
				{
				bsd=5;
				}
			
			for (int i = 0; i < bsd; i++) {
			short[] CPareas=Fin_getFrame(null, uiStartMenuA, decWidth/2, decHeight/2, 0,(short)i);
			// A touch within 70 pixels across and 30 down of a start-menu item's centre selects
			// that item.
			if(bx<=CPareas[0]+70&&bx>=CPareas[0]-70&&by<=CPareas[1]+30&&by>=CPareas[1]-30)
			{
			arg4 = i;	
			}
			
			}
			if(arg4!=-1)
			{
				nOffset = (short)arg4;
				PressKey = true;	
			}
			arg4=PointerArea(bx,by);			 
		}
		// Any key or pointer input moves the selection, and fire or soft keys set PressKey; input
		// is then cleared so one press acts once.
		if (arg4 != 0) {
			if(menu)
				nOffset = runLRUD(nOffset, strMenu.length,
						arg4, 6);
			else				
				nOffset = runLRUD(nOffset, strMenu.length,
						arg4, 5);
			switch (arg4) {
			case -6:
			case -5:
			case '5':
				PressKey = true;
				break;
			}
			clearKey();
			clearPointer();
			ClearPointerRect();
		}
		return nOffset;
	}
	protected int getPointer() {
		int pointer = 0;
		
		if (nPointX >= 0) {
			int lx = 0, uy = 0, lx2 = 0, uy2= 0;
			// These screens have no soft-key zones: the rectangles stay zero-sized.
			if ((nStatus == 101 ||
					nStatus == 100 ||
					nStatus == 120))
			{}
			else if (nStatus == 106) {
			lx = 0;
			uy = decHeight - 35;
			lx2 = 60;
			uy2 = decHeight;
			}
			else {
			lx = 0;
			uy = decHeight - 60;
			lx2 = 120;
			uy2 = decHeight;
			}

			// 左下角区域: 左软键
			if (isInRect(new int[]{
            lx, uy,
                 lx2, uy2}, nPointX, nPointY)) 
			{
				keyPressed(-6);	 
				clearPointer();
         	} 
		else 
		{
			int lx1 = 0, ux1 = 0, lx21 = 0, ux21 = 0;
			if ((nStatus == 101 ||
					nStatus == 100 ||
					nStatus == 120))
			{}
			else if (nStatus == 106) {
			lx1 = decWidth - 60;
			ux1 = decHeight - 35;
			lx21= decWidth;
			ux21 = decHeight;
			}
			else { 
			lx1 = decWidth - 120;
			ux1 = decHeight - 60;
			lx21= decWidth;
		        ux21 = decHeight;
			}
			   
			if (isInRect(new int[]{lx1, ux1,lx21, ux21}, 
					nPointX, nPointY)) {
				keyPressed(-7);
				clearPointer();
         	} 
      		else 
		{		
	
	       		// A touch outside both soft-key zones is returned packed as x<<16|y.
	       		pointer = (nPointX ) << 16 | (nPointY);
	        	if (nPoint <= 0)
		 		clearPointer();
			}
		}
	 
	}
	return pointer;
	}  

}
