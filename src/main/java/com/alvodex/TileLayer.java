/*
 * Parses one map entry of an image bank into a tile grid, per-cell type bytes, placed objects and
 * named frames. It then draws the visible tiles and the on-screen objects relative to a view
 * rectangle. The constructor reads the entry as one stream with a running offset, so the field
 * order in the data must match the read order exactly. The tile size is written into
 * LayerManager's static fields rather than kept per layer, so layers loaded together share the
 * size set by the last one built. Flag bits record what was parsed, and paintTiles and
 * paintObjects test bits 0 and 1.
 */
package com.alvodex;

import com.game.core.Input;
import com.game.frames.ImageBank;
import com.landerex.ImageEffects;
import com.zaldarel.MapElement;

import javax.microedition.lcdui.Graphics;

public class TileLayer {
  /**
   * Holds one byte per cell in row-major order: the atlas tile number plus one, where 0 leaves the
   * cell empty.
   */
  public byte[] tiles;

  // Layer properties.
  public int viewWidth;
  public int viewHeight;
  public int viewX;
  public int viewY;
  public int pixelWidth;
  public int pixelHeight;
  public short cols;
  public short rows;

  // Per-cell type values, read by getCell().
  public byte[] cellTypes;

  public int flags = 0;

  // Object properties.
  public int objectCount;
  public MapObject[] objects;
  public ImageBank[] paths;

  // Frame properties.
  public int frameCount;
  public int[] frameIds;
  public short[] frameOriginX;
  public short[] frameOriginY;
  public byte[][] frameCellX;
  public byte[][] frameCellY;

  /**
   * Called from LayerManager.clear. It destroys every object and resets every path bank before
   * dropping all arrays.
   */
  public void release() {
    for (int i = 0; i < objectCount; i++) {
      objects[i].destroy();
      objects[i] = null;
    }
    for (int i = 0; paths != null && i < paths.length; i++) {
      paths[i].reset();
      paths[i] = null;
    }
    this.objects = null;
    this.paths = null;
    this.frameIds = null;
    this.frameOriginX = null;
    this.frameOriginY = null;
    this.frameCellX = null;
    this.frameCellY = null;
    this.tiles = null;
    this.cellTypes = null;
  }

  /**
   * Constructor - creates a TileLayer by loading the atlas and map banks from the given paths.
   */
  public TileLayer(String atlasPath, int atlasIndex, String mapPath, int mapIndex) {
    this(atlasPath == null ? null : ImageBank.load(atlasPath, -1), atlasIndex, ImageBank.load(mapPath, -1), mapIndex);
  }

