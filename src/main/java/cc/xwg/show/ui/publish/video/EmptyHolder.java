/*
 * Declares a public class with no fields or methods.
 */
package cc.xwg.show.ui.publish.video;

public class EmptyHolder {
}
