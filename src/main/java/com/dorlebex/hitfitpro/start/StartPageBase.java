/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.dorlebex.hitfitpro.start;

abstract public class StartPageBase {

}