  /**
   * Constructor - creates a TileLayer from an atlas and a map.
   */
  public TileLayer(ImageBank atlas, int atlasIndex, ImageBank mapImg, int mapIndex) {
    // The data is read in this order: the path count and length-prefixed UTF-8 paths, then tile
    // width, tile height, cols, rows and cols*rows tile bytes. Next come the object count, two
    // reference bytes per object, and then per-object arrays of x shorts, y shorts, transforms,
    // stepX and stepY. Last are cols*rows cell types, the frame count and the frames. An exception
    // anywhere ends parsing, and fields set before it stay as they are.
    try {
      int offset = mapImg.getParam(mapIndex);

      short pathCount = Input.readShort(mapImg.getRawData(), offset);
      offset += 2;

      if (pathCount > 0) {
        this.paths = new ImageBank[pathCount];

        for (int i = 0; i < pathCount; i++) {
          short length = Input.readShort(mapImg.getRawData(), offset);
          offset += 2;

          byte[] encodedPath = new byte[length];
          System.arraycopy(mapImg.getRawData(), offset, encodedPath, 0, length);
          offset += length;

          String path = new String(encodedPath, "UTF-8");

          this.paths[i] = ImageBank.load(path, -1);
        }
      } else {
        this.paths = null;
      }

      LayerManager.tileWidth = Input.readShort(mapImg.getRawData(), offset);
      offset += 2;

      LayerManager.tileHeight = Input.readShort(mapImg.getRawData(), offset);
      offset += 2;

      this.cols = Input.readShort(mapImg.getRawData(), offset);
      offset += 2;

      this.rows = Input.readShort(mapImg.getRawData(), offset);
      offset += 2;

      // The pixel size is the grid size times the tile size; for example, 40 cols of 16 px gives
      // 640.
      this.pixelWidth = this.cols * LayerManager.tileWidth;
      this.pixelHeight = this.rows * LayerManager.tileHeight;
      this.tiles = new byte[this.cols * this.rows];

      // Set the flag of this layer to true; it is a Tiled Layer.
      this.flags |= 0x01;

      // Initialize the array that will store the type of each cell in the
      // layer.
      this.cellTypes = new byte[this.cols * this.rows];

      for (int i = 0; i < this.cols * this.rows; i++) {
        this.tiles[i] = mapImg.getRawData()[offset];
        offset++;
      }

      // The view starts at the layer origin and covers the whole screen.
      setView(0, 0, Input.screenWidth, Input.screenHeight);

      this.objectCount = Input.readShort(mapImg.getRawData(), offset);
      offset += 2;

      if (this.objectCount > 0)
        this.flags |= 0x02;

      // Initialize the element list.
      this.objects = new MapObject[this.objectCount];

      for (int i = 0; i < this.objectCount; i++) {
        byte elementRef = mapImg.getRawData()[offset];
        offset++;
        byte pathRef = mapImg.getRawData()[offset];
        offset++;

        // Positive values refer to an element of the atlas; others encode a frame index within the paths.
        if (elementRef > 0)
          this.objects[i] = new MapObject(MapElement.loadElement(atlas, elementRef - 1, atlasIndex), this);
        else {
          // For a non-positive elementRef, the frame index is the absolute value of elementRef +
          // 1, so -1 gives frame 0 and -4 gives frame 3. That index counts across all paths, and
          // MapObject makes it relative to pathRef.
          this.objects[i] = new MapObject(Math.abs(elementRef + 1), pathRef, this);
        }
      }

      // Now, load all of the x positions at which we are going to put these
      // mapElements.
      for (int i = 0; i < this.objectCount; i++) {
        this.objects[i].setPosX(Input.readShort(mapImg.getRawData(), offset));
        offset += 2;
      }

      // Now, load all of the y positions.
      for (int i = 0; i < this.objectCount; i++) {
        this.objects[i].setPosY(Input.readShort(mapImg.getRawData(), offset));
        offset += 2;
      }

      // Now, load all of the transforms.
      for (int i = 0; i < this.objectCount; i++) {
        this.objects[i].setTransform(mapImg.getRawData()[offset]);
        offset++;
        // Bounds are computed here because the two loops above have just set the position, and the
        // frame or element already fixes the size.
        this.objects[i].updateBounds();
      }

      // Now, load all of the stepx values.
      for (int i = 0; i < this.objectCount; i++) {
        this.objects[i].setStepX(mapImg.getRawData()[offset]);
        offset++;
      }

      // Now, load all of the stepy values.
      for (int i = 0; i < this.objectCount; i++) {
        this.objects[i].setStepY(mapImg.getRawData()[offset]);
        offset++;
      }

      // Bit 2 is set whenever parsing reaches this point, whether or not any objects were present.
      this.flags |= 0x04;

      // Load the cell types contained in this layer.
      for (int i = 0; i < this.cols * this.rows; i++) {
        this.cellTypes[i] = mapImg.getRawData()[offset];
        offset++;
      }

      this.frameCount = Input.readShort(mapImg.getRawData(), offset);
      offset += 2;

      if (this.frameCount > 0)
        this.flags |= 0x08;

      this.frameIds = new int[this.frameCount];
      this.frameOriginX = new short[this.frameCount];
      this.frameOriginY = new short[this.frameCount];
      this.frameCellX = new byte[this.frameCount][];
      this.frameCellY = new byte[this.frameCount][];

      // Each frame is stored as a length-prefixed UTF-8 name, an origin x short, an origin y
      // short, a cell count and then that many x/y byte pairs. A name such as "12" gives id 12,
      // and a name that fails to parse gives -1.
      for (int i = 0; i < this.frameCount; i++) {
        // Load the ID of this frame.
        short length = Input.readShort(mapImg.getRawData(), offset);
        offset += 2;

        byte[] encodedName = new byte[length];
        System.arraycopy(mapImg.getRawData(), offset, encodedName, 0, length);
        offset += length;

        try {
          String frameName = new String(encodedName, "UTF-8");
          int pos = frameName.indexOf("*");

          if (pos != -1) {
            // Parsed but not stored; the frame ID keeps its default value.
            Integer.parseInt(frameName.substring(pos + 1, frameName.length()));
          } else {
            this.frameIds[i] = Integer.parseInt(frameName);
          }
        } catch (Exception e) {
          this.frameIds[i] = -1;
        }

        // Load the x/y positions of this frame, and the cell coordinates
        // listed for it.
        this.frameOriginX[i] = Input.readShort(mapImg.getRawData(), offset);
        offset += 2;

        this.frameOriginY[i] = Input.readShort(mapImg.getRawData(), offset);
        offset += 2;

        short num = Input.readShort(mapImg.getRawData(), offset);
        offset += 2;

        this.frameCellX[i] = new byte[num];
        this.frameCellY[i] = new byte[num];

        for (int j = 0; j < num; j++) {
          this.frameCellX[i][j] = mapImg.getRawData()[offset];
          offset++;

          this.frameCellY[i][j] = mapImg.getRawData()[offset];
          offset++;
        }
      }
    } catch (Exception e) {
    }
  }

