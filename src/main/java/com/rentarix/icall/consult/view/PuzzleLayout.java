/*
 * Computes where each image of a one-to-nine image collage goes inside a square of side size. size
 * gives the tile width as a fraction of the side, and offset returns that tile's top-left {x, y},
 * with gaps of MSPACINGRATIO times the side.
 */
package com.rentarix.icall.consult.view;

public class PuzzleLayout {

	public static final String TAG = PuzzleLayout.class.getSimpleName();

	private static final float[] sizes;

	public static final float MSPACINGRATIO = 0.02f;

	static {
		// The fractions fill the side exactly: 2 × 0.47 + 3 × 0.02 = 1 for two columns, and 3 ×
		// 0.30666667 + 4 × 0.02 = 1 for three.
		sizes = new float[] {0.47F,0.30666667F };
	}

	public static int max() {
		return 9;
	}

	public static float size(int max) {
		// Up to four images use two columns; five or more use three.
		int index = max > 4 ? 1 : 0;
		return sizes[index];
	}

	/**
	 * @param n
	 *            图片数
	 * @param order
	 *            当前图片在GridView中的索引
	 * @param size
	 *            GridView宽高值
	 */
	public static float[] offset(int n, int order, float size, float sizeRatio) {
		float offset[] = null;
		float width = size * sizeRatio;
		float drawSp = size * MSPACINGRATIO;

		// Cells are numbered row by row, and some cases shift order so later images fall into
		// lower rows. For n = 4 and size 100: width 47, gap 2, so order 3 lands at {51, 51}.
		switch (n) {
		case 1:
			offset = new float[] { (size - width) / 2, (size - width) / 2 };
			break;
		case 2:
			offset = new float[] { order % 2 * width + (order % 2 + 1) * drawSp, (size - width) / 2 };
			break;
		case 3:
			if (order > 0) {
				order++;
				offset = new float[] { order % 2 * width + (order % 2 + 1) * drawSp, order / 2 * width + (order / 2 + 1) * drawSp };
			} else {
				// The first of three images is centred alone on the top row; orders 1 and 2 become
				// cells 2 and 3.
				offset = new float[] { size / 2 - width / 2, drawSp };
			}
			break;
		case 4:
			offset = new float[] { order % 2 * width + (order % 2 + 1) * drawSp, order / 2 * width + (order / 2 + 1) * drawSp };
			break;
		case 5:
			if (order > 1) {
				order++;
				offset = new float[] { order % 3 * width + (order % 3 + 1) * drawSp, size / 2 - drawSp / 2 - width + order / 3 * (width + drawSp) };
			} else {
				// The first two of five images are centred as a pair, and both rows are centred
				// vertically; orders 2 to 4 become cells 3 to 5.
				offset = new float[] { size / 2 - drawSp / 2 - width + order * (width + drawSp), size / 2 - drawSp / 2 - width + order / 3 * (width + drawSp) };
			}
			break;
		case 6:
			offset = new float[] { order % 3 * width + (order % 3 + 1) * drawSp, size / 2 - drawSp / 2 - width + order / 3 * (width + drawSp) };
			break;
		case 7:
			if (order > 0) {
				order = order + 2;
				offset = new float[] { order % 3 * width + (order % 3 + 1) * drawSp, order / 3 * width + (order / 3 + 1) * drawSp };
			} else {
				// Order is 0 here, so y is one gap; orders 1 to 6 become cells 3 to 8.
				offset = new float[] { (size - drawSp - width) / 2, (order / 3 + 1) * drawSp + order / 3 * width };
			}
			break;
		case 8:
			if (order > 1) {
				order++;
				offset = new float[] { order % 3 * width + (order % 3 + 1) * drawSp, order / 3 * width + (order / 3 + 1) * drawSp };
			} else {
				offset = new float[] { size / 2 - drawSp / 2 - width + order * (width + drawSp), (order / 3 + 1) * drawSp + order / 3 * width };
			}
			break;
		case 9:
			offset = new float[] { order % 3 * width + (order % 3 + 1) * drawSp, order / 3 * width + (order / 3 + 1) * drawSp };
			break;
		default:
			// Any n outside 1 to 9 places the tile at the origin.
			offset = new float[] { 0, 0 };
			break;
		}

		return offset;
	}
}
