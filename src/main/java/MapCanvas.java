/*
 * Draws a tiled vector map on a full-screen canvas and turns keys, pointer drags and menu commands
 * into panning, zooming, street selection and route display. The view is defined by map-space
 * origin x, y, a scale in pixels per 65536 map units, the matching span size, and a detail level.
 * Input handlers change these fields together, call checkCoordinates to keep the view inside the
 * map, and then repaint. paint rebuilds a cached off-screen image only when the view, route or
 * selection changed. It does so by calling drawCell over every grid cell in view, once for shapes
 * and, when zoomed in far enough, once more for names. Start and finish crosses feed the route
 * search in main, and the route's edges are highlighted during drawing.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapCanvas extends Canvas implements CommandListener { 
	BarnaulMap  main;
    int         screenWidth;
    int         screenHeight;
    /**
     * Map-space coordinates, from 0 to 65535, of the screen's top-left corner.
     */
    int         x;
    int         y;
    /**
     * Map units covered by initScale pixels at the current scale; reset sets it to MAX_COORD and
     * each zoom step halves or doubles it.
     */
    int         size;
    /**
     * Cursor position in screen pixels, not map units.
     */
    int         cx;
    int         cy;
    /**
     * Pixels per 65536 map units; a map coordinate m is drawn at pixel (m - origin)*scale >> 16.
     */
    int         scale;
	/**
	 * The smaller screen side, so that at this scale the whole 0..65535 range fits in that side.
	 */
	int         initScale;
    /**
     * Index of the deepest level of segments drawn; drawCell stops at segments whose level is
     * above it.
     */
    int         level;
	/**
	 * Pass stamp: incremented before each drawing pass and copied into every segment handled, so a
	 * segment listed in several grid cells is drawn only once per pass.
	 */
	short		marker;
    int		    selectedStreetIndex;
    /**
     * Scale at or above which names and icons are drawn, and lines are clipped by hand.
     */
    int		    printNamesThreshold;
    /**
     * Scale that must be exceeded to show each level; entry 0 is left at zero and never read by
     * setLevel.
     */
    int[]       minLevelScale;
    Font  		font;
    /**
     * 70% of the font height; used both as the vertical step between stacked characters and as the
     * height of a character's occupancy box.
     */
    int		    fontHeight;	
    int		    fontSpaceWidth;
	Timer	    repeatTimer;
	RepeatTask  repeatTask;
    Route       route;
    /**
     * Cached rendering of the map; the image* fields record the view it was drawn for.
     */
    Image       image;
    int         indent;
    int         imageX;
    int         imageY;
    int         imageScale;
    Route       imageRoute;
    int         imageSelection;
    /**
     * Occupancy bitmap for placed name characters, one bit per 8x8-pixel screen cell and 8 cells
     * per byte, cleared on each rebuild.
     */
    byte[]      matrix;
    int         matrixColumns;
    int         matrixRows;
	/**
	 * Decides what FIRE does at the cursor: show object info, or pick the start or finish cross.
	 */
	int		    fireMode;

	static final int FIRE_INFO = 0;
	static final int FIRE_START_POINT = 1;
	static final int FIRE_FINISH_POINT = 2;
	/**
	 * Percentage of the font height kept as the line step.
	 */
	static final int FONT_HEIGHT_INTERLACING = 70;

    Cross       startPoint;
    Cross       finishPoint;

    /**
     * log2 of the occupancy cell edge in pixels, and also of the cells per matrix byte.
     */
    static final int MATRIX_CELL_BITS = 3;
    /**
     * Map coordinates have 16 bits, so shifting by this converts between map units and pixels at a
     * given scale.
     */
    static final int MAX_COORD_BITS = 16;
	static final int MAX_COORD = 65535;
    static final int STREETS_PER_SCREEN = 20;
    static final int ICONS_PER_SCREEN = 2*STREETS_PER_SCREEN;
    static final int MAX_PIECES = 64;
	static final int BACKGROUND_COLOR = 0xd7d9c1;
	static final int CURSOR_COLOR = 0x16dcd0;
	static final int SELECTION_COLOR = 0xff00ff;
	static final int ROUTE_COLOR = 0x00ff80;
	static final int OBJECT_COLOR = 0xff0000;
	static final int NAME_COLOR = 0x000000;
	static final int ROAD_COLOR = 0xffffff;
	static final int GREEN_COLOR = 0x71c771;
	static final int WATER_COLOR = 0x0000ff;
	static final int TEST_COLOR = 0xa3acaf;
	static final int BUILDING_COLOR = 0xae845b;
	static final int REPEAT_DELAY = 1000;
	static final int REPEAT_PERIOD = 100;
	static final int CURSOR_STEP = 4;
	static final int CURSOR_SIZE = 4;
	static final int FLAG_SIZE = 10;
		
    MapCanvas(BarnaulMap main) { 
		setFullScreenMode(true);
		this.main = main;
        repeatTimer = new Timer(); 
		screenWidth = getWidth();
		screenHeight = getHeight();
		// Example: on a 240x320 screen initScale is 240, so at reset 65536 map units span 240
		// pixels.
		initScale = screenWidth < screenHeight ? screenWidth : screenHeight;
        minLevelScale = new int[main.nLevels];
		int nStreets = main.nLevelStreets[0];
		int multiply = 1;
        // For each deeper level, multiply grows until its square reaches the street count so far
        // divided by 20. Example: 400 streets gives 20, so multiply becomes 5 and the level needs
        // a scale above 5*initScale.
        for (int i = 1; i < minLevelScale.length; i++) { 
            nStreets += main.nLevelStreets[i];
            while (multiply*multiply < nStreets / STREETS_PER_SCREEN) { 
                multiply += 1;
            }	
			minLevelScale[i] = initScale * multiply;
        }		
        // With one level the loop never ran, so multiply is computed here from the first level's
        // streets, and names appear at half that zoom.
        if (main.nLevels == 1) { 
            while (multiply*multiply < nStreets / STREETS_PER_SCREEN) { 
                multiply += 1;
            }	
            printNamesThreshold = initScale * multiply / 2;
        } else { 
            printNamesThreshold = minLevelScale[1];
        }
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, 
							Font.SIZE_SMALL);
        fontHeight = font.getHeight()*FONT_HEIGHT_INTERLACING/100;
        indent = 0;
        // A space's width serves as the horizontal half-extent basis of each character's occupancy
        // box.
        fontSpaceWidth = font.charWidth(' ');
		reset();
		setCommandListener(this);
        addCommand(BarnaulMap.SEARCH_CMD);
		addCommand(BarnaulMap.INDEX_CMD);
        addCommand(BarnaulMap.ZOOM_IN_CMD);
		addCommand(BarnaulMap.ZOOM_OUT_CMD);
        // Routing commands are offered only when the map has crosses to snap points to.
        if (main.crosses.length != 0) { 
			addCommand(BarnaulMap.START_POINT_CMD);
			addCommand(BarnaulMap.FINISH_POINT_CMD);
			addCommand(BarnaulMap.FASTEST_ROUTE_CMD);
			addCommand(BarnaulMap.SHORTEST_ROUTE_CMD);
		}
		addCommand(BarnaulMap.RESET_CMD);
		addCommand(BarnaulMap.HELP_CMD);
		addCommand(BarnaulMap.QUIT_CMD);
		Display.getDisplay(main).setCurrent(this);
    }
	
    protected void paint(Graphics gc) {
		screenWidth = getWidth();
		screenHeight = getHeight();
		// The map is rendered into the off-screen image only when origin, scale, route or selected
		// street changed. The cursor, ring and flags are drawn over it on every paint.
		if (image == null || imageX != x || imageY != y || imageScale != scale
			|| imageRoute != route || imageSelection != selectedStreetIndex)  { 
			if (image == null) { 
				image = Image.createImage(screenWidth, screenHeight);
			}
            if (matrix == null) { 
                // each byte of a matrix row holds 8 cells of 8 pixels
                matrixColumns = ((screenWidth+(1<<(2*MATRIX_CELL_BITS))-1)>>(2*MATRIX_CELL_BITS))+1;
                // Example: 240x320 gives (240+63)>>6 = 4, plus 1, = 5 bytes per row, and
                // (320+7)>>3 = 40, plus 1, = 41 rows; the spare column and row hold cells of boxes
                // that reach past the right or bottom edge.
                matrixRows = ((screenHeight+(1<<MATRIX_CELL_BITS)-1)>>MATRIX_CELL_BITS)+1; 
                matrix = new byte[matrixColumns*matrixRows];
            } else { 
				// Labels are placed anew on every rebuild, so all old occupancy bits must go.
				for (int i = 0; i < matrix.length; i++) { 
					matrix[i] = 0;
				}
			}
			imageX = x;
			imageY = y;
			imageScale = scale;
			imageRoute = route;
			imageSelection = selectedStreetIndex;
			Graphics ig = image.getGraphics();
			ig.setColor(BACKGROUND_COLOR);
			ig.fillRect(ig.getClipX(), ig.getClipY(), ig.getClipWidth(), 
						ig.getClipHeight());
			ig.setFont(font);			
			// A new stamp means no segment counts as drawn yet in this pass.
			marker += 1;
			// grid cells cover 8192 coordinate units each
			int xLeftG = x >>> 13;
			// Right edge in map units is origin plus width*65536/scale, capped at MAX_COORD so the
			// cell index stays at most 7.
			int xRightG = Math.min(MAX_COORD, x+(screenWidth << MAX_COORD_BITS)/scale) 
				>>> 13;
			int yTopG = y >>> 13;
			int yBottomG = Math.min(MAX_COORD, y+(screenHeight << MAX_COORD_BITS)/scale) 
				>>> 13;
			for (int xg = xLeftG; xg <= xRightG; xg++) { 
				for (int yg = yTopG; yg <= yBottomG; yg++) { 
					drawCell(xg, yg, ig, false);
				}
			}
			// The second pass uses a fresh stamp, and drawCell reads marker-1 to tell which
			// segments the first pass drew.
			if (scale >= printNamesThreshold) { 
				marker += 1;
				for (int xg = xLeftG; xg <= xRightG; xg++) { 
					for (int yg = yTopG; yg <= yBottomG; yg++) { 
						drawCell(xg, yg, ig, true);
					}
				}
			}
		}
        // Overlays below are drawn straight to the screen, so moving the cursor never forces a map
        // rebuild.
        gc.drawImage(image, 0, 0, Graphics.LEFT|Graphics.TOP);
		gc.setColor(CURSOR_COLOR);
		gc.drawLine(cx-CURSOR_SIZE, cy, cx+CURSOR_SIZE, cy);
		gc.drawLine(cx, cy-CURSOR_SIZE, cx, cy+CURSOR_SIZE);
		// A ring around the cross shows that the next FIRE picks a start or finish point.
		if (fireMode == FIRE_START_POINT || fireMode == FIRE_FINISH_POINT) { 
			gc.drawArc(cx-CURSOR_SIZE, cy-CURSOR_SIZE, 
					   2*CURSOR_SIZE, 2*CURSOR_SIZE, 0, 360);
		}
		if (startPoint != null) { 
			// Flags are drawn only when the cross lies inside the visible map rectangle.
			int xS = startPoint.x & 0xffff;
			int yS = startPoint.y & 0xffff;
			if (xS >= x && xS < x + (screenWidth << MAX_COORD_BITS)/scale
				&& yS >= y && yS < y + (screenHeight << MAX_COORD_BITS)/scale)
			{
				xS = (xS - x)*scale >> MAX_COORD_BITS;
				yS = (yS - y)*scale >> MAX_COORD_BITS;
				gc.setColor(ROUTE_COLOR);
				gc.drawLine(xS, yS, xS, yS - FLAG_SIZE);
				// The start pennant points left from the pole top; the finish pennant points
				// right.
				gc.drawLine(xS, yS - FLAG_SIZE, 
							xS - FLAG_SIZE/2, yS - FLAG_SIZE*7/10);
				gc.drawLine(xS - FLAG_SIZE/2, yS - FLAG_SIZE*7/10, 
							xS, yS - FLAG_SIZE/2);
			}
		}
		if (finishPoint != null) { 
			int xF = finishPoint.x & 0xffff;
			int yF = finishPoint.y & 0xffff;
			if (xF >= x && xF < x + (screenWidth << MAX_COORD_BITS)/scale
				&& yF >= y && yF < y + (screenHeight << MAX_COORD_BITS)/scale)
			{
				xF = (xF - x)*scale >> MAX_COORD_BITS;
				yF = (yF - y)*scale >> MAX_COORD_BITS;
				gc.setColor(ROUTE_COLOR);
				gc.drawLine(xF, yF, xF, yF - FLAG_SIZE);
				gc.drawLine(xF, yF - FLAG_SIZE, 
							xF + FLAG_SIZE/2, yF - FLAG_SIZE*7/10);
				gc.drawLine(xF + FLAG_SIZE/2, yF - FLAG_SIZE*7/10, 
							xF, yF - FLAG_SIZE/2);
			}
		}
    }

	/**
	 * Fill color for region types; any other type gets the background color.
	 */
	int regionColor(Street street) 
	{
		switch (street.type) { 
		case ObjectType.GREEN:
			return GREEN_COLOR;
		case ObjectType.WATER:
			return WATER_COLOR;
		case ObjectType.TEST:
			return TEST_COLOR;		
		case ObjectType.BUILDING:
			return BUILDING_COLOR;
		default:
			return BACKGROUND_COLOR;
		}
	}

    /**
     * Tests the cells under a box of one space width by fontHeight centred on (x, y). Example:
     * x=100, y=50, space 4, fontHeight 10 gives cell columns 12..12 and rows 5..6; column 12 is
     * bit 4 of byte 1 in each row.
     */
    final boolean isOccupied(int x, int y) 
    {
        // The left and top edges are clamped at zero so a box near the screen edge never yields a
        // negative cell index.
        int x0 = ((x > fontSpaceWidth/2) 
				  ? x - fontSpaceWidth/2 : 0) >> MATRIX_CELL_BITS;
        int x1 = (x + fontSpaceWidth/2) >> MATRIX_CELL_BITS;
        int y0 = ((y > fontHeight/2) 
				  ? y - fontHeight/2 : 0) >> MATRIX_CELL_BITS;
        int y1 = (y + fontHeight/2) >> MATRIX_CELL_BITS;
        for (int i = y0; i <= y1; i++) { 
            for (int j = x0; j <= x1; j++) { 
                if ((matrix[i*matrixColumns + (j >> MATRIX_CELL_BITS)] 
                     & (1<<(j & ((1<<MATRIX_CELL_BITS)-1)))) != 0) { 
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the same cells that isOccupied tests for the same point, so both must keep identical
     * box arithmetic.
     */
    final void setOccupied(int x, int y) 
    {
        int x0 = ((x > fontSpaceWidth/2) 
				  ? x - fontSpaceWidth/2 : 0) >> MATRIX_CELL_BITS;
        int x1 = (x + fontSpaceWidth/2) >> MATRIX_CELL_BITS;
        int y0 = ((y > fontHeight/2) 
				  ? y - fontHeight/2 : 0) >> MATRIX_CELL_BITS;
        int y1 = (y + fontHeight/2) >> MATRIX_CELL_BITS;
        for (int i = y0; i <= y1; i++) { 
            for (int j = x0; j <= x1; j++) { 
                matrix[i*matrixColumns + (j >> MATRIX_CELL_BITS)] 
					|= 1<<(j & ((1<<MATRIX_CELL_BITS)-1));
            }
        }
    }

    /**
     * Draws the segments of grid cell (xg, yg) into gc. The first pass (printNames false) draws
     * objects, filled regions and road lines, and records each line segment's longest visible run.
     * The second pass prints names along that run, using the occupancy matrix to avoid overlapping
     * labels.
     */
    void drawCell(int xg, int yg, Graphics gc, boolean printNames) 
	{
        Segment[] segments = main.cells[xg][yg];
	segms:
		for (int i = 0; i < segments.length; i++) { 
			Segment segment = segments[i];
			// Stopping at the first segment above the current level means the cell's array is read
			// as ordered by level.
			if (segment.level > level) { 
				break;
			}
			if (segment.marker == marker) { 
				continue;
			}
			segment.marker = marker;
			Street street = main.streets[segment.streetIndex];
			String name = street.name;
			int nameLength = name.length();
            int offs = 0;
            if (printNames) {
				// A name is printed only if the segment's longest visible run is at least half the
				// name's width. It is printed along the longest such run among the street's
				// segments; the others are stamped here so this pass skips them.
				if (segment.maxLength > font.stringWidth(name)/2) { 
					for (int j = 0; j < street.segments.length; j++) { 
						if (street.segments[j].marker == marker-1
							&& street.segments[j].maxLength > segment.maxLength) { 
							continue segms; // name is printed along a longer segment
						} else { 
							street.segments[j].marker = marker;
						}
					}
					// Name drawing starts at the point where the recorded longest run began.
					offs = segment.firstPoint & 0xff;
				} else if (segment.x.length != 1) { 
					continue; // segment is too short for the name
				}
			}
			int nameChar = 0;
			int nameStep = 1;
			short[] xCoords = segment.x;
			short[] yCoords = segment.y;
			// Screen position of the first point; each later point becomes the previous one in
			// turn.
			int prevX = ((xCoords[offs] & 0xffff) - x)*scale >> MAX_COORD_BITS;
			int prevY = ((yCoords[offs] & 0xffff) - y)*scale >> MAX_COORD_BITS;
			int segLen = 0;
			int maxSegLen = 0;
			int maxLenSeg = 0;
			if (xCoords.length == 1) { // draw object
				gc.setColor(OBJECT_COLOR);
                if (prevX >= 0 && prevX < screenWidth && prevY >= 0 && prevY < screenHeight) {
                    // When zoomed out an object is a single pixel in the first pass; when zoomed
                    // in it is drawn only in the names pass.
                    if (scale < printNamesThreshold) { 
                        gc.drawLine(prevX, prevY, prevX, prevY);
                    } else if (printNames) {
                        // look for another segment of this street already drawn in this pass
                        int j = street.segments.length;
                        while (--j >= 0 
                               && (street.segments[j] == segment || street.segments[j].marker != marker)) {
                        }
                        // An icon takes precedence over text. Without one, the deepest level shows
                        // the full name at the first object of the street and initials at the
                        // rest, while shallower levels show only the first object's initial.
                        Image icon = main.objectTypeIcons[street.type];
                        if (icon != null) { 
                            gc.drawImage(icon, prevX, prevY, Graphics.HCENTER|Graphics.VCENTER);
                        } else if (level == main.nLevels-1) {
                            if (j < 0) { 
                                gc.drawString(name, prevX, prevY, Graphics.BASELINE|Graphics.LEFT);
                            } else {
                                gc.drawChar(name.charAt(0), prevX, prevY, Graphics.BASELINE|Graphics.LEFT);
                            }
                        } else if (j < 0) { // print name only for first segment
                            gc.drawChar(name.charAt(0), prevX, prevY, Graphics.BASELINE|Graphics.LEFT);
                        }
                    }
                }
            } else if (street.type >= ObjectType.FIRST_REGION && street.type <= ObjectType.LAST_REGION) {
				// fill region
				if (!printNames) { 
					// Sorted x values of the edges crossing the current row, in map units;
					// MAX_PIECES bounds the crossings per row.
					int[] nodes = new int[MAX_PIECES];
					gc.setColor(regionColor(street));
					for (int ys = 0; ys < screenHeight; ys++) { 
						int nIntersections = 0;
						// Map y of screen row ys, the inverse of the pixel conversion.
						int yp = y + (ys << MAX_COORD_BITS)/scale;
						int x0 = xCoords[0] & 0xffff;
						int y0 = yCoords[0] & 0xffff;
						for (int j = 1; j < xCoords.length; j++) { 
							int xj = x0;
							int yj = y0;
							x0 = xCoords[j] & 0xffff;
							y0 = yCoords[j] & 0xffff;
							// The xor of the two differences is negative exactly when the row lies
							// strictly between the edge's end heights; the crossing x is then
							// interpolated along the edge.
							if (y0 == ys || (yp - yj ^ yp - y0) < 0) { 
								int xi = (y0 == ys)
									? xj : xj + (x0 - xj)*(yp - yj)/(y0 - yj);
								int l = 0;
								int h = nIntersections;
								while (l < h) { // binary search for insertion index 
									int m = (l + h) >>> 1;
									if (nodes[m] < xi) l = m+1; else h = m;
								}
								if (y0 == ys) { // count horisontal segment crossing as one crossing
									int yj1 = yCoords[(j % (yCoords.length-1)) + 1] & 0xffff;
									if ((y0 - yj ^ yj1 - y0) < 0) { // not local maxima or minima
										System.arraycopy(nodes, h, nodes, h+2, nIntersections-h);
										nodes[h+1] = xi;
										nodes[h] = xi;
										nIntersections += 2;
									}
								}
								System.arraycopy(nodes, h, nodes, h+1, nIntersections-h);
								nodes[h] = xi;
								nIntersections += 1;
							}
						}
						// Crossings are filled in pairs (0,1), (2,3) and so on, so the inside of
						// the polygon is filled under the even-odd rule.
						for (int ix = 1; ix < nIntersections; ix += 2) { 
							int xi1 = (nodes[ix] - x)*scale >> MAX_COORD_BITS;
							int xi2 = (nodes[ix-1] - x)*scale >> MAX_COORD_BITS;
							gc.drawLine(xi1, ys, xi2, ys);
						}
					}
				}
			} else { 
				// In the first pass with a route shown, the color is chosen per piece inside the
				// get_color block.
				if (printNames) { 
					gc.setColor(NAME_COLOR);
				} else if (route == null) { 
					gc.setColor(segment.streetIndex == selectedStreetIndex
								? SELECTION_COLOR : ROAD_COLOR);
				}
				// Screen position of the next name character; it carries over between pieces so a
				// name can continue around a bend.
				int xi = -1;
				int yi = -1;
				// draw street straightforward or with names
				for (int pt = offs+1; pt < xCoords.length; pt++) { 
					int xi1 = prevX;
					int yi1 = prevY;
					int xi2 = (((xCoords[pt] & 0xffff) - x)*scale) >> MAX_COORD_BITS;
					int yi2 = (((yCoords[pt] & 0xffff) - y)*scale) >> MAX_COORD_BITS;
					prevX = xi2;
					prevY = yi2;
				// Breaking out of this block with the route color set skips the default color
				// chosen at its end.
				get_color:
					{
						if (!printNames && route != null) { 
							// if street crossing route then draw it with appropriate color
							Edge[] edges = route.edges;
							// Each edge runs from the previous edge's target, starting at the
							// route's start cross.
							Cross start = route.start;
							for (int en = 0; en < edges.length; en++) {
								Cross finish = edges[en].target;
								if (edges[en].segment == segment) {
									// the nearest preceding edge end decides which end must follow
									Cross other = null;
									// Example: an edge joins points 1 and 4 of this segment. For
									// pt=3 the backward search meets point 1 first and point 4
									// follows, so the piece is route-colored; for pt=5 it meets
									// point 4 and the other end is not ahead.
									int j = pt;
									while (--j >= 0) {
										if (xCoords[j] == finish.x && yCoords[j] == finish.y) {
											other = start;
											break;
										}
										if (xCoords[j] == start.x && yCoords[j] == start.y) {
											other = finish;
											break;
										}
									}
									if (other != null) {
										for (int k = pt; k < xCoords.length; k++) {
											if (xCoords[k] == other.x && yCoords[k] == other.y) {
												gc.setColor(ROUTE_COLOR);
												break get_color;
											}
										}
									}
								}
								start = finish;
							}
							gc.setColor(segment.streetIndex == selectedStreetIndex
										? SELECTION_COLOR : ROAD_COLOR);
						}
					}
					// When zoomed out, lines go straight to gc and the platform clips them; zoomed
					// in, they are clipped here so label placement and run lengths only count
					// on-screen pixels.
					if (scale < printNamesThreshold) { 
						gc.drawLine(xi1, yi1, xi2, yi2);
					} else { 
						// clip segment by screen boundaries
						if (xi1 < 0) { 
							// A start point off-screen breaks the visible run, so its length
							// restarts and its first point becomes the previous index.
							segLen = 0;
							offs = pt-1;
							if (xi2 < 0) { 
								continue;
							}
							// Example: from (-10,0) to (30,40) the start moves to y = 0 + 40*10/40
							// = 10 at x = 0.
							yi1 += (yi2 - yi1) * -xi1 / (xi2 - xi1);
							xi1 = 0;
						} else if (xi1 > screenWidth) { 
							segLen = 0;
							offs = pt-1;
							if (xi2 > screenWidth) { 
								continue;
							}
							yi1 += (yi2 - yi1) * (screenWidth - xi1) / (xi2 - xi1);
							xi1 = screenWidth;
						}
						if (xi2 < 0) { 
							yi2 += (yi1 - yi2) * -xi2 / (xi1 - xi2);
							xi2 = 0;
						} else if (xi2 > screenWidth) { 
							yi2 += (yi1 - yi2) * (screenWidth - xi2) / (xi1 - xi2);
							xi2 = screenWidth;
						}
						if (yi1 < 0) { 
							segLen = 0;
							offs = pt-1;
							if (yi2 < 0) { 
								continue;
							}							
							xi1 += (xi2 - xi1) * -yi1 / (yi2 - yi1);
							yi1 = 0;
						} else if (yi1 > screenHeight) { 
							segLen = 0;
							offs = pt-1;
							if (yi2 > screenHeight) { 
								continue;
							}
							xi1 += (xi2 - xi1) * (screenHeight - yi1) / (yi2 - yi1);
							yi1 = screenHeight;
						}
						if (yi2 < 0) { 
							xi2 += (xi1 - xi2) * -yi2 / (yi1 - yi2);
							yi2 = 0;
						} else if (yi2 > screenHeight) { 
							xi2 += (xi1 - xi2) * (screenHeight - yi2) / (yi1 - yi2);
							yi2 = screenHeight;
						}
						if (!printNames) { 
							gc.drawLine(xi1, yi1, xi2, yi2);
						}
						// Segments of shallower levels are drawn thicker as the view goes deeper:
						// each loop pass adds one line on each side, so the width is 2*levelDiff+1
						// pixels. Example: level 2 and segment level 0 give 7 pixels.
						int levelDiff = level - segment.level + 1;
						int ds=0;
						// Thickening and name stepping follow the dominant axis, offsetting lines
						// vertically for flat pieces and horizontally for steep ones.
						if (Math.abs(xi2-xi1) >= Math.abs(yi2-yi1)) {
							if (!printNames) { 
								do { 
									gc.drawLine(xi1, yi1-(++ds), xi2, yi2-ds);
									gc.drawLine(xi1, yi1+ds, xi2, yi2+ds);
								} while (--levelDiff != 0);
								// The run is measured along the dominant axis and saved in the
								// segment's maxLength and firstPoint at the end.
								segLen += Math.abs(xi2 - xi1);
								if (segLen - indent > maxSegLen) {
									maxSegLen = segLen - indent;
									maxLenSeg = offs;
								}
							} else if (xi1 != xi2) { 
								// Characters advance by their own widths in the piece's screen
								// direction, with y interpolated along the piece.
								int incrX = xi1 <= xi2 ? 1 : -1;
								if (nameChar == 0) { // first char
									xi = xi1 + indent*incrX;   // skip indentation
									// When the name runs leftward, its characters are drawn from
									// index nChars-1 down to 0, so they read left to right on
									// screen.
									if (incrX < 0 
										&& (xi - xi1 ^ xi - xi2) < 0) 
									{
										// take as many trailing chars as fit into the longest part
										int nChars = nameLength;
										while (font.substringWidth(name, nameLength-nChars, nChars) > segment.maxLength) {
											nChars -= 1;
										}
										nameChar = nChars - 1;
										nameStep = -1;  // print string from right to left
									}
								} else if (xi < 0 || (xi - xi1 ^ xi - xi2) >= 0) { 
									xi = xi1 + incrX; // increment by one pixel
								}
								int nBackChars = 0; // number of printed chars not yet marked as occupied
								while (nameChar < nameLength 
									   && nameChar >= 0
									   && (xi - xi1 ^ xi - xi2) < 0)
								{
									yi = yi1 + (yi2-yi1)*(xi-xi1)/(xi2-xi1);
									char ch = name.charAt(nameChar);
									// Printed characters are marked only after a collision or at
									// the end. A name's own neighbouring boxes can share a cell,
									// and marking them at once would make a name block itself.
									if (isOccupied(xi, yi)) { 
										// mark cells of already printed characters as occupied
										int j = nameChar;
										int xj = xi;
										while (nBackChars != 0) { 
											nBackChars -= 1;
											j -= nameStep; 
											xj -= incrX*font.charWidth(name.charAt(j));
											setOccupied(xj, yi1 + (yi2-yi1)*(xj-xi1)/(xi2-xi1));
										}
									} else { 
										gc.drawChar(ch, xi, yi + (fontHeight>>1),
													Graphics.HCENTER|Graphics.BOTTOM);
										nBackChars += 1;
										nameChar += nameStep;
									}
									// On a collision the position still advances but nameChar does
									// not, so the character is tried again further along.
									xi += incrX*font.charWidth(ch);
								}
								// Walks back from the position past the last printed character,
								// marking each unmarked one at its own x.
								int j = nameChar;
								int xj = xi;
								while (nBackChars != 0) { 
									nBackChars -= 1;
									j -= nameStep; 
									xj -= incrX*font.charWidth(name.charAt(j));
									setOccupied(xj, yi1 + (yi2-yi1)*(xj-xi1)/(xi2-xi1));
								}
							}
						} else {
							if (!printNames) { 
								do { 
									gc.drawLine(xi1-(++ds), yi1, xi2-ds, yi2);
									gc.drawLine(xi1+ds, yi1, xi2+ds, yi2);
								} while (--levelDiff != 0);
								segLen += Math.abs(yi2 - yi1);
								if (segLen > maxSegLen) {
									maxSegLen = segLen;
									maxLenSeg = offs;
								}
							} else if (yi1 != yi2) { 
								int incrY = yi1 <= yi2 ? 1 : -1;
								// Vertically, characters are stacked fontHeight apart and centred
								// on the piece's interpolated x.
								if (nameChar == 0) { // first char
									yi = yi1 + indent*incrY; // skip indentation
									if ((xi1 > xi2 || (xi1 == xi2 && incrY < 0))
										&& (yi - yi1 ^ yi - yi2) < 0) 
									{
										// Example: maxLength 50 and fontHeight 10 give 5 slots; an
										// 8-character name then starts at index 4 and runs
										// backward.
										int nChars = (segment.maxLength + fontHeight-1)/fontHeight;
										nameChar = nChars < nameLength ? nChars - 1 : nameLength - 1;
										nameStep = -1;  // print string from right to left
									}
								} else if (yi < 0 || (yi - yi1 ^ yi - yi2) >= 0) { 
									yi = yi1 + incrY;   // increment by one pixel
								}

								int nBackChars = 0; // number of printed chars not yet marked as occupied
								while (nameChar < nameLength 
									   && nameChar >= 0
									   && (yi - yi1 ^ yi - yi2) < 0)	
								{
									xi = xi1 + (xi2-xi1)*(yi-yi1)/(yi2-yi1);
									if (isOccupied(xi, yi)) { 
										// mark cells of already printed characters as occupied
										int yj = yi;
										while (nBackChars != 0) { 
											nBackChars -= 1;
											yj -= incrY*fontHeight;
											setOccupied(xi1 + (xi2-xi1)*(yj-yi1)/(yi2-yi1), yj);
										}
									} else { 
										gc.drawChar(name.charAt(nameChar), xi, 
													yi + (fontHeight>>1),
													Graphics.HCENTER|Graphics.BOTTOM);
										nBackChars += 1;
										nameChar += nameStep;
									}
									yi += incrY*fontHeight;
								}
								int yj = yi;
								while (nBackChars != 0) { 
									nBackChars -= 1;
									yj -= incrY*fontHeight;
									setOccupied(xi1 + (xi2-xi1)*(yj-yi1)/(yi2-yi1), yj);
								}
							}
						}
					} 
				}
				// The run is stored as a short and its start index as a byte, which the names pass
				// masks with 0xff.
				segment.maxLength = (short)maxSegLen;
                segment.firstPoint = (byte)maxLenSeg;
            } 
        }
    }

    /**
     * A press only moves the cursor; the view moves during dragging.
     */
    public void pointerPressed(int x, int y) { 
		cx = x;
		cy = y;
        repaint();
    }
	
    public void pointerReleased(int x, int y) { 
		pointerDragged(x, y);
	}

    /**
     * Pans by the drag distance in map units, opposite to the finger. Example: scale 240 and a
     * 10-pixel drag move the origin 10*65536/240 = 2730 units.
     */
    public void pointerDragged(int x, int y) {
		this.x -= ((x - cx) << MAX_COORD_BITS)/scale;
		this.y -= ((y - cy) << MAX_COORD_BITS)/scale;
		cx = x;
		cy = y;
		checkCoordinates();
		repaint();
    } 

    /**
     * On devices without a pointer a press only arms repetition after REPEAT_DELAY, every
     * REPEAT_PERIOD; the single action comes on release.
     */
    public void keyPressed(int keyCode){ 
		if (hasPointerEvents()) { 
			keyAction(keyCode);	
		} else { 
			if(repeatTask != null) {
				repeatTask.cancel();
			}
			repeatTask = new RepeatTask(this, keyCode);
			repeatTimer.schedule(repeatTask, REPEAT_DELAY, REPEAT_PERIOD);
		}
    }
	
	public void keyReleased(int keyCode) 
	{
		// A quick tap therefore acts once, while a held key acts on each repeat and once more on
		// release.
		if (!hasPointerEvents()) { 
			keyAction(keyCode);
			if(repeatTask != null) {
				repeatTask.cancel();
				repeatTask = null;
			}
		}
	}

    /**
     * A screen opened by a held key takes its release, so the repeat ends here.
     */
    protected void hideNotify() 
	{
		if (repeatTask != null) {
			repeatTask.cancel();
			repeatTask = null;
		}
	}

    private void keyAction(int keyCode)
    {
		// Keypad keys pan by a quarter of the span; 2 and 8 change y, 4 and 6 change x, and the
		// corner keys do both.
		int cellSize = size >> 2;
		
        switch (keyCode) { 
            case Canvas.KEY_NUM7:
                x -= cellSize;
                y += cellSize;
                break;
            case Canvas.KEY_NUM9:
                x += cellSize;
                y += cellSize;
                break;
            case Canvas.KEY_NUM1:
                x -= cellSize;
                y -= cellSize;
                break;
            case Canvas.KEY_NUM3:
                x += cellSize;
                y -= cellSize;
                break;
            case Canvas.KEY_NUM4:
                x -= cellSize;
                break;
            case Canvas.KEY_NUM6:
                x += cellSize;
                break;
            case Canvas.KEY_NUM2:
                y -= cellSize;
                break;
            case Canvas.KEY_NUM8:
                y += cellSize;
                break;
            case Canvas.KEY_NUM0:
				reset();
				break;
            case Canvas.KEY_POUND:
				decrease();
				return;
            case Canvas.KEY_STAR:
				increase();
				return;
            case Canvas.KEY_NUM5:
				new SearchBox(this);
                return;
            default: 
				// Game actions move the cursor by CURSOR_STEP pixels instead of panning the
				// origin, and checkCoordinates scrolls the view when the cursor leaves the screen.
				switch (getGameAction(keyCode)) {
				case Canvas.UP:
					cy -= CURSOR_STEP;
					checkCoordinates();
					repaint();
					return;
				case Canvas.DOWN:
					cy += CURSOR_STEP;
					checkCoordinates();
					repaint();
					return;
				case Canvas.LEFT:
					cx -= CURSOR_STEP;
					checkCoordinates();
					repaint();
					return;
				case Canvas.RIGHT:
					cx += CURSOR_STEP;
					checkCoordinates();
					repaint();
					return;
                case Canvas.FIRE:
                    fire();
					// This break leaves only the inner switch, and the return after it skips the
					// shared tail, so fire itself decides whether to repaint.
					break;
				case Canvas.GAME_A: 
					increase();
					return;
				case Canvas.GAME_B: 
					decrease();
					return;
				}
				return;
        } 
		checkCoordinates();
		repaint();
    }	

    /**
     * Linear scan for the cross with the least squared distance, computed in long to avoid
     * overflow; ties keep the earlier cross, and no crosses gives null.
     */
    Cross searchNearestCross(int x, int y) 
	{
        Cross[] crosses = main.crosses;
		long minDistance = Long.MAX_VALUE;
		Cross nearestCross = null;
		for (int i = 0; i < crosses.length; i++) { 
			Cross cs = crosses[i];
			long dist = (long)(x - (cs.x & 0xffff))*(x - (cs.x & 0xffff))
				+ (long)(y - (cs.y & 0xffff))*(y - (cs.y & 0xffff));
			if (dist < minDistance) { 
				minDistance = dist;
				nearestCross = cs;
			}
		}
		return nearestCross;
    }

    /**
     * Searches only the grid cell containing (x, y). Objects compete by point distance, and lines
     * by the distance to the foot of the perpendicular from the point.
     */
    Segment findObjectInfo(int x, int y) 
	{
        Segment[] segments = main.cells[x >>> 13][y >>> 13];
        
		long minDistance = Long.MAX_VALUE;
		Segment nearestSegment = null;
		for (int i = 0; i < segments.length; i++) { 
			Segment segm = segments[i];
            int xSize = segm.x.length;
			if (xSize == 1) {
				int xi = segm.x[0] & 0xffff;
				int yi = segm.y[0] & 0xffff;
				long dist = (long)(x - xi)*(x - xi) + (long)(y - yi)*(y - yi);
				if (dist < minDistance) { 
					minDistance = dist;
					nearestSegment = segm;
				}
            } else if (xSize > 1) {
                int x2 = segm.x[0] & 0xffff;
                int y2 = segm.y[0] & 0xffff;
				for (int j = 1; j < xSize; j++) { 
					int x1 = x2;
					int y1 = y2;
					x2 = segm.x[j] & 0xffff;
					y2 = segm.y[j] & 0xffff;
                    if (x2 == x1 && y2 == y1) { // skip zero length interval
                        System.out.println("Zero coordinates for street " + main.streets[segm.streetIndex].name);
                        continue; 
                    }
					// foot of the perpendicular from (x, y) to the interval line
					int yi = (int)(((long)((x2 - x1)*(y2 - y1))*(x - x1)
									+ (long)((y2 - y1)*(y2-y1))*y
									+ (long)((x2 - x1)*(x2-x1))*y1)
								   /((x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1)));
					// For a vertical interval the second form reduces to x1. Example: interval
					// (0,0)-(10,0) and point (4,3) give foot (4,0) and squared distance 9.
					int xi = x1 != x2 
						? (y - yi)*(y2 - y1)/(x2 - x1) + x
						: (yi - y1)*(x2 - x1)/(y2 - y1) + x1;
					// Only feet lying between the interval's ends count, so intervals whose
					// perpendicular falls outside are ignored.
					if ((xi - x1)*(xi - x2) <= 0 && (yi - y1)*(yi - y2) <= 0) { 
						long dist = (x - xi)*(x - xi) + (y - yi)*(y - yi);
						if (dist < minDistance) { 
							minDistance = dist;
							nearestSegment = segm;
						}
					}
				}
			}
		}
		return nearestSegment;
	}

	void fire() 
	{
		// Converts the cursor pixel to map units: origin plus cx*65536/scale.
		int x = this.x + ((cx << MAX_COORD_BITS)/scale);
		int y = this.y + ((cy << MAX_COORD_BITS)/scale);
        Segment segm;
		switch (fireMode) { 
		case FIRE_INFO:
			segm = findObjectInfo(x, y);
			if (segm != null) { 
				showInfo(main.streets[segm.streetIndex], x, y);
			} else { 
				showError("Объект не выбран");
			}
			break;
		case FIRE_START_POINT:
			startPoint = searchNearestCross(x, y);
			// A new endpoint voids any shown route, and changing route forces the map image to be
			// redrawn.
			route = null;
			if (startPoint != null) { 
				fireMode = FIRE_INFO;
				repaint();
			} else { 
				showError("Объект не выбран");
			}
			break;
		case FIRE_FINISH_POINT:
			finishPoint = searchNearestCross(x, y);
			route = null;
			if (finishPoint != null) { 
				fireMode = FIRE_INFO;
				repaint();
			} else { 
				showError("Объект не выбран");
			}
			break;
		}
    }


    public void commandAction(Command command, Displayable displayable) 
	{
		if (command == BarnaulMap.QUIT_CMD) {
            main.quit();
        } else if (command == BarnaulMap.ZOOM_IN_CMD) {
			increase();
        } else if (command == BarnaulMap.ZOOM_OUT_CMD) {
			decrease();
        } else if (command == BarnaulMap.RESET_CMD) {
			reset();
			repaint();
        } else if (command == BarnaulMap.SEARCH_CMD) {
            new SearchBox(this);
        } else if (command == BarnaulMap.INDEX_CMD) {
            new IndexList(this);     
        } else if (command == BarnaulMap.START_POINT_CMD) {
            fireMode = FIRE_START_POINT;
			repaint();
        } else if (command == BarnaulMap.FINISH_POINT_CMD) {
            fireMode = FIRE_FINISH_POINT;
			repaint();
        } else if (command == BarnaulMap.FASTEST_ROUTE_CMD) {
            // Both endpoints must be set before the search; the explain command is kept only while
            // a route exists.
            if (startPoint == null) { 
				showError("Начальная точка не задана");
			} else if (finishPoint == null) { 
				showError("Конечная точка не задана");
			} else { 
                route = main.findFastestRoute(startPoint, finishPoint);
				if (route == null) { 
					removeCommand(BarnaulMap.EXPLAIN_ROUTE_CMD);
					showError("Маршрут не найден");
				} else { 
					addCommand(BarnaulMap.EXPLAIN_ROUTE_CMD);
					new RouteForm(this, "Быстрейший путь");
				}
            }
        } else if (command == BarnaulMap.SHORTEST_ROUTE_CMD) {
            if (startPoint == null) { 
				showError("Начальная точка не задана");
			} else if (finishPoint == null) { 
				showError("Конечная точка не задана");
			} else { 
                route = main.findShortestRoute(startPoint, finishPoint);
				if (route == null) { 
					removeCommand(BarnaulMap.EXPLAIN_ROUTE_CMD);
					showError("Маршрут не найден");
				} else { 
					addCommand(BarnaulMap.EXPLAIN_ROUTE_CMD);
					new RouteForm(this, "Кратчайший путь");
				}
            }
		} else if (command == BarnaulMap.EXPLAIN_ROUTE_CMD) {
			if (route != null) { 
				new RouteList(this);
			}
        } else if (command == BarnaulMap.HELP_CMD) { 
            showHelp();
        }
	}

    void showHelp()
    {
        new HelpForm(this);
    }

	void showInfo(Street street, int x, int y) 
	{
		new InfoForm(this, street, x, y);
	}

	void showError(String message)
	{
		Display display = Display.getDisplay(main);
		Alert alert = new Alert("Ошибка", message, null, AlertType.ERROR);
		// After the alert is dismissed, the display returns to this canvas.
		display.setCurrent(alert, this);
	}

    /**
     * Scrolls the view by half a span when the cursor leaves the screen, moving the cursor back by
     * the same distance in pixels. Then clamps the origin so the span stays within 0..MAX_COORD.
     */
    void checkCoordinates() 
    {
        // Half the span in pixels. Example: at reset, 32767*240 >> 16 = 119 on a 240-pixel side.
        int size2 = size >> 1;
        size2 = size2*scale >> MAX_COORD_BITS;
        if (cx < 0) { 
            cx += size2;
            x -= size >> 1;
        } else if (cx >= screenWidth) { 
            cx -= size2;
            x += size >> 1;
        }
        if (cy < 0) { 
            cy += size2;
            y -= size >> 1;
        } else if (cy >= screenHeight) {
            cy -= size2;
            y += size >> 1;
        }
        if (x < 0) { 
            x = 0;
        } else if (x + size > MAX_COORD) {
            x = MAX_COORD - size;
        }
        if (y < 0) { 
            y = 0;
        } else if (y + size > MAX_COORD) {
            y = MAX_COORD - size;
        }
    }

	/**
	 * Shows the whole map at level 0 with the cursor centred. The start and finish crosses are
	 * kept, but the route and selection are dropped.
	 */
	void reset() 
	{
		scale = initScale;
        y = 0;
        x = 0;
		cx = screenWidth / 2;
		cy = screenHeight / 2;
        size = MAX_COORD;
        level = 0;
        selectedStreetIndex = -1;
        route = null;
		fireMode = FIRE_INFO;
	}

    /**
     * Selects a street and frames it: a single point is centred at the current zoom, and anything
     * larger is zoomed to fit, deepened to maxLevel and centred. A negative index only clears the
     * selection.
     */
    void selectStreet(int index) 
    {
        selectedStreetIndex = index;        
        if (index >= 0) { 
            Segment[] segments = main.streets[index].segments;
            int xMin = Integer.MAX_VALUE;
            int yMin = Integer.MAX_VALUE;
            int xMax = Integer.MIN_VALUE;
            int yMax = Integer.MIN_VALUE;
            byte maxLevel = 0;
            for (int i = 0; i < segments.length; i++) { 
                Segment segment = segments[i];
                maxLevel = segment.level;
                for (int j = 0; j < segment.x.length; j++) { 
                    int xj = segment.x[j] & 0xffff;
                    int yj = segment.y[j] & 0xffff;
                    if (xj < xMin) xMin = xj;
                    if (xj > xMax) xMax = xj;
                    if (yj < yMin) yMin = yj;
                    if (yj > yMax) yMax = yj;
                }
            }
            int dx = xMax - xMin;
            int dy = yMax - yMin;
            if (dx == 0 && dy == 0) {
				x = xMin - (size >> 1);
				y = yMin - (size >> 1);
				checkCoordinates();
				cx = (xMin - x)*scale >> MAX_COORD_BITS;
				cy = (yMin - y)*scale >> MAX_COORD_BITS;
			} else { 
				// Halves the span until it is at most twice the box's larger side. Example:
				// dx=3000 gives maxSize 6000, so size stops at 4095 with scale 16*initScale.
				int maxSize = ((dx > dy ? dx : dy) << 1);
				size = MAX_COORD;
				scale = initScale;
				while (size > maxSize) { 
					size >>= 1;
					scale <<= 1;
				}
				setLevel();
				// Zooming continues until the segments' level is visible, since drawCell skips
				// deeper ones.
				while (level < maxLevel) { 
					size >>= 1;
					scale <<= 1;
					setLevel();
				}
				x = xMin + (dx >> 1) - (size >> 1);
				y = yMin + (dy >> 1) - (size >> 1);
				checkCoordinates();
			}
        }
        repaint();
    }

	/**
	 * Counts leading minLevelScale entries below the scale. Example: {0, 480, 960} with scale 960
	 * gives level 1, because 960 is not below 960.
	 */
	void setLevel() 
	{
		level = 0;
		for (int i = 1; i < minLevelScale.length && minLevelScale[i] < scale; i++) { 
			level += 1;
		}
	}

    void increase() 
    {
        // Zoom-in stops once scale reaches 16384.
        if (scale >>> 14 == 0) { 
			// The map point under the cursor is kept and placed half a span from the new origin,
			// and the cursor is then moved back onto it.
			int x = this.x + ((cx << MAX_COORD_BITS)/scale);
			int y = this.y + ((cy << MAX_COORD_BITS)/scale);
            scale <<= 1;
           	setLevel();
            size >>= 1;
            this.x = x - (size >> 1);
            this.y = y - (size >> 1);
            checkCoordinates();
			cx = (x - this.x)*scale >> MAX_COORD_BITS;
			cy = (y - this.y)*scale >> MAX_COORD_BITS;
            repaint();
        }
    }

    void decrease() 
    {
		int x = this.x + ((cx << MAX_COORD_BITS)/scale);
		int y = this.y + ((cy << MAX_COORD_BITS)/scale);
        scale >>= 1;
		// Returning to the initial scale or below resets to the whole-map view; otherwise the
		// origin moves back by half the old span, so the old view stays centred in the doubled
		// one.
		if (scale <= initScale) { 
            reset();
		} else { 
            setLevel();
            this.x -= size >> 1;
            this.y -= size >> 1;
            size <<= 1;
        }
        checkCoordinates();
		// Recomputing the cursor from the saved map point keeps it on the same place even after
		// reset.
		cx = (x - this.x)*scale >> MAX_COORD_BITS;
		cy = (y - this.y)*scale >> MAX_COORD_BITS;
        repaint();
    }

    /**
     * Timer task that repeats one key's action while that key is held.
     */
    static class RepeatTask extends TimerTask {
		int keyCode;
		private final MapCanvas canvas;
		
		RepeatTask(MapCanvas canvas, int keyCode) { 
			this.canvas = canvas;
			this.keyCode = keyCode;
		}  
		
        /**
         * Runs on the Timer thread and hands the key's action to the event thread, where paint
         * reads the same fields.
         */
        public void run() 
		{
			Display.getDisplay(canvas.main).callSerially(new Runnable() { 
				public void run() { 
					canvas.keyAction(keyCode);
				}
			});
        }
    } 
}
