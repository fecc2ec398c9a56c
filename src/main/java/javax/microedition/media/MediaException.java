package javax.microedition.media;

/**
 * MMAPI's checked exception for media errors.
 */
public class MediaException extends Exception {
}
