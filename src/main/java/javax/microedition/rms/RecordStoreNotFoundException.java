/*
 * The message is only the store name; catching RecordStoreException also catches this.
 */
package javax.microedition.rms;

/** The named record store does not exist. */
public class RecordStoreNotFoundException extends RecordStoreException {

	public RecordStoreNotFoundException(String name) {
		super(name);
	}
}
