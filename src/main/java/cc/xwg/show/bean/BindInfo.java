/*
 * Empty class with no fields or methods, so it carries no data.
 */
package cc.xwg.show.bean;

public class BindInfo {

}
