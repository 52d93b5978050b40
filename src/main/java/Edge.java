/**
 * A way from one cross to target along segment; distance in metres and time in seconds, both
 * unsigned 16-bit values.
 */
public class Edge {
    Cross target;
    Segment segment;
    short distance;
    short time;
}
