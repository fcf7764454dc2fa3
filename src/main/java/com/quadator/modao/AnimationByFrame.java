package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * There are two modes. init preloads frames path0.png to path(max-1).png into frameImgs.
 * initByFrame holds one image and loads the next frame on each step.
 */
public class AnimationByFrame {

	private Image[] frameImgs;
	private String framePath;
	private Image curFrameImg;
	private Image nextFrameImg;

	boolean loadOnce;
	private int curFrame;
	private int maxFrame; // the number of frame
	private int anchorX;
	private int anchorY;
	private boolean anchorSeted;
	private boolean isLoop;
	private boolean isEnded;

	private int aniPosX;
	private int aniPosY;
	private int timer;

	private boolean hasSpeed;
	private int spd;

	public void init(String path, int max) {
		loadOnce = true;
		this.maxFrame = max;
		frameImgs = new Image[maxFrame];
		for (int i = 0; i < max; i++) {
			this.frameImgs[i] = Tools.loadImageCommon(path + i + ".png");
		}
	}

	public void initByFrame(String path, int max) {
		framePath = path;
		maxFrame = max;
		reSet();
	}

	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	public void setPos(int dx, int dy) {
		aniPosX = dx;
		aniPosY = dy;
	}

	public void setAnchor(int x, int y) {
		anchorX = x;
		anchorY = y;
		anchorSeted = true;
	}

	public void setAniSlowRate(int speed) {
		hasSpeed = true;
		spd = speed;
	}

	public void drawAni(Graphics g, int dx, int dy) {
		if (isEnded) {
			return;
		}

		if (loadOnce) {
			if (anchorSeted) {

				// An anchor set with setAnchor is subtracted from the draw point. Otherwise the
				// image is centred: a 40x20 frame drawn at (100,50) starts at (80,40). Only the
				// centred branch skips a null frame.
				Tools.drawImage(g, frameImgs[curFrame], dx - anchorX, dy
						- anchorY);
			} else {
				if (frameImgs[curFrame] != null) {
					int ancOffX = frameImgs[curFrame].getWidth() / 2;
					int ancOffY = frameImgs[curFrame].getHeight() / 2;
					Tools.drawImage(g, frameImgs[curFrame], dx - ancOffX, dy
							- ancOffY);
				}
			}
		} else {
			if (anchorSeted) {
				Tools.drawImage(g, curFrameImg, dx - anchorX, dy - anchorY);

			} else {
				if (curFrameImg != null) {
					int ancOffX = curFrameImg.getWidth() / 2;
					int ancOffY = curFrameImg.getHeight() / 2;
					Tools.drawImage(g, curFrameImg, dx - ancOffX, dy - ancOffY);
				}

			}
		}

		if (hasSpeed) {

			timer++;

			// With a slow rate, the frame advances on every spd-th draw. With spd 3, each frame
			// stays for three calls. An spd of 0 throws ArithmeticException.
			if (timer % spd == 0) {
				curFrame++;
			}

		} else {
			curFrame++;

		}

		if (loadOnce) {

			if (curFrame >= maxFrame) {

				if (isLoop) {
					curFrame = 0;
				} else {
					// A non-looping animation ends with curFrame -1 and isEnded set. Later draws
					// return early until reSet is called.
					curFrame = -1;
					isEnded = true;
				}

				if (hasSpeed) {
					timer = 0;
				}

			}

		} else {
			// Not Load Once
			if (curFrame >= maxFrame) {

				if (isLoop) {

					if (hasSpeed) {
						timer = 0;
					}
					curFrame = 0;
					nextFrameImg = ImageManager.getIns().getImage(
							framePath + curFrame + ".png");
					curFrameImg = nextFrameImg;
				} else {

					// Frame 0 is loaded before the end is marked. Afterwards curFrameImg holds the
					// first frame while getCurFrame returns -1.
					curFrame = 0;
					nextFrameImg = ImageManager.getIns().getImage(
							framePath + curFrame + ".png");
					curFrameImg = nextFrameImg;

					if (hasSpeed) {
						timer = 0;
					}
					curFrame = -1;
					isEnded = true;
				}

			} else {
				nextFrameImg = ImageManager.getIns().getImage(
						framePath + curFrame + ".png");

				curFrameImg = nextFrameImg;
			}

		}

	}

