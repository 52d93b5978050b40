/**
 * One polyline of a street at one level, in unsigned 16-bit map coordinates stored as short. A
 * single node makes a point object. marker, maxLength and firstPoint are scratch values of
 * MapCanvas.drawCell.
 */
public class Segment {
    short streetIndex;
    byte level;
    short[] x;
    short[] y;
    short marker;
    short maxLength;
    byte firstPoint;
}
