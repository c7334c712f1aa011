/*
 * Animates one weather or ambient particle, with an integer mode choosing its kind: white dots
 * (1), grey or green slanted streaks (2, 3), a gold sprite (4), a water sprite (5) or horizontal
 * white streaks (6). The constructor seeds a random position, speed and drift. run advances it,
 * mostly once per nbFrameMax calls, and respawns it once it leaves the screen. draw renders it.
 * The same mode is expected in all three calls, since each interprets the fields per mode.
 */
package com.yc;

import java.util.Random;

import sevn.android.api.lcdui.Graphics;

public class Weather {
	/**
	 * One generator is shared by every particle.
	 */
	public static Random random = new Random();

	private boolean direc = true;

	/**
	 * Number of run calls between moves; currentFrame counts up to it.
	 */
	private int nbFrameMax = 0;
	private int currentFrame = 0;
	int GAME_WIDTH = MainDisp.decWidth;
	int GAME_HEIGHT = MainDisp.decHeight;

	/**
	 * Added to the position only when drawing modes 1 to 3.
	 */
	int XOFFSET = 0;
	int YOFFSET = 0;
	int XINIT = 0;
	int YINIT = 0;
	protected Games game;

	public int speed_param;
	private int x;
	private int speed;
	private int balance;
	private int moveX;
	private int y;

	/**
	 * nextInt() % (max + 1) lies in -max..max and abs folds it to 0..max, e.g. max 1 gives 0 or 1.
	 */
	public static int getRandom(int max) {
		return Math.abs(Weather.random.nextInt() % (max + 1));
	}

	public Weather(int speed_nb, int nbFram, Games game, int mode) {
		this.game = game;
		switch (mode) {
		default:
			break;
		case 1:
			nbFrameMax = nbFram;
			speed_param = speed_nb;
			// x spans up to twice the screen width, and y spans -H/2..H, e.g. H 480 gives
			// -240..480.
			x = getRandom(GAME_WIDTH * 2);
			// Speed falls in half to all of speed_param, e.g. 10 gives 5..10.
			speed = getRandom(speed_param / 2) + speed_param / 2;;
			balance = getRandom(speed_param) + speed_param + 10;
			moveX = getRandom(speed_param) + speed_param + 10;

			y = -getRandom(GAME_HEIGHT + GAME_HEIGHT / 2) + GAME_HEIGHT;
			direc = false;
			break;
		case 2:
		case 3:
			nbFrameMax = nbFram;
			speed_param = speed_nb;
			x = getRandom(GAME_WIDTH * 2);
			speed = getRandom(speed_param / 2) + speed_param / 2;
			balance = getRandom(speed_param) + speed_param + 10;
			moveX = getRandom(speed_param) + speed_param + 10;

			y = -getRandom(GAME_HEIGHT + GAME_HEIGHT / 2) + GAME_HEIGHT;
			direc = false;
			break;
		case 4: // 金色粒子效果
			// Mode 4 seeds from a fixed 480 range and sets no frame divider, since its run moves
			// every call.
			x = getRandom(480);
			y = getRandom(480);
			break;
		case 6:
			nbFrameMax = nbFram;
			speed_param = speed_nb;
			x = getRandom(GAME_WIDTH);
			speed = getRandom(speed_param / 2) + speed_param / 2;
			balance = getRandom(speed_param) + speed_param + 10;
			moveX = getRandom(speed_param) + speed_param + 10;

			y = getRandom(GAME_HEIGHT);
			break;
		}
	}

