/**
 * A found route: edges run in order from start, each ending at its target cross.
 */
public class Route {
    Cross start;
    Edge[] edges;
    int distance;
    int time;

    Route(Cross start, Cross finish, Edge[] edges, int distance, int time) {
        this.start = start;
        this.edges = edges;
        this.distance = distance;
        this.time = time;
    }
}
