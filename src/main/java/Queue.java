import java.util.Vector;

/**
 * First-in, first-out queue of the crosses a route search has still to visit.
 */
public class Queue {
    Vector items = new Vector();

    void enqueue(Object item) {
        items.addElement(item);
    }

    Object dequeue() {
        Object item = items.elementAt(0);
        items.removeElementAt(0);
        return item;
    }

    int size() {
        return items.size();
    }
}
