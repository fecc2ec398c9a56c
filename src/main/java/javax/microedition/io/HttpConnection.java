package javax.microedition.io;

/** MIDP HTTP connection; the game only names the type. */
public interface HttpConnection {
}
