/*
 * Loads a tiled, layered map from a binary stream, draws all its layers once into an off-screen
 * bitmap, and answers collision queries against a per-cell grid of collision codes.
 * createBackground fills in the cell size, the grid size, each layer's image name and tile codes,
 * and the collision grid. install must come next: it loads each layer's image and calls
 * updateBuffer to draw the tiles into buff, which paintView then copies to the screen offset by a
 * JCamera. The movement checks step a rectangle one cell at a time and pull back the reachable
 * coordinate whenever a rectangle from getRectCollide overlaps it.
 */
package com.dalsalix.framework.ext;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle;
import com.dalsalix.framework.util.JMath;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class JBackgroundView extends JView {
  
  /**
   * Off-screen image of all layers drawn together; it is null until install runs and again after
   * destroy, and while it is null nothing is painted.
   */
  private Bitmap buff;
  
  public int cellWidth;
  public int cellHeight;
  
  public int cellColumns;
  public int cellRows;
  
  /**
   * Tile codes per layer, each layer stored row by row, so a cell sits at index row * cellColumns
   * + column.
   */
  public short data[][];
  
  /**
   * Collision code per cell, indexed [row][column]; getRectCollide turns the codes into full or
   * half cells.
   */
  public byte collide[][];
  
  private boolean hasMask;
  
  public String[] imageFile;
  public boolean[] mask;
  
  public String name;
  
  public JBackgroundView(String name) {
    this.name = name;
  }
  
  /**
   * The lookup runs through the String class, so a relative name resolves against the java.lang
   * package and the name should be an absolute path starting with "/". A missing resource gives a
   * null stream, and the first read then fails inside the overload below. A stream that opened is
   * closed here.
   */
  public static final JBackgroundView createBackground(String name) throws
      Exception {
    try (InputStream stream = name.getClass().getResourceAsStream(name)) {
      return JBackgroundView.createBackground(name, new DataInputStream(stream));
    }
  }
  
  /**
   * Reads in a fixed order: four shorts for cell width, cell height, columns and rows, one byte
   * for the layer count, then per layer a UTF image name, a mask flag and columns * rows tile
   * shorts, and last columns * rows collision bytes. Any read error is printed and the partly
   * filled object is still returned, so fields after the failure stay null or zero.
   */
  public static final JBackgroundView createBackground(String name,
      DataInputStream input) {
    
    JBackgroundView background = new JBackgroundView(name);
    
    try {
      
      background.cellWidth = input.readShort();
      background.cellHeight = input.readShort();
      
      background.cellColumns = input.readShort();
      background.cellRows = input.readShort();
      
      final byte layerCount = input.readByte();
      background.data = new short[layerCount][background.cellColumns *
                          background.cellRows];
      
      background.imageFile = new String[layerCount];
      background.mask = new boolean[layerCount];
      
      for (int k = 0; k < layerCount; k++) {
        
        background.imageFile[k] = input.readUTF();
        background.mask[k] = input.readBoolean();
        
        // hasMask ends up true if any one layer is flagged.
        if (background.mask[k]) {
          background.hasMask = true;
        }
        
        int l = 0;
        // The loop order stores tiles row by row, the same order in which updateBuffer walks the
        // cells.
        for (int i = 0; i < background.cellRows; i++) {
          for (int j = 0; j < background.cellColumns; j++) {
            background.data[k][l] = input.readShort();
            l++;
          }
        }
        
      }
      
      // The collision grid comes after all layers, so where it sits in the stream depends on the
      // layer count and the length of each name.
      background.collide =
          new byte[background.cellRows][background.cellColumns];
      
      for (int i = 0; i < background.cellRows; i++) {
        for (int j = 0; j < background.cellColumns; j++) {
          background.collide[i][j] = input.readByte();
        }
      }
      
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    return background;
    
  }
  
  /**
   * 检查是否可移动.
   * <p>
   * @param x
   * @param y
   * @param width
   * @param height
   * @param distance
   * @param direct 0 右, 1 下, 2 左, 3 上
   * @return int
   */
  public int checkMoveable(int x, int y, int width, int height, int distance,
			  					int direct) {
    
    // min is the current position and max the furthest reachable coordinate. Both are first
    // clamped to the map edges, and a direction outside 0 to 3 leaves both at 0, so the method
    // returns 0.
    int max = 0;
    int min = 0;
    
    switch (direct) {
    case 0:
      min = x;
      max = x + distance;
      if (max > getMapWidth() - width) {
        max = getMapWidth() - width;
      }
      if (min > getMapWidth() - width) {
        min = getMapWidth() - width;
      }
      break;
    case 1:
      min = y;
      max = y + distance;
      if (max > getMapHeight() - height) {
        max = getMapHeight() - height;
      }
      if (min > getMapHeight() - height) {
        min = getMapHeight() - height;
      }
      break;
    case 2:
      min = x;
      max = x - distance;
      if (max < 0) {
        max = 0;
      }
      if (min < 0) {
        min = 0;
      }
      break;
    case 3:
      min = y;
      max = y - distance;
      if (max < 0) {
        max = 0;
      }
      if (min < 0) {
        min = 0;
      }
      break;
    }
    
    // Each pass moves min at most one cell toward max and tests the cells along the leading edge;
    // a hit pulls max back to just touching the obstacle. Example moving right with cellWidth 16,
    // x 0, width 16, distance 40: if column 1 is clear, min goes to 16, then 32 tests column
    // (32+15)/16 = 2; a full block there at x 32 sets max to 32 - 16 = 16, the next pass sets min
    // to 16, and 16 is returned.
    while (max != min) {
      
      JRectangle testRect = null;
      
      switch (direct) {
      case 0:
        min = JMath.min(min + cellWidth, max);
        for (int i = y / cellHeight;
             i <= (y + height - 1) / cellHeight;
             i++) {
          // Rows outside the grid are skipped; the leading column is not range-checked because
          // getRectCollide clamps it to the grid edge.
          if (i < 0 || i >= cellRows) {
            continue;
          }
          testRect = getRectCollide((min + width - 1) / cellWidth, i);
          if (testRect.intersects(min, y, width, height)) {
            max = JMath.min(max, testRect.x - width);
          }
        }
        break;
      case 1:
        min = JMath.min(min + cellHeight, max);
        for (int i = x / cellWidth;
             i <= (x + width - 1) / cellWidth;
             i++) {
          if (i < 0 || i >= cellColumns) {
            continue;
          }
          testRect = getRectCollide(i, (min + height - 1) / cellHeight);
          if (testRect.intersects(x, min, width, height)) {
            max = JMath.min(max, testRect.y - height);
          }
        }
        break;
      case 2:
        min = JMath.max(min - cellWidth, max);
        for (int i = y / cellHeight;
             i <= (y + height - 1) / cellHeight;
             i++) {
          if (i < 0 || i >= cellRows) {
            continue;
          }
          testRect = getRectCollide(min / cellWidth, i);
          if (testRect.intersects(min, y, width, height)) {
            max = JMath.max(max, testRect.x + testRect.width);
          }
        }
        break;
      case 3:
        min = JMath.max(min - cellHeight, max);
        for (int i = x / cellWidth;
             i <= (x + width - 1) / cellWidth;
             i++) {
          if (i < 0 || i >= cellColumns) {
            continue;
          }
          testRect = getRectCollide(i, min / cellHeight);
          if (testRect.intersects(x, min, width, height)) {
            max = JMath.max(max, testRect.y + testRect.height);
          }
        }
        break;
      }
      
    }
    
    return max;
  }
  
  /**
   * 检查某可移动物体.
   * <p>
   * @param x
   * @param y
   * @param width
   * @param height
   * @param dx
   * @param dy
   * @return JPoint
   */
  public JPoint checkMoveableLocation(int x, int y, int width, int height, int dx,
				  int dy) {
    
    int max, min;
    int direct;
    
    direct = 0;
    
    int mapWidth = getMapWidth();
    int mapHeight = getMapHeight();
    
    // Both the target and the start are clamped so the rectangle stays inside the map.
    if (dx < 0) {
      dx = 0;
    }
    if (dx > mapWidth - width) {
      dx = mapWidth - width;
    }
    if (dy < 0) {
      dy = 0;
    }
    if (dy > mapHeight - height) {
      dy = mapHeight - height;
    }
    
    if (x < 0) {
      x = 0;
    }
    if (x > mapWidth - width) {
      x = mapWidth - width;
    }
    if (y < 0) {
      y = 0;
    }
    if (y > mapHeight - height) {
      y = mapHeight - height;
    }
    
    // The result starts at the target and is only pulled back toward the start by obstacles met on
    // the way.
    int nx = dx;
    int ny = dy;
    
    // Each pass moves each unfinished axis at most one cell toward the target, so a diagonal move
    // advances both axes together. The direction bits (1 up, 2 down, 4 left, 8 right) are only
    // ever set, so a direction's checks keep running on later passes even after that axis has
    // arrived.
    while (x != dx || y != dy) {
      
      if (x != dx) {
        
        if (x > dx) {
          direct |= 4;
          max = JMath.abs(x - dx);
          x -= JMath.min(max, cellWidth);
        }
        else {
          direct |= 8;
          min = JMath.abs(x - dx);
          x += JMath.min(min, cellWidth);
        }
        
      }
      
      if (y != dy) {
        if (y > dy) {
          direct |= 1;
          max = JMath.abs(y - dy);
          y -= JMath.min(max, cellHeight);
        }
        else {
          direct |= 2;
          min = JMath.abs(y - dy);
          y += JMath.min(min, cellHeight);
        }
        
      }
      
      JRectangle rect = null;
      
      // Upward moves test the row under the top edge and keep ny at or below the bottom of any
      // hit; downward moves test the bottom edge and keep ny at or above the obstacle's top minus
      // the height.
      if ((direct & 1) != 0) {
        
        for (int i = x / cellWidth; i <= (x + width - 1) / cellWidth; i++) {
          if (i < 0 || i >= cellColumns) {
            continue;
          }
          rect = getRectCollide(i, y / cellHeight);
          if (rect.intersects(x, y, width, height)) {
            ny = JMath.max(ny, rect.y + rect.height);
          }
        }
        
      }
      else if ((direct & 2) != 0) {
        
        for (int i = x / cellWidth; i <= (x + width - 1) / cellWidth; i++) {
          if (i < 0 || i >= cellColumns) {
            continue;
          }
          rect = getRectCollide(i, (y + height - 1) / cellHeight);
          if (rect.intersects(x, y, width, height)) {
            ny = JMath.min(ny, rect.y - height);
          }
        }
        
      }
      
      // Leftward hits keep nx at or right of the obstacle's right side; rightward hits keep nx at
      // or left of its left side minus the width.
      if ((direct & 4) != 0) {
        
        for (int i = y / cellHeight; i <= (y + height - 1) / cellHeight; i++) {
          if (i < 0 || i >= cellRows) {
            continue;
          }
          rect = getRectCollide(x / cellWidth, i);
          if (rect.intersects(x, y, width, height)) {
            nx = JMath.max(nx, rect.x + rect.width);
          }
        }
        
      }
      else if ((direct & 8) != 0) {
        
        for (int i = y / cellHeight; i <= (y + height - 1) / cellHeight; i++) {
          if (i < 0 || i >= cellRows) {
            continue;
          }
          rect = getRectCollide((x + width - 1) / cellWidth, i);
          if (rect.intersects(x, y, width, height)) {
            nx = JMath.min(nx, rect.x - width);
          }
        }
        
      }
      
    }
    
    return new JPoint(nx, ny);
  }
  
  public void destroy() {
    buff = null;
  }
  
  /**
   * Gathers {left, top, width, height} arrays for cells with codes 1 to 5 under the rectangle,
   * walking from the bottom-right cell to the top-left, so the list starts with the bottom row.
   * Codes 6 to 9 count as full blocks in getRectCollide but add nothing here. Indices are not
   * clamped, so the rectangle must lie inside the grid or the array access throws.
   */
  public Vector getCollideEvents(int x, int y, int width, int height) {
    
    // 链接格子索引
    int cellLeftX = x / cellWidth;
    int cellTopY = y / cellHeight;
    int cellRightX = (x + width - 1) / cellWidth;
    int cellBottomY = (y + height - 1) / cellHeight;
    
    Vector list = new Vector();
    
    
    for (int row = cellBottomY; row >= cellTopY; row--) {
      for (int column = cellRightX; column >= cellLeftX; column--) {
        
        int left = column * cellWidth;
        int top = row * cellHeight;
        
        switch (collide[row][column]) {
        case 1:
          list.addElement(new int[] {left, top, cellWidth, cellHeight});
          break;
        case 4:
          list.
              addElement(new int[] {left, top, cellWidth >> 1, cellHeight});
          break;
        case 5:
          list.
              addElement(new int[] {left + (cellWidth >> 1), top, cellWidth >> 1,
                         cellHeight});
          break;
        case 3:
          list.addElement
              (new int[] {left, top + (cellHeight >> 1), cellWidth,
               cellHeight >> 1});
          break;
        case 2:
          list.addElement
              (new int[] {left, top, cellWidth,
               cellHeight >> 1});
          break;
        }
        
      }
    }
    
    return list;
  }
  
  /**
   * 返回指定格子的碰撞类型, 越界时返回 0.
   * <p>
   * @param c
   * @param r
   * @return int
   */
  public int getEvent(int c, int r) {
    if (c < 0 || r < 0 || c >= cellColumns || r >= cellRows) {
      return 0;
    }
    return collide[r][c];
  }
  
  /**
   * 获取高度.
   * <p>
   * @return int
   */
  public int getMapHeight() {
    // Cell height times row count, scaled by JConstant.SCAL.
    return (int) (cellHeight * cellRows * JConstant.SCAL);
  }
  
  /**
   * 获取宽度.
   * <p>
   * @return int
   */
  public int getMapWidth() {
    return (int) (cellWidth * cellColumns * JConstant.SCAL);
  }
  
  /**
   * 获取索引区块的区域.
   * <p>
   * @param i
   * @param j
   * @return JRectangle
   */
  public JRectangle getRectCollide(int i, int j) {
    
    // i is the column and j the row; out-of-range indices are clamped to the nearest edge cell.
    if (j < 0) {
      j = 0;
    }
    if (j >= collide.length) {
      j = collide.length - 1;
    }
    if (i < 0) {
      i = 0;
    }
    if (i >= collide[j].length) {
      i = collide[j].length - 1;
    }
    
    JRectangle rectangle = new JRectangle();
    
    // Codes 1 and 6 to 9 block the whole cell, 2 the top half, 3 the bottom half, 4 the left half
    // and 5 the right half. Any other code leaves the rectangle as its no-argument constructor
    // made it. With cellWidth 16, code 5 at column 2 gives x = 32 + 8 = 40 and width 8.
    switch (collide[j][i]) {
    case 1:
    case 6:
    case 7:
    case 8:
    case 9:
      rectangle.x = cellWidth * i;
      rectangle.y = cellHeight * j;
      rectangle.width = cellWidth;
      rectangle.height = cellHeight;
      break;
    case 2:
      rectangle.x = cellWidth * i;
      rectangle.y = cellHeight * j;
      rectangle.width = cellWidth;
      rectangle.height = cellHeight >> 1;
      break;
    case 3:
      rectangle.x = cellWidth * i;
      rectangle.y = cellHeight * j + (cellHeight >> 1);
      rectangle.width = cellWidth;
      rectangle.height = cellHeight >> 1;
      break;
    case 4:
      rectangle.x = cellWidth * i;
      rectangle.y = cellHeight * j;
      rectangle.width = cellWidth >> 1;
      rectangle.height = cellHeight;
      break;
    case 5:
      rectangle.x = cellWidth * i + (cellWidth >> 1);
      rectangle.y = cellHeight * j;
      rectangle.width = cellWidth >> 1;
      rectangle.height = cellHeight;
      break;
    }
    
    return rectangle;
  }
  
  public void install() {
    // One image per layer, loaded by the names read from the stream. The buffer is sized to the
    // scaled map and uses RGB_565, which has no alpha channel.
    Bitmap[] imageData = new Bitmap[data.length];
    
    for (int i = 0; i < imageData.length; i++) {
      imageData[i] = JDisplay.getImage(imageFile[i]);
    }
    
    buff = Bitmap.createBitmap(getMapWidth(), 
        getMapHeight(), Bitmap.Config.RGB_565);
    
    updateBuffer(new JGraphics(new Canvas(buff)), imageData);
  }
  
  public void paintBuffer(JGraphics g, JCamera camera) {
    if (buff != null) {
      // Drawing at the negated view position puts the view's top-left map point at the screen
      // origin.
      g.drawImage(buff, -camera.getViewX(), -camera.getViewY(), 0);
    }
  }
  
  public void paintView(JGraphics g, JCamera camera) {
    
    if (data == null) {
      return;
    }
    
    int width = camera.getViewWidth();
    int height = camera.getViewHeight();
    
    if (width <= 0 || height <= 0) {
      return;
    }
    
    // save and restore keep the clip from carrying over into later drawing.
    g.save();
    
    g.setClip(0, 0, width, height);
    
    paintBuffer(g, camera);
    
    g.restore();
    
  }
  
  /**
   * 更新背景缓冲.
   * <p>
   * @param g
   * @param imageData
   */
  public void updateBuffer(final JGraphics g, Bitmap[] imageData) {
    
    if (data == null) {
      return;
    }
    
    // The buffer is cleared first and the layers are drawn in index order, so later layers cover
    // earlier ones.
    g.clearWindow();
    
    android.graphics.Point texturePoint = new android.graphics.Point();
    android.graphics.Point windowPoint = new android.graphics.Point();
    
    for (int k = 0; k < data.length; k++) {
      // 取控件背景图片
      Bitmap image = imageData[k];
      // 缓冲区索引
      int l = 0;
      // 窗口平移
      windowPoint.x = 0;
      windowPoint.y = 0;
      // 每行块数
      int segsPerRow = image.getWidth() / cellWidth;
      // 拷贝背景块
      for (int j = 0; j < cellRows; j++) {
        int wy = j * cellHeight;
        for (int i = 0; i < cellColumns; i++) {
          int wx = i * cellWidth;
          // 读取块数据: 高 4 位为混合方式, 低 12 位为块索引
          short n = data[k][l];
          // 负值表示空块
          if (n >= 0) {
            // Only non-negative codes get here, so the blend is 0 to 7; for example 0x2005 gives
            // blend 2 and index 5.
            byte blend = (byte)
                ((
                    n &
                    0xf000) >>
                 12);
            
            n &= 0xfff;
          
            // Tiles are numbered row by row across the image. With an image 128 wide and cellWidth
            // 16 there are 8 tiles per row, so index 13 is taken from (5 * 16, 1 * 16) = (80, 16).
            texturePoint.x = n % segsPerRow * cellWidth;
            texturePoint.y = n / segsPerRow * cellHeight;
            
            g.drawImage(image, texturePoint.x, texturePoint.y, cellWidth,
                cellHeight, blend, 
                windowPoint.x, windowPoint.y, 0);
          }            
          // The window position moves on even for empty cells, so each later tile stays in its
          // grid slot; it resets at the end of each row.
          windowPoint.x += cellWidth;
          l++;
        }
        windowPoint.x = 0;
        windowPoint.y += cellHeight;
      }
      
    }
    
  }
  
}
