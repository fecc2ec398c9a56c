package javax.microedition.media.control;

/**
 * MMAPI's volume control. The game only declares a field of this type.
 */
public interface VolumeControl {
}
