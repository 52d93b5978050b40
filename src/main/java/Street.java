/**
 * A named map object: a road, a point object or a region. type is an ObjectType code, and
 * segments are filled level by level as the map file names this street.
 */
public class Street {
    String name;
    byte type;
    Segment[] segments;
}