  public ImageBank[] getPaths() {
    return paths;
  }

  public int getObjectX(final int i) {
    return objects[i].getScreenX();
  }

  public int getObjectY(final int i) {
    return objects[i].getScreenY();
  }

  /**
   * Builds the object's box in screen coordinates, with left at screenX - width/2, top at screenY
   * - height and bottom at screenY, and compares it with the view from 0,0 to viewWidth,
   * viewHeight. It returns false as soon as one test shows the box reaching the view, and returns
   * true only when every test fails. The first four tests check the four corners with pointInRect.
   */
  public boolean isOffscreen(final int i) {
    if (!ImageEffects.pointInRect(
        this.getObjectX(i) - this.objects[i].getWidth() / 2,
        this.getObjectY(i) - this.objects[i].getHeight(),
        0, 0,
        this.viewWidth, this.viewHeight)) {

      if (!ImageEffects.pointInRect(
          this.getObjectX(i) + this.objects[i].getWidth() / 2,
          this.getObjectY(i) - this.objects[i].getHeight(),
          0, 0,
          this.viewWidth, this.viewHeight)) {

        if (!ImageEffects.pointInRect(
            this.getObjectX(i) + this.objects[i].getWidth() / 2,
            this.getObjectY(i),
            0, 0,
            this.viewWidth, this.viewHeight)) {

          if (!ImageEffects.pointInRect(
              this.getObjectX(i) - this.objects[i].getWidth() / 2,
              this.getObjectY(i),
              0, 0,
              this.viewWidth, this.viewHeight)) {

            // This test and the next check whether the left or right edge lies within the view's
            // width while the box covers the full view height, with top at or above 0 and bottom
            // at or below viewHeight.
            if (!(this.getObjectX(i) - this.objects[i].getWidth() / 2 >= 0 &&
                  this.getObjectX(i) - this.objects[i].getWidth() / 2 <= this.viewWidth &&
                  this.getObjectY(i) >= this.viewHeight && this.getObjectY(i) - this.objects[i].getHeight() <= 0)) {

              if (!(this.getObjectX(i) + this.objects[i].getWidth() / 2 >= 0 &&
                    this.getObjectX(i) + this.objects[i].getWidth() / 2 <= this.viewWidth &&
                    this.getObjectY(i) >= this.viewHeight && this.getObjectY(i) - this.objects[i].getHeight() <= 0)) {

                // Matches a box wider than the view whose bottom lies within the view height. For
                // example, in a 240-wide view an object 300 wide at screenX 120 spans -30 to 270,
                // so this test returns false when its bottom is at 100.
                if (!(this.getObjectX(i) - this.objects[i].getWidth() / 2 <= 0 &&
                      this.getObjectX(i) + this.objects[i].getWidth() / 2 >= this.viewWidth &&
                      this.getObjectY(i) <= this.viewHeight && this.getObjectY(i) >= 0)) {

                  // This is the same wide-box case as above, but with the top edge inside the view
                  // height instead of the bottom.
                  if (!(this.getObjectX(i) - this.objects[i].getWidth() / 2 <= 0 &&
                        this.getObjectX(i) + this.objects[i].getWidth() / 2 >= this.viewWidth &&
                        this.getObjectY(i) - this.objects[i].getHeight() <= this.viewHeight &&
                        this.getObjectY(i) - this.objects[i].getHeight() >= 0)) {

                    // Matches a box that covers the whole view in both directions.
                    if (!(this.getObjectX(i) - this.objects[i].getWidth() / 2 <= 0 &&
                          this.getObjectX(i) + this.objects[i].getWidth() / 2 >= this.viewWidth &&
                          this.getObjectY(i) >= this.viewHeight && this.getObjectY(i) - this.objects[i].getHeight() <= 0)) {

                      return true;
                    }
                    return false;
                  }
                  return false;
                }
                return false;
              }
              return false;
            }
            return false;
          }
          return false;
        }
        return false;
      }
      return false;
    }
    return false;
  }