	public void draw(Graphics g, int mode) {
		g.setClip(0, 0, GAME_WIDTH, GAME_HEIGHT);
		switch (mode) {
		case 1:
			g.setColor(0xffffff);
			// Faster particles draw as 2x2 dots and slower ones as single pixels.
			if (speed > speed_param / 2) {
				g.fillRect(XOFFSET + x + moveX, YOFFSET + y, 2, 2);
			} else {
				g.fillRect(XOFFSET + x + moveX, YOFFSET + y, 1, 1);
			}
			break;
		case 2:
			g.setColor(0xb9b9b5);
			g.drawLine(XOFFSET + x + moveX, YOFFSET + y, XOFFSET + x + moveX - 4, YOFFSET + y + 8);
			break;
		case 3:
			g.setColor(0x7b896c);
			g.drawLine(XOFFSET + x + moveX, YOFFSET + y, XOFFSET + x + moveX - 4, YOFFSET + y + 8);
			break;
		case 4:
			// 金色粒子
			int nObjSel = 0;
			// Picks the first object in nObjItem[1] whose bits 4 to 9 of nObjSpeed equal 31 (e.g.
			// 0x1F0), falling back to index 0.
			for (int i = 0; i < game.nObjItem[1].length; i++) {
				short objId = game.nObjItem[1][i];
				int kind = (game.disp.nObjSpeed[objId] >> 4) & 63;// 项目偏移
				if (kind == 31) {
					nObjSel = i;
					break;
				}
			}
			// The sprite is offset by nWorkData[6] and nWorkData[7] and animated by the game
			// counter.
			game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][nObjSel]][0], x
					+ game.nWorkData[6], y + game.nWorkData[7], game.nGameStatus[0], -1,
					game.nWorkClip);
			break;
		case 5:
			// 水
			nObjSel = 0;
			for (int i = 0; i < game.nObjItem[1].length; i++) {
				short objId = game.nObjItem[1][i];
				int kind = (game.disp.nObjSpeed[objId] >> 4) & 63;// 项目偏移
				if (kind == 32) {
					nObjSel = i;
					break;
				}
			}
			// Mode 5 ignores the particle position and draws at (decWidth, 0).
			game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][nObjSel]][0],
					MainDisp.decWidth, 0, game.nGameStatus[0], -1, game.nWorkClip);
			break;
		case 6:
			g.setColor(0xffffff);
			// A 200 px horizontal line, without the offsets.
			g.drawLine(x + moveX, y, x + moveX + 200, y);
			break;
		}
	}

	public void run(int nMode) {
		switch (nMode) {
		default:
			break;
		case 1:
			currentFrame++;
			// Moves only every nbFrameMax-th call.
			if (currentFrame == nbFrameMax) {
				currentFrame = 0;

				y += speed;
				// Past the bottom, the particle respawns above the screen with y in -H/2..0 and
				// new speed and drift.
				if (y > GAME_HEIGHT - 3) {
					x = getRandom(GAME_WIDTH * 2);
					y = -getRandom(GAME_HEIGHT / 2);
					speed = (getRandom(speed_param / 2) + speed_param / 2);
					balance = getRandom(speed_param) + speed_param + 10;
					moveX = getRandom(speed_param) + speed_param + 10;
					// 反向
					if (getRandom(1) == 0) {
						direc = false;
					} else {
						direc = true;
					}
					direc = false;
				}
				// With direc false, moveX drops 8 px per step, so particles slide left while
				// falling.
				if (direc)
					moveX++;
				else
					moveX -= 8;
			}
			break;
		case 2:
		case 3:
			currentFrame++;
			if (currentFrame == nbFrameMax) {
				currentFrame = 0;

				y += speed;
				if (y > GAME_HEIGHT - 3) {
					x = getRandom(GAME_WIDTH * 2);
					y = -getRandom(GAME_HEIGHT / 2);
					speed = (getRandom(speed_param / 2) + speed_param / 2);
					balance = getRandom(speed_param) + speed_param + 10;
					moveX = getRandom(speed_param) + speed_param + 10;
					// 反向
					if (getRandom(1) == 0) {
						direc = false;
					} else {
						direc = true;
					}
					direc = false;
				}
				if (direc)
					moveX++;
				else
					moveX -= 8;
			}
			break;
		case 4:
			// Moves 1 px left per call; past -195 it respawns up to 100 px right of the
			// nWorkData[10] x gridSize[0] extent, at any height within nWorkData[11] x
			// gridSize[1].
			x--;
			if (x < -195) {
				x = game.nWorkData[10] * game.gridSize[0] + getRandom(100);
				y = getRandom(game.nWorkData[11] * game.gridSize[1]);
			}
			break;
		case 6:

			currentFrame++;
			if (currentFrame == nbFrameMax) {
				currentFrame = 0;

				// Moves left 20 px per speed unit each step, e.g. speed 5 gives 100 px.
				x = x - speed * 20;
				if (x < -250) {
					// Respawns one to two screen widths to the right at a random height.
					x = GAME_WIDTH + getRandom(GAME_WIDTH);
					y = getRandom(GAME_HEIGHT);
					speed = (getRandom(speed_param / 2) + speed_param / 2);
					balance = getRandom(speed_param) + speed_param + 10;
					moveX = getRandom(speed_param) + speed_param + 10;
				}
			}
			break;
		}
	}
}
