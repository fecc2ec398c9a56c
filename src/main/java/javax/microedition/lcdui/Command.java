package javax.microedition.lcdui;

/** A screen command, passed to CommandListener.commandAction. */
public class Command {
}
