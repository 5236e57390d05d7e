/*
 * Stand-in for sun.awt.OrientableFlowLayout, a JDK-internal layout that left the JDK after
 * Java 8. Only the horizontal orientation, the one BeanAdapter2 asks for, is kept: it lays its
 * components out as the FlowLayout it extends, with that layout's alignments.
 * Compiled and run with --patch-module java.desktop and --add-exports java.desktop/sun.awt.
 */
package sun.awt;

import java.awt.FlowLayout;

public class OrientableFlowLayout extends FlowLayout {

	public static final int HORIZONTAL = 0;

	/**
	 * The orientation argument is dropped, so any value gives a left-to-right row; the JDK class
	 * kept it and could also lay components out in a column.
	 */
	public OrientableFlowLayout(int orientation) {
		super();
	}
}
