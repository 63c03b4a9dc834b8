/*
 * Represents an object placed on a tile layer. It is drawn either as a frame from one of the
 * layer's path image banks (type 0) or as a MapElement (type 1), anchored at its bottom centre.
 * posX and posY are layer pixels, and the screen position subtracts the layer's view offset, so
 * moving the view moves every object with the tiles. TileLayer creates each object while parsing,
 * then sets its position, then calls updateBounds, which needs both the position and a valid frame
 * size. paint skips any object whose cell type is negative.
 */
package com.alvodex;

import com.landerex.ImageEffects;
import com.bravotix.SceneManager;
import com.zaldarel.MapElement;

import javax.microedition.lcdui.Graphics;

public class MapObject {
  public int posX = 0;
  public int posY = 0;

  public int offsetX = 0;
  public int offsetY = 0;

  public int frame;
  public int pathIndex;

  public MapElement mapElement = null;
  public TileLayer layer = null;
  public byte type = -1;

  public byte stepX;
  public byte stepY;

  private int transform;

  public int[] X = new int[5];
  public int[] Y = new int[5];

  /**
   * frameIndex counts across all paths, and getMaxIndex() of each earlier path is subtracted from
   * it. For example, if path 0 reports 10, then frameIndex 13 with pathIndex 1 gives frame 3.
   */
  public MapObject(int frameIndex, int pathIndex, TileLayer layer) {
    type = 0;
    setLayer(layer);

    int i = frameIndex;

    // Make the frame index relative to the selected path.
    for (int j = 0; j < pathIndex; j++)
      i -= this.layer.paths[j].getMaxIndex();

    this.frame = i;
    this.pathIndex = pathIndex;
  }

  public MapObject(MapElement mapElement, TileLayer layer) {
    this.mapElement = mapElement;
    // The bottom-centre anchor matches the one used in paint and the one assumed by updateBounds.
    mapElement.setAnchor(Graphics.BOTTOM | Graphics.HCENTER);
    type = 1;
    setLayer(layer);
  }

  /**
   * X and Y hold the grid column and row of the box corners in clockwise order, starting top-left,
   * and entry 4 holds the bottom centre. Because posY is the bottom edge, the top is posY minus
   * the height. toCol and toRow clamp every value into the grid.
   */
  public void updateBounds() {
    this.X[0] = layer.toCol(this.posX - this.getWidth() / 2);
    this.X[1] = layer.toCol(this.posX + this.getWidth() / 2);
    this.X[2] = layer.toCol(this.posX + this.getWidth() / 2);
    this.X[3] = layer.toCol(this.posX - this.getWidth() / 2);
    this.X[4] = layer.toCol(this.posX);

    this.Y[0] = layer.toRow(this.posY - this.getHeight());
    this.Y[1] = layer.toRow(this.posY - this.getHeight());
    this.Y[2] = layer.toRow(this.posY);
    this.Y[3] = layer.toRow(this.posY);
    this.Y[4] = layer.toRow(this.posY);
  }

  public void setPosX(short posX) {
    this.posX = posX;
  }

  public void setPosY(short posY) {
    this.posY = posY;
  }

  public void paint(Graphics g) {
    if (!this.isOnMap())
      return;

    if (type == 0)
      ImageEffects.drawImageTransformed(g, layer.paths[pathIndex].getImage(frame),
          this.getScreenX(), this.getScreenY(), transform,
          Graphics.BOTTOM | Graphics.HCENTER);

    if (type == 1) {
      mapElement.drawAt(g, this.getScreenX(), this.getScreenY(),
          Graphics.BOTTOM | Graphics.HCENTER, transform);

      // The element's animation advances only when no menu overlay or focused widget is open, so
      // the map keeps drawing but stays still behind menus.
      if (SceneManager.menu.overlays.isEmpty() && SceneManager.menu.focusWidget == null) {
        mapElement.update();
      }
    }
  }

  public int getWidth() {
    if (type == 0)
      return layer.paths[pathIndex].getImageWidth(frame);

    if (type == 1)
      return mapElement.getWidth();

    // Any type other than 0 or 1 has zero size.
    return 0;
  }

  public int getHeight() {
    if (type == 0)
      return layer.paths[pathIndex].getImageHeight(frame);

    if (type == 1)
      return mapElement.getHeight();

    return 0;
  }

  public void setTransform(int transform) {
    this.transform = transform;
  }

  public void setStepX(byte i) {
    this.stepX = i;
  }

  public void setStepY(byte i) {
    this.stepY = i;
  }

  public int getScreenX() {
    return this.posX - this.layer.viewX;
  }

  public int getScreenY() {
    return this.posY - this.layer.viewY;
  }

  /**
   * The bottom-centre position is clamped to the grid, so an object beyond the map edge reads the
   * nearest edge cell.
   */
  public byte getCell() {
    return this.layer.getCell(this.layer.toCol(this.posX),
        this.layer.toRow(this.posY));
  }

  public void setLayer(TileLayer l) {
    this.layer = l;
  }

  public boolean isOnMap() {
    return this.getCell() >= 0;
  }

  /**
   * Only type 1 owns a MapElement that needs disposing. After this call X and Y are null, so
   * updateBounds must not be called again.
   */
  public void destroy() {
    if (type == 1) {
      mapElement.dispose();
      mapElement = null;
    }
    this.X = null;
    this.Y = null;
  }
}
