package com.yc;

/**
 * The walkable grid of the current map for monsters that chase the player around walls: a cell
 * is blocked when its tile id is 0 or its whole cell is blocked (mapItem low bits 15, as
 * Games.passAble reads it), or a blocking building stands on it.
 */
public class FindRound {

	private Games game;
	private short[][] nDirXY;
	private int nCols, nRows;
	private boolean[][] nBlock;
	private short[][] nDist;
	protected short ex, ey;

	public FindRound(Games game, short sx, short sy, short ex, short ey, short[][] dirXY, int cols, int rows) {
		this.game = game;
		this.ex = ex;
		this.ey = ey;
		nDirXY = dirXY;
		nCols = cols;
		nRows = rows;
		nBlock = new boolean[rows][cols];
		nDist = new short[rows][cols];
	}

	public void setMapInit(int[][] map) {
		for (int row = 0; row < nRows; row++) {
			for (int col = 0; col < nCols; col++) {
				int tile = (map[row][col] >> game.mapInfo[1] & game.nMask[0]) * 2;
				// Tile id 0 gives 0 and is blocked; otherwise id t reads mapItem[2t-1], e.g. id 3
				// reads mapItem[5].
				nBlock[row][col] = tile < 2 || (game.mapItem[tile - 1] & 0xf) == 15;
			}
		}
		for (int i = 0; i < game.buildings.size(); i++) {
			XObj obj = (XObj) game.buildings.elementAt(i);
			if (obj.nByteData[1] >= 0 && obj.nByteData[1] < nRows && obj.nByteData[0] >= 0 && obj.nByteData[0] < nCols)
				nBlock[obj.nByteData[1]][obj.nByteData[0]] = true;
		}
		// Clearing the cached target makes the next getDir rebuild distances over the new walls.
		ex = ey = -1;
	}

	/**
	 * The straight direction (0..3 of nDirXY) of the first step of a shortest way from cell
	 * (sx, sy) to cell (ex, ey), or -1 when there is none.
	 */
	public int getDir(int sx, int sy, int ex, int ey) {
		if (ex < 0 || ey < 0 || ex >= nCols || ey >= nRows || sx < 0 || sy < 0 || sx >= nCols || sy >= nRows)
			return -1;
		// Distances are measured from the target, so one pass serves every start cell; it is
		// rebuilt only when the target changes.
		if (ex != this.ex || ey != this.ey) {
			// 从目标格开始广度搜索
			this.ex = (short) ex;
			this.ey = (short) ey;
			for (int row = 0; row < nRows; row++)
				for (int col = 0; col < nCols; col++)
					nDist[row][col] = -1;
			// Each cell is queued at most once as an x,y pair, so rows*cols*2 slots always
			// suffice.
			short[] queue = new short[nRows * nCols * 2];
			int head = 0, tail = 0;
			nDist[ey][ex] = 0;
			queue[tail++] = (short) ex;
			queue[tail++] = (short) ey;
			while (head < tail) {
				int x = queue[head++];
				int y = queue[head++];
				for (int d = 0; d < 4; d++) {
					int nx = x + nDirXY[d][0];
					int ny = y + nDirXY[d][1];
					if (nx >= 0 && ny >= 0 && nx < nCols && ny < nRows && nDist[ny][nx] < 0 && !nBlock[ny][nx]) {
						nDist[ny][nx] = (short) (nDist[y][x] + 1);
						queue[tail++] = (short) nx;
						queue[tail++] = (short) ny;
					}
				}
			}
		}
		int best = -1;
		// From an unreachable or blocked start, any reachable neighbour counts as closer.
		int dist = nDist[sy][sx] < 0 ? Short.MAX_VALUE : nDist[sy][sx];
		for (int d = 0; d < 4; d++) {
			int nx = sx + nDirXY[d][0];
			int ny = sy + nDirXY[d][1];
			// The strict < keeps the lowest direction among equally close neighbours.
			if (nx >= 0 && ny >= 0 && nx < nCols && ny < nRows && nDist[ny][nx] >= 0 && nDist[ny][nx] < dist) {
				dist = nDist[ny][nx];
				best = d;
			}
		}
		return best;
	}
}
