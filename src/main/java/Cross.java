/**
 * A road crossing or road end. weight and back are the route searches' working values.
 */
public class Cross {
    short x;
    short y;
    Edge[] neighbors;
    int weight;
    Cross back;
}