	/**
	 * Stepping matches the three-argument drawAni. attr is the drawRegion transform, applied
	 * before placing the top-left corner.
	 */
	public void drawAni(Graphics g, int dx, int dy, int attr) {
		if (isEnded) {
			return;
		}

		if (loadOnce) {
			if (anchorSeted) {

				g.drawRegion(frameImgs[curFrame], 0, 0,
						frameImgs[curFrame].getWidth(),
						frameImgs[curFrame].getHeight(), attr, dx - anchorX, dy
								- anchorY, Graphics.TOP | Graphics.LEFT);

			} else {
				if (frameImgs[curFrame] != null) {
					int ancOffX = frameImgs[curFrame].getWidth() / 2;
					int ancOffY = frameImgs[curFrame].getHeight() / 2;
					g.drawRegion(frameImgs[curFrame], 0, 0,
							frameImgs[curFrame].getWidth(),
							frameImgs[curFrame].getHeight(), attr, dx - ancOffX,
							dy - ancOffY, Graphics.TOP | Graphics.LEFT);
				}
			}
		} else {

			if (anchorSeted) {

				g.drawRegion(curFrameImg, 0, 0, curFrameImg.getWidth(),
						curFrameImg.getHeight(), attr, dx - anchorX, dy
								- anchorY, Graphics.TOP | Graphics.LEFT);

			} else {
				if (curFrameImg != null) {
					int ancOffX = curFrameImg.getWidth() / 2;
					int ancOffY = curFrameImg.getHeight() / 2;
					g.drawRegion(curFrameImg, 0, 0, curFrameImg.getWidth(),
							curFrameImg.getHeight(), attr, dx - ancOffX, dy
									- ancOffY, Graphics.TOP | Graphics.LEFT);
				}
			}
		}

		if (hasSpeed) {
			timer++;

			if (timer % spd == 0) {
				curFrame++;
			}

		} else {
			curFrame++;

		}

		if (loadOnce) {
			if (curFrame >= maxFrame) {
				if (isLoop) {
					curFrame = 0;
				} else {
					curFrame = -1;
					isEnded = true;
				}
				if (hasSpeed) {
					timer = 0;
				}
			}
		} else {

			// Not Load Once

			if (curFrame >= maxFrame) {

				if (isLoop) {

					if (hasSpeed) {
						timer = 0;
					}
					curFrame = 0;

					nextFrameImg = ImageManager.getIns().getImage(
							framePath + curFrame + ".png");
					curFrameImg = nextFrameImg;

				} else {

					curFrame = 0;
					nextFrameImg = ImageManager.getIns().getImage(
							framePath + curFrame + ".png");

					curFrameImg = nextFrameImg;
					if (hasSpeed) {
						timer = 0;
					}
					curFrame = -1;
					isEnded = true;
				}

			} else {

				nextFrameImg = ImageManager.getIns().getImage(
						framePath + curFrame + ".png");
				curFrameImg = nextFrameImg;
			}
		}

	}

	/**
	 * This method draws at the setPos point, always centred. It ignores the anchor and slow rate,
	 * and it needs initByFrame because it reads curFrameImg.
	 */
	public void drawAnchorAniByFrame(Graphics g) {
		if (isEnded) {
			return;
		}

		int ancOffX = curFrameImg.getWidth() / 2;
		int ancOffY = curFrameImg.getHeight() / 2;
		Tools.drawImage(g, curFrameImg, aniPosX - ancOffX, aniPosY - ancOffY);

		curFrame++;

		if (curFrame >= maxFrame) {
			if (isLoop) {
				curFrame = 0;
				nextFrameImg = Tools.loadImageCommon(framePath + curFrame
						+ ".png");
				curFrameImg = nextFrameImg;
			} else {
				curFrame = 0;
				nextFrameImg = Tools.loadImageCommon(framePath + curFrame
						+ ".png");
				curFrameImg = nextFrameImg;
				curFrame = -1;
				isEnded = true;
			}

		} else {

			nextFrameImg = Tools.loadImageCommon(framePath + curFrame + ".png");
			curFrameImg = nextFrameImg;
		}
	}

	public boolean isEnd() {
		return isEnded;
	}

	/**
	 * Restarts at frame 0 and clears the end flag. The slow-rate timer keeps its count.
	 */
	public void reSet() {

		isEnded = false;
		curFrame = 0;

		curFrameImg = Tools.loadImageCommon(framePath + curFrame + ".png");
	}

	public int getCurFrame() {
		return curFrame;
	}
}
