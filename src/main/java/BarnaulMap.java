/*
 * Loads a binary city map into memory once, at construction, and then serves it to the screens.
 * The data holds named, typed streets, their polyline segments bucketed by level into an 8×8
 * spatial grid, and a graph of crossings joined by edges that carry a distance and a time.
 * findStreet looks up a street index by name. The two route finders run a queue-driven relaxation
 * over the crossing graph, and both overwrite the weight and back fields of every Cross, so only
 * one search may be in progress at a time. startApp hands the loaded data to a MapCanvas, and quit
 * ends the MIDlet.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class BarnaulMap extends MIDlet {
	/**
	 * Screens compare incoming commands against these exact shared instances; within one command
	 * type, MIDP gives a lower priority number more prominent placement.
	 */
	static final Command BACK_CMD      = new Command("Назад",             Command.BACK, 1);
	static final Command QUIT_CMD      = new Command("Выход",             Command.BACK, 2);
	static final Command SEARCH_CMD    = new Command("Поиск",             Command.SCREEN, 1);
	static final Command INDEX_CMD     = new Command("Барсетка",          Command.SCREEN, 2);
	static final Command ZOOM_IN_CMD   = new Command("Увеличить",         Command.SCREEN, 3);
	static final Command ZOOM_OUT_CMD  = new Command("Уменьшить",         Command.SCREEN, 3);
	static final Command EXPLAIN_ROUTE_CMD= new Command("Описание пути",  Command.SCREEN, 4);
	static final Command START_POINT_CMD= new Command("Начало пути",      Command.SCREEN, 5);
	static final Command FINISH_POINT_CMD= new Command("Конец пути",      Command.SCREEN, 5);
    static final Command FASTEST_ROUTE_CMD = new Command("Быстрейший путь", Command.SCREEN, 6);
    static final Command SHORTEST_ROUTE_CMD = new Command("Кратчайший путь", Command.SCREEN, 7);
    static final Command HELP_CMD = new Command("Помощь", Command.SCREEN, 8);
    static final Command RESET_CMD = new Command("Общий план", Command.SCREEN, 9);

    static final String MAP_FILE =  "/city.map";

    /**
     * A 16-bit coordinate shifted right by 16 - CELL_BITS gives a cell index, so N_CELLS must stay
     * equal to 1 << CELL_BITS for every index to fall inside the grid.
     */
    static final int CELL_BITS = 3;
    static final int N_CELLS = 8;

    /**
     * Both arrays are indexed by object type: an icon that fails to load stays null, and nObjects
     * counts the streets of each type so that IndexList can hide empty categories.
     */
    final Image[] objectTypeIcons = new Image[ObjectType.name.length];
    final int[] nObjects = new int[ObjectType.name.length];

    int nLevels;
    int[] nLevelStreets;
    Street[] streets;
    /**
     * cells[x][y] holds every segment, from any level, whose bounding box overlaps grid cell (x,
     * y).
     */
    Segment[][][] cells;
    Cross[] crosses;

    /**
     * Binary search for the first street whose name is not less than name, which relies on streets
     * being sorted by String.compareTo. If that name does not start with the query, the first
     * street containing the query anywhere is used instead. Example: with Lenina, Mira, Pushkina
     * and the query "ra", the lower bound is 3 because lowercase sorts after uppercase, so the
     * scan returns Mira at index 1. When nothing matches, the lower bound is returned, and it may
     * equal streets.length.
     */
    int findStreet(String name) {
        int left = 0, right = streets.length;
        while (left < right) {
            int m = (left + right) >>> 1;
            if (name.compareTo(streets[m].name) > 0) {
                left = m + 1;
            } else {
                right = m;
            }
        }
        if (right == streets.length || !streets[right].name.startsWith(name)) {
            // no prefix match, perform full substring search
            for (int i = 0, n = streets.length; i < n; i++) {
                if (streets[i].name.indexOf(name) >= 0) {
                    right = i;
                    break;
                }
            }
        }
        return right;
    }

    /**
     * Reads the whole map in one pass, in a fixed order: streets, grid cell sizes, segments level
     * by level, then crossings. Every count and index comes from the file, so a file whose counts
     * disagree with its contents fails with an array index exception.
     */
    public BarnaulMap() throws Exception {
        for (int i = 0; i < ObjectType.name.length; i++) {
            try {
                objectTypeIcons[i] = Image.createImage("/" + ObjectType.name[i] + ".png");
            } catch (IOException x) {}
        }
        DataInputStream is = new DataInputStream(getClass().getResourceAsStream(MAP_FILE));

        // Counts are unsigned 16-bit values, so masking keeps values above 32767 from turning
        // negative.
        int n = is.readShort() & 0xFFFF;
        streets = new Street[n];
        for (int i = 0; i < n; i++) {
            Street s = new Street();
            // Each street record is a segment count, a type used directly as an index into
            // nObjects, a name length, and then raw name bytes decoded by Locale.decodeString.
            s.segments = new Segment[is.readByte() & 0xFF];
            s.type = is.readByte();
            nObjects[s.type]++;
            int nameLength = is.readByte() & 0xFF;
            byte[] bytes = new byte[nameLength];
            for (int j = 0; j < nameLength; j++) {
                bytes[j] = is.readByte();
            }
            s.name = Locale.decodeString(bytes);
            streets[i] = s;
        }
        // Each cell's size is stored up front so its array can be allocated exactly; cellFill
        // below counts how many segments have been placed so far.
        cells = new Segment[N_CELLS][N_CELLS][];
        for (int i = 0; i < N_CELLS; i++) {
            for (int j = 0; j < N_CELLS; j++) {
                cells[i][j] = new Segment[is.readShort() & 0xFFFF];
            }
        }
        nLevels = is.readByte();
        nLevelStreets = new int[nLevels];

        int[][] cellFill = new int[N_CELLS][N_CELLS];
        // Segments are appended to their street in file order across all levels, and edges later
        // name a segment by this position within the street.
        short[] streetSegmentFill = new short[streets.length];

        for (int curr = 0; curr < nLevels; curr++) {
            // Despite its name, this is the number of segments on this level.
            int streetCount = is.readShort() & 0xFFFF;
            nLevelStreets[curr] = streetCount;
            for (int i = 0; i < streetCount; i++) {
                Segment seg = new Segment();
                seg.streetIndex = is.readShort();
                Street street = streets[seg.streetIndex];
                street.segments[streetSegmentFill[seg.streetIndex]++] = seg;
                seg.level = (byte)curr;
                int nNodes = is.readByte() & 0xff;
                seg.x = new short[nNodes];
                seg.y = new short[nNodes];
                int minX = 0x7fffffff, minY = 0x7fffffff;
                int maxX = 0x80000000, maxY = 0x80000000;
                for (int j = 0; j < nNodes; j++) {
                    // Coordinates are read as unsigned 0..65535 but kept in short arrays, so a
                    // value above 32767 comes back negative unless it is masked with 0xFFFF when
                    // used.
                    int x = is.readShort() & 0xFFFF;
                    int y = is.readShort() & 0xFFFF;
                    if (x < minX) { 
                        minX = x;
                    }
                    if (x > maxX) { 
                        maxX = x;
                    }
                    if (y < minY) { 
                        minY = y;
                    }
                    if (y > maxY) { 
                        maxY = y;
                    }
                    seg.x[j] = (short)x;
                    seg.y[j] = (short)y;
                }
                // Shift binds more loosely than subtraction, so this is coordinate >>> 13 and the
                // top three bits choose the cell. Example: x = 40000 gives cell 4, and a segment
                // spanning x 8000..9000 lands in cells 0 and 1.
                int minCellX = minX >>> 16 - CELL_BITS;
                int maxCellX = maxX >>> 16 - CELL_BITS;
                int minCellY = minY >>> 16 - CELL_BITS;
                int maxCellY = maxY >>> 16 - CELL_BITS;
                // The segment goes into every cell its bounding box touches, even cells the
                // polyline itself never crosses.
                for (int x = minCellX; x <= maxCellX; x++) {
                    for (int y = minCellY; y <= maxCellY; y++) {
                        cells[x][y][cellFill[x][y]++] = seg;
                    }
                }
            }
        }
        
        int nCrosses = is.readShort() & 0xFFFF;
        // All Cross objects are created before any record is read, so an edge can point to a
        // crossing that appears later in the file.
        Cross[] crosses = new Cross[nCrosses];
        this.crosses = crosses;
        for (int i = 0; i < nCrosses; i++) {
            crosses[i] = new Cross();
        }
        for (int i = 0; i < nCrosses; i++) {
            Cross cross = crosses[i];
            // Crossing coordinates are read as signed shorts, unlike segment nodes.
            cross.x = is.readShort();
            cross.y = is.readShort();
            int nEdges = is.readByte() & 0xff;
            Edge[] edges = new Edge[nEdges];
            cross.neighbors = edges;
            for (int j = 0; j < nEdges; j++) {
                Edge edge = new Edge();
                edges[j] = edge;
                // Each edge record holds a target crossing index, a street index, a position in
                // that street's segments, then a distance and a time; the last two are masked to
                // unsigned values when they are summed.
                edge.target = crosses[is.readShort() & 0xFFFF];
                Street street = streets[is.readShort() & 0xFFFF];
                edge.segment = street.segments[is.readByte() & 0xFF];
                edge.distance = is.readShort();
                edge.time = is.readShort();
            }
        } 
        is.close();
    }

    /**
     * Label-correcting search weighted by edge distance. Every weight starts at 0x7fffffff,
     * meaning unreached, and a crossing is queued again whenever a shorter path to it is found, so
     * it may be dequeued several times. The result is null if the finish is never reached;
     * otherwise the Route holds the edges from start to finish, the total distance, and the travel
     * time summed along those edges.
     */
    Route findShortestRoute(Cross startPoint, Cross finishPoint) {
        Cross[] crosses = this.crosses;
        for (int i = 0; i < crosses.length; i++) {
            crosses[i].weight = 0x7fffffff;
        }
        startPoint.weight = 0;
        // Masked, -1 becomes 0x7fffffff, so the finish starts as an unlimited bound; being
        // negative, it also fails the u.weight >= 0 test and is never enqueued. Once it is
        // reached, its label holds the best distance with the high bit set.
        finishPoint.weight = -1;
        Queue queue = new Queue();
        queue.enqueue(startPoint);
        // Diagnostic output listing the street names of the edges at each endpoint; it does not
        // affect the search.
        System.out.println("Start point at:");
        for (int i = 0; i < startPoint.neighbors.length; i++) {
            System.out.print(" " + streets[startPoint.neighbors[i].segment.streetIndex].name);
        }
        System.out.println("Finish point at:");
        for (int i = 0; i < finishPoint.neighbors.length; i++) {
            System.out.print(" " + streets[finishPoint.neighbors[i].segment.streetIndex].name);
        }
        System.out.println();
        while (queue.size() != 0) {
            Cross v = (Cross)queue.dequeue();
            // Clearing the high bit marks v as no longer queued, so a later improvement will
            // enqueue it again.
            v.weight &= 0x7fffffff;
            Edge[] edges = v.neighbors;
            for (int i = 0; i < edges.length; i++) {
                Cross u = edges[i].target;
                int path = v.weight + (edges[i].distance & 0xffff);
                // A path is kept only if it beats both the best distance to the finish found so
                // far and u's current label. Example: v at 100 with an edge of 50 and u at 200
                // gives u the label 150, with the high bit set and back set to v.
                if (path < (finishPoint.weight & 0x7fffffff) && path < (u.weight & 0x7fffffff)) {
                    // the high bit of weight marks a cross already waiting in the queue
                    if (u.weight >= 0) {
                        queue.enqueue(u);
                    }
                    if (v == u) {
                        throw new Error();
                    }
                    u.weight = 0x80000000 | path;
                    u.back = v;
                }
            }
        }
        // The finish keeps -1 only if no edge ever reached it.
        if (finishPoint.weight == -1) {
            return null;
        }
        finishPoint.weight &= 0x7fffffff;
        Vector pathEdges = new Vector();
        int time = 0;
        // Follows back pointers from the finish, taking the first edge of back whose target is v,
        // collecting edges finish-first and adding up their times until back is the start.
        for (Cross v = finishPoint; ; v = v.back) {
            Cross back = v.back;
            Edge[] edges = back.neighbors;
            int i = 0;
            while (v != edges[i].target) i++;
            Edge e = edges[i];
            pathEdges.addElement(e);
            time += e.time & 0xffff;
            if (back == startPoint) { 
                break;
            }
        }
        int nEdges = pathEdges.size();
        Edge[] route = new Edge[nEdges];
        // Reverses the collected edges into start-to-finish order.
        for (int i = 0; i < nEdges; i++) {
            route[i] = (Edge)pathEdges.elementAt(nEdges - i - 1);
        }
        return new Route(startPoint, finishPoint, route, finishPoint.weight, time);
    }

    /**
     * Same search as findShortestRoute, but edges are weighted by time. The relaxation test
     * compares only against u's label, with no bound taken from the finish. The Route receives the
     * summed distance of the chosen edges and the finish weight as its time.
     */
    Route findFastestRoute(Cross startPoint, Cross finishPoint) {
        Cross[] crosses = this.crosses;
        for (int i = 0; i < crosses.length; i++) {
            crosses[i].weight = 0x7fffffff;
        }
        startPoint.weight = 0;
        finishPoint.weight = -1;
        Queue queue = new Queue();
        queue.enqueue(startPoint);
        while (queue.size() != 0) {
            Cross v = (Cross)queue.dequeue();
            v.weight &= 0x7fffffff;
            Edge[] edges = v.neighbors;
            for (int i = 0; i < edges.length; i++) {
                Cross u = edges[i].target;
                int path = v.weight + (edges[i].time & 0xffff);
                if (path < (u.weight & 0x7fffffff) && path < (u.weight & 0x7fffffff)) {
                    if (u.weight >= 0) {
                        queue.enqueue(u);
                    }
                    u.weight = 0x80000000 | path;
                    u.back = v;
                }
            }
        }
        if (finishPoint.weight == -1) {
            return null;
        }
        finishPoint.weight &= 0x7fffffff;
        Vector pathEdges = new Vector();
        int dist = 0;
        for (Cross v = finishPoint; ; v = v.back) {
            Cross back = v.back;
            Edge[] edges = back.neighbors;
            int i = 0;
            while (v != edges[i].target) i++;
            Edge e = edges[i];
            pathEdges.addElement(e);
            dist += e.distance & 0xffff;
            if (back == startPoint) { 
                break;
            }
        }
        int nEdges = pathEdges.size();
        Edge[] route = new Edge[nEdges];
        for (int i = 0; i < nEdges; i++) {
            route[i] = (Edge)pathEdges.elementAt(nEdges - i - 1);
        }
        // The arguments keep the same order as in findShortestRoute: distance first, then time.
        return new Route(startPoint, finishPoint, route, dist, finishPoint.weight & 0x7fffffff);
    }

    protected void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
    }

    /**
     * All map data was already loaded by the constructor; the canvas receives this MIDlet to reach
     * it.
     */
    protected void startApp() {
        new MapCanvas(this);
    }

    public void quit() {
        // MIDP does not call destroyApp when the MIDlet calls notifyDestroyed itself, so it is
        // called explicitly first.
        destroyApp(true);
        notifyDestroyed();
    }
}