  public void setView(int x, int y, int width, int height) {
    this.viewX = x;
    this.viewY = y;
    setViewSize(width, height);
  }

  public void setViewSize(int width, int height) {
    this.viewWidth = width;
    this.viewHeight = height;
  }

  public int getPixelWidth() {
    return this.pixelWidth;
  }

  public int getPixelHeight() {
    return this.pixelHeight;
  }

  /**
   * Integer division truncates toward zero, and the result is then clamped to 0..cols-1. With
   * 16-px tiles and 40 cols, x=100 gives 6, x=-20 gives 0, and x=5000 gives 39.
   */
  public int toCol(int x) {
    int c = x / LayerManager.tileWidth;

    if (c < 0)
      c = 0;
    if (c >= this.cols)
      c = this.cols - 1;

    return c;
  }

  public int toRow(int y) {
    int r = y / LayerManager.tileHeight;

    if (r < 0)
      r = 0;
    if (r >= this.rows)
      r = this.rows - 1;

    return r;
  }

  /**
   * x is a column and y a row, and neither is clamped here, so callers pass values from toCol and
   * toRow.
   */
  public byte getCell(int x, int y) {
    return this.cellTypes[y * this.cols + x];
  }

  public boolean hasFlag(int n) {
    // n is a bit position, so hasFlag(1) tests 0x02.
    return (this.flags & 1 << n) != 0;
  }

  private void drawTile(Graphics g, int tileIndex, int x, int y) {
    if (tileIndex == -1) return;

    g.drawImage(LayerManager.tileImages[tileIndex],
        x, y, Graphics.TOP | Graphics.LEFT);
  }

  public void paintTiles(Graphics g) {
    if (!this.hasFlag(0))
      return;

    // The first visible column comes from viewX, and the column count is the view width in tiles
    // plus 2 to cover part-tiles at both edges. With viewX 40, 16-px tiles and viewWidth 240,
    // columns 2 to 18 are drawn, capped at cols.
    int minX = this.viewX < 0 ? 0 : this.viewX / LayerManager.tileWidth;
    int minY = this.viewY < 0 ? 0 : this.viewY / LayerManager.tileHeight;
    int maxX = this.viewWidth / LayerManager.tileWidth + 2;
    int maxY = this.viewHeight / LayerManager.tileHeight + 2;

    for (int i = minX; i < Math.min(this.cols, minX + maxX); i++) {
      for (int j = minY; j < Math.min(this.rows, minY + maxY); j++) {
        // Subtracting one turns an empty cell's 0 into -1, which drawTile skips.
        this.drawTile(g, this.tiles[this.cols * j + i] - 1,
            LayerManager.tileWidth * i - this.viewX, LayerManager.tileHeight * j - this.viewY);
      }
    }
  }

  public void paintObjects(Graphics g) {
    if (!this.hasFlag(1))
      return;

    // Objects are drawn in stored order, so later objects overlap earlier ones.
    for (int i = 0; i < this.objectCount; i++) {
      if (!this.isOffscreen(i))
        this.objects[i].paint(g);
    }
  }

  /**
   * Tiles are painted first so that objects appear on top of them.
   */
  public void paint(Graphics g) {
    this.paintTiles(g);
    this.paintObjects(g);
  }
}
