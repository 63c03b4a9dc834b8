/*
 * Holds the ordered stack of tile layers for the current map in static state, together with the
 * tile images cut from the atlas and the tile size that every layer shares. Loading clears the old
 * state and builds each layer from a map bank, and each layer's constructor writes tileWidth and
 * tileHeight. The atlas is sliced only after that, because slicing needs the tile size. The split
 * index divides the stack for drawing, so other drawing can happen between the back and front
 * passes.
 */
package com.alvodex;

import com.game.core.Input;
import com.game.frames.ImageBank;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class LayerManager {
  public static TileLayer[] layers;
  public static int size;
  public static int index = 0;

  public static Image[] tileImages;
  public static short tileWidth;
  public static short tileHeight;

  /**
   * The layer-list entry starts with a two-byte count followed by one map-index byte per layer.
   * For example, a count of 2 with bytes 3 and 5 builds layers from map entries 3 and 5, and that
   * order is also the paint order.
   */
  public static void loadLayers(String layerListPath, int layerListIndex,
                                Image atlasImg, String atlasPath, int atlasIndex, String mapPath) {
    clear();

    ImageBank p = ImageBank.load(layerListPath, -1);

    int i = p.getParam(layerListIndex);
    byte[] imgData = p.getRawData();

    short layerCount = Input.readShort(imgData, i);
    i += 2;

    for (int j = 0; j < layerCount; j++) {

      byte mapIndex = imgData[i];
      i += 1;

      TileLayer layer = new TileLayer(atlasPath, atlasIndex, mapPath, mapIndex);
      addLayer(layer);
    }

    sliceTiles(atlasImg);
  }

  public static void loadLayer(Image atlasImg, String atlasPath, int atlasIndex, String mapPath, int mapIndex) {
    clear();
    addLayer(new TileLayer(atlasPath, atlasIndex, mapPath, mapIndex));
    sliceTiles(atlasImg);
  }

  public static void sliceTiles(Image img) {
    if (img != null) {
      // Tiles are numbered row by row across the atlas. A 64x32 image with 16x16 tiles gives
      // xCount 4 and 8 tiles, and tile 5 is cut from (16, 16).
      int xCount = img.getWidth() / tileWidth;

      tileImages = new Image[(xCount * img.getHeight()) / tileHeight];

      for (int j = 0; j < tileImages.length; j++) {
        int x = (j % xCount) * tileWidth;
        int y = (j / xCount) * tileHeight;

        tileImages[j] = Image.createImage(img, x, y, tileWidth, tileHeight,
            Sprite.TRANS_NONE);
      }
    }
  }

  public static void setSplitIndex(int i) {
    index = i;
  }

  /**
   * Each call replaces the array with one that is one slot longer, so size always equals
   * layers.length.
   */
  public static void addLayer(TileLayer layer) {
    if (layers == null) {
      layers = new TileLayer[1];
      layers[0] = layer;

      size++;
    } else {
      TileLayer[] newLayers = new TileLayer[size + 1];
      System.arraycopy(layers, 0, newLayers, 0, size);
      newLayers[size] = layer;

      size++;
      layers = newLayers;
    }
  }

  public static TileLayer getLayer(int i) {
    return layers[i];
  }

  /**
   * Releases every layer and resets the tile size to -1, so a layer must be built again before
   * sliceTiles or painting.
   */
  public static void clear() {
    for (int i = 0; tileImages != null && i < tileImages.length; i++) {
      tileImages[i] = null;
    }
    tileImages = null;

    for (int i = 0; i < size; i++) {
      layers[i].release();
      layers[i] = null;
    }

    layers = null;
    size = 0;

    tileWidth = -1;
    tileHeight = -1;
    tileImages = null;
  }

  public static void moveLayer(int layerIndex, int dx, int dy) {
    LayerManager.getLayer(layerIndex).viewX += dx;
    LayerManager.getLayer(layerIndex).viewY += dy;
  }

  public static void moveAllLayers(int dx, int dy) {
    for (int i = 0; i < size; i++) {
      moveLayer(i, dx, dy);
    }
  }

  public static void paintBackLayers(Graphics g) {
    // The split index is inclusive here. With the default 0, only layer 0 is painted behind and
    // all later layers are painted in front.
    for (int i = 0; i <= index; i++) {
      LayerManager.getLayer(i).paint(g);
    }
  }

  public static void paintFrontLayers(Graphics g) {
    for (int i = index + 1; i < size; i++) {
      LayerManager.getLayer(i).paint(g);
    }
  }
}
