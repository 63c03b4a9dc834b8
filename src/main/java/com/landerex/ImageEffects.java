/*
 * Supplies static drawing helpers for a MIDP game. Fixed-point sine and an integer square root
 * feed a pixel rotator, a table composes Sprite transforms, and clipped and digit-strip drawing
 * build on Graphics. A small cache of translucent 30x30 tiles backs tinted fills, and
 * setImageAlpha runs an image through keyOutBackground, which renders it on black and on white to
 * find background pixels, before scaling the remaining alpha. drawProgressFrame draws one frame of
 * a loading or closing transition per call, keeping its phase in tickCounter or in the caller's
 * frame value. initCaches must run before fillTiledTint, because the tint arrays start null.
 */
package com.landerex;

import com.game.core.Input;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ImageEffects
{
    /**
     * Alpha byte given to every pixel of a rotated square before source pixels are copied in, so
     * the default 0 leaves the uncovered corners fully transparent; parameters named alpha in the
     * tint and image-alpha methods shadow this field, so those methods never read it.
     */
    public static int alpha = 0;
    /**
     * Sine of 0 to 90 degrees, indexed by degree and scaled so that sinScaled's right shift by 15
     * turns an entry into a fraction of the radius; index 30 holds 16384, exactly half of 2^15.
     */
    private static final short[] sinTable = { 0, 572, 1144, 1715, 2286, 2856,
            3425, 3993, 4560, 5126, 5690, 6252, 6813, 7371, 7927, 8481, 9032,
            9580, 10126, 10668, 11207, 11743, 12275, 12803, 13328, 13848,
            14365, 14876, 15384, 15886, 16384, 16877, 17364, 17847, 18324,
            18795, 19261, 19720, 20174, 20622, 21063, 21498, 21926, 22348,
            22763, 23170, 23571, 23965, 24351, 24730, 25102, 25466, 25822,
            26170, 26510, 26842, 27166, 27482, 27789, 28088, 28378, 28660,
            28932, 29197, 29452, 29698, 29935, 30163, 30382, 30592, 30792,
            30983, 31164, 31336, 31499, 31651, 31795, 31928, 32052, 32166,
            32270, 32365, 32449, 32524, 32588, 32643, 32688, 32723, 32748,
            32763, 32767 };

    // tan(角度) * 256 的查找表，索引为角度 [0, 90)
    public static final short[] tanTable = { 0, 4, 9, 13, 18, 22, 27,
            31, 36, 41, 45, 50, 54, 59, 64, 69, 73, 78, 83, 88, 93, 98,
            103, 109, 114, 119, 125, 130, 136, 142, 148, 154, 160, 166,
            173, 179, 186, 193, 200, 207, 215, 223, 231, 239, 247, 256,
            265, 275, 284, 294, 305, 316, 328, 340, 352, 366, 380, 394,
            410, 426, 443, 462, 481, 502, 525, 549, 575, 603, 634, 667,
            703, 743, 788, 837, 893, 955, 1027, 1109, 1204, 1317, 1452,
            1616, 1822, 2085, 2436, 2926, 3661, 4885, 7331, 14666 };

    /**
     * Builds the root bit by bit from the top: each pass tries the next result bit, subtracts its
     * contribution when it fits and halves the partial root. For value 25 the passes at 16, 4 and
     * 1 leave root 16, then 8, then 5, giving floor(sqrt(value)); starting at 2^30 limits correct
     * results to values below 2^32.
     */
    public static long integerSqrt(long value) {
        long root = 0;

        for (long border_bit = 1L << 30; border_bit != 0; border_bit >>= 2) {
            long test_div = root | border_bit;
            root >>= 1;
            if (value >= test_div) {
                value -= test_div;
                root |= border_bit;
            }
        }

        return root;
    }

    /**
     * The sum of squares is formed in int before widening, so sides whose squares add past
     * Integer.MAX_VALUE overflow; for 3 and 4 the result is 5.
     */
    public static int distance(int x, int y)
    {
        return (int) integerSqrt(x * x + y * y);
    }

    /**
     * Pixels come back row by row with scanlength equal to width, so pixel (x, y) sits at y *
     * width + x.
     */
    public static int [] getPixels(Image _img)
    {
        int[] result;

        int w = _img.getWidth();
        int h = _img.getHeight();
        result = new int[w * h];

        _img.getRGB(result, 0, w, 0, 0, w, h);

        return result;
    }

    // 返回 radius * sin(deg)，deg 为任意整数度数
    public static final int sinScaled(int deg, int radius)
    {
        // Make sure the degrees are between 0 and 360.
        if (deg >= 360 || deg < 0) {
            // Java's % keeps the dividend's sign, so -30 stays -30 here and the next check lifts
            // it into range; 750 becomes 30.
            deg %= 360;
        }

        if (deg < 0) {
            deg += 360;
        }

        boolean positive = true;

        // Angles from 180 to 359 reuse the first half-turn with the sign flipped, since sin(d +
        // 180) = -sin(d).
        if (deg >= 180) {
            deg -= 180;
            positive = false;
        }

        // Folds 91 to 179 onto 89 down to 1 because sin(180 - d) = sin(d), keeping the index
        // inside the 91-entry table.
        if (deg > 90) {
            deg = 180 - deg;
        }

        // Lookup the table
        int sin = (radius * sinTable[deg]) >> 15;

        // For deg -30 and radius 100: -30 becomes 330, then 150 with a negative sign, then 30; 100
        // * 16384 >> 15 gives 50, returned as -50. The product is an int, so radii beyond about
        // 65535 overflow.
        return (positive == true) ? sin : -sin;
    }

    // 返回 radius * cos(deg)，deg 为任意整数度数
    public static final int cosScaled(int deg, int radius)
    {
        // Uses cos(d) = sin(90 - d); for deg 0 and radius 100 the top entry 32767 gives 3276700 >>
        // 15 = 99, so full-scale results come out one short.
        return sinScaled(90 - deg, radius);
    }

    public static int drawRotatedImage(Graphics g, Image image, int x, int y, int anchor, int angle)
    {
        // Side of the square output, the image diagonal: a 3x4 image gives 5, enough to hold the
        // image at any rotation.
        int dis = distance(image.getWidth(), image.getHeight());
        // convertAngle turns the caller's angle into the angle rotatePixels samples with.
        int [] pixels = rotatePixels(getPixels(image), image.getWidth(), image.getHeight(), convertAngle(angle));
        int x1 = x;
        int y1 = y;

        // Anchoring uses the square's side dis, not the original size, so HCENTER and VCENTER
        // centre the rotated square on (x, y); without HCENTER or RIGHT, x stays the left edge,
        // and likewise for y.
        if ((anchor & Graphics.HCENTER) != 0) {
            x1 = x - (dis >> 1);
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x1 = x - dis;
        }

        if ((anchor & Graphics.VCENTER) != 0) {
            y1 = y - (dis >> 1);
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y1 = y - dis;
        }

        // processAlpha is true so the fill alpha from rotatePixels and any source alpha take
        // effect; the square is always placed by its top-left corner after the offsets above.
        g.drawImage(Image.createRGBImage(pixels, dis, dis, true), x1, y1,
        		Graphics.TOP | Graphics.LEFT);

        // Returns the angle argument unchanged.
        return angle;
    }

    public static int [] rotatePixels(final int [] pixels, int width, int height, int angle)
    {
        // The destination is a d x d square, d being the diagonal, sharing its centre with the
        // source.
        final int d = magnitude(width, height);
        final int [] newPixels = new int[d * d];

        int i, j;

        for (i = 0; i < newPixels.length; ++i) {
            // Pre-fills with black at the shared alpha byte so pixels that map outside the source
            // keep that value.
            newPixels[i] = (alpha << 24);
        }

        // Coordinates below are 16.16 fixed point; sx and sy are the source width and height in
        // that format.
        final int SHIFT = 16;
        int sx = width << SHIFT;
        int sy = height << SHIFT;
        // Scaling by 255 and shifting by 8 gives 65280 for a full unit, just under 65536 (1.0 in
        // 16.16), so each sampling step is about 0.4 percent short.
        final int cos = cosScaled(angle % 360, 255) << (SHIFT - 8);
        final int sin = sinScaled(angle % 360, 255) << (SHIFT - 8);
        int x1, y1;

        for (j = 0; j < d; ++j) {
            // Source position, relative to the source centre, of destination pixel (0, j). Mapping
            // destination to source means every output pixel looks up one input pixel, so no holes
            // appear; at angle 0 this is x1 = -(d/2) * 65280, y1 = (j - d/2) * 65280.
            x1 = -d / 2 * cos + (j - d / 2) * sin;
            y1 = d / 2 * sin + (j - d / 2) * cos;

            for (i = 0; i < d; ++i) {
                // Keeps only positions inside the source rectangle, compared in fixed point
                // against half the width and height.
                if (x1 >= -sx / 2 && x1 < sx / 2 && y1 >= -sy / 2 && y1 < sy / 2) {
                    // The shift floors to whole pixels, and adding half the size turns
                    // centre-relative coordinates into a row-major index.
                    int idx = ((y1 >> SHIFT) + height / 2) * width + (x1 >> SHIFT) + width / 2;

                    // Guards the read, since flooring and odd sizes can push the index just
                    // outside the array.
                    if (idx >= 0 && idx <= pixels.length - 1) {
                        newPixels[j * d + i] = pixels[idx];
                    }
                }

                // One destination column moves the source point by (cos, -sin), the rotated unit
                // step.
                x1 += cos;
                y1 -= sin;
            }
        }

        return newPixels;
    }

    /**
     * Same result as distance: floor of the hypotenuse, with the sum of squares formed in int.
     */
    public static int magnitude(int x, int y)
    {
        return (int) integerSqrt(x * x + y * y);
    }

    private static int convertAngle(int angle)
    {
        // Gives 90 minus the angle, modulo 360, for inputs below 450: 0 gives 90, 90 gives 360
        // (reduced to 0 by rotatePixels), 180 gives 270.
        if (angle < 90) {
            return 90 - angle;
        } else {
            return  360 - (angle - 90);
        }
    }

    public static int combineTransform(int t1, int t2)
    {
        // Zero is Sprite.TRANS_NONE, the identity, so either argument being zero returns the
        // other.
        if (t1 == 0) {
            return t2;
        }

        if (t2 == 0) {
            return t1;
        }

        // Composes t1 applied first and then t2: TRANS_MIRROR then TRANS_ROT90 gives
        // TRANS_MIRROR_ROT90, while TRANS_ROT90 then TRANS_MIRROR gives TRANS_MIRROR_ROT270. Each
        // of the seven non-identity t1 cases lists all seven non-identity t2 values.
        switch (t1) {
        case Sprite.TRANS_MIRROR_ROT180:

            switch (t2) {
            case Sprite.TRANS_MIRROR_ROT180:
                return Sprite.TRANS_NONE;

            case Sprite.TRANS_MIRROR_ROT270:
                return Sprite.TRANS_ROT90;

            case Sprite.TRANS_MIRROR_ROT90:
                return Sprite.TRANS_ROT270;

            case Sprite.TRANS_MIRROR:
                return Sprite.TRANS_ROT180;

            case Sprite.TRANS_ROT90:
                return Sprite.TRANS_MIRROR_ROT270;

            case Sprite.TRANS_ROT180:
                return Sprite.TRANS_MIRROR;

            case Sprite.TRANS_ROT270:
                return Sprite.TRANS_MIRROR_ROT90;
            }

            break;

        case Sprite.TRANS_MIRROR_ROT270:

            switch (t2) {
            case Sprite.TRANS_MIRROR_ROT180:
                return Sprite.TRANS_ROT270;

            case Sprite.TRANS_MIRROR_ROT270:
                return Sprite.TRANS_NONE;

            case Sprite.TRANS_MIRROR_ROT90:
                return Sprite.TRANS_ROT180;

            case Sprite.TRANS_MIRROR:
                return Sprite.TRANS_ROT90;

            case Sprite.TRANS_ROT90:
                return Sprite.TRANS_MIRROR;

            case Sprite.TRANS_ROT180:
                return Sprite.TRANS_MIRROR_ROT90;

            case Sprite.TRANS_ROT270:
                return Sprite.TRANS_MIRROR_ROT180;
            }

            break;

        case Sprite.TRANS_MIRROR_ROT90:

            switch (t2) {
            case Sprite.TRANS_MIRROR_ROT180:
                return Sprite.TRANS_ROT90;

            case Sprite.TRANS_MIRROR_ROT270:
                return Sprite.TRANS_ROT180;

            case Sprite.TRANS_MIRROR_ROT90:
                return Sprite.TRANS_NONE;

            case Sprite.TRANS_MIRROR:
                return Sprite.TRANS_ROT270;

            case Sprite.TRANS_ROT90:
                return Sprite.TRANS_MIRROR_ROT180;

            case Sprite.TRANS_ROT180:
                return Sprite.TRANS_MIRROR_ROT270;

            case Sprite.TRANS_ROT270:
                return Sprite.TRANS_MIRROR;
            }

            break;

        case Sprite.TRANS_MIRROR:

            switch (t2) {
            case Sprite.TRANS_MIRROR_ROT180:
                return Sprite.TRANS_ROT180;

            case Sprite.TRANS_MIRROR_ROT270:
                return Sprite.TRANS_ROT270;

            case Sprite.TRANS_MIRROR_ROT90:
                return Sprite.TRANS_ROT90;

            case Sprite.TRANS_MIRROR:
                return Sprite.TRANS_NONE;

            case Sprite.TRANS_ROT90:
                return Sprite.TRANS_MIRROR_ROT90;

            case Sprite.TRANS_ROT180:
                return Sprite.TRANS_MIRROR_ROT180;

            case Sprite.TRANS_ROT270:
                return Sprite.TRANS_MIRROR_ROT270;
            }

            break;

        case Sprite.TRANS_ROT90:

            switch (t2) {
            case Sprite.TRANS_MIRROR_ROT180:
                return Sprite.TRANS_MIRROR_ROT90;

            case Sprite.TRANS_MIRROR_ROT270:
                return Sprite.TRANS_MIRROR_ROT180;

            case Sprite.TRANS_MIRROR_ROT90:
                return Sprite.TRANS_MIRROR;

            case Sprite.TRANS_MIRROR:
                return Sprite.TRANS_MIRROR_ROT270;

            case Sprite.TRANS_ROT90:
                return Sprite.TRANS_ROT180;

            case Sprite.TRANS_ROT180:
                return Sprite.TRANS_ROT270;

            case Sprite.TRANS_ROT270:
                return Sprite.TRANS_NONE;

            default:
                break;
            }

            break;

        case Sprite.TRANS_ROT180:

            switch (t2) {
            case Sprite.TRANS_MIRROR_ROT180:
                return Sprite.TRANS_MIRROR;

            case Sprite.TRANS_MIRROR_ROT270:
                return Sprite.TRANS_MIRROR_ROT90;

            case Sprite.TRANS_MIRROR_ROT90:
                return Sprite.TRANS_MIRROR_ROT270;

            case Sprite.TRANS_MIRROR:
                return Sprite.TRANS_MIRROR_ROT180;

            case Sprite.TRANS_ROT90:
                return Sprite.TRANS_ROT270;

            case Sprite.TRANS_ROT180:
                return Sprite.TRANS_NONE;

            case Sprite.TRANS_ROT270:
                return Sprite.TRANS_ROT90;

            }

            break;

        case Sprite.TRANS_ROT270:

            switch (t2) {
            case Sprite.TRANS_MIRROR_ROT180:
                return Sprite.TRANS_MIRROR_ROT270;

            case Sprite.TRANS_MIRROR_ROT270:
                return Sprite.TRANS_MIRROR;

            case Sprite.TRANS_MIRROR_ROT90:
                return Sprite.TRANS_MIRROR_ROT180;

            case Sprite.TRANS_MIRROR:
                return Sprite.TRANS_MIRROR_ROT90;

            case Sprite.TRANS_ROT90:
                return Sprite.TRANS_NONE;

            case Sprite.TRANS_ROT180:
                return Sprite.TRANS_ROT90;

            case Sprite.TRANS_ROT270:
                return Sprite.TRANS_ROT180;

            default:
                break;
            }

            break;

        default:
            break;
        }

        // Reached only when an argument is not one of the eight Sprite transform constants; their
        // sum is returned as is.
        return t1 + t2;
    }
    
    /**
     * 使用特定颜色填充屏幕背景。
     * @param g Graphics 对象。
     * @param serialNumber 填充颜色。
     */
    public static void fillBackground(Graphics g, int serialNumber) {
    	// Leaves the Graphics colour set to the fill colour for later drawing.
    	g.setColor(serialNumber);
    	g.fillRect(0, 0, Input.screenWidth, Input.screenHeight);
    }
    
    /**
     * 记录消息。
     * @param message 消息内容。
     */
    public static void logMessage(String message) {
    	// 日志体系
    }
    
    public static void logKeyValue(String key, String value) {
    	// 日志体系
    }
    
    /**
     * 自增循环计数，在 0~limit 区间超过范围时会自动回绕至另一边。
     * @param i      需要自增的值。
     * @param limit  数组的大小。
     * @param isLoop i 是否是循环自增
     * @return 返回新值。
     */
    public static int wrapIncrement(int i, int limit, boolean isLoop) 
    {
        // With limit 5, i = 4 becomes 0 when looping and stays 4 otherwise.
        if (++i >= limit) {
        	i = isLoop ? 0 : limit - 1;
        }
        
        return i;
    }
    
    /**
     * 自减循环计数。
     * @param i      需要自减的值。
     * @param limit  数组的大小。
     * @param isLoop i 是否是循环自减
     * @return 返回新值。
     */
    public static int wrapDecrement(int i, int limit, boolean isLoop)
    {
        // With limit 5, i = 0 becomes 4 when looping and stays 0 otherwise.
        if (--i < 0) {
        	i = isLoop ? limit - 1 : 0;
        }
        
        return i;
    }
    
    /**
     * 测试两个矩形区域是否交差。
     * @param px 测试矩形左边。
     * @param py 测试矩形顶边。
     * @param hw 测试矩形宽度。
     * @param hh 测试矩形高度。
     * @param x  被测试矩形左边。
     * @param y  被测试矩形顶边。
     * @param ww 被测试矩形宽度。
     * @param wh 被测试矩形高度。
     * @return 是否相交。
     */
    public static final boolean rectsIntersect(int px, int py, int hw, int hh, int x, int y, int ww, int wh)
    {
        // Rearranged, this needs px <= x + ww and x <= px + hw, and the same for y, so the spans
        // overlap with touching edges counting: px 0, hw 10 against x 10, ww 5 returns true.
        return x + ww >= px && x - hw <= px && y + wh >= py && y - hh <= py;
    }
    
    /**
     * 判断一个点是否在一个矩形内。
     * @param px 点的 X 坐标。
     * @param py 点的 Y 坐标。
     * @param rx 矩形的起始 X 坐标。
     * @param ry 矩形的起始 Y 坐标。
     * @param rw 矩形的宽度。
     * @param rh 矩形的高度。
     * @return 点是否在矩形内。
     */
    public static final boolean pointInRect(int px, int py, int rx, int ry, int rw, int rh)
    {
        // Left and top edges are inside, right and bottom edges are not: with rx 0 and rw 10, px
        // 10 is outside.
        return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
    }
    
    /**
     * 在矩形区域绘制图片。
     * @param g      Graphics 对象。
     * @param image  需要绘制的图片。
     * @param x_src  需要绘制的区域左边。
     * @param y_src  需要绘制的区域上边。
     * @param width  需要绘制的区域宽度。
     * @param height 需要绘制的区域高度。
     * @param trans  非负整数常量，用于指定区域的转换。  
     * @param x_dest 区域目标左边。
     * @param y_dest 区域目标上边。
     * @param anchor 非负整数常量，必须是 Graphics.TOP、Graphics.LEFT、Graphics.RIGHT 或 Graphics.BOTTOM，以及可选的 TOP、LEFT、RIGHT 或 BOTTOM 中的任何附加常量。
     */
    public static void drawImageRegion(Graphics g, Image image, int x_src, int y_src, int width, int height, int trans, int x_dest, int y_dest,
    		int anchor)
    {
    	g.drawRegion(image, x_src, y_src, width, height, trans, x_dest, y_dest, anchor);
    }
    
    /**
     * 以指定的转换绘制整张图片。
     * @param g      Graphics 对象。
     * @param image  需要绘制的图片。
     * @param x_dest 区域目标左边。
     * @param y_dest 区域目标上边。
     * @param trans  图片的转换，为 0 时直接绘制。
     * @param anchor 非负整数常量，必须是 Graphics.TOP、Graphics.LEFT、Graphics.RIGHT 或 Graphics.BOTTOM，以及可选的 TOP、LEFT、RIGHT 或 BOTTOM 中的任何附加常量。
     */
    public static void drawImageTransformed(Graphics g, Image image, int x_dest, int y_dest, int trans, int anchor)
    {
    	// Zero is TRANS_NONE and takes the plain drawImage path; any other value draws the whole
    	// image through drawRegion with that transform.
    	if (trans == 0) 
    	{
    		g.drawImage(image, x_dest, y_dest, anchor);
    	} 
    	else 
    	{
    		ImageEffects.drawImageRegion(g, image, 0, 0, image.getWidth(), image.getHeight(), trans, x_dest, y_dest, anchor); 
    	}
    }
    
    /**
     * 绘制裁剪后的指定图片，剪裁后的图片以 x, y 为基点绘制到指定为位置。
     * @param g      Graphics 对象。
     * @param image  需要绘制的图片。
     * @param x      左侧的 X 坐标。
     * @param y      顶部的 Y 坐标。
     * @param offset_x 指定的 X 坐标偏移量。
     * @param offset_y 指定的 Y 坐标偏移量。
     * @param width    图片宽度。
     * @param height   图片高度。
     * @param anchor   非负整数常量，必须是 Graphics.TOP、Graphics.LEFT、Graphics.RIGHT 或 Graphics.BOTTOM，以及可选的 TOP、LEFT、RIGHT 或 BOTTOM 中的任何附加常量。
     */
    public static void drawClippedImage(Graphics g, Image image, int x, int y, int offset_x, int offset_y, int width, int height, int anchor) {
    	// The caller's clip is saved so it can be put back after the temporary narrowing below.
    	int curClipX = g.getClipX();
    	int curClipY = g.getClipY();
    	int curClipWidth = g.getClipWidth();
    	int curClipHeight = g.getClipHeight();
    	
    	int x_aligned = x;
    	int y_aligned = y;
    	
    	// Each anchor flag is tested on its own and shifts the target box from (x, y); anchor 0
    	// leaves (x, y) as the top-left corner.
    	if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
    		x_aligned -= width;
    	}
    	
    	if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
    		y_aligned -= height;
    	}
    	
    	if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
    		x_aligned -= (width >> 1);
    	}
    	
    	if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
    		y_aligned -= (height >> 1);
    	}

    	// clipRect intersects with the current clip, so nothing is drawn outside the caller's
    	// clip.
    	g.clipRect(x_aligned, y_aligned, width, height);
    	// Shifting the whole image by the offsets places its width x height sub-rectangle at
    	// (offset_x, offset_y) exactly inside the clip box.
    	g.drawImage(image, x_aligned - offset_x, y_aligned - offset_y, Graphics.LEFT | Graphics.TOP);
    	// Restoring the saved clip keeps the narrowing from affecting later drawing.
    	g.setClip(curClipX, curClipY, curClipWidth, curClipHeight);
    }
    
    /**
     * 绘制图片中里的某一个数值。
     * @param g    Graphics 对象。
     * @param img  一串数字的图片。
     * @param x    起始点的 X 坐标。
     * @param y    起始点的 Y 坐标。
     * @param size 每个数字的宽度。
     * @param val  值。
     */
    public static void drawNumber(Graphics g, Image img, int x, int y, int size, int val) {
    	// Digits are read from the decimal text of val; a negative value yields a '-' that
    	// Integer.parseInt rejects with NumberFormatException.
    	String msg = val + "";
    	
    	for (int i = 0; i < msg.length(); i++) {
    		// Digit n is cut from strip x n * size, and glyphs advance by size - 3 so neighbours
    		// overlap by 3 pixels; val 42 with size 10 draws the 4 from strip x 40 at x and the 2
    		// from strip x 20 at x + 7.
    		ImageEffects.drawClippedImage(g, img, x + i * (size - 3), y, 
                    Integer.parseInt("" + msg.charAt(i)) * size, 0, size, img.getHeight(), 0);
    	}
    }
    
    /* 
     * 过渡画面接口！
     */
    
    public static final byte[] transitionLimits = new byte[] {
    	0, 2, 2, 2
    };
    
    /**
     * Phase for the type-1 loading animation, incremented once per such frame and read modulo 16.
     */
    public static int tickCounter = 0;
    
    /*
     * 色调背景填充
     */
    /* 图片缓冲 */
    private static Image[] imageCache      = null;
    /* 创建的图片的大小 */
    private static final int IMAGE_SIZE    = 30;
    /* 像素缓冲区域 */
    private static int[]     pixelBuffer   = null;
    /* 色调缓存索引 */
    private static int[]     colors        = null;
    /* 透明度缓存索引 */
    private static int[]     alphas        = null;
    /* 当前选择的索引 */
    private static int       selectedIndex = -1;
    /* 上一个选择 */
    private static int       lastIndex     = -1;
    /* 当前选择的槽 */
    private static int       nextSlot      = 0;
    
    /**
     * 对使用到的存储区域进行初始化。
     */
    public static void initCaches() {
    	// Each buffer is created only when null, so repeated calls keep existing cache contents.
    	if (pixelBuffer == null) {
    		pixelBuffer = new int[IMAGE_SIZE * IMAGE_SIZE];
    	}
    	
    	if (imageCache == null) {
    		imageCache = new Image[5];
    		colors     = new int[5];
    		alphas     = new int[5];
    	}
    }
    
    /**
     * 找到可以的色调索引，成功找到与改色调对应的索引，直接返回，没有找到，新建它。
     * @param color 色调。
     * @param alpha Alpha 分量。
     */
    private static void selectTint(int color, int alpha) {
    	// 快速检测，与上一个设置的是否相同
    	if (lastIndex != -1 && colors[lastIndex] == color && alphas[lastIndex] == alpha) {
    		// Repeating the last colour and alpha skips the search; selectedIndex already equals
    		// lastIndex, since every assignment below sets both.
    		return;
    	}
    	
    	// 在已经有的信息中查找信息
    	for (int i = 0; i < 5; i++) {
    		// A slot with the same colour and alpha is reused without rebuilding its image.
    		if (colors[i] == color && alphas[i] == alpha) {
    			lastIndex = selectedIndex = i;
    			return;
    		}
    	}
    	
    	// 查找空位
    	for (int i = 0; i < 5; i++) {
    		// A slot whose colour is -1 counts as free and is filled before any slot is evicted.
    		if (colors[i] == -1) {
    			alphas[i] = alpha;
    			colors[i] = color;
    			lastIndex = selectedIndex = i;
    			
    			rebuildTintImage();

    			return;
    		}
    	}
    	
    	// 对一个没有的，创建一个
    	alphas[nextSlot] = alpha;
    	// With no match and no free slot, slots are overwritten in round-robin order through
    	// nextSlot, which wraps from 4 to 0.
    	colors[nextSlot] = color;
    	lastIndex = selectedIndex = nextSlot;
    	
    	rebuildTintImage();
    	
    	// 下一个
    	nextSlot++;
    	nextSlot %= 5;
    }
    
    /**
     * 重建当前指定的色调图片。
     */
    private static void rebuildTintImage() {
    	for (int i = 0; i < pixelBuffer.length; i++) {
    		// The alpha percentage becomes a byte, e.g. 50 gives 50 * 255 / 100 = 127, OR-ed into
    		// the top byte, so the colour is expected as 0xRRGGBB with that byte clear.
    		pixelBuffer[i] = (colors[lastIndex] | ((alphas[lastIndex] * 255 / 100) << 24));
    	}
    	
    	try {
    		// Rebuilds the slot named by lastIndex, which selectTint sets just before each call.
    		imageCache[lastIndex] = Image.createRGBImage(pixelBuffer, IMAGE_SIZE, IMAGE_SIZE, true);
    	}
    	catch (Exception e) {
    		// On failure the slot keeps whatever image it had, possibly null.
    		e.printStackTrace();
    	}
    }
    
    /**
     * 按照色调、透明度在指定的区域平铺。
     * @param g      Graphics 对象。
     * @param x      区域左边。
     * @param y      区域上边。
     * @param width  区域宽度。
     * @param height 区域高度。
     * @param color  需要填充的色调。
     * @param alpha  Alpha 分量，范围：[0, 100]。
     */
    public static void fillTiledTint(Graphics g, int x, int y, int width, int height, int color, int alpha) {
    	// Zero opacity draws nothing and leaves the clip untouched.
    	if (alpha == 0) {
    		return;
    	}
    	
    	// Needs initCaches to have run; afterwards selectedIndex names a 30x30 tile of this colour
    	// and alpha.
    	selectTint(color, alpha);
    	// Replaces rather than intersects the current clip, so tiles are cut at the area's edges.
    	g.setClip(x, y, width, height);
    	
    	int curLeft   = x;
    	int curTop    = y;
    	int tileCountX = width / IMAGE_SIZE;
    	
    	// The test is on the tile count, not the width: width 100 gives 3, then 4 tiles; width 0
    	// gives 0, raised to 1 below. Surplus tiles fall outside the clip.
    	if (tileCountX % IMAGE_SIZE != 0) {
    		tileCountX++;
    	}
    	
    	int tileCountY = height / IMAGE_SIZE;
    	
    	if (tileCountY % IMAGE_SIZE != 0) {
    		tileCountY++;
    	}
    	
    	tileCountX = tileCountX > 0 ? tileCountX : 1;
    	tileCountY = tileCountY > 0 ? tileCountY : 1;
    	
    	for (int tx = 0; tx < tileCountX; tx++) {
    		for (int ty = 0; ty < tileCountY; ty++) {
    			g.drawImage(imageCache[selectedIndex], curLeft + tx * IMAGE_SIZE, curTop + ty * IMAGE_SIZE, Graphics.LEFT | Graphics.TOP);
    		}
    	}
    	
    	// Resets the clip to the full screen, not to the clip the caller had before.
    	g.setClip(0, 0, Input.screenWidth, Input.screenHeight);
    }
    
    /*
     * 可设置 Alpha 值的图片接口！
     */
    
    /**
     * 设置图片的透明度。
     * @param image 要设置透明度的图片。
     * @param alpha 不透明度百分比，范围：[0, 100]。
     * @return Image 新的图片对象。
     */
    public static Image setImageAlpha(Image image, int alpha) {
    	// Null input gives null without touching any other state.
    	if (image == null) {
    		// 空图片，退出
    		return null;
    	}
    	
    	// Clamping to [0, 100] keeps the scaled alpha within one byte.
    	if (alpha < 0) {
    		alpha = 0;
    	}
    	
    	if (alpha > 100) {
    		alpha = 100;
    	}
    	
    	Image result = null;
    	
    	int[] imgData = null;
    	int imgWidth  = 0;
    	int imgHeight = 0;
    	
    	try {
    		imgWidth  = image.getWidth();
    		imgHeight = image.getHeight();
    		// keyOutBackground supplies the pixels with detected background already set to 0.
    		imgData = keyOutBackground(image);
    		
    		for (int i = 0; i < imgData.length; i++) {
    			int inAlpha = imgData[i] >> 24 & 0xFF;
    			
    			// Fully transparent pixels stay zero; others keep their RGB and have their alpha
    			// scaled, e.g. 255 at 40 percent becomes 102.
    			if (inAlpha != 0) {
    				inAlpha = imgData[i] >> 24 & 0xFF;
    				// 保留颜色，按比例缩放原有的 Alpha 分量
    				imgData[i] &= 0xFFFFFF;
					imgData[i] |= inAlpha * alpha / 100 << 24;
    			}
    		}
    		
    		result = Image.createRGBImage(imgData, imgWidth, imgHeight, true);
    	}
    	catch (Exception e) {
    		// Any failure while reading or building the image yields null instead of an exception.
    		result = null;
    	}
    	
    	return result;
	}
    
    /**
     * 取得图片的像素，并把在黑、白背景上都露出背景色的像素设为透明。
     * @param image 需要处理的图片。
     * @return 处理后的像素数据。
     */
	public static int[] keyOutBackground(Image image) {
		// The image is drawn twice onto a mutable off-screen image, first over black and then over
		// white, so each pixel can be compared across both backgrounds.
		final int imgWidth   = image.getWidth();
		final int imgHeight  = image.getHeight();
		final int pixelCount = imgWidth * imgHeight;
		
		// 黑色背景的像素数据
		int[] pixels = new int[pixelCount];
		// 白色背景的数据
		int[] whitePixels = new int[pixelCount];
		
		// 将画布黑化 —— 背景颜色为 0
		Image offImg   = Image.createImage(imgWidth, imgHeight);
        Graphics offg  = offImg.getGraphics();
        offg.setColor(0);
        offg.fillRect(0, 0, imgWidth, imgHeight);
        // 绘制需要处理的图片
        offg.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
	    // 获取黑色背景的像素
	    offImg.getRGB(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);
	    // 绘制像素 —— 背景色为 0xFFFFFF
	    offg.setColor(0xFFFFFF);
        offg.fillRect(0, 0, imgWidth, imgHeight);
        offg.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
        // 获取白色背景的像素
	    offImg.getRGB(whitePixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);
	    
	    // 释放资源
	    offImg  = null;
	    
	    // 尝试拿回原始图片的数据
	    int[] rawImg = new int[imgWidth * imgHeight];
	    // Returned pixels come from the original image; the two composites only decide which ones
	    // to clear.
	    image.getRGB(rawImg, 0, imgWidth, 0, 0, imgWidth, imgHeight);
	    // 计算图片的透明色
	    for (int i = 0; i < pixelCount; i++) {
	    	// A pixel reading pure black on black and pure white on white shows the background
	    	// through, so it is cleared to fully transparent 0; an opaque black or white image
	    	// pixel fails one of the two tests and is kept.
	    	if ((pixels[i] & 0x00FFFFFF) == 0 && (whitePixels[i] & 0x00FFFFFF) == 0xFFFFFF) {
	    		// 透明
	    		rawImg[i] = 0;
	    	}
	    }
	    
	    // 返回像素数据
	    return rawImg;
	}
	
	/**
	 * Type codes passed as maxValue to drawProgressFrame; types 2 and 3 also index
	 * transitionLimits, whose entry is half the frame count of that transition.
	 */
	private static final int TRANSITION_BLACK  = 1;
	private static final int TRANSITION_SMALL  = 2;
	private static final int TRANSITION_SLEDE  = 3;
	
	/**
	 * 重画进度，在此绘制需要的动画！
	 * @param g        Graphics 对象。
	 * @param value    当前所处的帧数。
	 * @param maxValue 过渡动画的类型。
	 */
	public static void drawProgressFrame(Graphics g,int value, byte maxValue) {
		// The transition type arrives in maxValue; value is the frame number and matters only for
		// types 2 and 3. Any other type draws nothing.
		switch (maxValue) {
		case TRANSITION_BLACK:
			fillBackground(g, 0x000000);
			tickCounter++;
			
			TextDialog.drawStringColored(0xFFFFFF, g, "读取中。。。", 35, Input.screenHeight / 2 - 20, Graphics.LEFT | Graphics.TOP);
			
			// Black dots drawn at x 95, 83 and 71, 12 pixels apart, cover the last one, two or
			// three dots of the loading text: phases 9 to 15 hide one, 5 to 8 two, 1 to 4 three,
			// and phase 0 shows all three.
			if (tickCounter % 16 > 8) {
				TextDialog.drawStringColored(0x000000, g, "。", 95, Input.screenHeight / 2 - 20, Graphics.LEFT | Graphics.TOP);
			} else if (tickCounter % 16 > 4) {
				TextDialog.drawStringColored(0x000000, g, "。。", 83, Input.screenHeight / 2 - 20, Graphics.LEFT | Graphics.TOP);
			} else if (tickCounter % 16 > 0) {
				TextDialog.drawStringColored(0x000000, g, "。。。", 71, Input.screenHeight / 2 - 20, Graphics.LEFT | Graphics.TOP);
			}
			
			break;
			
		case TRANSITION_SMALL:
			// With L = 2 from transitionLimits, each 20-pixel cell gets a black square centred in
			// it, of side 20 * value / L while value <= L and 20 * (2L - value) / L after, so it
			// fills the cell at value 2 and is gone at value 4; at value 1 or 3 the side is 10,
			// starting 5 pixels into the cell.
			if(value > transitionLimits[TRANSITION_SMALL])
	        {
	            // One extra column and row of cells covers screen sizes not divisible by 20.
	            for (int i = 0; i < Input.screenWidth / 20 + 1; i++)
	            {
	                for (int j = 0; j < Input.screenHeight / 20 + 1; j++)
	                {
	                	g.setColor(0x000000);
	                	g.fillRect(i * 20 + 10 - 20 * (transitionLimits[TRANSITION_SMALL] * 2 - value) / transitionLimits[TRANSITION_SMALL] / 2, j * 20 + 10 - 20 * (transitionLimits[TRANSITION_SMALL] * 2 - value) / transitionLimits[TRANSITION_SMALL] / 2, 20 * (transitionLimits[TRANSITION_SMALL] * 2 - value) / transitionLimits[TRANSITION_SMALL], 20 * (transitionLimits[TRANSITION_SMALL] * 2 - value) / transitionLimits[TRANSITION_SMALL]);
	                }
	            }
	        }else{
	            for (int i = 0; i < Input.screenWidth / 20 + 1; i++)
	            {
	                for (int j = 0; j < Input.screenHeight / 20 + 1; j++)
	                {
	                	g.setColor(0x000000);
	                	g.fillRect(i * 20 + 10 - 20 * value / transitionLimits[TRANSITION_SMALL] / 2, j * 20 + 10 - 20 * value / transitionLimits[TRANSITION_SMALL] / 2, 20 * value / transitionLimits[TRANSITION_SMALL], 20 * value / transitionLimits[TRANSITION_SMALL]);
	                }
	            }
	        }
	        break;
	        
		case TRANSITION_SLEDE:
			// Same timing as type 2, but with full-height vertical stripes centred in each
			// 20-pixel column instead of squares.
			if(value > transitionLimits[TRANSITION_SLEDE])
	        {
	            for (int i = 0; i < Input.screenWidth / 20 + 1; i++)
	            {
	            	g.setColor(0x000000);
	            	g.fillRect(i * 20 + 10 - 20 * (transitionLimits[TRANSITION_SLEDE] * 2 - value) / transitionLimits[TRANSITION_SLEDE] / 2, 0, 20 * (transitionLimits[TRANSITION_SLEDE] * 2 - value) / transitionLimits[TRANSITION_SLEDE], Input.screenHeight);
	            }
	        }else{
	            for (int i = 0; i < Input.screenWidth / 20 + 1; i++)
	            {
	            	g.setColor(0x000000);
	            	g.fillRect(i * 20 + 10 - 20 * value / transitionLimits[TRANSITION_SLEDE] / 2, 0,20 * value / transitionLimits[TRANSITION_SLEDE], Input.screenHeight);
	            }
	        }
	        break;
	    default:
	        break;
	     }
	  }//end drawProgressFrame
}
